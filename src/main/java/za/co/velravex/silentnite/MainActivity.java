/*
 * Dispatches calls arriving through the "shadow/channel" handler by method name to a
 * ShadowBleManager. Events go back through the sink stored when "shadow/stream" is listened to.
 * The activity also serves as the manager's ChannelSender, and each send is posted to the UI
 * thread. A scan first checks fine location permission and parks the caller's result until the
 * permission prompt answers. onCreate sets activity and channel, so it must run before any sender
 * method.
 */
package za.co.velravex.silentnite;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import bb.j_2;
import bb.k_2;

import bridge.ChannelSender;

public class MainActivity extends io.flutter.embedding.android.c_2 implements ChannelSender {

    private k_2 channel;
    ShadowBleManager bluetooth;
    /**
     * Result of a scan call that is waiting on the permission prompt; onRequestPermissionsResult
     * reads it.
     */
    private k_2.d_2 pendingResult;
    private Activity activity;
    bb.d_2.b_2 eventSink;

    @Override
    public void invokeMethod(final String method, final Object arguments) {
        // Runs the call on the UI thread, so callers on other threads hand off instead of touching
        // channel directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channel.c(method, arguments);
            }
        });
    }

    /**
     * Returns true when fine location is already granted. Otherwise it requests the permission
     * with code 1452, stores result for the callback and returns false, so the caller does not
     * start scanning yet.
     */
    boolean requestLocationPermission(k_2.d_2 result) {
        if (androidx.core.content.a_2.a(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.b_2.x(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1452);
            pendingResult = result;
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Built before the activity field is assigned, so it receives getActivity() directly
        // rather than the field.
        bluetooth = new ShadowBleManager(getApplication(),this, getActivity(), this);
        activity = getActivity();
        channel = new k_2(I().j().l(), "shadow/channel");
        channel.e(new k_2.c_2() {
            @Override
            public void onMethodCall(j_2 call, k_2.d_2 result) {
                // The checks aren't chained with else, but the names are distinct, so at most one
                // branch runs; for any other name, result is left untouched.
                if (call.a.equals("connect")) {
                    String address = (String) call.a("address");
                    bluetooth.connect(result, address);
                }

                if (call.a.equals("scan")) {
                    if (requestLocationPermission(result)) {
                        bluetooth.startScan(result, false, false);
                    }
                }
                if (call.a.equals("stopScan")) {
                    bluetooth.stopScan(result);
                }
                if (call.a.equals("pair")) {
                    String address = (String) call.a("address");
                    bluetooth.pair(result, address);
                }
                if (call.a.equals("unpair")) {
                    bluetooth.unpair(result);
                }
                if (call.a.equals("scanForFirstAvailable")) {
                    bluetooth.scanForFirstDevice(result);
                }
                if (call.a.equals("vibrate")) {
                    String duration = (String) call.a("duration");
                    bluetooth.vibrate(result, duration);
                }
                if (call.a.equals("reset")) {
                    bluetooth.reset(result);
                }
                if (call.a.equals("battery")) {
                    bluetooth.readBatteryLevel(result);
                }
                if (call.a.equals("cancelPair")) {
                    bluetooth.cancelPair(result);
                }
            }
        });
        bb.d_2 eventChannel = new bb.d_2(I().j().l(), "shadow/stream");
        eventChannel.d(new bb.d_2.d_3() {
            @Override
            public void onListen(Object arguments, bb.d_2.b_2 sink) {
                eventSink = sink;
                // Because the sink is stored before loadSavedDevice, anything that call sends can
                // reach this listener.
                bluetooth.loadSavedDevice();
            }

            @Override
            public void onCancel(Object arguments) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the scan permission request uses 1452; every code still passes on to the superclass
        // below.
        if (requestCode == 1452) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant, the parked scan resumes with the same flags the scan call uses.
                bluetooth.startScan(pendingResult, false, false);
            } else {
                pendingResult.error("no_permissions","flutter_blue plugin requires location permissions for scanning", null);
                pendingResult = null;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void sendEvent(final Object event) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                eventSink.success(event);
            }
        });
    }

    @Override
    public void sendStatus(String key, String status) {
        // Example: sendStatus("scan", "SCANNING") emits the one-entry map {scan=SCANNING} to the
        // stream.
        ResultMap resultMap = new ResultMap();
        resultMap.put(key, status);
        sendEvent(resultMap);
    }

    @Override
    public void replySuccess(final k_2.d_2 result, final Object value) {
        // Both the posting and the reply are wrapped, so any exception is ignored and the caller
        // gets no error.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result.success(value);
                    } catch (Exception e1) {
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

}
