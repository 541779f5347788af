// Stand-in for the VelteLio deep-link/ad SDK's internal log (not served by any registry): writes to
// android.util.Log when the configuration enables logging.
package cn.veltelio.common.c;

import android.util.Log;

public class a_2 {
    private static final String TAG = "VelteLio";
    private static boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** Error. */
    public static void a(String msg) {
        if (enabled) Log.e(TAG, String.valueOf(msg));
    }

    /** Warning. */
    public static void e(String msg) {
        if (enabled) Log.w(TAG, String.valueOf(msg));
    }

    /** Debug. */
    public static void g(String msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }
}
