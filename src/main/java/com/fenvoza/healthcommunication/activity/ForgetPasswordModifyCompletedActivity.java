/*
 * Shows the final screen of a password change, picking title and tip texts from the type extra,
 * with a back icon that only closes it and a home button that opens MainActivity and then closes
 * it. initView must run before initData, since initData writes into the looked-up text views.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.MainActivity;

public class ForgetPasswordModifyCompletedActivity extends Activity{
	/**
	 * 密码修改完成页面
	 */
	private TextView mTitleTv,mContentTv;
	private Button mBackHomeBtn;//返回首页按钮
	private ImageView mBackIv;
	/**
	 * Overwritten in initData by the extra, which is null when absent.
	 */
	String type = "mobile";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_mobile_result_activity);
		initView();
		initData();
		initListener();
	}
	
	private void initData()
	{
		// Null or any unknown value falls through to the last branch below.
		type = getIntent().getStringExtra("type");
		if("mobile".equals(type)){
			mTitleTv.setText(getResources().getString(R.string.forget_password_mobile_result_tv));
			mContentTv.setText(getResources().getString(R.string.forget_password_mobile_result_tip_tv));
		}
		else if("changePwd".equals(type)){
			mTitleTv.setText(getResources().getString(R.string.setting_change_pwd_title));
			// The changePwd case reuses the mobile tip text with its own title.
			mContentTv.setText(getResources().getString(R.string.forget_password_mobile_result_tip_tv));
		}
		else{
			// Any type other than mobile or changePwd, including null, gets the email texts.
			mTitleTv.setText(getResources().getString(R.string.forget_password_email_result_tv));
			mContentTv.setText(getResources().getString(R.string.forget_password_email_result_tip_tv));
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		mTitleTv = (TextView)findViewById(R.id.forget_password_modify_completed_title_tip_tv);
		mContentTv = (TextView)findViewById(R.id.forget_password_modify_completed_content_tip_tv);
		mBackHomeBtn = (Button)findViewById(R.id.forget_password_modify_completed_back_home_btn);
		mBackIv = (ImageView)findViewById(R.id.forget_password_back_iv);
	}
	/**
	 * 初始化监听器
	 */
	private void initListener()
	{
		mBackIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}});
		//跳转到主页
		mBackHomeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No intent flags are set, so MainActivity is started on top of the current task
				// and only this screen is closed.
				Intent intent = new Intent(ForgetPasswordModifyCompletedActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
