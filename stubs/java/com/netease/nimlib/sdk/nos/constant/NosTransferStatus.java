// Stand-in for the NetEase NIM SDK (not served by any registry): state of a file transfer.
package com.netease.nimlib.sdk.nos.constant;

public enum NosTransferStatus {
    transferring,
    transferred,
    fail
}
