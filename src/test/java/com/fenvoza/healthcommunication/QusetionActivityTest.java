/*
 * Tests the question-job screen, opened with the question id under "id"; setUp signs in an asker
 * and adds a question addressed to ExpertID "1". The label of the questionReceive control depends
 * on who is signed in and on the question's state: "领取问题" for the asked expert, "回答问题" once taken,
 * "查看回答" for the asker after an answer, and "未被专家领取", unclickable, for other members. The expert
 * path runs through AnswerAdd into QuestionDaActivity, which is the hand-off that
 * QuestionDaActivityTest starts from.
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.healthcommunication.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.MobileServer;

/** Job: a question ("约答", opened from the request and message lists with "id"): the expert takes and answers it. */
@RunWith(RobolectricTestRunner.class)
public class QusetionActivityTest {

	private Application app;
	private MobileServer server;
	private String questionId;

	@Before
	public void setUp() throws Exception {
		// The asker is signed in while seeding so the question is created under that account; each
		// test then signs in as whoever it needs.
		app = RuntimeEnvironment.getApplication();
		server = Backend.start();
		Backend.signIn(app, "j9qasker");
		questionId = Backend.command("QuestionAdd", new JSONObject().put("UserName", "j9qasker").put("Description", "孕吐严重怎么办")
				.put("Supplement", "孕八周，每天吐").put("Tag", "1").put("ExpertID", "1").put("Cover", "")).getString("QuestionID");
	}

	/**
	 * Every call builds a new activity, so calling it again after signing in as someone else reads
	 * the question's state afresh from the backend.
	 */
	private QusetionActivity open() {
		Intent intent = new Intent(app, QusetionActivity.class).putExtra("id", questionId);
		QusetionActivity a = Robolectric.buildActivity(QusetionActivity.class, intent).setup().get();
		Backend.settle();
		assertEquals("孕吐严重怎么办", text(a, R.id.articleTitle));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theAskedExpertTakesTheQuestionAndTheAnswerShows() {
		Backend.signIn(app, "zhanglin");
		QusetionActivity a = open();
		assertEquals("孕八周，每天吐", text(a, R.id.addContent));
		// The question was added with Tag "1", which the screen shows as "#孕期保健".
		assertEquals("#孕期保健", text(a, R.id.tagname));
		assertEquals("领取问题", text(a, R.id.questionReceive));

		// Taking the question starts AnswerAdd, which follow returns, relabels the button to
		// "回答问题" and sets the question's ReceiverID to "1" in the store.
		a.findViewById(R.id.questionReceive).performClick();
		Activity answer = Backend.follow(a);
		assertEquals("回答问题", text(a, R.id.questionReceive));
		assertEquals("1", server.store.find("Question", "id", questionId).optString("ReceiverID"));
		((EditText) answer.findViewById(R.id.messageEt)).setText("少食多餐，吐得厉害要就医。");
		answer.findViewById(R.id.sendMessage).performClick();
		// Sending the answer finishes the form and opens QuestionDaActivity with the question id
		// under "data".
		Activity detail = Backend.follow(answer);
		assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
		assertTrue(answer.isFinishing());
		assertEquals(questionId, detail.getIntent().getStringExtra("data"));
		Backend.settle();
		assertEquals("孕吐严重怎么办", text(detail, R.id.articleTitle));
		// The expert's name is followed by two spaces and "回答".
		assertEquals("张林  回答", text(detail, R.id.userName));
		WebView content = detail.findViewById(R.id.addContent);
		// The answer body reaches the WebView through loadDataWithBaseURL, so the shadow's last
		// load holds it verbatim.
		assertEquals("少食多餐，吐得厉害要就医。", shadowOf(content).getLastLoadDataWithBaseURL().data);
		assertEquals("少食多餐，吐得厉害要就医。", server.store.find("Answer", "QuestionID", questionId).optString("Message"));

		Backend.signIn(app, "j9qasker");
		// Back as the asker, the answered question offers "查看回答", and the click goes straight to
		// QuestionDaActivity instead of the answer form.
		QusetionActivity asked = open();
		assertEquals("查看回答", text(asked, R.id.questionReceive));
		asked.findViewById(R.id.questionReceive).performClick();
		Intent view = shadowOf(asked).getNextStartedActivity();
		assertEquals(QuestionDaActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(questionId, view.getStringExtra("data"));
	}

	@Test
	public void aMemberMayAgreeButNotTakeTheQuestion() {
		String me = Backend.signIn(app, "j9qfan");
		QusetionActivity a = open();
		assertEquals("未被专家领取", text(a, R.id.questionReceive));
		assertFalse(a.findViewById(R.id.questionReceive).isClickable());

		// Agreeing relabels the control "已同约" and makes wantRead unclickable, so a member can
		// agree only once; the Agree row holds the question id under AgreeID.
		a.findViewById(R.id.wantRead).performClick();
		Backend.waitFor(() -> "同约成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已同约", text(a, R.id.agreeTv));
		assertFalse(a.findViewById(R.id.wantRead).isClickable());
		assertEquals(1, server.store.select("Agree", r -> questionId.equals(r.optString("AgreeID")) && me.equals(r.optString("MemberID"))).size());
		// A newly opened screen reads the count back from the backend: one agree shows as "同约1人".
		assertEquals("同约1人", text(open(), R.id.tongyueNum));
	}

	@Test
	public void anEmptyAnswerIsRefusedAndTheFormStays() {
		Backend.signIn(app, "zhanglin");
		// The answer form is built directly with QuestionID and userName extras, and it is
		// submitted with the message field left untouched.
		Intent intent = new Intent(app, AnswerAdd.class).putExtra("QuestionID", questionId).putExtra("userName", "zhanglin");
		AnswerAdd answer = Robolectric.buildActivity(AnswerAdd.class, intent).setup().get();
		answer.findViewById(R.id.sendMessage).performClick();
		// Waiting for any toast and then checking its text makes a wrong message fail with that
		// text rather than as a timeout.
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("回答内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(answer.isFinishing());
		assertNull(server.store.find("Answer", "QuestionID", questionId));
	}
}
