/*
 * Runs phone-number sign-up: the user enters a number and a password twice, asks for an SMS code,
 * then submits the code to register. Each network step runs in an AsyncTask that sends a Command
 * plus a JSON string through NetworkUtil and reads _FENVOZA_STATUS from the reply. After a
 * successful registration, a login starts with the number and password captured on the register
 * click. A successful login saves the profile, logs into the NIM service and opens FirstLogChoose.
 * The shared overlay mDialog shows while a request runs, and the 60-second TimeCount throttles the
 * code button.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.fenvoza.android.bean.PersonInfo;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.live.DemoCache;
import com.fenvoza.healthcommunication.live.nim.config.perference.Preferences;
import com.fenvoza.healthcommunication.live.nim.config.perference.UserPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegister extends Activity {
	private Button registerBt; // 手机注册
	private Button regularRegister; // 常规注册
	private Button getRegistercode; // 获取注册码

	private Context thisContext;
	/**
	 * Set on each register click and read later by RegisterTask.onPostExecute. The follow-up login
	 * therefore uses the values from that click, even if the fields are edited while the request
	 * runs.
	 */
	private String Numbers;
	private String passwords;
	private LinearLayout mDialog;
	/**
	 * Application context, not the activity. It is passed to SharePreferencesUtils.saveUser, which
	 * runs just before this activity finishes.
	 */
	private Context myContext;
	private EditText phoneNumber; // 手机号码
	private EditText password; // 密码
	private EditText passwordCopy; // 密码副本
	private EditText codeEt; // 验证码
	private RelativeLayout backRl; // 后退
	private TimeCount mtimeCount; // 计时
	private int loginColor;
	private int grayColor;

	private ScrollView parentScroll;
	private RelativeLayout agreementRl; // 注册协议

	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0; // 软件盘弹起后所占高度阀值

	private GetCodingTask mNetTask;
	private RegisterTask regTask;
	LoginTask logtask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phoneregister);
		thisContext = this;
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Threshold is one third of the display height, e.g. 1920 px gives 640 px.
		keyHeight = screenHeight / 3;
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer keeps onTick and onFinish from touching the buttons of a destroyed
		// activity.
		if (mtimeCount != null) {
			mtimeCount.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		getRegistercode = (Button) this.findViewById(R.id.getRegistercode);
		parentScroll = (ScrollView) findViewById(R.id.parentSc);
		phoneNumber = (EditText) this.findViewById(R.id.phoneNumber);
		password = (EditText) this.findViewById(R.id.password);
		phoneNumber.setFocusable(true);
		phoneNumber.setFocusableInTouchMode(true);
		phoneNumber.requestFocus();
		codeEt = (EditText) this.findViewById(R.id.codeEt);
		registerBt = (Button) this.findViewById(R.id.registerBt);
		regularRegister = (Button) this.findViewById(R.id.regularRegister);
		myContext = this.getApplicationContext();
		mDialog = (LinearLayout) findViewById(R.id.dialog);
		mDialog.setVisibility(View.GONE);
		passwordCopy = (EditText) this.findViewById(R.id.passwordCopy);
		// 60,000 ms in total with a tick every 1,000 ms, so the button counts down about 60 steps.
		mtimeCount = new TimeCount(60 * 1000, 1000); // 构造CountDownTimer对象
		loginColor = this.getResources().getColor(R.color.mylogin_color);
		grayColor = this.getResources().getColor(R.color.gray);
		agreementRl = (RelativeLayout) this.findViewById(R.id.agreementRl);
		backRl = (RelativeLayout) this.findViewById(R.id.backRl);
	}

	private void setListener() {
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		getRegistercode.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String number = phoneNumber.getText().toString();
				String pass = password.getText().toString();
				String passCopy = passwordCopy.getText().toString();
				// Checks run in order: number format, then matching passwords, then length. A
				// password passes only at 6 to 18 characters inclusive: 5 is rejected, 18 is
				// accepted, 19 is rejected.
				if (isMobileNO(number)) {
					if (pass.equals(passCopy)) {
						if (pass.length() > 5 && pass.length() < 19) {
							// The overlay and countdown start before the request. GetCodingTask
							// hides the overlay, and on failure it undoes the countdown.
							mDialog.setVisibility(View.VISIBLE);
							mtimeCount.start(); // 开始计时
							getRegistercode.setBackgroundColor(grayColor);
							startCodingThread(number);
						} else {
							Toast.makeText(thisContext, "密码长度不符合要求", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(thisContext, "两次密码输入不同", Toast.LENGTH_SHORT).show();
						// On a mismatch both fields are cleared, so the user retypes both.
						password.setText("");
						passwordCopy.setText("");
					}
				} else {
					Toast.makeText(PhoneRegister.this.thisContext, "手机号输入错误", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		phoneNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 将scrollview滑到最底部
				parentScroll.fullScroll(ScrollView.FOCUS_DOWN);

			}
		});

		registerBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No local checks here; the number, code and password go to the server as typed,
				// and its status decides the outcome.
				Numbers = phoneNumber.getText().toString();
				String code = codeEt.getText().toString();
				passwords = password.getText().toString();
				startRegthread(Numbers, code, passwords);
				// The overlay is hidden by RegisterTask.onPostExecute whatever the reply.
				mDialog.setVisibility(View.VISIBLE);
			}
		});

		regularRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent regularRegister = new Intent(PhoneRegister.this.thisContext,
						RegisterActivity.class);
				PhoneRegister.this.startActivity(regularRegister);
				// Finishing this screen stops Back from returning to it from the regular form.
				PhoneRegister.this.finish();
			}

		});

		agreementRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent webViewintent = new Intent(thisContext, WebViewActivity.class);
				webViewintent.putExtra("type", "agreement");
				startActivity(webViewintent);
			}
		});
	}

	private void startCodingThread(String number) {
		// 取消之前的网络连接
		if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		mNetTask = new GetCodingTask();
		mNetTask.execute(number);
	}

	private void startRegthread(String name, String code, String password) {
		// 取消之前的网络连接
		if (regTask != null && regTask.getStatus() != AsyncTask.Status.FINISHED) {
			regTask.cancel(true);
		}
		regTask = new RegisterTask();
		regTask.execute(name, code, password);
	}

	private void startloginThread(String userName, String password) {
		// 取消之前的网络连接
		if (logtask != null && logtask.getStatus() != AsyncTask.Status.FINISHED) {
			logtask.cancel(true);
		}
		logtask = new LoginTask();
		logtask.execute(userName, password);
	}

	private class LoginTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			// Parameter order is user name, then password, as passed by startloginThread.
			String name = params[0];
			String password = params[1];
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("Password", password);
				map.put("Command", "Login");
				map.put("JSON", param.toString());
				json = NetworkUtil.getContent(thisContext,
						"https://www.service.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "登录失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// A missing or null status counts as FAIL, so only an exact "OK" succeeds.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						PersonInfo person = new PersonInfo();
						if (!obj.isNull("ArticleCount")) {
							person.setArticleCount(obj.getString("ArticleCount"));
						}
						if (!obj.isNull("ArticleDraftCount")) {
							person.setArticleDraftcount(obj.getString("ArticleDraftCount"));
						}
						if (!obj.isNull("Email")) {
							person.setEmail(obj.getString("Email"));
						}
						if (!obj.isNull("Mobile")) {
							person.setMobile(obj.getString("Mobile"));
						}
						if (!obj.isNull("RealName")) {
							person.setRealName(obj.getString("RealName"));
						}
						if (!obj.isNull("UID")) {
							person.setUid(obj.getString("UID"));
						}
						if (!obj.isNull("UserName")) {
							person.setUserName(obj.getString("UserName"));
						}
						if (!obj.isNull("IsExpert")) {
							person.setIsExpert(obj.getString("IsExpert"));
						}
						if (!obj.isNull("FavoritesCount")) {
							person.setFavoritesCount(obj.getString("FavoritesCount"));
						}
						// The returned UserName is used as both NIM account and token. getString
						// throws if UserName or UID is absent; the catch only logs it, skipping
						// the save and navigation.
						loginNim(obj.getString("UserName"), obj.getString("UserName"));
						SharePreferencesUtils.saveUser(myContext, person);
						mDialog.setVisibility(View.GONE);
						setLogin();
						Intent firstIn = new Intent(thisContext, FirstLogChoose.class);
						firstIn.putExtra("userName", obj.getString("UserName"));
						firstIn.putExtra("userId", obj.getString("UID"));
						startActivity(firstIn);
						// The NIM login continues asynchronously after this activity finishes; its
						// callback also calls finish.
						finish();
					} else {
						Toast.makeText(thisContext, "登录失败", Toast.LENGTH_SHORT).show();
						mDialog.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Parameters are phone number, SMS code and password, in that order; Type is fixed to
	 * "Register".
	 */
	private class RegisterTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			String name = params[0];
			String code = params[1];
			String passWord = params[2];
			String type = "Register";
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("PhoneNum", name);
				param.put("Type", type);
				param.put("Code", code);
				param.put("PassWord", passWord);
				map.put("Command", "PhoneRegister");
				map.put("JSON", param.toString());
				json = NetworkUtil.getContent(thisContext,
						"https://www.service.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hiding the overlay before parsing makes it disappear on every outcome, including an
			// unparsable reply.
			mDialog.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						Toast.makeText(thisContext, "注册成功", Toast.LENGTH_SHORT).show();
						// Registration success chains straight into a login using the values saved
						// in Numbers and passwords.
						startloginThread(Numbers, passwords);
					} else {
						// Shows the server's message. If _FENVOZA_MESSAGE is missing, getString
						// throws, and the catch shows nothing.
						Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the same PhoneRegister command as RegisterTask but with only PhoneNum and no Type or
	 * Code. The server treats this request as a request to send a code.
	 */
	private class GetCodingTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			String number = params[0];
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("PhoneNum", number);
				map.put("Command", "PhoneRegister");
				map.put("JSON", param.toString());
				json = NetworkUtil.getContent(thisContext,
						"https://www.service.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mDialog.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						Toast.makeText(thisContext, "发送验证码成功", Toast.LENGTH_LONG).show();
					} else {
						// CountDownTimer.cancel does not call onFinish, so the button's colour,
						// text and clickability are restored here by hand.
						mtimeCount.cancel();
						getRegistercode.setBackgroundColor(loginColor);
						getRegistercode.setText("获取验证码");
						getRegistercode.setClickable(true);
						Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getRegistercode.setText("获取验证码");
			getRegistercode.setBackgroundColor(loginColor);
			getRegistercode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Set on every tick, so the button stays disabled until onFinish or the failure branch
			// in GetCodingTask.
			getRegistercode.setClickable(false);
			// Integer division rounds down, e.g. 59,400 ms remaining shows "59s".
			getRegistercode.setText(millisUntilFinished / 1000 + "s");
		}
	}

	private void setLogin() {

	}

	/**
	 * matches() requires the whole string to fit, which means exactly 11 digits. The prefix must
	 * be 13x, 14x, 15x, 17x, 18x or 19x, then 8 more digits. In 15x the class [^4,\D] allows any
	 * digit except 4. For example, 138 followed by 8 digits passes, while 154… or any 16x number
	 * fails.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	private void loginNim(final String account, final String token) {
		// The login result arrives later through the callback. The pending request is kept in
		// loginRequest until onLoginDone clears it.
		loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
		loginRequest.setCallback(new RequestCallback<LoginInfo>() {

			@Override
			public void onSuccess(final LoginInfo param) {
				LogUtil.i("------Loginactivity.class", "------login success");
				// Clears the pending request and dismisses any progress dialog before the rest of
				// the success handling.
				onLoginDone();
				DemoCache.setAccount(account);
				saveLoginInfo(account, token);
				// 初始化消息提醒配置
				NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

				// 初始化通知栏配置
				if (UserPreferences.getStatusConfig() == null) {
					UserPreferences.setStatusConfig(DemoCache.getNotificationConfig());
				}
				NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());

				// 构建缓存
				DataCacheManager.buildDataCacheAsync();
				finish();
			}

			@Override
			public void onFailed(int code) {
				LogUtil.i("------Loginactivity.class", "------login onFailed" + code);
				onLoginDone();
				// Codes 302 and 404 show the login_failed string; any other code is shown as a
				// number after the failure text.
				if (code == 302 || code == 404) {
					Toast.makeText(PhoneRegister.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PhoneRegister.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onException(Throwable exception) {
				Toast.makeText(PhoneRegister.this, R.string.login_exception, Toast.LENGTH_LONG).show();
				onLoginDone();
			}
		});
	}

	/**
	 * Non-null only while a NIM login is pending; each callback path resets it through
	 * onLoginDone.
	 */
	private AbortableFuture<LoginInfo> loginRequest;

	private void onLoginDone() {
		loginRequest = null;
		DialogMaker.dismissProgressDialog();
	}

	/**
	 * Persists the NIM account and token through Preferences after a successful NIM login.
	 */
	private void saveLoginInfo(final String account, final String token) {
		Preferences.saveUserAccount(account);
		Preferences.saveUserToken(token);
	}
}
