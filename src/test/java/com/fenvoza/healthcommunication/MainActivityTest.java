package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The permissions the home page asks for before the scan button works. */
	private static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void updateOfferedOnlyWhenBackendHoldsNewerVersion() throws Exception {
		MobileServer server = Backend.start();
		grantPermissions();
		// The seeded latest version is the installed one (versionCode 1): no dialog.
		Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		JSONObject newer = new JSONObject().put("Platform", "Android").put("VersionCode", 2).put("VersionName", "1.1")
				.put("UpdateLog", "修复若干问题").put("DownloadURL", server.url() + "/files/app-1.1.apk");
		synchronized (server.store) {
			server.store.insert("AppVersion", newer);
		}
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			Backend.settle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(dialog);
			assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent download = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(server.url() + "/files/app-1.1.apk", download.getDataString());
		} finally {
			synchronized (server.store) {
				server.store.table("AppVersion").remove(newer);
			}
		}
	}
}
