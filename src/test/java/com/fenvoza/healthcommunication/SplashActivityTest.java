/*
 * Drives SplashActivity under Robolectric and checks where each kind of launch ends up. Every test
 * starts the backend and builds the splash through launch with a chosen intent. It then moves the
 * main looper's clock forward with afterDelay so the splash's delayed hand-off runs, and reads the
 * intent that was started. The launches cover a first run with no database, a saved user, typed
 * share links, a live link and a link without a type.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.healthcommunication.app.Config;
import com.fenvoza.healthcommunication.app.Constant;
import com.fenvoza.healthcommunication.livev2.chatroom.activity.ChatRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/**
	 * setup() runs create, start and resume, so anything the splash does while it is created, such
	 * as unpacking the database, has already happened when this returns.
	 */
	private SplashActivity launch(Intent intent) {
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	/**
	 * Idling the main looper for 800 ms of fake time runs every task posted within that span.
	 * getNextStartedActivity then pops the most recently started intent, or gives null if the
	 * splash has not moved on yet.
	 */
	private Intent afterDelay(SplashActivity splash) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstLaunchUnpacksDatabaseWritesSettingsAndOpensLogin() {
		// Deleting the database first puts the splash on its first-launch path; delete simply
		// returns false when the file is absent.
		File db = new File(Constant.APP_DB_PATH + "health.db");
		db.delete();
		SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

		assertTrue(db.length() > 0);
		SQLiteDatabase opened = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The count query throws unless the file is a readable SQLite database with that table, so
		// running it is the check, and the cursor is closed at once.
		opened.rawQuery("select count(*) from ZCMmeber", null).close();
		opened.close();
		assertTrue(Config.getBooleanValue(splash, "ImageCache"));
		assertTrue(Config.getBooleanValue(splash, "ImageLoad"));
		assertFalse(Config.getBooleanValue(splash, "MirrorLogin"));

		// Traced timing: nothing has started after 700 ms, yet afterDelay's further 800 ms, 1500
		// ms in all, yields the login intent. So the hand-off delay lies between those two values.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertNull(shadowOf(splash).getNextStartedActivity());
		Intent next = afterDelay(splash);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void savedUserOpensMainScreen() {
		// A saved user name is what sends the splash to the main screen instead of to login.
		SharePreferencesUtils.setUserName(RuntimeEnvironment.getApplication(), "zhanglin");
		SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
		assertEquals(MainActivity.class.getName(), afterDelay(splash).getComponent().getClassName());
	}

	@Test
	public void linkWithTypeAndIdOpensThatResource() {
		// Each row holds the link's ResType, the screen it must open, and the extra that must
		// carry the ResId.
		String[][] cases = {
				{"Article", ReadedtextActivity.class.getName(), "data"},
				{"Course", MovieActivity.class.getName(), "CourseID"},
				{"Answer", QuestionDaActivity.class.getName(), "data"},
				{"Expert", ExpertForOtherActivity.class.getName(), "id"}};
		// Each pass consumes both intents the link starts, the target and then the router beneath
		// it, so the next case begins with none left over.
		for (String[] c : cases) {
			Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example.com?ResType=" + c[0] + "&ResId=12"));
			SplashActivity splash = launch(link);
			Intent next = afterDelay(splash);
			assertEquals(c[1], next.getComponent().getClassName());
			assertEquals("12", next.getStringExtra(c[2]));
			assertTrue(splash.isFinishing());
			// Under it, the link router has opened the app's default router with the link.
			Intent router = shadowOf(splash).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), router.getComponent().getClassName());
			assertEquals(link.getData(), router.getData());
		}
	}

	@Test
	public void liveLinkEntersTheLiveRoom() {
		SplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example.com?ResType=Live&ResId=2")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertTrue(splash.isFinishing());
		// The room intent is only started after an asynchronous lookup, so the test waits until
		// the most recent started intent is no longer the router's main screen.
		Backend.waitFor(() -> !shadowOf(splash).peekNextStartedActivity().getComponent().getClassName().equals(MainActivity.class.getName()));
		Intent room = shadowOf(splash).getNextStartedActivity();
		assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
		// The room id is not in the link: it comes from the backend's record for live 2.
		assertEquals("10002", room.getStringExtra("ROOM_ID"));
	}

	@Test
	public void linkWithoutTypeOpensMainScreen() {
		// A link whose query holds only other parameters is routed to the main screen rather than
		// to login.
		SplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example.com?from=mail")));
		assertEquals(MainActivity.class.getName(), afterDelay(splash).getComponent().getClassName());
	}
}
