// Stand-in for the NetEase NIM SDK (not served by any registry): where a message is sent.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    ChatRoom
}
