/*
 * States of an authorization step, including failure and setting a new code.
 */
package za.co.velravex.silentnite;

enum AuthState {
    AUTHORIZING,
    AUTHORIZED,
    AUTH_FAILED,
    SET_NEW_CODE
}
