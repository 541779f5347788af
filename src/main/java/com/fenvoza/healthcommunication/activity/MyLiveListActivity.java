/*
 * Shows the signed-in user's own live broadcasts in a pull-to-refresh list and opens a chosen
 * broadcast. On creation and on every resume, GetNetDataTask posts a paged "MyLiveList" command
 * for the stored user name; a header pull reloads page 0 and a footer pull appends the next page.
 * Tapping a row with status "0" or "1" runs GetLiveDetailNetDataTask, which logs into NIM and
 * starts EnterLiveActivity with the room id, title and push URL. Both tasks share the single
 * downProgress spinner, and each start cancels any unfinished task of the same kind.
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
import com.umeng.socialize.utils.Log;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.MyLiveAdapter;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.live.DemoCache;
import com.fenvoza.healthcommunication.live.activity.EnterLiveActivity;
import com.fenvoza.healthcommunication.live.nim.config.perference.Preferences;
import com.fenvoza.healthcommunication.live.nim.config.perference.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLiveListActivity extends Activity {
    private RelativeLayout mBack;
    private MyLiveAdapter mListAdapter;
    private PullToRefreshListView mMyLiveListToRefreshListView;
    /**
     * Holds the latest list request so startThread can cancel it before starting another.
     */
    private GetNetDataTask mMyLiveTask;
    private boolean mRefresh = false;
    /**
     * Set by a footer pull so the next list result is appended to the adapter instead of replacing
     * it; onPostExecute clears it after appending.
     */
    private boolean isUpPull = false;
    /**
     * Rows from the most recent list response only; the item click handler reads the tapped row's
     * status and id from it.
     */
    private DataTable dt;
    String status;
    /**
     * The id of the last tapped row; the detail task sends it as LiveID and also passes it to
     * EnterLiveActivity.
     */
    String liveId;
    private GetLiveDetailNetDataTask mMyLiveDetailTask;
    private ProgressBar downProgress;
    /**
     * Used as the zero-based page index sent as PageIndex, while the page size itself is always
     * the literal "10".
     */
    int pageSize = 0;
    private String userName;
    /**
     * Pending NIM login, cleared by onLoginDone when the login succeeds, fails or throws.
     */
    private AbortableFuture<LoginInfo> loginRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mylive_activity);
        // initView must run before initData, because startThread makes downProgress visible and
        // would hit a null view otherwise.
        initView();
        initData();
        initListener();
        setOnrefreshListener();
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mMyLiveListToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the refreshable list are taken as one higher than the row index,
                // so a tap at position 3 reads row 2 of dt.
                DataRow row = dt.get(position - 1);
                status = row.getString("status");
                liveId = row.getString("id");
                // Stored in the static AppContext field as well, so other screens can read the
                // selected live id.
                AppContext.liveId = liveId;
                // Statuses "0" and "1" both open the live detail; any value other than "0", "1" or
                // "2" does nothing.
                if ("0".equals(status)) {
                    startLiveDetailThread(liveId);
                } else if ("1".equals(status)) {
                    startLiveDetailThread(liveId);
                } else if ("2".equals(status)) {    //已结束
                    Toast.makeText(MyLiveListActivity.this, "直播已结束！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initData() {
        NIMClient.getStatus();
        userName = SharePreferencesUtils.getUserName(getApplicationContext());
        // The first request always asks for page 0, with 10 rows per page.
        startThread(userName, "10", pageSize + ""); //传入参数：用户名、每页数量、第几页
    }

    private void initView() {
        mMyLiveListToRefreshListView = (PullToRefreshListView) findViewById(R.id.mylive_pullListview);
        mBack = (RelativeLayout) this.findViewById(R.id.back_live_rl);
        downProgress = (ProgressBar) this.findViewById(R.id.downProgress);

    }

    private void startThread(String username, String pagesize, String pageindex) {
        // AsyncTask.cancel stops onPostExecute from running for the old task, so a stale page
        // cannot overwrite a newer one.
        if (mMyLiveTask != null && mMyLiveTask.getStatus() != AsyncTask.Status.FINISHED) {
            mMyLiveTask.cancel(true);
        }
        downProgress.setVisibility(View.VISIBLE);
        mMyLiveTask = new GetNetDataTask();
        mMyLiveTask.execute(username, pagesize, pageindex);
    }

    private void setOnrefreshListener() {
        mMyLiveListToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String updateTime = DateUtils.formatDateTime(MyLiveListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // A header pull restarts at page 0 and clears isUpPull, so the response builds a
                // new adapter.
                if (refreshView.isShownHeader()) {
                    pageSize = 0;
                    isUpPull = false;
                    mMyLiveListToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                    mMyLiveListToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                    mMyLiveListToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + updateTime);
                    startThread(userName, "10", pageSize + "");
                }
                // A footer pull moves to the next page, e.g. from 0 to 1, and sets isUpPull so the
                // rows are added to the existing adapter.
                if (refreshView.isShownFooter()) {

                    pageSize = pageSize + 1;
                    isUpPull = true;
                    mMyLiveListToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                    mMyLiveListToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                    mMyLiveListToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + updateTime);
                    startThread(userName, "10", pageSize + "");
                }
            }
        });
    }

    /**
     * Takes its varargs in the order user name, page size and page index, then posts them as the
     * "MyLiveList" command.
     */
    private class GetNetDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String username = strings[0];
            String pagesize = strings[1];
            String pageindex = strings[2];
            // Stays null if building the JSON parameters throws, and onPostExecute then goes
            // through its empty-result check.
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                map.put("Command", "MyLiveList");
                param.put("UserName", username);
                param.put("PageSize", pagesize);
                param.put("PageIndex", pageindex);
                map.put("JSON", param.toString());
                // The request sends two form fields: the Command name and the JSON-encoded
                // parameters.
                result = NetworkUtil.getContent(MyLiveListActivity.this, "https://www.service.example//mobile", map);
                Log.i("MyLiveList", "MyLiveList==" + result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Ends the pull animation and hides the spinner before looking at the result, so both
            // stop whatever the outcome.
            mMyLiveListToRefreshListView.onRefreshComplete();
            downProgress.setVisibility(View.INVISIBLE);

            if (StringUtil.isEmpty(s)) {
                Toast.makeText(MyLiveListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject obj = new JSONObject(s);
                    // Defaults to "FAIL" so a response without the status key counts as a failure
                    // and shows the failure toast.
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        String dataString = obj.getString("Data");
                        JSONArray dataArray = new JSONArray(dataString);
                        // Replaces dt even on a footer pull, so after appending it holds only the
                        // newest page.
                        dt = DataTableUtil.jsonToDataTable(dataArray);
                        if (!isUpPull) {
                            mListAdapter = new MyLiveAdapter();
                            mListAdapter.setData(dt);
                            mMyLiveListToRefreshListView.setAdapter(mListAdapter);
                        } else {
                            isUpPull = false;
                            mListAdapter.addData(dt);
                        }
                    }
                    // A status other than "OK" or "FAIL" shows nothing and leaves the list as it
                    // was.
                    if ("FAIL".equals(status)) {
                        Toast.makeText(MyLiveListActivity.this, "数据加载失败...", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyLiveListActivity.this, "数据加载失败...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Uses the same cancel-then-restart pattern as startThread, with the same spinner.
     */
    private void startLiveDetailThread(String liveid) {
        if (mMyLiveDetailTask != null && mMyLiveDetailTask.getStatus() != AsyncTask.Status.FINISHED) {
            mMyLiveDetailTask.cancel(true);
        }
        downProgress.setVisibility(View.VISIBLE);
        mMyLiveDetailTask = new GetLiveDetailNetDataTask();
        mMyLiveDetailTask.execute(liveid);
    }

    private class GetLiveDetailNetDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String liveid = strings[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                map.put("Command", "LiveDetail");
                param.put("LiveID", liveid);
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(MyLiveListActivity.this, "https://www.service.example//mobile", map);
                Log.i("LiveDetail", "LiveDetail==" + result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            downProgress.setVisibility(View.INVISIBLE);

            if (StringUtil.isEmpty(s)) {
                Toast.makeText(MyLiveListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject obj = new JSONObject(s);
                    // Reads the status from "_FENVOZA_STATUS" if present, otherwise from "STATUS",
                    // and falls back to "FAIL".
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    } else if (!obj.isNull("STATUS")) {
                        status = obj.getString("STATUS");
                    }
                    if ("OK".equals(status)) {
                        // Login starts asynchronously and is not awaited; the intent below is
                        // started without waiting for its callback.
                        loginNim(userName, userName);
                        String dataString = obj.getString("LiveInfo");
                        // "LiveInfo" arrives as a JSON string and is parsed again to read its
                        // Title, while ChatRoomID and PushUrl come from the top-level object.
                        JSONObject jsonObject = new JSONObject(dataString);
                        String roomId = obj.getString("ChatRoomID");
                        String roomName = jsonObject.getString("Title");
                        String pushUrl = obj.getString("PushUrl");
                        Intent intent = new Intent(MyLiveListActivity.this, EnterLiveActivity.class);
                        // The room id is added under both "ROOM_ID" and "roomId".
                        intent.putExtra("ROOM_ID", roomId);
                        AppContext.liveRoomName = roomName;
                        intent.putExtra("roomId", roomId);
                        intent.putExtra("roomName", roomName);
                        intent.putExtra("pushUrl", pushUrl);
                        // Passes the liveId field from the last tapped row, not a value from this
                        // response.
                        intent.putExtra("liveId",liveId);
                        startActivity(intent);
                    }
                    if ("FAIL".equals(status)) {
                        // If "_FENVOZA_MESSAGE" is absent, getString throws, the catch below
                        // prints the trace, and no toast appears.
                        Toast.makeText(MyLiveListActivity.this, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(MyLiveListActivity.this);
        // onResume also runs right after onCreate, so the page 0 request from initData is
        // cancelled and replaced by this one on the first launch.
        startThread(userName, "10", "0");

    }

    /**
     * Uses the same string as both account and token; each of the three callbacks calls
     * onLoginDone so the pending request and dialog are always cleared.
     */
    private void loginNim(final String account, final String token) {
        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                LogUtil.i("------carouselFragment", "------login success");
                onLoginDone();
                // On success the account is cached and saved to preferences before notification
                // settings are applied.
                DemoCache.setAccount(account);
                saveLoginInfo(account, token);
                // 初始化消息提醒
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
                // Saves the default notification config from DemoCache the first time, when no
                // status config is stored yet.
                if (UserPreferences.getStatusConfig() == null) {
                    UserPreferences.setStatusConfig(DemoCache.getNotificationConfig());
                }
                NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
                // 构建缓存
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
        // Clearing the reference marks that no login is pending.
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }
}
