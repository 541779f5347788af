// Part of the backend stand-in: the commands of content: articles and drafts, requested articles
// (YArticle), tags, the home lists, comments, agreements, favourites, likes and shares.
// QuestionCommands (questions, answers) and CourseCommands (courses, books) are registered from here
// and use the helpers below.
package backend;

import static backend.AccountCommands.displayName;
import static backend.AccountCommands.head;
import static backend.AccountCommands.text;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ContentCommands {

	// Tables (the column names are shared with AccountCommands, which reads them for counts and search)
	/**
	 * id, MemberID, Subject, Introduction, Message (HTML), Cover, CoverThumb, Tags (Tag ids), IsDraft
	 * ("1"/"0"), AuditStatus ("1" published; "0" waiting: an expert's article is published at once,
	 * a member's waits), YArticleID (the request it answers), Incre ("1": a chapter of a book, with
	 * BookID, ChapterID, and Login "1" when only members may read it), AddTime.
	 */
	static final String ARTICLE = AccountCommands.ARTICLE;
	/**
	 * A member's request for an article: id, MemberID, Subject, Introduction, Message, Tags,
	 * ExpertID (the expert asked, or ""), ReceiverID (the expert who took it, or ""), ArticleID (the
	 * article written for it, or ""), AddTime.
	 */
	static final String YARTICLE = "YArticle";
	/** id, Type (YArticle, ASK, Course), AgreeID, MemberID, AddTime: "同约" (me too) on a request. */
	static final String AGREE = "Agree";
	/**
	 * id, ResType (Article, YArticle, ASK, Course, Answer: a follow-up under an answer, Resource),
	 * ResID, MemberID, ParID ("0", or the comment replied to), CommentType, Message, AddTime.
	 */
	static final String COMMENT = AccountCommands.COMMENT;
	/** id, Type (as the app sends it), SourceId, MemberID, AddTime. */
	static final String FAVORITE = AccountCommands.FAVORITE;
	/** id, ResType, ResID, MemberID ("" for a guest), AddTime. */
	static final String LIKES = "Likes";
	/** id, Type, PesID, MemberID, AddTime: what was shared. */
	static final String SHARE = "Share";
	/** From the seed: id, RefID, contenttype (1 article ... 9 paid), contenttypename, title, pic, liveurl. */
	static final String CAROUSEL = "Carousel";
	/** From the seed: id, Section (Article, Column, Course, Expert, Faq), RefID: the home blocks. */
	static final String RECOMMEND = "Recommend";

	static final String NO_MORE_ARTICLES = "暂时没有文章！";
	static final String NO_MORE_YARTICLES = "暂时没有约文！";

	final Store store;

	private ContentCommands(Store store) {
		this.store = store;
	}

	static void register(Map<String, MobileServer.Command> commands, Store store) {
		ContentCommands c = new ContentCommands(store);
		commands.put("ArticleList", (json, request) -> c.articleList(json, request));
		commands.put("ArticleDetail", (json, request) -> c.articleDetail(json, request));
		commands.put("ArticlePublish", (json, request) -> c.articlePublish(json));
		commands.put("ArticleDelete", (json, request) -> c.articleDelete(json));
		commands.put("MyArticleList", (json, request) -> c.myArticleList(json));
		commands.put("MyArticleDraftList", (json, request) -> c.myArticleDraftList(json));
		commands.put("TaArticleList", (json, request) -> c.taArticleList(json, request));
		commands.put("LastBlogList", (json, request) -> c.lastBlogList(json));
		commands.put("ArticleTags", (json, request) -> c.articleTags());
		commands.put("TagList", (json, request) -> c.tagList());
		commands.put("YArticlePublish", (json, request) -> c.yArticlePublish(json));
		commands.put("YArticleDetail", (json, request) -> c.yArticleDetail(json, request));
		commands.put("YArticleReceive", (json, request) -> c.yArticleReceive(json));
		commands.put("YArticleDelete", (json, request) -> c.yArticleDelete(json));
		commands.put("MyReceiveArticleList", (json, request) -> c.myReceiveArticleList(json, request));
		commands.put("Agreement", (json, request) -> c.agreement(json, request));
		commands.put("CommentList", (json, request) -> c.commentList(json));
		commands.put("AddCommentReply", (json, request) -> c.addCommentReply(json, request));
		commands.put("DelComment", (json, request) -> c.delComment(json));
		commands.put("MyCommentList", (json, request) -> c.myCommentList(json, request));
		commands.put("AddFavorite", (json, request) -> c.addFavorite(json, request));
		commands.put("MyFavoriteList", (json, request) -> c.myFavoriteList(json, request));
		commands.put("LikesInfoInit", (json, request) -> c.likesInfoInit(json, request));
		commands.put("LikesInfoSave", (json, request) -> c.likesInfoSave(json, request));
		commands.put("Partook", (json, request) -> c.partook(json, request));
		commands.put("RecommendCarouselList", (json, request) -> c.carouselList(json, request));
		commands.put("RecommendList", (json, request) -> c.recommendList(json, request));
		QuestionCommands.register(commands, c);
		CourseCommands.register(commands, c);
	}

	// Articles

	private JSONObject articleList(JSONObject json, Map<String, String> request) throws JSONException {
		String viewer = id(who(json, request, "MemberID"));
		JSONArray data = new JSONArray();
		if ("0".equals(text(json, "Type"))) {
			for (JSONObject y : Store.page(newest(store.table(YARTICLE)), json)) {
				data.put(yArticleItem(y, viewer));
			}
			return data.length() == 0 ? Store.fail(NO_MORE_YARTICLES) : AccountCommands.list(data, store.table(YARTICLE).size());
		}
		List<JSONObject> rows = newest(store.select(ARTICLE, ContentCommands::isPublic));
		for (JSONObject a : Store.page(rows, json)) {
			data.put(articleItem(a, viewer));
		}
		return data.length() == 0 ? Store.fail(NO_MORE_ARTICLES) : AccountCommands.list(data, rows.size());
	}

	private JSONObject articleDetail(JSONObject json, Map<String, String> request) throws JSONException {
		JSONObject a = store.find(ARTICLE, "id", text(json, "ArticleID"));
		if (a == null) {
			return Store.fail("文章不存在");
		}
		String viewer = id(who(json, request, "MemberID"));
		JSONObject author = store.member(a.optString("MemberID"));
		JSONObject reply = Store.ok();
		reply.put("ID", a.optString("id"));
		reply.put("SUBJECT", a.optString("Subject"));
		reply.put("INTRODUCTION", a.optString("Introduction"));
		reply.put("MESSAGE", a.optString("Message"));
		reply.put("COVER", a.optString("Cover"));
		reply.put("COVERTHUMB", AccountCommands.first(a.optString("CoverThumb"), a.optString("Cover")));
		reply.put("MEMBERID", a.optString("MemberID"));
		reply.put("MEMBERREALNAME", displayName(author));
		reply.put("MEMBERHEAD", head(author));
		reply.put("TAGNAME", store.tagNames(a.optString("Tags")));
		reply.put("COMCOUNT", String.valueOf(commentCount("Article", a.optString("id"))));
		reply.put("FAVCOUNT", String.valueOf(favoriteCount("Article", a.optString("id"))));
		reply.put("HASFAV", flag(hasFavorite("Article", a.optString("id"), viewer)));
		reply.put("AuditStatus", isPublished(a) ? "1" : "0");
		reply.put("LOGIN", "1".equals(a.optString("Login")) ? "1" : "0");
		related(reply, "Article", a);
		return reply;
	}

	/** Saves a draft (Flag "0") or publishes (Flag "1") a new article, a draft (ArticleID) or the article of a request (YArticleID). */
	private JSONObject articlePublish(JSONObject json) throws JSONException {
		JSONObject m = store.member(text(json, "UserName"));
		if (m == null) {
			return Store.fail("请先登录");
		}
		String mid = m.getString("id");
		String subject = text(json, "Subject");
		if (subject.isEmpty()) {
			return Store.fail("请输入文章标题");
		}
		boolean publish = "1".equals(text(json, "Flag"));
		if (publish && text(json, "Message").isEmpty()) {
			return Store.fail("请输入文章内容");
		}
		JSONObject a = null;
		String articleId = text(json, "ArticleID");
		String yId = text(json, "YArticleID");
		JSONObject taken = store.find(YARTICLE, "id", articleId);
		if (yId.isEmpty() && taken != null && mid.equals(taken.optString("ReceiverID")) && !ownDraft(articleId, mid)) {
			// The writer opened right after taking a request sends the request's id as ArticleID.
			yId = articleId;
		} else if (!articleId.isEmpty()) {
			a = store.find(ARTICLE, "id", articleId);
			if (a == null || !mid.equals(a.optString("MemberID"))) {
				return Store.fail("文章不存在");
			}
			if (!AccountCommands.isDraft(a)) {
				return Store.fail("已发布的文章不能修改");
			}
		}
		JSONObject y = null;
		if (yId.isEmpty() && a != null) {
			// A draft written for a request answers it when published.
			yId = a.optString("YArticleID");
		}
		if (!yId.isEmpty()) {
			y = store.find(YARTICLE, "id", yId);
			if (y == null) {
				return Store.fail("约文不存在");
			}
			if (!mid.equals(y.optString("ReceiverID"))) {
				return Store.fail("请先领取该约文");
			}
			if (isPublishedRequest(y)) {
				return Store.fail("该约文已经发布了文章");
			}
		}
		if (a == null) {
			a = new JSONObject().put("MemberID", mid).put("Incre", "0").put("Cover", "").put("AddTime", AccountCommands.now());
		}
		if (y != null) {
			a.put("YArticleID", yId);
		}
		a.put("Subject", subject);
		a.put("Introduction", text(json, "Introduction"));
		a.put("Message", pictures(json.optString("Message")));
		a.put("Tags", String.join(",", AccountCommands.ids(text(json, "Tags"))));
		String cover = upload(text(json, "Cover"), "cover" + text(json, "EXT"));
		if (cover != null) {
			a.put("Cover", cover);
			a.put("CoverThumb", cover);
		}
		a.put("IsDraft", publish ? "0" : "1");
		a.put("AuditStatus", publish && AccountCommands.isExpert(m) ? "1" : "0");
		if (publish) {
			a.put("AddTime", AccountCommands.now());
		}
		if (!a.has("id")) {
			store.insert(ARTICLE, a);
		}
		if (publish && y != null) {
			y.put("ArticleID", a.getString("id"));
			AccountCommands.message(store, y.optString("MemberID"), mid, "Article", a.getString("id"), subject,
					displayName(m) + "已为您的约文发布了文章");
		}
		JSONObject reply = AccountCommands.message(Store.ok(), !publish ? "草稿保存成功" : isPublished(a) ? "文章发布成功" : "您的文章提交成功，请等待审核");
		reply.put("ArticleID", a.getString("id"));
		reply.put("AuditStatus", isPublished(a) ? "1" : "0");
		return reply;
	}

	private boolean ownDraft(String articleId, String memberId) {
		JSONObject a = store.find(ARTICLE, "id", articleId);
		return a != null && memberId.equals(a.optString("MemberID")) && AccountCommands.isDraft(a);
	}

	private JSONObject articleDelete(JSONObject json) throws JSONException {
		JSONObject a = store.find(ARTICLE, "id", text(json, "id"));
		if (a == null) {
			return Store.fail("文章不存在");
		}
		if (!a.optString("MemberID").equals(text(json, "MemberID"))) {
			return Store.fail("只能删除自己的文章");
		}
		store.table(ARTICLE).remove(a);
		removeTraces("Article", a.getString("id"));
		return AccountCommands.message(Store.ok(), "删除成功");
	}

	/** Type "1": the member's articles (published or waiting); Type "0": the requests the member made or agreed with. */
	private JSONObject myArticleList(JSONObject json) throws JSONException {
		String mid = text(json, "MemberID");
		JSONArray data = new JSONArray();
		if ("0".equals(text(json, "Type"))) {
			List<JSONObject> rows = newest(store.select(YARTICLE, y -> mid.equals(y.optString("MemberID")) || agreed("YArticle", y.optString("id"), mid)));
			for (JSONObject y : Store.page(rows, json)) {
				data.put(yArticleItem(y, mid));
			}
			return AccountCommands.list(data, rows.size());
		}
		List<JSONObject> rows = newest(store.select(ARTICLE, a -> mid.equals(a.optString("MemberID")) && !AccountCommands.isDraft(a)));
		for (JSONObject a : Store.page(rows, json)) {
			data.put(articleItem(a, mid));
		}
		return AccountCommands.list(data, rows.size());
	}

	private JSONObject myArticleDraftList(JSONObject json) throws JSONException {
		String mid = text(json, "MemberID");
		List<JSONObject> rows = newest(store.select(ARTICLE, a -> mid.equals(a.optString("MemberID")) && AccountCommands.isDraft(a)));
		JSONArray data = new JSONArray();
		for (JSONObject a : Store.page(rows, json)) {
			JSONArray tags = new JSONArray();
			for (String tagId : AccountCommands.ids(a.optString("Tags"))) {
				JSONObject t = store.find(AccountCommands.TAG, "id", tagId);
				if (t != null) {
					tags.put(new JSONObject().put("id", tagId).put("name", t.optString("name")));
				}
			}
			data.put(articleItem(a, mid).put("tags", tags));
		}
		return AccountCommands.list(data, rows.size());
	}

	/** Someone's page: an expert's published articles, a member's requests. */
	private JSONObject taArticleList(JSONObject json, Map<String, String> request) throws JSONException {
		JSONObject ta = store.member(text(json, "TaID"));
		if (ta == null) {
			return Store.fail(AccountCommands.NO_DATA);
		}
		String taId = ta.getString("id");
		String viewer = id(who(json, request, "MemberID"));
		JSONArray data = new JSONArray();
		List<JSONObject> rows;
		if (AccountCommands.isExpert(ta)) {
			rows = newest(store.select(ARTICLE, a -> taId.equals(a.optString("MemberID")) && isPublic(a)));
			for (JSONObject a : Store.page(rows, json)) {
				data.put(articleItem(a, viewer));
			}
		} else {
			rows = newest(store.select(YARTICLE, y -> taId.equals(y.optString("MemberID"))));
			for (JSONObject y : Store.page(rows, json)) {
				data.put(yArticleItem(y, viewer));
			}
		}
		return AccountCommands.list(data, rows.size());
	}

	private JSONObject lastBlogList(JSONObject json) throws JSONException {
		List<JSONObject> rows = newest(store.select(ARTICLE, ContentCommands::isPublic));
		return AccountCommands.list(rows, json, a -> new JSONObject().put("id", a.optString("id")).put("subject", a.optString("Subject")));
	}

	/** Every tag, flat: id, tagname, groupname (its group). */
	private JSONObject articleTags() throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject t : store.table(AccountCommands.TAG)) {
			JSONObject g = store.find(AccountCommands.TAG_GROUP, "id", t.optString("groupid"));
			data.put(new JSONObject().put("id", t.optString("id")).put("tagname", t.optString("name"))
					.put("groupname", g == null ? "" : g.optString("groupname")).put("isSelect", "false"));
		}
		JSONObject reply = Store.ok();
		reply.put("Data", data);
		return reply;
	}

	/** The tag groups with their tags as children, none selected. */
	private JSONObject tagList() throws JSONException {
		JSONArray groups = AccountCommands.groups(store, null, true);
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i).put("isSelect", "false");
			JSONArray children = g.getJSONArray("children");
			for (int j = 0; j < children.length(); j++) {
				children.getJSONObject(j).put("isSelect", "false");
			}
		}
		JSONObject reply = Store.ok();
		reply.put("Data", groups);
		return reply;
	}

	JSONObject articleItem(JSONObject a, String viewer) throws JSONException {
		JSONObject author = store.member(a.optString("MemberID"));
		String id = a.optString("id");
		JSONObject item = new JSONObject();
		item.put("id", id);
		item.put("subject", a.optString("Subject"));
		item.put("introduction", a.optString("Introduction"));
		item.put("message", a.optString("Message"));
		item.put("cover", a.optString("Cover"));
		item.put("coverthumb", AccountCommands.first(a.optString("CoverThumb"), a.optString("Cover")));
		item.put("memberid", a.optString("MemberID"));
		item.put("membername", author == null ? "" : author.optString("UserName"));
		item.put("memberrealname", displayName(author));
		item.put("memberhead", head(author));
		item.put("tagid", firstTag(a.optString("Tags")));
		item.put("tagname", store.tagNames(a.optString("Tags")));
		item.put("comcount", String.valueOf(commentCount("Article", id)));
		item.put("favcount", String.valueOf(favoriteCount("Article", id)));
		item.put("agrcount", String.valueOf(likeCount("Article", id)));
		item.put("hasfav", flag(hasFavorite("Article", id, viewer)));
		item.put("auditstatus", isPublished(a) ? "审核通过" : AccountCommands.isDraft(a) ? "草稿" : "待审核");
		item.put("addtime", a.optString("AddTime"));
		return item;
	}

	static boolean isPublished(JSONObject a) {
		return !AccountCommands.isDraft(a) && "1".equals(a.optString("AuditStatus"));
	}

	/** Published and not a chapter of a book: what the public lists show. */
	static boolean isPublic(JSONObject a) {
		return isPublished(a) && !"1".equals(a.optString("Incre"));
	}

	// Requested articles

	private JSONObject yArticlePublish(JSONObject json) throws JSONException {
		JSONObject m = store.member(text(json, "UserName"));
		if (m == null) {
			return Store.fail("请先登录");
		}
		String subject = text(json, "Subject");
		if (subject.isEmpty()) {
			return Store.fail("请输入标题");
		}
		String tags = String.join(",", AccountCommands.ids(text(json, "Tags")));
		if (tags.isEmpty()) {
			return Store.fail("请选择标签");
		}
		String expertId = text(json, "ExpertID");
		JSONObject expert = store.member(expertId);
		if (!expertId.isEmpty() && (expert == null || !AccountCommands.isExpert(expert))) {
			return Store.fail("专家不存在");
		}
		JSONObject y = new JSONObject();
		y.put("MemberID", m.getString("id"));
		y.put("Subject", subject);
		y.put("Introduction", text(json, "Introduction"));
		y.put("Message", json.optString("Message"));
		y.put("Tags", tags);
		y.put("ExpertID", expert == null ? "" : expert.getString("id"));
		y.put("ReceiverID", "");
		y.put("ArticleID", "");
		y.put("AddTime", AccountCommands.now());
		store.insert(YARTICLE, y);
		if (expert != null) {
			AccountCommands.message(store, expert.getString("id"), m.getString("id"), "YArticle", y.getString("id"), subject,
					displayName(m) + "约您写一篇文章");
		}
		JSONObject reply = AccountCommands.message(Store.ok(), "约文发布成功");
		reply.put("YArticleID", y.getString("id"));
		reply.put("AuditStatus", "1");
		return reply;
	}

	private JSONObject yArticleDetail(JSONObject json, Map<String, String> request) throws JSONException {
		JSONObject y = store.find(YARTICLE, "id", text(json, "YArticleID"));
		if (y == null) {
			return Store.fail("约文不存在");
		}
		String viewer = id(who(json, request, "MemberID"));
		String id = y.getString("id");
		JSONObject owner = store.member(y.optString("MemberID"));
		JSONObject receiver = store.member(y.optString("ReceiverID"));
		JSONObject reply = Store.ok();
		reply.put("ID", id);
		reply.put("SUBJECT", y.optString("Subject"));
		reply.put("INTRODUCTION", y.optString("Introduction"));
		reply.put("MESSAGE", y.optString("Message"));
		reply.put("MEMBERID", y.optString("MemberID"));
		reply.put("MEMBERREALNAME", displayName(owner));
		reply.put("MEMBERHEAD", head(owner));
		reply.put("TAGNAME", store.tagNames(y.optString("Tags")));
		reply.put("PERCENT", requestPercent(y));
		reply.put("AGRCOUNT", String.valueOf(agreeCount("YArticle", id)));
		reply.put("HASAGR", flag(viewer.equals(y.optString("MemberID")) || agreed("YArticle", id, viewer)));
		reply.put("ReceiveStatu", receiver == null ? "0" : "1");
		reply.put("EXPERTNAME", receiver == null ? "" : receiver.optString("UserName"));
		reply.put("EXPERTREALNAME", displayName(receiver));
		reply.put("IsPublish", flag(isPublishedRequest(y)));
		reply.put("ArticleID", isPublishedRequest(y) ? y.optString("ArticleID") : "");
		reply.put("AUDITSTATUS", "1");
		return reply;
	}

	/** An expert takes the request (the one it names, if any) and then writes its article. */
	private JSONObject yArticleReceive(JSONObject json) throws JSONException {
		JSONObject m = store.member(text(json, "UserName"));
		if (m == null) {
			return Store.fail("请先登录");
		}
		JSONObject y = store.find(YARTICLE, "id", text(json, "YArticleID"));
		if (y == null) {
			return Store.fail("约文不存在");
		}
		return receive(m, y, "YArticle", y.optString("Subject"), "约文");
	}

	/** The expert takes the request (a requested article or a question, of the stats type); its owner is told. */
	JSONObject receive(JSONObject m, JSONObject row, String stats, String subject, String what) throws JSONException {
		String fail = receiveCheck(m, row.optString("ExpertID"), row.optString("ReceiverID"));
		if (fail != null) {
			return Store.fail(fail);
		}
		String mid = m.getString("id");
		if (!mid.equals(row.optString("ReceiverID"))) {
			row.put("ReceiverID", mid);
			AccountCommands.message(store, row.optString("MemberID"), mid, stats, row.getString("id"), subject,
					displayName(m) + "领取了您的" + what);
		}
		return AccountCommands.message(Store.ok(), "领取成功");
	}

	/** Why the member may not take a request (null when it may). */
	static String receiveCheck(JSONObject m, String expertId, String receiverId) {
		String mid = m.optString("id");
		if (!AccountCommands.isExpert(m)) {
			return "只有专家可以领取";
		}
		if (!receiverId.isEmpty() && !receiverId.equals(mid)) {
			return "已被其他专家领取";
		}
		if (!expertId.isEmpty() && !expertId.equals(mid)) {
			return "已指定其他专家";
		}
		return null;
	}

	/** The owner deletes the request; a member who only agreed with it takes the agreement back. */
	private JSONObject yArticleDelete(JSONObject json) throws JSONException {
		JSONObject y = store.find(YARTICLE, "id", text(json, "id"));
		if (y == null) {
			return Store.fail("约文不存在");
		}
		String mid = text(json, "MemberID");
		String id = y.getString("id");
		if (mid.equals(y.optString("MemberID"))) {
			store.table(YARTICLE).remove(y);
			removeTraces("YArticle", id);
		} else if (agreed("YArticle", id, mid)) {
			store.table(AGREE).removeAll(agreements("YArticle", id, mid));
		} else {
			return Store.fail("只能删除自己的约文");
		}
		return AccountCommands.message(Store.ok(), "删除成功");
	}

	/** The requests that name the expert or that the expert took. */
	private JSONObject myReceiveArticleList(JSONObject json, Map<String, String> request) throws JSONException {
		String mid = id(who(json, request, "MemberID"));
		if (mid.isEmpty()) {
			return Store.fail("请先登录");
		}
		List<JSONObject> rows = newest(store.select(YARTICLE, y -> mid.equals(y.optString("ExpertID")) || mid.equals(y.optString("ReceiverID"))));
		return AccountCommands.list(rows, json, y -> yArticleItem(y, mid));
	}

	JSONObject yArticleItem(JSONObject y, String viewer) throws JSONException {
		String id = y.optString("id");
		JSONObject owner = store.member(y.optString("MemberID"));
		JSONObject expert = store.member(AccountCommands.first(y.optString("ReceiverID"), y.optString("ExpertID")));
		JSONObject item = new JSONObject();
		item.put("id", id);
		item.put("subject", y.optString("Subject"));
		item.put("introduction", y.optString("Introduction"));
		item.put("message", y.optString("Message"));
		item.put("cover", "");
		item.put("coverthumb", "");
		item.put("memberid", y.optString("MemberID"));
		item.put("membername", owner == null ? "" : owner.optString("UserName"));
		item.put("memberrealname", displayName(owner));
		item.put("memberhead", head(owner));
		item.put("expertid", expert == null ? "" : expert.optString("id"));
		item.put("expertname", displayName(expert));
		item.put("expertrealname", displayName(expert));
		item.put("experthead", expert == null ? "" : head(expert));
		item.put("tagid", firstTag(y.optString("Tags")));
		item.put("tagname", store.tagNames(y.optString("Tags")));
		item.put("percent", requestPercent(y));
		item.put("state", isPublishedRequest(y) ? "2" : y.optString("ReceiverID").isEmpty() ? "0" : "1");
		item.put("ispublish", flag(isPublishedRequest(y)));
		item.put("articleid", isPublishedRequest(y) ? y.optString("ArticleID") : "");
		item.put("agrcount", String.valueOf(agreeCount("YArticle", id)));
		item.put("hasagr", flag(viewer.equals(y.optString("MemberID")) || agreed("YArticle", id, viewer)));
		item.put("comcount", String.valueOf(commentCount("YArticle", id)));
		item.put("favcount", String.valueOf(favoriteCount("YArticle", id)));
		item.put("hasfav", flag(hasFavorite("YArticle", id, viewer)));
		item.put("auditstatus", "0".equals(y.optString("AuditStatus")) ? "待审核" : "审核通过");
		item.put("addtime", y.optString("AddTime"));
		return item;
	}

	boolean isPublishedRequest(JSONObject y) {
		JSONObject a = store.find(ARTICLE, "id", y.optString("ArticleID"));
		return a != null && isPublished(a);
	}

	/** 0% waiting, 50% taken by an expert, 100% its article published. */
	String requestPercent(JSONObject y) {
		return isPublishedRequest(y) ? "100%" : y.optString("ReceiverID").isEmpty() ? "0%" : "50%";
	}

	// Agreements ("同约": me too) on requested articles, questions and requested courses

	private JSONObject agreement(JSONObject json, Map<String, String> request) throws JSONException {
		JSONObject m = who(json, request, "UserName");
		if (m == null) {
			return Store.fail("请先登录");
		}
		String type = kind(text(json, "AgreeType"));
		String id = text(json, "AgreeID");
		JSONObject row = "YArticle".equals(type) || "ASK".equals(type) || "Course".equals(type) ? source(type, id) : null;
		if (row == null) {
			return Store.fail("同约的内容不存在");
		}
		String mid = m.getString("id");
		if (mid.equals(row.optString("MemberID")) || agreed(type, id, mid)) {
			return Store.fail("您已经同约过了");
		}
		store.insert(AGREE, new JSONObject().put("Type", type).put("AgreeID", id).put("MemberID", mid).put("AddTime", AccountCommands.now()));
		return AccountCommands.message(Store.ok(), "同约成功");
	}

	/** The agreements on an item (of the member, unless memberId is null). */
	List<JSONObject> agreements(String type, String id, String memberId) {
		return store.select(AGREE, r -> type.equals(r.optString("Type")) && id.equals(r.optString("AgreeID"))
				&& (memberId == null || memberId.equals(r.optString("MemberID"))));
	}

	int agreeCount(String type, String id) {
		return agreements(type, id, null).size();
	}

	boolean agreed(String type, String id, String memberId) {
		return !memberId.isEmpty() && !agreements(type, id, memberId).isEmpty();
	}

	// Comments

	/** The comments on a resource, newest first; with a comment id, that comment and the replies under it, oldest first. */
	private JSONObject commentList(JSONObject json) throws JSONException {
		String commentId = AccountCommands.first(text(json, "CommontID"), text(json, "Commentid"));
		List<JSONObject> rows;
		if (!commentId.isEmpty()) {
			JSONObject c = store.find(COMMENT, "id", commentId);
			if (c == null) {
				return Store.fail("评论不存在");
			}
			rows = new ArrayList<>();
			rows.add(c);
			rows.addAll(replies(commentId));
			rows.sort((a, b) -> a.optString("AddTime").compareTo(b.optString("AddTime")));
		} else {
			String type = kind(text(json, "Type"));
			String refId = text(json, "RefID");
			rows = newest(store.select(COMMENT, c -> type.equals(c.optString("ResType")) && refId.equals(c.optString("ResID"))));
		}
		return AccountCommands.list(rows, json, this::commentItem);
	}

	private JSONObject commentItem(JSONObject c) throws JSONException {
		JSONObject author = store.member(c.optString("MemberID"));
		JSONObject parent = store.find(COMMENT, "id", c.optString("ParID"));
		JSONObject parentAuthor = parent == null ? null : store.member(parent.optString("MemberID"));
		JSONObject res = source(c.optString("ResType"), c.optString("ResID"));
		JSONObject item = new JSONObject();
		item.put("id", c.optString("id"));
		item.put("message", c.optString("Message"));
		item.put("addtime", c.optString("AddTime"));
		item.put("memberid", c.optString("MemberID"));
		item.put("mename", displayName(author));
		item.put("head", head(author));
		item.put("parid", parent == null ? "0" : parent.optString("id"));
		item.put("parmemid", parent == null ? "0" : parent.optString("MemberID"));
		item.put("paname", displayName(parentAuthor));
		item.put("parhead", parentAuthor == null ? "" : head(parentAuthor));
		item.put("comcount", String.valueOf(replies(c.optString("id")).size()));
		item.put("refid", c.optString("ResID"));
		item.put("refauthorid", res == null ? "" : authorId(c.optString("ResType"), res));
		return item;
	}

	/** All comments under the comment, at any depth. */
	private List<JSONObject> replies(String commentId) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject c : store.select(COMMENT, r -> commentId.equals(r.optString("ParID")))) {
			found.add(c);
			found.addAll(replies(c.optString("id")));
		}
		return found;
	}

	/** A comment on a resource (ResType, ResID), a reply to a comment (ParID) or a follow-up under an answer (ResType "Answer"). */
	private JSONObject addCommentReply(JSONObject json, Map<String, String> request) throws JSONException {
		JSONObject m = who(json, request, "MemberID");
		if (m == null) {
			return Store.fail("请先登录");
		}
		String message = text(json, "Message");
		if (message.isEmpty()) {
			return Store.fail("评论内容不能为空");
		}
		JSONObject c = new JSONObject();
		String parId = text(json, "ParID");
		if (!parId.isEmpty()) {
			JSONObject parent = store.find(COMMENT, "id", parId);
			if (parent == null) {
				return Store.fail("评论不存在");
			}
			c.put("ResType", parent.optString("ResType"));
			c.put("ResID", parent.optString("ResID"));
			c.put("ParID", parId);
		} else {
			String type = kind(text(json, "ResType"));
			String resId = text(json, "ResID");
			if (source(type, resId) == null) {
				return Store.fail("评论的内容不存在");
			}
			c.put("ResType", type);
			c.put("ResID", resId);
			c.put("ParID", "0");
		}
		c.put("MemberID", m.getString("id"));
		c.put("CommentType", text(json, "CommentType"));
		c.put("Message", message);
		c.put("AddTime", AccountCommands.now());
		store.insert(COMMENT, c);
		return AccountCommands.message(Store.ok(), "评论成功");
	}

	private JSONObject delComment(JSONObject json) throws JSONException {
		JSONObject c = store.find(COMMENT, "id", text(json, "CommentID"));
		if (c == null) {
			return Store.fail("评论不存在");
		}
		store.table(COMMENT).removeAll(replies(c.getString("id")));
		store.table(COMMENT).remove(c);
		return AccountCommands.message(Store.ok(), "删除成功");
	}

	private JSONObject myCommentList(JSONObject json, Map<String, String> request) throws JSONException {
		JSONObject m = who(json, request, "UserName");
		if (m == null) {
			return Store.fail("请先登录");
		}
		String mid = m.getString("id");
		List<JSONObject> rows = newest(store.select(COMMENT, c -> mid.equals(c.optString("MemberID"))));
		JSONArray data = new JSONArray();
		for (JSONObject c : Store.page(rows, json)) {
			String type = c.optString("ResType");
			JSONObject res = source(type, c.optString("ResID"));
			String refId = c.optString("ResID");
			if ("Answer".equals(type) && res != null) {
				type = "ASK";
				refId = res.optString("QuestionID");
				res = source(type, refId);
			}
			String idType = "";
			if ("Article".equals(type)) {
				idType = "文章";
			} else if ("YArticle".equals(type)) {
				idType = "约文";
			} else if ("Course".equals(type)) {
				idType = res != null && "0".equals(res.optString("State")) ? "约课" : "课程";
			} else if ("ASK".equals(type)) {
				idType = res != null && answerOf(res) != null ? "问答" : "约答";
			}
			JSONObject item = new JSONObject();
			item.put("id", c.optString("id"));
			item.put("message", c.optString("Message"));
			item.put("addtime", c.optString("AddTime"));
			item.put("idtype", idType);
			item.put("refid", refId);
			item.put("subject", res == null ? "" : title(type, res));
			item.put("name", displayName(m));
			item.put("head", head(m));
			data.put(item);
		}
		return AccountCommands.list(data, rows.size());
	}

	int commentCount(String type, String id) {
		return store.count(COMMENT, c -> type.equals(c.optString("ResType")) && id.equals(c.optString("ResID")));
	}

	// Favourites

	/** OrCancel "Collection" adds, "UnCollection" removes (nothing sent: toggles). */
	private JSONObject addFavorite(JSONObject json, Map<String, String> request) throws JSONException {
		JSONObject m = who(json, request, "UserName");
		if (m == null) {
			return Store.fail("请先登录");
		}
		String type = text(json, "Type");
		String id = text(json, "SourceId");
		if (source(type, id) == null) {
			return Store.fail("收藏的内容不存在");
		}
		String mid = m.getString("id");
		List<JSONObject> mine = favorites(kind(type), id, mid);
		String op = text(json, "OrCancel");
		boolean add = op.isEmpty() ? mine.isEmpty() : "Collection".equals(op);
		if (add) {
			if (mine.isEmpty()) {
				store.insert(FAVORITE, new JSONObject().put("Type", type).put("SourceId", id).put("MemberID", mid).put("AddTime", AccountCommands.now()));
			}
			return AccountCommands.message(Store.ok(), "收藏成功");
		}
		store.table(FAVORITE).removeAll(mine);
		return AccountCommands.message(Store.ok(), "取消收藏成功");
	}

	/**
	 * The member's favourites of a type, newest first. Article and Course list the favourites
	 * outside books, IncreArticle and IncreCourse those in books.
	 */
	private JSONObject myFavoriteList(JSONObject json, Map<String, String> request) throws JSONException {
		JSONObject m = who(json, request, "UserName");
		if (m == null) {
			return Store.fail("请先登录");
		}
		String mid = m.getString("id");
		String type = text(json, "Type");
		String kind = kind(type);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject f : newest(store.select(FAVORITE, f -> mid.equals(f.optString("MemberID")) && kind.equals(kind(f.optString("Type")))))) {
			JSONObject res = source(kind, f.optString("SourceId"));
			boolean incre = res != null && "1".equals(res.optString("Incre"));
			if (res != null && (!"Article".equals(kind) && !"Course".equals(kind) || incre == type.startsWith("Incre"))) {
				rows.add(f);
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject f : Store.page(rows, json)) {
			String id = f.optString("SourceId");
			JSONObject res = source(kind, id);
			String typeId = "1";
			String percent = "100%";
			String number = "";
			if ("ASK".equals(kind)) {
				typeId = answerOf(res) != null ? "1" : "0";
				percent = questionPercent(res);
				number = String.valueOf(agreeCount("ASK", id));
			} else if ("YArticle".equals(kind)) {
				typeId = isPublishedRequest(res) ? "1" : "0";
				percent = requestPercent(res);
				number = String.valueOf(agreeCount("YArticle", id));
			}
			JSONObject item = new JSONObject();
			item.put("id", f.optString("id"));
			item.put("sourceid", id);
			item.put("subject", title(kind, res));
			item.put("title", title(kind, res));
			item.put("message", info(kind, res).replaceAll("<[^>]*>", ""));
			item.put("tagname", store.tagNames(tags(kind, res)));
			item.put("head", cover(kind, res));
			item.put("typeid", typeId);
			item.put("num", percent);
			item.put("number", number);
			item.put("favorites", String.valueOf(favoriteCount(kind, id)));
			item.put("hasfav", "1");
			item.put("isfav", "1");
			item.put("disposition", "1".equals(res.optString("Incre")) ? "2" : "1");
			item.put("addtime", f.optString("AddTime"));
			data.put(item);
		}
		return AccountCommands.list(data, rows.size());
	}

	private List<JSONObject> favorites(String kind, String id, String memberId) {
		return store.select(FAVORITE, f -> kind.equals(kind(f.optString("Type"))) && id.equals(f.optString("SourceId"))
				&& (memberId == null || memberId.equals(f.optString("MemberID"))));
	}

	int favoriteCount(String kind, String id) {
		return favorites(kind, id, null).size();
	}

	boolean hasFavorite(String kind, String id, String memberId) {
		return !memberId.isEmpty() && !favorites(kind, id, memberId).isEmpty();
	}

	// Likes

	private JSONObject likesInfoInit(JSONObject json, Map<String, String> request) throws JSONException {
		String type = kind(text(json, "ResType"));
		String id = text(json, "ResID");
		String viewer = id(who(json, request, "MemberID"));
		JSONObject data = new JSONObject();
		data.put("LikesCount", String.valueOf(likeCount(type, id)));
		data.put("HasLikes", flag(!viewer.isEmpty() && !likes(type, id, viewer).isEmpty()));
		JSONObject reply = Store.ok();
		reply.put("Data", data);
		return reply;
	}

	/** A member's like goes on and off; a guest's (no member) only adds. */
	private JSONObject likesInfoSave(JSONObject json, Map<String, String> request) throws JSONException {
		String type = kind(text(json, "ResType"));
		String id = text(json, "ResID");
		if (source(type, id) == null) {
			return Store.fail("点赞的内容不存在");
		}
		String viewer = id(who(json, request, "MemberID"));
		List<JSONObject> mine = viewer.isEmpty() ? Collections.emptyList() : likes(type, id, viewer);
		boolean on = mine.isEmpty();
		if (on) {
			store.insert(LIKES, new JSONObject().put("ResType", type).put("ResID", id).put("MemberID", viewer).put("AddTime", AccountCommands.now()));
		} else {
			store.table(LIKES).removeAll(mine);
		}
		JSONObject reply = AccountCommands.message(Store.ok(), on ? "点赞成功" : "取消点赞");
		reply.put("Data", new JSONObject().put("LikesCount", String.valueOf(likeCount(type, id))).put("HasLikes", flag(on && !viewer.isEmpty())));
		return reply;
	}

	private List<JSONObject> likes(String type, String id, String memberId) {
		return store.select(LIKES, r -> type.equals(r.optString("ResType")) && id.equals(r.optString("ResID"))
				&& (memberId == null || memberId.equals(r.optString("MemberID"))));
	}

	int likeCount(String type, String id) {
		return likes(type, id, null).size();
	}

	// Shares

	/** What a share of the item shows (Subject, Info, Cover, URL); the share is recorded. */
	private JSONObject partook(JSONObject json, Map<String, String> request) throws JSONException {
		String kind = kind(text(json, "Type"));
		String id = text(json, "PesID");
		JSONObject res = source(kind, id);
		if (res == null) {
			return Store.fail("分享的内容不存在");
		}
		store.insert(SHARE, new JSONObject().put("Type", text(json, "Type")).put("PesID", id)
				.put("MemberID", id(who(json, request, "UserID"))).put("AddTime", AccountCommands.now()));
		JSONObject reply = Store.ok();
		reply.put("Subject", title(kind, res));
		reply.put("Info", AccountCommands.first(info(kind, res).replaceAll("<[^>]*>", ""), title(kind, res)));
		reply.put("Cover", AccountCommands.first(cover(kind, res), AccountCommands.NO_IMAGE));
		reply.put("URL", store.baseUrl + "/share/" + kind + "/" + id);
		return reply;
	}

	// Home

	private JSONObject carouselList(JSONObject json, Map<String, String> request) throws JSONException {
		String viewer = id(who(json, request, "MemberID"));
		JSONArray data = new JSONArray();
		for (JSONObject c : store.table(CAROUSEL)) {
			JSONObject item = new JSONObject();
			item.put("id", c.optString("RefID"));
			item.put("contenttype", c.optString("contenttype"));
			item.put("contenttypename", c.optString("contenttypename"));
			item.put("title", c.optString("title"));
			item.put("pic", c.optString("pic"));
			if (c.has("liveurl")) {
				item.put("liveurl", c.optString("liveurl"));
			}
			if ("3".equals(c.optString("contenttype"))) {
				item.put("hasattend", AccountCommands.attends(store, viewer, c.optString("RefID")) ? "true" : "false");
			}
			data.put(item);
		}
		return AccountCommands.list(data, data.length());
	}

	/** The home blocks named by the seed's Recommend rows, and the newest paid resources. */
	private JSONObject recommendList(JSONObject json, Map<String, String> request) throws JSONException {
		String viewer = id(who(json, request, "MemberID"));
		JSONArray articles = new JSONArray();
		JSONArray columns = new JSONArray();
		JSONArray courses = new JSONArray();
		JSONArray experts = new JSONArray();
		JSONArray faqs = new JSONArray();
		for (JSONObject r : store.table(RECOMMEND)) {
			String section = r.optString("Section");
			String ref = r.optString("RefID");
			JSONObject item = new JSONObject();
			if ("Article".equals(section) && store.find(ARTICLE, "id", ref) != null) {
				JSONObject a = store.find(ARTICLE, "id", ref);
				JSONObject author = store.member(a.optString("MemberID"));
				item.put("contenttype", "1").put("contenttypename", "文章").put("title", a.optString("Subject"))
						.put("pic", a.optString("Cover")).put("head", head(author)).put("name", displayName(author))
						.put("tagname", store.tagNames(a.optString("Tags")));
				articles.put(item.put("id", ref).put("rn", String.valueOf(articles.length() + 1)));
			} else if ("Column".equals(section) && store.find(LiveCommands.PROGRAM, "id", ref) != null) {
				JSONObject p = store.find(LiveCommands.PROGRAM, "id", ref);
				item.put("contenttype", "6").put("contenttypename", "栏目").put("title", p.optString("name"))
						.put("summary", p.optString("summary")).put("pic", AccountCommands.first(p.optString("imgpath"), p.optString("logopath")));
				columns.put(item.put("id", ref).put("rn", String.valueOf(columns.length() + 1)));
			} else if ("Course".equals(section) && store.find(AccountCommands.COURSE, "id", ref) != null) {
				JSONObject c = store.find(AccountCommands.COURSE, "id", ref);
				JSONObject expert = store.member(c.optString("ExpertID"));
				item.put("contenttype", "7").put("title", c.optString("Subject")).put("pic", c.optString("Cover"))
						.put("head", head(expert)).put("usernane", displayName(expert)).put("authorid", c.optString("ExpertID"))
						.put("tagname", store.tagNames(c.optString("Tags"))).put("coment", String.valueOf(commentCount("Course", ref)))
						.put("favorites", String.valueOf(favoriteCount("Course", ref))).put("hasfav", flag(hasFavorite("Course", ref, viewer)));
				courses.put(item.put("id", ref).put("rn", String.valueOf(courses.length() + 1)));
			} else if ("Expert".equals(section) && store.member(ref) != null) {
				JSONObject e = store.member(ref);
				String eid = e.getString("id");
				item.put("contenttype", "3").put("contenttypename", "专家").put("title", displayName(e)).put("username", e.optString("UserName"))
						.put("head", head(e)).put("pic", head(e)).put("proftypes", e.optString("ProfTypes"))
						.put("friendcount", String.valueOf(store.count(AccountCommands.ATTEND, a -> eid.equals(a.optString("ToMemberID")))))
						.put("answer", String.valueOf(store.count(AccountCommands.ANSWER, a -> eid.equals(a.optString("MemberID")))))
						.put("blog", String.valueOf(store.count(ARTICLE, a -> eid.equals(a.optString("MemberID")) && isPublic(a))))
						.put("couse", String.valueOf(store.count(AccountCommands.COURSE, c -> eid.equals(c.optString("ExpertID")))))
						.put("hasattend", flag(AccountCommands.attends(store, viewer, eid)));
				experts.put(item.put("id", eid).put("rn", String.valueOf(experts.length() + 1)));
			} else if ("Faq".equals(section) && store.find(AccountCommands.QUESTION, "id", ref) != null) {
				JSONObject q = store.find(AccountCommands.QUESTION, "id", ref);
				JSONObject answer = answerOf(q);
				JSONObject expert = answer == null ? null : store.member(answer.optString("MemberID"));
				item.put("contenttype", "4").put("contenttypename", "问答").put("title", q.optString("Description"))
						.put("head", expert == null ? "" : head(expert)).put("name", displayName(expert))
						.put("pic", answer == null ? "" : answer.optString("ImagePath")).put("tagname", store.tagNames(q.optString("Tags")))
						.put("agecount", String.valueOf(agreeCount("ASK", ref)));
				faqs.put(item.put("id", ref).put("rn", String.valueOf(faqs.length() + 1)));
			}
		}
		JSONArray resources = new JSONArray();
		for (JSONObject r : newest(store.table(OrderCommands.PAID_RESOURCE))) {
			if (resources.length() < 6) {
				resources.put(new JSONObject().put("id", r.optString("id")).put("title", r.optString("Title"))
						.put("cover", r.optString("Cover")).put("disprice", r.optString("DisPrice")));
			}
		}
		JSONObject data = new JSONObject();
		data.put("Article", articles);
		data.put("Column", columns);
		data.put("Course", courses);
		data.put("Expert", experts);
		data.put("Faq", faqs);
		data.put("Resource", resources);
		JSONObject reply = Store.ok();
		reply.put("Data", data);
		return reply;
	}

	/** Up to 4 published articles, courses and answered questions that share a tag with the row (RecommendTotal, RecommendDT). */
	void related(JSONObject reply, String kind, JSONObject row) throws JSONException {
		List<String> tags = AccountCommands.ids(row.optString("Tags"));
		String id = row.optString("id");
		JSONArray found = new JSONArray();
		for (JSONObject a : newest(store.select(ARTICLE, ContentCommands::isPublic))) {
			if (found.length() < 4 && !("Article".equals(kind) && id.equals(a.optString("id"))) && shares(tags, a)) {
				found.put(recommendation("article", a.optString("id"), a.optString("Subject"), a.optString("Tags"), a.optString("Cover"),
						store.member(a.optString("MemberID"))));
			}
		}
		for (JSONObject c : newest(store.select(AccountCommands.COURSE, c -> "1".equals(c.optString("State")) && !"1".equals(c.optString("Incre"))))) {
			if (found.length() < 4 && !("Course".equals(kind) && id.equals(c.optString("id"))) && shares(tags, c)) {
				found.put(recommendation("course", c.optString("id"), c.optString("Subject"), c.optString("Tags"), c.optString("Cover"),
						store.member(c.optString("ExpertID"))));
			}
		}
		for (JSONObject q : newest(store.table(AccountCommands.QUESTION))) {
			if (found.length() < 4 && !("ASK".equals(kind) && id.equals(q.optString("id"))) && answerOf(q) != null
					&& q.optString("BookID").isEmpty() && shares(tags, q)) {
				found.put(recommendation("question", q.optString("id"), q.optString("Description"), q.optString("Tags"), "",
						store.member(q.optString("MemberID"))));
			}
		}
		reply.put("RecommendTotal", String.valueOf(found.length()));
		reply.put("RecommendDT", found);
	}

	private static boolean shares(List<String> tags, JSONObject row) {
		for (String tag : AccountCommands.ids(row.optString("Tags"))) {
			if (tags.contains(tag)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject recommendation(String type, String id, String title, String tags, String cover, JSONObject author) throws JSONException {
		return new JSONObject().put("recommendtype", type).put("recommendid", id).put("recommendtitle", title)
				.put("tagname", store.tagNames(tags)).put("cover", cover).put("memberhead", author == null ? "" : head(author));
	}

	// Resources of every kind

	/** The kind of a type name as the screens send it: Article, YArticle, ASK, Course, Answer, Program, Resource, Expert, Live. */
	static String kind(String type) {
		switch (type) {
			case "IncreArticle":
			case "WZ":
				return "Article";
			case "A":
			case "YQuestion":
			case "YASK":
			case "Question":
				return "ASK";
			case "IncreCourse":
			case "YCourse":
			case "KC":
				return "Course";
			case "LM":
				return "Program";
			case "ZJ":
				return "Expert";
			default:
				return type;
		}
	}

	/** The row of an item of a kind, or null. */
	JSONObject source(String type, String id) {
		String kind = kind(type);
		if ("Expert".equals(kind)) {
			return store.member(id);
		}
		String table = table(kind);
		return table == null || id.isEmpty() ? null : store.find(table, "id", id);
	}

	private static String table(String kind) {
		switch (kind) {
			case "Article":
				return ARTICLE;
			case "YArticle":
				return YARTICLE;
			case "ASK":
				return AccountCommands.QUESTION;
			case "Answer":
				return AccountCommands.ANSWER;
			case "Course":
				return AccountCommands.COURSE;
			case "Program":
				return LiveCommands.PROGRAM;
			case "Resource":
				return OrderCommands.PAID_RESOURCE;
			case "Live":
				return LiveCommands.LIVE;
			default:
				return null;
		}
	}

	String title(String kind, JSONObject row) {
		switch (kind(kind)) {
			case "ASK":
				return row.optString("Description");
			case "Answer":
				JSONObject q = source("ASK", row.optString("QuestionID"));
				return q == null ? "" : q.optString("Description");
			case "Program":
				return row.optString("name");
			case "Resource":
			case "Live":
				return row.optString("Title");
			case "Expert":
				return displayName(row);
			default:
				return row.optString("Subject");
		}
	}

	static String info(String kind, JSONObject row) {
		switch (kind(kind)) {
			case "ASK":
				return row.optString("Supplement");
			case "Answer":
				return row.optString("Message");
			case "Program":
				return row.optString("summary");
			case "Live":
				return row.optString("Content");
			case "Expert":
				return row.optString("Introduce");
			default:
				return row.optString("Introduction");
		}
	}

	static String cover(String kind, JSONObject row) {
		switch (kind(kind)) {
			case "Program":
				return AccountCommands.first(row.optString("imgpath"), row.optString("logopath"));
			case "Expert":
				return AccountCommands.head(row);
			default:
				return row.optString("Cover");
		}
	}

	static String tags(String kind, JSONObject row) {
		return "Program".equals(kind(kind)) ? row.optString("TagID") : "Expert".equals(kind(kind)) ? row.optString("GoodAt") : row.optString("Tags");
	}

	/** The member who wrote, asks, teaches or speaks. */
	static String authorId(String kind, JSONObject row) {
		switch (kind(kind)) {
			case "Course":
				return row.optString("ExpertID");
			case "Resource":
				return row.optString("AuthorID");
			case "Live":
				return row.optString("SpeakerID");
			case "Expert":
				return row.optString("id");
			default:
				return row.optString("MemberID");
		}
	}

	JSONObject answerOf(JSONObject question) {
		return question == null ? null : store.find(AccountCommands.ANSWER, "QuestionID", question.optString("id"));
	}

	/** 0% waiting, 50% taken by an expert, 100% answered. */
	String questionPercent(JSONObject q) {
		return answerOf(q) != null ? "100%" : q.optString("ReceiverID").isEmpty() ? "0%" : "50%";
	}

	/** Removes the comments, favourites, likes and agreements of a deleted item. */
	void removeTraces(String kind, String id) {
		store.table(COMMENT).removeAll(store.select(COMMENT, c -> kind.equals(c.optString("ResType")) && id.equals(c.optString("ResID"))));
		store.table(FAVORITE).removeAll(favorites(kind, id, null));
		store.table(LIKES).removeAll(likes(kind, id, null));
		store.table(AGREE).removeAll(agreements(kind, id, null));
	}

	/** The body with each picture the editor inlines ("pic_start" + Base64 + "pic_end") stored as a file and shown by an img tag. */
	private String pictures(String message) {
		Matcher m = Pattern.compile("pic_start(.*?)pic_end", Pattern.DOTALL).matcher(message);
		StringBuffer body = new StringBuffer();
		while (m.find()) {
			String url = upload(m.group(1), "picture.jpg");
			m.appendReplacement(body, Matcher.quoteReplacement(url == null ? "" : "<img src=\"" + url + "\"/>"));
		}
		m.appendTail(body);
		return body.toString();
	}

	/** The URL of an uploaded image sent as Base64 (an http URL stays as it is); null when none was sent. */
	String upload(String text, String name) {
		if (text.startsWith("http://") || text.startsWith("https://")) {
			return text;
		}
		byte[] data = AccountCommands.base64(text);
		return data == null ? null : store.saveFileUrl(name, data);
	}

	// Members

	/** The member the request names under the first key that names one, else the deviceinfo's memberID; null for a guest. */
	JSONObject who(JSONObject json, Map<String, String> request, String... keys) {
		for (String key : keys) {
			JSONObject m = store.member(text(json, key));
			if (m != null) {
				return m;
			}
		}
		try {
			String info = request.get("deviceinfo");
			return info == null || info.isEmpty() ? null : store.member(new JSONObject(info).optString("memberID"));
		} catch (JSONException e) {
			return null;
		}
	}

	static String id(JSONObject member) {
		return member == null ? "" : member.optString("id");
	}

	// Small helpers

	static String firstTag(String ids) {
		List<String> list = AccountCommands.ids(ids);
		return list.isEmpty() ? "" : list.get(0);
	}

	static String flag(boolean value) {
		return value ? "1" : "0";
	}

	/** Newest first by AddTime; of rows added in the same second, the later one first. */
	static List<JSONObject> newest(List<JSONObject> rows) {
		List<JSONObject> sorted = new ArrayList<>(rows);
		Collections.reverse(sorted);
		sorted.sort((a, b) -> b.optString("AddTime").compareTo(a.optString("AddTime")));
		return sorted;
	}
}
