// Stand-in for an internal of the NetEase NIM SDK (not served by any registry), named by
// com/netease/nimlib/nos/f.java: one download, fetching url into path over HTTP (run by k.a.a.f).
package com.netease.nimlib.k.a.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class d implements Runnable {
    private final String url;
    private final String path;
    private final e listener;
    private volatile boolean cancelled;

    public d(String url, String path, e listener) {
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (cancelled) {
            listener.d();
            return;
        }
        listener.a();
        // Written beside the target and renamed when complete, so the path only ever holds a whole file.
        File target = new File(path);
        File part = new File(path + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                listener.c();
                return;
            }
            listener.b(conn.getContentLengthLong());
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long received = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    received += n;
                    listener.a(received);
                }
            }
            if (cancelled) {
                part.delete();
                listener.d();
            } else if (part.renameTo(target)) {
                listener.b();
            } else {
                part.delete();
                listener.c();
            }
        } catch (IOException e) {
            part.delete();
            if (cancelled) {
                listener.d();
            } else {
                listener.c();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
