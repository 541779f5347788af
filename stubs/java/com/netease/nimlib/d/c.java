// Stand-in for an internal of the NetEase NIM SDK (not served by any registry), named by
// com/netease/nimlib/nos/f.java: e() is the server that transfers go to, the system property
// healthcommunication.server (e.g. "http://127.0.0.1:8123"); null when unset.
package com.netease.nimlib.d;

public final class c {
    public static String e() {
        return System.getProperty("healthcommunication.server");
    }
}
