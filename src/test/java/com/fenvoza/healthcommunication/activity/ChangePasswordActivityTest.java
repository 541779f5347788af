/*
 * Checks the password change screen reached from settings. Wrong, mismatched or empty input is
 * refused with a toast and leaves the member's stored password alone; only the right old password
 * with a matching new pair changes it. change fills the three fields, presses next and settles, so
 * the toast and any started screen can be read.
 */
package com.fenvoza.healthcommunication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.SeetingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	private void change(Activity screen, String old, String password, String confirm) {
		((EditText) screen.findViewById(R.id.setting_change_pwd_old_pwd_et)).setText(old);
		((EditText) screen.findViewById(R.id.setting_change_pwd_new_pwd_et)).setText(password);
		((EditText) screen.findViewById(R.id.setting_change_pwd_confirm_new_pwd_et)).setText(confirm);
		screen.findViewById(R.id.setting_change_pwd_next_step_btn).performClick();
		Backend.settle();
	}

	@Test
	public void changesPasswordOnlyWithTheRightOldOne() {
		// member returns the seeded member's row, which the test reads to see the stored password.
		JSONObject member = Backend.member("j7change", "secret1", "13900070008", "j7change@example.com");
		SharePreferencesUtils.setUserName(RuntimeEnvironment.getApplication(), "j7change");
		SeetingActivity settings = Robolectric.buildActivity(SeetingActivity.class).setup().get();
		settings.findViewById(R.id.setting_change_pwd_tv).performClick();
		Activity screen = Backend.follow(settings);

		change(screen, "wrong-old", "newpass1", "newpass1");
		assertEquals("密码修改失败,原密码不正确！", ShadowToast.getTextOfLatestToast());
		change(screen, "secret1", "newpass1", "newpass2");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		change(screen, "", "newpass1", "newpass1");
		assertEquals("原密码不能为空", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts opened the completion screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("secret1", member.optString("Password"));

		change(screen, "secret1", "newpass1", "newpass1");
		// Only the successful attempt moves on, to the same completion view the reset flows show.
		Activity done = Backend.follow(screen);
		assertEquals("密码修改成功", ((TextView) done.findViewById(R.id.forget_password_modify_completed_title_tip_tv)).getText().toString());
		assertEquals("newpass1", member.optString("Password"));
	}
}
