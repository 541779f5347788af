/*
 * Tests registration, reached from PhoneRegister through the regularRegister link that setUp
 * follows into the form. The register helper fills name, email, password and confirmation, submits
 * and settles. Success signs the user in and opens FirstLogChoose with the user name; a taken name
 * shows the server's message and starts nothing; inputs refused on the device show their own toast
 * and add no Member row.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private MobileServer server;
	private Activity register;

	@Before
	public void setUp() {
		server = Backend.start();
		PhoneRegister phone = Robolectric.buildActivity(PhoneRegister.class).setup().get();
		phone.findViewById(R.id.regularRegister).performClick();
		// The form is the activity started by the link click, captured once per test and reused by
		// every register call.
		register = Backend.follow(phone);
	}

	private void register(String name, String email, String password, String confirm) {
		((EditText) register.findViewById(R.id.username)).setText(name);
		((EditText) register.findViewById(R.id.mailbox)).setText(email);
		((EditText) register.findViewById(R.id.password)).setText(password);
		((EditText) register.findViewById(R.id.passwordConfirm)).setText(confirm);
		register.findViewById(R.id.registerBt).performClick();
		// Settling after the click lets the server's reply, with its toast or next screen, arrive
		// before assertions.
		Backend.settle();
	}

	@Test
	public void registrationLogsInAndOpensTagChoice() {
		register("j7reg", "j7reg@example.com", "secret1", "secret1");

		Activity choose = Backend.follow(register);
		assertEquals(FirstLogChoose.class, choose.getClass());
		assertEquals("j7reg", choose.getIntent().getStringExtra("userName"));
		JSONObject member = server.store.find("Member", "UserName", "j7reg");
		assertEquals("j7reg@example.com", member.optString("Email"));
		// The user name is already in shared preferences, so registering also logs the user in.
		assertEquals("j7reg", SharePreferencesUtils.getUserName(choose));
	}

	@Test
	public void agreementLinkOpensTheAgreementPage() {
		register.findViewById(R.id.agreementRl).performClick();
		Intent page = shadowOf(register).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The agreement opens in WebViewActivity with "agreement" under "type".
		assertEquals("agreement", page.getStringExtra("type"));
	}

	@Test
	public void takenNameShowsServerMessage() {
		// "zhanglin" already exists in the backend, so the server refuses the name.
		register("zhanglin", "j7other@example.com", "secret1", "secret1");
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void refusedInputsAreNotSent() {
		// Three refusals in a row: a space in the name, an empty email, then mismatched passwords;
		// each toast replaces the last, and none of them creates "j7empty".
		register("j7 space", "j7space@example.com", "secret1", "secret1");
		assertEquals("用户名不能包含中文或者空格", ShadowToast.getTextOfLatestToast());
		register("j7empty", "", "secret1", "secret1");
		assertEquals("邮箱格式有误", ShadowToast.getTextOfLatestToast());
		register("j7empty", "j7empty@example.com", "secret1", "secret2");
		assertEquals("密码输入不一致,或密码长度有错", ShadowToast.getTextOfLatestToast());
		assertNull(server.store.find("Member", "UserName", "j7empty"));
	}
}
