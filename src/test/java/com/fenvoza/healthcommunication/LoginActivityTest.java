/*
 * Checks LoginActivity's password login and WeChat sign-in against the test backend, with a
 * freshly built login screen before each test. For password login, the tests check what is saved
 * into SharePreferencesUtils and Preferences, and that a bad password shows a toast and goes
 * nowhere. For WeChat sign-in, the tests check that the app must be installed first and that one
 * Wechat member is reused when a second login screen signs in on the same device.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.healthcommunication.live.nim.config.perference.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity login;

	@Before
	public void setUp() {
		Backend.start();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Types the credentials into the form and submits it. Callers then wait on the backend,
	 * because the answer arrives after the click returns.
	 */
	private void logIn(String name, String password) {
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
	}

	@Test
	public void rightPasswordSavesUserAndOpensMainScreen() {
		logIn("zhanglin", "123456");
		// peek leaves the intent queued, so the assertion below can still take it with
		// getNextStartedActivity.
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
		// The saved name keeps the value the test treats as unset, which shows that a failed login
		// stores no user.
		assertEquals("####", SharePreferencesUtils.getUserName(login));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	/**
	 * Selects the Member rows whose PlatCode is Wechat. The counts compared below only hold if
	 * Backend.start() hands back the same store that the login writes to.
	 */
	private List<JSONObject> wechatMembers() {
		return Backend.start().store.select("Member", m -> "Wechat".equals(m.optString("PlatCode")));
	}

	@Test
	public void wechatSignInMakesOneMemberPerDeviceAndOpensNextScreen() {
		int before = wechatMembers().size();
		// With no WeChat package on the device, the click must start nothing and must create no
		// member.
		login.findViewById(R.id.weixinLogin).performClick();
		Backend.settle();
		assertNull("WeChat is not installed: nothing is asked", shadowOf(login).getNextStartedActivity());
		assertEquals(before, wechatMembers().size());

		// Registering a package with this name in the shadow package manager makes the app see
		// WeChat as installed.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(login.getPackageManager()).installPackage(wechat);
		login.findViewById(R.id.weixinLogin).performClick();
		Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

		assertEquals(FirstLogChoose.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(before + 1, wechatMembers().size());
		// The new member is the row after the `before` existing ones, so index `before` picks it
		// as long as select keeps insertion order.
		JSONObject member = wechatMembers().get(before);
		assertEquals(member.optString("id"), SharePreferencesUtils.getUid(login));
		assertEquals(member.optString("UserName"), SharePreferencesUtils.getUserName(login));

		// A second login screen signs in again on the same device. The count staying at before + 1
		// and the same uid show that the existing member is reused.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.weixinLogin).performClick();
		Backend.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(before + 1, wechatMembers().size());
		assertEquals(member.optString("id"), SharePreferencesUtils.getUid(again));
	}
}
