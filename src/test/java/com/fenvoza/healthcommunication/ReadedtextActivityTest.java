/*
 * Tests the article reading screen, opened the way article lists open it: article id under "data"
 * plus expertId and expertName extras. setUp publishes one article as "zhanglin" without signing
 * anyone in, and each test signs in or out itself. The helpers read view text, filter store rows
 * for this article with an optional member, find the popup only while it shows, and submit a
 * comment through it. Tests cover liking, the favourite toggle, commenting, sharing, a repeated
 * like, guest limits, an empty comment and deleting one's own comment.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.healthcommunication.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.MobileServer;

/** Job: read an article (opened as the article lists open it), like, favourite, comment, share. */
@RunWith(RobolectricTestRunner.class)
public class ReadedtextActivityTest {

	private Application app;
	private MobileServer server;
	private String articleId;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start();
		// The article, with its Message body, is published directly through the backend, so no
		// screen is needed to create it.
		articleId = Backend.command("ArticlePublish", new JSONObject().put("UserName", "zhanglin").put("Subject", "孕期补钙")
				.put("Introduction", "钙怎么补").put("Message", "<p>每天一杯奶。</p>").put("Tags", "1").put("Flag", "1")).getString("ArticleID");
	}

	private ReadedtextActivity open() {
		Intent intent = new Intent(app, ReadedtextActivity.class).putExtra("data", articleId)
				.putExtra("expertId", "1").putExtra("expertName", "张林");
		ReadedtextActivity a = Robolectric.buildActivity(ReadedtextActivity.class, intent).setup().get();
		// The title is filled once the fetch returns; waiting on it before settle means later
		// assertions see loaded data.
		Backend.waitFor(() -> "孕期补钙".equals(text(a, R.id.title)));
		Backend.settle();
		return a;
	}

	private static String text(ReadedtextActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Keeps rows whose given column holds this article id; a null value drops the member filter,
	 * so rows("Share", "PesID", null) counts every share of the article. The value "" matches rows
	 * whose MemberID is empty or absent, because optString returns "" for a missing key.
	 */
	private List<JSONObject> rows(String table, String column, String value) {
		return server.store.select(table, r -> articleId.equals(r.optString(column)) && (value == null || value.equals(r.optString("MemberID"))));
	}

	/**
	 * Returns null both when no popup was recorded and when the latest one is no longer showing,
	 * so tests can assert that a click opened nothing.
	 */
	private View popup() {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		return popup == null || !popup.isShowing() ? null : popup.getContentView();
	}

	private void comment(ReadedtextActivity a, String message) {
		a.findViewById(R.id.startSend).performClick();
		View pop = popup();
		((EditText) pop.findViewById(R.id.inputMessage)).setText(message);
		pop.findViewById(R.id.sendMessage).performClick();
	}

	@Test
	public void articleShowsAndLikeFavouriteCommentShareReachTheBackend() throws Exception {
		String me = Backend.signIn(app, "j9reader");
		ReadedtextActivity a = open();
		assertEquals("#孕期保健", text(a, R.id.tagName));
		assertEquals("张林  发布", text(a, R.id.userName));
		assertEquals("0", text(a, R.id.collectNumber));

		// The like count changes on the click itself, before the backend replies; settle is needed
		// before the Likes row can be checked.
		a.findViewById(R.id.thumbs_up).performClick();
		assertEquals("1", text(a, R.id.thumbs_tv));
		Backend.settle();
		assertEquals(1, rows("Likes", "ResID", me).size());

		// Favouriting toggles: the first click adds a row, shows "收藏成功" and count 1; the second
		// removes it, shows "取消收藏" and count 0.
		a.findViewById(R.id.collectRl).performClick();
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(a, R.id.collectNumber));
		assertEquals(1, rows("Favorite", "SourceId", me).size());
		a.findViewById(R.id.collectRl).performClick();
		Backend.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(a, R.id.collectNumber));
		assertEquals(0, rows("Favorite", "SourceId", me).size());

		comment(a, "写得很实用");
		Backend.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		Backend.settle();
		assertEquals("1", text(a, R.id.comNumber));
		assertEquals(1, ((ListView) a.findViewById(R.id.yedaListview)).getAdapter().getCount());
		assertEquals("写得很实用", rows("Comment", "ResID", me).get(0).getString("Message"));

		// The share board lists six entries, and opening it already records one Share row for the
		// article.
		a.findViewById(R.id.shareRl).performClick();
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(6, board.getListView().getAdapter().getCount());
		assertEquals(1, rows("Share", "PesID", null).size());
	}

	@Test
	public void aSecondLikeIsRefusedAlsoAfterReopening() {
		String me = Backend.signIn(app, "j9liker");
		open().findViewById(R.id.thumbs_up).performClick();
		Backend.settle();

		ReadedtextActivity again = open();
		assertEquals("1", text(again, R.id.thumbs_tv));
		again.findViewById(R.id.thumbs_up).performClick();
		assertEquals("您已经赞过", ShadowToast.getTextOfLatestToast());
		Backend.settle();
		assertEquals("1", text(again, R.id.thumbs_tv));
		assertEquals(1, rows("Likes", "ResID", me).size());
	}

	@Test
	public void aGuestMayLikeButMustSignInToFavouriteOrComment() {
		Backend.signOut(app);
		ReadedtextActivity a = open();
		a.findViewById(R.id.thumbs_up).performClick();
		Backend.settle();
		// A guest's like is accepted and stored with an empty MemberID, which rows matches by
		// passing "".
		assertEquals(1, rows("Likes", "ResID", "").size());

		// Favourite and comment each start LoginActivity instead of acting, and no comment popup
		// appears.
		a.findViewById(R.id.collectRl).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.startSend).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(popup());
		Backend.settle();
		assertTrue(rows("Favorite", "SourceId", null).isEmpty());
	}

	@Test
	public void anEmptyCommentIsRefused() {
		Backend.signIn(app, "j9silent");
		ReadedtextActivity a = open();
		comment(a, "");
		// The refusal text comes from the msg_content_not_empty string resource; no Comment row is
		// written and the count stays "0".
		assertEquals(a.getString(R.string.msg_content_not_empty), ShadowToast.getTextOfLatestToast());
		Backend.settle();
		assertTrue(rows("Comment", "ResID", null).isEmpty());
		assertEquals("0", text(a, R.id.comNumber));
	}

	@Test
	public void onlyTheReadersOwnCommentOpensTheDeleteMenu() throws Exception {
		String other = Backend.signIn(app, "j9other1");
		// Two comments are seeded under different members; signing in as the second leaves the
		// reader signed in as "j9author1".
		Backend.command("AddCommentReply", new JSONObject().put("MemberID", other).put("ResID", articleId)
				.put("ResType", "Article").put("Message", "别人的评论"));
		String me = Backend.signIn(app, "j9author1");
		Backend.command("AddCommentReply", new JSONObject().put("MemberID", me).put("ResID", articleId)
				.put("ResType", "Article").put("Message", "我的评论"));
		ReadedtextActivity a = open();
		ListView list = a.findViewById(R.id.yedaListview);
		assertEquals(2, list.getAdapter().getCount());

		// List order is not assumed: if item 0 belongs to the other member, mine is 1 and the
		// other comment sits at 0.
		int mine = ((com.fenvoza.android.bean.QueDaComListItem) list.getAdapter().getItem(0)).getMemBerid().equals(me) ? 0 : 1;
		// Clicking another member's comment opens no popup.
		list.performItemClick(null, 1 - mine, 0);
		assertNull(popup());
		list.performItemClick(null, mine, 0);
		// In the popup, the view with id btn_camera_pop_album triggers the delete.
		popup().findViewById(R.id.btn_camera_pop_album).performClick();
		Backend.waitFor(() -> "评论删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only the reader's own row goes, both from the list and from the store.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(rows("Comment", "ResID", me).isEmpty());
		assertEquals(1, rows("Comment", "ResID", other).size());
	}
}
