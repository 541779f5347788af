// Stand-in for an internal of the NetEase NIM SDK (not served by any registry), named by
// com/netease/nimlib/nos/f.java: the transaction of one call. b(result) and a(code) set the outcome,
// a() finishes it; the callback then runs on the main looper.
package com.netease.nimlib.h;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.RequestCallback;

public final class j {
    private int code = 200;
    private Object result;
    private RequestCallback callback;
    private boolean done;
    private boolean delivered;
    private boolean aborted;

    public j b(Object result) {
        this.result = result;
        return this;
    }

    public j a(int code) {
        this.code = code;
        return this;
    }

    public void a() {
        synchronized (this) {
            done = true;
        }
        deliver();
    }

    void setCallback(RequestCallback callback) {
        synchronized (this) {
            this.callback = callback;
        }
        deliver();
    }

    /** Drops the callback if it has not run yet; reports whether it was dropped. */
    public synchronized boolean abort() {
        if (delivered) {
            return false;
        }
        aborted = true;
        return true;
    }

    @SuppressWarnings("unchecked")
    private void deliver() {
        final RequestCallback target;
        synchronized (this) {
            if (!done || callback == null || delivered || aborted) {
                return;
            }
            delivered = true;
            target = callback;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    target.onSuccess(result);
                } else {
                    target.onFailed(code);
                }
            }
        });
    }
}
