/*
 * Adds no members; all behaviour comes from the superclass oa.a_2.
 */
package za.co.velravex.silentnite;

public class Application extends oa.a_2 {
}
