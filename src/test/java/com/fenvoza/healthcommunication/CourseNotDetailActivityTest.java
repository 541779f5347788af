/*
 * Robolectric tests of the requested-course screen against the Backend server, opened with the
 * extras the message list passes. open() waits until the subject text is filled, which marks the
 * course details as bound, and the tests read fields through MovieActivityTest's text and popup
 * helpers. One test checks that progress rises ten percent per agreement, that agreeing updates
 * the label and the store, and that a posted comment shows in the comment list. The other checks
 * that a signed-out comment is refused with the server's login message and stores nothing.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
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

/** A requested course ("约课", not made yet), as the message list opens it (CourseID, isAgree "0"). */
@RunWith(RobolectricTestRunner.class)
public class CourseNotDetailActivityTest {

	static CourseNotDetailActivity open(String courseId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseNotDetailActivity.class)
				.putExtra("CourseID", courseId).putExtra("isAgree", "0");
		CourseNotDetailActivity course = Robolectric.buildActivity(CourseNotDetailActivity.class, intent).setup().get();
		// Waiting on the subject, rather than only settling, makes sure the detail response is
		// bound before callers read any other field.
		Backend.waitFor(() -> ((TextView) course.findViewById(R.id.subject)).getText().length() > 0);
		return course;
	}

	@Test
	public void agreeingOnceMovesTheProgressAndACommentIsListed() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j10agreer");
		CourseNotDetailActivity course = open("3");
		assertEquals("新生儿抚触手法", MovieActivityTest.text(course, R.id.subject));
		assertEquals("李华", MovieActivityTest.text(course, R.id.expertName));
		// Progress comes from the existing Agree rows for course 3. For example, 3 rows give
		// 已完成30%, and one more agreement gives a bar value of 40.
		int agreed = server.store.select("Agree", a -> "3".equals(a.optString("AgreeID"))).size();
		assertEquals("已完成" + agreed * 10 + "%", MovieActivityTest.text(course, R.id.myneedcourseprogresstv));
		assertEquals("同约", MovieActivityTest.text(course, R.id.agreeTv));

		course.findViewById(R.id.wantRead).performClick();
		Backend.waitFor(() -> "同约成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已同约", MovieActivityTest.text(course, R.id.agreeTv));
		// Exactly one Agree row exists for the new member, so one click stores one agreement.
		assertEquals(1, server.store.select("Agree", a -> uid.equals(a.optString("MemberID"))).size());
		// The next visit shows the agreement in the progress.
		CourseNotDetailActivity again = open("3");
		assertEquals((agreed + 1) * 10, ((ProgressBar) again.findViewById(R.id.myneedcourseProgresspb)).getProgress());

		// The comment box is a popup whose send button posts the text. After the success toast,
		// settling lets the comment list reload.
		course.findViewById(R.id.addComment).performClick();
		View input = MovieActivityTest.popup();
		((EditText) input.findViewById(R.id.inputMessage)).setText("盼早点开课");
		input.findViewById(R.id.sendMessage).performClick();
		Backend.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		Backend.settle();
		ListView list = course.findViewById(R.id.commentListview);
		assertEquals(View.VISIBLE, list.getVisibility());
		List<String> shown = new ArrayList<>();
		// Row 0 is bound with no recycled view, and its texts are collected to check that the new
		// comment is shown there.
		Backend.texts(list.getAdapter().getView(0, null, list), shown);
		assertTrue(shown.toString(), shown.contains("盼早点开课"));
	}

	@Test
	public void signedOutCommentIsRefusedWithTheServersMessage() {
		MobileServer server = Backend.start();
		Backend.signOut(RuntimeEnvironment.getApplication());
		CourseNotDetailActivity course = open("3");
		// The comment table is measured before sending, so the final assertion proves nothing was
		// added.
		int comments = server.store.table("Comment").size();
		course.findViewById(R.id.addComment).performClick();
		View input = MovieActivityTest.popup();
		((EditText) input.findViewById(R.id.inputMessage)).setText("能早点开吗");
		input.findViewById(R.id.sendMessage).performClick();
		Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(comments, server.store.table("Comment").size());
	}
}
