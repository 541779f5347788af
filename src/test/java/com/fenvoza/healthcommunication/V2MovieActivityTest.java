/*
 * Checks V2MovieActivity, the course screen that a shared IncreCourse link leads to, for a
 * signed-in member and for a signed-out user. open follows the real path: it clears earlier
 * started intents, launches the splash with the link, follows it to the course screen and settles
 * pending work. The member test plays the video, posts a comment and saves a favourite, reading
 * the results from the views and from the server's store. The other test checks the redirect to
 * login and the refused like.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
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
import io.vov.vitamio.widget.VideoView;

/** A book's course (members only), as a shared link opens it (SplashActivity: ResType=IncreCourse). */
@RunWith(RobolectricTestRunner.class)
public class V2MovieActivityTest {

	static V2MovieActivity open(String courseId) {
		// Drops what earlier screens started (the link router's main screen under the last link).
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Activity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example.com?ResType=IncreCourse&ResId=" + courseId))).setup().get();
		// The cast holds only if the splash routes IncreCourse links to V2MovieActivity; otherwise
		// a ClassCastException fails the test here.
		V2MovieActivity movie = (V2MovieActivity) Backend.follow(splash);
		Backend.settle();
		return movie;
	}

	@Test
	public void memberSeesTheCoursePlaysItAndComments() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j10reader");
		V2MovieActivity movie = open("4");
		// Course details arrive asynchronously, so the test waits for a non-empty subject before
		// comparing fields.
		Backend.waitFor(() -> ((TextView) movie.findViewById(R.id.subject)).getText().length() > 0);
		assertEquals("孕早期饮食课", MovieActivityTest.text(movie, R.id.subject));
		assertEquals("张林", MovieActivityTest.text(movie, R.id.expertName));

		VideoView player = movie.findViewById(R.id.surface_view);
		// Tapping the cover starts playback; the expected URI is the video address in the
		// backend's record for course 4.
		movie.findViewById(R.id.videoCoverrl).performClick();
		Backend.waitFor(player::isPlaying);
		assertEquals("http://127.0.0.1/none/course4.mp4", String.valueOf(player.getVideoURI()));

		// The counter is read before posting so the check is relative: a count of 3 beforehand
		// must read 4 afterwards.
		int before = Integer.parseInt(MovieActivityTest.text(movie, R.id.comNumber));
		movie.findViewById(R.id.startSend).performClick();
		View input = MovieActivityTest.popup();
		((EditText) input.findViewById(R.id.inputMessage)).setText("食谱很好照着做");
		input.findViewById(R.id.sendMessage).performClick();
		// The toast signals that the comment was accepted, and settle lets the list and counter
		// refresh before they are read.
		Backend.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		Backend.settle();
		assertEquals(String.valueOf(before + 1), MovieActivityTest.text(movie, R.id.comNumber));
		ListView list = movie.findViewById(R.id.commentListview);
		List<String> shown = new ArrayList<>();
		// Rendering row 0 and collecting its texts shows that the new comment is listed first.
		Backend.texts(list.getAdapter().getView(0, null, list), shown);
		assertTrue(shown.toString(), shown.contains("食谱很好照着做"));

		movie.findViewById(R.id.collectRl).performClick();
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one Favorite row for this member and course shows that the tap stored one record
		// and no duplicate.
		assertEquals(1, server.store.select("Favorite", f -> uid.equals(f.optString("MemberID")) && "4".equals(f.optString("SourceId"))).size());
	}

	@Test
	public void signedOutIsSentToLoginAndMayNotLike() {
		Backend.start();
		Backend.signOut(RuntimeEnvironment.getApplication());
		V2MovieActivity movie = open("4");
		// The redirect to login follows the course load, so the test waits for it before popping
		// it.
		Backend.waitFor(() -> shadowOf(movie).peekNextStartedActivity().getComponent().getClassName().equals(LoginActivity.class.getName()));
		Intent login = shadowOf(movie).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The isInrement extra is passed as the string "true", not as a boolean.
		assertEquals("true", login.getStringExtra("isInrement"));
		// No course data is shown to a signed-out user, so the subject stays empty.
		assertEquals("", MovieActivityTest.text(movie, R.id.subject));

		// The like button checks sign-in and shows the login prompt toast instead of liking.
		movie.findViewById(R.id.thumbs_upRl).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
