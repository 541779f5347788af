/*
 * Covers the forgotten password flows that start from the login screen's link. setUp starts the
 * backend and follows login to the screen that chooses between mobile and email. byMobile
 * continues into the mobile branch, enters the number and asks for a code. The mobile tests read
 * the code the backend recorded and step through the reset and completion screens, while the email
 * test checks the refusals before a reset mail is recorded.
 */
package com.fenvoza.healthcommunication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.FirstLogChoose;
import com.fenvoza.healthcommunication.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	private MobileServer server;
	private Activity select;

	@Before
	public void setUp() {
		server = Backend.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgetpassword).performClick();
		// select is the choice screen that each test branches from.
		select = Backend.follow(login);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Backend.settle();
	}

	/**
	 * Settling after the code request lets its toast appear before the caller checks it.
	 */
	private Activity byMobile(String mobile) {
		select.findViewById(R.id.forget_password_mobile_rl).performClick();
		Activity byMobile = Backend.follow(select);
		type(byMobile, R.id.forget_password_mobile_setting_mobile_et, mobile);
		click(byMobile, R.id.forget_password_mobile_setting_get_code_btn);
		return byMobile;
	}

	@Test
	public void byMobileResetsPasswordAndTheNewOneLogsIn() {
		JSONObject member = Backend.member("j7mobile", "secret1", "13900070005", "j7mobile@example.com");
		Activity byMobile = byMobile("13900070005");
		assertEquals("短信发送成功，请注意查收！", ShadowToast.getTextOfLatestToast());
		// sentCode yields the code recorded for this number, as the user would read it from the
		// SMS.
		type(byMobile, R.id.forget_password_mobile_setting_code_et, Backend.sentCode("13900070005"));
		click(byMobile, R.id.forget_password_mobile_setting_next_step_btn);

		Activity reset = Backend.follow(byMobile);
		// The reset screen receives the verified mobile number as an extra.
		assertEquals("13900070005", reset.getIntent().getStringExtra("mobile"));
		type(reset, R.id.forget_password_mobile_reset_new_pwd_et, "newpass1");
		type(reset, R.id.forget_password_mobile_reset_new_confirm_pwd_et, "newpass2");
		click(reset, R.id.forget_password_mobile_reset_next_step_btn);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.forget_password_mobile_reset_new_confirm_pwd_et, "newpass1");
		click(reset, R.id.forget_password_mobile_reset_next_step_btn);

		Activity done = Backend.follow(reset);
		assertEquals("密码重置成功", ((TextView) done.findViewById(R.id.forget_password_modify_completed_title_tip_tv)).getText().toString());
		assertEquals("newpass1", member.optString("Password"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, "j7mobile");
		type(login, R.id.password, "newpass1");
		login.findViewById(R.id.loginButton).performClick();
		// Logging in with the new password reaches FirstLogChoose, which shows the server now
		// accepts it.
		assertEquals(FirstLogChoose.class, Backend.follow(login).getClass());
	}

	@Test
	public void mismatchedOrMissingSmsCodeIsRefused() {
		Backend.member("j7code", "secret1", "13900070006", "j7code@example.com");
		Activity byMobile = byMobile("13900070006");
		// Pressing next with no code is refused before the code's value is checked.
		click(byMobile, R.id.forget_password_mobile_setting_next_step_btn);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Prefixing 9 makes the code one digit longer, so it can never equal the one sent.
		type(byMobile, R.id.forget_password_mobile_setting_code_et, "9" + Backend.sentCode("13900070006"));
		click(byMobile, R.id.forget_password_mobile_setting_next_step_btn);

		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(byMobile).getNextStartedActivity());
		// The password is read again from the store by mobile number to show it is unchanged.
		assertEquals("secret1", server.store.find("Member", "Mobile", "13900070006").optString("Password"));
	}

	@Test
	public void byEmailSendsResetMailToRegisteredAddressOnly() {
		Backend.member("j7mail", "secret1", "13900070007", "j7mail@example.com");
		select.findViewById(R.id.forget_password_email_rl).performClick();
		Activity byEmail = Backend.follow(select);
		// The email checks run in order: empty first, then an address no member has; only the
		// registered address gets through.
		click(byEmail, R.id.forget_password_email_setting_next_step_btn);
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		type(byEmail, R.id.forget_password_email_setting_et, "j7nobody@example.com");
		click(byEmail, R.id.forget_password_email_setting_next_step_btn);
		assertEquals("该邮箱未注册", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(byEmail).getNextStartedActivity());

		type(byEmail, R.id.forget_password_email_setting_et, "j7mail@example.com");
		click(byEmail, R.id.forget_password_email_setting_next_step_btn);
		Activity done = Backend.follow(byEmail);
		assertEquals("邮件已发送", ((TextView) done.findViewById(R.id.forget_password_modify_completed_title_tip_tv)).getText().toString());
		// The reset is recorded as an EmailReset row found by its address.
		assertNotNull(server.store.find("EmailReset", "Email", "j7mail@example.com"));
	}
}
