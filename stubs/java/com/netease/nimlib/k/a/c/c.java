// Stand-in for an internal of the NetEase NIM SDK (not served by any registry), named by
// com/netease/nimlib/nos/f.java: builds the URLs that downloads request.
package com.netease.nimlib.k.a.c;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public final class c {
    /** The url with its scheme, host and port replaced by server (when server is set). */
    public static String a(String url, String server) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(server)) {
            return url;
        }
        try {
            String file = new URL(url).getFile();
            if (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            return server + file;
        } catch (MalformedURLException e) {
            return url;
        }
    }

    /** The url asking for a width x height thumbnail cut the given way. */
    public static String a(String url, d type, int width, int height) {
        String separator = url.contains("?") ? "&" : "?";
        return url + separator + "thumbnail=" + width + "x" + height + "&mode=" + type.name().toLowerCase();
    }
}
