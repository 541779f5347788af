// Stand-in for the NetEase NIM uikit (not served by any registry): logging through android.util.Log.
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ui(String msg) {
        Log.i("ui", msg);
    }
}
