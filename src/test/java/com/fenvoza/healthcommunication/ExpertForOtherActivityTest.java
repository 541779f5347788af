/*
 * Robolectric tests of another member's profile page, opened with the extras the home page's
 * expert list passes and settled before use. Helpers read a text view, collect every text under
 * the page's tab list, and count Attend rows from one member to another in the server store. The
 * tests cover the answer, course and article tabs, following and unfollowing with the fan count
 * and label, and favourite counts that survive a rebind. They also check a non-expert page
 * clearing its list on the article tab, the login redirect for signed-out visitors, and the hidden
 * follow and message buttons on one's own page.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;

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
public class ExpertForOtherActivityTest {

	/** Opens an expert's page as the home page's expert list does. */
	private static Activity open(String id) {
		return open(id, "ZJ");
	}

	/**
	 * expertType is passed through as given: ZJ by the expert-list overload, PT by the non-expert
	 * test.
	 */
	private static Activity open(String id, String expertType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertForOtherActivity.class)
				.putExtra("name", "").putExtra("id", id).putExtra("hasAttend", "0").putExtra("expertType", expertType);
		Activity page = Robolectric.buildActivity(ExpertForOtherActivity.class, intent).setup().get();
		Backend.settle();
		return page;
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Collects every text under the tab list, so an empty result means the chosen tab shows no
	 * rows.
	 */
	private static List<String> shown(Activity page) {
		List<String> texts = new ArrayList<>();
		Backend.texts(page.findViewById(R.id.listforScrollview), texts);
		return texts;
	}

	/**
	 * A count of 1 after following and 0 after unfollowing shows that there are no duplicate or
	 * leftover rows.
	 */
	private static int follows(MobileServer server, String from, String to) {
		return server.store.select("Attend", r -> from.equals(r.optString("MemberID")) && to.equals(r.optString("ToMemberID"))).size();
	}

	@Test
	public void profileListsShowAndFollowChangesStateAndCounts() {
		MobileServer server = Backend.start();
		String fan = Backend.signIn(RuntimeEnvironment.getApplication(), "j11expertfan");
		// The fan count is read from the store before opening, so the page's number can be
		// compared with it now and with one more after following.
		int fans = server.store.select("Attend", r -> "2".equals(r.optString("ToMemberID"))).size();
		Activity page = open("2");

		assertEquals("王健", text(page, R.id.username));
		assertEquals(String.valueOf(fans), text(page, R.id.myfansnumber));
		assertEquals("加关注", text(page, R.id.addAttention));
		assertTrue(shown(page).contains("糖尿病患者如何选择主食"));
		page.findViewById(R.id.question).performClick();
		Backend.settle();
		assertTrue(shown(page).contains("妊娠期糖尿病可以吃水果吗？"));
		page.findViewById(R.id.course).performClick();
		Backend.settle();
		assertTrue(shown(page).contains("控糖饮食讲座"));

		// Following changes the label at once and stores one Attend row. Reopening shows the
		// raised count, and clicking again removes the row.
		page.findViewById(R.id.addAttendrl).performClick();
		Backend.settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消关注", text(page, R.id.addAttention));
		assertEquals(1, follows(server, fan, "2"));

		Activity again = open("2");
		assertEquals(String.valueOf(fans + 1), text(again, R.id.myfansnumber));
		assertEquals("取消关注", text(again, R.id.addAttention));
		again.findViewById(R.id.addAttendrl).performClick();
		Backend.settle();
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("加关注", text(again, R.id.addAttention));
		assertEquals(0, follows(server, fan, "2"));
	}

	@Test
	public void answerAndCourseFavouriteCountsStayWhenTheirRowsAreBoundAgain() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j11listfavourer");
		Activity page = open("2");
		ListView list = page.findViewById(R.id.listforScrollview);
		page.findViewById(R.id.question).performClick();
		Backend.settle();
		// Answers and courses use different ids for the collect button and the count, so each tab
		// passes its own pair and checks its first row.
		Backend.favouriteCountStaysWhenBoundAgain(list, 0, R.id.expert_question_collect_rl, R.id.expert_question_collect_num_tv);
		page.findViewById(R.id.course).performClick();
		Backend.settle();
		Backend.favouriteCountStaysWhenBoundAgain(list, 0, R.id.collectRl, R.id.collectNumber);
	}

	@Test
	public void aNonExpertPageClearsTheAnswersWhenTheArticleTabIsChosen() {
		Backend.start();
		Activity page = open("2", "PT");
		page.findViewById(R.id.question).performClick();
		Backend.settle();
		assertTrue(shown(page).contains("妊娠期糖尿病可以吃水果吗？"));
		// The answer tab is filled first, so an empty list after choosing the article tab proves
		// the answers were cleared rather than never loaded.
		page.findViewById(R.id.article).performClick();
		Backend.settle();
		assertEquals(new ArrayList<String>(), shown(page));
	}

	@Test
	public void signedOutVisitorIsSentToLoginAndOwnPageHasNoFollow() {
		Backend.start();
		Backend.signOut(RuntimeEnvironment.getApplication());
		// While signed out, the follow and message buttons each start the login screen.
		Activity page = open("3");
		page.findViewById(R.id.addAttendrl).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.sendMessagerl).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Page 3 belongs to the member signed in here, so both buttons are hidden and nothing is
		// started.
		Backend.signIn(RuntimeEnvironment.getApplication(), "lihua");
		Activity own = open("3");
		assertEquals(View.GONE, own.findViewById(R.id.addAttendrl).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.sendMessagerl).getVisibility());
		assertNull(shadowOf(own).getNextStartedActivity());
		assertFalse(own.isFinishing());
	}
}
