// Part of the backend stand-in: the in-memory store. Tables of JSON rows, seeded from seed.json
// (what the app can't create) and filled by the commands the app sends, with the reads every
// command class shares (members, tag names, counts, pages).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
			JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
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

	public int count(String name, Predicate<JSONObject> where) {
		return select(name, where).size();
	}

	/**
	 * The member with that id, else that user name, else that real name (the app keeps a changed
	 * name as its user name; screens name people either way); null for none.
	 */
	public JSONObject member(String key) {
		if (key == null || key.isEmpty()) {
			return null;
		}
		JSONObject m = find(AccountCommands.MEMBER, "id", key);
		if (m == null) {
			m = find(AccountCommands.MEMBER, "UserName", key);
		}
		return m != null ? m : find(AccountCommands.MEMBER, "RealName", key);
	}

	/** The names of the Tag rows of an id list, joined by ",". */
	public String tagNames(String idList) {
		List<String> names = new ArrayList<>();
		for (String id : AccountCommands.ids(idList)) {
			JSONObject t = find(AccountCommands.TAG, "id", id);
			if (t != null) {
				names.add(t.optString("name"));
			}
		}
		return String.join(",", names);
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

	/** The page that PageIndex (from 0) and PageSize ask for; all rows when PageSize is 0 or missing. */
	public static List<JSONObject> page(List<JSONObject> rows, JSONObject json) {
		int size = json.optInt("PageSize", 0);
		if (size <= 0) {
			return rows;
		}
		long from = (long) Math.max(json.optInt("PageIndex", 0), 0) * size;
		if (from >= rows.size()) {
			return new ArrayList<>();
		}
		return rows.subList((int) from, (int) Math.min(from + size, rows.size()));
	}
}
