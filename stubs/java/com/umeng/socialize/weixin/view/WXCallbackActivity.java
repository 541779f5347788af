// Stand-in for the Umeng share SDK's WeChat callback screen (not served by any registry): WeChat
// starts it with a reply; no share or sign-in is ever pending here, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
