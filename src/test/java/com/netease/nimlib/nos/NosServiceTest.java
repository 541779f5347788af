/*
 * Tests NosService upload and download against an HttpServer on 127.0.0.1. The server's address
 * goes into the healthcommunication.server system property before each test and is cleared after.
 * The /files/ handler serves FILE_X only for /files/x and answers 404 for any other path. The
 * /upload handler keeps the body and the name query value, and answers with the file's URL. An
 * observer registered in setUp and removed in tearDown collects transfer statuses, and Result
 * records the callback so each test can wait for it before checking outcome and statuses.
 */
package com.netease.nimlib.nos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.fenvoza.healthcommunication.Backend;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.nos.NosServiceObserver;
import com.netease.nimlib.sdk.nos.constant.NosTransferStatus;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * NosService (com.netease.nimlib.nos.f) against a small file server on 127.0.0.1, reached through
 * the healthcommunication.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class NosServiceTest {
    /**
     * The body served for /files/x; the download test compares the written file with these bytes.
     */
    private static final byte[] FILE_X = "contents of x, served for download".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Volatile because the server's handler thread writes these fields while the test thread reads
     * them.
     */
    private volatile byte[] uploadedBody;
    private volatile String uploadedName;

    /**
     * The observer appends statuses in the order events arrive; the tests read only the first and
     * last entries.
     */
    private final List<NosTransferStatus> statuses = new ArrayList<>();
    private final Observer<NosTransferInfo> statusObserver = new Observer<NosTransferInfo>() {
        @Override
        public void onEvent(NosTransferInfo info) {
            statuses.add(info.getStatus());
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            // Only the exact path /files/x is found; /files/missing, for example, gets the 404
            // body.
            boolean found = exchange.getRequestURI().getPath().equals("/files/x");
            byte[] reply = found ? FILE_X : "not found".getBytes(StandardCharsets.UTF_8);
            // The reply length is sent up front, so the body goes out with a fixed length rather
            // than chunked.
            exchange.sendResponseHeaders(found ? 200 : 404, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            uploadedBody = body.toByteArray();
            // Strips a leading name= from the query, so name=photo.jpg leaves photo.jpg.
            uploadedName = exchange.getRequestURI().getQuery().replaceFirst("^name=", "");
            // This URL is what the upload test expects back as the future's value.
            byte[] reply = (address() + "/files/" + uploadedName).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Set only after start, since address() needs the bound port.
        System.setProperty("healthcommunication.server", address());
        // Passing true registers the observer; tearDown passes false to remove it, so statuses
        // from later tests do not land here.
        NIMClient.getService(NosServiceObserver.class).observeNosTransferStatus(statusObserver, true);
    }

    @After
    public void tearDown() {
        NIMClient.getService(NosServiceObserver.class).observeNosTransferStatus(statusObserver, false);
        System.clearProperty("healthcommunication.server");
        server.stop(0);
    }

    private String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void downloadFetchesTheFileIntoThePath() throws Exception {
        // The downloads folder does not exist yet, so a successful download shows that the parent
        // directory gets made.
        File target = new File(temp.getRoot(), "downloads/x.bin");
        // The host the code names is replaced by the server setting.
        AbortableFuture<Void> future = NIMClient.getService(NosService.class)
                .download("https://nos.example.invalid/files/x", null, target.getPath());
        assertNotNull(future);
        Result<Void> result = new Result<>();
        // The callback is set after the call returns, and await then waits until it has recorded
        // an outcome.
        future.setCallback(result);
        result.await();

        assertEquals("success", result.outcome);
        assertArrayEquals(FILE_X, Files.readAllBytes(target.toPath()));
        // The first status must be transferring and the last must be transferred; events in
        // between are not checked.
        assertEquals(NosTransferStatus.transferring, statuses.get(0));
        assertEquals(NosTransferStatus.transferred, statuses.get(statuses.size() - 1));
    }

    @Test
    public void downloadOfAMissingFileFails() throws Exception {
        File target = new File(temp.getRoot(), "missing.bin");
        AbortableFuture<Void> future = NIMClient.getService(NosService.class)
                .download("https://nos.example.invalid/files/missing", null, target.getPath());
        Result<Void> result = new Result<>();
        future.setCallback(result);
        result.await();

        // The code asserted is the one the service reports, not the HTTP 404 the handler sends,
        // and no file may be left at the target.
        assertEquals("failed 415", result.outcome);
        assertFalse(target.exists());
        assertEquals(NosTransferStatus.fail, statuses.get(statuses.size() - 1));
    }

    @Test
    public void uploadSendsTheFileAndReportsItsUrl() throws Exception {
        File file = temp.newFile("photo.jpg");
        byte[] bytes = "jpeg bytes to upload".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);

        // The server receives the file's own name, photo.jpg, as the name query value.
        AbortableFuture<String> future = NIMClient.getService(NosService.class).upload(file, null);
        Result<String> result = new Result<>();
        future.setCallback(result);
        result.await();

        assertEquals("success", result.outcome);
        assertArrayEquals(bytes, uploadedBody);
        assertEquals("photo.jpg", uploadedName);
        assertEquals(address() + "/files/photo.jpg", result.value);
        assertEquals(NosTransferStatus.transferring, statuses.get(0));
        assertEquals(NosTransferStatus.transferred, statuses.get(statuses.size() - 1));
    }

    /** Records the callback, which runs on the main looper. */
    private static class Result<T> implements RequestCallback<T> {
        /**
         * Null until a callback runs; await waits for it to become non-null.
         */
        String outcome;
        T value;

        @Override
        public void onSuccess(T param) {
            outcome = "success";
            value = param;
        }

        @Override
        public void onFailed(int code) {
            // The code is kept in the text, for example "failed 415".
            outcome = "failed " + code;
        }

        @Override
        public void onException(Throwable exception) {
            outcome = "exception " + exception;
        }

        void await() {
            // Status events posted before the callback have run by then.
            Backend.waitFor(() -> outcome != null);
        }
    }
}
