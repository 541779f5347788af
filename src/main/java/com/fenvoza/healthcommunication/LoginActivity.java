/*
 * Signs a user in with a username and password, or through WeChat, Weibo or QQ authorization, and
 * then sends them to the next screen. Each path posts a command as a JSON string to the same
 * mobile endpoint from a background AsyncTask. On an OK status the response fills a PersonInfo
 * that is saved to preferences, the returned id is bound as a push alias, and a tag lookup runs.
 * The tag result sends the user to FirstLogChoose when no tags were chosen, otherwise to
 * MainActivity, and this activity then finishes. The userName and userId fields carry response
 * values into that tag step.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.fenvoza.android.bean.PersonInfo;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.activity.ForgetPasswordSelectActivity;
import com.fenvoza.healthcommunication.app.Config;
import com.fenvoza.healthcommunication.live.DemoCache;
import com.fenvoza.healthcommunication.live.nim.config.perference.Preferences;
import com.fenvoza.healthcommunication.live.nim.config.perference.UserPreferences;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one task reference per request kind, so starting a request cancels any unfinished request
 * of the same kind.
 */
public class LoginActivity extends Activity {

	private Button logIn;
	private Button forgetpassword;
	private RelativeLayout bakcRl;
	private EditText usernameET;
	private EditText passwordET;
	private Button registerBt;
	private String password;
	private Context thisContext;
	private LogInTask mNetTask;
	getTagTask tagTask;
	private LinearLayout mDialog;
	private ImageView weixinLogin;
	private ImageView qqLogin;
	private ImageView weiboLogin;
	private Context myContext;
	private UMShareAPI mShareAPI;
	private PushAgent mPushAgent;
	/**
	 * Set by the tapped social button before authorization starts. The auth callback reads it to
	 * pick the id key, and SocalLoginTask sends it as PlatCode.
	 */
	private String platFormcode;
	SocalLoginTask socalLogtask;
	/**
	 * Pending NIM login. Every callback clears it through onLoginDone.
	 */
	private AbortableFuture<LoginInfo> loginRequest;
	/**
	 * Replaced in onCreate by the intent extra, so it can be null. The back button opens
	 * MainActivity only when it equals "true".
	 */
	String isInrement = "";
	/**
	 * Filled from a successful login response. The tag step hands both values to FirstLogChoose
	 * when the user has no tags; they keep their earlier values when the response lacks the keys.
	 */
	private String userName = "";
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		myContext=getApplicationContext();
		thisContext = this;
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
		// Integer third of the screen height, for example 1920 px gives 640.
		keyHeight = screenHeight / 3;// 屏幕高度的1/3

		// Each social button starts OAuth through this instance, and onActivityResult hands the
		// platform's reply back to the SDK.
		mShareAPI=UMShareAPI.get(this);
		
		InitView();
		setListener();
		
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		// Read after the listeners are set; the back handler checks it only when clicked, so the
		// order does not matter.
		isInrement = getIntent().getStringExtra("isInrement");
	}

	private void InitView() {
		logIn = (Button) findViewById(R.id.loginButton);
		usernameET = (EditText) findViewById(R.id.username);
		passwordET = (EditText) findViewById(R.id.password);
		registerBt = (Button) findViewById(R.id.register);
		bakcRl = (RelativeLayout) findViewById(R.id.backRl);
		mDialog = (LinearLayout) findViewById(R.id.dialog);
		// The loading indicator starts hidden. The password and social paths show it, and each
		// task's onPostExecute hides it again.
		mDialog.setVisibility(View.GONE);
		forgetpassword = (Button) findViewById(R.id.forgetpassword);

		weixinLogin = (ImageView) findViewById(R.id.weixinLogin);
		qqLogin = (ImageView) findViewById(R.id.qqLogin);
		weiboLogin = (ImageView) findViewById(R.id.weiboLogin);
	}

	// 点击事件
	private void setListener() {

		logIn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				String name = usernameET.getText().toString();
				// Kept in a field as well as passed to the task.
				password = passwordET.getText().toString();
				hideSoftKeyboard();
				mDialog.setVisibility(View.VISIBLE);
				startLoginThread(name, password);
			}
		});

		registerBt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				Intent regisIntent = new Intent(thisContext,
						PhoneRegister.class);
				startActivity(regisIntent);
			}
		});

		bakcRl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideSoftKeyboard();
				// The null check comes first, so an intent without the extra just finishes the
				// activity.
				if(StringUtil.isNotNull(isInrement)&&"true".equals(isInrement)){
					Intent i =new Intent(LoginActivity.this,MainActivity.class);
					startActivity(i);
				}
				finish();
			}
		});

		forgetpassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ForgetPasswordSelectActivity.class);
				startActivity(intent);
			}
		});

		weixinLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The code must be set before doOauthVerify, because umAuthListener reads it when
				// the platform replies.
				platFormcode = "Wechat";
				mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN,umAuthListener);
			}
		});
		weiboLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				platFormcode = "Weibo";
				mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA,umAuthListener);
			}
		});
		qqLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				platFormcode = "QQ";
				mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ,umAuthListener);
				
			}
		});
	}

	private void startLoginThread(String userName, String password) {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
		// login's result reaches the UI.
		if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			// 任务取消
			mNetTask.cancel(true);
		}
		mNetTask = new LogInTask();
		mNetTask.execute(userName, password);
	}

	private class LogInTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {

			// The arguments arrive in the order execute received them: name first, then password.
			String name = params[0];
			String password = params[1];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("Password", password);
				map.put("Command", "Login");
				map.put("JSON", param.toString());
				// The request posts Command=Login with the credentials as a JSON string. If
				// building the JSON throws, result stays null and onPostExecute treats it like an
				// empty response.
				result = NetworkUtil.getContent(thisContext, "https://www.api-host.example//mobile", map);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			mDialog.setVisibility(View.GONE);
			// A null or empty response means the network call returned nothing, and a generic
			// failure toast is shown.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "登录失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// The status defaults to FAIL, so a missing or null status key counts as
					// failure and only an explicit "OK" proceeds.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// 记录用户信息
						PersonInfo person = new PersonInfo();
						
						// Optional profile fields are copied only when present and non-null.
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
						// "Head" is read without a presence check. If it is absent, getString
						// throws, the catch shows the failure toast, and nothing after this line
						// runs.
						Config.setValue(LoginActivity.this, "AvatorUrl", obj.getString("Head"));
						if (!obj.isNull("UID")) {
							person.setUid(obj.getString("UID"));
							userId = obj.getString("UID");
						}
						if (!obj.isNull("UserName")) {
							person.setUserName(obj.getString("UserName"));
							userName = obj.getString("UserName");
						}
						if (!obj.isNull("IsExpert")) {
							person.setIsExpert(obj.getString("IsExpert"));
						}
						if (!obj.isNull("FavoritesCount")) {
							person.setFavoritesCount(obj.getString("FavoritesCount"));
						}
						
						// Passes the response's user name as both arguments. The NIM login runs
						// asynchronously, so saving the user and the tag lookup go ahead without
						// waiting for its result.
						loginNim(userName,userName);
                        SharePreferencesUtils.saveUser(myContext, person);
						// UID is read again unchecked, so a response without UID reaches the catch
						// after the user has already been saved.
						getTagThread(obj.getString("UID"));
						addAlias(obj.getString("UID"));
						setLogin();

					}else {
						// Shows the server's own message. If that key is missing too, getString
						// throws and the generic failure toast is shown instead.
						Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
						mDialog.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(thisContext, "登录失败", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * Called at the end of both successful login paths; its body is empty, so the call has no
	 * effect.
	 */
	private void setLogin() {
	}
	

	private void getTagThread(String userId) {
		// Same cancel-then-restart pattern as startLoginThread, so only the latest tag lookup can
		// navigate.
		if (tagTask != null && tagTask.getStatus() != AsyncTask.Status.FINISHED) {
			// 任务取消
			tagTask.cancel(true);
		}
		tagTask = new getTagTask();
		tagTask.execute(userId);
	}
	private class getTagTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String userId = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// Asks the server for the member's tag state with Command=InitMemberTag.
				param.put("MemberID", userId);
				map.put("Command", "InitMemberTag");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.api-host.example//mobile", map);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			mDialog.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "获取数据失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// 记录选择标签情况
						JSONArray chooseTag = obj.getJSONObject("Data").getJSONArray("HasChoice");
						if(chooseTag.length()==0){
							// 没选过，去标签页选择
							Intent firstIn = new Intent(thisContext,FirstLogChoose.class);
							// userName comes from the field set by the login response, and userId
							// comes from this task's argument.
							firstIn.putExtra("userName",userName);
							firstIn.putExtra("userId", userId);
							startActivity(firstIn);
							finish();
						}else{
							// Builds a '#'-prefixed list of group names, for example groups "A"
							// and "B" give "#A#B". The i==0 branch resets to "#", which gives the
							// same text as appending to the empty string.
							String tags="";
							for(int i=0;i<chooseTag.length();i++){
								JSONObject tagObj = chooseTag.getJSONObject(i);
								if(i==0){
									tags ="#";
									tags+=tagObj.getString("groupname");
								}else{									
									tags+="#";
									tags+=tagObj.getString("groupname");
								}
							}
							 SharePreferencesUtils.saveUsertag(myContext , tags);
							Intent i =new Intent(LoginActivity.this,MainActivity.class);
							startActivity(i);
							finish();
						}
					}else{
						Toast.makeText(thisContext, "获取数据失败", Toast.LENGTH_SHORT).show();
						mDialog.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					// JSON errors here are only logged. The indicator is already hidden and the
					// user stays on the login screen.
					e.printStackTrace();
				}

			}
		}
	}
	
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

			// Logs every key the platform returned, which shows which id key it used.
			Iterator iter = data.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry) iter.next();
				String key = entry.getKey();
				Log.i("xxxxxx key = " + key);
			}
			String platUID="";
			// Weibo reports its user id as "uid"; WeChat and QQ use "openid". A missing key leaves
			// platUID null.
			if(platFormcode.equals("Weibo")){
				platUID = data.get("uid");
			}else{
				
				platUID = data.get("openid");//微博为uid
			}
			mDialog.setVisibility(View.VISIBLE);
			SocialLoginThread(platUID);
			// The toast appears as soon as the request is queued, before the server has accepted
			// the social login.
			Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
		}
		// Errors and cancels do nothing. The indicator is shown only in onComplete, so there is
		// nothing to undo.
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}
	};
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK needs the platform's returned result to deliver the OAuth outcome to
		// umAuthListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void SocialLoginThread(String platUID) {
		// Cancels an unfinished social login so only the latest authorization reaches the UI.
		if (socalLogtask != null && socalLogtask.getStatus() != AsyncTask.Status.FINISHED) {
			// 任务取消
			socalLogtask.cancel(true);
		}
		 socalLogtask = new SocalLoginTask();
		 socalLogtask.execute(platUID);
	}
	private class SocalLoginTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {

			String platUID = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// platFormcode is read on the background thread when the task runs, so a tap on
				// another platform before this point changes the code that is sent.
				param.put("PlatCode", platFormcode);
				param.put("PlatUID", platUID);
				map.put("Command", "SocialLogin");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.api-host.example//mobile", map);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			mDialog.setVisibility(View.GONE);
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "授权失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// 记录用户信息
						PersonInfo person = new PersonInfo();
						
						// The social response names the member id "ID", not "UID". This path skips
						// the NIM login.
						if (!obj.isNull("ID")) {
							person.setUid(obj.getString("ID"));
							userId = obj.getString("ID");
						}
						if (!obj.isNull("UserName")) {
							person.setUserName(obj.getString("UserName"));
							userName = obj.getString("UserName");
						}
						
						// "Head" is unchecked here too. If it is absent the exception is only
						// logged: no toast appears and the user stays on this screen.
						Config.setValue(LoginActivity.this, "AvatorUrl", obj.getString("Head"));
						
						SharePreferencesUtils.saveUser(myContext , person);
						getTagThread(obj.getString("ID"));
						addAlias(obj.getString("ID"));
						setLogin();
					} else {
						Toast.makeText(thisContext, "授权失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	private void addAlias(String userId){
		// Binds the member id as a push alias under the fixed alias type; the callback only logs
		// the outcome.
		mPushAgent.addAlias(userId, "PMPHSNS", new UTrack.ICallBack(){
        		@Override
        		public void onMessage(boolean isSuccess, String message) {
        			android.util.Log.i("ADD ALIAS","===isSuccess:" +isSuccess + "," + message);
        			if(isSuccess) {
        					android.util.Log.i("ADD ALIAS","alias was set successfully.");
        			}
        		}
        	});
	}
	private int screenHeight = 0;
	private int keyHeight = 0;
	
	public void hideSoftKeyboard() {
		// peekDecorView returns null when the window has no decor view yet, and the token is null
		// when it is not attached, so both are checked before asking the input method manager.
		View v = getWindow().peekDecorView();
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	private void loginNim(String account , String token) {
		 // The future is kept in loginRequest until one of the callbacks below clears it.
		 loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
		 loginRequest.setCallback(new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				LogUtil.i("------Loginactivity.class", "------login success");
				onLoginDone();
                // On success the account is cached and saved, the stored notification toggle and
                // status-bar config are applied (a default config is stored first when none
                // exists), and data caches are built in the background.
                DemoCache.setAccount(account);
                saveLoginInfo(account, token);
                // 初始化消息提醒
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
                // 初始化免打扰
                if (UserPreferences.getStatusConfig() == null) {
                    UserPreferences.setStatusConfig(DemoCache.getNotificationConfig());
                }
                NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
                // 构建缓存
                DataCacheManager.buildDataCacheAsync();
                
			}

			@Override
			public void onFailed(int code) {
				// A failure is only logged with its code, so the user sees no message and the rest
				// of the login flow continues.
				LogUtil.i("------Loginactivity.class", "------login onFailed"+code);
				onLoginDone();
			}

			@Override
			public void onException(Throwable exception) {
				Toast.makeText(LoginActivity.this, R.string.login_exception, Toast.LENGTH_LONG).show();
				onLoginDone();
			}
		});
	}
	
	private void onLoginDone() {
        // Dismisses the shared DialogMaker progress dialog, which is separate from this activity's
        // mDialog indicator.
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }
	
	private void saveLoginInfo(final String account, final String token) {
        // Persists the account and token pair that the NIM login just accepted.
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }
}
