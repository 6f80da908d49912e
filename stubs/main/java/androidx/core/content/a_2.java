package androidx.core.content;

import android.content.Context;
import android.os.Process;

/** Stand-in for AndroidX's ContextCompat: hands on to the framework's permission check. */
public class a_2 {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
