// Part of the backend stand-in: the commands of lives (list, bookings, watching, the speaker's
// lives), circles (programs and their resources) and the book shelf.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class LiveCommands {

	/**
	 * From the seed: id, Title, Content, Cover, SpeakerID (a Member id), StartTime, Status ("0" not
	 * started, "1" live, "2" ended), ChatRoomID (a number), RtmpUrl, PushUrl, BaseCount,
	 * RecommendDT (rows of recommendtype, recommendid, recommendtitle); Watches counts WatchLive.
	 */
	static final String LIVE = "Live";
	/** From the seed: id, LiveID, name, time, url, cover. */
	static final String LIVE_RECORD = "LiveRecord";
	/** id, MemberID, LiveID, AddTime. */
	static final String LIVE_BOOK = "LiveBook";
	/** From the seed: id, ParentID ("" for a top circle), name, summary, info, logopath, imgpath, TagID, addtime. */
	static final String PROGRAM = "Program";
	/** From the seed: id, ProgramID, res (resource id), restype (Expert, Blog, Curriculum), subject, addtime. */
	static final String PROGRAM_RESOURCE = "ProgramResource";
	/** From the seed: id, name, cover. */
	static final String BOOK = "Book";
	/** id, MemberID, BookID, AddTime: the books on a member's shelf. */
	static final String BOOK_SHELF = "BookShelf";

	private final Store store;

	private LiveCommands(Store store) {
		this.store = store;
	}

	static void register(Map<String, MobileServer.Command> commands, Store store) {
		LiveCommands l = new LiveCommands(store);
		commands.put("LiveList", (json, request) -> l.liveList(json));
		commands.put("LiveBook", (json, request) -> l.liveBook(json));
		commands.put("WatchLive", (json, request) -> l.watchLive(json));
		commands.put("LiveDetail", (json, request) -> l.liveDetail(json));
		commands.put("LiveStatus", (json, request) -> l.liveStatus(json));
		commands.put("MyLiveList", (json, request) -> l.myLiveList(json));
		commands.put("LiveRecordList", (json, request) -> l.liveRecordList(json));
		commands.put("ProgramList", (json, request) -> l.programList(json));
		commands.put("ProgramFocusedList", (json, request) -> l.programFocusedList(json));
		commands.put("ProgramResource", (json, request) -> l.programResource(json));
		commands.put("MyBookShelf", (json, request) -> l.myBookShelf(json));
	}

	// Lives

	/** Lives now on first, then those to come, then the ended ones. */
	private JSONObject liveList(JSONObject json) throws JSONException {
		String viewer = AccountCommands.text(json, "MemberID");
		List<JSONObject> rows = new ArrayList<>();
		for (String status : new String[] {"1", "0", "2"}) {
			rows.addAll(store.select(LIVE, r -> status.equals(r.optString("Status"))));
		}
		List<JSONObject> page = Store.page(rows, json);
		if (page.isEmpty()) {
			return Store.fail(AccountCommands.NO_DATA);
		}
		JSONArray data = new JSONArray();
		for (JSONObject live : page) {
			String id = live.getString("id");
			JSONObject speaker = store.member(live.optString("SpeakerID"));
			JSONObject item = new JSONObject();
			item.put("id", id);
			item.put("title", live.optString("Title"));
			item.put("content", live.optString("Content"));
			item.put("cover", live.optString("Cover"));
			item.put("status", live.optString("Status"));
			item.put("starttime", live.optString("StartTime"));
			item.put("speaker", AccountCommands.displayName(speaker));
			item.put("speakerhead", AccountCommands.head(speaker));
			item.put("booknum", String.valueOf(store.count(LIVE_BOOK, r -> id.equals(r.optString("LiveID")))));
			item.put("bookstatus", booking(viewer, id) != null ? "1" : "0");
			data.put(item);
		}
		return AccountCommands.list(data, rows.size());
	}

	private JSONObject booking(String memberId, String liveId) {
		for (JSONObject b : store.table(LIVE_BOOK)) {
			if (b.optString("MemberID").equals(memberId) && b.optString("LiveID").equals(liveId)) {
				return b;
			}
		}
		return null;
	}

	/** Books the live for the member, or cancels the booking already made. */
	private JSONObject liveBook(JSONObject json) throws JSONException {
		JSONObject m = store.member(AccountCommands.text(json, "MemberID"));
		if (m == null) {
			return Store.fail("请先登录");
		}
		JSONObject live = store.find(LIVE, "id", AccountCommands.text(json, "LiveID"));
		if (live == null) {
			return Store.fail("直播不存在");
		}
		if (!"0".equals(live.optString("Status"))) {
			return Store.fail("直播已开始，无需预约");
		}
		JSONObject booking = booking(m.getString("id"), live.getString("id"));
		if (booking != null) {
			store.table(LIVE_BOOK).remove(booking);
			return AccountCommands.message(Store.ok(), "已取消预约");
		}
		JSONObject row = new JSONObject();
		row.put("MemberID", m.getString("id"));
		row.put("LiveID", live.getString("id"));
		row.put("AddTime", AccountCommands.now());
		store.insert(LIVE_BOOK, row);
		return AccountCommands.message(Store.ok(), "预约成功");
	}

	/** The callers read "STATUS" as well as "_FENVOZA_STATUS". */
	private static JSONObject status(JSONObject reply) throws JSONException {
		return reply.put("STATUS", reply.getString("_FENVOZA_STATUS"));
	}

	private JSONObject liveInfo(JSONObject live) throws JSONException {
		JSONObject speaker = store.member(live.optString("SpeakerID"));
		JSONObject info = new JSONObject();
		info.put("ID", live.getString("id"));
		info.put("Title", live.optString("Title"));
		info.put("Status", live.optString("Status"));
		info.put("Speaker", speaker == null ? "" : speaker.optString("UserName"));
		info.put("Content", live.optString("Content"));
		info.put("StartTime", live.optString("StartTime"));
		info.put("Cover", live.optString("Cover"));
		return info;
	}

	private List<JSONObject> records(String liveId) {
		return store.select(LIVE_RECORD, r -> liveId.equals(r.optString("LiveID")));
	}

	private JSONObject watchLive(JSONObject json) throws JSONException {
		JSONObject live = store.find(LIVE, "id", AccountCommands.text(json, "LiveID"));
		if (live == null) {
			return status(Store.fail("直播不存在"));
		}
		String viewer = AccountCommands.text(json, "MemberID");
		JSONObject speaker = store.member(live.optString("SpeakerID"));
		live.put("Watches", live.optInt("Watches") + 1);
		JSONObject reply = status(Store.ok());
		reply.put("LiveInfo", liveInfo(live));
		reply.put("ChatRoomID", live.optString("ChatRoomID"));
		reply.put("RtmpUrl", live.optString("RtmpUrl"));
		reply.put("LiveBaseCount", String.valueOf(live.optInt("BaseCount") + live.optInt("Watches")));
		reply.put("SpeakerFaceUrl", AccountCommands.head(speaker));
		reply.put("UserName", AccountCommands.displayName(speaker));
		reply.put("AttendInfo", speaker != null && AccountCommands.attends(store, viewer, speaker.getString("id")) ? "1" : "0");
		JSONArray recommend = live.optJSONArray("RecommendDT");
		reply.put("RecommendDT", recommend == null ? new JSONArray() : recommend);
		// Records of an ended live: the one asked for, else the latest.
		List<JSONObject> records = records(live.getString("id"));
		JSONObject record = records.isEmpty() ? null : records.get(records.size() - 1);
		JSONArray recordData = new JSONArray();
		for (JSONObject r : records) {
			if (r.optString("id").equals(AccountCommands.text(json, "RecordID"))) {
				record = r;
			}
			recordData.put(new JSONObject().put("id", r.optString("id")).put("name", r.optString("name"))
					.put("speaker", AccountCommands.displayName(speaker)).put("time", r.optString("time")));
		}
		reply.put("LiveRecordData", recordData);
		reply.put("recordId", record == null ? "" : record.optString("id"));
		reply.put("recordingUrl", record == null ? "" : record.optString("url"));
		reply.put("cover", record == null ? live.optString("Cover") : AccountCommands.first(record.optString("cover"), live.optString("Cover")));
		return reply;
	}

	/** What the speaker's side needs to start the live. */
	private JSONObject liveDetail(JSONObject json) throws JSONException {
		JSONObject live = store.find(LIVE, "id", AccountCommands.text(json, "LiveID"));
		if (live == null) {
			return status(Store.fail("直播不存在"));
		}
		JSONObject reply = status(Store.ok());
		reply.put("LiveInfo", liveInfo(live));
		reply.put("ChatRoomID", live.optString("ChatRoomID"));
		reply.put("PushUrl", live.optString("PushUrl"));
		reply.put("RtmpUrl", live.optString("RtmpUrl"));
		return reply;
	}

	private JSONObject liveStatus(JSONObject json) throws JSONException {
		JSONObject live = store.find(LIVE, "id", AccountCommands.text(json, "LiveID"));
		if (live == null) {
			return status(Store.fail("直播不存在"));
		}
		JSONObject m = store.member(AccountCommands.text(json, "UserName"));
		if (m == null || !m.getString("id").equals(live.optString("SpeakerID"))) {
			return status(Store.fail("只有主讲人可以修改直播状态"));
		}
		String value = AccountCommands.text(json, "Status");
		if (!"0".equals(value) && !"1".equals(value) && !"2".equals(value)) {
			return status(Store.fail("直播状态有误"));
		}
		live.put("Status", value);
		return status(Store.ok());
	}

	/** The lives the member speaks in. */
	private JSONObject myLiveList(JSONObject json) throws JSONException {
		JSONObject m = store.member(AccountCommands.text(json, "UserName"));
		if (m == null) {
			return Store.fail("请先登录");
		}
		String id = m.getString("id");
		List<JSONObject> rows = store.select(LIVE, r -> id.equals(r.optString("SpeakerID")));
		JSONArray data = new JSONArray();
		for (JSONObject live : Store.page(rows, json)) {
			data.put(new JSONObject().put("id", live.getString("id")).put("title", live.optString("Title"))
					.put("content", live.optString("Content")).put("status", live.optString("Status"))
					.put("cover", live.optString("Cover")).put("starttime", live.optString("StartTime")));
		}
		return AccountCommands.list(data, rows.size());
	}

	private JSONObject liveRecordList(JSONObject json) throws JSONException {
		JSONObject live = store.find(LIVE, "id", AccountCommands.text(json, "LiveID"));
		if (live == null) {
			return Store.fail("直播不存在");
		}
		List<JSONObject> records = records(live.getString("id"));
		JSONObject latest = records.isEmpty() ? null : records.get(records.size() - 1);
		JSONObject reply = Store.ok();
		reply.put("recordingUrl", latest == null ? "" : latest.optString("url"));
		reply.put("content", live.optString("Content"));
		reply.put("cover", latest == null ? live.optString("Cover") : AccountCommands.first(latest.optString("cover"), live.optString("Cover")));
		JSONArray data = new JSONArray();
		for (JSONObject r : records) {
			data.put(new JSONObject().put("id", r.optString("id")).put("name", r.optString("name"))
					.put("time", r.optString("time")).put("url", r.optString("url")));
		}
		reply.put("Data", data);
		return reply;
	}

	// Circles

	private JSONObject programItem(JSONObject p) throws JSONException {
		JSONObject item = new JSONObject();
		item.put("id", p.getString("id"));
		item.put("name", p.optString("name"));
		item.put("summary", p.optString("summary"));
		item.put("logopath", p.optString("logopath"));
		item.put("addtime", p.optString("addtime"));
		item.put("tagname", store.tagNames(p.optString("TagID")));
		return item;
	}

	private JSONObject programList(JSONObject json) throws JSONException {
		JSONObject m = store.member(AccountCommands.text(json, "UserName"));
		String memberId = m == null ? "" : m.getString("id");
		List<JSONObject> rows = store.select(PROGRAM, r -> r.optString("ParentID").isEmpty());
		List<JSONObject> page = Store.page(rows, json);
		if (page.isEmpty()) {
			return Store.fail(AccountCommands.NO_DATA);
		}
		JSONArray data = new JSONArray();
		for (JSONObject p : page) {
			String id = p.getString("id");
			List<JSONObject> favorites = store.select(AccountCommands.FAVORITE,
					r -> "Program".equals(r.optString("Type")) && id.equals(r.optString("SourceId")));
			boolean mine = false;
			for (JSONObject f : favorites) {
				mine |= memberId.equals(f.optString("MemberID"));
			}
			data.put(programItem(p).put("favcount", String.valueOf(favorites.size())).put("hasfav", mine ? "1" : "0"));
		}
		return AccountCommands.list(data, rows.size());
	}

	private JSONObject programHead(JSONObject p) throws JSONException {
		JSONObject reply = Store.ok();
		reply.put("ID", p.getString("id"));
		reply.put("Name", p.optString("name"));
		reply.put("Info", p.optString("info"));
		reply.put("ImgPath", AccountCommands.first(p.optString("imgpath"), AccountCommands.NO_IMAGE));
		return reply;
	}

	/** The circles of a circle (the circle itself when it has none). */
	private JSONObject programFocusedList(JSONObject json) throws JSONException {
		JSONObject p = store.find(PROGRAM, "id", AccountCommands.text(json, "Programid"));
		if (p == null) {
			return Store.fail("栏目不存在");
		}
		List<JSONObject> rows = store.select(PROGRAM, r -> p.optString("id").equals(r.optString("ParentID")));
		if (rows.isEmpty()) {
			rows.add(p);
		}
		JSONArray data = new JSONArray();
		for (JSONObject r : Store.page(rows, json)) {
			data.put(programItem(r));
		}
		return programHead(p).put("Data", data).put("Totle", rows.size());
	}

	/** The resources of a circle and of the circles under it. */
	private JSONObject programResource(JSONObject json) throws JSONException {
		JSONObject p = store.find(PROGRAM, "id", AccountCommands.text(json, "ProgramID"));
		if (p == null) {
			return Store.fail("栏目不存在");
		}
		List<String> programs = new ArrayList<>();
		programs.add(p.getString("id"));
		for (JSONObject child : store.select(PROGRAM, r -> p.optString("id").equals(r.optString("ParentID")))) {
			programs.add(child.getString("id"));
		}
		List<JSONObject> rows = store.select(PROGRAM_RESOURCE, r -> programs.contains(r.optString("ProgramID")));
		JSONArray data = new JSONArray();
		for (JSONObject r : Store.page(rows, json)) {
			data.put(new JSONObject().put("res", r.optString("res")).put("restype", r.optString("restype"))
					.put("subject", r.optString("subject")).put("addtime", r.optString("addtime")));
		}
		return programHead(p).put("Data", data).put("Totle", rows.size());
	}

	// Book shelf

	/** Puts the book on the member's shelf (opening a book does), unless it is there already. */
	static void shelve(Store store, String memberId, String bookId) throws JSONException {
		if (memberId.isEmpty() || store.find(BOOK, "id", bookId) == null
				|| !store.select(BOOK_SHELF, r -> memberId.equals(r.optString("MemberID")) && bookId.equals(r.optString("BookID"))).isEmpty()) {
			return;
		}
		store.insert(BOOK_SHELF, new JSONObject().put("MemberID", memberId).put("BookID", bookId).put("AddTime", AccountCommands.now()));
	}

	private JSONObject myBookShelf(JSONObject json) throws JSONException {
		String memberId = AccountCommands.text(json, "MemberID");
		if (store.member(memberId) == null) {
			return Store.fail("请先登录");
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject s : store.select(BOOK_SHELF, r -> memberId.equals(r.optString("MemberID")))) {
			JSONObject book = store.find(BOOK, "id", s.optString("BookID"));
			if (book != null) {
				rows.add(new JSONObject().put("id", book.getString("id")).put("name", book.optString("name"))
						.put("cover", book.optString("cover")).put("addtime", s.optString("AddTime")));
			}
		}
		Collections.reverse(rows);
		return AccountCommands.list(new JSONArray(Store.page(rows, json)), rows.size());
	}
}
