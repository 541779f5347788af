package com.fenvoza.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

public class ActivityUtils {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Tells a visitor who is not signed in that the full content needs a login.
	 */
	public static void showNoticeDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("登录后可查看全部内容")
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * The file path of an image picked from the gallery, or null when the content resolver gives
	 * no cursor, no row or no path for it.
	 */
	public static String galleryImagePath(Context context, Uri uri) {
		String[] column = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int index = cursor.getColumnIndex(column[0]);
			return cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
		} finally {
			cursor.close();
		}
	}
}
