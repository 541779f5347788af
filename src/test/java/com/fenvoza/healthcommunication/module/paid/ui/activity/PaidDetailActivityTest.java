/*
 * Exercises the paid detail screen, opened with a resource id and type 1: the trial video before
 * buying, commenting and following the author, the login redirect when signed out, and the buy
 * dialog for a resource with no free look. open() returns the controller so a test can pause and
 * resume, waitShown() waits for the loaded title, and popup() finds the comment window. Each test
 * checks the screen's toasts as well as the rows in the backend store.
 */
package com.fenvoza.healthcommunication.module.paid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.module.jzvd.JZVideoPlayer;
import com.fenvoza.healthcommunication.module.jzvd.JZVideoPlayerStandard;
import com.fenvoza.healthcommunication.module.order.ui.activity.ConfirmPaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.MobileServer;

/** The paid detail: what a member may watch, commenting, following the author, and the guards. */
@RunWith(RobolectricTestRunner.class)
public class PaidDetailActivityTest {

	/** As the home page opens it. */
	static ActivityController<PaidDetailActivity> open(String id) {
		// Type is always "1" here; tests vary only the id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaidDetailActivity.class).putExtra("id", id).putExtra("type", "1");
		return Robolectric.buildActivity(PaidDetailActivity.class, intent).setup();
	}

	static void waitShown(PaidDetailActivity detail) {
		// A non-empty title means the detail reply has been applied; tests read other views only
		// after this.
		Backend.waitFor(() -> ((TextView) detail.findViewById(R.id.apply_tv_title)).getText().length() > 0);
	}

	@Test
	public void trialVideoUntilBoughtThenTheWholeOne() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j13viewer");
		ActivityController<PaidDetailActivity> controller = open("1");
		PaidDetailActivity detail = controller.get();
		waitShown(detail);
		JZVideoPlayerStandard player = detail.findViewById(R.id.videoplayer);
		TextView buy = detail.findViewById(R.id.paid_detail_buy_now_tv);
		assertEquals(detail.getString(R.string.paid_pay_now), buy.getText().toString());
		// Before buying, the player holds the trial URL.
		assertEquals("http://127.0.0.1/none/paid1-try.mp4", player.url);
		player.startButton.performClick();
		Backend.waitFor(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING);

		// Paid (set by the test in the backend's store): coming back to the screen reloads it.
		server.store.insert("Order", new JSONObject().put("MemberID", uid).put("status", "1").put("resourceid", "1")
				.put("orderno", "J13PAID1").put("resourcename", "孕期营养全攻略"));
		// An order with status 1 for resource 1 counts as bought; pausing and resuming reloads the
		// screen, after which the button reads bought, is not clickable and the player holds the
		// full URL.
		controller.pause().resume();
		Backend.waitFor(() -> detail.getString(R.string.paid_bought).equals(buy.getText().toString()));
		assertEquals("http://127.0.0.1/none/paid1.mp4", player.url);
		assertTrue(!buy.isClickable());
	}

	@Test
	public void commentsAndFollowingReachTheBackend() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j13commenter");
		PaidDetailActivity detail = open("1").get();
		waitShown(detail);
		TextView count = detail.findViewById(R.id.paid_detail_commend_count_tv);
		// The count is kept as text and parsed later, so "3" before must become "4" after one
		// comment.
		String before = count.getText().toString();

		detail.findViewById(R.id.paid_detail_write_commend_iv).performClick();
		// Gives queued work a pass so the popup is showing before popup() looks for it.
		Backend.waitFor(() -> true);
		popup(R.id.sendMessage).findViewById(R.id.sendMessage).performClick();
		// An empty send only shows the not-empty toast and adds no Comment row.
		assertEquals(detail.getString(R.string.msg_content_not_empty), ShadowToast.getTextOfLatestToast());
		Backend.waitFor(() -> true);
		detail.findViewById(R.id.paid_detail_write_commend_iv).performClick();
		Backend.waitFor(() -> true);
		// A second popup is opened for the real comment, and popup() takes the last window that
		// holds the send button.
		View pop = popup(R.id.sendMessage);
		((EditText) pop.findViewById(R.id.inputMessage)).setText("讲得清楚");
		pop.findViewById(R.id.sendMessage).performClick();
		Backend.waitFor(() -> detail.getString(R.string.paid_comment_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(Integer.parseInt(before) + 1), count.getText().toString());
		// Exactly one Comment row for this member on resource 1.
		assertEquals(1, server.store.select("Comment", c -> uid.equals(c.optString("MemberID")) && "1".equals(c.optString("ResID"))).size());

		// The author of resource 1 is followed, then no longer.
		detail.findViewById(R.id.paid_detail_author_attend_tv).performClick();
		Backend.waitFor(() -> detail.getString(R.string.paid_attend_successful).equals(ShadowToast.getTextOfLatestToast()));
		// The first tap adds one Attend row and the second removes it, so the count goes 1 then 0.
		assertEquals(1, server.store.select("Attend", a -> uid.equals(a.optString("MemberID"))).size());
		detail.findViewById(R.id.paid_detail_author_attend_tv).performClick();
		Backend.waitFor(() -> detail.getString(R.string.paid_attend_cancel).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.store.select("Attend", a -> uid.equals(a.optString("MemberID"))).size());
	}

	@Test
	public void signedOutGoesToLoginAndNoFreeLookAsksToBuy() {
		Backend.start();
		Backend.signOut(RuntimeEnvironment.getApplication());
		PaidDetailActivity detail = open("1").get();
		waitShown(detail);
		// Each guarded button, tapped while signed out, starts the login screen;
		// getNextStartedActivity takes the intent off the queue, so each turn of the loop sees
		// only its own.
		for (int id : new int[] {R.id.paid_detail_collect_iv, R.id.paid_detail_buy_now_tv, R.id.paid_detail_write_commend_iv}) {
			detail.findViewById(id).performClick();
			// Bound clicks are taken once per frame.
			Backend.waitFor(() -> true);
			assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		}

		// Resource 2 can't be looked at before buying: the dialog offers the order, cancel leaves.
		Backend.signIn(RuntimeEnvironment.getApplication(), "j13buyer");
		PaidDetailActivity locked = open("2").get();
		// Resource 2 shows its dialog by itself once loaded; no tap is needed.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> texts = new ArrayList<>();
		// The dialog's texts are gathered so a failed assert prints them all.
		Backend.texts(dialog.getWindow().getDecorView(), texts);
		assertTrue(texts.toString(), texts.contains("该资源不能免费试看，需购买后才能阅读!"));
		Backend.clickText(dialog.getWindow().getDecorView(), "购买");
		Intent order = shadowOf(locked).getNextStartedActivity();
		assertEquals(ConfirmPaymentActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("2", order.getStringExtra("resourceId"));
		// The order intent carries the resource id and its price 19.90.
		assertEquals("19.90", order.getStringExtra("orderPrice"));

		PaidDetailActivity again = open("2").get();
		// Checking against the earlier dialog makes sure the new screen's own dialog is the one
		// clicked.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
		Backend.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
		// Cancel closes the detail screen itself.
		assertTrue(again.isFinishing());
	}

	/** The newest window shown over the screen that holds the view. */
	static View popup(int id) {
		// Every root view the window manager holds is searched, and the last match in its list
		// order is kept.
		View found = null;
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View root = WindowManagerGlobal.getInstance().getRootView(name);
			if (root.findViewById(id) != null) {
				found = root;
			}
		}
		// Fails the test when no window holds the view.
		assertNotNull(found);
		return found;
	}
}
