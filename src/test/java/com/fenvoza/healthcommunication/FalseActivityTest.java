/*
 * Robolectric tests of the member's own lists, reached from the main screen's "me" tab. me()
 * starts the server, signs in and shows the tab. open() taps an entry and returns the activity it
 * starts, once settled. position() binds each row after the header to find the one showing a text,
 * and delete() long-presses that row and picks 删除 in the sheet. The tests cover deleting only
 * content still in review, deleting a comment, a request and a question, unfollowing from the
 * following list, and a course favourite count that holds when its row is bound again.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class FalseActivityTest {

	/**
	 * Set by me() or by a test's own Backend.start call, and read by find() so assertions query
	 * that server's store.
	 */
	private MobileServer server;

	/** The main screen's "me" tab, with the member signed in. */
	private Activity me(String userName) {
		server = Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), userName);
		// MainActivity is built after signing in, so the "me" tab shows the signed-in member.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.me).performClick();
		Backend.settle();
		return main;
	}

	/** Opens one of my lists from the "me" tab. */
	private static Activity open(Activity main, int entry) {
		main.findViewById(entry).performClick();
		Activity list = Backend.follow(main);
		Backend.settle();
		return list;
	}

	private static ListView rows(Activity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.pullListview)).getRefreshableView();
	}

	/** The list position (after the header) of the row that shows the text, or -1. */
	private static int position(Activity list, String text) {
		ListView rows = rows(list);
		// Positions run from 1 to the wrapped count because the header takes position 0. For
		// example, 3 rows are checked at positions 1, 2 and 3.
		int count = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
		for (int position = 1; position <= count; position++) {
			List<String> texts = new ArrayList<>();
			// Each row is bound fresh with no recycled view, so rows scrolled out of sight are
			// checked too.
			Backend.texts(rows.getAdapter().getView(position, null, rows), texts);
			if (texts.toString().contains(text)) {
				return position;
			}
		}
		return -1;
	}

	/** Long-presses the row that shows the text and picks "删除" in the sheet. */
	private static void delete(Activity list, String text) {
		int position = position(list, text);
		assertTrue(text, position > 0);
		ListView rows = rows(list);
		// The long-click listener is called directly, with the position also passed as the id, on
		// a freshly bound row view.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(position, null, rows), position, position);
		// The sheet is the latest popup. Clicking its 删除 entry sends the delete, and settle waits
		// for the reply before callers assert.
		Backend.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
		Backend.settle();
	}

	private static String count(View row) {
		return ((TextView) row.findViewById(R.id.collectNumber)).getText().toString();
	}

	private JSONObject find(String table, String column, String value) {
		return server.store.find(table, column, value);
	}

	@Test
	public void expertDeletesOwnArticleWaitingForReviewButNotAnApprovedOne() throws Exception {
		server = Backend.start();
		// The returned member object is changed between the two publishes, so the first article is
		// published before IsExpert is set and the second after.
		JSONObject writer = Backend.member("j11writer", "123456", "", "").put("Tags", "3");
		JSONObject article = new JSONObject().put("UserName", "j11writer").put("Message", "<p>正文</p>").put("Flag", "1").put("Tags", "5");
		Backend.command("ArticlePublish", new JSONObject(article.toString()).put("Subject", "入职前写的文章"));
		writer.put("IsExpert", "true");
		Backend.command("ArticlePublish", new JSONObject(article.toString()).put("Subject", "成为专家后的文章"));

		Activity main = Backend.logIn("j11writer", "123456");
		main.findViewById(R.id.me).performClick();
		Backend.settle();
		Activity list = open(main, R.id.myarticlRl);
		assertEquals("我的文章", ((TextView) list.findViewById(R.id.title)).getText().toString());

		// The article published after IsExpert was set is refused and stays stored. The earlier
		// one is deleted and leaves the list.
		delete(list, "成为专家后的文章");
		assertEquals("已审核通过不能删除", ShadowToast.getTextOfLatestToast());
		assertNotNull(find("Article", "Subject", "成为专家后的文章"));
		delete(list, "入职前写的文章");
		assertNull(find("Article", "Subject", "入职前写的文章"));
		assertEquals(-1, position(list, "入职前写的文章"));
		assertTrue(position(list, "成为专家后的文章") > 0);
	}

	@Test
	public void commentRequestAndQuestionAreDeleted() throws Exception {
		Activity main = me("j11cleaner");
		String me = SharePreferencesUtils.getUid(main);
		Backend.command("AddCommentReply", new JSONObject().put("MemberID", me).put("ResType", "Article").put("ResID", "2").put("Message", "写得真好"));
		Backend.command("YArticlePublish", new JSONObject().put("UserName", "j11cleaner").put("Subject", "想了解控糖早餐").put("Tags", "8"));
		Backend.command("QuestionAdd", new JSONObject().put("UserName", "j11cleaner").put("Description", "晚上总是失眠怎么办？").put("Tag", "9"));
		Backend.command("QuestionAdd", new JSONObject().put("UserName", "j11cleaner").put("Description", "午睡多久合适？").put("Tag", "9"));
		// the requests not yet passed by a reviewer
		find("YArticle", "Subject", "想了解控糖早餐").put("AuditStatus", "0");
		find("Question", "Description", "晚上总是失眠怎么办？").put("AuditStatus", "0");

		// Each list is opened afresh from the tab, and the matching row is deleted through the
		// sheet.
		delete(open(main, R.id.myCommentRl), "写得真好");
		assertNull(find("Comment", "Message", "写得真好"));
		delete(open(main, R.id.myReadtextrl), "想了解控糖早餐");
		assertNull(find("YArticle", "Subject", "想了解控糖早餐"));
		Activity questions = open(main, R.id.myneedAnswerRl);
		delete(questions, "午睡多久合适？");
		assertEquals("已审核通过不能删除", ShadowToast.getTextOfLatestToast());
		assertNotNull(find("Question", "Description", "午睡多久合适？"));
		delete(questions, "晚上总是失眠怎么办？");
		assertNull(find("Question", "Description", "晚上总是失眠怎么办？"));
		assertEquals(-1, position(questions, "晚上总是失眠怎么办？"));
	}

	@Test
	public void unfollowFromFollowingList() throws Exception {
		server = Backend.start();
		String star = Backend.member("j11star", "secret1", "", "").getString("id");
		Activity main = me("j11watcher");
		String me = SharePreferencesUtils.getUid(main);
		// The follow is stored through the backend before the following list is opened, so the
		// list loads it on first display.
		Backend.command("Attend", new JSONObject().put("UserName", "j11watcher").put("MsgToName", "j11star").put("OperType", "Attend"));
		Activity list = open(main, R.id.myattenon);

		int position = position(list, "j11star");
		assertTrue(position > 0);
		ListView rows = rows(list);
		// The row's follow button opens a sheet. Choosing 取消关注 removes the row at once, before
		// settle, while the toast and the store change come once the request completes.
		rows.getAdapter().getView(position, null, rows).findViewById(R.id.expertCollect).performClick();
		Backend.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "取消关注");
		assertEquals(-1, position(list, "j11star"));
		Backend.settle();
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertFalse(server.store.select("Attend", r -> me.equals(r.optString("MemberID"))).stream()
				.anyMatch(r -> star.equals(r.optString("ToMemberID"))));
	}

	@Test
	public void courseFavouriteCountStaysWhenItsRowIsBoundAgain() {
		Activity list = open(me("zhanglin"), R.id.myCourseRl);
		int position = position(list, "孕期瑜伽入门");
		ListView rows = rows(list);
		// The live child view takes the clicks so its listener acts on the shown row. The count is
		// then read from a fresh binding to check the adapter's data.
		View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
		int before = Integer.parseInt(count(row));

		// One click adds one to the count and a second click restores it: for example, 4 becomes
		// 5, then 4 again.
		row.findViewById(R.id.collectRl).performClick();
		Backend.settle();
		assertEquals(String.valueOf(before + 1), count(rows.getAdapter().getView(position, null, rows)));
		row.findViewById(R.id.collectRl).performClick();
		Backend.settle();
		assertEquals(String.valueOf(before), count(rows.getAdapter().getView(position, null, rows)));
	}
}
