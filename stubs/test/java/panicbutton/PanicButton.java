package panicbutton;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Stand-in for the Bluetooth LE panic button, a device that is not rebuilt: a small model of
 * what the app needs of it. It advertises the service 1803; connected through
 * {@link ShadowPanicButtonGatt}, it offers ffe1 (commands, passcode answers and key presses) and
 * the battery level, and answers each read from its own state.
 */
public class PanicButton {
    static final UUID COMMAND = uuid("ffe1");
    static final UUID BATTERY_LEVEL = uuid("2a19");
    private static final byte[] DEFAULT_CODE = {0, 0, 0, 0};
    private static final byte[] UNPAIR = {(byte) 0xEE, (byte) 0xE5};

    public final String address;
    private final String name;
    /** The passcode it holds, or null while it holds none. */
    public byte[] code;
    public int batteryLevel = 87;
    /** Every value written to ffe1, in order: passcodes, vibrations, acknowledgements. */
    public final List<byte[]> commands = new ArrayList<>();
    final List<BluetoothGattService> services = new ArrayList<>();
    final BluetoothGattCharacteristic command;
    private final BluetoothGattCharacteristic battery;
    private byte[] answer = {0};
    ShadowPanicButtonGatt connection;
    public boolean notifying;

    public PanicButton(String name, String address) {
        this.name = name;
        this.address = address;
        command = new BluetoothGattCharacteristic(COMMAND, BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        command.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        battery = new BluetoothGattCharacteristic(BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        services.add(service("ffe0", command));
        services.add(service("180f", battery));
    }

    /** Comes into range and advertises: every scan whose filters match finds it. */
    public void advertise() {
        ShadowPanicButtonGatt.inRange.put(address, this);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // flags, then the complete list of 16-bit services: 0x1803
        ScanRecord record = ScanRecord.parseFromBytes(new byte[]{2, 0x01, 0x06, 3, 0x03, 0x03, 0x18});
        ScanResult result = new ScanResult(device, record, -60, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
            if (scan.scanFilters().stream().anyMatch(filter -> filter.matches(result))) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    public boolean connected() {
        return connection != null;
    }

    /** Leaves range, which drops its connection. */
    public void goOutOfRange() {
        ShadowPanicButtonGatt.inRange.remove(address);
        if (connection != null) connection.lostConnection();
    }

    /** A press of its button: a notification, while notifications are on, whose third byte is the event. */
    public void press(int event) {
        if (connection != null && notifying) connection.notifyChanged(command, new byte[]{0, 0, (byte) event});
    }

    void write(byte[] value) {
        commands.add(value);
        if (value.length == 4) {
            byte[] held = code == null ? DEFAULT_CODE : code;
            answer = new byte[]{Arrays.equals(value, held) ? 0 : code == null ? (byte) 0xFE : (byte) 0xFF};
        } else if (value.length == 5 && value[0] == (byte) 0xA5) {
            code = Arrays.copyOfRange(value, 1, 5);
            answer = new byte[]{0};
        } else if (Arrays.equals(value, UNPAIR)) {
            code = null;
        }
    }

    byte[] read(UUID characteristic) {
        return characteristic.equals(BATTERY_LEVEL) ? new byte[]{(byte) batteryLevel} : answer;
    }

    private static BluetoothGattService service(String id, BluetoothGattCharacteristic characteristic) {
        BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic);
        return service;
    }

    private static UUID uuid(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }
}
