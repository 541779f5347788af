/*
 * Lists related recommendations parsed from AppContext.LiveRecommendData and opens a detail screen
 * chosen by each row's recommendtype. Most types start an activity directly. A "live" row instead
 * runs an AsyncTask that sends a WatchLive request, copies the reply into many static AppContext
 * fields and logs into NIM chat. It then opens the chat room or the recording page according to
 * the live status. State is shared through AppContext statics and the static activity references
 * ChatRoomActivity.chatroomAc and LiveRecordActivity.liveRecordAc.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.socialize.utils.Log;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.ExpertForOtherActivity;
import com.fenvoza.healthcommunication.MovieActivity;
import com.fenvoza.healthcommunication.ProgramFocuseActivity;
import com.fenvoza.healthcommunication.ProgramResourceActivity;
import com.fenvoza.healthcommunication.QuestionDaActivity;
import com.fenvoza.healthcommunication.ReadedtextActivity;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.live.DemoCache;
import com.fenvoza.healthcommunication.live.nim.config.perference.Preferences;
import com.fenvoza.healthcommunication.live.nim.config.perference.UserPreferences;
import com.fenvoza.healthcommunication.livev2.chatroom.activity.ChatRoomActivity;
import com.fenvoza.healthcommunication.livev2.chatroom.activity.LiveRecordActivity;
import com.fenvoza.healthcommunication.livev2.chatroom.adapter.RelatedSuggestionListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关推荐
 */
public class RelatedSuggestionFragment extends TFragment {

    private static final int LIMIT = 20;
    private PullToRefreshListView pullToRefreshListView;
    private TextView recordRecommendTv;
    private DataTable dt;
    private RelatedSuggestionListAdapter adapter;
    /**
     * Overwritten on each tap on a live row, before it is passed to the task.
     */
    String userId;
    /**
     * Holds the latest live-detail request. startLiveDetailThread cancels it before replacing it,
     * so only the newest request delivers a result.
     */
    private GetLiveDetailNetDataTask mMyLiveDetailTask;
    private static final String TAG = RelatedSuggestionFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.related_suggestion_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    public void onCurrent() {
        findViews();
    }

    /**
     * Runs on creation, from onCurrent and from init. Each run re-reads the shared data, rebinds
     * the list and installs the click listener again.
     */
    public void findViews() {
        pullToRefreshListView = (PullToRefreshListView) findView(R.id.record_recommend_ptr);
        recordRecommendTv = (TextView) findView(R.id.record_recommend_tv);
        initData();
         initListener();

    }
/**
 * 相关推荐页面 点击进入对应详情页面
 */

    private void initListener() {
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The row is fetched through the AdapterView, which maps the click position to the
                // adapter item itself.
                DataRow dr = (DataRow) parent.getItemAtPosition(position);
                String resType = dr.getString("recommendtype");
                String resId = dr.getString("recommendid");
                // Only the video case closes the currently referenced chat room and recording
                // activities after starting the new page. The other types leave them open.
                if ("course".equals(resType)) {// 视频
                    Intent courseDetail = new Intent(getActivity(), MovieActivity.class);
                    courseDetail.putExtra("CourseID", resId);
                    startActivity(courseDetail);
                    if(ChatRoomActivity.chatroomAc!=null){
                        ChatRoomActivity.chatroomAc.finish();
                    }
                    if(LiveRecordActivity.liveRecordAc!=null){
                        LiveRecordActivity.liveRecordAc.finish();
                    }
                } else if ("program".equals(resType)) {// 栏目
                    Intent columnActivity = new Intent(getActivity(), ProgramFocuseActivity.class);
                    columnActivity.putExtra("data", resId);
                    startActivity(columnActivity);
                } else if ("article".equals(resType)) {// 文章
                    Intent articleActivity = new Intent(getActivity(), ReadedtextActivity.class);
                    articleActivity.putExtra("data", resId);
                    startActivity(articleActivity);
                } else if ("live".equals(resType)) {// 直播
                    // A stored uid of "####" is sent as an empty MemberID, so the request is made
                    // without a member.
                    userId = SharePreferencesUtils.getUid(getActivity());
                    if (userId.equals("####")) {
                        userId = "";
                    }

                    // No activity starts here. The screen opens only after the network reply
                    // arrives in onPostExecute.
                    startLiveDetailThread(resId, userId);

                } else if ("expert".equals(resType)) {// 专家
                    Intent articleActivity = new Intent(getActivity(), ExpertForOtherActivity.class);
                    articleActivity.putExtra("id", resId);
                    articleActivity.putExtra("name", resId);
                    articleActivity.putExtra("hasAttend", dr.getString("hasattend"));
                    articleActivity.putExtra("expertType", "ZJ");
                    startActivity(articleActivity);
                } else if ("question".equals(resType)) {// 问题
                    Intent articleActivity = new Intent(getActivity(), QuestionDaActivity.class);
                    articleActivity.putExtra("data", resId);
                    startActivity(articleActivity);
                } else if ("special".equals(resType)) {// 专题
                    // A recommendtype that matches none of these strings is ignored, and nothing
                    // happens on the tap.
                    Intent articleActivity = new Intent(getActivity(), ProgramResourceActivity.class);
                    articleActivity.putExtra("data", resId);
                    startActivity(articleActivity);
                }

            }
        });
    }

    /**
     * Uses the same parsing rules as the recorded list: an empty table shows the placeholder, and
     * invalid JSON (including the empty string stored when RecommendDT is null) leaves the views
     * unchanged.
     */
    private void initData() {

        String data = AppContext.LiveRecommendData;
        try {
            JSONArray dataArray = new JSONArray(data);
            dt = DataTableUtil.jsonToDataTable(dataArray);
            if (dt == null || dt.getRowCount() == 0) {
                recordRecommendTv.setVisibility(View.VISIBLE);
                pullToRefreshListView.setVisibility(View.GONE);
            } else {
                recordRecommendTv.setVisibility(View.GONE);
                pullToRefreshListView.setVisibility(View.VISIBLE);
                adapter = new RelatedSuggestionListAdapter(getActivity(), dt);
                pullToRefreshListView.setAdapter(adapter);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void init() {
        findViews();
    }


    /**
     * cancel(true) interrupts a pending or running task, and AsyncTask then skips its
     * onPostExecute. Two quick taps therefore produce at most one navigation, from the second tap.
     */
    private void startLiveDetailThread(String liveid, String userId) {
        if (mMyLiveDetailTask != null
                && mMyLiveDetailTask.getStatus() != AsyncTask.Status.FINISHED) {
            mMyLiveDetailTask.cancel(true);
        }

        mMyLiveDetailTask = new GetLiveDetailNetDataTask();
        mMyLiveDetailTask.execute(liveid, userId);

    }

    /**
     * Runs the request off the main thread and does all JSON handling and navigation on the main
     * thread in onPostExecute.
     */
    private class GetLiveDetailNetDataTask extends
            AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays null if building the request JSON fails, which makes onPostExecute show the
            // network error toast.
            String livestr = null;
            String liveid = params[0];
            String userId = params[1];
            // The form body carries the command name plus a JSON string holding LiveID and
            // MemberID.
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                map.put("Command", "WatchLive");
                param.put("LiveID", liveid);
                param.put("MemberID", userId);
                map.put("JSON", param.toString());
                // The device info repeats the member id and a URL carrying the command, with empty
                // leaf id and type.
                DeviceInfo deviceInfo = new DeviceInfo(getActivity());
                deviceInfo.setUrl("https://www.app-server.example//mobile?Command=WatchLive");
                deviceInfo.setLeafID("");
                deviceInfo.setType("");
                deviceInfo.setMemberID(userId);
                livestr = NetworkUtil.getContentV2(getActivity(), "https://www.app-server.example//mobile", map, deviceInfo);
                Log.e("=====", "=====watch:" + livestr);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return livestr;
        }

        @Override
        protected void onPostExecute(String livestr) {
            super.onPostExecute(livestr);
            // A null or empty reply counts as a network failure.
            if (StringUtil.isEmpty(livestr)) {
                setToast("网络异常");
            } else {
                try {
                    JSONObject obj = new JSONObject(livestr);

                    // A reply without STATUS is treated as FAIL. For a FAIL reply, the message key
                    // must exist, otherwise getString throws and the exception is only printed.
                    String status = "FAIL";
                    if (!obj.isNull("STATUS")) {
                        status = obj.getString("STATUS");
                    }

                    if ("OK".equals(status)) {

                        // The stored user name serves as both the NIM account and the token. Login
                        // and the AttendInfo update are skipped when the name is "####".
                        final String username = SharePreferencesUtils.getUserName(getActivity());
                        if (!"####".equals(username)) {
                            final String token = username;
                            AppContext.isAttend = obj.getString("AttendInfo");
                            loginNim(username, token);
                        }

                        // LiveInfo is parsed again from its string form to reach the title, id,
                        // status, content and start time.
                        String dataString = obj.getString("LiveInfo");
                        JSONObject jsonObject = new JSONObject(dataString);
                        String roomId = obj.getString("ChatRoomID");
                        String roomName = jsonObject.getString("Title");
                        String liveId = jsonObject.getString("ID");
                        String liveStatus = jsonObject.getString("Status");

                        // Each key is read with getString. A missing key throws JSONException,
                        // which skips every later assignment and all navigation, leaving
                        // AppContext partly updated.
                        AppContext.liveBaseCount = obj.getString("LiveBaseCount");
                        AppContext.liveAnchorURL = obj.getString("SpeakerFaceUrl");
                        AppContext.liveSpeaker = jsonObject.getString("Speaker");
                        AppContext.liveId = liveId;
                        AppContext.liveRoomName = roomName;
                        AppContext.liveStatus = liveStatus;
                        AppContext.liveAnchor = obj.getString("UserName");
                        AppContext.liveInfoContent = jsonObject.getString("Content");
                        //这里是对于相关推荐的
                        if (obj.isNull("RecommendDT")) {
                            AppContext.LiveRecommendData = "";
                        } else {
                            AppContext.LiveRecommendData = obj.getString("RecommendDT");
                        }

                        // Status "0" (not started) and "1" (live) both open the chat room with the
                        // RTMP URL. They differ only in isLive, and only "0" stores StartTime.
                        if ("0".equals(liveStatus)) {// 直播未开始跳转到聊天室
                            AppContext.isLive = false;
                            AppContext.isReCord = false; //  这里是直播没有开始的情况
                            AppContext.startTime = jsonObject.getString("StartTime");
                            String pullUrl = obj.getString("RtmpUrl");
                            ChatRoomActivity.start(getActivity(), roomId, pullUrl, true,"recommend");
                        } else if ("1".equals(liveStatus)) {// 直播中跳转到直播页
                            AppContext.isLive = true;
                            AppContext.isReCord = false;// 这里是直播正在进行的情况
                            String pullUrl = obj.getString("RtmpUrl");
                            ChatRoomActivity.start(getActivity(), roomId, pullUrl, true,"recommend");
                        } else if ("2".equals(liveStatus)) {// 直播已结束，切换到点播
                            // For status "2", isReCord selects between refreshing the recording
                            // page already showing and starting LiveRecordActivity. Both paths
                            // pick the URL the same way.
                            if (AppContext.isReCord) {// 当前已在点播页
                                AppContext.LiveRecordData = obj.getString("LiveRecordData");
                                if (!obj.isNull("cover")) {
                                    AppContext.liveRecordCover = obj.getString("cover");
                                }
                                String pullUrl;
                                // An empty recordingUrl means the recording is not finished, so
                                // the RTMP URL is played with isLive false. Otherwise the finished
                                // recording URL and its recordId are used with isLive true.
                                if (StringUtil.isNull(obj.getString("recordingUrl"))) {// 录制中视频
                                    AppContext.isLive = false;
                                    AppContext.isReCord = true;// 这里是直播已经结束情况
                                    pullUrl = obj.getString("RtmpUrl");
                                } else {
                                    AppContext.isLive = true;
                                    AppContext.isReCord = true;// 这里是直播已经结束情况
                                    AppContext.recordId = obj.getString("recordId");
                                    pullUrl = obj.getString("recordingUrl");// 已经录制完成的视频
                                }
                                // This rebinds the list from the recommendation data just stored,
                                // so the list shows the new live's suggestions.
                                initData();
                                adapter.notifyDataSetChanged();
                                // Message code 3 carries the play URL and the room id. roomId must
                                // be a decimal integer string, because parseInt otherwise throws
                                // NumberFormatException, which the JSONException handler does not
                                // catch.
                                Message msg = new Message();
                                msg.what = 3;
                                msg.obj = pullUrl;
                                msg.arg1 = Integer.parseInt(roomId);
                                // Calling handleMessage directly runs the handler's code
                                // immediately on this thread instead of queuing the message.
                                AppContext.liveHandler.handleMessage(msg);

                            } else {
                                AppContext.LiveRecordData = obj
                                        .getString("LiveRecordData");
                                if (!obj.isNull("cover")) {
                                    AppContext.liveRecordCover = obj
                                            .getString("cover");
                                }
                                String pullUrl;
                                if (StringUtil.isNull(obj.getString("recordingUrl"))) {// 录制中视频
                                    AppContext.isLive = false;
                                    AppContext.isReCord = true;// 这里是直播已经结束情况
                                    pullUrl = obj.getString("RtmpUrl");
                                } else {
                                    AppContext.isLive = true;
                                    AppContext.isReCord = true;// 这里是直播已经结束情况
                                    AppContext.recordId = obj.getString("recordId");
                                    pullUrl = obj.getString("recordingUrl");// 已经录制完成的视频
                                }
                                // 点播
                                LiveRecordActivity.start(getActivity(), roomId, pullUrl, true,"recommend");

                            }
                        }
                        // After any OK reply, the chat room activity referenced by the static
                        // field is finished, whichever status branch ran.
                        if(ChatRoomActivity.chatroomAc!=null){
                            ChatRoomActivity.chatroomAc.finish();
                        }
                    }
                    // This is a separate check, not an else. A status other than OK or FAIL does
                    // nothing.
                    if ("FAIL".equals(status)) {
                        setToast(obj.getString("_FENVOZA_MESSAGE"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the pending NIM login and is reset to null by onLoginDone on every outcome.
     */
    private AbortableFuture<LoginInfo> loginRequest;

    /**
     * All three callbacks end with onLoginDone. Only success records the account, saves the
     * credentials, applies the notification preferences and starts building the data cache.
     */
    private void loginNim(final String account, final String token) {
        loginRequest = NIMClient.getService(AuthService.class).login(
                new LoginInfo(account, token));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {

                onLoginDone();
                DemoCache.setAccount(account);

                // 保存登录信息
                saveLoginInfo(account, token);

                // 初始化消息提醒
                NIMClient.toggleNotification(UserPreferences
                        .getNotificationToggle());

                // 初始化通知栏提醒配置
                if (UserPreferences.getStatusConfig() == null) {
                    UserPreferences.setStatusConfig(DemoCache
                            .getNotificationConfig());
                }
                NIMClient.updateStatusBarNotificationConfig(UserPreferences
                        .getStatusConfig());

                // 构建缓存
                DataCacheManager.buildDataCacheAsync();

            }

            @Override
            public void onFailed(int code) {

                onLoginDone();

            }

            @Override
            public void onException(Throwable exception) {
                onLoginDone();

            }
        });
    }

    /**
     * Clears the pending request and dismisses any progress dialog shown through DialogMaker.
     */
    private void onLoginDone() {
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * A short toast centered on screen, used for network errors and server failure messages.
     */
    private void setToast(String str) {
        Toast toast = Toast.makeText(getActivity(), str,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
