// Stand-in for an internal of the NetEase NIM SDK (not served by any registry), named by
// com/netease/nimlib/nos/f$4.java: listener of a download (k.a.a.d).
package com.netease.nimlib.k.a.a;

public interface e {
    /** Started. */
    void a();

    /** Bytes received so far. */
    void a(long progress);

    /** Done: the file is at its path. */
    void b();

    /** Size of the file, once known. */
    void b(long total);

    /** Failed. */
    void c();

    /** Cancelled. */
    void d();
}
