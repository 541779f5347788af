// Stand-in for the NetEase NIM SDK (not served by any registry): kind of a message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    notification
}
