// Part of the backend stand-in: the commands of questions ("约答": a member asks, an expert takes
// the question and answers it) and answers. Registered from ContentCommands, whose helpers it uses.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class QuestionCommands {

	/**
	 * id, MemberID (who asks), Description, Supplement, Tags, Cover, ExpertID (the expert asked, or
	 * ""), ReceiverID (the expert who took it, or ""), BookID, ChapterID and Login ("1": members
	 * only) for a question in a book, AddTime.
	 */
	static final String QUESTION = AccountCommands.QUESTION;
	/** id, QuestionID, MemberID (the expert), Message (HTML), ImagePath, AddTime. */
	static final String ANSWER = AccountCommands.ANSWER;

	private final ContentCommands c;
	private final Store store;

	private QuestionCommands(ContentCommands c) {
		this.c = c;
		this.store = c.store;
	}

	static void register(Map<String, MobileServer.Command> commands, ContentCommands content) {
		QuestionCommands q = new QuestionCommands(content);
		commands.put("QuestionAdd", (json, request) -> q.questionAdd(json));
		commands.put("QuestionDetail", (json, request) -> q.questionDetail(json, request));
		commands.put("QuestionList", (json, request) -> q.questionList(json, request));
		commands.put("QuestionReceive", (json, request) -> q.questionReceive(json));
		commands.put("QuestionDelete", (json, request) -> q.questionDelete(json));
		commands.put("AnswerAdd", (json, request) -> q.answerAdd(json));
		commands.put("MyAnswerList", (json, request) -> q.myAnswerList(json, request));
		commands.put("MyAgreeAnswerList", (json, request) -> q.myAgreeAnswerList(json, request));
		commands.put("MyReceiveQuestionList", (json, request) -> q.myReceiveQuestionList(json, request));
	}

	private JSONObject questionAdd(JSONObject json) throws JSONException {
		JSONObject m = store.member(AccountCommands.text(json, "UserName"));
		if (m == null) {
			return Store.fail("请先登录");
		}
		String description = AccountCommands.text(json, "Description");
		if (description.isEmpty()) {
			return Store.fail("请输入问题");
		}
		String expertId = AccountCommands.text(json, "ExpertID");
		JSONObject expert = store.member(expertId);
		if (!expertId.isEmpty() && (expert == null || !AccountCommands.isExpert(expert))) {
			return Store.fail("专家不存在");
		}
		JSONObject q = new JSONObject();
		q.put("MemberID", m.getString("id"));
		q.put("Description", description);
		q.put("Supplement", AccountCommands.text(json, "Supplement"));
		q.put("Tags", String.join(",", AccountCommands.ids(AccountCommands.text(json, "Tag"))));
		String cover = c.upload(AccountCommands.text(json, "Cover"), "question.jpg");
		q.put("Cover", cover == null ? "" : cover);
		q.put("ExpertID", expert == null ? "" : expert.getString("id"));
		q.put("ReceiverID", "");
		q.put("AddTime", AccountCommands.now());
		store.insert(QUESTION, q);
		if (expert != null) {
			AccountCommands.message(store, expert.getString("id"), m.getString("id"), "YASK", q.getString("id"), description,
					AccountCommands.displayName(m) + "向您提了一个问题");
		}
		JSONObject reply = AccountCommands.message(Store.ok(), "约答发布成功");
		reply.put("QuestionID", q.getString("id"));
		return reply;
	}

	/** One Data row with what both the question screen and the answer screen read; DATA2 holds the follow-ups under the answer. */
	private JSONObject questionDetail(JSONObject json, Map<String, String> request) throws JSONException {
		JSONObject q = store.find(QUESTION, "id", AccountCommands.text(json, "QuestionID"));
		if (q == null) {
			return Store.fail(AccountCommands.NO_DATA);
		}
		String viewer = ContentCommands.id(c.who(json, request, "UserName"));
		String id = q.getString("id");
		JSONObject asker = store.member(q.optString("MemberID"));
		JSONObject receiver = store.member(q.optString("ReceiverID"));
		JSONObject answer = c.answerOf(q);
		JSONObject expert = store.member(answer != null ? answer.optString("MemberID") : AccountCommands.first(q.optString("ReceiverID"), q.optString("ExpertID")));
		JSONObject item = questionItem(q, viewer);
		item.put("addhead", AccountCommands.head(asker));
		item.put("agreestatu", ContentCommands.flag(viewer.equals(q.optString("MemberID")) || c.agreed("ASK", id, viewer)));
		item.put("receivestatu", receiver == null ? "0" : "1");
		item.put("expertname", receiver == null ? "" : receiver.optString("UserName"));
		item.put("username", answer != null && expert != null ? expert.optString("UserName") : asker == null ? "" : asker.optString("UserName"));
		item.put("head", expert == null ? "" : AccountCommands.head(expert));
		item.put("name", AccountCommands.displayName(expert));
		item.put("favorite", String.valueOf(c.favoriteCount("ASK", id)));
		item.put("count_comment", String.valueOf(c.commentCount("ASK", id)));
		JSONArray follow = new JSONArray();
		if (answer != null) {
			String answerId = answer.getString("id");
			List<JSONObject> rows = store.select(AccountCommands.COMMENT, r -> "Answer".equals(r.optString("ResType")) && answerId.equals(r.optString("ResID")));
			rows.sort((a, b) -> a.optString("AddTime").compareTo(b.optString("AddTime")));
			for (JSONObject f : rows) {
				JSONObject by = store.member(f.optString("MemberID"));
				follow.put(new JSONObject().put("cid", f.optString("id")).put("memberid", f.optString("MemberID"))
						.put("name", AccountCommands.displayName(by)).put("head", AccountCommands.head(by))
						.put("message", f.optString("Message")).put("addtime", f.optString("AddTime")));
			}
		}
		JSONObject reply = Store.ok();
		reply.put("Data", new JSONArray().put(item));
		reply.put("DATA2", follow);
		reply.put("LOGIN", "1".equals(q.optString("Login")) ? "1" : "0");
		c.related(reply, "ASK", q);
		return reply;
	}

	/** View "1": answered questions; "0": those still waiting for an answer (books' questions left out). */
	private JSONObject questionList(JSONObject json, Map<String, String> request) throws JSONException {
		String viewer = ContentCommands.id(c.who(json, request, "UserName"));
		boolean answered = "1".equals(AccountCommands.text(json, "View"));
		List<JSONObject> rows = ContentCommands.newest(store.select(QUESTION, q -> q.optString("BookID").isEmpty() && (c.answerOf(q) != null) == answered));
		return list(rows, json, viewer);
	}

	private JSONObject questionReceive(JSONObject json) throws JSONException {
		JSONObject m = store.member(AccountCommands.text(json, "UserName"));
		if (m == null) {
			return Store.fail("请先登录");
		}
		JSONObject q = store.find(QUESTION, "id", AccountCommands.text(json, "QuestionID"));
		if (q == null) {
			return Store.fail(AccountCommands.NO_DATA);
		}
		return c.receive(m, q, "YASK", q.optString("Description"), "问题");
	}

	/** The asker deletes the question; a member who only agreed with it takes the agreement back. */
	private JSONObject questionDelete(JSONObject json) throws JSONException {
		JSONObject q = store.find(QUESTION, "id", AccountCommands.text(json, "QuestionID"));
		if (q == null) {
			return Store.fail(AccountCommands.NO_DATA);
		}
		String mid = ContentCommands.id(store.member(AccountCommands.text(json, "UserID")));
		String id = q.getString("id");
		if (!mid.isEmpty() && mid.equals(q.optString("MemberID"))) {
			JSONObject answer = c.answerOf(q);
			if (answer != null) {
				store.table(ANSWER).remove(answer);
				c.removeTraces("Answer", answer.getString("id"));
			}
			store.table(QUESTION).remove(q);
			c.removeTraces("ASK", id);
		} else if (c.agreed("ASK", id, mid)) {
			store.table(ContentCommands.AGREE).removeAll(c.agreements("ASK", id, mid));
		} else {
			return Store.fail("只能删除自己的约答");
		}
		return AccountCommands.message(Store.ok(), "删除成功");
	}

	/** An expert answers (and so takes) a question that no other expert took or was asked. */
	private JSONObject answerAdd(JSONObject json) throws JSONException {
		JSONObject m = store.member(AccountCommands.text(json, "UserName"));
		if (m == null) {
			return Store.fail("请先登录");
		}
		JSONObject q = store.find(QUESTION, "id", AccountCommands.text(json, "QuestionID"));
		if (q == null) {
			return Store.fail(AccountCommands.NO_DATA);
		}
		String message = AccountCommands.text(json, "Message");
		if (message.isEmpty()) {
			return Store.fail("回答内容不能为空");
		}
		String fail = ContentCommands.receiveCheck(m, q.optString("ExpertID"), q.optString("ReceiverID"));
		if (fail != null) {
			return Store.fail(fail);
		}
		if (c.answerOf(q) != null) {
			return Store.fail("该问题已经回答过了");
		}
		String mid = m.getString("id");
		q.put("ReceiverID", mid);
		JSONObject answer = new JSONObject().put("QuestionID", q.getString("id")).put("MemberID", mid)
				.put("Message", message).put("ImagePath", "").put("AddTime", AccountCommands.now());
		store.insert(ANSWER, answer);
		AccountCommands.message(store, q.optString("MemberID"), mid, "ASK", q.getString("id"), q.optString("Description"),
				AccountCommands.displayName(m) + "回答了您的问题");
		JSONObject reply = AccountCommands.message(Store.ok(), "回答成功");
		reply.put("QuestionID", q.getString("id"));
		reply.put("AnswerID", answer.getString("id"));
		return reply;
	}

	/** The questions the expert (UserID) answered, newest answer first. */
	private JSONObject myAnswerList(JSONObject json, Map<String, String> request) throws JSONException {
		String expertId = ContentCommands.id(store.member(AccountCommands.text(json, "UserID")));
		String viewer = ContentCommands.id(c.who(json, request, "UserName"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : ContentCommands.newest(store.select(ANSWER, a -> !expertId.isEmpty() && expertId.equals(a.optString("MemberID"))))) {
			JSONObject q = store.find(QUESTION, "id", a.optString("QuestionID"));
			if (q != null) {
				rows.add(q);
			}
		}
		return list(rows, json, viewer);
	}

	/** The questions the member asked or agreed with. */
	private JSONObject myAgreeAnswerList(JSONObject json, Map<String, String> request) throws JSONException {
		JSONObject m = store.member(AccountCommands.text(json, "UserName"));
		if (m == null) {
			return Store.fail("请先登录");
		}
		String mid = m.getString("id");
		List<JSONObject> rows = ContentCommands.newest(store.select(QUESTION, q -> mid.equals(q.optString("MemberID")) || c.agreed("ASK", q.optString("id"), mid)));
		return list(rows, json, ContentCommands.id(c.who(json, request)));
	}

	/** The questions that name the expert or that the expert took; "answer" holds the asker's name. */
	private JSONObject myReceiveQuestionList(JSONObject json, Map<String, String> request) throws JSONException {
		String mid = ContentCommands.id(c.who(json, request, "UserName"));
		if (mid.isEmpty()) {
			return Store.fail("请先登录");
		}
		List<JSONObject> rows = ContentCommands.newest(store.select(QUESTION, q -> mid.equals(q.optString("ExpertID")) || mid.equals(q.optString("ReceiverID"))));
		JSONObject reply = list(rows, json, mid);
		JSONArray data = reply.getJSONArray("Data");
		for (int i = 0; i < data.length(); i++) {
			data.getJSONObject(i).put("answer", data.getJSONObject(i).getString("adduser"));
		}
		return reply;
	}

	private JSONObject list(List<JSONObject> rows, JSONObject json, String viewer) throws JSONException {
		return AccountCommands.list(rows, json, q -> questionItem(q, viewer));
	}

	JSONObject questionItem(JSONObject q, String viewer) throws JSONException {
		String id = q.optString("id");
		JSONObject asker = store.member(q.optString("MemberID"));
		JSONObject answer = c.answerOf(q);
		JSONObject expert = store.member(answer != null ? answer.optString("MemberID") : AccountCommands.first(q.optString("ReceiverID"), q.optString("ExpertID")));
		String image = answer == null ? "" : answer.optString("ImagePath");
		JSONObject item = new JSONObject();
		item.put("id", id);
		item.put("description", q.optString("Description"));
		item.put("supplement", q.optString("Supplement"));
		item.put("tagid", ContentCommands.firstTag(q.optString("Tags")));
		item.put("tagname", store.tagNames(q.optString("Tags")));
		item.put("userid", q.optString("MemberID"));
		item.put("username", asker == null ? "" : asker.optString("UserName"));
		item.put("adduser", AccountCommands.displayName(asker));
		item.put("userhead", AccountCommands.head(asker));
		item.put("head", AccountCommands.head(asker));
		item.put("addtime", q.optString("AddTime"));
		item.put("percent", c.questionPercent(q));
		item.put("isanswer", answer != null ? "2" : "1");
		item.put("count", String.valueOf(c.agreeCount("ASK", id)));
		item.put("agreecount", String.valueOf(c.agreeCount("ASK", id)));
		item.put("answerid", answer == null ? "" : answer.optString("id"));
		item.put("content", answer == null ? "" : answer.optString("Message"));
		item.put("answer", answer == null ? "" : answer.optString("Message").replaceAll("<[^>]*>", ""));
		item.put("expertid", expert == null ? "" : expert.optString("id"));
		item.put("expertname", AccountCommands.displayName(expert));
		item.put("exhead", expert == null ? "" : AccountCommands.head(expert));
		item.put("imagepath", image);
		item.put("cutimage", image);
		item.put("commentnum", String.valueOf(c.commentCount("ASK", id)));
		item.put("favoritenum", String.valueOf(c.favoriteCount("ASK", id)));
		item.put("hasfav", ContentCommands.flag(c.hasFavorite("ASK", id, viewer)));
		boolean pending = "0".equals(q.optString("AuditStatus"));
		item.put("verifyflag", pending ? "1" : "0");
		item.put("verifyflagname", pending ? "待审核" : "审核通过");
		return item;
	}
}
