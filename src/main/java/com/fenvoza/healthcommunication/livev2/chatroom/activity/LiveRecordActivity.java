/*
 * Plays a lesson video in a Vitamio VideoView next to a NIM chat room fragment and a
 * recommendation fragment, and lets the user follow or unfollow the speaker. onCreate wires the
 * views, enters the chat room and, only when AppContext.isLive and AppContext.isReCord are both
 * true, starts playback; otherwise it shows a cover. Once the room reports LOGINED, a one-second
 * loop fetches room info and writes the online count. Other code drives the screen through the
 * Handler stored in AppContext.liveHandler, which can swap the video, pause it, or switch to
 * another room. Much of the shown data comes from static AppContext fields.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.healthcommunication.R;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.MoveUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.android.widget.MarqueeTextView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.livev2.chatroom.fragment.ChatRoomFragment;
import com.fenvoza.healthcommunication.livev2.chatroom.fragment.RecordRecommendFragment;
import com.fenvoza.healthcommunication.livev2.chatroom.helper.ChatRoomMemberCache;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MediaPlayer listener methods, the room status observers and the attend task all run on the
 * main thread and share mVideoView, roomId, mPath and the needResume flag.
 */
public class LiveRecordActivity extends UI implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {
    private static final String TAG = LiveRecordActivity.class.getSimpleName();
    private VideoView mVideoView;
    private RelativeLayout mLiveRecordRl;
    private ImageView mLiveRecordIv;
    private View mLoadingView;
    /**
     * Replaced in onCreate by the URL extra, and later by the path carried in handler messages 1
     * and 3.
     */
    private String mPath = "";
    private static final String EXTRA_ROOM_ID = "ROOM_ID";
    private static final String URL = "URL";
    private String roomId;
    /**
     * Kept so that cancelling the progress dialog can abort the pending enter request.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    private ChatRoomInfo roomInfo; // 直播间信息
    private ChatRoomFragment fragment;
    /**
     * Reset to false at the start of each enterRoom and set to true on success. The UNLOGIN branch
     * shows the error code only when this is true.
     */
    private boolean hasEnterSuccess = false;
    private ChatRoomMember master;
    private RelativeLayout mBack_landscap, mBack;
    private Button mAttend_btn, mAttend_btn_landscape;
    /**
     * A static handle to the most recently created instance, assigned in onCreate.
     */
    public static Activity liveRecordAc = null;
    TextView countText;
    ImageView fill_iv;
    /**
     * Set in initData and reused by every portrait layout change. The portrait video area is
     * (height - statusBarHeight) / 3.
     */
    int height, statusBarHeight;
    private RecordRecommendFragment recordRecommendFragment;
    private RelativeLayout mLiveContent_rl;
    private View mTop, mTop_landscape;
    MarqueeTextView mLiveTitle_landscape, tvMasterName_landscape, tvMasterName;
    ImageView mMasterHead, mMasterHead_landscape;
    String userName, userId;
    Context thisContext;
    /**
     * Holds the last attend request so that startThread can cancel it when another click arrives
     * before it ends.
     */
    private GetNetDataTask mTask;
    private MediaController mMediaController;
    //播放后台标志
    private boolean needResume;
    /**
     * Created in initHandler and published to AppContext.liveHandler. It is replaced each time a
     * course switch runs.
     */
    private Handler liveHandler;


    /**
     * Both open-with extras end up in the intent: the URL key holds the video path and ROOM_ID
     * holds the room id, and these two are what onCreate reads. The flag picks the launch flags.
     * "mw" clears the stack above the activity and starts a new task, "msg" only starts a new
     * task, and any other value, including null, disables the animation.
     */
    public static void start(Context context, String roomId, String url, boolean isSoftDecode, String flag) {
        Intent intent = new Intent();
        intent.setClass(context, LiveRecordActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        if ("mw".equals(flag)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if ("msg".equals(flag)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        // ROOM_ID is written a second time with the same value, so the result is unchanged.
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra("is_live", true);
        intent.putExtra("is_soft_decode", isSoftDecode);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_record);

        // The return value is discarded. The call only asks the library whether it is initialized.
        Vitamio.isInitialized(getApplicationContext());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        thisContext = this;
        mLiveRecordRl = (RelativeLayout) findViewById(R.id.live_record_backgrount_rl);
        mLiveRecordIv = (ImageView) findViewById(R.id.live_record_backgrount_iv);
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        mLoadingView = findViewById(R.id.video_loading);
        // These two extras must be read before enterRoom and initVideoView below, because both use
        // roomId and mPath.
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        mPath = getIntent().getStringExtra(URL);
        countText = (TextView) findViewById(R.id.online_count_text_tv);
        fill_iv = (ImageView) findViewById(R.id.fill_live_iv);
        mBack = (RelativeLayout) findViewById(R.id.player_exit);
        mAttend_btn = (Button) findViewById(R.id.btnAttend);
        mBack_landscap = (RelativeLayout) findViewById(R.id.player_exit_landscape);
        mAttend_btn_landscape = (Button) findViewById(R.id.btnAttend_landscape);
        tvMasterName_landscape = (MarqueeTextView) findViewById(R.id.master_name_landscape);
        tvMasterName = (MarqueeTextView) findViewById(R.id.master_name);
        mMasterHead = (ImageView) findViewById(R.id.master_head);
        mMasterHead_landscape = (ImageView) findViewById(R.id.master_head_landscape);
        mLiveTitle_landscape = (MarqueeTextView) findViewById(R.id.title_head_landscape);

        mLiveContent_rl = (RelativeLayout) findView(R.id.layout_main_content_rl);
        mTop = findViewById(R.id.top_title_layout);
        mTop_landscape = findViewById(R.id.top_landscape);

        // The views above must be found before the fragment and data setup below, because initData
        // and the cover logic write to them straight away.
        liveRecordAc = this;

        initChatRoomFragment();
        initRecordRecommendFragment();
        initData();

        initHandler();

        // Observers are registered before enterRoom, so CONNECTING and LOGINING events during
        // entry can update the progress dialog text.
        registerObservers(true);
        enterRoom();

        // Playback starts only when both static flags are true. Otherwise the loading spinner is
        // hidden and the cover image or the fallback layout is shown instead.
        if (AppContext.isLive && AppContext.isReCord) {

            initVideoView();

        } else {
            mLoadingView.setVisibility(View.GONE);
            coverShowOrHide();
        }
    }

    //点击录播视频时和听课时的切换
    private void initHandler() {
        // The Handler is created on the main thread, so messages posted from other screens run on
        // the UI thread. The message code (what) selects the action, obj carries the video path
        // for codes 1 and 3, and arg1 carries the new room id for code 3.
        liveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // needResume is set before the path changes, so the next BUFFERING_END in
                    // onInfo restarts playback.
                    case 1:
                        //点击反馈播放录播视频
                        if (isPlaying()) {
                            mVideoView.pause();
                            needResume = true;
                        }
                        // The cast assumes obj is a String. play then sets a new URI, builds a new
                        // controller and starts the video.
                        mPath = (String) msg.obj;
                        mVideoView.resume();
                        play(mPath);
                        break;
                    case 2:
                        //点击反馈暂停录播视频
                        if (isPlaying()) {
                            mVideoView.pause();
                        }
                        break;
                    // A course switch re-points the fragments, stops the old video, leaves the old
                    // room and joins the one in arg1. For example, arg1 = 42 gives roomId "42".
                    case 3:
                        //课程切换
                        initChatRoomFragment();
                        initRecordRecommendFragment();
                        if (isPlaying()) {
                            mVideoView.pause();
                            needResume = true;
                        }
                        mPath = (String) msg.obj;
                        // The online-count loop must be stopped before roomId changes. Otherwise
                        // it would keep polling in the middle of the switch.
                        handler.removeCallbacks(runnable);
                        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
                        ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
                        // The old room is exited and its member cache cleared while roomId still
                        // holds the old id. This line then moves roomId to the new room.
                        roomId = "" + msg.arg1;
                        enterRoom();
                        initData();
                        //重新初始化
                        initHandler();

                        // This uses the same start-or-cover choice as onCreate, based on the
                        // current AppContext flags.
                        if (AppContext.isLive && AppContext.isReCord) {

                            initVideoView();

                        } else {
                            mLoadingView.setVisibility(View.GONE);
                            coverShowOrHide();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Other code reaches this screen only through this static field, so it must be reassigned
        // whenever the Handler is rebuilt.
        AppContext.liveHandler = liveHandler;
    }

    /**
     * The listeners are attached before play, so the first prepare, info and buffering events
     * reach this activity.
     */
    private void initVideoView() {

        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnSeekCompleteListener(this);

        play(mPath);

    }

    /**
     * Each call builds a fresh MediaController bound to mPauseListener and replaces the previous
     * one on the view. The video then starts on the parsed URI.
     */
    private void play(String path) {
        mVideoView.setVideoURI(Uri.parse(path));

        mMediaController = new MediaController(this, mVideoView);
        mMediaController.setOnPauseListener(mPauseListener);
        mVideoView.setMediaController(mMediaController);
        mVideoView.start();
    }

    /**
     * Shows the cover, measures the screen, applies the layout for the current orientation, wires
     * the back and attend buttons, and fills the anchor name, title and avatar from AppContext. It
     * runs again on each course switch, so the listeners are replaced, not stacked.
     */
    private void initData() {

        coverShowOrHide();

        // This is the full display height, including the status bar.
        height = getWindowManager().getDefaultDisplay().getHeight();

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height. For example, with a
        // display height of 1920 and a frame top of 72, the portrait video area is (1920 - 72) / 3
        // = 616 px.
        statusBarHeight = frame.top;
        // 检测当前是竖屏还是横屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // In landscape the orientation is locked to landscape, the chat list is hidden and the
            // video fills the content. The portrait branch locks portrait and restores the
            // one-third layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            findViewById(R.id.chat_rooms_rl).setVisibility(View.GONE);
            mTop_landscape.setVisibility(View.VISIBLE);
            mTop.setVisibility(View.GONE);
            fill_iv.setImageResource(R.drawable.video_reduce);
            mLiveContent_rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            findViewById(R.id.chat_rooms_rl).setVisibility(View.VISIBLE);
            mTop_landscape.setVisibility(View.GONE);
            mTop.setVisibility(View.VISIBLE);
            fill_iv.setImageResource(R.drawable.live_full);
            mLiveContent_rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (height - statusBarHeight) / 3));

        }

        // In landscape the first click switches the layout back to portrait. In portrait a click
        // leaves through onBackPressed.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    findViewById(R.id.chat_rooms_rl).setVisibility(View.VISIBLE);
                    mTop_landscape.setVisibility(View.GONE);
                    mTop.setVisibility(View.VISIBLE);
                    fill_iv.setImageResource(R.drawable.live_full);
                    mLiveContent_rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (height - statusBarHeight) / 3));

                }

                // The orientation is read again here. While the rotation requested above has not
                // yet been applied, a click in landscape only rotates the screen and does not
                // exit.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    onBackPressed();
                }
            }
        });

        // This is the landscape bar's back button, with the same two-step rule as mBack.
        mBack_landscap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    findViewById(R.id.chat_rooms_rl).setVisibility(View.VISIBLE);
                    mTop_landscape.setVisibility(View.GONE);
                    mTop.setVisibility(View.VISIBLE);
                    fill_iv.setImageResource(R.drawable.live_full);
                    mLiveContent_rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (height - statusBarHeight) / 3));

                }

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    onBackPressed();
                }
            }
        });

        // A stored uid of "####" is treated as logged out, the same test the attend clicks use to
        // send the user to login. Only a logged-in user whose AppContext.isAttend is "1" sees the
        // followed label.
        if (!"####".equals(SharePreferencesUtils.getUid(this))) {
            if ("1".equals(AppContext.isAttend)) {
                mAttend_btn.setText("已关注");
                mAttend_btn_landscape.setText("已关注");
            } else {
                mAttend_btn.setText("关注");
                mAttend_btn_landscape.setText("关注");
            }
        } else {
            mAttend_btn.setText("关注");
            mAttend_btn_landscape.setText("关注");
        }

        // The uid and user name are read at click time, so a login completed after this screen
        // opened is picked up.
        mAttend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userId = SharePreferencesUtils.getUid(LiveRecordActivity.this);
                userName = SharePreferencesUtils.getUserName(LiveRecordActivity.this);
                // A logged-out user is sent to LoginActivity with the extra liveLogin = "1", and
                // no request is made.
                if ("####".equals(userId)) {
                    Intent loginIntent = new Intent(LiveRecordActivity.this, LoginActivity.class);
                    loginIntent.putExtra("liveLogin", "1");
                    startActivity(loginIntent);
                } else {
                    // The operation sent is the opposite of the current state. "1" sends UnAttend,
                    // and any other value, including null, sends Attend.
                    if ("1".equals(AppContext.isAttend)) {
                        startThread(userName, AppContext.liveSpeaker, "UnAttend");
                    } else {
                        startThread(userName, AppContext.liveSpeaker, "Attend");
                    }
                }
            }
        });

        // The landscape button repeats the portrait button's logic, so both reach startThread the
        // same way.
        mAttend_btn_landscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userId = SharePreferencesUtils.getUid(LiveRecordActivity.this);
                userName = SharePreferencesUtils.getUserName(LiveRecordActivity.this);
                if ("####".equals(userId)) {
                    Intent loginIntent = new Intent(LiveRecordActivity.this, LoginActivity.class);
                    loginIntent.putExtra("liveLogin", "1");
                    startActivity(loginIntent);
                } else {
                    if ("1".equals(AppContext.isAttend)) {
                        startThread(userName, AppContext.liveSpeaker, "UnAttend");
                    } else {
                        startThread(userName, AppContext.liveSpeaker, "Attend");
                    }
                }
            }
        });

        mLiveTitle_landscape.setText(AppContext.liveRoomName);
        tvMasterName_landscape.setText(AppContext.liveAnchor);
        tvMasterName.setText(AppContext.liveAnchor);
        // The same anchor image is loaded into both avatars, cropped by CircleTransform, with
        // errorphoto shown if the load fails.
        Picasso.with(this)
                .load(AppContext.liveAnchorURL)
                .error(R.drawable.errorphoto)
                .transform(new CircleTransform())
                .into(mMasterHead);

        Picasso.with(this)
                .load(AppContext.liveAnchorURL)
                .error(R.drawable.errorphoto)
                .transform(new CircleTransform())
                .into(mMasterHead_landscape);

    }


    /**
     * Only the observers are removed and the video paused. The chat room itself is exited only
     * through onBackPressed or a course switch.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        if (isPlaying()) {
            mVideoView.pause();
            needResume = true;
        }
    }

    /**
     * super is not called. Leaving the screen always goes through exitChatRoom and then
     * clearChatRoom, which calls finish.
     */
    @Override
    public void onBackPressed() {
        logoutChatRoom();
    }

    /**
     * 进入聊天室
     */
    private void enterRoom() {
        // The dialog can be cancelled but not by touching outside it. Cancelling while a request
        // exists aborts it, dismisses the dialog and closes the activity.
        DialogMaker.showProgressDialog(this, null, "", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (enterRequest != null) {
                    enterRequest.abort();
                    onLoginDone();
                    finish();
                }
            }
        }).setCanceledOnTouchOutside(false);

        // The flag is reset before the request starts, so UNLOGIN events during a new entry do not
        // show an error code.
        hasEnterSuccess = false;

        EnterChatRoomData data = new EnterChatRoomData(roomId);
        // The returned future is kept in enterRequest before the callback is set, so the cancel
        // handler above can abort it.
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                onLoginDone();
                // The member is tagged with the room id from the server response and then cached
                // as this user's own member.
                roomInfo = result.getRoomInfo();
                ChatRoomMember member = result.getMember();
                member.setRoomId(roomInfo.getRoomId());
                ChatRoomMemberCache.getInstance().saveMyMember(member);

                // The fragments are pointed at the room again after entry succeeds, when the room
                // data and own member are available.
                initChatRoomFragment();
                initRecordRecommendFragment();
                hasEnterSuccess = true;

            }

            @Override
            public void onFailed(int code) {
                LogUtil.ui("enter chat room failed, callback code=" + code);
                onLoginDone();
                // Codes 13003 and 404 get their own messages. Any other failure code closes the
                // screen without a toast.
                if (code == 13003) {
                    Toast.makeText(LiveRecordActivity.this, "你已被拉入黑名单，不能再进入", Toast.LENGTH_SHORT).show();
                } else if (code == 404) {
                    Toast.makeText(LiveRecordActivity.this, "聊天室不存在", Toast.LENGTH_SHORT).show();

                }
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                onLoginDone();
                Toast.makeText(LiveRecordActivity.this, "enter chat room exception, e=" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Events for other rooms are ignored. CONNECTING and LOGINING only change the dialog text, and
     * the other handled states update the chat fragment and the count loop.
     */
    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            if (chatRoomStatusChangeData.roomId.equals(roomId)) {
                if (chatRoomStatusChangeData.status == StatusCode.CONNECTING) {
                    DialogMaker.updateLoadingMessage("连接中...");
                } else if (chatRoomStatusChangeData.status == StatusCode.LOGINING) {
                    DialogMaker.updateLoadingMessage("登录中...");
                } else if (chatRoomStatusChangeData.status == StatusCode.LOGINED) {
                    // The one-second count loop starts only when the chat fragment has already
                    // been found. If fragment is still null at LOGINED, no count polling begins.
                    if (fragment != null) {
                        fragment.updateOnlineStatus(true);
                        handler.postDelayed(runnable, 1000);
                    }
                } else if (chatRoomStatusChangeData.status == StatusCode.UNLOGIN) {
                    if (fragment != null) {
                        fragment.updateOnlineStatus(false);
                    }
                    // The server error code is shown only for a drop after a successful entry.
                    // Failures during entry are reported by the enter callback instead.
                    if (hasEnterSuccess) {
                        // 已经成功进入过聊天室时才提示错误码
                        int code = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
                        Toast.makeText(LiveRecordActivity.this, "getEnterErrorCode=" + code, Toast.LENGTH_LONG).show();
                        LogUtil.d(TAG, "chat room enter error code:" + code);
                    }
                } else if (chatRoomStatusChangeData.status == StatusCode.NET_BROKEN) {
                    if (fragment != null) {
                        fragment.updateOnlineStatus(false);
                    }
                    Toast.makeText(LiveRecordActivity.this, R.string.net_broken, Toast.LENGTH_SHORT).show();
                }
                LogUtil.i(TAG, "chat room online status changed to " + chatRoomStatusChangeData.status.name());
            }
        }
    };

    /**
     * A kick-out skips exitChatRoom and goes straight to clearChatRoom, which stops polling,
     * clears the cache and finishes.
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            Toast.makeText(LiveRecordActivity.this, "被踢出聊天室，原因:" + chatRoomKickOutEvent.getReason(), Toast.LENGTH_SHORT).show();
            clearChatRoom();
        }
    };

    /**
     * The same flag registers or removes both observers: true in onCreate and false in onDestroy.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
    }

    private void logoutChatRoom() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        clearChatRoom();
    }

    /**
     * It stops the count loop before finishing. Without that, the runnable would keep rescheduling
     * itself on handler after the screen closes.
     */
    public void clearChatRoom() {
        handler.removeCallbacks(runnable);
        ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
        finish();
    }

    /**
     * 初始会聊天室fragment
     */
    private void initChatRoomFragment() {
        // The fragment is looked up by its id in the layout. Until it is attached, this method
        // reposts itself every 50 ms, and it calls updateView once the fragment is found.
        fragment = (ChatRoomFragment) getSupportFragmentManager().findFragmentById(R.id.record_chat_rooms_fragment);
        if (fragment != null) {
            fragment.updateView();
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initChatRoomFragment();
                }
            }, 50);
        }
    }

    /**
     * 初始化荐课的fragment
     */
    private void initRecordRecommendFragment() {
        // This uses the same 50 ms retry as the chat fragment and calls init once the fragment is
        // attached.
        recordRecommendFragment = (RecordRecommendFragment) getSupportFragmentManager().findFragmentById(R.id.record_recommend_fragment);
        if (recordRecommendFragment != null) {
            recordRecommendFragment.init();
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initRecordRecommendFragment();
                }
            }, 50);
        }
    }

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Every enter outcome calls this: success, failure, exception and user cancel.
     */
    private void onLoginDone() {
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Created at field initialization on the main thread. It drives only the online-count loop,
     * separate from liveHandler.
     */
    Handler handler = new Handler();

    /**
     * Each run fetches room info and queues the next run one second later. Only removeCallbacks in
     * clearChatRoom or a course switch ends the chain.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //直播间在线人数
            fetchRoomInfo();
            handler.postDelayed(this, 1000);

        }
    };

    /**
     * Failures are only logged, and the loop keeps running, so a later tick can update the count.
     */
    private void fetchRoomInfo() {
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId)
                .setCallback(new RequestCallback<ChatRoomInfo>() {
                    @Override
                    public void onSuccess(ChatRoomInfo param) {
                        getChatRoomMaster(param);
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.d("AudienceFragment", "fetch room info failed:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.d("AudienceFragment", "fetch room info exception:" + exception);
                    }
                });
    }

    /**
     * The creator is looked up in the member cache. If the lookup hits, the count updates at once.
     * Otherwise the creator is fetched first and the count updates only if the fetch succeeds.
     */
    private void getChatRoomMaster(final ChatRoomInfo roomInfo) {

        // 群主ChatRoomMember
        master = ChatRoomMemberCache.getInstance().getChatRoomMember(roomInfo.getRoomId(),
                roomInfo.getCreator());
        if (master != null) {
            updateView(roomInfo);
        } else {
            // 拉取群主
            ChatRoomMemberCache.getInstance().fetchMember(roomInfo.getRoomId(),
                    roomInfo.getCreator(), new SimpleCallback<ChatRoomMember>() {
                        @Override
                        public void onResult(boolean success, ChatRoomMember member) {
                            if (success) {
                                updateView(roomInfo);

                            }

                        }
                    });
        }

    }


    private void updateView(ChatRoomInfo chatRoomInfo) {
        // Shown = online users + the base count from AppContext - 1. For example, 5 online with a
        // base count of "100" shows 104.
        countText.setText(String.valueOf(chatRoomInfo.getOnlineUserCount() + Integer.parseInt(AppContext.liveBaseCount) - 1));
    }

    /**
     * 关注
     */
    private void startThread(String userName, String liveSpeaker, String operType) {
        // An unfinished earlier task is cancelled, and a cancelled AsyncTask does not run
        // onPostExecute, so only the newest response changes the labels.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
        mTask = new GetNetDataTask();
        mTask.execute(userName, liveSpeaker, operType);
    }

    /**
     * Sends the follow or unfollow request off the main thread, then updates both attend buttons,
     * AppContext.isAttend and a toast from the JSON reply.
     */
    private class GetNetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String userName = params[0];
            String mUUid = params[1];
            String OperType = params[2];
            String result = null;
            // The request carries Command = "Attend". Its JSON field holds the user name, the
            // target (MsgToName, from AppContext.liveSpeaker) and OperType, which is "Attend" or
            // "UnAttend".
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                map.put("Command", "Attend");
                param.put("UserName", userName);
                param.put("MsgToName", mUUid);
                param.put("OperType", OperType);
                map.put("JSON", param.toString());
                // getContent is called from the background thread, and its response string is
                // returned as is.
                result = NetworkUtil.getContent(LiveRecordActivity.this, "https://www.clinic-portal.example//mobile", map);
                Log.i("Attend", "Attend==" + result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If building the JSON throws, result stays null, and onPostExecute then shows the
            // network error toast.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty or null response shows the network error toast, and the state does not
            // change.
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(LiveRecordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else {

                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);

                    // Defaults to FAIL when _FENVOZA_STATUS is absent or null, so that case shows
                    // _FENVOZA_MESSAGE. Statuses other than OK and FAIL show nothing.
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // The labels flip based on the current AppContext.isAttend, not the
                        // OperType that was sent. For example, "1" becomes "0" and the label reads
                        // 关注 again.
                        if ("1".equals(AppContext.isAttend)) {
                            mAttend_btn.setText("关注");
                            mAttend_btn_landscape.setText("关注");
                            AppContext.isAttend = "0";
                            Toast.makeText(LiveRecordActivity.this, "已取消关注...", Toast.LENGTH_SHORT).show();
                        } else {
                            mAttend_btn.setText("已关注");
                            mAttend_btn_landscape.setText("已关注");
                            AppContext.isAttend = "1";
                            Toast.makeText(LiveRecordActivity.this, "已关注成功...", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if ("FAIL".equals(status)) {
                        // getString throws if _FENVOZA_MESSAGE is missing. The catch below only
                        // prints it, and no toast appears.
                        Toast.makeText(LiveRecordActivity.this, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 当Configuration发生变化后会执行该方法。
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 检测屏幕的方向：纵向或横向
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        // The orientation is read from the resources after the change. Portrait restores the chat
        // list and the one-third video height, using the height and statusBarHeight stored by
        // initData.
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {

            MoveUtils.full(false, LiveRecordActivity.this);
            findViewById(R.id.chat_rooms_rl).setVisibility(View.VISIBLE);
            mTop_landscape.setVisibility(View.GONE);
            mTop.setVisibility(View.VISIBLE);
            fill_iv.setImageResource(R.drawable.live_full);
            mLiveContent_rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (height - statusBarHeight) / 3));

            if (mVideoView != null) {
                mVideoView.setVideoLayout(1, 0);
            }

            // The controller is rebuilt and reattached with the same pause listener after the
            // video layout changes.
            mMediaController = new MediaController(this, mVideoView);
            mMediaController.setOnPauseListener(mPauseListener);
            mVideoView.setMediaController(mMediaController);

        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Landscape hides the chat list, shows the landscape bar and lets the content fill the
            // screen. MoveUtils.full is called with true here and with false for portrait.
            MoveUtils.full(true, LiveRecordActivity.this);
            findViewById(R.id.chat_rooms_rl).setVisibility(View.GONE);
            mTop_landscape.setVisibility(View.VISIBLE);
            mTop.setVisibility(View.GONE);
            mLiveContent_rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            if (mVideoView != null) {
                mVideoView.setVideoLayout(2, 0);
            }

            mMediaController = new MediaController(this, mVideoView);
            mMediaController.setOnPauseListener(mPauseListener);
            mVideoView.setMediaController(mMediaController);
        }
        // super runs after the layout work, so the view changes above are applied before the base
        // class handles the new configuration.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 监听暂停/播放按钮的点击事件
     */
    private MediaController.onPauseListener mPauseListener = new MediaController.onPauseListener() {

        // The controller's pause and play clicks are only logged. They do not change needResume or
        // the loading view.
        @Override
        public void onPause() {
            Log.d("pause", "pause");
        }

        @Override
        public void onPlay() {
            Log.e("onPlay", "play");
        }
    };


    /**
     * The speed is set to 1.0 each time a source is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setPlaybackSpeed(1.0f);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // A buffering update shows the spinner only while the video is not playing. Only
        // BUFFERING_END or an error hides it again.
        if (!isPlaying()) {
            mLoadingView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * The spinner is hidden on error. Returning false leaves further error handling to the player.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mLoadingView.setVisibility(View.GONE);
        return false;
    }

    /**
     * needResume is set only where the code pauses playback itself: here, in handler messages 1
     * and 3, and in onDestroy. It is cleared only at BUFFERING_END, which restarts playback. Every
     * info code returns true.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:

                if (isPlaying()) {
                    mVideoView.pause();
                    needResume = true;
                }
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            // The first BUFFERING_END also hides both cover views, so the cover goes away once
            // video data arrives. Nothing here shows it again.
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (needResume) {
                    needResume = false;
                    mVideoView.start();
                }

                mLoadingView.setVisibility(View.GONE);

                mLiveRecordIv.setVisibility(View.GONE);
                mLiveRecordRl.setVisibility(View.GONE);
                break;

        }
        // true is returned for every info code, including codes not handled above.
        return true;
    }

    /**
     * Guards against a null view, so it can be called before or after the view exists.
     */
    private boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    /**
     * Exactly one of the two cover views is shown. When isNotNull accepts the cover URL, Glide
     * loads it into the image with abouttext as placeholder and error image. Otherwise the plain
     * layout is shown.
     */
    public void coverShowOrHide() {

        //直播间封面
        if (StringUtil.isNotNull(AppContext.liveRecordCover)) {
            //有图
            mLiveRecordRl.setVisibility(View.GONE);
            mLiveRecordIv.setVisibility(View.VISIBLE);

            Glide.with(thisContext)
                    .load(AppContext.liveRecordCover)
                    .placeholder(R.drawable.abouttext)
                    .error(R.drawable.abouttext)
                    .into(mLiveRecordIv);

        } else {
            //无图
            mLiveRecordRl.setVisibility(View.VISIBLE);
            // The fallback layout stays visible until BUFFERING_END hides it in onInfo.
            mLiveRecordIv.setVisibility(View.GONE);
        }

    }
}
