/*
 * Drives the chapter reader screen against the backend that Backend.start returns, whose store the
 * tests write and read directly. setUp inserts one members-only chapter and keeps its id, open()
 * launches the screen with that id as the "data" extra, and each test then checks the shown views
 * and the Likes and Favorite rows the backend stored. setUp has to run first, because articleId
 * and server are set there.
 */
package com.fenvoza.healthcommunication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.LoginActivity;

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

/** Job: read a chapter article of a book (opened from the favourites and book lists with "data"). */
@RunWith(RobolectricTestRunner.class)
public class V2ReadedtextActivityTest {

	private Application app;
	private MobileServer server;
	/**
	 * Id the store assigned to the inserted chapter, taken from the "id" field of the insert
	 * result and passed as the "data" extra.
	 */
	private String articleId;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The server has to exist before the insert below, and the assertions later query the same
		// store.
		server = Backend.start();
		// A chapter of a book, for members only: the app can't write these, the backend holds them.
		articleId = server.store.insert("Article", new JSONObject().put("MemberID", "3").put("Subject", "辅食第一周")
				.put("Introduction", "米粉开始").put("Message", "<p>先加米粉。</p>").put("Tags", "4").put("Cover", "")
				.put("IsDraft", "0").put("AuditStatus", "1").put("Incre", "1").put("BookID", "1").put("Login", "1")
				.put("AddTime", "2017-05-01 10:00:00")).getString("id");
	}

	/**
	 * Launches the reader on the inserted chapter with whatever sign-in state the test set up
	 * before the call.
	 */
	private V2ReadedtextActivity open() {
		Intent intent = new Intent(app, V2ReadedtextActivity.class).putExtra("data", articleId);
		V2ReadedtextActivity a = Robolectric.buildActivity(V2ReadedtextActivity.class, intent).setup().get();
		// The wait comes before returning, so callers read the views only after Backend.settle.
		Backend.settle();
		return a;
	}

	/**
	 * Casts the view, so the id must name a TextView.
	 */
	private static String text(V2ReadedtextActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aMemberReadsTheChapterLikesAndFavouritesIt() {
		// signIn returns the member id, which is used below to pick this reader's Likes and
		// Favorite rows.
		String me = Backend.signIn(app, "j9bookreader");
		V2ReadedtextActivity a = open();
		assertEquals("辅食第一周", text(a, R.id.title));
		// The tag id "4" and member id "3" inserted in setUp come back as display text, so these
		// checks also rely on the backend's seeded tags and members.
		assertEquals("#儿童成长", text(a, R.id.tagName));
		assertEquals("李华  发布", text(a, R.id.userName));

		a.findViewById(R.id.thumbs_up).performClick();
		// On a fresh chapter one tap moves the shown count from 0 to 1.
		assertEquals("1", text(a, R.id.thumbs_tv));
		a.findViewById(R.id.collcetRl).performClick();
		// collectNum is read only after the 收藏成功 toast has shown.
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(a, R.id.collectNum));
		Backend.settle();
		// Size 1 means one like and one favourite were stored for this member: neither none nor a
		// duplicate.
		assertEquals(1, server.store.select("Likes", r -> articleId.equals(r.optString("ResID")) && me.equals(r.optString("MemberID"))).size());
		assertEquals(1, server.store.select("Favorite", r -> articleId.equals(r.optString("SourceId")) && me.equals(r.optString("MemberID"))).size());
	}

	@Test
	public void aGuestIsSentToLoginForAMembersOnlyChapterAndToLike() {
		Backend.signOut(app);
		// The controller is kept so the same screen can be paused and resumed after signing in.
		ActivityController<V2ReadedtextActivity> c = Robolectric.buildActivity(V2ReadedtextActivity.class,
				new Intent(app, V2ReadedtextActivity.class).putExtra("data", articleId)).setup();
		Backend.settle();
		V2ReadedtextActivity a = c.get();
		// Opening the members-only chapter (Login "1" in setUp) as a guest starts the login
		// screen.
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The extra is the string "true", not a boolean.
		assertEquals("true", login.getStringExtra("isInrement"));
		// A guest sees no chapter title.
		assertEquals("", text(a, R.id.title));

		a.findViewById(R.id.thumbs_up).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Backend.settle();
		// The like tap as a guest stored no Likes row at all for the chapter.
		assertTrue(server.store.select("Likes", r -> articleId.equals(r.optString("ResID"))).isEmpty());

		// Back from signing in, the reader likes and favourites the chapter as themself.
		String me = Backend.signIn(app, "j9latereader");
		// Pausing and resuming replays coming back from the login screen before the taps below.
		c.pause().resume();
		Backend.settle();
		a.findViewById(R.id.thumbs_up).performClick();
		a.findViewById(R.id.collcetRl).performClick();
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		Backend.settle();
		assertEquals(1, server.store.select("Likes", r -> articleId.equals(r.optString("ResID")) && me.equals(r.optString("MemberID"))).size());
		assertEquals(1, server.store.select("Favorite", r -> articleId.equals(r.optString("SourceId")) && me.equals(r.optString("MemberID"))).size());
	}
}
