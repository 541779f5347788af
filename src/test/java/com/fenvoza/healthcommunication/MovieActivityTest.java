/*
 * Opens a course the way a shared link does: through SplashActivity with ResType=Course and a
 * ResId, then following the splash to MovieActivity. The tests check the detail screen, playback,
 * watch-position recording, comments, likes, favourites and sharing against the backend's store.
 * The open helper clears earlier started intents and waits until the subject text is filled, so
 * each test starts from a loaded detail screen. Playback time is moved by idling the main looper
 * for fixed durations. The CourseRecord, Comment, Likes, Favorite and Share tables are read
 * afterwards to see what the screen sent.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.healthcommunication.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.MobileServer;
import io.vov.vitamio.widget.VideoView;

/** A course's detail and play, as a shared link opens it (SplashActivity: ResType=Course). */
@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

	/**
	 * Returns once the subject is shown and pending work has settled. The cast fails if the link
	 * leads to any screen other than MovieActivity.
	 */
	static MovieActivity open(String courseId) {
		// Drops what earlier screens started (the link router's main screen under the last link).
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Activity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example.com?ResType=Course&ResId=" + courseId))).setup().get();
		MovieActivity movie = (MovieActivity) Backend.follow(splash);
		// The detail arrives from the backend after the screen starts, so a non-empty subject
		// marks that it has loaded.
		Backend.waitFor(() -> ((TextView) movie.findViewById(R.id.subject)).getText().length() > 0);
		Backend.settle();
		return movie;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The content of the newest popup window (the comment input, the delete menu). */
	static View popup() {
		// Only the newest popup window is read, so callers use this right after the click that
		// opens a popup. It fails if that window is not showing.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	@Test
	public void detailShowsAndPlayHandsTheCourseVideoToThePlayer() throws Exception {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j10viewer");
		MovieActivity movie = open("1");
		assertEquals("孕期瑜伽入门", text(movie, R.id.subject));
		assertEquals("张林", text(movie, R.id.expertName));
		assertEquals("#孕期保健,运动健身", text(movie, R.id.tagName));
		assertEquals("妇产科主任医师，从事孕产保健二十年。", text(movie, R.id.expertIntroduce));

		VideoView player = movie.findViewById(R.id.surface_view);
		// Nothing plays before the cover is tapped.
		assertTrue(!player.isPlaying());
		movie.findViewById(R.id.videoCoverrl).performClick();
		Backend.waitFor(player::isPlaying);
		assertEquals("http://127.0.0.1/none/course1.mp4", String.valueOf(player.getVideoURI()));

		// The related items are listed; the first one opens its own screen.
		JSONObject first = Backend.command("CourseDetail", new JSONObject().put("CourseID", "1")).getJSONArray("RecommendDT").getJSONObject(0);
		RecyclerView related = movie.findViewById(R.id.recommand_list);
		assertTrue(related.getAdapter().getItemCount() > 0);
		related.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent next = shadowOf(movie).getNextStartedActivity();
		assertEquals("article", first.getString("recommendtype"));
		assertEquals(ReadedtextActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(first.getString("recommendid"), next.getStringExtra("data"));
	}

	@Test
	public void leavingRecordsTheWatchedPositionAndTheNextVisitGoesOnFromThere() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j10watcher");
		MovieActivity movie = open("2");
		VideoView player = movie.findViewById(R.id.surface_view);
		movie.findViewById(R.id.videoCoverrl).performClick();
		Backend.waitFor(player::isPlaying);
		// Idling the main looper for 95 seconds advances the clock that the player's position
		// follows. The position is then recorded as "95" in seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95));
		// Paused there for a while, then left.
		movie.findViewById(R.id.pauseButton).performClick();
		assertTrue(!player.isPlaying());
		// The 30 seconds spent paused must not count, so the record below still reads 95.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

		movie.findViewById(R.id.backRl).performClick();
		assertTrue(movie.isFinishing());
		// The record is written after the screen is left, so the test polls the store until this
		// member's row appears.
		Backend.waitFor(() -> server.store.find("CourseRecord", "MemberID", uid) != null);
		JSONObject record = server.store.find("CourseRecord", "MemberID", uid);
		assertEquals("2", record.getString("CourseID"));
		assertEquals("95", record.getString("Position"));

		MovieActivity again = open("2");
		VideoView next = again.findViewById(R.id.surface_view);
		Backend.waitFor(() -> next.getVideoURI() != null);
		// The second visit starts at the saved spot: 95 seconds becomes 95000 milliseconds.
		assertEquals(95000, next.getCurrentPosition());
	}

	@Test
	public void commentIsAddedListedAndTheOwnOneDeleted() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j10commenter");
		MovieActivity movie = open("1");
		// The comment count before sending, so that after one comment the count must read before +
		// 1.
		int before = Integer.parseInt(text(movie, R.id.comNumber));

		// An empty comment is refused on the screen.
		movie.findViewById(R.id.startSend).performClick();
		// With the input empty, send shows the not-empty toast and nothing reaches the backend.
		popup().findViewById(R.id.sendMessage).performClick();
		assertEquals(movie.getString(R.string.msg_content_not_empty), ShadowToast.getTextOfLatestToast());

		movie.findViewById(R.id.startSend).performClick();
		View input = popup();
		((EditText) input.findViewById(R.id.inputMessage)).setText("呼吸方法很实用");
		input.findViewById(R.id.sendMessage).performClick();
		Backend.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		Backend.settle();
		assertEquals(String.valueOf(before + 1), text(movie, R.id.comNumber));
		ListView list = movie.findViewById(R.id.commentListview);
		assertEquals(View.VISIBLE, list.getVisibility());
		List<String> shown = new ArrayList<>();
		// Row 0 is built through the adapter, and the new comment must be among its texts, so it
		// is listed first.
		Backend.texts(list.getAdapter().getView(0, null, list), shown);
		assertTrue(shown.toString(), shown.contains("呼吸方法很实用"));
		// The store must hold exactly one comment by this member, which shows the send reached the
		// backend once.
		assertEquals(1, server.store.select("Comment", c -> uid.equals(c.optString("MemberID"))).size());

		// The own comment opens the delete menu.
		int listed = list.getAdapter().getCount();
		// Clicking the member's own row opens a popup menu, and clickText presses its delete
		// entry.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Backend.clickText(popup(), "删除");
		Backend.waitFor(() -> "评论删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(listed - 1, list.getAdapter().getCount());
		assertEquals(0, server.store.select("Comment", c -> uid.equals(c.optString("MemberID"))).size());
	}

	@Test
	public void likeOnceFavouriteOnAndOffAndShare() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j10liker");
		MovieActivity movie = open("1");
		int likes = Integer.parseInt(text(movie, R.id.thumbs_tv));
		int favourites = Integer.parseInt(text(movie, R.id.collectNumber));

		// The like count rises on screen at once, while the Likes row appears later, hence the
		// wait.
		movie.findViewById(R.id.thumbs_upRl).performClick();
		assertEquals(String.valueOf(likes + 1), text(movie, R.id.thumbs_tv));
		Backend.waitFor(() -> !server.store.select("Likes", l -> uid.equals(l.optString("MemberID"))).isEmpty());
		// A second like only shows a toast, and the member's Likes rows stay at one.
		movie.findViewById(R.id.thumbs_upRl).performClick();
		assertEquals("您已经赞过", ShadowToast.getTextOfLatestToast());
		Backend.settle();
		assertEquals(1, server.store.select("Likes", l -> uid.equals(l.optString("MemberID"))).size());

		// Favouriting toggles: the first click adds a Favorite row and raises the count by one,
		// and the second click removes the row and restores the count.
		movie.findViewById(R.id.collectRl).performClick();
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(favourites + 1), text(movie, R.id.collectNumber));
		assertEquals(1, server.store.select("Favorite", f -> uid.equals(f.optString("MemberID"))).size());
		movie.findViewById(R.id.collectRl).performClick();
		Backend.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(favourites), text(movie, R.id.collectNumber));
		assertEquals(0, server.store.select("Favorite", f -> uid.equals(f.optString("MemberID"))).size());

		// A share is recorded and the share board offered.
		int shares = server.store.select("Share", r -> "KC".equals(r.optString("Type")) && "1".equals(r.optString("PesID"))).size();
		movie.findViewById(R.id.shareRl).performClick();
		// The share board is taken to be the newest dialog, and it must be showing.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(shares + 1, server.store.select("Share", r -> "KC".equals(r.optString("Type")) && "1".equals(r.optString("PesID"))).size());
	}

	@Test
	public void signedOutCommentAndFavouriteAskForLoginAndLeavingRecordsNothing() {
		MobileServer server = Backend.start();
		Backend.signOut(RuntimeEnvironment.getApplication());
		MovieActivity movie = open("1");
		// While signed out, both comment and favourite start LoginActivity.
		for (int id : new int[] {R.id.startSend, R.id.collectRl}) {
			movie.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(movie).getNextStartedActivity().getComponent().getClassName());
		}
		// Leaving while signed out must add no CourseRecord row, so the row count is compared
		// before and after instead of assuming the table is empty.
		int records = server.store.table("CourseRecord").size();
		movie.findViewById(R.id.backRl).performClick();
		Backend.settle();
		assertEquals(records, server.store.table("CourseRecord").size());
	}
}
