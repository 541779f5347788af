/*
 * Tests the requested-article screen, opened with the request id under "data"; setUp seeds one
 * request through YArticlePublish addressed to ExpertID "1". A plain member can agree and comment
 * but sees "未被专家领取" on an unclickable receive control, while the asked expert's "领取文章" takes the
 * request and starts WritedArticleActivity. One test follows a signed-out reader who is sent to
 * LoginActivity and, after signing in and a pause and resume of the same screen, agrees under the
 * new account.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.MobileServer;

/** Job: read a requested article ("约文", opened from the request lists with "data"): agree, comment, take it. */
@RunWith(RobolectricTestRunner.class)
public class ReaddingTextActivityTest {

	private Application app;
	private MobileServer server;
	private String requestId;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start();
		Backend.signIn(app, "j9yasker");
		requestId = Backend.command("YArticlePublish", new JSONObject().put("UserName", "j9yasker").put("Subject", "二胎备孕")
				.put("Introduction", "高龄备孕注意什么").put("Tags", "1").put("ExpertID", "1")).getString("YArticleID");
	}

	/**
	 * Each call builds a new activity, so its labels and counts come from the backend's current
	 * state.
	 */
	private ReaddingTextActivity open() {
		Intent intent = new Intent(app, ReaddingTextActivity.class).putExtra("data", requestId);
		ReaddingTextActivity a = Robolectric.buildActivity(ReaddingTextActivity.class, intent).setup().get();
		Backend.settle();
		assertEquals("二胎备孕", text(a, R.id.articleTitle));
		return a;
	}

	private static String text(ReaddingTextActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aMemberAgreesAndCommentsButCannotTakeTheRequest() throws Exception {
		String me = Backend.signIn(app, "j9yfan");
		ReaddingTextActivity a = open();
		// A new request starts with zero agrees.
		assertEquals("同约0人", text(a, R.id.tongyueNum));
		assertEquals("未被专家领取", text(a, R.id.YArticleReceive));
		assertFalse(a.findViewById(R.id.YArticleReceive).isClickable());

		a.findViewById(R.id.wantRead).performClick();
		Backend.waitFor(() -> "同约成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已同约", text(a, R.id.agreeTv));
		// The Agree row ties the request id, under AgreeID, to the member id that signIn returned.
		assertEquals(1, server.store.select("Agree", r -> requestId.equals(r.optString("AgreeID")) && me.equals(r.optString("MemberID"))).size());

		// commentRl opens a popup; the text goes into inputMessage and sendMessage submits it.
		a.findViewById(R.id.commentRl).performClick();
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.inputMessage)).setText("我也想知道");
		pop.findViewById(R.id.sendMessage).performClick();
		Backend.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		Backend.settle();
		assertEquals(1, ((ListView) a.findViewById(R.id.yedaListview)).getAdapter().getCount());
		// Once a comment exists, the "check more" row becomes visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.checkmoreRl).getVisibility());
		// The comment is found by ResID alone, since it is the only comment on the request.
		assertEquals("我也想知道", server.store.select("Comment", r -> requestId.equals(r.optString("ResID"))).get(0).getString("Message"));
	}

	@Test
	public void aSignedOutReaderSignsInThenAgreesUnderTheirOwnName() {
		// Signing out before the screen is built means the first wantRead click starts
		// LoginActivity instead of sending an agree.
		Backend.signOut(app);
		// The controller is kept so the same activity instance can be paused and resumed later.
		ActivityController<ReaddingTextActivity> controller = Robolectric.buildActivity(ReaddingTextActivity.class,
				new Intent(app, ReaddingTextActivity.class).putExtra("data", requestId)).setup();
		Backend.settle();
		ReaddingTextActivity a = controller.get();
		a.findViewById(R.id.wantRead).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		String me = Backend.signIn(app, "j9ylate");
		// The pause and resume let the screen pick up the sign-in made while it was in the
		// background; the next click must then store an agree under "j9ylate".
		controller.pause().resume();
		a.findViewById(R.id.wantRead).performClick();
		Backend.waitFor(() -> "同约成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.select("Agree", r -> requestId.equals(r.optString("AgreeID")) && me.equals(r.optString("MemberID"))).size());
	}

	@Test
	public void theAskedExpertTakesTheRequestAndTheWriterOpensForIt() {
		Backend.signIn(app, "zhanglin");
		ReaddingTextActivity a = open();
		assertEquals("领取文章", text(a, R.id.YArticleReceive));
		a.findViewById(R.id.YArticleReceive).performClick();
		// The writer screen starts only after the backend replies, so the test waits until a
		// started activity is recorded.
		Backend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		Intent writer = shadowOf(a).getNextStartedActivity();
		assertEquals(WritedArticleActivity.class.getName(), writer.getComponent().getClassName());
		// The writer gets the request id under "type", not "data".
		assertEquals(requestId, writer.getStringExtra("type"));
		assertEquals("发布文章", text(a, R.id.YArticleReceive));
		assertEquals("1", server.store.find("YArticle", "id", requestId).optString("ReceiverID"));
		// A new screen also shows "发布文章", so the taken state comes from the backend's ReceiverID
		// "1" and not only from the clicked view.
		assertEquals("发布文章", text(open(), R.id.YArticleReceive));
	}
}
