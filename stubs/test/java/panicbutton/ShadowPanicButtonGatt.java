package panicbutton;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the link to the panic button (see {@link PanicButton}), registered in
 * robolectric.properties. A connection is made when the app calls connectGatt for a button in
 * range; every answer comes later on the main thread, as the Bluetooth stack's callbacks do, and
 * none after close().
 */
@Implements(BluetoothGatt.class)
public class ShadowPanicButtonGatt extends ShadowBluetoothGatt {
    static final Map<String, PanicButton> inRange = new HashMap<>();

    @RealObject
    private BluetoothGatt realGatt;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private PanicButton button;

    @Resetter
    public static void reset() {
        inRange.clear();
    }

    /** Called by connectGatt: a button in range answers the connection. */
    @Override
    public void setGattCallback(BluetoothGattCallback callback) {
        super.setGattCallback(callback);
        PanicButton found = inRange.get(realGatt.getDevice().getAddress());
        if (found == null) return;
        post(() -> {
            button = found;
            found.connection = this;
            found.notifying = false;
            found.services.forEach(this::addDiscoverableService);
            BluetoothManager manager = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class);
            shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, realGatt.getDevice());
            getGattCallback().onConnectionStateChange(realGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        });
    }

    @Implementation
    @Override
    protected boolean discoverServices() {
        if (button == null) return false;
        post(() -> super.discoverServices());
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (button == null) return false;
        if (characteristic.getUuid().equals(PanicButton.COMMAND)) button.write(characteristic.getValue().clone());
        post(() -> writeIncomingCharacteristic(characteristic));
        return true;
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (button == null) return false;
        PanicButton reading = button;
        post(() -> {
            characteristic.setValue(reading.read(characteristic.getUuid()));
            readIncomingCharacteristic(characteristic);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (button == null) return false;
        button.notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        post(() -> super.writeDescriptor(descriptor));
        return true;
    }

    @Implementation
    @Override
    protected void disconnect() {
        if (button != null) disconnected(BluetoothGatt.GATT_SUCCESS);
    }

    @Implementation
    @Override
    protected void close() {
        if (button != null) button.connection = null;
        button = null;
        super.close();
    }

    void lostConnection() {
        disconnected(8); // the link's supervision timeout
    }

    void notifyChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
        post(() -> {
            characteristic.setValue(value);
            getGattCallback().onCharacteristicChanged(realGatt, characteristic);
        });
    }

    private void disconnected(int status) {
        button.connection = null;
        button = null;
        post(() -> getGattCallback().onConnectionStateChange(realGatt, status, BluetoothProfile.STATE_DISCONNECTED));
    }

    private void post(Runnable callback) {
        mainThread.post(() -> {
            if (!isClosed()) callback.run();
        });
    }
}
