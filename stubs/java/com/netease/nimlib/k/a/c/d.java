// Stand-in for an internal of the NetEase NIM SDK (not served by any registry), named by
// com/netease/nimlib/nos/f.java: how a thumbnail is cut.
package com.netease.nimlib.k.a.c;

public enum d {
    Internal,
    External,
    Crop
}
