/*
 * Checks logout: setUp starts the backend, logs in as "wangjian" through Backend.logIn, opens the
 * "me" tab and follows its settings row into SeetingActivity. The test taps logOut and expects a
 * toast, LoginActivity started, the settings screen finishing, and the user name, uid and tags in
 * shared preferences reset to "####". A new SplashActivity, once its delay passes, then goes to
 * LoginActivity, so the reset holds on the next launch.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SeetingActivityTest {

	private Activity settings;

	/** Logs in, and opens the settings from the main screen's "me" tab. */
	@Before
	public void setUp() {
		Backend.start();
		Activity main = Backend.logIn("wangjian", "123456");
		main.findViewById(R.id.me).performClick();
		// Settling lets the tab's content load before its settings row is clicked.
		Backend.settle();
		main.findViewById(R.id.mySettingrl).performClick();
		settings = Backend.follow(main);
	}

	@Test
	public void logoutClearsUserAndNextLaunchGoesToLogin() {
		assertEquals(SeetingActivity.class, settings.getClass());
		assertEquals("当前版本:1.0", ((TextView) settings.findViewById(R.id.currentVersion)).getText().toString());
		settings.findViewById(R.id.logOut).performClick();

		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertEquals("####", SharePreferencesUtils.getUserName(settings));
		assertEquals("####", SharePreferencesUtils.getUid(settings));
		assertEquals("####", SharePreferencesUtils.getUserTags(settings));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Idling the main looper for 800 ms runs the splash's posted delay; the test relies on
		// that delay fitting inside this time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
