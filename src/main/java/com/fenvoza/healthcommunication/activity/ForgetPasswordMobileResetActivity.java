/*
 * Takes a ticket and mobile number from the launching intent, checks that the new password was
 * entered twice identically, and sends both passwords with the mobile and ticket as a reset
 * command on a background task. onCreate fills the views, then the intent fields, then the
 * listeners; the click handler copies trimmed inputs into fields and hands them to getPwdReset,
 * which replaces any pending task. On an OK status the completion screen opens with type mobile;
 * otherwise the server message or a default text is shown.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.ActivityUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordMobileResetActivity extends Activity{
	/**
	 * 手机密码重置页面
	 */
	private EditText mNewPwdEt,mConfirmPwdEt;//新密码和确认密码输入框
	private ImageView mBackIv;
	private Button mNextStepBtn;
	/**
	 * ticket and mobile come from intent extras and are null if the launcher did not set them;
	 * JSONObject.put with a null value drops that key from the request.
	 */
	String ticket,mobile,newPwd,confirmPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_mobile_reset_activity);
		initView();
		initData();
		initListener();
	}
	
	private void initData()
	{
		ticket = getIntent().getStringExtra("ticket");
		mobile = getIntent().getStringExtra("mobile");
	}
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		mNewPwdEt = (EditText)findViewById(R.id.forget_password_mobile_reset_new_pwd_et);
		mConfirmPwdEt = (EditText)findViewById(R.id.forget_password_mobile_reset_new_confirm_pwd_et);
		mNextStepBtn = (Button)findViewById(R.id.forget_password_mobile_reset_next_step_btn);
		mBackIv = (ImageView)findViewById(R.id.forget_password_mobile_reset_back_iv);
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
		
		mNextStepBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Trimming means leading and trailing spaces never count, so " abc1 " and "abc1"
				// are treated as the same password.
				newPwd = mNewPwdEt.getText().toString().trim();
				confirmPwd = mConfirmPwdEt.getText().toString().trim();
				if(StringUtil.isNull(newPwd))
				{
					ActivityUtils.showToast(ForgetPasswordMobileResetActivity.this, ForgetPasswordMobileResetActivity.this.getResources().getString(R.string.forget_password_mobile_reset_new_pwd_not_null));
				}
				else if(StringUtil.isNull(confirmPwd))
				{
					ActivityUtils.showToast(ForgetPasswordMobileResetActivity.this, ForgetPasswordMobileResetActivity.this.getResources().getString(R.string.forget_password_mobile_reset_new_confirm_not_null));
				}
				else if(!newPwd.equals(confirmPwd))
				{
					ActivityUtils.showToast(ForgetPasswordMobileResetActivity.this, ForgetPasswordMobileResetActivity.this.getResources().getString(R.string.forget_password_mobile_reset_pwd_twice_inconsistent));
				}
				else
				{
					getPwdReset(newPwd, confirmPwd, mobile,ticket);
				}
				
			}});
	}
	getPwdResetTask getPwdReset;
	
	private void getPwdReset(String pwd,String confirsPwd,String mobile,String ticket)
	{
		// A pending or running reset is cancelled, so only the newest request's result is shown.
		if(getPwdReset!=null && getPwdReset.getStatus()!=AsyncTask.Status.FINISHED)
		{
			getPwdReset.cancel(true);
		}
		getPwdReset = new getPwdResetTask();
		// Order matters: doInBackground reads password, confirmation, mobile, ticket as params[0]
		// to params[3].
		getPwdReset.execute(pwd,confirsPwd,mobile,ticket);
	}
	
	
	private class getPwdResetTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String pwd = params[0];
			String confirsPwd = params[1];
			String mobile = params[2];
			String ticket = params[3];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try{
				param.put("PassWord", pwd);
				param.put("PassWordAgen",confirsPwd);
				param.put("Mobile",mobile);
				param.put("Ticket",ticket);
				map.put("Command", "FindPwdReset");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(ForgetPasswordMobileResetActivity.this, "https://www.service-portal.example//mobile", map);
			}catch (JSONException e){
				e.printStackTrace();	
			}
			Log.e("anet.DownloadManager", String.valueOf(result));
			return result;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if(StringUtil.isEmpty(result))
			{
				ActivityUtils.showToast(ForgetPasswordMobileResetActivity.this, "获取数据失败");
			}
			else
			{
				try{
	                JSONObject obj = new JSONObject(result);
	                // Defaults to FAIL so a reply without the status key is treated as failure.
	                String status = "FAIL";
	                if(!obj.isNull("_FENVOZA_STATUS")){
	                    status = obj.getString("_FENVOZA_STATUS");
	                }
	                // Read once before branching so either branch can show the server text,
	                // falling back to its own default when it is empty.
	                String msg = "";
	                if(!obj.isNull("_FENVOZA_MESSAGE")){
	                	msg = obj.getString("_FENVOZA_MESSAGE");
	                }
	                if("OK".equals(status)){
	                	if(StringUtil.isNull(msg))
	                	{
	                		msg="密码重置成功！";	
	                	}
	                	ActivityUtils.showToast(ForgetPasswordMobileResetActivity.this, msg);
	                	
	                	// This screen is not finished, so it stays on the back stack behind the
	                	// completion screen.
	                	Intent intent = new Intent(ForgetPasswordMobileResetActivity.this,ForgetPasswordModifyCompletedActivity.class);
						intent.putExtra("type", "mobile");
						startActivity(intent);
					}
	                else {
	                	if(StringUtil.isNull(msg))
	                	{
	                		msg="操作失败:票据校验失败！";	
	                	}
	                	ActivityUtils.showToast(ForgetPasswordMobileResetActivity.this, msg);
	                	
					}
				}catch (JSONException e){
					e.printStackTrace();	
					// A reply that is not valid JSON, or a malformed field, shows the generic
					// failure toast.
					ActivityUtils.showToast(ForgetPasswordMobileResetActivity.this, "获取数据失败");
				}
			}
		}
	}
	
}
