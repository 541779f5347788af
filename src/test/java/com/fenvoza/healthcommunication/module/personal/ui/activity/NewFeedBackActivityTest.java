/*
 * Starts the presenter-backed feedback form directly and checks that a submit with a title but no
 * content is refused with a toast. It then fills in the content and checks that one Feedback row
 * holding that content is stored for the signed-in member.
 */
package com.fenvoza.healthcommunication.module.personal.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.MobileServer;

/**
 * The presenter-driven feedback form. No screen of the app opens it (only the manifest names it),
 * so it is started directly.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFeedBackActivityTest {

	@Test
	public void feedbackGoesThroughThePresenterAndIsKept() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j13newfeedback");
		NewFeedBackActivity form = Robolectric.buildActivity(NewFeedBackActivity.class).setup().get();
		((EditText) form.findViewById(R.id.feedback_title_et)).setText("建议");
		form.findViewById(R.id.feedback_submit_tv).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		// Lets waitFor run once between the refused click and the next click.
		Backend.waitFor(() -> true);
		((EditText) form.findViewById(R.id.feedback_content_et)).setText("希望增加 离线下载");
		form.findViewById(R.id.feedback_submit_tv).performClick();
		// Waits until the form is finishing before it reads the toast and the store.
		Backend.waitFor(form::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		List<JSONObject> kept = server.store.select("Feedback", f -> uid.equals(f.optString("MemberID")));
		assertEquals(1, kept.size());
		assertEquals("希望增加 离线下载", kept.get(0).getString("Content"));
	}
}
