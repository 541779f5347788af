/*
 * Lets a user who forgot the password prove ownership of a phone number in two steps: the get-code
 * button validates the number, starts an SMS request task and a 60-second countdown that locks the
 * button, and the next-step button validates number and code and starts a verification task. Both
 * tasks post a command name plus a JSON string through NetworkUtil on a background thread, then
 * read a status field from the JSON reply on the UI thread. A successful verification passes the
 * returned ticket and the mobile field to the reset screen. The mobile field is shared state: each
 * click overwrites it, and the verification result reads it when building the intent.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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

public class ForgetPasswordByMobileActivity extends Activity {
	/**
	 * 手机找回密码页面
	 */
	private ImageView mBackIv;//返回
	private EditText mMobileEt;//用户输入的手机号码
	private EditText mCodeEt;//用户手机输入的验证码
	private Button mNextStepBtn,mGetCode;//下一步操作以及验证码按钮
	/**
	 * Last trimmed input read by a click handler; the verification result handler reads mobile
	 * from here rather than from its own arguments, so it reflects the most recent click.
	 */
	private String mobile,code;
	/**
	 * Created once in initView and restarted on each accepted get-code click.
	 */
	private TimeCount time;
	private static String TAG = "ForgetPasswordByMobile";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_mobile_setting_activity);
		// initView must run before initListener, because the listeners are attached to the views
		// it looks up.
		initView();
		initListener();
	}
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		mMobileEt = (EditText)findViewById(R.id.forget_password_mobile_setting_mobile_et);
		mCodeEt = (EditText)findViewById(R.id.forget_password_mobile_setting_code_et);
		mNextStepBtn = (Button)findViewById(R.id.forget_password_mobile_setting_next_step_btn);
		mGetCode= (Button)findViewById(R.id.forget_password_mobile_setting_get_code_btn);
		mBackIv = (ImageView)findViewById(R.id.forget_password_mobile_setting_back_iv);
		// 60000 ms total, ticking every 1000 ms; onTick shows the remaining milliseconds divided
		// by 1000, so 45300 ms left shows 45.
		time=new TimeCount(60000, 1000);
	}
	/**
	 * 初始化监听器
	 */
	private void initListener()
	{
		//返回按钮的监听器
		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//当靠输入手机号码发送短信，mobile类型来发送短信
		mGetCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Read at click time, so the request uses whatever is in the box now, not what was
				// typed for an earlier request.
				mobile = mMobileEt.getText().toString().trim();
				if(StringUtil.isNull(mobile))
				{
					ActivityUtils.showToast(ForgetPasswordByMobileActivity.this, ForgetPasswordByMobileActivity.this.getResources().getString(R.string.forget_password_mobile_setting_mobile_not_null));
				}
				else if(isMobileNO(mobile))
				{

					getMobileCode(mobile);
					// Started as soon as the task is queued, independent of the server reply;
					// onTick keeps the button unclickable until onFinish.
					time.start();
				}
				else
				{
					ActivityUtils.showToast(ForgetPasswordByMobileActivity.this, ForgetPasswordByMobileActivity.this.getResources().getString(R.string.forget_password_mobile_setting_right_mobile));
				}
				
			}});
		//下一步：校验手机号码和短信验证码
		mNextStepBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobile = mMobileEt.getText().toString().trim();
				code = mCodeEt.getText().toString().trim();
				// Checks run in order: number empty, number format, code empty; only the first
				// problem found is shown, and the request goes out only when all three pass.
				if(StringUtil.isNull(mobile))
				{
					ActivityUtils.showToast(ForgetPasswordByMobileActivity.this, ForgetPasswordByMobileActivity.this.getResources().getString(R.string.forget_password_mobile_setting_mobile_not_null));
				}
				else if(!isMobileNO(mobile))
				{
					ActivityUtils.showToast(ForgetPasswordByMobileActivity.this, ForgetPasswordByMobileActivity.this.getResources().getString(R.string.forget_password_mobile_setting_right_mobile));
				}
				else if(StringUtil.isNull(code))
				{
					ActivityUtils.showToast(ForgetPasswordByMobileActivity.this, ForgetPasswordByMobileActivity.this.getResources().getString(R.string.forget_password_mobile_setting_mobile_code_not_null));
				}
				else
				{
					getMobileVaildate(mobile, code);
				}
			}
		});
	}
	
	/**
	 * 对手机号码进行验证
	 */
	public static boolean isMobileNO(String mobiles)
	{
				// String.matches needs the whole string to match: 11 digits, starting with 13, 14,
				// 15 (not 154), 17, 18 or 19. "13812345678" passes; "16812345678" or a 12-digit
				// string fails.
				String telRegex = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";

				// Null or empty input returns false before the regex runs.
				if (TextUtils.isEmpty(mobiles))
					return false;
				else
					return mobiles.matches(telRegex);
	}
	
	/**
	 * Latest code request; getMobileCode cancels it if still pending or running before starting a
	 * new one.
	 */
	getMobileCodeTask getCodeTask;
	/**
	 * 获取短信验证码
	 */
	private void getMobileCode(String mobile)
	{
		// Any status other than FINISHED means pending or running; a cancelled AsyncTask gets
		// onCancelled instead of onPostExecute, so only the newest request shows a toast.
		if(getCodeTask!=null && getCodeTask.getStatus() !=AsyncTask.Status.FINISHED)
		{
			getCodeTask.cancel(true);
		}
		// An AsyncTask instance can execute only once, so a fresh one is created for each request.
		getCodeTask = new getMobileCodeTask();
		getCodeTask.execute(mobile);
	}
	
	/**
	 * Latest verification task; unlike the code request, a running one is kept and the new click
	 * is ignored.
	 */
	getMobileVaildateTask ggetMobileVaildateTask;
	/**
	 * 校验短信验证码
	 */
	private void getMobileVaildate(String mobile,String code)
	{
		if(ggetMobileVaildateTask!=null && ggetMobileVaildateTask.getStatus() !=AsyncTask.Status.FINISHED)
		{
			return;
		}
		ggetMobileVaildateTask = new getMobileVaildateTask();
		// Arguments arrive in doInBackground as params[0] = mobile and params[1] = code.
		ggetMobileVaildateTask.execute(mobile,code);
	}
	
	/**
	 * 异步任务类，
	 * 校验短信验证码
	 */
	private class getMobileVaildateTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String mobile = params[0];
			String code = params[1];
			String result = null;
			// The request is a map with a Command name and the JSON-encoded parameters as one
			// string under JSON.
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try{
				param.put("mobile", mobile);
				param.put("From", "Mobile");
				param.put("Code",code);
				map.put("Command", "FindPwdVaildateSms");
				map.put("JSON", param.toString());
				// Runs on the background thread; a null result reaches onPostExecute and ends in
				// the generic failure toast.
				result = NetworkUtil.getContent(ForgetPasswordByMobileActivity.this, "https://www.service-portal.example//mobile", map);
			}catch (JSONException e){
				e.printStackTrace();	
			}
			//响应中含有票据，不写入日志
			Log.e(TAG, result == null ? "no response" : "response received");
			return result;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if(StringUtil.isEmpty(result))
			{
				ActivityUtils.showToast(ForgetPasswordByMobileActivity.this, "获取数据失败");
			}
			else
			{
				try{
	                JSONObject obj = new JSONObject(result);
	                // Defaults to FAIL so a reply without the status key goes to the failure
	                // branch; only the exact string OK counts as success.
	                String status = "FAIL";
	                if(!obj.isNull("_FENVOZA_STATUS")){
	                    status = obj.getString("_FENVOZA_STATUS");
	                }
	                if("OK".equals(status)){
	                	// getString throws JSONException when Ticket is absent; it is caught below
	                	// and only printed, so no screen opens.
	                	String ticket = obj.getString("Ticket");
	                	Intent intent = new Intent(ForgetPasswordByMobileActivity.this,ForgetPasswordMobileResetActivity.class);
						intent.putExtra("ticket", ticket);//将票据传递过去
						intent.putExtra("mobile", mobile);
						startActivity(intent);
					}
	                else {
	                	// A server message, when present, replaces this default text.
	                	String msg = "短信校验失败！";
	                	if(!obj.isNull("_FENVOZA_MESSAGE")){
	                		msg = obj.getString("_FENVOZA_MESSAGE");
	                    }
	                	ActivityUtils.showToast(ForgetPasswordByMobileActivity.this, msg);
					}
				}catch (JSONException e){
					e.printStackTrace();	
				}
			}
		}
	}

	
	/**
	 * 异步任务类，
	 * 获取短信验证码
	 */
	private class getMobileCodeTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String mobile = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try{
				param.put("mobile", mobile);
				param.put("Type","2");
				map.put("Command", "FindPwdByMobile");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(ForgetPasswordByMobileActivity.this, "https://www.service-portal.example//mobile", map);
			}catch (JSONException e){
				e.printStackTrace();	
			}
			Log.e(TAG, String.valueOf(result));
			return result;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if(StringUtil.isEmpty(result))
			{
				ActivityUtils.showToast(ForgetPasswordByMobileActivity.this, "获取数据失败");
			}
			else
			{
				try{
	                JSONObject obj = new JSONObject(result);
	                String status = "FAIL";
	                if(!obj.isNull("_FENVOZA_STATUS")){
	                    status = obj.getString("_FENVOZA_STATUS");
	                }
	                // On OK a server message, if present, replaces the default success text; any
	                // other status shows the generic failure toast without the server message.
	                if("OK".equals(status)){
	                	String msg = "短信发送成功，请注意查收！";
	                	if(!obj.isNull("_FENVOZA_MESSAGE")){
	                		msg = obj.getString("_FENVOZA_MESSAGE");
	                    }
	                	ActivityUtils.showToast(ForgetPasswordByMobileActivity.this, msg);
					}
	                else {
	                	ActivityUtils.showToast(ForgetPasswordByMobileActivity.this, "获取数据失败");
					}
				}catch (JSONException e){
					e.printStackTrace();	
				}
			}
		}
	}
	/**
	 * Inner class so it can reach mGetCode; the button shows the countdown and blocks clicks until
	 * the timer ends.
	 */
	class TimeCount extends CountDownTimer //计时器 
	{
		public TimeCount(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		public void onFinish() 
		{ //计时完毕时触发
			mGetCode.setText("重新获取验证码");
			mGetCode.setClickable(true);
		}

		public void onTick(long millisUntilFinished) 
		{ //计时过程显示
			mGetCode.setText(millisUntilFinished / 1000 + "秒后可重新发送");
			// Repeated on each tick, so clicks stay blocked for the whole countdown.
			mGetCode.setClickable(false);
		}
	}
}
