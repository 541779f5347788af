// Stand-in for the VelteLio deep-link/ad SDK's HTTP client (not served by any registry): posts a JSON
// body on a worker thread and hands the JSON reply (or the failure) to the callback on the main thread.
// As with the app's own client, the system property healthcommunication.server, when set, replaces the
// scheme, host and port of the URL.
package cn.veltelio.common.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(final String url, final JSONObject body, final ad<JSONObject> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject reply = new JSONObject(request(resolve(url), body.toString()));
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(reply);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(e);
                        }
                    });
                }
            }
        }, "veltelio-http").start();
    }

    static String resolve(String url) {
        String server = System.getProperty("healthcommunication.server");
        if (server == null || server.length() == 0) return url;
        Uri u = Uri.parse(url);
        Uri s = Uri.parse(server);
        return u.buildUpon().scheme(s.getScheme()).encodedAuthority(s.getEncodedAuthority()).build().toString();
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + status);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
