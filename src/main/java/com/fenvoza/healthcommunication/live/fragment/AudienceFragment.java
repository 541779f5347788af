/*
 * Shows the viewer side of a live or recorded broadcast inside ChatRoomActivity: it plays a stream
 * through LivePlayerController, mirrors player state in a loading view and an audio animation, and
 * offers a follow toggle and a share board. On view creation it binds views, then reads the stream
 * URL and decoding flags from the host activity's intent to build the controller; playback starts
 * only when AppContext.isLive is set, otherwise a cover image or plain background is shown.
 * Lifecycle callbacks forward resume, pause and destroy to the controller and cancel pending
 * requests. Two AsyncTasks post a command plus a JSON string to the same server endpoint; the
 * follow task flips the shared AppContext.isAttend flag between "1" and "0", which onResume also
 * reads to label the button.
 */
package com.fenvoza.healthcommunication.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.healthcommunication.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.live.base.BaseFragment;
import com.fenvoza.healthcommunication.live.liveplayer.LivePlayerController;
import com.fenvoza.healthcommunication.live.liveplayer.NEVideoControlLayout;
import com.fenvoza.healthcommunication.live.liveplayer.NEVideoView;
import com.fenvoza.healthcommunication.live.liveplayer.PlayerContract;
import com.fenvoza.healthcommunication.livev2.chatroom.activity.ChatRoomActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播视频关注fragment
 */

public class AudienceFragment extends BaseFragment implements PlayerContract.PlayerUi {
    /**
     * Intent extra keys read by initAudienceParam from the host activity's intent; both boolean
     * flags default to true when the extra is absent.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String IS_LIVE = "is_live";
    public static final String IS_SOFT_DECODE = "is_soft_decode";

    NEVideoView mVideoView;

    View mLoadingView;

    View mBackView;

    View audioAnimate;

    NEVideoControlLayout controlLayout;

    /**
     * Built in initAudienceParam, so it stays null until the view has been created, which is why
     * the lifecycle callbacks null-check it.
     */
    LivePlayerController mediaPlayController;
    private String mUrl;
    private Button mAttend_btn;
    /**
     * Holds only the latest share request; startSharethread cancels an unfinished one before
     * replacing it, and onDestroy cancels it.
     */
    GetShareTask shareTask;
    /**
     * Share payload fields filled from the server reply in GetShareTask.onPostExecute and read
     * later by the share-board click callback, so a click always uses the most recent reply.
     */
    private String shareContenttext;
    private String shareText;
    private UMImage umImage;
    TextView tvMasterName;
    ImageView mMasterHead;
    String userId;
    String userName;
    private RelativeLayout mAudienceBackgrountRl;
    private ImageView mAudienceBackgrountIv;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_audience, container, false);
    }

    /**
     * Set in onAttach and cleared in onDetach; onError reaches the host activity through this
     * field.
     */
    private ChatRoomActivity liveActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than ChatRoomActivity.
        liveActivity = (ChatRoomActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        liveActivity = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first because initAudienceParam hands mVideoView to the controller and
        // toggles the background views; in the other order those fields would still be null.
        initView();

        initAudienceParam();
    }

    private void initView() {
        bindView();
        clickView();
    }

    private void bindView() {
        mAttend_btn = (Button) findViewById(R.id.btnAttend);
        tvMasterName = (TextView) findView(R.id.master_name);
        mMasterHead = (ImageView) findViewById(R.id.master_head);
        mVideoView = (NEVideoView) findViewById(R.id.video_view);
        mLoadingView = findViewById(R.id.buffering_prompt);
        mBackView = findViewById(R.id.player_exit);
        audioAnimate = findViewById(R.id.layout_audio_animate);
        controlLayout = new NEVideoControlLayout(getActivity());
        mAudienceBackgrountRl = (RelativeLayout) findViewById(R.id.audience_backgrount_rl);
        mAudienceBackgrountIv = (ImageView) findViewById(R.id.audience_backgrount_iv);
    }

    private void clickView() {

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Each time the control layout becomes visible the video view is redrawn; hiding needs no
        // work.
        controlLayout.setChangeVisibleListener(new NEVideoControlLayout.ChangeVisibleListener() {
            @Override
            public void onShown() {
                mVideoView.invalidate();
            }

            @Override
            public void onHidden() {

            }
        });

    }

    private void initAudienceParam() {
        Intent intent = getActivity().getIntent();

        // A missing URL extra leaves mUrl null, which is passed on to the controller unchanged.
        mUrl = intent.getStringExtra(EXTRA_URL);
        boolean is_live = intent.getBooleanExtra(IS_LIVE, true);
        boolean is_soft_decode = intent.getBooleanExtra(IS_SOFT_DECODE, true);

        // Hardware decoding is requested as the inverse of the soft-decode flag, so an intent
        // without IS_SOFT_DECODE yields soft decoding.
        mediaPlayController = new LivePlayerController(getActivity(), this,
                mVideoView, null, mUrl, 3, is_live, !is_soft_decode);
        // Only the live case starts the player. For a recording: with a cover URL, the image view
        // is shown and Glide loads the cover, using the same drawable as placeholder and on load
        // error; without one, the plain background layout is shown instead.
        if (AppContext.isLive) {
            mediaPlayController.initVideo();
            mAudienceBackgrountRl.setVisibility(View.GONE);
            mAudienceBackgrountIv.setVisibility(View.GONE);
        } else {
            if (StringUtil.isNotNull(AppContext.liveRecordCover)) {
                mAudienceBackgrountRl.setVisibility(View.GONE);
                mAudienceBackgrountIv.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(AppContext.liveRecordCover)
                        .placeholder(R.drawable.abouttext)
                        .error(R.drawable.abouttext).into(mAudienceBackgrountIv);
            } else {
                mAudienceBackgrountRl.setVisibility(View.VISIBLE);
                mAudienceBackgrountIv.setVisibility(View.GONE);
            }
        }


    }


    @Override
    public void onResume() {
        // The player resumes before the base class's onResume runs.
        if (mediaPlayController != null) {
            mediaPlayController.onActivityResume();
        }
        // Label rule: if the stored uid equals the sentinel "####", the button always reads "关注"
        // (follow); otherwise it reads "已关注" (followed) only when AppContext.isAttend is "1".
        // Example: uid "####" with isAttend "1" still gives "关注".
        if (!"####".equals(SharePreferencesUtils.getUid(getActivity()))) {
            if ("1".equals(AppContext.isAttend)) {
                mAttend_btn.setText("已关注");
            } else {
                mAttend_btn.setText("关注");
            }
        } else {
            mAttend_btn.setText("关注");
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if (mediaPlayController != null) {
            mediaPlayController.onActivityPause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the player and cancels both requests before super.onDestroy; a cancelled
        // AsyncTask does not run onPostExecute, so no toast or view update arrives after
        // destruction.
        if (mediaPlayController != null) {
            mediaPlayController.onActivityDestroy();
        }
        if (shareTask != null) {
            shareTask.cancel(true);
        }
        if (mTask != null) {
            mTask.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public boolean onCompletion() {
        // When the stream completes, the loading view is shown and playback restarted, so the
        // viewer sees reconnecting instead of a stopped player.
        showLoading(true);
        mediaPlayController.restart();
        return true;
    }

    @Override
    public boolean onError(final String errorInfo) {
        // The error is logged and forwarded to the chat room on the UI thread; when the fragment
        // has no activity the callback does nothing.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("onError", "====" + errorInfo);
                    liveActivity.onChatRoomFinished(errorInfo);
                }
            });
        }

        return true;
    }

    @Override
    public void onBufferingUpdate() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void setFileName(String name) {

    }

    @Override
    public void showLoading(final boolean isShow) {
        // Visibility changes are posted with runOnUiThread so the player may call this from any
        // thread; with no activity attached the call is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        mLoadingView.setVisibility(View.VISIBLE);
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void showAudioAnimate(final boolean isShow) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The audio animation view is checked for null and skipped, unlike the loading
                    // view.
                    if (audioAnimate != null) {
                        if (isShow)
                            audioAnimate.setVisibility(View.VISIBLE);
                        else
                            audioAnimate.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Stops playback and hides the loading view; relies on mediaPlayController already having been
     * built by initAudienceParam.
     */
    public void stopWatching() {
        mediaPlayController.stopPlayback();
        showLoading(false);
    }

    /**
     * 获取直播id和操作状态的数据
     */
    private GetNetDataTask mTask;

    /**
     * Starts a share lookup for a live id and a user id; an unfinished earlier lookup is cancelled
     * first, so repeated taps leave only the newest request to open the board. A new task is
     * created each time because an AsyncTask instance can execute only once.
     */
    public void startSharethread(String id, String uid) {
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
        }
        shareTask = new GetShareTask();
        shareTask.execute(id, uid);
    }

    /**
     * The background step sends command "Partook" with a JSON body of type, live id and user id;
     * the UI step parses the reply and opens the share board.
     */
    private class GetShareTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Expects exactly two parameters in the order live id, user id; fewer throws
            // ArrayIndexOutOfBoundsException.
            String id = params[0];
            String userId = params[1];
            String result = null;

            Mapx<String, String> map = new Mapx<>();
            JSONObject Object = new JSONObject();
            try {
                Object.put("Type", "Live");
                Object.put("PesID", id);
                Object.put("UserID", userId);

                map.put("Command", "Partook");
                map.put("JSON", Object.toString());

                // If building the JSON throws, result stays null, which onPostExecute treats the
                // same as an empty reply.
                result = NetworkUtil.getContent(getActivity(), "https://www.liveclinic.example//mobile", map);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Partook", "---分享得到的数据是" + s);
            // A null or empty reply shows a "网络异常" (network error) toast and opens nothing.
            if (StringUtil.isEmpty(s)) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject myObject = new JSONObject(s);
                    // A missing or null _FENVOZA_STATUS counts as FAIL, so nothing is shown for such
                    // replies.
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    // On OK, the keys URL, Cover, Subject and Info are all required; if any is
                    // missing getString throws JSONException, which is caught and logged, and the
                    // board does not open.
                    if ("OK".equals(status)) {
                        String url = myObject.getString("URL");
                        //        分享头像的网址
                        umImage = new UMImage(getActivity(),
                                myObject.getString("Cover"));
                        shareText = myObject.getString("Subject");
                        shareContenttext = myObject.getString("Info");
                        // The board lists six platforms; each click builds a fresh ShareAction for
                        // the chosen platform, always with the reply's URL and cover image.
                        new ShareAction(getActivity()).
                                setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                                .setShareboardclickCallback(new ShareBoardlistener() {
                                    @Override
                                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                        // Text per platform: Sina gets Subject as text and no
                                        // title; WeChat favorite gets Subject as both text and
                                        // title; QQ, WeChat circle and the remaining platforms get
                                        // Info as text and Subject as title.
                                        if (share_media != SHARE_MEDIA.QQ) {
                                            if (share_media == SHARE_MEDIA.SINA) {
                                                new ShareAction(getActivity()).setPlatform(share_media)
                                                        .withTargetUrl(url)
                                                        .withMedia(umImage)
                                                        .withText(shareText)
                                                        .share();
                                            } else if (share_media == SHARE_MEDIA.WEIXIN_FAVORITE) {//加入微信收藏
                                                new ShareAction(getActivity()).setPlatform(share_media)
                                                        .withTargetUrl(url)
                                                        .withMedia(umImage)
                                                        .withText(shareText)
                                                        .withTitle(shareText)
                                                        .share();
                                            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {//朋友圈
                                                new ShareAction(getActivity()).setPlatform(share_media)
                                                        .withTargetUrl(url)
                                                        .withMedia(umImage)
                                                        .withText(shareContenttext)
                                                        .withTitle(shareText)
                                                        .share();
                                            } else { //微信好友、QQ空间
                                                new ShareAction(getActivity()).setPlatform(share_media)
                                                        .withTargetUrl(url)
                                                        .withMedia(umImage)
                                                        .withText(shareContenttext)
                                                        .withTitle(shareText)
                                                        .share();
                                            }
                                        } else {
                                            new ShareAction(getActivity()).setPlatform(share_media)
                                                    .withText(shareContenttext)
                                                    .withTitle(shareText)
                                                    .withTargetUrl(url)
                                                    .withMedia(umImage)
                                                    .share();
                                        }
                                    }
                                }).setCallback(umShareListener).open();

                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the user gets no toast in this case.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Toggles follow state: sends command "Attend" with the user name, the target name and an
     * operation type, then flips the button and AppContext.isAttend on success.
     */
    private class GetNetDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Parameters are read in the fixed order user name, target name, operation type.
            String username = params[0];
            String MsgToName = params[1];
            String OperType = params[2];
            String result = null;

            Mapx<String, String> map = new Mapx<>();
            JSONObject Object = new JSONObject();
            try {
                map.put("Command", "Attend");
                Object.put("UserName", username);
                Object.put("MsgToName", MsgToName);
                Object.put("OperType", OperType);
                map.put("JSON", Object.toString());

                result = NetworkUtil.getContent(getActivity(), "https://www.liveclinic.example//mobile", map);

                Log.i("Attend", "Attend==" + result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty reply shows the network error toast and leaves the follow state
            // unchanged.
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = "FAIL";
                    if (!jsonObject.isNull("_FENVOZA_STATUS")) {
                        status = jsonObject.getString("_FENVOZA_STATUS");
                    }
                    // On OK the new state is derived from the flag's value before the request, not
                    // from OperType: "1" becomes "0" with label "关注" and an unfollowed toast; any
                    // other value becomes "1" with label "已关注" and a followed toast.
                    if ("OK".equals(status)) {
                        if ("1".equals(AppContext.isAttend)) {
                            mAttend_btn.setText("关注");
                            AppContext.isAttend = "0";
                            Toast.makeText(getActivity(), "已取消关注...", Toast.LENGTH_SHORT).show();
                        } else {
                            mAttend_btn.setText("已关注");
                            AppContext.isAttend = "1";
                            Toast.makeText(getActivity(), "已关注成功...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A non-OK reply shows the server's _FENVOZA_MESSAGE. If that key is absent,
                        // getString throws and no message appears.
                        Toast.makeText(getActivity(), jsonObject.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same replace-and-cancel pattern as startSharethread, so at most one follow request is in
     * flight from this fragment.
     */
    private void startThread(String username, String MsgToName, String OperType) {
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
        mTask = new GetNetDataTask();
        mTask.execute(username, MsgToName, OperType);
    }

    /**
     * Outcome listener for share actions: success only logs the platform, failure shows a toast
     * naming the platform and logs the throwable's message, and cancel is ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
