/*
 * Checks MsgLoginActivity opened with a liveid extra, the way a live room's login opens it. setUp
 * starts the backend and builds the screen for live 2, and logIn types the credentials and presses
 * login. A correct login saves the user and opens the chat room for that live; a wrong password
 * shows the server's message and saves nothing.
 */
package com.fenvoza.healthcommunication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.livev2.chatroom.activity.ChatRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the app opens this screen any more; it is started as a live room's login would be, with "liveid". */
@RunWith(RobolectricTestRunner.class)
public class MsgLoginActivityTest {

	private MsgLoginActivity login;

	@Before
	public void setUp() {
		Backend.start();
		login = Robolectric.buildActivity(MsgLoginActivity.class, new Intent().putExtra("liveid", "2")).setup().get();
	}

	private void logIn(String name, String password) {
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
	}

	@Test
	public void loginSavesUserAndEntersTheLiveRoom() {
		logIn("lihua", "123456");
		// Login runs asynchronously, so the test waits until an intent has been started.
		Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

		Intent room = shadowOf(login).getNextStartedActivity();
		assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("10002", room.getStringExtra("ROOM_ID"));
		// The liveid extra ends up in AppContext.liveId, and room 10002 is the backend's room for
		// live 2.
		assertEquals("2", AppContext.liveId);
		assertTrue(login.isFinishing());
		// uid 3 is the seeded account's id, saved after a successful login.
		assertEquals("3", SharePreferencesUtils.getUid(login));
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		logIn("lihua", "wrong-pass");
		Backend.settle();

		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// The user name still reads "####", so no user was saved.
		assertEquals("####", SharePreferencesUtils.getUserName(login));
	}
}
