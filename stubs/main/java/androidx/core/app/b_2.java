package androidx.core.app;

import android.app.Activity;

/** Stand-in for AndroidX's ActivityCompat: hands on to the framework's permission request. */
public class b_2 {
    public static void x(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
