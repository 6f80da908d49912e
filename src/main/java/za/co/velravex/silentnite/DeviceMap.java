/*
 * String map holding a Bluetooth device's "name" and "address" entries.
 */
package za.co.velravex.silentnite;

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;

class DeviceMap extends HashMap<String, String> {
    String deviceName = get("name");
    String deviceAddress = get("address");

    /**
     * Overwrites both keys with the device's current name and hardware address.
     */
    void fillFromDevice(BluetoothDevice device) {
        put("name", device.getName());
        put("address", device.getAddress());
    }
}
