// Part of the backend stand-in: the commands of accounts, people, attends, messages, feedback,
// search and the app version. LiveCommands (lives, circles, book shelf) and OrderCommands (paid
// content, orders) are registered from here.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Maps command names to handlers that read the request JSON, check it, change rows in the Store's
 * tables and answer with Store.ok or Store.fail plus a message. Password and phone flows chain
 * through rows: sendCode stores a random six-digit code rather than delivering it, useCode accepts
 * just the last code stored for that mobile and use and marks it used, and a ticket from
 * FindPwdVaildateSms is removed when FindPwdReset succeeds. List commands filter and order rows,
 * cut a page with Store.page and give the full count as Totle. The static helpers serve the other
 * command classes too.
 */
class AccountCommands {

	// Shared tables (other command classes read them):
	// Member: id (the UID), UserName, Password, RealName, Email, Mobile, Head (URL, never empty),
	//   IsExpert ("true"/"false", as the Login reply carries it), Sex ("1" man, "0" woman),
	//   Introduce, Tags (comma list of TagGroup ids), GoodAt (comma list of Tag ids), ProfTypes,
	//   Institution, Graduated, WorkSpace, Prize, IsHot ("1"/"0"), AddTime.
	// TagGroup: id, groupname.  Tag: id, name, groupid (a TagGroup id).
	static final String MEMBER = "Member";
	static final String TAG_GROUP = "TagGroup";
	static final String TAG = "Tag";
	/** id, MemberID (who follows), ToMemberID (who is followed), AddTime. */
	static final String ATTEND = "Attend";
	/**
	 * id, MemberID (receiver), FromID, Subject, Message, MsgTitle (HTML), Stats ("Msg" for a
	 * private message, else the type of ResID: Article, YArticle, ASK, ...), ResID, IsNew ("0"
	 * unread, "1" read), AddTime. Add rows with message(...).
	 */
	static final String MESSAGE = "Message";
	/** id, Mobile, Code, Type ("Register"/"FindPwd"), Used ("0"/"1"), AddTime: the codes "sent". */
	static final String SMS_CODE = "SmsCode";
	static final String EMAIL_RESET = "EmailReset";
	static final String PWD_TICKET = "PwdTicket";
	/** id, MemberID, UserName, Email, TelePhone, Institution, Prop3, Prop4, Cover, ChoiceTags, Status. */
	static final String EXPERT_APPLY = "ExpertApply";
	static final String FEEDBACK = "Feedback";
	static final String APP_VERSION = "AppVersion";

	// Tables of the content commands, read here for counts and search.
	static final String ARTICLE = "Article";
	static final String QUESTION = "Question";
	static final String ANSWER = "Answer";
	static final String COURSE = "Course";
	static final String FAVORITE = "Favorite";
	static final String COMMENT = "Comment";

	/** The image URL of rows that have none (a load of it fails, which the screens allow). */
	static final String NO_IMAGE = "http://127.0.0.1/none";
	static final String NO_DATA = "查询不到相关数据";

	private static final SecureRandom RANDOM = new SecureRandom();

	private final Store store;

	private AccountCommands(Store store) {
		this.store = store;
	}

	static void register(Map<String, MobileServer.Command> commands, Store store) {
		AccountCommands a = new AccountCommands(store);
		commands.put("Login", (json, request) -> a.login(json));
		commands.put("Register", (json, request) -> a.register(json));
		commands.put("PhoneRegister", (json, request) -> a.phoneRegister(json));
		commands.put("SocialLogin", (json, request) -> a.socialLogin(json));
		commands.put("FindPwdByEmail", (json, request) -> a.findPwdByEmail(json));
		commands.put("FindPwdByMobile", (json, request) -> a.findPwdByMobile(json));
		commands.put("FindPwdVaildateSms", (json, request) -> a.findPwdValidateSms(json));
		commands.put("FindPwdReset", (json, request) -> a.findPwdReset(json));
		commands.put("ModifyPwd", (json, request) -> a.modifyPwd(json));
		commands.put("InitMemberTag", (json, request) -> a.initMemberTag(json));
		commands.put("MemberTagSave", (json, request) -> a.memberTagSave(json));
		commands.put("MemberTag", (json, request) -> a.memberTag(json));
		commands.put("MemberInfo", (json, request) -> a.memberInfo(json));
		commands.put("MemberInfoSave", (json, request) -> a.memberInfoSave(json));
		commands.put("MemberFaceSave", (json, request) -> a.memberFaceSave(json));
		commands.put("InitGroupTag", (json, request) -> a.initGroupTag(json));
		commands.put("ExpertList", (json, request) -> a.expertList(json));
		commands.put("ExpertListByTag", (json, request) -> a.expertListByTag(json));
		commands.put("ExpertApplyInit", (json, request) -> a.expertApplyInit(json));
		commands.put("ExpertApplySave", (json, request) -> a.expertApplySave(json, false));
		commands.put("ExpertModifyApplySave", (json, request) -> a.expertApplySave(json, true));
		commands.put("Attend", (json, request) -> a.attend(json));
		commands.put("AttendList", (json, request) -> a.attendList(json));
		commands.put("InitAttend", (json, request) -> a.initAttend(json));
		commands.put("AddMessage", (json, request) -> a.addMessage(json));
		commands.put("MessageDetail", (json, request) -> a.messageDetail(json));
		commands.put("DelMessage", (json, request) -> a.delMessage(json));
		commands.put("MyMessageList", (json, request) -> a.myMessageList(json));
		commands.put("MessageCount", (json, request) -> a.messageCount(json));
		commands.put("AddNsuggesion", (json, request) -> a.addSuggestion(json));
		commands.put("searchCommand", (json, request) -> a.search(json));
		commands.put("CheckVersion", (json, request) -> a.checkVersion(json));
		LiveCommands.register(commands, store);
		OrderCommands.register(commands, store);
	}

	// Accounts

	private JSONObject login(JSONObject json) throws JSONException {
		String name = text(json, "UserName");
		String password = json.optString("Password");
		if (name.isEmpty() || password.isEmpty()) {
			return Store.fail("用户名和密码不能为空");
		}
		JSONObject m = store.find(MEMBER, "UserName", name);
		if (m == null) {
			m = store.find(MEMBER, "Mobile", name);
		}
		if (m == null) {
			m = store.find(MEMBER, "Email", name);
		}
		if (m == null || !password.equals(m.optString("Password"))) {
			return Store.fail("用户名或密码错误");
		}
		String id = m.getString("id");
		JSONObject reply = Store.ok();
		reply.put("_FENVOZA_MESSAGE", "登录成功");
		reply.put("UID", id);
		reply.put("UserName", m.optString("UserName"));
		reply.put("RealName", m.optString("RealName"));
		reply.put("Email", m.optString("Email"));
		reply.put("Mobile", m.optString("Mobile"));
		reply.put("Head", head(m));
		reply.put("IsExpert", isExpert(m) ? "true" : "false");
		reply.put("ArticleCount", String.valueOf(store.count(ARTICLE, r -> id.equals(r.optString("MemberID")) && !isDraft(r))));
		reply.put("ArticleDraftCount", String.valueOf(store.count(ARTICLE, r -> id.equals(r.optString("MemberID")) && isDraft(r))));
		reply.put("FavoritesCount", String.valueOf(favoriteCount(id)));
		return reply;
	}

	private JSONObject register(JSONObject json) throws JSONException {
		String name = text(json, "UserName");
		String password = json.optString("Password");
		String email = text(json, "Email");
		if (name.isEmpty() || password.isEmpty()) {
			return Store.fail("用户名和密码不能为空");
		}
		if (nameTaken(name)) {
			return Store.fail("用户名已存在");
		}
		if (!email.isEmpty() && store.find(MEMBER, "Email", email) != null) {
			return Store.fail("该邮箱已被注册");
		}
		newMember(name, password, email, text(json, "Mobile"));
		return message(Store.ok(), "注册成功");
	}

	/** Without Type it "sends" a code to the number; with Type "Register" it checks the code and registers. */
	private JSONObject phoneRegister(JSONObject json) throws JSONException {
		String mobile = text(json, "PhoneNum");
		if (mobile.isEmpty()) {
			return Store.fail("手机号不能为空");
		}
		if (nameTaken(mobile)) {
			return Store.fail("该手机号已注册");
		}
		if (!"Register".equals(json.optString("Type"))) {
			sendCode(mobile, "Register");
			return message(Store.ok(), "验证码已发送");
		}
		String password = json.optString("PassWord");
		if (password.isEmpty()) {
			return Store.fail("密码不能为空");
		}
		if (!useCode(mobile, "Register", text(json, "Code"))) {
			return Store.fail("验证码错误");
		}
		newMember(mobile, password, "", mobile);
		return message(Store.ok(), "注册成功");
	}

	private JSONObject socialLogin(JSONObject json) throws JSONException {
		String plat = text(json, "PlatCode");
		String platUid = text(json, "PlatUID");
		if (plat.isEmpty() || platUid.isEmpty()) {
			return Store.fail("授权信息有误");
		}
		JSONObject m = null;
		for (JSONObject row : store.table(MEMBER)) {
			if (plat.equals(row.optString("PlatCode")) && platUid.equals(row.optString("PlatUID"))) {
				m = row;
			}
		}
		if (m == null) {
			String name = plat.toLowerCase(Locale.ROOT) + "_" + platUid;
			m = newMember(nameTaken(name) ? name + "_" + store.newId() : name, "", "", "");
			m.put("PlatCode", plat);
			m.put("PlatUID", platUid);
		}
		JSONObject reply = message(Store.ok(), "登录成功");
		reply.put("ID", m.getString("id"));
		reply.put("UserName", m.optString("UserName"));
		reply.put("Head", head(m));
		return reply;
	}

	private JSONObject findPwdByEmail(JSONObject json) throws JSONException {
		String email = text(json, "email");
		if (email.isEmpty()) {
			return Store.fail("邮箱不能为空");
		}
		JSONObject m = store.find(MEMBER, "Email", email);
		if (m == null) {
			return Store.fail("该邮箱未注册");
		}
		// The mail itself is not sent: the reset link's token is kept for a test to read.
		JSONObject row = new JSONObject();
		row.put("Email", email);
		row.put("MemberID", m.getString("id"));
		row.put("Token", token());
		row.put("AddTime", now());
		store.insert(EMAIL_RESET, row);
		return message(Store.ok(), "邮箱验证发送成功，请注意查收！");
	}

	private JSONObject findPwdByMobile(JSONObject json) throws JSONException {
		String mobile = text(json, "mobile");
		if (mobile.isEmpty()) {
			return Store.fail("手机号不能为空");
		}
		if (store.find(MEMBER, "Mobile", mobile) == null) {
			return Store.fail("该手机号未注册");
		}
		sendCode(mobile, "FindPwd");
		return message(Store.ok(), "短信发送成功，请注意查收！");
	}

	private JSONObject findPwdValidateSms(JSONObject json) throws JSONException {
		String mobile = text(json, "mobile");
		if (store.find(MEMBER, "Mobile", mobile) == null) {
			return Store.fail("该手机号未注册");
		}
		if (!useCode(mobile, "FindPwd", text(json, "Code"))) {
			return Store.fail("验证码错误");
		}
		JSONObject ticket = new JSONObject();
		ticket.put("Mobile", mobile);
		ticket.put("Ticket", token());
		store.insert(PWD_TICKET, ticket);
		JSONObject reply = Store.ok();
		reply.put("Ticket", ticket.getString("Ticket"));
		return reply;
	}

	private JSONObject findPwdReset(JSONObject json) throws JSONException {
		String password = json.optString("PassWord");
		String mobile = text(json, "Mobile");
		String ticket = text(json, "Ticket");
		if (password.isEmpty()) {
			return Store.fail("密码不能为空");
		}
		if (!password.equals(json.optString("PassWordAgen"))) {
			return Store.fail("两次输入的密码不一致");
		}
		JSONObject row = null;
		for (JSONObject t : store.table(PWD_TICKET)) {
			if (mobile.equals(t.optString("Mobile")) && ticket.equals(t.optString("Ticket"))) {
				row = t;
			}
		}
		JSONObject m = store.find(MEMBER, "Mobile", mobile);
		if (row == null || ticket.isEmpty() || m == null) {
			return Store.fail("操作失败:票据校验失败！");
		}
		store.table(PWD_TICKET).remove(row);
		m.put("Password", password);
		return message(Store.ok(), "密码重置成功！");
	}

	private JSONObject modifyPwd(JSONObject json) throws JSONException {
		JSONObject m = store.member(text(json, "user_name"));
		if (m == null) {
			return Store.fail("用户不存在");
		}
		String password = json.optString("new_password");
		if ("Y".equals(json.optString("isNeedOldPass")) && !m.optString("Password").equals(json.optString("old_password"))) {
			return Store.fail("密码修改失败,原密码不正确！");
		}
		if (password.isEmpty()) {
			return Store.fail("新密码不能为空");
		}
		if (!password.equals(json.optString("confirm_password"))) {
			return Store.fail("两次输入的密码不一致");
		}
		m.put("Password", password);
		return message(Store.ok(), "密码修改成功!");
	}

	// Tags and profile

	private JSONObject initMemberTag(JSONObject json) throws JSONException {
		JSONObject m = store.member(text(json, "MemberID"));
		JSONObject data = new JSONObject();
		data.put("HasChoice", groups(store, m == null ? Collections.<String>emptyList() : ids(m.optString("Tags")), false));
		data.put("AllTags", groups(store, null, false));
		JSONObject reply = Store.ok();
		reply.put("Data", data);
		return reply;
	}

	private JSONObject memberTagSave(JSONObject json) throws JSONException {
		JSONObject m = store.member(first(text(json, "UserID"), text(json, "UserName")));
		if (m == null) {
			return Store.fail("用户不存在");
		}
		List<String> groups = existing(TAG_GROUP, ids(json.optString("TagGroupIDs")));
		if (groups.isEmpty()) {
			return Store.fail("请选择标签");
		}
		m.put("Tags", String.join(",", groups));
		return message(Store.ok(), "保存成功");
	}

	/** The member's tag groups (all groups when none is chosen) with their tags as children. */
	private JSONObject memberTag(JSONObject json) throws JSONException {
		JSONObject m = store.member(text(json, "UserName"));
		List<String> chosen = m == null ? Collections.<String>emptyList() : ids(m.optString("Tags"));
		JSONObject reply = Store.ok();
		reply.put("Data", groups(store, chosen.isEmpty() ? null : chosen, true));
		return reply;
	}

	private JSONObject memberInfoSave(JSONObject json) throws JSONException {
		JSONObject m = store.member(text(json, "UserID"));
		if (m == null) {
			return Store.fail("用户不存在");
		}
		boolean changed = false;
		if (json.has("TagGroupIDs")) {
			List<String> groups = existing(TAG_GROUP, ids(json.optString("TagGroupIDs")));
			if (groups.isEmpty()) {
				return Store.fail("标签不能为空");
			}
			m.put("Tags", String.join(",", groups));
			changed = true;
		}
		if (json.has("Sex")) {
			String sex = text(json, "Sex");
			if (!"1".equals(sex) && !"0".equals(sex)) {
				return Store.fail("性别有误");
			}
			m.put("Sex", sex);
			changed = true;
		}
		if (json.has("Info")) {
			m.put("Introduce", text(json, "Info"));
			changed = true;
		}
		if (json.has("Name")) {
			String name = text(json, "Name");
			if (name.isEmpty()) {
				return Store.fail("姓名不能为空");
			}
			m.put("RealName", name);
			changed = true;
		}
		if (!changed) {
			return Store.fail("没有要修改的内容");
		}
		return message(Store.ok(), "修改成功");
	}

	private JSONObject memberFaceSave(JSONObject json) throws JSONException {
		JSONObject m = store.member(text(json, "MemberID"));
		if (m == null) {
			return Store.fail("用户不存在");
		}
		byte[] image = base64(json.optString("Cover"));
		if (image == null) {
			return Store.fail("头像上传失败");
		}
		m.put("Head", store.saveFileUrl("head" + m.getString("id") + "." + first(text(json, "End"), "png"), image));
		JSONObject reply = message(Store.ok(), "头像上传成功");
		reply.put("Head", m.getString("Head"));
		return reply;
	}

	private JSONObject memberInfo(JSONObject json) throws JSONException {
		JSONObject m = json.has("MemberID") ? store.member(text(json, "MemberID")) : store.member(text(json, "UserName"));
		if (m == null) {
			return Store.fail("用户不存在");
		}
		String id = m.getString("id");
		JSONObject reply = Store.ok();
		reply.put("ID", id);
		reply.put("NAME", m.optString("UserName"));
		reply.put("USERNAME", displayName(m));
		reply.put("EMAIL", m.optString("Email"));
		reply.put("MOBILE", m.optString("Mobile"));
		reply.put("HEAD", head(m));
		reply.put("SEX", first(m.optString("Sex"), "1"));
		reply.put("INFO", m.optString("Introduce"));
		reply.put("USERTYPE", isExpert(m) ? "ZJ" : "PT");
		reply.put("MSGCOUNT", String.valueOf(unreadCount(id)));
		reply.put("FANSCOUNT", String.valueOf(store.count(ATTEND, r -> id.equals(r.optString("ToMemberID")))));
		reply.put("ATTENDCOUNT", String.valueOf(store.count(ATTEND, r -> id.equals(r.optString("MemberID")))));
		reply.put("FAVCOUNT", String.valueOf(favoriteCount(id)));
		reply.put("IsSpeaker", store.find(LiveCommands.LIVE, "SpeakerID", id) != null ? "1" : "0");
		JSONObject apply = store.find(EXPERT_APPLY, "MemberID", id);
		reply.put("ExpertApplyStatus", apply == null ? "0" : apply.optString("Status"));
		JSONArray tags = new JSONArray();
		for (JSONObject g : rows(TAG_GROUP, ids(m.optString("Tags")))) {
			tags.put(new JSONObject().put("id", g.optString("id")).put("tagname", g.optString("groupname")));
		}
		reply.put("TAGS", tags);
		JSONArray good = new JSONArray();
		for (JSONObject t : rows(TAG, ids(m.optString("GoodAt")))) {
			good.put(new JSONObject().put("id", t.optString("id")).put("tagname", t.optString("name")));
		}
		reply.put("GoodFields", good);
		return reply;
	}

	private JSONObject initGroupTag(JSONObject json) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("GroupTagS", groups(store, null, false));
		JSONObject reply = Store.ok();
		reply.put("Data", data);
		return reply;
	}

	// Experts

	private List<JSONObject> experts() {
		List<JSONObject> rows = store.select(MEMBER, AccountCommands::isExpert);
		List<JSONObject> hot = new ArrayList<>();
		for (JSONObject m : rows) {
			if ("1".equals(m.optString("IsHot"))) {
				hot.add(m);
			}
		}
		rows.removeAll(hot);
		hot.addAll(rows);
		return hot;
	}

	private JSONObject expertList(JSONObject json) throws JSONException {
		String viewer = text(json, "MemberID");
		String group = text(json, "GroupID");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject m : experts()) {
			if (group.isEmpty() || inGroup(m, group)) {
				rows.add(m);
			}
		}
		List<JSONObject> page = Store.page(rows, json);
		if (page.isEmpty()) {
			return Store.fail(NO_DATA);
		}
		JSONArray data = new JSONArray();
		for (JSONObject m : page) {
			String id = m.getString("id");
			JSONObject item = new JSONObject();
			item.put("id", id);
			item.put("name", displayName(m));
			item.put("username", m.optString("UserName"));
			item.put("head", head(m));
			item.put("ishot", first(m.optString("IsHot"), "0"));
			item.put("proftypes", m.optString("ProfTypes"));
			item.put("answer", String.valueOf(store.count(ANSWER, r -> id.equals(r.optString("MemberID")))));
			item.put("blog", String.valueOf(store.count(ARTICLE, r -> id.equals(r.optString("MemberID")) && ContentCommands.isPublic(r))));
			item.put("couse", String.valueOf(store.count(COURSE, r -> id.equals(r.optString("ExpertID")) && "1".equals(r.optString("State")))));
			item.put("friendcount", String.valueOf(store.count(ATTEND, r -> id.equals(r.optString("ToMemberID")))));
			item.put("hasattend", attends(store, viewer, id) ? "1" : "0");
			data.put(item);
		}
		return list(data, rows.size());
	}

	private JSONObject expertListByTag(JSONObject json) throws JSONException {
		List<String> tags = ids(json.optString("TagID"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject m : experts()) {
			if (tags.isEmpty() || !Collections.disjoint(tags, ids(m.optString("GoodAt")))) {
				rows.add(m);
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject m : Store.page(rows, json)) {
			JSONObject item = new JSONObject();
			item.put("id", m.getString("id"));
			item.put("username", m.optString("UserName"));
			item.put("name", displayName(m));
			item.put("head", head(m));
			item.put("proftypes", m.optString("ProfTypes"));
			item.put("ishot", first(m.optString("IsHot"), "0"));
			item.put("institution", m.optString("Institution"));
			item.put("graduated", m.optString("Graduated"));
			item.put("workspace", m.optString("WorkSpace"));
			item.put("prize", m.optString("Prize"));
			item.put("info", m.optString("Introduce"));
			data.put(item);
		}
		return list(data, rows.size());
	}

	private JSONObject expertApplyInit(JSONObject json) throws JSONException {
		JSONObject m = store.member(text(json, "MemberID"));
		if (m == null) {
			return Store.fail("请先登录");
		}
		JSONObject apply = store.find(EXPERT_APPLY, "MemberID", m.getString("id"));
		JSONObject reply = Store.ok();
		JSONArray all = new JSONArray();
		for (JSONObject t : store.table(TAG)) {
			all.put(new JSONObject().put("id", t.optString("id")).put("name", t.optString("name")));
		}
		reply.put("AllTags", all);
		JSONArray chosen = new JSONArray();
		for (String id : ids(apply != null ? apply.optString("ChoiceTags") : m.optString("GoodAt"))) {
			chosen.put(new JSONObject().put("id", id));
		}
		reply.put("ChoiceTags", chosen);
		reply.put("UserName", apply != null ? apply.optString("UserName") : displayName(m));
		reply.put("Email", apply != null ? apply.optString("Email") : m.optString("Email"));
		reply.put("TelePhone", apply != null ? apply.optString("TelePhone") : m.optString("Mobile"));
		reply.put("Institution", apply != null ? apply.optString("Institution") : m.optString("Institution"));
		if (apply != null) {
			reply.put("prop3", apply.optString("Prop3"));
			reply.put("prop4", apply.optString("Prop4"));
		}
		reply.put("Coverthumb", apply != null ? apply.optString("Cover") : NO_IMAGE);
		reply.put("Status", apply != null ? apply.optString("Status") : "0");
		return reply;
	}

	/** Keeps the application as Status "1" (under review); the stand-in never reviews it itself. */
	private JSONObject expertApplySave(JSONObject json, boolean modify) throws JSONException {
		JSONObject m = store.member(text(json, "MemberID"));
		if (m == null) {
			return Store.fail("请先登录");
		}
		String id = m.getString("id");
		JSONObject apply = store.find(EXPERT_APPLY, "MemberID", id);
		if (modify && apply == null) {
			return Store.fail("没有可修改的认证申请");
		}
		if (!modify && isExpert(m)) {
			return Store.fail("您已是认证专家");
		}
		if (!modify && apply != null && "1".equals(apply.optString("Status"))) {
			return Store.fail("您的认证申请正在审核中");
		}
		for (String field : Arrays.asList("UserName", "TelePhone", "Email", "Prop4", "Prop3", "Cover")) {
			if (text(json, field).isEmpty()) {
				return Store.fail("请填写完整的认证信息");
			}
		}
		List<String> tags = existing(TAG, ids(json.optString("ChoiceTags")));
		if (tags.isEmpty()) {
			return Store.fail("擅长领域不能为空");
		}
		String cover = text(json, "Cover");
		if (NO_IMAGE.equals(cover)) {
			// the placeholder ExpertApplyInit hands out before any certificate was uploaded
			return Store.fail("证件不能为空");
		}
		if (!"Url".equals(json.optString("Type"))) {
			byte[] image = base64(cover);
			if (image == null) {
				return Store.fail("证件图片有误");
			}
			cover = store.saveFileUrl("cert" + id + "." + first(text(json, "End"), "png"), image);
		}
		if (apply == null) {
			apply = store.insert(EXPERT_APPLY, new JSONObject().put("MemberID", id));
		}
		for (String field : Arrays.asList("UserName", "Email", "TelePhone", "Institution", "Prop3", "Prop4")) {
			apply.put(field, text(json, field));
		}
		apply.put("Cover", cover);
		apply.put("ChoiceTags", String.join(",", tags));
		apply.put("Status", "1");
		apply.put("AddTime", now());
		return message(Store.ok(), "您的申请提交成功，请等待审核");
	}

	// Attends

	private JSONObject attend(JSONObject json) throws JSONException {
		JSONObject from = store.member(text(json, "UserName"));
		if (from == null) {
			return Store.fail("请先登录");
		}
		JSONObject to = store.member(text(json, "MsgToName"));
		if (to == null) {
			return Store.fail("关注的用户不存在");
		}
		String fromId = from.getString("id");
		String toId = to.getString("id");
		if (fromId.equals(toId)) {
			return Store.fail("不能关注自己");
		}
		List<JSONObject> rows = store.select(ATTEND, r -> fromId.equals(r.optString("MemberID")) && toId.equals(r.optString("ToMemberID")));
		if ("Attend".equals(text(json, "OperType"))) {
			if (rows.isEmpty()) {
				store.insert(ATTEND, new JSONObject().put("MemberID", fromId).put("ToMemberID", toId).put("AddTime", now()));
			}
			return message(Store.ok(), "关注成功");
		}
		if (!"UnAttend".equals(json.optString("OperType"))) {
			return Store.fail("未知的操作类型");
		}
		store.table(ATTEND).removeAll(rows);
		return message(Store.ok(), "取消关注成功");
	}

	/** View "MyAttend": whom the member follows; "MyFans": who follows the member. */
	private JSONObject attendList(JSONObject json) throws JSONException {
		String id = first(text(json, "UserID"), text(json, "FmID"));
		JSONObject me = store.member(id);
		if (me == null) {
			return Store.fail("请先登录");
		}
		boolean fans = "MyFans".equals(text(json, "View"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : store.table(ATTEND)) {
			if (id.equals(a.optString(fans ? "ToMemberID" : "MemberID"))) {
				JSONObject other = store.member(a.optString(fans ? "MemberID" : "ToMemberID"));
				if (other != null) {
					rows.add(other);
				}
			}
		}
		Collections.reverse(rows);
		JSONArray data = new JSONArray();
		for (JSONObject other : Store.page(rows, json)) {
			String otherId = other.getString("id");
			JSONObject item = new JSONObject();
			item.put("memberid", otherId);
			item.put("fusername", other.optString("UserName"));
			item.put("name", displayName(other));
			item.put("memberhead", head(other));
			item.put("usertype", isExpert(other) ? "ZJ" : "PT");
			item.put("info", other.optString("Introduce"));
			item.put("type", attends(store, id, otherId) ? "1" : "0");
			item.put("fmid", id);
			item.put("fmhead", head(me));
			data.put(item);
		}
		return list(data, rows.size());
	}

	/** Result "true"/"false" whether ID follows MemberID, "self" for one's own page. */
	private JSONObject initAttend(JSONObject json) throws JSONException {
		String id = text(json, "ID");
		String target = text(json, "MemberID");
		if (store.member(target) == null) {
			return Store.fail("用户不存在");
		}
		String result = id.equals(target) ? "self" : attends(store, id, target) ? "true" : "false";
		JSONObject reply = Store.ok();
		reply.put("Data", new JSONObject().put("Result", result));
		return reply;
	}

	// Messages

	/** Adds a message for the member (also for other command classes' notices); returns the row. */
	static JSONObject message(Store store, String toId, String fromId, String stats, String resId, String subject,
			String text) throws JSONException {
		JSONObject row = new JSONObject();
		row.put("MemberID", toId);
		row.put("FromID", fromId);
		row.put("Stats", stats);
		row.put("ResID", resId);
		row.put("Subject", subject);
		row.put("Message", text);
		row.put("MsgTitle", "<p>" + subject + "</p>");
		row.put("IsNew", "0");
		row.put("AddTime", now());
		return store.insert(MESSAGE, row);
	}

	private JSONObject addMessage(JSONObject json) throws JSONException {
		JSONObject from = store.member(text(json, "Userid"));
		if (from == null) {
			return Store.fail("请先登录");
		}
		JSONObject to = store.member(text(json, "MsgToid"));
		if (to == null) {
			return Store.fail("收信人不存在");
		}
		String text = text(json, "Message");
		if (text.isEmpty()) {
			return Store.fail("请输入消息");
		}
		message(store, to.getString("id"), from.getString("id"), "Msg", from.getString("id"),
				displayName(from) + " 给您发来一条私信", text);
		return message(Store.ok(), "发送成功");
	}

	private JSONObject messageItem(JSONObject row) throws JSONException {
		JSONObject from = store.member(row.optString("FromID"));
		JSONObject item = new JSONObject();
		item.put("id", row.optString("id"));
		item.put("subject", row.optString("Subject"));
		item.put("message", row.optString("Message"));
		item.put("msgcontent", row.optString("Message"));
		item.put("msgtitle", row.optString("MsgTitle"));
		item.put("new", row.optString("IsNew"));
		item.put("stats", row.optString("Stats"));
		item.put("resid", row.optString("ResID"));
		item.put("msgfromid", row.optString("FromID"));
		item.put("msgfromname", from == null ? "系统消息" : displayName(from));
		item.put("addtime", row.optString("AddTime"));
		return item;
	}

	private JSONObject messageDetail(JSONObject json) throws JSONException {
		JSONObject row = store.find(MESSAGE, "id", text(json, "MsgID"));
		if (row == null) {
			return Store.fail("消息不存在");
		}
		row.put("IsNew", "1");
		JSONObject reply = Store.ok();
		reply.put("Data", messageItem(row));
		return reply;
	}

	private JSONObject delMessage(JSONObject json) throws JSONException {
		JSONObject row = store.find(MESSAGE, "id", text(json, "MesID"));
		if (row == null) {
			return Store.fail("消息不存在");
		}
		store.table(MESSAGE).remove(row);
		return message(Store.ok(), "删除成功");
	}

	private JSONObject myMessageList(JSONObject json) throws JSONException {
		JSONObject m = store.member(text(json, "UserName"));
		if (m == null) {
			return Store.fail("请先登录");
		}
		String id = m.getString("id");
		List<JSONObject> rows = store.select(MESSAGE, r -> id.equals(r.optString("MemberID")));
		Collections.reverse(rows);
		return list(rows, json, this::messageItem);
	}

	private JSONObject messageCount(JSONObject json) throws JSONException {
		JSONObject m = store.member(text(json, "UserName"));
		JSONObject reply = Store.ok();
		reply.put("MessageCount", String.valueOf(m == null ? 0 : unreadCount(m.getString("id"))));
		return reply;
	}

	// Feedback, search, version

	private JSONObject addSuggestion(JSONObject json) throws JSONException {
		String title = decode(text(json, "Title"));
		String content = decode(text(json, "Content"));
		if (title.isEmpty() || content.isEmpty()) {
			return Store.fail("标题和内容不能为空");
		}
		String picture = "";
		if (!text(json, "PicUrl").isEmpty()) {
			byte[] image = base64(json.optString("PicUrl"));
			if (image == null) {
				return Store.fail("图片有误");
			}
			picture = store.saveFileUrl("feedback." + first(text(json, "End"), "jpg"), image);
		}
		JSONObject row = new JSONObject();
		row.put("Title", title);
		row.put("Content", content);
		row.put("Email", text(json, "Email"));
		row.put("TelNum", text(json, "TelNum"));
		row.put("Name", decode(text(json, "Name")));
		row.put("MemberID", text(json, "MemberID"));
		row.put("PicUrl", picture);
		row.put("AddTime", now());
		store.insert(FEEDBACK, row);
		return message(Store.ok(), "提交成功，感谢您的反馈");
	}

	/** Finds the keyword in the stored articles, courses, questions, circles and experts (Type narrows it, "" for all). */
	private JSONObject search(JSONObject json) throws JSONException {
		String key = decode(text(json, "SearchKey"));
		if (key.isEmpty()) {
			return Store.fail("检索词不能为空");
		}
		// Without a Type (the older search screen, which opens every hit as an article) only articles.
		String type = json.has("Type") ? text(json, "Type") : "Article";
		String viewer = text(json, "MemberId");
		List<JSONObject> rows = new ArrayList<>();
		if (type.isEmpty() || "Article".equals(type)) {
			for (JSONObject a : store.table(ARTICLE)) {
				if (ContentCommands.isPublic(a) && contains(key, a, "Subject", "Introduction", "Message")) {
					rows.add(articleItem(a));
				}
			}
		}
		if (type.isEmpty() || "Yarticle".equals(type)) {
			// A request is shown as the article written for it, once it is published; "" lists each article once.
			for (JSONObject y : store.table(ContentCommands.YARTICLE)) {
				String id = y.optString("ArticleID");
				JSONObject a = store.find(ARTICLE, "id", id);
				boolean listed = rows.stream().anyMatch(r -> "Article".equals(r.optString("type")) && id.equals(r.optString("id")));
				if (a != null && !listed && ContentCommands.isPublished(a)
						&& (contains(key, y, "Subject", "Introduction", "Message") || contains(key, a, "Subject", "Introduction", "Message"))) {
					rows.add(articleItem(a));
				}
			}
		}
		if (type.isEmpty() || "Course".equals(type)) {
			for (JSONObject c : store.table(COURSE)) {
				if ("1".equals(c.optString("State")) && !"1".equals(c.optString("Incre")) && contains(key, c, "Subject", "Introduction")) {
					rows.add(searchItem("Course", c.optString("id"), c.optString("Subject"), c.optString("Introduction"),
							c.optString("Cover"), store.tagNames(c.optString("Tags")), store.member(c.optString("ExpertID")), c.optString("AddTime")));
				}
			}
		}
		if (type.isEmpty() || "Question".equals(type)) {
			for (JSONObject q : store.table(QUESTION)) {
				if (q.optString("BookID").isEmpty() && contains(key, q, "Description", "Supplement")) {
					rows.add(searchItem("Question", q.optString("id"), q.optString("Description"), q.optString("Supplement"),
							"", store.tagNames(q.optString("Tags")), store.member(q.optString("MemberID")), q.optString("AddTime")));
				}
			}
		}
		if (type.isEmpty() || "Program".equals(type)) {
			for (JSONObject p : store.table(LiveCommands.PROGRAM)) {
				if (contains(key, p, "name", "summary", "info")) {
					rows.add(searchItem("Program", p.optString("id"), p.optString("name"), p.optString("summary"),
							p.optString("logopath"), store.tagNames(p.optString("TagID")), null, p.optString("addtime")));
				}
			}
		}
		if (type.isEmpty() || "Expert".equals(type)) {
			for (JSONObject m : experts()) {
				if (contains(key, m, "UserName", "RealName", "ProfTypes", "Institution", "Introduce")) {
					JSONObject item = searchItem("Expert", m.getString("id"), displayName(m), m.optString("Introduce"),
							"", store.tagNames(m.optString("GoodAt")), m, m.optString("AddTime"));
					item.put("username", m.optString("UserName"));
					item.put("isattend", attends(store, viewer, m.getString("id")) ? "1" : "0");
					rows.add(item);
				}
			}
		}
		return list(new JSONArray(Store.page(rows, json)), rows.size());
	}

	private JSONObject articleItem(JSONObject a) throws JSONException {
		return searchItem("Article", a.optString("id"), a.optString("Subject"), a.optString("Introduction"),
				a.optString("Cover"), store.tagNames(a.optString("Tags")), store.member(a.optString("MemberID")), a.optString("AddTime"));
	}

	private JSONObject searchItem(String type, String id, String subject, String introduction, String cover, String tags,
			JSONObject author, String addTime) throws JSONException {
		JSONObject item = new JSONObject();
		item.put("id", id);
		item.put("index_id", type + "_" + id);
		item.put("_score", "1");
		item.put("type", type);
		item.put("subject", subject);
		item.put("introduction", introduction);
		item.put("coverthumb", cover == null ? "" : cover);
		item.put("tags", tags);
		item.put("state", "1");
		item.put("addtime", addTime);
		String name = author == null ? "" : displayName(author);
		item.put("authorid", author == null ? "" : author.optString("id"));
		item.put("authorrealname", name);
		item.put("realname", name);
		item.put("expertid", author == null ? "" : author.optString("id"));
		item.put("expertrealname", name);
		item.put("head", author == null ? "" : head(author));
		item.put("institution", author == null ? "" : author.optString("Institution"));
		item.put("info", author == null ? "" : author.optString("Introduce"));
		item.put("isattend", "0");
		return item;
	}

	private JSONObject checkVersion(JSONObject json) throws JSONException {
		String platform = first(text(json, "Platform"), "Android");
		JSONObject latest = null;
		for (JSONObject v : store.table(APP_VERSION)) {
			if (platform.equalsIgnoreCase(v.optString("Platform"))
					&& (latest == null || v.optInt("VersionCode") > latest.optInt("VersionCode"))) {
				latest = v;
			}
		}
		if (latest == null) {
			return Store.fail("没有版本信息");
		}
		JSONObject reply = Store.ok();
		reply.put("VersionCode", latest.optInt("VersionCode"));
		reply.put("VersionName", latest.optString("VersionName"));
		reply.put("UpdateLog", latest.optString("UpdateLog"));
		reply.put("DownloadURL", latest.optString("DownloadURL"));
		return reply;
	}

	// Helpers (also for the other command classes)

	/** The real name, else the user name; "" for no member. */
	static String displayName(JSONObject m) {
		if (m == null) {
			return "";
		}
		String name = m.optString("RealName");
		return name.isEmpty() ? m.optString("UserName") : name;
	}

	/** The head image URL; NO_IMAGE for no member or none set. */
	static String head(JSONObject m) {
		return m == null ? NO_IMAGE : first(m.optString("Head"), NO_IMAGE);
	}

	static boolean isExpert(JSONObject m) {
		return "true".equals(m.optString("IsExpert"));
	}

	static boolean attends(Store store, String fromId, String toId) {
		for (JSONObject a : store.table(ATTEND)) {
			if (a.optString("MemberID").equals(fromId) && a.optString("ToMemberID").equals(toId)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject newMember(String userName, String password, String email, String mobile) throws JSONException {
		JSONObject m = new JSONObject();
		m.put("UserName", userName);
		m.put("Password", password);
		m.put("RealName", "");
		m.put("Email", email);
		m.put("Mobile", mobile);
		m.put("Head", NO_IMAGE);
		m.put("IsExpert", "false");
		m.put("Sex", "1");
		m.put("Introduce", "");
		m.put("Tags", "");
		m.put("GoodAt", "");
		m.put("AddTime", now());
		return store.insert(MEMBER, m);
	}

	private boolean nameTaken(String name) {
		return store.find(MEMBER, "UserName", name) != null || store.find(MEMBER, "Mobile", name) != null;
	}

	/** "Sends" a new random code to the mobile: a test reads the last SmsCode row of the mobile. */
	private void sendCode(String mobile, String type) throws JSONException {
		JSONObject row = new JSONObject();
		row.put("Mobile", mobile);
		row.put("Code", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
		row.put("Type", type);
		row.put("Used", "0");
		row.put("AddTime", now());
		store.insert(SMS_CODE, row);
	}

	/** True (and the code used up) when the code is the last one sent to the mobile for that use. */
	private boolean useCode(String mobile, String type, String code) throws JSONException {
		JSONObject last = null;
		for (JSONObject row : store.table(SMS_CODE)) {
			if (mobile.equals(row.optString("Mobile")) && type.equals(row.optString("Type"))) {
				last = row;
			}
		}
		if (last == null || code.isEmpty() || "1".equals(last.optString("Used")) || !code.equals(last.optString("Code"))) {
			return false;
		}
		last.put("Used", "1");
		return true;
	}

	private int unreadCount(String id) {
		return store.count(MESSAGE, r -> id.equals(r.optString("MemberID")) && !"1".equals(r.optString("IsNew")));
	}

	private int favoriteCount(String id) {
		return store.count(FAVORITE, r -> id.equals(r.optString("MemberID")));
	}

	static boolean isDraft(JSONObject article) {
		return "1".equals(article.optString("IsDraft"));
	}

	private boolean inGroup(JSONObject m, String group) {
		if (ids(m.optString("Tags")).contains(group)) {
			return true;
		}
		for (JSONObject t : rows(TAG, ids(m.optString("GoodAt")))) {
			if (group.equals(t.optString("groupid"))) {
				return true;
			}
		}
		return false;
	}

	/** The tag groups (all when ids is null) as {id, groupname}, with their tags as children if asked. */
	static JSONArray groups(Store store, List<String> ids, boolean children) throws JSONException {
		JSONArray groups = new JSONArray();
		for (JSONObject g : store.table(TAG_GROUP)) {
			String id = g.optString("id");
			if (ids != null && !ids.contains(id)) {
				continue;
			}
			JSONObject item = new JSONObject().put("id", id).put("groupname", g.optString("groupname"));
			if (children) {
				JSONArray tags = new JSONArray();
				for (JSONObject t : store.table(TAG)) {
					if (id.equals(t.optString("groupid"))) {
						tags.put(new JSONObject().put("id", t.optString("id")).put("tagname", t.optString("name"))
								.put("name", t.optString("name")).put("groupid", id));
					}
				}
				item.put("children", tags);
			}
			groups.put(item);
		}
		return groups;
	}

	private List<JSONObject> rows(String table, List<String> ids) {
		List<JSONObject> rows = new ArrayList<>();
		for (String id : ids) {
			JSONObject row = store.find(table, "id", id);
			if (row != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	private List<String> existing(String table, List<String> ids) {
		List<String> found = new ArrayList<>();
		for (JSONObject row : rows(table, ids)) {
			found.add(row.optString("id"));
		}
		return found;
	}

	/** The ids of a list separated by "," or ";", without blanks or repeats. */
	static List<String> ids(String list) {
		Set<String> ids = new LinkedHashSet<>();
		if (list != null) {
			for (String id : list.split("[,;]")) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
		}
		return new ArrayList<>(ids);
	}

	static boolean contains(String key, JSONObject row, String... columns) {
		for (String column : columns) {
			if (row.optString(column).contains(key)) {
				return true;
			}
		}
		return false;
	}

	/** An OK reply with the page as Data and the count of all matching rows as Totle. */
	static JSONObject list(JSONArray data, int total) throws JSONException {
		JSONObject reply = Store.ok();
		reply.put("Data", data);
		reply.put("Totle", total);
		return reply;
	}

	/** The item a list reply shows for a row. */
	interface Item {
		JSONObject of(JSONObject row) throws JSONException;
	}

	/** An OK reply with the page of the rows (as items) as Data and the count of all rows as Totle. */
	static JSONObject list(List<JSONObject> rows, JSONObject json, Item item) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject row : Store.page(rows, json)) {
			data.put(item.of(row));
		}
		return list(data, rows.size());
	}

	static JSONObject message(JSONObject reply, String message) throws JSONException {
		return reply.put("_FENVOZA_MESSAGE", message);
	}

	static String text(JSONObject json, String key) {
		return json.isNull(key) ? "" : json.optString(key).trim();
	}

	static String first(String value, String otherwise) {
		return value == null || value.isEmpty() ? otherwise : value;
	}

	/** Text the app URL-encodes before sending; text that is not encoded stays as it is. */
	static String decode(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8).trim();
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	/** The bytes of Base64 text (line breaks allowed), or null when there are none. */
	static byte[] base64(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			byte[] data = Base64.getMimeDecoder().decode(text.trim());
			return data.length == 0 ? null : data;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	static String token() {
		return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
	}

	static String now() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	/** The time now in the pattern (of SimpleDateFormat). */
	static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
	}
}
