/*
 * String-keyed event payload; sendStatus fills one with a single entry.
 */
package za.co.velravex.silentnite;

import java.util.HashMap;

class ResultMap extends HashMap<String, Object> {

}
