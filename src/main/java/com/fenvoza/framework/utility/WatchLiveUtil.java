/*
 * Looks up a live broadcast on the server and sends the user into the matching screen.
 * watchThreadUtil stores the caller's context and type in static fields, then starts an AsyncTask
 * that posts a WatchLive command with the live and member IDs. On the main thread, onPostExecute
 * parses the JSON reply. When the status is OK it starts an IM login, copies the broadcast's
 * details into AppContext static fields, and picks the chat room or recording activity by live
 * status. Failures end in a centred toast, and the shared context is cleared once the reply is
 * handled.
 */
package com.fenvoza.framework.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.live.DemoCache;
import com.fenvoza.healthcommunication.live.nim.config.perference.Preferences;
import com.fenvoza.healthcommunication.live.nim.config.perference.UserPreferences;
import com.fenvoza.healthcommunication.livev2.chatroom.activity.ChatRoomActivity;
import com.fenvoza.healthcommunication.livev2.chatroom.activity.LiveRecordActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchLiveUtil {
    private static String thisType;
    /**
     * Set for each call and read by the task and by setToast; onPostExecute sets it back to null,
     * so it is valid only from watchThreadUtil until the reply is handled.
     */
    private static Context thisContext;
    /**
     * Pending login future; onLoginDone sets it to null whichever callback fires.
     */
    private static AbortableFuture<LoginInfo> loginRequest;
    private static GetLiveDetailNetDataTask mMyLiveDetailTask;

    /**
     * Must be called on the main thread, because it starts an AsyncTask and the result opens
     * activities.
     */
    public static void  watchThreadUtil(Context thiscontext, String liveid, String userId, String type){
        thisContext = thiscontext;
        thisType = type;
        startLiveDetailThread(liveid, userId);
    }

    private static void startLiveDetailThread(String liveid, String userId) {
        // At most one lookup is kept. An unfinished task is cancelled, and a cancelled AsyncTask
        // goes to onCancelled instead of onPostExecute, so only the newest request opens a screen.
        if (mMyLiveDetailTask != null && mMyLiveDetailTask.getStatus() != AsyncTask.Status.FINISHED) {
            mMyLiveDetailTask.cancel(true);
        }
        mMyLiveDetailTask = new GetLiveDetailNetDataTask();
        mMyLiveDetailTask.execute(new String[]{liveid, userId});
    }

    private static class GetLiveDetailNetDataTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... params) {
            String liveid = params[0];
            String userId = params[1];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                map.put("Command", "WatchLive");
                param.put("LiveID", liveid);
                param.put("MemberID", userId);
                map.put("JSON", param.toString());

                DeviceInfo deviceInfo = new DeviceInfo(thisContext);
                deviceInfo.setUrl("https://www.health-app.example//mobile?Command=WatchLive");
                deviceInfo.setLeafID("");
                deviceInfo.setType("");
                deviceInfo.setMemberID(userId);

                result = NetworkUtil.getContentV2(thisContext, "https://www.health-app.example//mobile", map, deviceInfo);
                Log.e("=====", "=====watch:" + result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }



        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(result)) {
                setToast("网络异常");
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = "FAIL";
                    if (! obj.isNull("STATUS")) {
                        status = obj.getString("STATUS");
                    }
                    if ("OK".equals(status)) {
                        //网易云信登录
                        String username = SharePreferencesUtils.getUserName(thisContext);
                        // Login is skipped when the stored user name equals the fixed marker
                        // string, but room entry still goes ahead; the user name serves as both
                        // account and token.
                        if (!"####".equals(username)) {
                            AppContext.isAttend = obj.getString("AttendInfo");
                            loginNim(username, username);
                        }
                        //liveInfo
                        String dataString = obj.getString("LiveInfo");
                        JSONObject jsonObject = new JSONObject(dataString);
                        //直播房间ID
                        String roomId = obj.getString("ChatRoomID");
                        //直播标题
                        String roomName = jsonObject.getString("Title");
                        //直播ID
                        String liveId = jsonObject.getString("ID");
                        //直播状态
                        String liveStatus = jsonObject.getString("Status");
                        //直播热度
                        AppContext.liveBaseCount = obj.getString("LiveBaseCount");
                        //讲师头像
                        AppContext.liveAnchorURL = obj.getString("SpeakerFaceUrl");
                        //讲师姓名
                        AppContext.liveSpeaker = jsonObject.getString("Speaker");
                        //直播ID
                        AppContext.liveId = liveId;
                        //房间名称
                        AppContext.liveRoomName =  roomName;
                        //直播状态
                        AppContext.liveStatus =  liveStatus;
                        //直播名称(登录后的昵称)
                        AppContext.liveAnchor = obj.getString("UserName");
                        //简介
                        AppContext.liveInfoContent = jsonObject.getString("Content");
                        //推荐课程
                        if (obj.isNull("RecommendDT")) {
                            AppContext.LiveRecommendData = "";
                        } else {
                            AppContext.LiveRecommendData = obj.getString("RecommendDT");
                        }

                        //进入直播间
                        //未开直播——0，进行中——1， 已直播——2
                        if ("0".equals(liveStatus)) {
                            AppContext.isLive = false;
                            AppContext.isReCord = false;
                            AppContext.startTime = jsonObject.getString("StartTime");
                            String pullUrl = obj.getString("RtmpUrl");
                            ChatRoomActivity.start(thisContext,roomId, pullUrl, true, thisType);
                        } else if ("1".equals(liveStatus)) {
                            AppContext.isLive = true;
                            AppContext.isReCord = false;
                            String pullUrl = obj.getString("RtmpUrl");
                            ChatRoomActivity.start(thisContext,roomId, pullUrl, true, thisType);
                        } else if ("2".equals(liveStatus)) {
                            AppContext.LiveRecordData = obj.getString("LiveRecordData");
                            // When cover is absent, liveRecordCover keeps whatever an earlier call
                            // stored.
                            if (!obj.isNull("cover")){
                                AppContext.liveRecordCover = obj.getString("cover");
                            }
                            // When StringUtil.isNull accepts recordingUrl, the recording screen
                            // gets RtmpUrl with isLive false. Otherwise it gets recordingUrl,
                            // recordId is saved, and isLive is true.
                            if (StringUtil.isNull(obj.getString("recordingUrl"))){//无回放
                                AppContext.isLive = false;
                                AppContext.isReCord = true;
                                String pullUrl = obj.getString("RtmpUrl");
                                LiveRecordActivity.start(thisContext,roomId, pullUrl, true, thisType);
                            }else {//有回放
                                AppContext.isLive = true;
                                AppContext.isReCord = true;
                                AppContext.recordId = obj.getString("recordId");
                                String pullUrl = obj.getString("recordingUrl");
                                LiveRecordActivity.start(thisContext,roomId, pullUrl, true, thisType);
                            }
                        }
                    }
                    // Checked on its own, so after the OK branch it never fires; a missing message
                    // key throws and is only logged.
                    if ("FAIL".equals(status)) {
                        setToast(obj.getString("_FENVOZA_MESSAGE"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cleared after every reply, so the static field no longer holds the caller's Context
            // once the screen has been chosen.
            thisContext = null;
        }
    }

    /**
     * Starts an asynchronous login. Every outcome runs onLoginDone, but only success saves the
     * account and token, applies the notification toggle and status-bar config, and starts
     * building the data cache.
     */
    private static void loginNim(final String account, final String token) {
        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                onLoginDone();
                DemoCache.setAccount(account);
                saveLoginInfo(account, token);
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

                // 初始化消息提醒配置
                if (UserPreferences.getStatusConfig() == null) {
                    UserPreferences.setStatusConfig(DemoCache.getNotificationConfig());
                }
                NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());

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

    private static void onLoginDone() {
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    private static void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    private static void setToast(String msg) {
        // Reads the shared context, so it must run before onPostExecute clears it; the toast is
        // centred on screen.
        Toast toast = Toast.makeText(thisContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
}
