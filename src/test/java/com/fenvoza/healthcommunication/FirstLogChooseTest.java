/*
 * Drives a new member's first password login through the tag-choosing screen to the main screen,
 * using the backend that setUp starts before each test. The test creates the member, logs in
 * through LoginActivity's fields and follows the screen that login starts. It toggles tag views to
 * check that the next button shows only while a tag is picked. It then waits for the member's Tags
 * field to be filled before checking that MainActivity was started once.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.healthcommunication.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstLogChooseTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void firstLoginChoosesTagsThenOpensMainScreen() {
		JSONObject member = Backend.member("j7tags", "secret1", "13900070001", "j7tags@example.com");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("j7tags");
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.loginButton).performClick();

		Activity choose = Backend.follow(login);
		assertEquals(FirstLogChoose.class, choose.getClass());
		assertEquals(member.optString("id"), choose.getIntent().getStringExtra("userId"));
		Backend.settle();
		View next = choose.findViewById(R.id.nextTv);
		assertEquals(View.GONE, next.getVisibility());
		choose.findViewById(R.id.pregnancy).performClick();
		assertEquals(View.VISIBLE, next.getVisibility());
		// Clicking the same tag a second time unselects it, so with no tag picked the next button
		// hides again.
		choose.findViewById(R.id.pregnancy).performClick();
		assertEquals(View.GONE, next.getVisibility());
		// Pregnancy is picked again and nsds is added, and the expected saved value "1,4" belongs
		// to these two picks.
		choose.findViewById(R.id.pregnancy).performClick();
		choose.findViewById(R.id.nsds).performClick();
		next.performClick();

		// The save is not finished when the click returns, so the test polls the member object
		// until Tags is non-empty. This only works if the backend's update shows through the
		// object that Backend.member returned.
		Backend.waitFor(() -> !member.optString("Tags").isEmpty());
		Backend.settle();
		// Idling the main looper runs any posted work left over, so the start of the next screen
		// and the finish are in place before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1,4", member.optString("Tags"));
		assertEquals(MainActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
		// A second read of the started intents comes back null, which proves the main screen was
		// started exactly once.
		assertNull("the main screen opens once, when the tags are saved", shadowOf(choose).getNextStartedActivity());
		assertTrue(choose.isFinishing());
	}
}
