/*
 * Plays the paid detail's video for resource 1 and follows the player's state through start,
 * fullscreen and back, then pause, resume and destroy of the screen. The screen's lifecycle is
 * driven by the controller and checked only through the player's currentState, its parent view,
 * the requested orientation and the static backPress().
 */
package com.fenvoza.healthcommunication.module.paid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.module.jzvd.JZVideoPlayer;
import com.fenvoza.healthcommunication.module.jzvd.JZVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The paid detail's own video player (module.jzvd), playing through the plain player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaidDetailVideoPlayerTest {

	@Test
	public void playsPausesOnLeavingAndFullscreenIsLeftByBack() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j10paidviewer");
		// As the home page opens a paid resource.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaidDetailActivity.class).putExtra("id", "1").putExtra("type", "1");
		// The controller is kept so the test can pause, resume and destroy the screen later.
		ActivityController<PaidDetailActivity> controller = Robolectric.buildActivity(PaidDetailActivity.class, intent).setup();
		PaidDetailActivity detail = controller.get();
		Backend.waitFor(() -> ((TextView) detail.findViewById(R.id.apply_tv_title)).getText().length() > 0);
		JZVideoPlayerStandard player = detail.findViewById(R.id.videoplayer);
		assertEquals("孕期营养全攻略", player.titleTextView.getText().toString());

		player.startButton.performClick();
		// Straight after the tap the player is preparing; playing comes later, so it is awaited.
		assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
		Backend.waitFor(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING);

		// Fullscreen moves the player over the whole window; back leaves fullscreen, not the screen.
		ViewGroup normalParent = (ViewGroup) player.getParent();
		player.fullscreenButton.performClick();
		// The player's parent becomes the window's content view.
		assertSame(detail.findViewById(android.R.id.content), player.getParent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
		// The back press is taken by the player, so the activity does not finish.
		detail.onBackPressed();
		assertSame(normalParent, player.getParent());
		// Leaving fullscreen puts the player back under the same parent it had before.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
		assertFalse(detail.isFinishing());

		// Leaving the screen pauses the video; the start button goes on.
		controller.pause();
		assertEquals(JZVideoPlayer.CURRENT_STATE_PAUSE, player.currentState);
		controller.resume();
		// Lets resume's queued work run, showing that the player does not start again by itself.
		Backend.settle();
		assertEquals(JZVideoPlayer.CURRENT_STATE_PAUSE, player.currentState);
		player.startButton.performClick();
		// Starting from pause gives PLAYING at once, with no wait.
		assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);

		// Closing the screen lets the media go.
		controller.pause().stop().destroy();
		// Destroying the screen resets the player to NORMAL, and backPress() then returns false.
		assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
		assertTrue(!JZVideoPlayer.backPress());
	}
}
