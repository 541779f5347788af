// Stand-in for the app's backend (the "/mobile" server, which can't be had): a small HTTP server on
// 127.0.0.1 that answers every Command the app sends from an in-memory store seeded from seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class MobileServer {

	/** One server command: the JSON parameters in, the reply out. */
	public interface Command {
		JSONObject run(JSONObject json, Map<String, String> request) throws Exception;
	}

	private final HttpServer server;
	public final Store store;
	private final Map<String, Command> commands = new HashMap<>();

	private MobileServer(int port) throws IOException {
		store = new Store();
		AccountCommands.register(commands, store);
		ContentCommands.register(commands, store);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		store.baseUrl = url();
	}

	public static MobileServer start(int port) throws IOException {
		return new MobileServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The base URL the app's server setting points at. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		try {
			if (path.endsWith("/mobile")) {
				Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
					params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
				}
				reply(ex, 200, "application/json", answer(params).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/upload")) {
				String name = parse(ex.getRequestURI().getRawQuery()).get("name");
				String stored = store.saveFile(name, body);
				reply(ex, 200, "text/plain", (url() + "/files/" + stored).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/")) {
				byte[] data = store.file(path.substring("/files/".length()));
				if (data == null) {
					reply(ex, 404, "text/plain", new byte[0]);
				} else {
					reply(ex, 200, "application/octet-stream", data);
				}
			} else {
				reply(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Runs the request's Command against the store. */
	public JSONObject answer(Map<String, String> params) throws Exception {
		Command command = commands.get(params.get("Command"));
		if (command == null) {
			return Store.fail("未知命令");
		}
		String json = params.get("JSON");
		JSONObject in = json == null || json.trim().isEmpty() ? new JSONObject() : new JSONObject(json);
		synchronized (store) {
			return command.run(in, params);
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	public static void main(String[] args) throws Exception {
		MobileServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
		System.out.println("backend stand-in on " + server.url());
	}
}
