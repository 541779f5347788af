// Stand-in for the Umeng share SDK (not served by any registry): plain third-party sign-in. With no
// platform SDK behind it, doOauthVerify reports onError ("not installed") or, when the platform app is
// there, onCancel; it never signs anyone in and uses no network.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** The action code passed to UMAuthListener for a sign-in. */
    public static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(final Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ShareAction.isInstalled(activity, platform)) {
                    listener.onCancel(platform, ACTION_AUTHORIZE);
                } else {
                    listener.onError(platform, ACTION_AUTHORIZE, new Throwable(platform.getShowWord() + " is not installed"));
                }
            }
        });
    }

    /** No platform activity is ever started by this stand-in, so no result is awaited. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
