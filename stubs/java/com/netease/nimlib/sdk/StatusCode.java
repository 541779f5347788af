// Stand-in for the NetEase NIM SDK (not served by any registry): login / chat room connection states.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    NET_BROKEN,
    CONNECTING,
    LOGINING,
    LOGINED
}
