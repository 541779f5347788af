/*
 * Checks the Me tab against the local backend. After one other member follows the signed-in
 * member, the tab must show the name, one fan and no follows. Tapping the avatar must start a
 * gallery ACTION_PICK on external images, and its result must start a crop of the picked file.
 * Once the crop returns a 50×50 bitmap, the member's Head must point under the server's /files/
 * path and be readable.
 */
package com.fenvoza.healthcomunication.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

import backend.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class MefragmentTest {

	@Test
	public void myPageShowsCountsAndPickedAvatarIsUploaded() throws Exception {
		MobileServer server = Backend.start();
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "j11face");
		Backend.member("j11facefan", "secret1", "", "");
		// With j11facefan as the user and j11face as the target, the Attend command gives the
		// signed-in member one fan and leaves their follow count at zero.
		Backend.command("Attend", new JSONObject().put("UserName", "j11facefan").put("MsgToName", "j11face").put("OperType", "Attend"));
		Intent picked = Backend.galleryPick("j11face.png");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.me).performClick();
		Backend.settle();
		assertEquals("j11face", ((TextView) main.findViewById(R.id.username)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.myfansnumber)).getText().toString());
		assertEquals("0", ((TextView) main.findViewById(R.id.attenonsNumber)).getText().toString());

		main.findViewById(R.id.userImageview).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(crop.getData().getPath().endsWith("j11face.png"));
		// The crop answer carries the bitmap under the data extra rather than as a file.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
		Backend.settle();

		String head = server.store.find("Member", "id", me).optString("Head");
		assertTrue(head, head.startsWith(server.url() + "/files/"));
		// Reading one byte over HTTP shows that the stored URL is served and not just well formed;
		// read() returns -1 only when the body is empty.
		try (InputStream in = new URL(head).openStream()) {
			assertTrue(in.read() >= 0);
		}
	}
}
