package za.co.velravex.silentnite;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import bb.c_2;
import bb.j_2;
import dart.Recorder;
import panicbutton.PanicButton;

/** Each request that ShadowBleManager serves, made as the Dart side would, through MainActivity's channels. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final byte[] STORED_CODE = {1, 2, 3, 4};
    private final PanicButton button = new PanicButton("Silent Button", "00:11:22:33:44:55");
    private final Recorder events = new Recorder();
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("shadow-ble", Context.MODE_PRIVATE);
    private MainActivity activity;
    private c_2 dart;

    @Before
    public void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.I().j().l();
        dart.listen("shadow/stream", null, events);
        idle();
    }

    private Recorder call(String method, Object arguments) {
        Recorder reply = new Recorder();
        dart.send("shadow/channel", method, arguments, reply);
        idle();
        return reply;
    }

    private Map<String, Object> address() {
        return Collections.singletonMap("address", button.address);
    }

    private void connected() {
        launch();
        button.advertise();
        call("connect", address());
    }

    /** Connected, with the passcode exchange still under way. */
    private void connecting() {
        launch();
        button.advertise();
        dart.send("shadow/channel", "connect", address(), new Recorder());
        ShadowLooper.runMainLooperOneTask();
    }

    private List<Object> deviceStates() {
        List<Object> states = new ArrayList<>();
        for (Object state : events.values("device-state")) states.add(((Map<?, ?>) state).values().iterator().next());
        return states;
    }

    private byte[] lastCommand() {
        return button.commands.get(button.commands.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanAsksForLocationThenReportsButtonsInRange() {
        launch();
        Recorder reply = call("scan", null);
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(reply.received.isEmpty());

        AppExample.answerPrompt(activity, true);
        button.advertise();
        assertEquals(Collections.singletonList(null), reply.received);
        assertEquals(Collections.singletonList("SCANNING"), events.values("scan-status"));
        Map<?, ?> found = (Map<?, ?>) events.values("scan-result").get(0);
        assertEquals(button.address, found.get("address"));
        assertEquals("Silent Button", found.get("name"));
    }

    @Test
    public void scanDeniedAnswersNoPermissions() {
        launch();
        Recorder reply = call("scan", null);
        AppExample.answerPrompt(activity, false);
        assertEquals(Collections.singletonList("error no_permissions"), reply.received);
        assertTrue(events.values("scan-status").isEmpty());
    }

    @Test
    public void stopScanEndsTheScan() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        launch();
        call("scan", null);
        Recorder reply = call("stopScan", null);
        button.advertise();
        assertEquals(Collections.singletonList(null), reply.received);
        assertEquals(Arrays.asList("SCANNING", "NOT SCANNING"), events.values("scan-status"));
        assertTrue(events.values("scan-result").isEmpty());
    }

    @Test
    public void connectWithMalformedAddressAnswersError() {
        launch();
        Recorder reply = call("connect", Collections.singletonMap("address", "not-an-address"));
        assertEquals(Collections.singletonList("error RuntimeException"), reply.received);
    }

    @Test
    public void connectEndsConnectedWithNotificationsOn() {
        connected();
        assertEquals(Arrays.asList(1, 2), deviceStates());
        assertArrayEquals(new byte[]{0, 0, 0, 0}, button.commands.get(0));
        assertArrayEquals(ShadowBleManager.STORED_PANIC_ON, lastCommand());
        assertTrue(button.notifying);
    }

    @Test
    public void pairGivesANewCodeAndCompletesOnAPress() {
        launch();
        button.advertise();
        call("pair", address());
        assertEquals(Arrays.asList(1, 3), events.values("pair-state"));
        assertArrayEquals(ShadowBleManager.VIBRATE_400, lastCommand());
        assertNotNull(button.code);

        button.press(1);
        idle();
        assertEquals(Arrays.asList(1, 3, 2, 4), events.values("pair-state"));
        assertEquals(button.address, prefs.getString("address", null));
        assertArrayEquals(button.code, Base64.decode(prefs.getString("passcode", null), Base64.DEFAULT));
    }

    @Test
    public void cancelPairEndsThePairing() {
        launch();
        button.advertise();
        call("pair", address());
        Recorder reply = call("cancelPair", null);
        assertEquals(Collections.singletonList(null), reply.received);
        assertEquals(Arrays.asList(1, 3, 0), events.values("pair-state"));
        assertFalse(button.connected());
    }

    private void savedButton(byte[] buttonCode) {
        button.code = buttonCode;
        prefs.edit().putString("address", button.address)
                .putString("passcode", Base64.encodeToString(STORED_CODE, Base64.DEFAULT)).commit();
        launch();
        assertEquals(Collections.singletonList(0), deviceStates());
        assertEquals(Collections.singletonList("SCANNING"), events.values("scan-status"));
        button.advertise();
        idle();
    }

    @Test
    public void savedButtonIsReconnectedWithTheStoredCode() {
        savedButton(STORED_CODE.clone());
        assertEquals(Arrays.asList(0, 1, 2), deviceStates());
        assertArrayEquals(STORED_CODE, button.commands.get(0));
        assertArrayEquals(ShadowBleManager.STORED_PANIC_ON, lastCommand());
        assertTrue(button.notifying);
    }

    @Test
    public void savedButtonWithoutCodeGetsTheDefaultThenANewCode() {
        savedButton(null);
        assertArrayEquals(new byte[]{0, 0, 0, 0}, button.commands.get(1));
        assertEquals((byte) 0xA5, button.commands.get(2)[0]);
        assertArrayEquals(button.code, Base64.decode(prefs.getString("passcode", null), Base64.DEFAULT));
        assertTrue(button.notifying);
    }

    @Test
    public void savedButtonWithAnotherCodeIsReportedFailed() {
        savedButton(new byte[]{9, 9, 9, 9});
        assertEquals(Arrays.asList(0, 1, 2, 5), deviceStates());
        assertEquals(1, button.commands.size());
    }

    @Test
    public void buttonOutOfRangeIsScannedForAndReconnected() {
        connected();
        button.goOutOfRange();
        idle();
        assertEquals(Arrays.asList(1, 2, 0), deviceStates());
        assertEquals(Collections.singletonList("SCANNING"), events.values("scan-status"));
        button.advertise();
        idle();
        assertEquals(Arrays.asList(1, 2, 0, 1, 2), deviceStates());
    }

    @Test
    public void pressWhileConnectedSendsPanicEventAndAcknowledges() {
        connected();
        button.press(5);
        idle();
        assertEquals(Collections.singletonList(5), events.values("panic-event"));
        assertArrayEquals(ShadowBleManager.PANIC_ACK, lastCommand());
    }

    @Test
    public void batteryAndVibrateAnswerFromTheButton() {
        connected();
        assertEquals(Collections.singletonList(87), call("battery", null).received);
        assertEquals(Collections.singletonList(true), call("vibrate", Collections.singletonMap("duration", "MS500")).received);
        assertArrayEquals(ShadowBleManager.VIBRATE_500, lastCommand());
    }

    @Test
    public void requestsDuringAnExchangeWaitInTheQueueAndRunAfterIt() {
        connecting();
        Recorder battery = new Recorder();
        Recorder vibrate = new Recorder();
        dart.send("shadow/channel", "battery", null, battery);
        dart.send("shadow/channel", "vibrate", Collections.singletonMap("duration", "MS500"), vibrate);
        assertTrue(battery.received.isEmpty());
        assertTrue(button.commands.isEmpty());

        idle();
        assertEquals(Collections.singletonList(87), battery.received);
        assertEquals(Collections.singletonList(true), vibrate.received);
        assertArrayEquals(ShadowBleManager.VIBRATE_500, lastCommand());
    }

    @Test
    public void lockIsSentWhenConnectedElseAfterTheExchange() {
        connecting();
        Recorder queued = new Recorder();
        activity.bluetooth.lock(queued);
        assertTrue(button.commands.isEmpty());
        idle();
        assertArrayEquals(ShadowBleManager.UNPAIR_COMMAND, lastCommand());
        assertEquals(Collections.singletonList(null), queued.received);

        Recorder direct = new Recorder();
        button.commands.clear();
        activity.bluetooth.lock(direct);
        idle();
        assertArrayEquals(ShadowBleManager.UNPAIR_COMMAND, lastCommand());
        assertEquals(Collections.singletonList(null), direct.received);
    }

    @Test
    public void unpairClearsTheButtonAndForgetsIt() {
        connected();
        button.code = STORED_CODE.clone();
        Recorder reply = call("unpair", null);
        assertEquals(Collections.singletonList(null), reply.received);
        assertArrayEquals(ShadowBleManager.UNPAIR_COMMAND, lastCommand());
        assertNull(button.code);
        assertFalse(button.connected());
        assertEquals(Arrays.asList(4, 1, 7, 0), events.values("pair-state"));
        assertFalse(prefs.contains("address"));
    }

    @Test
    public void resetDropsTheConnectionAndForgetsTheButton() {
        connected();
        assertTrue(prefs.contains("address"));
        call("reset", null);
        assertEquals(Arrays.asList(4, 0), events.values("pair-state"));
        assertFalse(button.connected());
        assertFalse(prefs.contains("address"));
        assertEquals(Arrays.asList(1, 2), deviceStates());
    }

    @Test(timeout = 30000)
    public void scanForFirstAvailableReportsTheFirstButtonThatAnswers() throws InterruptedException {
        launch();
        Recorder reply = call("scanForFirstAvailable", null);
        button.advertise();
        assertEquals(Collections.singletonList(null), reply.received);
        // The attempt runs on the timer's thread after 10 s and waits there for the callbacks.
        while (events.values("scan-result").isEmpty()) {
            Thread.sleep(500);
            idle();
        }
        assertEquals(button.address, ((Map<?, ?>) events.values("scan-result").get(0)).get("address"));
        assertTrue(deviceStates().isEmpty());
    }

    @Test
    public void invokeMethodReachesTheDartSide() {
        launch();
        List<j_2> calls = new ArrayList<>();
        dart.setDartHandler("shadow/channel", calls::add);
        activity.invokeMethod("alarm", Collections.singletonMap("level", 2));
        idle();
        assertEquals("alarm", calls.get(0).a);
        assertEquals(2, calls.get(0).a("level"));
    }
}
