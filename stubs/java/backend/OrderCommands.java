// Part of the backend stand-in: paid content (list, detail) and orders (payment methods,
// confirming, listing, cancelling, deleting, purchase records). An order stays unpaid: nothing
// here reports a payment as done.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class OrderCommands {

	/**
	 * From the seed: id, ResType, Title, Cover, AuthorID (a Member id), Price, DisPrice,
	 * PageViews, Introduction, PurchaseNotice, Message, TrySeeMessage, FreeSeeType ("1": no free
	 * look), FreeSeeMsg, Video/Audio/Image ("Y"/"N"), VideoURL, VideoTryURL, VideoCoverURL,
	 * VideoTime, AudioURL, AudioTryURL, AudioCoverURL, AudioTime, AddTime.
	 */
	static final String PAID_RESOURCE = "PaidResource";
	/** From the seed: key (payment code), value (its name). */
	static final String PAYMENT = "Payment";
	/**
	 * id, orderno, MemberID, status ("0" unpaid, "1" paid, "2" cancelled, "3" failed), resourceid,
	 * resourcetype, resourcename, resourcecover, resourceprice, money, authorname, payment,
	 * addtime, Deleted ("1" once the member deleted it).
	 */
	static final String ORDER = "Order";

	private final Store store;

	private OrderCommands(Store store) {
		this.store = store;
	}

	static void register(Map<String, MobileServer.Command> commands, Store store) {
		OrderCommands o = new OrderCommands(store);
		commands.put("resourceList", (json, request) -> o.resourceList(json));
		commands.put("resourceDetail", (json, request) -> o.resourceDetail(json));
		commands.put("paymentList", (json, request) -> o.paymentList());
		commands.put("confirmPayment", (json, request) -> o.confirmPayment(json));
		commands.put("orderList", (json, request) -> o.orderList(json));
		commands.put("orderCancel", (json, request) -> o.orderCancel(json));
		commands.put("orderDelete", (json, request) -> o.orderDelete(json));
		commands.put("purchaseRecord", (json, request) -> o.purchaseRecord(json));
	}

	// Paid content

	private String authorName(JSONObject resource) {
		return AccountCommands.displayName(store.member(resource.optString("AuthorID")));
	}

	private JSONObject resourceList(JSONObject json) throws JSONException {
		String type = AccountCommands.text(json, "ResourceType");
		String title = AccountCommands.decode(AccountCommands.text(json, "Title"));
		List<JSONObject> rows = store.select(PAID_RESOURCE, r -> (type.isEmpty() || type.equals(r.optString("ResType")))
				&& r.optString("Title").contains(title));
		JSONArray data = new JSONArray();
		for (JSONObject r : Store.page(rows, json)) {
			JSONObject item = new JSONObject();
			item.put("id", r.getString("id"));
			item.put("title", r.optString("Title"));
			item.put("cover", r.optString("Cover"));
			item.put("authorname", authorName(r));
			item.put("pageviews", String.valueOf(r.optInt("PageViews")));
			item.put("price", r.optString("Price"));
			item.put("disprice", r.optString("DisPrice"));
			data.put(item);
		}
		return AccountCommands.list(data, rows.size());
	}

	/** True when the member has paid for the resource, or the resource costs nothing. */
	private boolean bought(String memberId, JSONObject resource) {
		if (price(resource.optString("DisPrice")) == 0) {
			return true;
		}
		for (JSONObject o : store.table(ORDER)) {
			if (memberId.equals(o.optString("MemberID")) && resource.optString("id").equals(o.optString("resourceid"))
					&& "1".equals(o.optString("status"))) {
				return true;
			}
		}
		return false;
	}

	private static double price(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private JSONObject resourceDetail(JSONObject json) throws JSONException {
		JSONObject r = store.find(PAID_RESOURCE, "id", AccountCommands.text(json, "ID"));
		if (r == null) {
			return Store.fail("资源不存在");
		}
		String id = r.getString("id");
		String memberId = AccountCommands.text(json, "MemberID");
		r.put("PageViews", r.optInt("PageViews") + 1);
		JSONObject author = store.member(r.optString("AuthorID"));
		JSONObject reply = Store.ok();
		for (String field : new String[] {"Title", "Cover", "Price", "DisPrice", "Introduction", "PurchaseNotice",
				"FreeSeeType", "FreeSeeMsg", "VideoURL", "VideoTryURL", "VideoCoverURL", "VideoTime", "AudioURL",
				"AudioTryURL", "AudioCoverURL", "AudioTime", "AddTime"}) {
			reply.put(field, r.optString(field));
		}
		boolean bought = bought(memberId, r);
		// The full text only for those who bought it.
		reply.put("Message", bought ? r.optString("Message") : "");
		reply.put("TrySeeMessage", r.optString("TrySeeMessage"));
		reply.put("ID", id);
		reply.put("ResType", r.optString("ResType"));
		reply.put("PageViews", r.optInt("PageViews"));
		reply.put("HavePriv", bought ? "1" : "0");
		reply.put("IsNeed", price(r.optString("DisPrice")) > 0 ? "1" : "0");
		reply.put("AuthorID", author == null ? "" : author.getString("id"));
		reply.put("AuthorName", AccountCommands.displayName(author));
		reply.put("NickName", author == null ? "" : author.optString("UserName"));
		reply.put("FaceUrl", AccountCommands.head(author));
		reply.put("Info", author == null ? "" : author.optString("Introduce"));
		reply.put("Attention", author != null && AccountCommands.attends(store, memberId, author.getString("id")) ? "Y" : "N");
		reply.put("IsFav", store.select(AccountCommands.FAVORITE, f -> "Resource".equals(f.optString("Type"))
				&& id.equals(f.optString("SourceId")) && memberId.equals(f.optString("MemberID"))).isEmpty() ? "N" : "Y");
		reply.put("ComCount", String.valueOf(store.select(AccountCommands.COMMENT, c -> "Resource".equals(c.optString("ResType"))
				&& id.equals(c.optString("ResID"))).size()));
		reply.put("ResourceType", new JSONArray().put(new JSONObject().put("video", AccountCommands.first(r.optString("Video"), "N"))
				.put("audio", AccountCommands.first(r.optString("Audio"), "N")).put("image", AccountCommands.first(r.optString("Image"), "N"))));
		// Other resources of the same kind.
		JSONArray recommend = new JSONArray();
		for (JSONObject o : store.table(PAID_RESOURCE)) {
			if (!id.equals(o.optString("id")) && r.optString("ResType").equals(o.optString("ResType")) && recommend.length() < 4) {
				JSONObject by = store.member(o.optString("AuthorID"));
				JSONObject item = new JSONObject();
				item.put("recommendid", o.getString("id"));
				item.put("recommendtype", "resource");
				item.put("recommendtitle", o.optString("Title"));
				item.put("cover", o.optString("Cover"));
				item.put("coverthumb", o.optString("Cover"));
				item.put("price", o.optString("Price"));
				item.put("disprice", o.optString("DisPrice"));
				item.put("hitcount", String.valueOf(o.optInt("PageViews")));
				item.put("memberid", by == null ? "" : by.getString("id"));
				item.put("membername", AccountCommands.displayName(by));
				item.put("memberrealname", by == null ? "" : by.optString("RealName"));
				recommend.put(item);
			}
		}
		reply.put("RecommendDT", recommend);
		reply.put("RecommendTotal", recommend.length());
		return reply;
	}

	// Orders

	private JSONObject paymentList() throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject p : store.table(PAYMENT)) {
			data.put(new JSONObject().put("key", p.optString("key")).put("value", p.optString("value")));
		}
		return AccountCommands.list(data, data.length());
	}

	private JSONObject order(String memberId, String idOrNo) {
		for (JSONObject o : store.table(ORDER)) {
			if (memberId.equals(o.optString("MemberID")) && !idOrNo.isEmpty()
					&& (idOrNo.equals(o.optString("id")) || idOrNo.equals(o.optString("orderno")))) {
				return o;
			}
		}
		return null;
	}

	/**
	 * Makes (or takes up again) the member's unpaid order for the resource and answers what the
	 * payment SDKs are started with. The order stays unpaid ("0").
	 */
	private JSONObject confirmPayment(JSONObject json) throws JSONException {
		JSONObject m = store.member(AccountCommands.text(json, "UserId"));
		if (m == null) {
			return Store.fail("请先登录");
		}
		String memberId = m.getString("id");
		String payment = AccountCommands.text(json, "AppPaymentID");
		if (store.find(PAYMENT, "key", payment) == null) {
			return Store.fail("请选择支付方式");
		}
		JSONObject order = order(memberId, AccountCommands.text(json, "OrderID"));
		if (order != null && !"0".equals(order.optString("status"))) {
			return Store.fail("该订单不能支付");
		}
		if (order == null) {
			JSONObject r = store.find(PAID_RESOURCE, "id", AccountCommands.text(json, "ResourceId"));
			if (r == null) {
				return Store.fail("资源不存在");
			}
			if (bought(memberId, r)) {
				return Store.fail("您已购买过该资源");
			}
			for (JSONObject o : store.table(ORDER)) {
				if (memberId.equals(o.optString("MemberID")) && r.getString("id").equals(o.optString("resourceid"))
						&& "0".equals(o.optString("status")) && !"1".equals(o.optString("Deleted"))) {
					order = o;
				}
			}
			if (order == null) {
				order = new JSONObject();
				order.put("MemberID", memberId);
				order.put("status", "0");
				order.put("resourceid", r.getString("id"));
				order.put("resourcetype", AccountCommands.first(AccountCommands.text(json, "ResourceType"), r.optString("ResType")));
				order.put("resourcename", r.optString("Title"));
				order.put("resourcecover", r.optString("Cover"));
				order.put("resourceprice", r.optString("DisPrice"));
				order.put("money", r.optString("DisPrice"));
				order.put("authorname", authorName(r));
				order.put("addtime", AccountCommands.now());
				store.insert(ORDER, order);
				order.put("orderno", AccountCommands.now("yyyyMMddHHmmss") + order.getString("id"));
			}
		}
		order.put("payment", payment);
		JSONObject reply = item(order);
		reply.put("_FENVOZA_STATUS", "OK");
		reply.put("_FENVOZA_MESSAGE", "订单已提交，请支付");
		String no = order.getString("orderno");
		reply.put("OrderID", order.getString("id"));
		reply.put("paymessage", "out_trade_no=" + no + "&subject=" + order.optString("resourcename")
				+ "&total_amount=" + order.optString("money"));
		String nonce = AccountCommands.token();
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		reply.put("appid", "");
		reply.put("partnerid", "");
		reply.put("prepayid", "wx" + no);
		reply.put("noncestr", nonce);
		reply.put("timestamp", timestamp);
		reply.put("packages", "Sign=WXPay");
		reply.put("sign", md5("prepayid=wx" + no + "&noncestr=" + nonce + "&timestamp=" + timestamp));
		return reply;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject item(JSONObject order) throws JSONException {
		JSONObject item = new JSONObject();
		for (String field : new String[] {"id", "orderno", "status", "resourceid", "resourcetype", "resourcename",
				"resourcecover", "resourceprice", "money", "authorname", "addtime"}) {
			item.put(field, order.optString(field));
		}
		return item;
	}

	private List<JSONObject> orders(String memberId, String status) {
		List<JSONObject> rows = store.select(ORDER, o -> memberId.equals(o.optString("MemberID"))
				&& !"1".equals(o.optString("Deleted")) && (status.isEmpty() || status.equals(o.optString("status"))));
		Collections.reverse(rows);
		return rows;
	}

	private JSONObject orderList(JSONObject json) throws JSONException {
		String memberId = AccountCommands.text(json, "MemberID");
		if (store.member(memberId) == null) {
			return Store.fail("请先登录");
		}
		return AccountCommands.list(orders(memberId, AccountCommands.text(json, "Status")), json, this::item);
	}

	/** The member's order that OrderNo names (by id or number), unless deleted; null for none. */
	private JSONObject listedOrder(JSONObject json) {
		JSONObject order = order(AccountCommands.text(json, "MemberID"), AccountCommands.text(json, "OrderNo"));
		return order == null || "1".equals(order.optString("Deleted")) ? null : order;
	}

	private JSONObject orderCancel(JSONObject json) throws JSONException {
		JSONObject order = listedOrder(json);
		if (order == null) {
			return Store.fail("订单不存在");
		}
		if (!"0".equals(order.optString("status"))) {
			return Store.fail("只有待支付的订单可以取消");
		}
		order.put("status", "2");
		return AccountCommands.message(Store.ok(), "订单已取消");
	}

	/** Hides the order from the member's lists; what was paid stays bought. */
	private JSONObject orderDelete(JSONObject json) throws JSONException {
		JSONObject order = listedOrder(json);
		if (order == null) {
			return Store.fail("订单不存在");
		}
		order.put("Deleted", "1");
		return AccountCommands.message(Store.ok(), "订单已删除");
	}

	private JSONObject purchaseRecord(JSONObject json) throws JSONException {
		String memberId = AccountCommands.text(json, "MemberID");
		if (store.member(memberId) == null) {
			return Store.fail("请先登录");
		}
		String name = AccountCommands.decode(AccountCommands.text(json, "ResourceName"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : store.select(ORDER, o -> memberId.equals(o.optString("MemberID")) && "1".equals(o.optString("status")))) {
			if (o.optString("resourcename").contains(name)) {
				rows.add(o);
			}
		}
		Collections.reverse(rows);
		return AccountCommands.list(rows, json, this::item);
	}
}
