/*
 * Exercises the answered-question screen against a running backend. setUp signs in the asker and
 * seeds one question and one answer through backend commands. open launches the screen with the
 * question id under "data" and waits for its title, and send types into the popup that a follow-up
 * or comment control opens. Each test signs in as a chosen user, which decides which controls
 * show, then checks both the counts on screen and the rows written to the server store.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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

/** Questions: an answered question (opened from the answer lists with "data"): follow-ups, comments, favourite. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDaActivityTest {

	private Application app;
	private MobileServer server;
	private String questionId;
	private String answerId;

	/**
	 * The question must be added before the answer, because AnswerAdd takes the QuestionID that
	 * QuestionAdd returns; the answer id is kept to check where follow-ups are stored.
	 */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start();
		Backend.signIn(app, "j9daasker");
		questionId = Backend.command("QuestionAdd", new JSONObject().put("UserName", "j9daasker").put("Description", "血糖餐后偏高")
				.put("Supplement", "").put("Tag", "8").put("ExpertID", "2")).getString("QuestionID");
		answerId = Backend.command("AnswerAdd", new JSONObject().put("QuestionID", questionId).put("UserName", "wangjian")
				.put("Message", "<p>饭后散步二十分钟。</p>")).getString("AnswerID");
	}

	/**
	 * Checking the title here makes a test fail early if the screen did not load the seeded
	 * question.
	 */
	private QuestionDaActivity open() {
		Intent intent = new Intent(app, QuestionDaActivity.class).putExtra("data", questionId);
		QuestionDaActivity a = Robolectric.buildActivity(QuestionDaActivity.class, intent).setup().get();
		Backend.settle();
		assertEquals("血糖餐后偏高", text(a, R.id.articleTitle));
		return a;
	}

	private static String text(QuestionDaActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The opener click must come first: the popup's content view is taken from the latest popup
	 * the application shadow recorded.
	 */
	private void send(QuestionDaActivity a, int opener, String message) {
		a.findViewById(opener).performClick();
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.inputMessage)).setText(message);
		pop.findViewById(R.id.sendMessage).performClick();
	}

	@Test
	public void theAskerFollowsUpUnderTheAnswer() {
		String me = Backend.signIn(app, "j9daasker");
		QuestionDaActivity a = open();
		assertEquals("追问", text(a, R.id.chaseAnswerTv));
		send(a, R.id.chaseAnswerTv, "散步多快？");
		// The toast only shows that the request returned; settle then lets the list reload before
		// its count is read.
		Backend.waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		Backend.settle();
		assertEquals(1, ((ListView) a.findViewById(R.id.chaseAnswerList)).getAdapter().getCount());
		JSONObject saved = server.store.find("Comment", "Message", "散步多快？");
		assertEquals("Answer", saved.optString("ResType"));
		assertEquals(answerId, saved.optString("ResID"));
		assertEquals(me, saved.optString("MemberID"));
		assertEquals("0", text(a, R.id.comNumber));
	}

	@Test
	public void aMemberCommentsAndFavouritesTheQuestion() {
		String me = Backend.signIn(app, "j9dareader");
		QuestionDaActivity a = open();
		// A member who did not ask gets no follow-up control at all.
		assertEquals(View.GONE, a.findViewById(R.id.chaseAnswerTv).getVisibility());
		send(a, R.id.startSend, "学到了");
		Backend.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		Backend.settle();
		assertEquals("1", text(a, R.id.comNumber));
		assertEquals(1, ((ListView) a.findViewById(R.id.readdinglist)).getAdapter().getCount());
		// Comments sent from startSend are stored against the question with ResType "ASK", unlike
		// follow-ups.
		assertEquals("ASK", server.store.find("Comment", "Message", "学到了").optString("ResType"));

		a.findViewById(R.id.collectRl).performClick();
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(a, R.id.collectNumber));
		// Exactly one Favorite row must pair this question id with the member id returned by
		// signIn, so a duplicate write fails the test.
		assertEquals(1, server.store.select("Favorite", r -> questionId.equals(r.optString("SourceId")) && me.equals(r.optString("MemberID"))).size());
	}
}
