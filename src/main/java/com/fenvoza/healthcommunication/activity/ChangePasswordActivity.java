/*
 * Lets a signed-in user change their password. The stored user name is read once in onCreate. A
 * click on the next-step button validates the three fields and then sends a ModifyPwd command on a
 * background task, whose reply is handled on the UI thread. The click handler fills the oldPwd,
 * newPwd and confirmPwd fields before the task starts, and the task receives them as varargs in
 * the order old, new, confirm, user name. An OK status shows a message and opens the completion
 * screen with type "changePwd"; any other status shows the server's message or a default text.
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
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class ChangePasswordActivity extends Activity {
	/**
	 * Read once in initData from shared preferences; nothing here reloads it while the screen
	 * stays open.
	 */
	String username;
	/**原先旧密码**/
    private EditText mOldPwdEt;
    /**新密码**/
    private EditText mNewPwdEt;
    /**再次确认密码**/
    private EditText mConfirmPwdEt;
    /**下一步按钮**/
    private Button mNextStepBtn;
    /**返回按钮**/
    private ImageView mBackIv;
    /**
     * Keeps the latest request so a repeated click can cancel one that is still running.
     */
    getChangePwdTask getChangePwdTask;
    /**旧密码**/
    String oldPwd;
    /**新密码**/
    String newPwd;
    /**确认新密码**/
    String confirmPwd;
    String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_activity);
		initView();
		initData();
		initListener();
		
	}

	/**
	 * Runs after initView and before initListener, so username is set before any click can send a
	 * request.
	 */
	private void initData() {
		username = SharePreferencesUtils.getUserName(ChangePasswordActivity.this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		/**原先旧密码**/
        mOldPwdEt = (EditText) findViewById(R.id.setting_change_pwd_old_pwd_et);
        /**新密码**/
        mNewPwdEt = (EditText) findViewById(R.id.setting_change_pwd_new_pwd_et);
        /**再次确认密码**/
        mConfirmPwdEt = (EditText) findViewById(R.id.setting_change_pwd_confirm_new_pwd_et);
        /**下一步按钮**/
        mNextStepBtn = (Button) findViewById(R.id.setting_change_pwd_next_step_btn);
        /**返回按钮**/
        mBackIv = (ImageView) findViewById(R.id.setting_change_pwd_back_iv);
	}
	
	/***
	 * 相应监听
	 */
	private void initListener() {
		/**返回按钮**/
		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**下一步**/
		mNextStepBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are trimmed, so a field holding only spaces fails the empty checks below,
				// and passwords are sent without leading or trailing spaces.
				newPwd=mNewPwdEt.getText().toString().trim();
				confirmPwd=mConfirmPwdEt.getText().toString().trim();
				oldPwd=mOldPwdEt.getText().toString().trim();
				// Checks run in the order old, new, confirm, match, and only the first failing one
				// shows a toast; with an empty old password and mismatched new ones, only the
				// old-password message appears.
				if(StringUtil.isNull(oldPwd)){
					/**旧密码不能为空**/
					ActivityUtils.showToast(ChangePasswordActivity.this, getResources().getString(R.string.setting_change_pwd_old_pwd_not_null));
				}else if(StringUtil.isNull(newPwd)){
					/**新密码不能为空**/
					ActivityUtils.showToast(ChangePasswordActivity.this, getResources().getString(R.string.forget_password_mobile_reset_new_pwd_not_null));
				}else if(StringUtil.isNull(confirmPwd)){
					/**确认密码不能为空**/
					ActivityUtils.showToast(ChangePasswordActivity.this, getResources().getString(R.string.forget_password_mobile_reset_new_confirm_not_null));
				}else if(!newPwd.equals(confirmPwd)){
					/**两次密码不一致**/
					ActivityUtils.showToast(ChangePasswordActivity.this, getResources().getString(R.string.forget_password_mobile_reset_pwd_twice_inconsistent));
				}else{
					// confirmPwd is sent as well, even though it already equals newPwd at this
					// point.
					getPwdReset(oldPwd, newPwd, confirmPwd, username);
				}
			}
		});
	}
	/***
	 * 获取修改密码结果
	 */
	private void getPwdReset(String oldPwd, String newPwd, String confirmPwd, String userName) {
		// cancel(true) interrupts the earlier task, and AsyncTask skips onPostExecute for a
		// cancelled task, so only the latest reply shows a toast or opens a screen.
		if (getChangePwdTask != null && getChangePwdTask.getStatus() != AsyncTask.Status.FINISHED) {
			getChangePwdTask.cancel(true);
		}
		getChangePwdTask = new getChangePwdTask();
		getChangePwdTask.execute(oldPwd, newPwd, confirmPwd, userName);
	}
	/**修改密码网络请求**/
	private class getChangePwdTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Indexes must follow the argument order used in getPwdReset's execute call.
			String oldPwd = params[0];
			String newPwd = params[1];
			String confirmPwd = params[2];
			String userName=params[3];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("old_password", oldPwd);
				param.put("new_password", newPwd);
				param.put("confirm_password", confirmPwd);
				param.put("user_name", userName);
				param.put("isNeedOldPass", "Y");
				// The request map carries a command name plus the JSON payload as a string, the
				// same shape the other screens in this package send.
				map.put("Command", "ModifyPwd");
				map.put("JSON", param.toString());
				// If building the JSON throws, the catch only prints the error and result stays
				// null.
				result = NetworkUtil.getContent(ChangePasswordActivity.this, "https://www.medportal.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e("anet.DownloadManager", result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply is treated as a failed request, and nothing else is parsed.
			if (StringUtil.isEmpty(result)) {
				ActivityUtils.showToast(ChangePasswordActivity.this, "获取数据失败");
			} else {
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					// A missing or null _FENVOZA_STATUS counts as failure.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// Starts empty so that a missing or null message falls back to the default
					// texts below.
					String msg = "";
					if (!obj.isNull("_FENVOZA_MESSAGE")) {
						msg = obj.getString("_FENVOZA_MESSAGE");
					}
					if ("OK".equals(status)) {
						// 跳转到密码修改成功页面
						if (StringUtil.isNull(msg)) {
							msg = "密码修改成功!";
						}
						ActivityUtils.showToast(ChangePasswordActivity.this, msg);
						// This activity does not call finish here, so it stays under the
						// completion screen.
						Intent intent = new Intent(ChangePasswordActivity.this, ForgetPasswordModifyCompletedActivity.class);
						intent.putExtra("type", "changePwd");
						startActivity(intent);
					} else {
						// 提示错误
						if (StringUtil.isNull(msg)) {
							// Any non-OK status that arrives without a message shows this
							// wrong-old-password text, whatever the real cause.
							msg = "密码修改失败,原密码不正确！";
						}
						ActivityUtils.showToast(ChangePasswordActivity.this, msg);
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only printed, and the user sees no toast.
					e.printStackTrace();
				}

			}
		}
	}
}
