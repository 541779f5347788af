// Stand-in for an internal of the NetEase NIM SDK (not served by any registry), named by
// com/netease/nimlib/nos/f$4.java: b.a().f() counts a failed download and logs the count.
package com.netease.nimlib.n.c.b;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public final class b {
    private static final b INSTANCE = new b();
    private final AtomicInteger failures = new AtomicInteger();

    public static b a() {
        return INSTANCE;
    }

    public void f() {
        Log.w("NIM", "download failed (" + failures.incrementAndGet() + " so far)");
    }
}
