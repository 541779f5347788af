// Stand-in for the NetEase NIM SDK (not served by any registry): which members a fetch returns.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    /** Signed-in members online now. */
    ONLINE_NORMAL,
    /** Signed-in members, online or not. */
    NORMAL,
    /** Guests online now. */
    GUEST
}
