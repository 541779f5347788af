// Stand-in for the NetEase NIM SDK (not served by any registry): the result of an asynchronous call.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    /** The callback runs on the main looper once the call is done. */
    void setCallback(RequestCallback<T> callback);
}
