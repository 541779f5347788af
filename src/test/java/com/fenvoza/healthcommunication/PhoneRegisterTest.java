/*
 * Robolectric tests of registering by phone. setUp starts the backend and opens the register
 * screen from the login screen, and each test fills the form, asks for an SMS code and submits.
 * requestCode fills the number and both password fields, taps the code button and settles.
 * Backend.sentCode reads the code issued for a number and gives null when none was sent.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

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
public class PhoneRegisterTest {

	/**
	 * Both fields are used by the helpers and are set anew by setUp before each test.
	 */
	private MobileServer server;
	private Activity register;

	@Before
	public void setUp() {
		server = Backend.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		register = Backend.follow(login);
	}

	private void type(int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}

	private void requestCode(String mobile, String password, String copy) {
		type(R.id.phoneNumber, mobile);
		type(R.id.password, password);
		type(R.id.passwordCopy, copy);
		register.findViewById(R.id.getRegistercode).performClick();
		Backend.settle();
	}

	@Test
	public void phoneRegistrationLogsInAndOpensTagChoice() {
		requestCode("13900070002", "secret1", "secret1");
		assertEquals("发送验证码成功", ShadowToast.getTextOfLatestToast());
		// The code is read from the backend, so registration succeeds only through a real
		// request-and-check round trip.
		type(R.id.codeEt, Backend.sentCode("13900070002"));
		register.findViewById(R.id.registerBt).performClick();

		Activity choose = Backend.follow(register);
		assertEquals(FirstLogChoose.class, choose.getClass());
		assertEquals("13900070002", choose.getIntent().getStringExtra("userName"));
		JSONObject member = server.store.find("Member", "Mobile", "13900070002");
		assertEquals("secret1", member.optString("Password"));
		// Registering also signs the new member in, storing its id in shared preferences.
		assertEquals(member.optString("id"), SharePreferencesUtils.getUid(choose));
	}

	@Test
	public void agreementLinkShowsTheAgreementPage() throws Exception {
		register.findViewById(R.id.agreementRl).performClick();
		Activity page = Backend.follow(register);
		assertEquals(WebViewActivity.class, page.getClass());
		assertEquals("用户协议", ((TextView) page.findViewById(R.id.webview_title_tv)).getText().toString());
		WebView web = page.findViewById(R.id.webview_wv);
		assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
		// Opening the asset throws if agreement.html is missing, so this proves the loaded URL
		// points at a real file.
		page.getAssets().open("agreement.html").close();
	}

	@Test
	public void wrongSmsCodeShowsMessageAndRegistersNobody() {
		requestCode("13900070003", "secret1", "secret1");
		// The x prefix makes the code wrong while keeping the one that was actually sent inside
		// it.
		type(R.id.codeEt, "x" + Backend.sentCode("13900070003"));
		register.findViewById(R.id.registerBt).performClick();
		Backend.settle();

		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(server.store.find("Member", "Mobile", "13900070003"));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void refusedInputsSendNoCode() {
		requestCode("13900070004", "secret1", "secret2");
		assertEquals("两次密码输入不同", ShadowToast.getTextOfLatestToast());
		// A password mismatch also clears the password field.
		assertEquals("", ((EditText) register.findViewById(R.id.password)).getText().toString());
		requestCode("13900070004", "123", "123");
		assertEquals("密码长度不符合要求", ShadowToast.getTextOfLatestToast());
		requestCode("12345", "secret1", "secret1");
		assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
		// None of the three refused attempts sends a code, so nothing is recorded for this number.
		assertNull(Backend.sentCode("13900070004"));

		// This number is expected to be registered already in the backend's data, so the server
		// refuses it and again no code is stored.
		requestCode("13800000001", "secret1", "secret1");
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertNull(Backend.sentCode("13800000001"));
	}
}
