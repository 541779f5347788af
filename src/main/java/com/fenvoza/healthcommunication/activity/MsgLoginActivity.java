/*
 * Signs a user in, either with a user name and password or through a third-party OAuth flow, and
 * then opens the live broadcast whose id arrived in the launching intent. Both sign-in paths post
 * a command to the mobile endpoint on an AsyncTask; on an OK status each saves the profile,
 * registers the user id as a push alias and chains into a WatchLive request. The WatchLive
 * response fills static fields on AppContext, optionally signs in to the IM service, and starts
 * ChatRoomActivity with a stream URL chosen by the live status. The loading panel is shown on each
 * click and hidden by the sign-in task's onPostExecute.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.fenvoza.android.bean.PersonInfo;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.PhoneRegister;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.app.Config;
import com.fenvoza.healthcommunication.live.DemoCache;
import com.fenvoza.healthcommunication.live.nim.config.perference.Preferences;
import com.fenvoza.healthcommunication.live.nim.config.perference.UserPreferences;
import com.fenvoza.healthcommunication.livev2.chatroom.activity.ChatRoomActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen whose tasks feed into one another: a sign-in task on success starts
 * GetLiveDetailNetDataTask, which may start loginNim and ChatRoomActivity.
 */
public class MsgLoginActivity extends Activity {
	private Button logIn, forgetpassword, registerBt;
	private ImageView weixinLogin, qqLogin, weiboLogin;
	private EditText passwordET, usernameET;
	private LogInTask mNetTask;
	/**
	 * Holds the running social sign-in task so SocialLoginThread can cancel it before starting
	 * another.
	 */
	SocalLoginTask socalLogtask;
	private ScrollView parentSc;
	private int screenHeight = 0;// 屏幕高度
	/**
	 * Threshold derived from screenHeight in onCreate; for example, a 1920-pixel display gives
	 * 640.
	 */
	private int keyHeight = 0; // 软件盘弹起后所占高度阀值
	private RelativeLayout bakcRl;
	/**
	 * Read from the "liveid" intent extra in onCreate and passed unchanged to WatchLive after
	 * either sign-in succeeds.
	 */
	private String liveId;
	private GetLiveDetailNetDataTask mMyLiveDetailTask;
	private Context myContext;
	/**
	 * Set by each social icon click before the OAuth call, then read by umAuthListener and by
	 * SocalLoginTask, so the click must come first.
	 */
	private String platFormcode;
	private Context thisContext;
	/**
	 * Overwritten from the sign-in response; the IM sign-in later reads the name from
	 * SharePreferencesUtils rather than from here.
	 */
	private String userName = "";
	private String userId = "";
	private String password;
	private UMShareAPI mShareAPI;
	/**
	 * Loading panel, hidden at start, shown on each sign-in click and hidden again when the
	 * sign-in task posts its result.
	 */
	private LinearLayout mDialog;
	private PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		myContext=this.getApplicationContext();
		thisContext=this;
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
		// Integer division, so a 1921-pixel screen also yields 640.
		keyHeight = screenHeight / 3;// 阀值设置为屏幕高度的1/3
		mShareAPI = UMShareAPI.get(this);
		InitView();
		setListener();
		mPushAgent=PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// May be null when the extra is absent; it is still sent as LiveID in the WatchLive
		// request.
		liveId=getIntent().getStringExtra("liveid");
	}


	private void InitView() {
		logIn = (Button) findViewById(R.id.loginButton);
		usernameET = (EditText) findViewById(R.id.username);
		passwordET = (EditText) findViewById(R.id.password);
		registerBt = (Button) findViewById(R.id.register);
		bakcRl = (RelativeLayout) findViewById(R.id.backRl);
		parentSc = (ScrollView) findViewById(R.id.parentSc);
		mDialog = (LinearLayout) findViewById(R.id.dialog);
		mDialog.setVisibility(View.GONE);
		forgetpassword = (Button) findViewById(R.id.forgetpassword);
		weixinLogin = (ImageView) findViewById(R.id.weixinLogin);
		qqLogin = (ImageView) findViewById(R.id.qqLogin);
		weiboLogin = (ImageView) findViewById(R.id.weiboLogin);
	}

	private void setListener() {
		

		logIn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String name = usernameET.getText().toString();
				// Kept in a field as well as passed to the task, which reads its own copy from the
				// params.
				password = passwordET.getText().toString();
				// Shown before the request starts and hidden by LogInTask.onPostExecute on every
				// outcome, including an empty response.
				mDialog.setVisibility(View.VISIBLE);
				startLoginThread(name, password);
			}
		});
		registerBt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent regisIntent = new Intent(thisContext, PhoneRegister.class);
				startActivity(regisIntent);
				// Closes this screen, so returning from registration does not land back on
				// sign-in.
				finish();
			}
		});
		bakcRl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MsgLoginActivity.this.finish();
			}
		});

		parentSc.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldleft, int oldtop, int oldright,
					int oldBottom) {
			}
		});
		forgetpassword.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://sso.publisher.example/tofindbyemailpage");
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		
		weixinLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Must be set before doOauthVerify, because onComplete picks the id key from this
				// value.
				platFormcode="Wechat";
				mShareAPI.doOauthVerify(MsgLoginActivity.this,SHARE_MEDIA.WEIXIN, umAuthListener);
			}
		});
		weiboLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				platFormcode = "Weibo";
				mShareAPI.doOauthVerify(MsgLoginActivity.this,SHARE_MEDIA.SINA, umAuthListener);
			}
		});
		qqLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				platFormcode="QQ";
				mShareAPI.doOauthVerify(MsgLoginActivity.this,SHARE_MEDIA.QQ, umAuthListener);
			}
		});
	}

	/**
	 * Receives OAuth results for all three social buttons; only onComplete acts, starting the
	 * social sign-in with the platform's user id.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
							   Map<String, String> data) {
			for (String key : data.keySet()) {
				Log.i("xxxxxx" + " key = " + key + "    " + "value= " + data.get(key));
			}
			String opnid="";
			// Weibo returns its id under "uid" and the others under "openid"; for example, a QQ
			// result map holding openid=abc sends "abc" as PlatUID.
			if(platFormcode.equals("Weibo")){
				opnid=data.get("uid");
			}else{
				opnid = data.get("openid");
			}
			mDialog.setVisibility(View.VISIBLE);
			// Runs the server sign-in on a background task; the success toast below appears at
			// once, before the server replies.
			SocialLoginThread(opnid);
			Toast.makeText(getApplicationContext(),"授权成功", Toast.LENGTH_SHORT).show();
 		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};

	/**
	 * Keeps at most one password sign-in task at a time: an unfinished earlier task is cancelled
	 * with interruption, so its onPostExecute is not run and only the newest result updates the
	 * screen.
	 */
	private void startLoginThread(String userName, String password) {
		if (mNetTask != null) {
			if (mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
				mNetTask.cancel(true);
			}
		}
		mNetTask = new LogInTask();
		mNetTask.execute(userName,password);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the OAuth activity result to the share SDK; without this, umAuthListener is not
		// called after the third-party app returns.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Same single-task rule as startLoginThread, applied to social sign-in.
	 */
	private void SocialLoginThread(String platUID) {
		if (socalLogtask != null) {
			if (socalLogtask.getStatus() != AsyncTask.Status.FINISHED) {
				socalLogtask.cancel(true);
			}
		}
		socalLogtask = new SocalLoginTask();
		socalLogtask.execute(platUID);
	}
	/**
	 * Posts the SocialLogin command with the platform code and platform user id, then on an OK
	 * status saves the user and moves on to WatchLive.
	 */
	private class SocalLoginTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String platUID = params[0];
			// The request carries two entries: the command name and a JSON string of its
			// parameters.
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("PlatCode", platFormcode);
				param.put("PlatUID", platUID);
				map.put("Command","SocialLogin");
				map.put("JSON",param.toString());
				result = NetworkUtil.getContent(thisContext,"https://www.health-portal.example//mobile", map);
				android.util.Log.e("===SocialLogin====", "===SocialLogin====" + result);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Hidden before parsing so the panel goes away even when the result is empty or
			// parsing fails.
			mDialog.setVisibility(View.GONE);
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext,"授权失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// A missing status key counts as a failure, so only an explicit "OK"
					// continues.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// A status other than OK only hides the panel; unlike LogInTask, no message is
					// shown for it.
					if ("OK".equals(status)) {
						PersonInfo person = new PersonInfo();
						if (!obj.isNull("ID")) {
							// The social response names the id "ID", while the password response
							// uses "UID".
							person.setUid(obj.getString("ID"));
							userId=obj.getString("ID");
						}
						if (!obj.isNull("UserName")) {
							person.setUserName(obj.getString("UserName"));
							userName=obj.getString("UserName");
						}
						Config.setValue(MsgLoginActivity.this,"AvatorUrl",obj.getString("Head"));
						// Saves the profile first, then registers the push alias and requests the
						// live details with the same id.
						SharePreferencesUtils.saveUser(myContext,person);
						addAlias(obj.getString("ID"));
						startLiveDetailThread(liveId,obj.getString("ID"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * Posts the Login command with the user name and password, copies the optional profile fields
	 * that are present into a PersonInfo, then continues as the social path does.
	 */
	private class LogInTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String name = params[0];
			String password=params[1];
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("Password", password);
				map.put("Command","Login");
				map.put("JSON",param.toString());
				result = NetworkUtil.getContent(thisContext,"https://www.health-portal.example//mobile", map);
				android.util.Log.e("Login", "Login==" + result);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mDialog.setVisibility(View.GONE);
			// A null or empty response, for example after a network failure, gives a generic
			// failure toast and nothing is stored.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext,"登录失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						PersonInfo person = new PersonInfo();
						// Each optional field is copied only when present and non-null; absent
						// fields stay unset on the PersonInfo.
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
						Config.setValue(MsgLoginActivity.this,"AvatorUrl",obj.getString("Head"));
						if (!obj.isNull("UID")) {
							person.setUid(obj.getString("UID"));
							userId=obj.getString("UID");
						}
						if (!obj.isNull("UserName")) {
							person.setUserName(obj.getString("UserName"));
							userName=obj.getString("UserName");
						}
						if (!obj.isNull("IsExpert")) {
							person.setIsExpert(obj.getString("IsExpert"));
						}
						if (!obj.isNull("FavoritesCount")) {
							person.setFavoritesCount(obj.getString("FavoritesCount"));
						}
						SharePreferencesUtils.saveUser(myContext,person);
						addAlias(obj.getString("UID"));
						startLiveDetailThread(liveId,obj.getString("UID"));
					}else{
						// Shows the server's message; if that key is missing, getString throws and
						// the catch below shows the generic failure toast instead.
						Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
						mDialog.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(thisContext,"登录失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	/**
	 * Registers the user id as an alias of the fixed type given here with the push agent; the
	 * callback only logs the outcome.
	 */
	private void addAlias(String userId) {
		android.util.Log.e("alias", "===alias uid :"+userId);
		mPushAgent.addAlias(userId, "PMPHSNS", new UTrack.ICallBack() {
			@Override
			public void onMessage(boolean isSuccess, String message) {
				android.util.Log.i("ADD ALIAS", "===isSuccess:"+isSuccess+","+message);
				if(isSuccess){
					android.util.Log.i("ADD ALIAS", "alias was set successfully.");
				}
			}
		});
	}

	/**
	 * Centered short toast, used for the WatchLive error messages.
	 */
	private void setToast(String noNetworkMessage) {
		Toast toast = Toast.makeText(thisContext,noNetworkMessage, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * One WatchLive request at a time; a later successful sign-in cancels an unfinished earlier
	 * request.
	 */
	private void startLiveDetailThread(String liveid,String userId) {
		if (mMyLiveDetailTask != null) {
			if (mMyLiveDetailTask.getStatus() != AsyncTask.Status.FINISHED) {
				mMyLiveDetailTask.cancel(true);
			}
		}
		mMyLiveDetailTask = new GetLiveDetailNetDataTask();
		mMyLiveDetailTask.execute(liveid,userId);
	}

	/**
	 * Posts WatchLive for the live id and member id, stores the live details in AppContext's
	 * static fields, and opens ChatRoomActivity with the stream URL for the current status.
	 */
	private class GetLiveDetailNetDataTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String liveid=params[0];
			String userId=params[1];
			String result=null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				map.put("Command", "WatchLive");
				param.put("LiveID", liveid);
				param.put("MemberID", userId);
				map.put("JSON", param.toString());
				// This request goes through getContentV2, which also takes device details carrying
				// the command URL, empty leaf and type, and the member id.
				DeviceInfo deviceInfo=new DeviceInfo(thisContext);
				deviceInfo.setUrl("https://www.health-portal.example//mobile?Command=WatchLive");
				deviceInfo.setLeafID("");
				deviceInfo.setType("");
				deviceInfo.setMemberID(userId);
				result = NetworkUtil.getContentV2(thisContext, "https://www.health-portal.example//mobile", map,deviceInfo);
				android.util.Log.i("watchlice---json",param.toString());
				android.util.Log.i("WatchLive", "WatchLive==" + result);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty response shows the network-error toast and no room is opened.
			if (StringUtil.isEmpty(result)) {
				setToast("网络异常");
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// Unlike the sign-in tasks, this response reports its status under "STATUS"; a
					// missing key falls back to FAIL and so reaches the message toast further
					// down.
					String status = "FAIL";
					if (!obj.isNull("STATUS")) {
						status = obj.getString("STATUS");
					}
					if ("OK".equals(status)) {
						// The IM sign-in uses the stored user name as both account and token, and
						// is skipped when the stored name equals the literal compared below.
						String username=SharePreferencesUtils.getUserName(thisContext);
						if(!"####".equals(username)){
							AppContext.isAttend=obj.getString("AttendInfo");
							loginNim(username,username);
						}
						String dataString = obj.getString("LiveInfo");
						JSONObject jsonObject=new JSONObject(dataString);
						String roomId=obj.getString("ChatRoomID");
						String roomName=jsonObject.getString("Title");
						String liveId=jsonObject.getString("ID");
						String liveStatus=jsonObject.getString("Status");
						// These AppContext fields are static, so ChatRoomActivity and other
						// screens read them after this method returns.
						AppContext.liveBaseCount=obj.getString("LiveBaseCount");
						AppContext.liveAnchorURL=obj.getString("SpeakerFaceUrl");
						AppContext.liveSpeaker=jsonObject.getString("Speaker");
						AppContext.liveId=liveId;
						AppContext.liveRoomName=roomName;
						AppContext.liveStatus=liveStatus;
						AppContext.liveAnchor=obj.getString("UserName");
						AppContext.liveInfoContent=jsonObject.getString("Content");
						// A null RecommendDT is stored as an empty string so readers never see
						// null.
						if(obj.isNull("RecommendDT")){
							AppContext.LiveRecommendData = "";
						}else{
							AppContext.LiveRecommendData = obj.getString("RecommendDT");
						}
						// Status "0" takes its start time from LiveInfo and opens the room with
						// RtmpUrl, with both isLive and isReCord false.
						if("0".equals(liveStatus)){
							AppContext.isLive=false;
							AppContext.isReCord=false;
							AppContext.startTime=jsonObject.getString("StartTime");
							final String pullUrl = obj.getString("RtmpUrl");
							ChatRoomActivity.start(thisContext,roomId,pullUrl,true,"live");
						}else if("1".equals(liveStatus)){
							// Status "1" is the only branch that finishes this screen before
							// opening the room; the other branches leave it on the back stack.
							MsgLoginActivity.this.finish();
							AppContext.isLive=true;
							AppContext.isReCord=false;
							final String pullUrl = obj.getString("RtmpUrl");
							ChatRoomActivity.start(thisContext,roomId,pullUrl,true,"live");
						}else if ("2".equals(liveStatus)) {
							AppContext.LiveRecordData=obj.getString("LiveRecordData");
							if(StringUtil.isNull(obj.getString("recordingUrl"))){
								AppContext.isLive=false;
								AppContext.isReCord=true;
								final String pullUrl = obj.getString("RtmpUrl");
								ChatRoomActivity.start(thisContext,roomId,pullUrl,true,"live");
							}else{
								AppContext.isLive=true;
								AppContext.isReCord=true;
								AppContext.recordId=obj.getString("recordId");
								final String pullUrl=obj.getString("recordingUrl");
								ChatRoomActivity.start(thisContext,roomId,pullUrl,true,"live");
							}
						} 
					}
					// A status other than OK or FAIL shows nothing.
					if ("FAIL".equals(status)) {
						setToast(obj.getString("_FENVOZA_MESSAGE"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	//nim服务
	// 记录登录操作
	private AbortableFuture<LoginInfo> loginRequest;
	/**
	 * Starts an asynchronous IM sign-in and keeps the future in loginRequest until any of the
	 * three callbacks ends it.
	 */
	private void loginNim( final String account, final String token) {
		loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
		loginRequest.setCallback(new RequestCallback<LoginInfo>() {

			@Override
			public void onSuccess(LoginInfo param) {
				// Runs first on every outcome, clearing loginRequest and dismissing the progress
				// dialog.
				onLoginDone();
				DemoCache.setAccount(account);
				saveLoginInfo(account, token);
				NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
				// A default notification configuration is saved only when none is stored yet, so
				// an existing user setting is kept.
				if (UserPreferences.getStatusConfig() == null) {
					UserPreferences.setStatusConfig(DemoCache.getNotificationConfig());
				}
				NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
				DataCacheManager.buildDataCacheAsync();
			}

			@Override
			public void onFailed(int code) {
				LogUtil.i("------carouselFragment", "------login onFailed" + code);
				onLoginDone();
			}

			@Override
			public void onException(Throwable exception) {
				onLoginDone();
			}
		});
	}
	/**
	 * Shared by success, failure and exception so the request reference and the progress dialog
	 * are always released.
	 */
	private void onLoginDone() {
		loginRequest = null;
		DialogMaker.dismissProgressDialog();
	}
	/**
	 * Stores the account and token in Preferences; the token is the same user name passed to
	 * loginNim.
	 */
	private void saveLoginInfo(final String account, final String token) {
		Preferences.saveUserAccount(account);
		Preferences.saveUserToken(token);
	}
	
}
