/*
 * Settings screen that shows the installed version and offers feedback, password change, logout
 * and back. Logout removes eleven stored user keys through SharePreferencesUtils and shows a
 * toast. It then opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.healthcommunication.activity.ChangePasswordActivity;
import com.fenvoza.healthcommunication.module.personal.ui.activity.FeedBackActivity;

public class SeetingActivity extends Activity{
	RelativeLayout backRl;
	RelativeLayout logOut;
	Context myContext;
	Context thisContext;
	Intent mainIntent;
	TextView currentVersion;
	private TextView mChangePwdTv;
	/**反馈**/
	private TextView mFeedBackTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingactivity);
		// The application context is used both for the package manager lookup and for the stored
		// keys removed on logout.
		myContext=getApplicationContext();
		thisContext=this;
		mainIntent=getIntent();
		initView();
		setListener();
	}
	private void initView() {
		backRl=(RelativeLayout)findViewById(R.id.backRl);
		logOut=(RelativeLayout)findViewById(R.id.logOut);
		currentVersion=(TextView)findViewById(R.id.currentVersion);
		mChangePwdTv = (TextView) findViewById(R.id.setting_change_pwd_tv);
		mFeedBackTv = (TextView) findViewById(R.id.setting_feedback_tv);
		String versionName ="";
		try {
			// Looks up the fixed package name given here. If that package is not found, the
			// exception is logged and the label shows the prefix followed by an empty version.
			versionName=myContext.getPackageManager().getPackageInfo("com.example.healthcommunication", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		currentVersion.setText("当前版本:"+versionName);
	}
	private void setListener() {
		mFeedBackTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent feedBackIntent = new Intent(SeetingActivity.this,FeedBackActivity.class);
				startActivity(feedBackIntent);
			}
		});
		//修改密码
		mChangePwdTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SeetingActivity.this,ChangePasswordActivity.class);
				startActivity(intent);
			}
		});
		logOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Keys are cleared one by one, so any stored key not in this list survives logout.
				SharePreferencesUtils.remove(myContext,"userName");
				SharePreferencesUtils.remove(myContext, "articleDraftcount");
				SharePreferencesUtils.remove(myContext, "articleCount");
				SharePreferencesUtils.remove(myContext, "email");
				SharePreferencesUtils.remove(myContext,"uid");
				SharePreferencesUtils.remove(myContext, "mobile");
				SharePreferencesUtils.remove(myContext, "realName");
				SharePreferencesUtils.remove(myContext, "userTag");
				SharePreferencesUtils.remove(myContext, "userIntroduce");
				SharePreferencesUtils.remove(myContext, "userSex");
				SharePreferencesUtils.remove(myContext, "IsExpert");
				setLogout();
				Toast.makeText(thisContext, "退出成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(SeetingActivity.this,LoginActivity.class);
				// If LoginActivity is already in the task, the activities above it are closed and
				// it is brought forward; this screen is also finished explicitly.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				SeetingActivity.this.finish();
			}
		});
		backRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SeetingActivity.this.finish();	
			}
		});
	}
	private void setLogout() {
	}
}
