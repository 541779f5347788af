/*
 * Places the inherited WeChat callback activity in the app's wxapi package without adding any
 * behavior.
 */
package com.example.healthcommunication.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
