/*
 * Drives the feedback form opened from the settings screen and checks what a submit leaves in the
 * in-process backend's store. openFromSettings clicks the settings entry and follows the activity
 * that click started. fill sets the four fields both tests share, and feedback selects the
 * Feedback rows of one member. The first test attaches a gallery picture through the ACTION_PICK
 * result before it submits. The second runs four refused inputs on one form, then checks that
 * nothing was stored and that the form stays open.
 */
package com.fenvoza.healthcommunication.module.personal.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.SeetingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.MobileServer;

/** Feedback (opened from the settings): checked fields, and what the backend keeps, picture included. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	private static FeedBackActivity openFromSettings() {
		SeetingActivity settings = Robolectric.buildActivity(SeetingActivity.class).setup().get();
		settings.findViewById(R.id.setting_feedback_tv).performClick();
		// The cast throws ClassCastException if the followed activity is not the feedback form.
		return (FeedBackActivity) Backend.follow(settings);
	}

	private static void fill(Activity form, String title, String content, String mobile, String email) {
		((EditText) form.findViewById(R.id.feedback_title_et)).setText(title);
		((EditText) form.findViewById(R.id.feedback_content_et)).setText(content);
		((EditText) form.findViewById(R.id.feedback_mobile_et)).setText(mobile);
		((EditText) form.findViewById(R.id.feedback_email_et)).setText(email);
	}

	private static List<JSONObject> feedback(MobileServer server, String uid) {
		// Rows are matched on MemberID against the id signIn returned, so rows of other members in
		// the same store are not counted.
		return server.store.select("Feedback", f -> uid.equals(f.optString("MemberID")));
	}

	@Test
	public void feedbackWithAPictureIsKept() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j13feedback");
		FeedBackActivity form = openFromSettings();
		fill(form, "播放卡顿", "视频课播放时卡顿", "13812345678", "j13@example.com");
		((EditText) form.findViewById(R.id.feedback_name_et)).setText("小王");

		// The gallery result is prepared before the click, then handed back through receiveResult
		// as the answer to the pick intent the click started.
		Intent picked = Backend.galleryPick("j13-feedback.png");
		form.findViewById(R.id.add_picture_iv).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, picked);

		// Gives waitFor one pass after the picture result, before the submit click.
		Backend.waitFor(() -> true);
		form.findViewById(R.id.feedback_submit_tv).performClick();
		// Submitting does not finish at once; the toast and the store are read only after the form
		// is finishing.
		Backend.waitFor(form::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		List<JSONObject> kept = feedback(server, uid);
		assertEquals(1, kept.size());
		assertEquals("视频课播放时卡顿", kept.get(0).getString("Content"));
		assertEquals("13812345678", kept.get(0).getString("TelNum"));
		// The picked file is a .png, yet the stored PicUrl must end in .jpg; the URL is passed as
		// the assert message so a failure shows it.
		assertTrue(kept.get(0).getString("PicUrl"), kept.get(0).getString("PicUrl").endsWith(".jpg"));
	}

	@Test
	public void emptyOrWrongFieldsAreRefused() {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j13refused");
		FeedBackActivity form = openFromSettings();
		// Each row holds title, content, mobile, email and then the expected toast, with one wrong
		// field per row. Row two's content is a single space, so content made only of blanks
		// counts as empty. Row three's 11-digit mobile starts with 128 and is refused with the
		// phone message.
		String[][] cases = {
				{"", "内容", "", "", "标题不能为空"},
				{"标题", " ", "", "", "内容不能为空"},
				{"标题", "内容", "12812345678", "", "请输入正确的手机号码"},
				{"标题", "内容", "", "j13@", "请输入正确的邮箱地址"},
		};
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2], c[3]);
			form.findViewById(R.id.feedback_submit_tv).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			// Bound clicks are taken once per frame.
			Backend.waitFor(() -> true);
		}
		// Lets pending work finish, so any submit that slipped through would be in the store
		// before the count is taken.
		Backend.settle();
		assertEquals(0, feedback(server, uid).size());
		assertTrue(!form.isFinishing());
	}
}
