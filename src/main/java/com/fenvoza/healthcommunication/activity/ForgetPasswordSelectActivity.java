/*
 * Menu screen for recovering a password: the email row and the mobile row each open their recovery
 * screen and keep this one open, the register button opens PhoneRegister and closes this screen,
 * and the back icon just closes it. initView must run before initListener because the listeners
 * are attached to the views it finds.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.PhoneRegister;

public class ForgetPasswordSelectActivity extends Activity {
	/**
	 * 找回密码的选择页面
	 */
	private RelativeLayout mEmailRl;//通过邮箱找回密码
	private RelativeLayout mMobileRl;//通过手机找回密码
	private Button mRegBtn;//注册按钮
	private ImageView mBackIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_select_style_activity);
		initView();
		initListener();
	}
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		mEmailRl = (RelativeLayout)findViewById(R.id.forget_password_email_rl);
		mMobileRl = (RelativeLayout)findViewById(R.id.forget_password_mobile_rl);
		mRegBtn = (Button)findViewById(R.id.forget_password_mobile_register_btn);
		mBackIv = (ImageView)findViewById(R.id.forget_password_back_iv);
	}
	/**
	 * 初始化监听器
	 */
	private void initListener()
	{
		
		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmailRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ForgetPasswordSelectActivity.this,ForgetPasswordByEmailActivity.class);
				// This screen is not finished, so going back from recovery returns here.
				startActivity(intent);				
			}
		});
		mMobileRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ForgetPasswordSelectActivity.this,ForgetPasswordByMobileActivity.class);
				startActivity(intent);					
			}
		});
		mRegBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ForgetPasswordSelectActivity.this,PhoneRegister.class);
				startActivity(intent);	
				// Finished here, unlike the recovery rows, so going back from registration skips
				// this screen.
				finish();
			}
		});
	}
	
}
