/*
 * Pairing lifecycle values, from none through pairing, waiting for the user, and unpairing, plus
 * timeout and failure.
 */
package za.co.velravex.silentnite;

enum PairState {
    NONE,
    PAIRING,
    PAIRED_COMPLETED,
    WAITING_FOR_USER,
    PAIRED,
    TIMEOUT,
    FAILED,
    UNPAIRING,
    AVAILABLE
}
