package za.co.velravex.silentnite;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import bb.c_2;
import bb.d_2;
import bb.k_2;
import panicbutton.PanicButton;

/**
 * The app's start: launches the manifest's launcher activity in Robolectric, then plays the Dart
 * side on "shadow/channel" and "shadow/stream", and on the audio plugin's channels, and prints
 * what it gets. Run it with
 * mvn -q test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    private c_2 dart;
    private Activity activity;

    /** Prints what reaches the Dart side. */
    private static class Printer implements k_2.d_2, d_2.b_2 {
        private final String label;

        Printer(String label) {
            this.label = label;
        }

        @Override
        public void success(Object value) {
            System.out.println(label + ": " + value);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            System.out.println(label + ": error " + errorCode + " (" + errorMessage + ")");
        }

        @Override
        public void notImplemented() {
            System.out.println(label + ": not implemented");
        }

        @Override
        public void a() {
            System.out.println(label + ": end of stream");
        }
    }

    private void call(String method, Object arguments) {
        call("shadow/channel", method, arguments);
    }

    private void call(String channel, String method, Object arguments) {
        System.out.println("Dart calls " + method + (arguments == null ? "" : " " + arguments) + " on " + channel);
        dart.send(channel, method, arguments, new Printer("  reply to " + method));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerPrompt(boolean grant) {
        System.out.println("The user " + (grant ? "grants" : "denies") + " fine location");
        answerPrompt(activity, grant);
    }

    /** Answers the location prompt as the system does. */
    static void answerPrompt(Activity activity, boolean grant) {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The system's answer to the prompt, as it reaches the activity
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{ACCESS_FINE_LOCATION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1452, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launched " + launcher.getName() + " in " + RuntimeEnvironment.getApplication().getClass().getName());

        dart = ((io.flutter.embedding.android.c_2) activity).I().j().l();
        dart.listen("shadow/stream", null, new Printer("  event"));

        call("scan", null);
        answerPrompt(false);
        call("scan", null);
        answerPrompt(true);

        PanicButton button = new PanicButton("Silent Button", "00:11:22:33:44:55");
        System.out.println("A panic button comes into range");
        button.advertise();
        call("stopScan", null);

        call("pair", Collections.singletonMap("address", button.address));
        System.out.println("The user presses the button");
        button.press(1);
        shadowOf(Looper.getMainLooper()).idle();
        call("battery", null);

        String song = "file:///sdcard/siren.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(song)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        String player = "com.ryanheise.just_audio.methods.siren";
        call("com.ryanheise.just_audio.methods", "init", Collections.singletonMap("id", "siren"));
        dart.listen("com.ryanheise.just_audio.events.siren", null, new Printer("  audio event"));
        call(player, "load", Collections.singletonMap("audioSource", Collections.singletonMap("uri", song)));
        call(player, "play", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        call(player, "pause", null);
        call("com.ryanheise.just_audio.methods", "disposePlayer", Collections.singletonMap("id", "siren"));
    }
}
