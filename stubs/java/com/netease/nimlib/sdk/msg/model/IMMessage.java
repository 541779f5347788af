// Stand-in for the NetEase NIM SDK (not served by any registry): a message.
package com.netease.nimlib.sdk.msg.model;

public interface IMMessage {
}
