// Part of the backend stand-in: the in-memory store. Tables of JSON rows, seeded from seed.json
// (what the app can't create) and filled by the commands the app sends.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private long nextId = 1000;
	/** The server's base URL, set by MobileServer once bound; stored files are served below it. */
	String baseUrl = "http://127.0.0.1";

	Store() {
		try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			JSONObject seed = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
			for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
				String name = it.next();
				JSONArray rows = seed.getJSONArray(name);
				for (int i = 0; i < rows.length(); i++) {
					table(name).add(rows.getJSONObject(i));
				}
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("backend seed", e);
		}
	}

	/** The rows of a table (created empty on first use). */
	public List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public List<JSONObject> select(String name, Predicate<JSONObject> where) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : table(name)) {
			if (where.test(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first row whose column equals the value, or null. */
	public JSONObject find(String name, String column, String value) {
		for (JSONObject row : table(name)) {
			if (value != null && value.equals(row.optString(column))) {
				return row;
			}
		}
		return null;
	}

	/** Adds the row with a new "id" (unless it has one) and returns it. */
	public JSONObject insert(String name, JSONObject row) throws JSONException {
		if (!row.has("id")) {
			row.put("id", newId());
		}
		table(name).add(row);
		return row;
	}

	public String newId() {
		return String.valueOf(nextId++);
	}

	String saveFile(String name, byte[] data) {
		String stored = newId() + "_" + (name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
		files.put(stored, data);
		return stored;
	}

	/** Stores the data as a file and returns the URL it is downloaded from. */
	public String saveFileUrl(String name, byte[] data) {
		return baseUrl + "/files/" + saveFile(name, data);
	}

	byte[] file(String name) {
		return files.get(name);
	}

	// Replies

	public static JSONObject ok() throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("_FENVOZA_STATUS", "OK");
		reply.put("_FENVOZA_MESSAGE", "操作成功");
		return reply;
	}

	public static JSONObject fail(String message) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("_FENVOZA_STATUS", "FAIL");
		reply.put("_FENVOZA_MESSAGE", message);
		return reply;
	}

	/** The page of rows that PageIndex (from 1, or 0 as the caller counts) and PageSize ask for. */
	public static JSONArray page(List<JSONObject> rows, JSONObject json, boolean fromZero) {
		int size = json.optInt("PageSize", rows.size() == 0 ? 1 : rows.size());
		int index = json.optInt("PageIndex", fromZero ? 0 : 1) - (fromZero ? 0 : 1);
		JSONArray page = new JSONArray();
		for (int i = Math.max(index, 0) * size; i < rows.size() && page.length() < size; i++) {
			page.put(rows.get(i));
		}
		return page;
	}
}
