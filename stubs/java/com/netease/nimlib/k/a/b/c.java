// Stand-in for an internal of the NetEase NIM SDK (not served by any registry): listener of an
// upload run by k.a.b.a_2 (com/netease/nimlib/nos/f$3.java implements it).
package com.netease.nimlib.k.a.b;

public interface c {
    /** Bytes sent so far of total. */
    void a(long transferred, long total);

    /** Done: the server keeps the file at url. */
    void a(String url);

    /** Failed. */
    void b();

    /** Cancelled. */
    void c();
}
