/*
 * Robolectric tests drive the comment-list screen against a local MobileServer reached through
 * Backend. setUp publishes one article and signs in a second member. comment() writes top-level
 * comments straight to the backend, and open() launches the list screen for that article and waits
 * for its first page. The static helpers list, rows, item, row and popup read the pull-to-refresh
 * list and the latest popup, and CheckDiaActivityTest reuses them. rows counts only the wrapped
 * adapter, so the header at position 0 is left out, while item and row add one to skip it.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.QueDaComListItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.MobileServer;

/** Job: comments (the full list opened from a detail screen with refId and refType): paging, reply, conversation, delete. */
@RunWith(RobolectricTestRunner.class)
public class CheckAllCommentActiviyTest {

	private Application app;
	private MobileServer server;
	private String articleId;
	private String other;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The returned server's store is what the assertions query directly to check what the
		// screens saved.
		server = Backend.start();
		// Its ArticleID becomes the ResID of every comment written here and the refId of every
		// screen opened by open().
		articleId = Backend.command("ArticlePublish", new JSONObject().put("UserName", "wangjian").put("Subject", "控糖早餐")
				.put("Introduction", "早餐吃什么").put("Message", "<p>燕麦。</p>").put("Tags", "8").put("Flag", "1")).getString("ArticleID");
		// This member stays signed in until a test signs in someone else. other is kept as the
		// author of comments the reader does not own.
		other = Backend.signIn(app, "j9talker");
	}

	/**
	 * Posts the comment through the backend command, then finds it again by its message text to
	 * return its id, so each test uses distinct texts.
	 */
	private String comment(String memberId, String message) throws Exception {
		Backend.command("AddCommentReply", new JSONObject().put("MemberID", memberId).put("ResID", articleId)
				.put("ResType", "Article").put("Message", message));
		return server.store.find("Comment", "Message", message).getString("id");
	}

	/**
	 * Passes the same refId and refType extras the detail screen passes, drives the activity
	 * through setup, and settles the backend so the first page has loaded before any assertion.
	 */
	private ActivityController<CheckAllCommentActiviy> open() {
		Intent intent = new Intent(app, CheckAllCommentActiviy.class).putExtra("refId", articleId).putExtra("refType", "Article");
		ActivityController<CheckAllCommentActiviy> c = Robolectric.buildActivity(CheckAllCommentActiviy.class, intent).setup();
		Backend.settle();
		return c;
	}

	/**
	 * The ListView inside the pull-to-refresh wrapper. Its adapter wraps the real one with the
	 * header, which is why rows() casts it to HeaderViewListAdapter.
	 */
	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pullListview)).getRefreshableView();
	}

	/**
	 * Counts comment rows only, taken from the wrapped adapter. A screen that never set an adapter
	 * counts as 0.
	 */
	static int rows(Activity a) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(a).getAdapter();
		return adapter == null ? 0 : adapter.getWrappedAdapter().getCount();
	}

	/**
	 * row is zero-based among comments, and adding one skips the header, so item(a, 0) reads
	 * adapter position 1.
	 */
	static QueDaComListItem item(Activity a, int row) {
		return (QueDaComListItem) list(a).getAdapter().getItem(row + 1);
	}

	/** The shown view of a comment row (the list's header is position 0). */
	static View row(Activity a, int row) {
		ListView list = list(a);
		// Only visible rows have child views, so the list is scrolled first and the wait lets
		// layout catch up before the child index is computed.
		list.setSelection(row + 1);
		Backend.waitFor(() -> list.getFirstVisiblePosition() <= row + 1 && list.getLastVisiblePosition() >= row + 1);
		// Children are indexed from the first visible position: for row 3 with first visible
		// position 2, child 4 - 2 = 2 is returned.
		return list.getChildAt(row + 1 - list.getFirstVisiblePosition());
	}

	/**
	 * A dismissed popup reads as null, which the delete tests use to prove that no menu appeared.
	 */
	static View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup == null || !popup.isShowing() ? null : popup.getContentView();
	}

	/** Drags the list up from its end, as a person loads the next page. */
	private static void pullUp(Activity a) {
		PullToRefreshListView ptr = a.findViewById(R.id.pullListview);
		ListView list = ptr.getRefreshableView();
		// Scrolls to the end and waits until the list cannot scroll further down, so the upward
		// drag starts from the list's end.
		list.setSelection(list.getCount() - 2);
		Backend.waitFor(() -> !list.canScrollVertically(1));
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f;
		float y = ptr.getHeight() / 2f;
		// A down at the centre, five moves 40 px apart and 10 ms apart, then an up at y - 200,
		// together make a 200 px upward drag.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 200, 0));
	}

	@Test
	public void commentsPageByTenAndAReplyJoinsTheConversation() throws Exception {
		// Eleven comments are one more than a page, so the first load shows 10 and one pull brings
		// in the eleventh.
		for (int i = 1; i <= 11; i++) {
			comment(other, "第" + i + "条");
		}
		String me = Backend.signIn(app, "j9replier");
		ActivityController<CheckAllCommentActiviy> c = open();
		CheckAllCommentActiviy a = c.get();
		assertEquals(10, rows(a));
		// Newest first: the last comment added is row 0, and after paging the first one added is
		// row 10.
		assertEquals("第11条", item(a, 0).getMessage());
		pullUp(a);
		Backend.waitFor(() -> rows(a) == 11);
		assertEquals("第1条", item(a, 10).getMessage());

		// The newest comment becomes the parent. Its reply button opens the reply screen, which
		// carries the parent's id as parId.
		String parent = item(a, 0).getId();
		row(a, 0).findViewById(R.id.replay).performClick();
		Activity reply = Backend.follow(a);
		assertEquals(parent, reply.getIntent().getStringExtra("parId"));
		((EditText) reply.findViewById(R.id.messageEt)).setText("同意");
		reply.findViewById(R.id.sendMessage).performClick();
		Backend.waitFor(reply::isFinishing);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = server.store.find("Comment", "Message", "同意");
		assertEquals(parent, saved.getString("ParID"));
		assertEquals(me, saved.getString("MemberID"));
		assertEquals(articleId, saved.getString("ResID"));

		// Cycling back to the foreground reloads from page one, so 10 rows show again, and the
		// reply, now newest, pushes the parent to row 1.
		c.pause().stop().restart().start().resume();
		Backend.settle();
		assertEquals(10, rows(a));
		View parentRow = row(a, 1);
		assertEquals(parent, item(a, 1).getId());
		parentRow.findViewById(R.id.checkDia).performClick();
		Activity dialog = Backend.follow(a);
		Backend.settle();
		// The conversation lists exactly the parent followed by its reply.
		assertEquals("第11条", item(dialog, 0).getMessage());
		assertEquals("同意", item(dialog, 1).getMessage());
		assertEquals(2, rows(dialog));
	}

	@Test
	public void onlyTheReadersOwnCommentCanBeDeleted() throws Exception {
		// The other member's comment is added first, so the reader's own comment is newest and
		// sits at row 0.
		comment(other, "别人说的");
		String me = Backend.signIn(app, "j9deleter");
		String mine = comment(me, "我说的");
		ActivityController<CheckAllCommentActiviy> c = open();
		CheckAllCommentActiviy a = c.get();
		assertEquals(2, rows(a));
		assertEquals(mine, item(a, 0).getId());

		// Adapter position 2 is row 1 plus the header, which is the other member's comment, so no
		// delete popup may appear.
		list(a).performItemClick(row(a, 1), 2, 0);
		assertNull(popup());
		// Coming back reloads the list; a tap before the new page arrives still finds the row shown.
		View first = row(a, 0);
		c.pause().resume();
		Backend.waitForBackground();
		// Position 1 is the reader's own comment, so the popup opens, and its btn_camera_pop_album
		// button confirms the delete.
		list(a).performItemClick(first, 1, 0);
		Backend.settle();
		popup().findViewById(R.id.btn_camera_pop_album).performClick();
		Backend.waitFor(() -> "评论删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The row is removed from the list, and the server no longer has the comment.
		assertEquals(1, rows(a));
		assertEquals("别人说的", item(a, 0).getMessage());
		assertNull(server.store.find("Comment", "id", mine));
	}

	@Test
	public void anEmptyReplyIsRefused() throws Exception {
		// A whitespace-only reply must be refused with the not-empty message and keep the screen
		// open. The parent is left as the article's only comment.
		String parent = comment(other, "有人吗");
		Backend.signIn(app, "j9quiet");
		Intent intent = new Intent(app, AddReplayActivity.class).putExtra("parId", parent);
		AddReplayActivity reply = Robolectric.buildActivity(AddReplayActivity.class, intent).setup().get();
		((EditText) reply.findViewById(R.id.messageEt)).setText("   ");
		reply.findViewById(R.id.sendMessage).performClick();
		Backend.settle();
		assertEquals(reply.getString(R.string.msg_content_not_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(reply.isFinishing());
		assertEquals(1, server.store.select("Comment", r -> articleId.equals(r.optString("ResID"))).size());
	}

	@Test
	public void noCommentsShowTheEmptyStateAndTheLastPageEndsPaging() throws Exception {
		CheckAllCommentActiviy empty = open().get();
		// With no comments, the empty layout replaces the list.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_resource_layout).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.pullListview).getVisibility());

		// A single comment fits on the first page, so pulling up finds nothing more. The screen
		// then toasts while keeping the one row and the list visible.
		comment(other, "唯一一条");
		CheckAllCommentActiviy a = open().get();
		assertEquals(1, rows(a));
		assertEquals(View.GONE, a.findViewById(R.id.no_resource_layout).getVisibility());
		pullUp(a);
		Backend.waitFor(() -> "暂无更多内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(a));
		assertTrue(a.findViewById(R.id.pullListview).isShown());
	}
}
