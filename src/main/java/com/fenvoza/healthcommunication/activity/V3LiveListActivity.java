/*
 * Shows a paged list of live broadcasts for the stored user: pulling down reloads the first page
 * and pulling up fetches the next one. GetNetDataTask sends a "LiveList" command with MemberID, a
 * fixed PageSize of "10" and a PageIndex. Its result either replaces the adapter or is appended to
 * it, depending on the isUpPull flag set by the refresh listener. Two more tasks send "LiveStatus"
 * and "LiveDetail". On an OK detail response, the screen starts a NIM login and opens
 * EnterLiveActivity with the room id, name and push address. Each task kind keeps one instance
 * field, cancels an unfinished earlier run before starting a new one, and shows downProgress until
 * its onPostExecute hides it.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.analytics.MobclickAgent;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.v3.LiveListAdapter;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.live.DemoCache;
import com.fenvoza.healthcommunication.live.activity.EnterLiveActivity;
import com.fenvoza.healthcommunication.live.nim.config.perference.Preferences;
import com.fenvoza.healthcommunication.live.nim.config.perference.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明:直播列表
 */
public class V3LiveListActivity extends Activity {

	private PullToRefreshListView mMyLiveListToRefreshListView;
	private ProgressBar downProgress;
	private DataTable dt;

	// 网络请求任务
	private GetNetDataTask mMyLiveTask;
	private boolean mRefresh = false;
	/**
	 * True only from a pull-up request until its OK result has been appended; onPostExecute resets
	 * it there.
	 */
	private boolean isUpPull = false;
	private LiveListAdapter mListAdapter;

	private static final String Tag = "V3LiveListActivity";
	private GetLiveStatusNetDataTask mMyLiveStatusTask;
	private GetLiveDetailNetDataTask mMyLiveDetailTask;
	private RelativeLayout mBack;
	/**
	 * Despite its name, this is the page index sent as PageIndex, while the page size stays "10";
	 * after two pull-ups starting from 0 it sends "2".
	 */
	int pageSize = 0;
	private String uid;
	private String userName;
	String status;
	/**
	 * Set by startLiveDetailThread and read when the detail response opens the live room.
	 */
	String liveId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_ac_livelist_layout);

		initView();
		initData();
		initListener();
		setOnrefreshListener();

	}

	private void initListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mMyLiveListToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dt.get(position - 1);
			}
		});
	}

	private void initData() {
		//判断是否已经登录网易云信
		NIMClient.getStatus();
		//获取保存好的个人信息
		uid = SharePreferencesUtils.getUid(getApplicationContext());
		userName = SharePreferencesUtils.getUserName(getApplicationContext());
		// A stored uid of "####" is sent as an empty MemberID.
		if ("####".equals(uid)) {
			uid = "";
		}
		// Requests page 0; onResume, which follows onCreate, requests page 0 again and cancels
		// this task if it is still running.
		startThread(uid, "10", pageSize + "");
	}

	private void initView() {
		mMyLiveListToRefreshListView = (PullToRefreshListView) findViewById(R.id.v3_livelist_ptr);
		mBack = (RelativeLayout) findViewById(R.id.back_live_rl);
		downProgress = (ProgressBar) findViewById(R.id.downProgress);
	}

	private void startThread(String uid, String pageSize, String pageIndex) {
		if (mMyLiveTask != null && mMyLiveTask.getStatus() != AsyncTask.Status.FINISHED) {
			mMyLiveTask.cancel(true);
		}
		// Shown here and hidden by the task's onPostExecute. A cancelled task never hides it, but
		// its replacement does.
		downProgress.setVisibility(View.VISIBLE);
		mMyLiveTask = new GetNetDataTask();
		mMyLiveTask.execute(uid, pageSize, pageIndex);
	}

	private void setOnrefreshListener() {
		mMyLiveListToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current time, formatted once, feeds whichever last-updated label is set
				// below.
				String str = DateUtils.formatDateTime(V3LiveListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 下拉刷新
				if (refreshView.isShownHeader()) {
					// A pull-down resets the index to the first page and clears isUpPull, so the
					// result replaces the list.
					pageSize = 0;
					isUpPull = false;
					mMyLiveListToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					mMyLiveListToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mMyLiveListToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + str);
					startThread(uid, "10", pageSize + "");

				}
				if (refreshView.isShownFooter()) {
					// 上拉加载
					pageSize += 1;
					// Marks the coming result as an extra page to append instead of a replacement.
					isUpPull = true;
					mMyLiveListToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mMyLiveListToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mMyLiveListToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + str);
					startThread(uid, "10", pageSize + "");
				}

			}
		});
	}

	/**
	 * 开启获取直播详情信息的线程
	 */
	private void startLiveDetailThread(String liveid) {
		if (mMyLiveDetailTask != null && mMyLiveDetailTask.getStatus() != AsyncTask.Status.FINISHED) {
			mMyLiveDetailTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		// Stored before execute so the detail result can pass the id on to the live screen.
		liveId = liveid;
		mMyLiveDetailTask = new GetLiveDetailNetDataTask();
		mMyLiveDetailTask.execute(liveid);

	}

	/**
	 * 开启直播状态信息的线程
	 */
	private void startLiveStatusThread(String liveid, String username, String status) {
		if (mMyLiveStatusTask != null && mMyLiveStatusTask.getStatus() != AsyncTask.Status.FINISHED) {
			mMyLiveStatusTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mMyLiveStatusTask = new GetLiveStatusNetDataTask();
		mMyLiveStatusTask.execute(liveid, username, status);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads page 0 each time the screen returns to the foreground; with isUpPull false, the
		// result replaces the adapter.
		startThread(uid, "10", "0");
	}

	private AbortableFuture<LoginInfo> loginRequest;

	private void loginNim(final String account, final String token) {
		// The login is asynchronous, and exactly one of the three callbacks below runs when it
		// ends.
		loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
		loginRequest.setCallback(new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				LogUtil.i("------carouselFragment", "------login success");
				// Every outcome goes through onLoginDone, which clears loginRequest and dismisses
				// the progress dialog.
				onLoginDone();
				DemoCache.setAccount(account);
				saveLoginInfo(account, token);

				NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
				// On the first login with no saved config, the status-bar notification config
				// defaults to DemoCache's.
				if (UserPreferences.getStatusConfig() == null) {
					UserPreferences.setStatusConfig(DemoCache.getNotificationConfig());
				}
				NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
				// 这里要初始化用户信息缓存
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

	private void onLoginDone() {
		loginRequest = null;
		DialogMaker.dismissProgressDialog();
	}

	private void saveLoginInfo(final String account, final String token) {
		// Persists the account and token that the login just accepted.
		Preferences.saveUserAccount(account);
		Preferences.saveUserToken(token);
	}

	/**
	 * 网络请求异步任务
	 */
	private class GetNetDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// The parameters arrive in the order startThread passes them: uid, page size, page
			// index.
			String uid = params[0];
			String pageSize = params[1];
			String pageIndex = params[2];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				map.put("Command", "LiveList");
				param.put("MemberID", uid);
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(V3LiveListActivity.this, "https://www.mediportal.example//mobile", map);
				com.umeng.socialize.utils.Log.i(Tag, "===LiveList:" + result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The pull indicator is stopped before the result is checked, so it also stops on
			// failure.
			mMyLiveListToRefreshListView.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(V3LiveListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");

					}
					if ("OK".equals(status)) {
						String dataString = obj.getString("Data");
						JSONArray dataArray = new JSONArray(dataString);
						// dt holds only this response's rows, so after a pull-up it has the newest
						// page, not the whole list.
						dt = DataTableUtil.jsonToDataTable(dataArray);
						/**
						 * 如果是上拉加载把加载的数据都添加过去
						 * 下拉刷新时，直接设置Adapter
						 */
						if (!isUpPull) {
							// On the first load or a pull-down, a new adapter replaces everything
							// shown.
							mListAdapter = new LiveListAdapter(V3LiveListActivity.this);
							mListAdapter.setData(dt);
							mMyLiveListToRefreshListView.setAdapter(mListAdapter);

						} else {
							isUpPull = false;
							// Appending relies on the adapter set by an earlier non-pull-up OK
							// result.
							mListAdapter.addData(dt);
						}

					}
					if ("FAIL".equals(status)) {
						// If _FENVOZA_MESSAGE is absent, getString throws, the exception is
						// logged and a generic error toast appears.
						Toast.makeText(V3LiveListActivity.this, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike the other two tasks, a parse error here also shows the network-error
					// toast.
					Toast.makeText(V3LiveListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * 提交直播状态信息的线程
	 */
	private class GetLiveStatusNetDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// The parameters arrive in the order startLiveStatusThread passes them: live id, user
			// name, status.
			String liveid = params[0];
			String username = params[1];
			String status = params[2];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				map.put("Command", "LiveStatus");
				param.put("LiveID", liveid);
				param.put("UserName", username);
				param.put("Status", status);
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(V3LiveListActivity.this, "https://www.mediportal.example//mobile", map);
				com.umeng.socialize.utils.Log.i("LiveStatus", "LiveStatus==" + result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress bar is hidden before the result is checked, so it disappears on every
			// outcome.
			downProgress.setVisibility(View.INVISIBLE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(V3LiveListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");

					} else if (!obj.isNull("STATUS")) {
						status = obj.getString("STATUS");
					}
					// An OK status causes no further change beyond hiding the progress bar.
					if ("OK".equals(status)) {
					}
					if ("FAIL".equals(status)) {
						// If _FENVOZA_MESSAGE is missing, getString throws and the error is only
						// logged, with no toast.
						Toast.makeText(V3LiveListActivity.this, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 获取直播详情信息的线程
	 */
	private class GetLiveDetailNetDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String liveid = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				map.put("Command", "LiveDetail");
				param.put("LiveID", liveid);
				map.put("JSON", param.toString());
				// A null result from a parameter error falls through to the network-error toast in
				// onPostExecute.
				result = NetworkUtil.getContent(V3LiveListActivity.this, "https://www.mediportal.example//mobile", map);
				com.umeng.socialize.utils.Log.i("LiveDetail", "LiveDetail==" + result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			downProgress.setVisibility(View.INVISIBLE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(V3LiveListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					// The status lookup works the same way as in GetLiveStatusNetDataTask: first
					// _FENVOZA_STATUS, then STATUS, else FAIL.
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");

					} else if (!obj.isNull("STATUS")) {
						status = obj.getString("STATUS");
					}
					if ("OK".equals(status)) {
						// The login only starts here; the code below opens the live screen without
						// waiting for it to finish.
						loginNim(userName, userName);
						// Title comes from the nested LiveInfo JSON text, while ChatRoomID and
						// PushUrl are read from the top-level object.
						String dataString = obj.getString("LiveInfo");
						JSONObject jsonObject = new JSONObject(dataString);
						String roomId = obj.getString("ChatRoomID");
						String roomName = jsonObject.getString("Title");
						String pushUrl = obj.getString("PushUrl");
						Intent intent = new Intent(V3LiveListActivity.this, EnterLiveActivity.class);
						// The room id goes out under both "ROOM_ID" and "roomId".
						intent.putExtra("ROOM_ID", roomId);
						// The room name is also written to the static AppContext.liveRoomName.
						AppContext.liveRoomName = roomName;
						intent.putExtra("roomId", roomId);
						intent.putExtra("roomName", roomName);
						intent.putExtra("pushUrl", pushUrl);
						// liveId is the id of the newest detail request; an older one was cancelled.
						intent.putExtra("liveId", liveId);
						startActivity(intent);
					}
					if ("FAIL".equals(status)) {
						Toast.makeText(V3LiveListActivity.this, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A missing field throws before startActivity, so no screen opens and the
					// error is only logged.
					e.printStackTrace();
				}

			}
		}
	}

}
