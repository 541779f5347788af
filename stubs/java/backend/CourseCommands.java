// Part of the backend stand-in: the commands of courses (made ones, and requested ones that members
// agree with), play records, and the chapters and items of books. Registered from ContentCommands,
// whose helpers it uses.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CourseCommands {

	/**
	 * From the seed: id, ExpertID, Subject, Introduction, Message (HTML), Cover, VideoCover,
	 * VideoName, VideoURL, VideoTime, ResType ("Video"/"Audio"), Tags, State ("1" made, "0"
	 * requested: "约课"), Need (agreements a requested course waits for), Incre ("1": in a book,
	 * with BookID, ChapterID, Login "1" for members only), AddTime.
	 */
	static final String COURSE = AccountCommands.COURSE;
	/** id, MemberID, CourseID, Position (seconds), AddTime: where a member stopped watching. */
	static final String COURSE_RECORD = "CourseRecord";
	/** From the seed: id, BookID, name: the chapters of a book (LiveCommands.BOOK). */
	static final String CHAPTER = "Chapter";

	private final ContentCommands c;
	private final Store store;

	private CourseCommands(ContentCommands c) {
		this.c = c;
		this.store = c.store;
	}

	static void register(Map<String, MobileServer.Command> commands, ContentCommands content) {
		CourseCommands k = new CourseCommands(content);
		commands.put("CourseList", (json, request) -> k.courseList(json, request));
		commands.put("CourseDetail", (json, request) -> k.courseDetail(json, request));
		commands.put("CourseRecord", (json, request) -> k.courseRecord(json, request));
		commands.put("MyCourseList", (json, request) -> k.myCourseList(json, request));
		commands.put("ChapterList", (json, request) -> k.chapterList(json));
		commands.put("IncrementList", (json, request) -> k.incrementList(json, request));
	}

	/** Type "1": made courses; "0": requested ones (books' courses left out). */
	private JSONObject courseList(JSONObject json, Map<String, String> request) throws JSONException {
		String viewer = ContentCommands.id(c.who(json, request, "MemberID"));
		String state = "0".equals(AccountCommands.text(json, "Type")) ? "0" : "1";
		List<JSONObject> rows = ContentCommands.newest(store.select(COURSE, k -> state.equals(k.optString("State")) && !"1".equals(k.optString("Incre"))));
		JSONArray data = new JSONArray();
		for (JSONObject k : Store.page(rows, json)) {
			data.put(courseItem(k, viewer));
		}
		return data.length() == 0 ? Store.fail("暂时没有课程！") : AccountCommands.list(data, rows.size());
	}

	private JSONObject courseDetail(JSONObject json, Map<String, String> request) throws JSONException {
		JSONObject k = store.find(COURSE, "id", AccountCommands.text(json, "CourseID"));
		if (k == null) {
			return Store.fail("课程不存在");
		}
		String viewer = ContentCommands.id(c.who(json, request, "MemberID"));
		String id = k.getString("id");
		JSONObject expert = store.member(k.optString("ExpertID"));
		String eid = ContentCommands.id(expert);
		JSONObject record = record(viewer, id);
		JSONObject reply = Store.ok();
		reply.put("ID", id);
		reply.put("SUBJECT", k.optString("Subject"));
		reply.put("INTRODUCTION", k.optString("Introduction"));
		reply.put("MESSAGE", k.optString("Message"));
		reply.put("COVER", k.optString("Cover"));
		reply.put("VIDEOCOVER", AccountCommands.first(k.optString("VideoCover"), k.optString("Cover")));
		reply.put("VIDEONAME", k.optString("VideoName"));
		reply.put("VIDEOURL", k.optString("VideoURL"));
		reply.put("VIDEOTIME", k.optString("VideoTime"));
		reply.put("ResType", AccountCommands.first(k.optString("ResType"), "Video"));
		reply.put("STATE", k.optString("State"));
		reply.put("PERCENT", percent(k));
		reply.put("TAGNAME", store.tagNames(k.optString("Tags")));
		reply.put("AGRCOUNT", String.valueOf(c.agreeCount("Course", id)));
		reply.put("ZNARTICLE", String.valueOf(learners(id)));
		reply.put("COMCOUNT", String.valueOf(c.commentCount("Course", id)));
		reply.put("FAVCOUNT", String.valueOf(c.favoriteCount("Course", id)));
		reply.put("HASFAV", ContentCommands.flag(c.hasFavorite("Course", id, viewer)));
		reply.put("LOGIN", "1".equals(k.optString("Login")) ? "1" : "0");
		reply.put("POSITION", record == null ? "" : record.optString("Position"));
		reply.put("EXPERTID", eid);
		reply.put("EXPERTNAME", expert == null ? "" : expert.optString("UserName"));
		reply.put("EXPERTREALNAME", AccountCommands.displayName(expert));
		reply.put("EXPERTHEAD", expert == null ? "" : AccountCommands.head(expert));
		reply.put("INFO", expert == null ? "" : expert.optString("Introduce"));
		reply.put("PROFTYPES", expert == null ? "" : expert.optString("ProfTypes"));
		reply.put("PRIZE", expert == null ? "" : expert.optString("Prize"));
		reply.put("FRIENDCOUNT", String.valueOf(store.count(AccountCommands.ATTEND, a -> eid.equals(a.optString("ToMemberID")))));
		reply.put("ANSWER", String.valueOf(store.count(AccountCommands.ANSWER, a -> eid.equals(a.optString("MemberID")))));
		reply.put("COUSE", String.valueOf(store.count(COURSE, o -> eid.equals(o.optString("ExpertID")))));
		c.related(reply, "Course", k);
		return reply;
	}

	/** Keeps the member's last position in the course. */
	private JSONObject courseRecord(JSONObject json, Map<String, String> request) throws JSONException {
		String mid = ContentCommands.id(c.who(json, request, "MemberID"));
		if (mid.isEmpty()) {
			return Store.fail("请先登录");
		}
		String id = AccountCommands.text(json, "CourseID");
		if (store.find(COURSE, "id", id) == null) {
			return Store.fail("课程不存在");
		}
		JSONObject record = record(mid, id);
		if (record == null) {
			record = store.insert(COURSE_RECORD, new JSONObject().put("MemberID", mid).put("CourseID", id));
		}
		record.put("Position", String.valueOf(Math.max(json.optLong("Position", 0), 0)));
		record.put("AddTime", AccountCommands.now());
		return Store.ok();
	}

	/**
	 * Someone's courses (TaName): Type "1": an expert's made courses, else the courses the member
	 * watched (last watched first); Type "0": the requested courses the member agreed with (an
	 * expert's own requested courses too).
	 */
	private JSONObject myCourseList(JSONObject json, Map<String, String> request) throws JSONException {
		JSONObject ta = store.member(AccountCommands.first(AccountCommands.text(json, "TaName"), AccountCommands.text(json, "UserName")));
		if (ta == null) {
			return Store.fail(AccountCommands.NO_DATA);
		}
		String taId = ta.getString("id");
		String viewer = ContentCommands.id(c.who(json, request, "UserName"));
		List<JSONObject> rows = new ArrayList<>();
		if ("0".equals(AccountCommands.text(json, "Type"))) {
			rows = ContentCommands.newest(store.select(COURSE, k -> "0".equals(k.optString("State"))
					&& (taId.equals(k.optString("ExpertID")) || c.agreed("Course", k.optString("id"), taId))));
		} else if (AccountCommands.isExpert(ta)) {
			rows = ContentCommands.newest(store.select(COURSE, k -> "1".equals(k.optString("State")) && taId.equals(k.optString("ExpertID"))
					&& !"1".equals(k.optString("Incre"))));
		} else {
			for (JSONObject r : ContentCommands.newest(store.select(COURSE_RECORD, r -> taId.equals(r.optString("MemberID"))))) {
				JSONObject k = store.find(COURSE, "id", r.optString("CourseID"));
				if (k != null) {
					rows.add(k);
				}
			}
		}
		return AccountCommands.list(rows, json, k -> courseItem(k, viewer));
	}

	private JSONObject chapterList(JSONObject json) throws JSONException {
		String bookId = AccountCommands.text(json, "BookID");
		if (store.find(LiveCommands.BOOK, "id", bookId) == null) {
			return Store.fail(AccountCommands.NO_DATA);
		}
		JSONArray data = new JSONArray();
		for (JSONObject ch : store.select(CHAPTER, r -> bookId.equals(r.optString("BookID")))) {
			data.put(new JSONObject().put("id", ch.optString("id")).put("name", ch.optString("name")).put("bookid", bookId));
		}
		JSONObject reply = Store.ok();
		reply.put("Data", data);
		return reply;
	}

	/** The articles, courses and questions of a book (of a chapter, when ID names one), filtered by Query. */
	private JSONObject incrementList(JSONObject json, Map<String, String> request) throws JSONException {
		String bookId = AccountCommands.text(json, "BookID");
		if (store.find(LiveCommands.BOOK, "id", bookId) == null) {
			return Store.fail(AccountCommands.NO_DATA);
		}
		String chapter = AccountCommands.text(json, "ID");
		String query = AccountCommands.decode(AccountCommands.text(json, "Query"));
		String viewer = ContentCommands.id(c.who(json, request, "MemebrName", "MemberName", "UserName"));
		LiveCommands.shelve(store, viewer, bookId);
		List<JSONObject[]> rows = new ArrayList<>();
		collect(rows, "IncreArticle", store.select(ContentCommands.ARTICLE, a -> ContentCommands.isPublished(a) && "1".equals(a.optString("Incre"))),
				bookId, chapter, query, "Subject", "Introduction");
		collect(rows, "IncreCourse", store.select(COURSE, k -> "1".equals(k.optString("Incre"))), bookId, chapter, query, "Subject", "Introduction");
		collect(rows, "ASK", store.select(QuestionCommands.QUESTION, q -> c.answerOf(q) != null), bookId, chapter, query, "Description", "Supplement");
		rows.sort((a, b) -> a[1].optString("AddTime").compareTo(b[1].optString("AddTime")));
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject[] row : rows) {
			items.add(incrementItem(row[0].getString("restype"), row[1], viewer));
		}
		return AccountCommands.list(new JSONArray(Store.page(items, json)), items.size());
	}

	private static void collect(List<JSONObject[]> rows, String type, List<JSONObject> found, String bookId, String chapter, String query,
			String... columns) throws JSONException {
		for (JSONObject r : found) {
			if (bookId.equals(r.optString("BookID")) && (chapter.isEmpty() || chapter.equals(r.optString("ChapterID")))
					&& (query.isEmpty() || AccountCommands.contains(query, r, columns))) {
				rows.add(new JSONObject[] {new JSONObject().put("restype", type), r});
			}
		}
	}

	private JSONObject incrementItem(String type, JSONObject row, String viewer) throws JSONException {
		String kind = ContentCommands.kind(type);
		String id = row.optString("id");
		JSONObject author = store.member(ContentCommands.authorId(kind, row));
		JSONObject answer = "ASK".equals(kind) ? c.answerOf(row) : null;
		if (answer != null) {
			author = store.member(answer.optString("MemberID"));
		}
		JSONObject item = new JSONObject();
		item.put("id", id);
		item.put("restype", type);
		item.put("resourcetype", kind);
		item.put("subject", c.title(kind, row));
		item.put("introduction", ContentCommands.info(kind, row));
		item.put("message", ContentCommands.info(kind, row));
		item.put("content", answer == null ? "" : answer.optString("Message").replaceAll("<[^>]*>", ""));
		item.put("cover", ContentCommands.cover(kind, row));
		item.put("tagnames", store.tagNames(row.optString("Tags")));
		item.put("courserestype", AccountCommands.first(row.optString("ResType"), "Video"));
		item.put("videourl", row.optString("VideoURL"));
		item.put("videotime", row.optString("VideoTime"));
		item.put("expertid", ContentCommands.id(author));
		item.put("name", AccountCommands.displayName(author));
		item.put("headurl", AccountCommands.head(author));
		item.put("favcount", String.valueOf(c.favoriteCount(kind, id)));
		item.put("commentcount", String.valueOf(c.commentCount(kind, id)));
		item.put("comcount", String.valueOf(c.commentCount(kind, id)));
		item.put("isfav", ContentCommands.flag(c.hasFavorite(kind, id, viewer)));
		item.put("login", "1".equals(row.optString("Login")) ? "1" : "0");
		return item;
	}

	JSONObject courseItem(JSONObject k, String viewer) throws JSONException {
		String id = k.optString("id");
		JSONObject expert = store.member(k.optString("ExpertID"));
		JSONObject item = new JSONObject();
		item.put("id", id);
		item.put("subject", k.optString("Subject"));
		item.put("introduction", k.optString("Introduction"));
		item.put("message", k.optString("Introduction"));
		item.put("cover", k.optString("Cover"));
		item.put("videocover", AccountCommands.first(k.optString("VideoCover"), k.optString("Cover")));
		item.put("videoname", k.optString("VideoName"));
		item.put("videourl", k.optString("VideoURL"));
		item.put("videotime", k.optString("VideoTime"));
		item.put("restype", AccountCommands.first(k.optString("ResType"), "Video"));
		item.put("state", k.optString("State"));
		item.put("percent", percent(k));
		item.put("expertid", k.optString("ExpertID"));
		item.put("expertname", AccountCommands.displayName(expert));
		item.put("expertrealname", AccountCommands.displayName(expert));
		item.put("experthead", expert == null ? "" : AccountCommands.head(expert));
		item.put("tagname", store.tagNames(k.optString("Tags")));
		item.put("agrcount", String.valueOf(c.agreeCount("Course", id)));
		item.put("hasagr", ContentCommands.flag(c.agreed("Course", id, viewer)));
		item.put("comcount", String.valueOf(c.commentCount("Course", id)));
		item.put("favcount", String.valueOf(c.favoriteCount("Course", id)));
		item.put("hasfav", ContentCommands.flag(c.hasFavorite("Course", id, viewer)));
		item.put("addtime", k.optString("AddTime"));
		return item;
	}

	/** A made course is at 100%; a requested one at its agreements over the number it waits for. */
	private String percent(JSONObject k) {
		if (!"0".equals(k.optString("State"))) {
			return "100%";
		}
		int need = Math.max(k.optInt("Need", 10), 1);
		return Math.min(100, c.agreeCount("Course", k.optString("id")) * 100 / need) + "%";
	}

	private JSONObject record(String memberId, String courseId) {
		if (memberId.isEmpty()) {
			return null;
		}
		for (JSONObject r : store.table(COURSE_RECORD)) {
			if (memberId.equals(r.optString("MemberID")) && courseId.equals(r.optString("CourseID"))) {
				return r;
			}
		}
		return null;
	}

	/** How many members watched the course. */
	private int learners(String courseId) {
		return store.count(COURSE_RECORD, r -> courseId.equals(r.optString("CourseID")));
	}
}
