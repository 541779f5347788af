// Stand-in for the NetEase NIM SDK (not served by any registry): how new-message notifications alert.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean ring;
    public boolean vibrate;
}
