package com.fenvoza.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
}
