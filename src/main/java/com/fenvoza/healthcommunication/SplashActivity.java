/*
 * Startup screen that prepares local storage and settings, then routes the user after an 800 ms
 * delay. initDB unpacks the bundled zipped database to external storage when no copy exists yet.
 * initSystemSeting writes default settings while IsFirst is unset and marks the session as logged
 * in when the member table holds exactly one row. If the launch carries a data URI, the delayed
 * runnable passes it to the SDK router and to gotoMw, which parses its query and opens the screen
 * named by ResType. Otherwise it opens the login screen or the main screen, depending on the saved
 * user name.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import cn.veltelio.MLinkAPIFactory;
import cn.veltelio.MWConfiguration;
import cn.veltelio.VelteLioSDK;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.QueryBuilder;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.framework.utility.WatchLiveUtil;
import com.fenvoza.healthcommunication.activity.V2ReadedtextActivity;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.app.Config;
import com.fenvoza.healthcommunication.app.Constant;
import com.fenvoza.healthcommunication.app.model.UserInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);
		initDB();
		initSystemSeting();

		// The SDK is initialised here, before the delayed runnable calls its router.
		MWConfiguration config = new MWConfiguration(this);

		config.setLogEnable(true);
		VelteLioSDK.initSDK(config);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getIntent().getData() != null) {
					// Both the SDK router and gotoMw receive the URI; gotoMw finishes this
					// activity itself.
					MLinkAPIFactory.createAPI(SplashActivity.this).router(SplashActivity.this, getIntent().getData());
					gotoMw(getIntent().getDataString());
				} else {
					String username = SharePreferencesUtils.getUserName(SplashActivity.this);
					// A stored name of "####" is treated the same as no saved user and leads to
					// the login screen.
					if (StringUtil.isNull(username) || "####".equals(username)) {
						Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent i = new Intent(SplashActivity.this, MainActivity.class);
						startActivity(i);
						finish();
					}
				}

			}
		}, 800);

		// Runs right away, before the delayed routing.
		Log.i("splash", new DeviceInfo(this).getSummary());
	}

	@SuppressWarnings("unused")
	private void initSystemSeting() {
		// IsFirst only becomes true in onDestroy, so these defaults are written again on every
		// start until this screen has been destroyed once.
		boolean first = Config.getBooleanValue(this, "IsFirst");
		if (!first) {
			Config.setValue(getApplicationContext(), "ImageCache", true);
			Config.setValue(getApplicationContext(), "ImageLoad", true);
			Config.setValue(getApplicationContext(), "MirrorLogin", false);
		}
		if (first) {
			Log.i("config1", "" + Config.getBooleanValue(this, "ImageCache"));
			Log.i("config1", "" + Config.getBooleanValue(this, "ImageLoad"));
			Log.i("config1", "" + Config.getBooleanValue(this, "MirrorLogin"));

		}

		// 初始化用户相关信息
		String sql = "select  count(*)  from ZCMmeber";
		// This query needs the database that initDB prepared, which is why onCreate calls initDB
		// first.
		int count = new QueryBuilder(sql).executeInt();

		// Exactly one row counts as logged in; zero or several rows leave AppContext.isLogin
		// unchanged.
		if (count == 1) {
			DataTable dt = new QueryBuilder("select * from ZCMmeber").executeDataTable();
			DataRow dr = dt.get(0);

			UserInfo user = new UserInfo();
			user.setEmail(dr.getString("Email"));
			user.setUserName(dr.getString("UserName"));
			user.setRealName(dr.getString("RealName"));
			user.setMobile(dr.getString("Mobile"));
			user.setBranchInnercode(dr.getString("BranchInnercode"));
			// The SiteID column is what fills the uid.
			user.setUid(dr.getString("SiteID"));

			AppContext.isLogin = true;
		}

	}

	public void initDB() {

		// Without mounted external storage nothing is unpacked and the method returns at once.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			return;
		}
		String databaseFilename = Constant.APP_DB_PATH + "health.db";
		try {
			File dir = new File(Constant.APP_DB_PATH);
			File file = new File(databaseFilename);
			// The database is unpacked only when the file is absent; an existing file is kept
			// whatever its contents.
			if (!file.exists()) {
				dir.mkdirs();
				try {
				// An empty file is created first; on any failure the inner catch deletes it and
				// rethrows to the outer catch, so the next launch tries the unpack again.
				file.createNewFile();

				// 从压缩的raw资源中解出数据库文件
				InputStream is = getApplicationContext().getResources().openRawResource(R.raw.health);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(is));
				// Only the first zip entry is read, and reads stop at that entry's end.
				zipInputStream.getNextEntry();
				byte[] buffer = new byte[8 * 1024];

				BufferedInputStream b = new BufferedInputStream(zipInputStream);
				int count;
				// Copies 8 KB at a time until read returns -1 at the end of the entry.
				while ((count = b.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}

				fos.close();
				is.close();
				} catch (Exception e) {
					file.delete();
					throw e;
				}
			} else {
				// For an existing file the database is opened only to read its version, then
				// closed.
				SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFilename, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				int version = db.getVersion();

				if (version < 2) {
				}
				db.close();
			}
		} catch (Exception e) {
			Log.i(null, e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting IsFirst here stops initSystemSeting from writing the defaults again on later
		// starts.
		Config.setBooleanValue(this, "IsFirst", true);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void gotoMw(String data) {

		Log.e("splashActivity", "-----data:" + data);
		// Only data containing both ResType and ResId is parsed; anything else opens the main
		// screen.
		if (data.contains("ResType") && data.contains("ResId")) {
			// Every "&", and the "?" after ".com", become commas, and "url=" is added in front.
			// For example, "....com?ResType=Course&ResId=42" becomes
			// "url=....com,ResType=Course,ResId=42", which gives ResType "Course" and ResId "42".
			String scanResult = "url=" + data.replace("&", ",").replace(".com?", ".com,");
			Map<String, String> map = new HashMap<String, String>();
			String[] ss = scanResult.split(",");
			for (String s : ss) {
				// A pair with no value, such as "a=", splits to a single element and maps to "".
				// For "a=b=c" only "b" is kept, and a repeated key takes its last value.
				String[] keyValues = s.split("=");
				if (keyValues.length == 1) {
					map.put(keyValues[0], "");
				} else {
					if (StringUtil.isNull(keyValues[1])) {
						map.put(keyValues[0], "");
					} else {
						map.put(keyValues[0], keyValues[1]);
					}
				}
			}
			Log.e("splashActivity", "-----map:" + map.toString());
			String resType = map.get("ResType");
			String resId = map.get("ResId");
			// Each known type opens its screen and passes ResId under the extra name that screen
			// reads ("CourseID", "data" or "id"); an unknown type opens nothing, but finish below
			// still runs.
			if ("IncreCourse".equals(resType)) {// 公开课
				Intent intent = new Intent(SplashActivity.this, V2MovieActivity.class);
				intent.putExtra("CourseID", resId);
				// NEW_TASK with CLEAR_TOP brings an existing instance of the target to the top and
				// clears the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if ("IncreArticle".equals(resType)) {// 专题
				Intent intent = new Intent(SplashActivity.this, V2ReadedtextActivity.class);
				intent.putExtra("data", resId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if ("Article".equals(resType)) {// 我的关注
				// 跳转页面
				Intent intent = new Intent(SplashActivity.this, ReadedtextActivity.class);
				intent.putExtra("data", resId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if ("Course".equals(resType)) {// 课程(专家讲堂)
				Intent intent = new Intent(SplashActivity.this, MovieActivity.class);
				intent.putExtra("CourseID", resId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if ("Live".equals(resType)) {// 直播
				String userId = SharePreferencesUtils.getUid(SplashActivity.this);
				// The "####" uid is sent as an empty user id.
				if (userId.equals("####")) {
					userId = "";
				}
				WatchLiveUtil.watchThreadUtil(SplashActivity.this, resId, userId, "mw");
			} else if ("Program".equals(resType)) {// 我的圈子 ProgramFocuseActivity
				Intent intent = new Intent(SplashActivity.this, ProgramFocuseActivity.class);
				intent.putExtra("data", resId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if ("Expert".equals(resType)) {// 专家 ExpertForOtherActivity
				Intent intent = new Intent(SplashActivity.this, ExpertForOtherActivity.class);
				intent.putExtra("id", resId);
				intent.putExtra("expertType", "ZJ");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if ("Special".equals(resType)) {// 项目 ProgramResourceActivity
				Intent intent = new Intent(SplashActivity.this, ProgramResourceActivity.class);
				intent.putExtra("data", resId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if ("Answer".equals(resType)) {// 问题 QuestionDaActivity
				Intent intent = new Intent(SplashActivity.this, QuestionDaActivity.class);
				intent.putExtra("data", resId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		} else {// 没有该变量,跳转首页
			Intent intentMain = new Intent(this, MainActivity.class);
			startActivity(intentMain);
		}
		// Runs on every path, so the splash screen never stays in the back stack after a link
		// launch.
		finish();

	}

}
