// Stand-in for an internal of the NetEase NIM SDK (not served by any registry), named by
// com/netease/nimlib/nos/f.java: the future a call returns, holding the call's handle in c and
// passing the callback to the call's transaction. Subclasses say how to abort.
package com.netease.nimlib.h;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

@SuppressWarnings("rawtypes")
public abstract class g<T> implements AbortableFuture {
    protected final T c;
    private final j task;

    public g(T c) {
        this.c = c;
        this.task = i.current();
    }

    @Override
    public void setCallback(RequestCallback callback) {
        if (task != null) {
            task.setCallback(callback);
        }
    }
}
