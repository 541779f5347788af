package com.fenvoza.android.utilty;

import android.app.Activity;
import android.view.WindowManager;

public class MoveUtils {

	/**
	 * Turns full screen (status bar hidden) on for the landscape player and off for portrait.
	 */
	public static void full(boolean enable, Activity activity) {
		if (enable) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
