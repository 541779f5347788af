/*
 * Shows recorded sessions from a DataTable and, when a row is tapped, asks the server for watch
 * details on that record. The background task's reply is parsed on the main thread and written
 * into static AppContext fields. Depending on the live status in the reply, it then either opens
 * ChatRoomActivity or passes a playback URL straight to AppContext.liveHandler. If a user name is
 * stored, the reply also triggers a NIM login, and every login outcome clears loginRequest and
 * closes the progress dialog. Row highlighting follows AppContext.recordId, so refreshing the list
 * after a record switch moves the highlight.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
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
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.live.DemoCache;
import com.fenvoza.healthcommunication.live.nim.config.perference.Preferences;
import com.fenvoza.healthcommunication.live.nim.config.perference.UserPreferences;
import com.fenvoza.healthcommunication.livev2.chatroom.activity.ChatRoomActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordRecommendListAdapter extends BaseAdapter {
    private Context thisContext;
    private DataTable mDt;
    /**
     * The last task started is kept so that a newer tap can cancel it.
     */
    private GetLiveDetailNetDataTask mMyLiveDetailTask;
    private String uid;
    /**
     * The pending NIM login; it is reset to null by onLoginDone whatever the result.
     */
    private AbortableFuture<LoginInfo> loginRequest;
    public RecordRecommendListAdapter(Context context,DataTable dataTable){
        thisContext = context;
        mDt = dataTable;
    }

    @Override
    public int getCount() {
        // A null table shows zero rows; getItem and getView assume the table is set.
        return mDt == null ? 0:mDt.getRowCount();
    }

    @Override
    public DataRow getItem(int position) {
        return mDt.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through the ViewHolder stored in the view's tag, so every field is set
     * again on each bind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        DataRow dr = mDt.get(position);
        parent.getResources();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_recommend, null);
            holder.mRecordIconIv = (ImageView) convertView.findViewById(R.id.record_icon_iv);
            holder.mRecordTitleTv = (TextView) convertView.findViewById(R.id.record_title_tv);
            holder.mRecordNameTv = (TextView) convertView.findViewById(R.id.record_name_tv);
            holder.mRecordTimeTv = (TextView) convertView.findViewById(R.id.record_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String title = dr.getString("name");
        String expertName = dr.getString("speaker");
        String time = dr.getString("time");
        String id = dr.getString("id");

        // The row whose id matches AppContext.recordId is drawn blue and all others gray.
        // AppContext.recordId must not be null here, because equals is called on it.
        if(AppContext.recordId.equals(id)){
            holder.mRecordIconIv.setBackground(thisContext.getResources().getDrawable(R.drawable.record_icon_blue));
            holder.mRecordTitleTv.setTextColor(thisContext.getResources().getColor(R.color.record_title_blue));
        }else{
            holder.mRecordIconIv.setBackground(thisContext.getResources().getDrawable(R.drawable.record_icon_gray));
            holder.mRecordTitleTv.setTextColor(thisContext.getResources().getColor(R.color.deepgray));
        }
        holder.mRecordTitleTv.setText(title);
        holder.mRecordNameTv.setText(expertName);
        holder.mRecordTimeTv.setText(time);

        // The click reads the row by position from mDt at click time, not from the row captured at
        // bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uid = SharePreferencesUtils.getUid(thisContext);
                // A stored uid of "####" is treated as no user, so an empty member id is sent.
                if ("####".equals(uid)) {
                    uid = "";
                }
                // The live id comes from AppContext.liveId, not from the row; only the record id
                // is taken from the table.
                startLiveDetailThread(AppContext.liveId,mDt.get(position).getString("id"),uid);
            }
        });

        return convertView;
    }

    /**
     * An unfinished earlier task is cancelled. AsyncTask does not call onPostExecute for a
     * cancelled task, so only the newest reply is applied. The array order liveid, recordid,
     * userId must match the indexes read in doInBackground.
     */
    private void startLiveDetailThread(String liveid, String recordid, String userId) {
        // 取消尚未结束的上一次请求
        if (mMyLiveDetailTask != null && mMyLiveDetailTask.getStatus() != AsyncTask.Status.FINISHED) {
            mMyLiveDetailTask.cancel(true);
        }
        mMyLiveDetailTask = new GetLiveDetailNetDataTask();
        mMyLiveDetailTask.execute(new String[]{liveid, recordid, userId});
    }

    private void loginNim(final String account,final String token){
        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                onLoginDone();
                DemoCache.setAccount(account);
                // 保存用户信息
                saveLoginInfo(account, token);
                // 初始化消息提醒
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
                // 初始化状态栏通知配置
                if (UserPreferences.getStatusConfig() == null) {
                    // When no status-bar configuration is saved yet, the default from DemoCache is
                    // stored first, so the update below always gets a config.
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
    /**
     * Called on success, failure and exception alike, so the progress dialog is closed whatever
     * the outcome.
     */
    private void onLoginDone() {
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }
    private void setToast(String content) {
        Toast toast = Toast.makeText(thisContext, content,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    private class GetLiveDetailNetDataTask extends AsyncTask<String, Void, String> {

        /**
         * Sends a WatchLive command whose JSON payload holds LiveID, RecordID and MemberID, and
         * returns the raw response. It returns null if building the JSON throws.
         */
        @Override
        protected String doInBackground(String... params) {
            String liveid = params[0];
            String recordid = params[1];
            String userId = params[2];

            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                map.put("Command","WatchLive");
                param.put("LiveID", liveid);
                param.put("RecordID", recordid);
                param.put("MemberID", userId);
                map.put("JSON", param.toString());
                DeviceInfo di = new DeviceInfo(thisContext);
                di.setUrl("https://www.medportal.example//mobile?Command=WatchLive");
                di.setLeafID("");
                di.setType("");
                di.setMemberID(userId);
                result = NetworkUtil.getContentV2(thisContext, "https://www.medportal.example//mobile", map, di);
                Log.e("=====", "=====watch:" + result);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty or null response shows a network-error toast and nothing else changes.
            if(StringUtil.isEmpty(result)){
                setToast("网络异常");
            }else {
                try {
                    JSONObject obj = new JSONObject(result);
                    // A missing or null STATUS counts as FAIL. Only OK and FAIL are acted on; any
                    // other status is silently ignored.
                    String status = "FAIL";
                    if (!obj.isNull("STATUS")) {
                        status = obj.getString("STATUS");
                    }
                    if ("OK".equals(status)) {
                        String username = SharePreferencesUtils.getUserName(thisContext);
                        // The stored user name is used as both the NIM account and the token.
                        if (!"####".equals(username)) {
                            AppContext.isAttend = obj.getString("AttendInfo");
                            loginNim(username, username);
                        }
                        // LiveInfo is itself a JSON string and is parsed a second time. Title, ID,
                        // Status, Content, Speaker and StartTime come from it; the other fields
                        // come from the top-level object. A missing key makes getString throw,
                        // which stops processing but leaves the AppContext fields assigned before
                        // it in place.
                        String dataString = obj.getString("LiveInfo");
                        JSONObject jsonObject = new JSONObject(dataString);
                        String roomId = obj.getString("ChatRoomID");
                        String roomName = jsonObject.getString("Title");
                        String liveId = jsonObject.getString("ID");
                        String liveStatus = jsonObject.getString("Status");
                        AppContext.liveBaseCount = obj.getString("LiveBaseCount");
                        AppContext.liveAnchorURL = obj.getString("SpeakerFaceUrl");
                        AppContext.liveSpeaker = jsonObject.getString("Speaker");
                        AppContext.liveId = liveId;
                        AppContext.liveRoomName = roomName;
                        AppContext.liveStatus = liveStatus;
                        AppContext.liveAnchor = obj.getString("UserName");
                        AppContext.liveInfoContent = jsonObject.getString("Content");
                        if (obj.isNull("RecommendDT")) {
                            AppContext.LiveRecommendData = "";
                        } else {
                            AppContext.LiveRecommendData = obj.getString("RecommendDT");
                        }
                        // Status "0" stores the start time and opens the chat room with RtmpUrl as
                        // not live. Status "1" opens it as live. Status "2" switches playback on
                        // the current screen without starting an activity, and any other status
                        // only updates the fields above.
                        if ("0".equals(liveStatus)) {
                            AppContext.isLive = false;
                            AppContext.isReCord = false;
                            AppContext.startTime = jsonObject.getString("StartTime");
                            String pullUrl = obj.getString("RtmpUrl");
                            ChatRoomActivity.start(thisContext, roomId, pullUrl, true,"recommend");
                        } else if ("1".equals(liveStatus)) {
                            AppContext.isLive = true;
                            AppContext.isReCord = false;
                            String pullUrl = obj.getString("RtmpUrl");
                            ChatRoomActivity.start(thisContext, roomId, pullUrl, true,"recommend");
                        } else if ("2".equals(liveStatus)) {
                            String pullUrl;
                            AppContext.LiveRecordData = obj.getString("LiveRecordData");
                            if (!obj.isNull("cover")) {
                                AppContext.liveRecordCover = obj.getString("cover");
                            }
                            // When StringUtil.isNull reports no recordingUrl, RtmpUrl is played
                            // with isReCord true and isLive false. Otherwise recordingUrl is
                            // played and AppContext.recordId moves to the returned record.
                            if (StringUtil.isNull(obj.getString("recordingUrl"))) {
                                AppContext.isLive = false;
                                AppContext.isReCord = true;
                                pullUrl = obj.getString("RtmpUrl");
                            } else {
                                AppContext.isLive = true;
                                AppContext.isReCord = true;
                                AppContext.recordId = obj.getString("recordId");
                                pullUrl = obj.getString("recordingUrl");
                            }
                            // handleMessage is called directly, so the handler runs at once on
                            // this thread instead of being queued. It receives what = 1 and the
                            // URL.
                            Message message = new Message();
                            message.what = 1;
                            message.obj = pullUrl;
                            AppContext.liveHandler.handleMessage(message);
                            // Redraws the rows so the highlight follows the possibly changed
                            // AppContext.recordId.
                            notifyDataSetChanged();
                        }

                    }
                    if ("FAIL".equals(status)) {
                        // The server's message text is shown only for a FAIL status.
                        setToast(obj.getString("_FENVOZA_MESSAGE"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private class ViewHolder {
        ImageView mRecordIconIv;
        TextView mRecordTitleTv;
        TextView mRecordNameTv;
        TextView mRecordTimeTv;
    }
}
