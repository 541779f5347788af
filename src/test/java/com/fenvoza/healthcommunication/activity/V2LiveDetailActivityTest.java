package com.fenvoza.healthcommunication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.vov.vitamio.widget.VideoView;

/**
 * The live detail screen (no screen of the app opens it any more; it is started here with the
 * "liveid" extra it reads): the live's record loads into the player, a live without one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class V2LiveDetailActivityTest {

	private static V2LiveDetailActivity open(String liveId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), V2LiveDetailActivity.class).putExtra("liveid", liveId);
		return Robolectric.buildActivity(V2LiveDetailActivity.class, intent).setup().get();
	}

	@Test
	public void recordOfTheLiveLoadsAndPlays() {
		Backend.start();
		V2LiveDetailActivity detail = open("3");
		VideoView video = (VideoView) detail.findViewById(R.id.surface_view);
		Backend.waitFor(() -> video.getVideoURI() != null);
		assertEquals("http://127.0.0.1/none/record2.mp4", video.getVideoURI().toString());

		detail.findViewById(R.id.video_cover_icon).performClick();
		assertTrue(video.isPlaying());
	}

	@Test
	public void liveWithoutRecordIsRefused() {
		Backend.start();
		open("1");
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("直播地址有误，请联系管理员。", ShadowToast.getTextOfLatestToast());
	}
}
