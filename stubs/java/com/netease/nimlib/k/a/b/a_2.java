// Stand-in for an internal of the NetEase NIM SDK (not served by any registry), named by
// com/netease/nimlib/nos/f.java: the upload manager. a(path, md5, task, listener) sends the file
// to the server (POST <server>/upload?name=<file name>, raw body; the reply is the stored file's
// URL) on a background thread; a(upload) cancels it.
package com.netease.nimlib.k.a.b;

import android.text.TextUtils;

import com.netease.nimlib.h.j;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    // Running or queued uploads and the transactions their listeners finish.
    private final Map<Runnable, j> active = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "nim-upload");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static a_2 a() {
        return INSTANCE;
    }

    public Runnable a(String path, String md5, j task, c listener) {
        Upload upload = new Upload(path, md5, listener);
        active.put(upload, task);
        pool.execute(upload);
        return upload;
    }

    public void a(Runnable upload) {
        if (active.remove(upload) != null) {
            ((Upload) upload).cancelled = true;
        }
    }

    private final class Upload implements Runnable {
        private final String path;
        private final String md5;
        private final c listener;
        volatile boolean cancelled;

        Upload(String path, String md5, c listener) {
            this.path = path;
            this.md5 = md5;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                send();
            } finally {
                active.remove(this);
            }
        }

        private void send() {
            if (cancelled) {
                listener.c();
                return;
            }
            String server = com.netease.nimlib.d.c.e();
            File file = new File(path);
            if (TextUtils.isEmpty(server) || !file.isFile()) {
                listener.b();
                return;
            }
            if (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            HttpURLConnection conn = null;
            try {
                String query = "name=" + URLEncoder.encode(file.getName(), "UTF-8");
                if (!TextUtils.isEmpty(md5)) {
                    query += "&md5=" + md5;
                }
                conn = (HttpURLConnection) new URL(server + "/upload?" + query).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                long total = file.length();
                conn.setFixedLengthStreamingMode(total);
                long sent = 0;
                try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        sent += n;
                        listener.a(sent, total);
                    }
                }
                if (cancelled) {
                    listener.c();
                    return;
                }
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    listener.b();
                    return;
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        reply.write(buffer, 0, n);
                    }
                }
                String url = reply.toString("UTF-8").trim();
                if (url.isEmpty()) {
                    listener.b();
                } else {
                    listener.a(url);
                }
            } catch (IOException e) {
                if (cancelled) {
                    listener.c();
                } else {
                    listener.b();
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
