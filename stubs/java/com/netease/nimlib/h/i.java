// Stand-in for an internal of the NetEase NIM SDK (not served by any registry), named by
// com/netease/nimlib/nos/f.java: base of the services; b() makes the transaction of a call.
package com.netease.nimlib.h;

public class i {
    // The transaction made last on this thread, taken by the future (g) that the call returns.
    private static final ThreadLocal<j> CURRENT = new ThreadLocal<>();

    protected final j b() {
        j task = new j();
        CURRENT.set(task);
        return task;
    }

    static j current() {
        j task = CURRENT.get();
        CURRENT.remove();
        return task;
    }
}
