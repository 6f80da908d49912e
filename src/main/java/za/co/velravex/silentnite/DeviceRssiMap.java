/*
 * Associates each DeviceMap with an Integer; because HashMap keys compare by contents, changing a
 * key's entries after insertion breaks its lookup.
 */
package za.co.velravex.silentnite;

import java.util.HashMap;

class DeviceRssiMap extends HashMap<DeviceMap, Integer> {
}
