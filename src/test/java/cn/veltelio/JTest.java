/*
 * Sends a feed request for a key to a local HttpServer and checks two things: what reaches a
 * FeedAdListener, and which entry i.a then holds under that key. setUp empties i.a, starts the
 * server on a free port and points the healthcommunication.server property at it. Each test sets
 * reply and status before the request, and the handler records the request body for later checks.
 * Recorder sets done on either callback, and await pumps the main looper until then. The last test
 * calls j directly with a parsed reply, so no request is sent.
 */
package cn.veltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.veltelio.advertisement.domain.FeedAd;
import cn.veltelio.advertisement.domain.FeedAdListener;
import cn.veltelio.advertisement.feed.a_2;

import com.fenvoza.healthcommunication.Backend;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The feed reply handler of the first commit (cn.veltelio.j), reached through the ad stand-in's feed
 * request (cn.veltelio.i) against a small feed server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class JTest {
    /**
     * Two ads whose image and url fields the first test expects to come back as getImageUrl and
     * getClickUrl.
     */
    private static final String GOOD = "{\"code\":0,\"message\":\"ok\",\"data\":["
            + "{\"id\":\"7\",\"title\":\"Vitamin guide\",\"description\":\"d7\",\"image\":\"http://img/7.png\",\"url\":\"http://ad/7\"},"
            + "{\"id\":\"8\",\"title\":\"Sleep course\",\"description\":\"d8\",\"image\":\"http://img/8.png\",\"url\":\"http://ad/8\"}]}";

    private HttpServer server;
    /**
     * These three fields are volatile because the server handler thread reads reply and status and
     * writes requestBody while the test thread sets and checks them.
     */
    private volatile String reply;
    private volatile int status;
    private volatile String requestBody;

    /**
     * Records whichever callback arrives; each callback stores its field before setting done.
     */
    private static class Recorder implements FeedAdListener {
        List<FeedAd> ads;
        String failure;
        boolean done;

        @Override
        public void success(List<FeedAd> ads) {
            this.ads = ads;
            done = true;
        }

        @Override
        public void failed(String message) {
            this.failure = message;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // i.a is static, so entries left by an earlier test are cleared before the next one runs.
        i.a.clear();
        // Reset because transportErrorOnlyTellsTheListener switches it to 500.
        status = 200;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/marketing/feed", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) > 0) body.write(buffer, 0, n);
            }
            requestBody = body.toString("UTF-8");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("healthcommunication.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("healthcommunication.server");
        server.stop(0);
        i.a.clear();
    }

    private static void await(Recorder recorder) {
        // Callbacks run on the main looper, so waitFor must idle it; it fails after 30 s if done
        // never turns true.
        Backend.waitFor(() -> recorder.done);
    }

    /**
     * Seeds the key with one old ad and d set to a_2.LOADING, so each test can see whether the
     * reply replaced or kept them.
     */
    private static a_2 staleEntry(String key) {
        a_2 entry = new a_2();
        entry.a = new ArrayList<>();
        entry.a.add(new FeedAd("old", "stale ad", "", ""));
        entry.d = a_2.LOADING;
        i.a.put(key, entry);
        return entry;
    }

    @Test
    public void goodReplyGivesTheAdsToTheListenerAndCachesThem() throws Exception {
        reply = GOOD;
        Recorder recorder = new Recorder();
        i.a("home", recorder);
        await(recorder);

        // The request body is JSON carrying the requested key.
        assertEquals("home", new JSONObject(requestBody).getString("key"));
        assertNull(recorder.failure);
        assertEquals(2, recorder.ads.size());
        assertEquals("7", recorder.ads.get(0).getId());
        assertEquals("Vitamin guide", recorder.ads.get(0).getTitle());
        assertEquals("http://img/8.png", recorder.ads.get(1).getImageUrl());
        assertEquals("http://ad/8", recorder.ads.get(1).getClickUrl());

        a_2 entry = i.a.get("home");
        // The list given to the listener is expected to be the very object stored in the entry,
        // not a copy.
        assertSame(recorder.ads, entry.a);
        assertEquals(2, entry.b.size());
        assertEquals("Sleep course", entry.b.get(1).getTitle());
        // After a handled reply, d goes from its starting value to 0.
        assertEquals(0, entry.d);
    }

    @Test
    public void failedOrEmptyReplyReportsFailureAndEmptiesTheCachedList() throws Exception {
        // A nonzero code and a code of 0 with an empty data array are both expected to end in the
        // same failure message.
        for (String failed : new String[] {"{\"code\":1,\"message\":\"no such feed\"}", "{\"code\":0,\"message\":\"ok\",\"data\":[]}"}) {
            staleEntry("home");
            reply = failed;
            Recorder recorder = new Recorder();
            i.a("home", recorder);
            await(recorder);

            assertNull(recorder.ads);
            assertEquals("Can not get Feed content!", recorder.failure);
            a_2 entry = i.a.get("home");
            // The stale list is emptied rather than kept.
            assertTrue(entry.a.isEmpty());
            assertEquals(0, entry.d);
        }
    }

    @Test
    public void transportErrorOnlyTellsTheListener() throws Exception {
        a_2 entry = staleEntry("home");
        List<FeedAd> stale = entry.a;
        // A 500 status with a plain-text body gives the failure "HTTP 500" and leaves the stale
        // cached list untouched: the same object, still with one ad.
        status = 500;
        reply = "server error";
        Recorder recorder = new Recorder();
        i.a("home", recorder);
        await(recorder);

        assertEquals("HTTP 500", recorder.failure);
        assertSame(stale, i.a.get("home").a);
        assertEquals(1, i.a.get("home").a.size());
    }

    @Test
    public void strongListenerIsUsedWhenTheWeakOneIsGone() throws Exception {
        staleEntry("side");
        Recorder strong = new Recorder();
        // A WeakReference to null returns null from get, so j has only the strong listener left to
        // call.
        new j("side", new WeakReference<FeedAdListener>(null), strong).a(new JSONObject(GOOD));

        assertEquals(2, strong.ads.size());
        assertSame(strong.ads, i.a.get("side").a);
    }
}
