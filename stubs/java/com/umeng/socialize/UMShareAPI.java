// Stand-in for the Umeng share SDK (not served by any registry): plain third-party sign-in. When the
// platform's client app is installed, doOauthVerify completes as that app does for a signed-in user:
// onComplete with the account id under "openid" (WeChat, QQ) or "uid" (Weibo), computed from the
// platform's app and this device's ANDROID_ID, so a device keeps one account per platform. Without the
// app it reports onError ("not installed"). It uses no network.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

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
                    listener.onComplete(platform, ACTION_AUTHORIZE, account(activity, platform));
                } else {
                    listener.onError(platform, ACTION_AUTHORIZE, new Throwable(platform.getShowWord() + " is not installed"));
                }
            }
        });
    }

    /** The platform account signed in on this device, as the platform app hands it back. */
    private static Map<String, String> account(Context context, SHARE_MEDIA platform) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = UUID.nameUUIDFromBytes((platform.getClientPackage() + "/" + device)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        Map<String, String> data = new HashMap<String, String>();
        data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", id);
        return data;
    }

    /** No platform activity is ever started by this stand-in, so no result is awaited. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
