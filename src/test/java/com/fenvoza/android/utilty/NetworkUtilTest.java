/*
 * Checks NetworkUtil.getContent against a local HttpServer. With NetworkUtil.SERVER_PROPERTY set,
 * the request goes to that address, keeps the given URL's path, and posts the map as a UTF-8 form.
 * A 500 status or a stopped server gives an empty string. The handler stores the method, URI,
 * Content-Type and decoded body as one line in received.
 */
package com.fenvoza.android.utilty;

import static org.junit.Assert.assertEquals;

import com.fenvoza.framework.collection.Mapx;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
	/**
	 * Its host is replaced by the property's address; the server then sees the path as /mobile.
	 */
	private static final String URL = "https://www.service-host.example//mobile";

	private HttpServer server;
	/**
	 * Atomic because the server thread sets it and the test thread reads it.
	 */
	private final AtomicReference<String> received = new AtomicReference<String>();

	@Before
	public void startServer() throws Exception {
		System.clearProperty(NetworkUtil.SERVER_PROPERTY);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes the path and decoded form back; "/fail/" paths answer 500.
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			received.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ exchange.getRequestHeaders().getFirst("Content-Type") + " "
					+ URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
			// Any path under /fail/ answers 500 with a non-JSON body.
			boolean fail = exchange.getRequestURI().getPath().startsWith("/fail/");
			byte[] reply = (fail ? "error" : "{\"_FENVOZA_STATUS\":\"OK\",\"Name\":\"张三\"}").getBytes("UTF-8");
			exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		System.clearProperty(NetworkUtil.SERVER_PROPERTY);
		server.stop(0);
	}

	private String serverAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Test
	public void postsTheMapAsAFormToTheServer() throws Exception {
		System.setProperty(NetworkUtil.SERVER_PROPERTY, serverAddress());
		Mapx<String, String> map = new Mapx<String, String>();
		map.put("Command", "ArticleTags");
		// The value holds &, =, a space and a non-ASCII character; each must be encoded, or the
		// form would split into extra fields.
		map.put("JSON", "{\"a\":\"b&c=d 中\"}");

		String result = NetworkUtil.getContent(RuntimeEnvironment.getApplication(), URL, map);

		assertEquals("{\"_FENVOZA_STATUS\":\"OK\",\"Name\":\"张三\"}", result);
		// Decoded on the server, the body reads back exactly as put in the map, which shows the
		// encoding kept both fields whole.
		assertEquals("POST /mobile application/x-www-form-urlencoded; charset=UTF-8 Command=ArticleTags&JSON={\"a\":\"b&c=d 中\"}",
				received.get());
	}

	@Test
	public void failureGivesAnEmptyResult() throws Exception {
		Mapx<String, String> map = new Mapx<String, String>();
		map.put("Command", "ArticleTags");

		System.setProperty(NetworkUtil.SERVER_PROPERTY, serverAddress());
		// A different host but a /fail/ path shows the property's address is used and that a 500
		// reply yields "".
		assertEquals("", NetworkUtil.getContent(RuntimeEnvironment.getApplication(), "https://www.x.example/fail/mobile", map));

		// The address is saved before stopping, so the property points at a port that no longer
		// answers.
		String down = serverAddress();
		server.stop(0);
		System.setProperty(NetworkUtil.SERVER_PROPERTY, down);
		assertEquals("", NetworkUtil.getContent(RuntimeEnvironment.getApplication(), URL, map));
	}
}
