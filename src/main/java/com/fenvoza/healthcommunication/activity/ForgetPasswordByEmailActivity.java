/*
 * Starts password recovery by email. The entered address is checked for emptiness and then for
 * format with isEmail, after which a FindPwdByEmail command with Type "1" is sent on a background
 * task. On an OK status the screen shows the server's message or a default, opens the completion
 * screen with type "email" and closes itself. Any other status shows the message or a default
 * failure text. A new request cancels any unfinished one.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码之邮箱验证码
 * 
 */
public class ForgetPasswordByEmailActivity extends Activity {
	/** 邮箱注册设置 **/
	private EditText mEmailEt;
	/** 下一步按钮 **/
	private Button mNextStepBtn;
	/** 返回按钮 **/
	private ImageView mBackIv;
	/**
	 * Last submitted address, already trimmed by the click handler.
	 */
	private String email;
	getEmailCodeTask getEmailTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_email_setting_activity);
		initView();
		initListener();
	}

	/** 初始化控件 **/
	private void initView() {
		/** 邮箱注册设置 **/
		mEmailEt = (EditText) findViewById(R.id.forget_password_email_setting_et);
		/** 下一步按钮 **/
		mNextStepBtn = (Button) findViewById(R.id.forget_password_email_setting_next_step_btn);
		/** 返回按钮 **/
		mBackIv = (ImageView) findViewById(R.id.forget_password_email_setting_back_iv);
	}

	/** 相应监听 **/
	private void initListener() {
		/** 返回按钮 **/
		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/** 下一步 **/
		mNextStepBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email = mEmailEt.getText().toString().trim();
				// isEmail also rejects empty input; this earlier check lets an empty field get its
				// own message.
				if (StringUtil.isNull(email)) {
					/** 邮箱不能为空 **/
					ActivityUtils.showToast(ForgetPasswordByEmailActivity.this, "邮箱不能为空");
				} else if (!isEmail(email)) {
					/** 输入的邮箱格式有误，请检查后重新提交 **/
					ActivityUtils.showToast(ForgetPasswordByEmailActivity.this, "邮箱格式有误，请检查后重弄新提交");
				} else {
					// Reached only for a non-empty address that matches the pattern in isEmail.
					getEmailCode(email);
				}
			}
		});
	}

	/***
	 * 获取邮箱验证码
	 */
	private void getEmailCode(String email) {
		// cancel(true) stops an unfinished request, and its onPostExecute is then skipped, so only
		// the newest reply is shown.
		if (getEmailTask != null && getEmailTask.getStatus() != AsyncTask.Status.FINISHED) {
			getEmailTask.cancel(true);
		}
		getEmailTask = new getEmailCodeTask();
		getEmailTask.execute(email);
	}

	/** 网络请求 **/
	private class getEmailCodeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String email = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("email", email);
				param.put("Type", "1");
				map.put("Command", "FindPwdByEmail");
				map.put("JSON", param.toString());
				// If building the JSON throws, result stays null and is returned as is.
				result = NetworkUtil.getContent(ForgetPasswordByEmailActivity.this, "https://www.medportal.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e("anet.DownloadManager", result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				ActivityUtils.showToast(ForgetPasswordByEmailActivity.this, "获取数据失败");
			} else {
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					// A missing or null _FENVOZA_STATUS counts as failure.
					String status = "FAIL";
					// Empty by default so that the default texts below replace a missing or null
					// message.
					String msg="";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if (!obj.isNull("_FENVOZA_MESSAGE")) {
						msg = obj.getString("_FENVOZA_MESSAGE");
					}
					if ("OK".equals(status)) {
						// 跳转到邮箱验证页面
						if (StringUtil.isNull(msg)) {
							msg = "邮箱验证发送成功，请注意查收！";
						}
						ActivityUtils.showToast(ForgetPasswordByEmailActivity.this, msg);
						Intent intent = new Intent(ForgetPasswordByEmailActivity.this, ForgetPasswordModifyCompletedActivity.class);
						intent.putExtra("type", "email");
						startActivity(intent);
						// Finishing removes this screen, so pressing back on the completion screen
						// does not return to the email form.
						finish();
					} else {
						// 提示错误
						if (StringUtil.isNull(msg)) {
							msg = "验证码发送失败，请重新发送！";
						}
						ActivityUtils.showToast(ForgetPasswordByEmailActivity.this, msg);
					}
				} catch (JSONException e) {
					// A malformed reply is only printed, and no toast appears.
					e.printStackTrace();
				}

			}
		}
	}

	/*** 匹配邮箱格式 */
	public boolean isEmail(String email) {
		if (StringUtil.isNull(email)) {
			return false;
		}
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// matches() must cover the whole string, and \w is ASCII letters, digits and underscore
		// only. For "a.b@c-d.com": "a" then ".b", then "@", "c", "-d", and ".com" for the required
		// dot part, so it passes; "a@b" fails because there is no dot part.
		p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); // 验证邮箱
		m = p.matcher(email);
		b = m.matches();
		return b;
	}
}
