package com.fenvoza.healthcommunication.module.personal.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.SeetingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.MobileServer;

/** Feedback (opened from the settings): checked fields, and what the backend keeps, picture included. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	/** The gallery's answer to a pick: the picked image's file path. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static FeedBackActivity openFromSettings() {
		SeetingActivity settings = Robolectric.buildActivity(SeetingActivity.class).setup().get();
		settings.findViewById(R.id.setting_feedback_tv).performClick();
		return (FeedBackActivity) Backend.follow(settings);
	}

	private static void fill(Activity form, String title, String content, String mobile, String email) {
		((EditText) form.findViewById(R.id.feedback_title_et)).setText(title);
		((EditText) form.findViewById(R.id.feedback_content_et)).setText(content);
		((EditText) form.findViewById(R.id.feedback_mobile_et)).setText(mobile);
		((EditText) form.findViewById(R.id.feedback_email_et)).setText(email);
	}

	private static List<JSONObject> feedback(MobileServer server, String uid) {
		return server.store.select("Feedback", f -> uid.equals(f.optString("MemberID")));
	}

	@Test
	public void feedbackWithAPictureIsKept() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j13feedback");
		FeedBackActivity form = openFromSettings();
		fill(form, "播放卡顿", "视频课播放时卡顿", "13812345678", "j13@example.com");
		((EditText) form.findViewById(R.id.feedback_name_et)).setText("小王");

		File picture = new File(Environment.getExternalStorageDirectory(), "j13-feedback.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = picture.getPath();
		Robolectric.setupContentProvider(Gallery.class, "j13.gallery");
		form.findViewById(R.id.add_picture_iv).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://j13.gallery/images/1")));

		Backend.waitFor(() -> true);
		form.findViewById(R.id.feedback_submit_tv).performClick();
		Backend.waitFor(form::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		List<JSONObject> kept = feedback(server, uid);
		assertEquals(1, kept.size());
		assertEquals("视频课播放时卡顿", kept.get(0).getString("Content"));
		assertEquals("13812345678", kept.get(0).getString("TelNum"));
		assertTrue(kept.get(0).getString("PicUrl"), kept.get(0).getString("PicUrl").endsWith(".jpg"));
	}

	@Test
	public void emptyOrWrongFieldsAreRefused() {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j13refused");
		FeedBackActivity form = openFromSettings();
		String[][] cases = {
				{"", "内容", "", "", "标题不能为空"},
				{"标题", " ", "", "", "内容不能为空"},
				{"标题", "内容", "12812345678", "", "请输入正确的手机号码"},
				{"标题", "内容", "", "j13@", "请输入正确的邮箱地址"},
		};
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2], c[3]);
			form.findViewById(R.id.feedback_submit_tv).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			// Bound clicks are taken once per frame.
			Backend.waitFor(() -> true);
		}
		Backend.settle();
		assertEquals(0, feedback(server, uid).size());
		assertTrue(!form.isFinishing());
	}
}
