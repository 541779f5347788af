package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.healthcommunication.live.nim.config.perference.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity login;

	@Before
	public void setUp() {
		Backend.start();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void logIn(String name, String password) {
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
	}

	@Test
	public void rightPasswordSavesUserAndOpensMainScreen() {
		logIn("zhanglin", "123456");
		Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("zhanglin", SharePreferencesUtils.getUserName(login));
		assertEquals("1", SharePreferencesUtils.getUid(login));
		assertEquals("#孕产", SharePreferencesUtils.getUserTags(login));
		assertEquals("zhanglin", Preferences.getUserAccount());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndSavesNothing() {
		logIn("zhanglin", "wrong-pass");
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("####", SharePreferencesUtils.getUserName(login));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
