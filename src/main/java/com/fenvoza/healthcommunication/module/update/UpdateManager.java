/*
 * Runs one version check at a time. checkAppUpdate cancels any unfinished CheckVersionTask and
 * starts a new one. The task's constructor reads the installed versionCode and versionName, and
 * doInBackground posts them as a CheckVersion form off the main thread. onPostExecute then
 * compares the reply's VersionCode on the main thread. A higher code opens a dialog whose confirm
 * button hands DownloadURL to an ACTION_VIEW intent; every other outcome shows a toast only when
 * showToast was set.
 */
package com.fenvoza.healthcommunication.module.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the latest version (command CheckVersion) and offers an update when it is
 * newer than the installed versionCode. The reply carries VersionCode, VersionName, DownloadURL
 * and UpdateLog.
 */
public class UpdateManager {
	/**
	 * Created lazily on the first getUpdateManager call and kept for the life of the process, so
	 * mCheckTask survives between checks.
	 */
	private static UpdateManager updateManager;
	/**
	 * The last task started; checkAppUpdate reads it to cancel an unfinished check before
	 * replacing it.
	 */
	private CheckVersionTask mCheckTask;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * With showToast, also tells the user when the app is already the latest or the check failed;
	 * otherwise only a newer version is reported.
	 */
	public void checkAppUpdate(Context context, boolean showToast) {
		// A task cancelled with cancel(true) gets onCancelled instead of onPostExecute, so an
		// older check can show no toast or dialog once a newer one starts.
		if (mCheckTask != null && mCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
			mCheckTask.cancel(true);
		}
		mCheckTask = new CheckVersionTask(context, showToast);
		mCheckTask.execute();
	}

	private class CheckVersionTask extends AsyncTask<Void, Void, String> {
		private Context mContext;
		private boolean isShowToast;
		private int versionCode;
		private String versionName = "";

		CheckVersionTask(Context context, boolean showToast) {
			mContext = context;
			isShowToast = showToast;
			// If the package lookup fails, versionCode stays 0 and versionName stays "", and the
			// check still goes out with those values.
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionCode = info.versionCode;
				versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Platform", "Android");
				param.put("VersionCode", versionCode);
				param.put("VersionName", versionName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			map.put("Command", "CheckVersion");
			map.put("JSON", param.toString());
			// getContent gives an empty string when the request fails or the server answers with
			// an error status, as NetworkUtilTest checks; onPostExecute handles that as a network
			// failure.
			return NetworkUtil.getContent(mContext, "https://www.appserver.example//mobile", map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The screen that asked may be gone by now.
			if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
				return;
			}
			// An empty reply is the failed-request case.
			if (StringUtil.isEmpty(result)) {
				if (isShowToast) {
					Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				// Any reply whose status is not exactly "OK" stops here, and the server's
				// _FENVOZA_MESSAGE is shown when present.
				if (!"OK".equals(obj.optString("_FENVOZA_STATUS"))) {
					if (isShowToast) {
						Toast.makeText(mContext, obj.optString("_FENVOZA_MESSAGE", "检查更新失败"), Toast.LENGTH_SHORT).show();
					}
					return;
				}
				// optInt gives 0 when VersionCode is missing or not a number, so such a reply
				// never counts as newer than an installed code of 0 or more.
				int latestCode = obj.optInt("VersionCode");
				// Example: installed code 12 and reply code 13 open the dialog; reply code 12 or
				// lower only toasts, and only with showToast.
				if (latestCode > versionCode) {
					showUpdateDialog(obj.optString("VersionName"), obj.optString("UpdateLog"), obj.optString("DownloadURL"));
				} else if (isShowToast) {
					Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (isShowToast) {
					Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		private void showUpdateDialog(String latestName, String updateLog, final String downloadUrl) {
			new AlertDialog.Builder(mContext)
					.setTitle("发现新版本 " + latestName)
					.setMessage(updateLog)
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The download is left to the browser or download manager.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
							// mContext need not be an Activity, and starting an activity from a
							// non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					})
					.setNegativeButton("以后再说", null)
					.show();
		}
	}
}
