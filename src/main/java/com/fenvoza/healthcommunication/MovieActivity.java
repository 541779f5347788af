/*
 * Shows one course's video or audio in a Vitamio VideoView, with its HTML introduction, comments,
 * favourite and like counts, sharing and a list of recommended items. onCreate reads the course
 * id, binds every view, then starts two AsyncTasks: one loads like info and one loads the course
 * detail. An OK detail reply fills the shared fields that later handlers read (videoDetail,
 * hasFavor, commentInt, position, dt) and passes the media URL to PlayAsyncTask, which attaches it
 * to the player at the saved position. Each server action goes through a small starter method that
 * cancels an unfinished task of the same kind before running a new one. Every task changes the
 * screen only when the reply's _FENVOZA_STATUS is OK, and shows a toast when the reply is empty.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.example.healthcommunication.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.bean.QueDaComListItem;
import com.fenvoza.android.bean.VideoDetail;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.MoveUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.android.widget.ListViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.framework.utility.WatchLiveUtil;
import com.fenvoza.healthcommunication.adapter.QueDacomListAdapter;
import com.fenvoza.healthcommunication.adapter.v3.DetailRecommendAdapter;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is registered as the VideoView's completion, info, prepared, error, buffering and
 * seek-complete listener, and as the item click listener of the recommendation adapter. Its own
 * onClick(View) does nothing, so every button on the page is handled by the anonymous listeners
 * attached in setListener.
 */
public class MovieActivity extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, RecyclerAdapterWithHF.OnItemClickListener {

    /**
     * PlayAsyncTask overwrites this on its background thread with the course's media URL and reads
     * it back in onPostExecute to call setVideoURI.
     */
    private String mPath = "http://gslb.miaopai.com/stream/oxX3t3Vm5XPHKUeTS-zbXA__.mp4";
    /**
     * Player that every playback handler drives; the info, error and buffering callbacks below
     * react to its events.
     */
    private VideoView mVideoView;
    /**
     * Spinner shown while the player buffers or is not yet playing, and hidden once playback runs
     * or an error occurs.
     */
    private View mLoadingView;
    /**
     * Text shown by onError when the media cannot be played; each buffering update hides it again.
     */
    private TextView mTv_NoPlay;
    private MediaController mMediaController;
    private View mVolumeBrightnessLayout;
    private ImageView mOperationBg;
    private ImageView mOperationPercent;
    private AudioManager mAudioManager;
    /**
     * Container sized by orientation: 5/9 of the screen width in portrait, the whole screen in
     * landscape.
     */
    private RelativeLayout mRl_PlayView;

    /**
     * 最大声音
     */
    private int mMaxVolume;

    /**
     * 当前声音
     */
    private int mVolume = -1;
    /**
     * 当前亮度
     */
    private float mBrightness = -1f;
    private float mFast_forward;
    private TextView mTv_progress;
    private View mFl_Progress;
    private ImageView mIv_Progress_bg;
    private boolean isFast_Forword;
    private boolean isUp_downScroll;
    /**
     * Layout mode passed to VideoView.setVideoLayout whenever the screen is landscape.
     */
    private int mLayout = 2;

    // 设置是否需要恢复播放
    private boolean needResume;
    /**
     * Course id from the CourseID extra; the detail, comment, like, favourite, share and
     * play-record requests all use it.
     */
    private String courseId;
    private LinearLayout mDialog;
    private ImageView expertHead;
    private LinearLayout introduceLL;
    /**
     * Stays null until the first OK course-detail reply. The cover, cover-icon and pause handlers
     * return early while it is null, and stopPlayer and startPlayer read its ResType and
     * VideoCover.
     */
    private VideoDetail videoDetail;
    private TextView subject;
    private TextView expertName;
    private TextView znArticle;
    private TextView tagName;
    private TextView expertIntroduce;
    private TextView subjectchatZonetv;
    private TextView subjectTv;
    private TextView introindictLine;
    private TextView chatindictLine;
    private ImageView subjectintroIV;
    private WebView subjectIntroduceTV;
    private TextView courseDivider;
    private ListViewForScrollView commentListview;
    /**
     * Comments from the latest CommentList reply, in reply order. The item click and delete popup
     * index it by list position, so it must be the same list the adapter shows.
     */
    ArrayList<QueDaComListItem> commetList;
    private RelativeLayout checkMorerl;
    /**
     * Selected and unselected colours for the two tab labels and their indicator lines, read once
     * in initVideoView.
     */
    private int seclecColor;
    private int notSelectcolor;
    private int notSelectcolor_line;
    private FrameLayout publicCommentfl;
    private RelativeLayout backRl;
    private QueDacomListAdapter adapter;
    /**
     * Member id from shared preferences, refreshed in onResume and before the play record. The
     * value "####" is handled as no logged-in user: handlers send the user to LoginActivity or
     * send an empty member id instead.
     */
    private String userId;
    /**
     * The activity itself, kept for the inner task classes that build intents, toasts and network
     * calls.
     */
    private Context thisContext;
    private String userName;
    private TextView sendMessageTv;
    private TextView comNumbertv;
    private RelativeLayout commentRl;
    private ImageView videoCover;
    private RelativeLayout videoCoverrl;
    private ImageView mVideoCoverIcon;
    private TextView mMusicTime;
    /**
     * Image attached to shares. It starts as a bundled drawable, is replaced by the cover URL when
     * the detail loads, and again by the Cover field of the share reply.
     */
    private UMImage umImage;
    private ImageView collect;
    private RelativeLayout shareRl;
    private ImageView share;
    /**
     * Favourite icon states, switched by the detail reply's HASFAV and by each successful
     * AddFavorTask.
     */
    private Drawable collectYes;
    private Drawable collectNo;
    private RelativeLayout collectRl;
    private TextView collectNumbertv;
    private RelativeLayout pauseButtonrl;
    private ImageView playVideo;
    private RelativeLayout thumbs_upRl;


    private ImageView thumbs_iv;
    private TextView thumbs_tv;
    private TextView thumbs_updivide;
    private LinearLayout mArticleRecommendLl;
    private RecyclerView recommandListRv;
    private DetailRecommendAdapter detailRecommendAdapter;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Recommendation rows from the detail reply; onItemClick reads its rows by the adapter
     * position, so it must match what initRecommendDataRv handed to the adapter.
     */
    DataTable dt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Vitamio is queried before the layout holding its VideoView is inflated; the returned
        // flag is not checked here.
        Vitamio.isInitialized(getApplicationContext());
        setContentView(R.layout.coursedetail);

        Intent intent = getIntent();

        courseId = intent.getStringExtra("CourseID");
        // Optional; getCourseDetailTask adds it to the request as BookID only when it is
        // non-empty.
        bookID = intent.getStringExtra("BookID");

        thisContext = this;
        // initVideoView must run first: the tasks started next write into the views it looks up,
        // and setListener attaches handlers to those same views.
        initVideoView();
        InitThumbsUpThread(courseId);
        startCourseDetailthread(courseId);
        setListener();
    }

    /**
     * Looks up every view in the coursedetail layout, registers this activity as the player's
     * listener, reads the tab colours and sets up the WebView that shows the introduction. Nothing
     * shows course data yet; the async replies fill these views later.
     */
    private void initVideoView() {
        mArticleRecommendLl = (LinearLayout) findViewById(R.id.article_recommend_ll);
        recommandListRv = (RecyclerView) findViewById(R.id.recommand_list);
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        mLoadingView = findViewById(R.id.video_loading);
        mTv_NoPlay = (TextView) findViewById(R.id.tv_noPlay);
        mRl_PlayView = (RelativeLayout) findViewById(R.id.rl_playView);
        mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
        mOperationBg = (ImageView) findViewById(R.id.operation_bg);
        mOperationPercent = (ImageView) findViewById(R.id.operation_percent);
        mTv_progress = (TextView) findViewById(R.id.tv_progress);
        mFl_Progress = (FrameLayout) findViewById(R.id.fl_set_progress);
        mIv_Progress_bg = (ImageView) findViewById(R.id.iv_progress_bg);
        // 获取系统最大音量
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Largest index of the music stream, the stream the player's audio uses.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // 设置监听
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnSeekCompleteListener(this);


        subject = (TextView) findViewById(R.id.subject);
        znArticle = (TextView) findViewById(R.id.znArticle);
        expertHead = (ImageView) findViewById(R.id.expertHead);
        playVideo = (ImageView) findViewById(R.id.playButton);

        expertName = (TextView) findViewById(R.id.expertName);
        tagName = (TextView) findViewById(R.id.tagName);
        expertIntroduce = (TextView) findViewById(R.id.expertIntroduce);

        subjectchatZonetv = (TextView) findViewById(R.id.chatZonetv);
        subjectTv = (TextView) findViewById(R.id.subjectIntroduce);
        subjectintroIV = (ImageView) findViewById(R.id.subjectintroIV);
        subjectIntroduceTV = (WebView) findViewById(R.id.subjectIntroduceTV);
        commentListview = (ListViewForScrollView) findViewById(R.id.commentListview);
        courseDivider = (TextView) findViewById(R.id.courseDivider);
        // Divider and see-more row stay hidden until a CommentList reply holds at least one
        // comment, and the introduction tab hides them again.
        courseDivider.setVisibility(View.INVISIBLE);
        checkMorerl = (RelativeLayout) findViewById(R.id.checkMore);
        checkMorerl.setVisibility(View.INVISIBLE);
        seclecColor = this.getResources().getColor(R.color.selectbutton_color);
        whiteColor = this.getResources().getColor(com.netease.nim.uikit.R.color.white);
        notSelectcolor = this.getResources().getColor(R.color.notselect_color);
        notSelectcolor_line = this.getResources().getColor(R.color.notselect_color_line);

        introindictLine = (TextView) findViewById(R.id.introindictLine);
        // The introduction tab starts as the selected one, so only its indicator line gets the
        // selected colour.
        introindictLine.setBackgroundColor(seclecColor);
        chatindictLine = (TextView) findViewById(R.id.chatindictLine);
        publicCommentfl = (FrameLayout) findViewById(R.id.publicComment);
        backRl = (RelativeLayout) findViewById(R.id.backRl);
        introduceLL = (LinearLayout) findViewById(R.id.introduceLL);
        mDialog = (LinearLayout) findViewById(R.id.dialog);
        // Read once here and again in onResume, so a login done in LoginActivity is picked up when
        // the user returns.
        userId = SharePreferencesUtils.getUid(getApplicationContext());
        userName = SharePreferencesUtils.getUserName(thisContext);
        sendMessageTv = (TextView) findViewById(R.id.startSend);
        comNumbertv = (TextView) findViewById(R.id.comNumber);
        collectNumbertv = (TextView) findViewById(R.id.collectNumber);
        commentRl = (RelativeLayout) findViewById(R.id.commentRl);
        videoCover = (ImageView) findViewById(R.id.videoCover);
        videoCoverrl = (RelativeLayout) findViewById(R.id.videoCoverrl);
        mVideoCoverIcon = (ImageView) findViewById(R.id.video_cover_icon);
        mMusicTime = (TextView) findViewById(R.id.video_music_time);
        // Default share image, used if sharing starts before the detail reply brings a cover.
        umImage = new UMImage(this, io.vov.vitamio.R.drawable.icon);
        collectYes = getResources().getDrawable(R.drawable.collectyes);
        collectNo = getResources().getDrawable(R.drawable.collectno);
        collectRl = (RelativeLayout) findViewById(R.id.collectRl);
        collect = (ImageView) findViewById(R.id.collect);
        // Shown as not favourited until HASFAV arrives with the detail reply.
        collect.setBackground(collectNo);
        shareRl = (RelativeLayout) findViewById(R.id.shareRl);
        share = (ImageView) findViewById(R.id.share);
        pauseButtonrl = (RelativeLayout) findViewById(R.id.pauseButton);


        thumbs_upRl = (RelativeLayout) findViewById(R.id.thumbs_upRl);
        thumbs_iv = (ImageView) findViewById(R.id.thumbs_iv);
        thumbs_tv = (TextView) findViewById(R.id.thumbs_tv);
        thumbs_updivide = (TextView) findViewById(R.id.thumbs_updivide);

        // Single-column layout with zoom and scroll bars lets the HTML page built from
        // R.raw.reader fit the screen width.
        WebSettings mWebSettings = subjectIntroduceTV.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        subjectIntroduceTV.setVerticalScrollBarEnabled(true);
        subjectIntroduceTV.setHorizontalScrollBarEnabled(true);
        mWebSettings.setSupportZoom(true);

        mArticleRecommendLl.setVisibility(View.VISIBLE);

    }

    /**
     * Attaches the click handlers. Most of them re-read the user name from shared preferences and
     * open LoginActivity when it is "####", so a login made on another screen takes effect without
     * reopening this one.
     */
    private void setListener() {


        expertHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击头像执行切换页面代码
                Intent intent = new Intent(MovieActivity.this.thisContext, ExpertForOtherActivity.class);
                // avatar_userName and avatar_userId come from the EXPERTNAME and EXPERTID fields
                // of the detail reply; before that reply they are null.
                intent.putExtra("name", avatar_userName);
                //userId是头像对应的专家id
                intent.putExtra("id", avatar_userId);
                intent.putExtra("expertType", "ZJ");
                thisContext.startActivity(intent);
            }
        });

        thumbs_upRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // HasLikes is "0" until LikesInfoInit says otherwise; any other value counts as
                // already liked, so a second tap only shows a toast.
                if (!HasLikes.equals("0")) {
                    Toast.makeText(MovieActivity.this.thisContext, "您已经赞过", Toast.LENGTH_SHORT).show();
                } else {
                    // The like is shown before the server answers: HasLikes turns "1" and the
                    // label shows thUpcount plus one, e.g. "12" becomes 13. thUpcount itself keeps
                    // the old value, and ThumbsUpTask changes nothing on its reply.
                    HasLikes = "1";
                    thumbs_iv.setImageResource(R.drawable.thumbs_up);
                    int i = Integer.valueOf(thUpcount);
                    i++;
                    thumbs_tv.setText("" + i);
                    ThumbsUpThread(courseId, userId);
                }
            }
        });


        // 设置返回按钮 点击监听
        backRl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                //当前屏幕状态值
                int mCurrentOrientation = MovieActivity.this.getResources().getConfiguration().orientation;

                if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    userId = SharePreferencesUtils.getUid(thisContext);
                    // The play record is sent with an empty member id rather than "####" when
                    // nobody is logged in.
                    if ("####".equals(userId)) {
                        userId = "";
                    }
                    // Position is sent in whole seconds by integer division, e.g. 83500 ms becomes
                    // "83"; getCourseDetailTask later multiplies the POSITION it receives by 1000.
                    courseRecordThread(userId, courseId, (mVideoView.getCurrentPosition() / 1000) + "");
                    finish();
                } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        //发送消息按钮点击事件
        sendMessageTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Re-read on every click, so a login made elsewhere is seen without reopening this
                // screen.
                userName = SharePreferencesUtils.getUserName(thisContext);
                if ("####".equals(userName)) {
                    Intent loginIntent = new Intent(MovieActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    showPopwindow();
                }
            }
        });
        // The see-more row and the comment-count row both open CheckAllCommentActiviy for this
        // course with refType "Course", after the same login check.
        checkMorerl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                userName = SharePreferencesUtils.getUserName(thisContext);
                if ("####".equals(userName)) {
                    Intent loginIntent = new Intent(MovieActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent allCommetnintent = new Intent(thisContext, CheckAllCommentActiviy.class);
                    allCommetnintent.putExtra("refId", courseId);
                    allCommetnintent.putExtra("refType", "Course");
                    startActivity(allCommetnintent);
                }
            }
        });
        commentRl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                userName = SharePreferencesUtils.getUserName(thisContext);
                if ("####".equals(userName)) {
                    Intent loginIntent = new Intent(MovieActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent allCommetnintent = new Intent(thisContext, CheckAllCommentActiviy.class);
                    allCommetnintent.putExtra("refId", courseId);
                    allCommetnintent.putExtra("refType", "Course");
                    startActivity(allCommetnintent);
                }
            }
        });

        //讨论区的文字点击事件
        subjectchatZonetv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Switches to the discussion tab: hides the introduction, loads the first comment
                // page, swaps the colours of the two labels and lines, and hides the like button
                // and recommendations. Making the selected label unclickable keeps repeated taps
                // from restarting the comment request.
                subjectIntroduceTV.setVisibility(View.GONE);
                subjectintroIV.setVisibility(View.GONE);
                startThreadcomment(courseId);
                commentListview.setVisibility(View.VISIBLE);
                subjectchatZonetv.setClickable(false);
                subjectTv.setClickable(true);
                subjectchatZonetv.setTextColor(seclecColor);
                subjectTv.setTextColor(notSelectcolor);
                introindictLine.setBackgroundColor(notSelectcolor_line);
                chatindictLine.setBackgroundColor(seclecColor);
                thumbs_upRl.setVisibility(View.GONE);
                thumbs_updivide.setVisibility(View.GONE);
                mArticleRecommendLl.setVisibility(View.GONE);

            }
        });
        //介绍的文字点击事件
        subjectTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Returns to the introduction tab and undoes each change of the discussion tab;
                // the see-more row and divider are hidden again because they belong to the comment
                // list.
                subjectIntroduceTV.setVisibility(View.VISIBLE);
                subjectintroIV.setVisibility(View.GONE);
                commentListview.setVisibility(View.GONE);
                subjectchatZonetv.setClickable(true);
                subjectTv.setClickable(false);
                subjectTv.setTextColor(seclecColor);
                subjectchatZonetv.setTextColor(notSelectcolor);
                introindictLine.setBackgroundColor(seclecColor);
                chatindictLine.setBackgroundColor(notSelectcolor_line);
                checkMorerl.setVisibility(View.INVISIBLE);
                courseDivider.setVisibility(View.INVISIBLE);
                thumbs_upRl.setVisibility(View.VISIBLE);
                thumbs_updivide.setVisibility(View.VISIBLE);
                mArticleRecommendLl.setVisibility(View.VISIBLE);
            }
        });
        mVideoCoverIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Play/pause toggle: pausing goes through stopPlayer, and playing requires a login
                // only when the course's LOGIN flag is "1".
                if (mVideoView.isPlaying()) {
                    mVideoCoverIcon.setVisibility(View.GONE);
                    stopPlayer();
                } else {
                    // Nothing happens until the detail reply has filled videoDetail, since its
                    // LOGIN flag decides whether a login is needed.
                    if (videoDetail == null) return;
                    String isLogin = videoDetail.getIsLogin();
                    if ("1".equals(isLogin)) {
                        userName = SharePreferencesUtils.getUserName(thisContext);
                        if ("####".equals(userName)) {
                            Intent loginIntent = new Intent(MovieActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            startPlayer();
                        }
                    } else {
                        // The icon is hidden only on the no-login-needed path; after a login check
                        // startPlayer runs with the icon left as it was.
                        mVideoCoverIcon.setVisibility(View.GONE);
                        startPlayer();
                    }
                }
            }
        });


        // Tapping the cover area starts playback under the same LOGIN rule as the cover icon.
        videoCoverrl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (videoDetail == null) return;
                String isLogin = videoDetail.getIsLogin();
                if ("1".equals(isLogin)) {
                    userName = SharePreferencesUtils.getUserName(thisContext);
                    if ("####".equals(userName)) {
                        Intent loginIntent = new Intent(MovieActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        startPlayer();
                    }
                } else {
                    startPlayer();
                }
            }
        });


        // Opens the delete popup only for the user's own comments; the row's memberid is compared
        // with userId, and a "####" userId sends the user to log in first.
        commentListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                userName = SharePreferencesUtils.getUserName(thisContext);
                if (userId.equals("####")) {
                    Intent loginIntent = new Intent(thisContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    // arg2 is the row position in commetList, which the adapter was built from in
                    // GetNetCommenTask.
                    String memberId = commetList.get(arg2).getMemBerid();
                    if (memberId.equals(userId)) {
                        showPopwindow3(arg2);
                    }
                }
            }
        });

        // Needs a login; addFavorthread then decides between favouriting and unfavouriting from
        // hasFavor.
        collectRl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                userName = SharePreferencesUtils.getUserName(thisContext);
                if (userName.equals("####")) {
                    Intent logIntent = new Intent(thisContext, LoginActivity.class);
                    startActivity(logIntent);
                } else {
                    addFavorthread(courseId);
                }
            }
        });

        // No login check: the share reply supplies the link, title, text and image shown on the
        // share board.
        shareRl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startSharethread(courseId);
            }
        });
        // Same LOGIN rule as the cover. After a login check it resumes with mVideoView.start()
        // directly, while the other branch uses startPlayer, which also handles the cover and the
        // audio timer.
        pauseButtonrl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    if (videoDetail == null) return;
                    String isLogin = videoDetail.getIsLogin();
                    if ("1".equals(isLogin)) {
                        userName = SharePreferencesUtils.getUserName(thisContext);
                        if ("####".equals(userName)) {
                            Intent loginIntent = new Intent(MovieActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            mVideoView.start();
                        }
                    } else {
                        startPlayer();
                    }
                }
            }
        });
    }

    /**
     * Runs for rotations the activity handles itself, so the player keeps its state. Portrait
     * leaves full screen, sizes the player area to 5/9 of the width and shows the comment input;
     * landscape goes full screen, fills the window and hides the input. Both branches attach a
     * fresh MediaController with the pause listener.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //当前屏幕状态值
        int mCurrentOrientation = this.getResources().getConfiguration().orientation;

        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            MoveUtils.full(false, this);
            // -1 is MATCH_PARENT; e.g. a screen 1080 px wide gives a 600 px tall player (1080 * 5
            // / 9).
            mRl_PlayView.setLayoutParams(new LinearLayout.LayoutParams(-1, (getScreenwidth(this) * 5) / 9));
            // 设置尺寸
            if (mVideoView != null) mVideoView.setVideoLayout(1, 0);
            // 设置控制栏
            mMediaController = new MediaController(this, mVideoView);
            mMediaController.setOnPauseListener(mPauseListener);
            mVideoView.setMediaController(mMediaController);
            // The comment input bar is shown only in portrait, where the page below the player is
            // visible.
            publicCommentfl.setVisibility(View.VISIBLE);
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 设置全屏
            MoveUtils.full(true, this);
            // Both dimensions MATCH_PARENT, so the player covers the whole landscape screen.
            mRl_PlayView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

            // 设置尺寸
            if (mVideoView != null) mVideoView.setVideoLayout(mLayout, 0);
            // 设置控制栏
            mMediaController = new MediaController(this, mVideoView);
            mMediaController.setOnPauseListener(mPauseListener);
            mVideoView.setMediaController(mMediaController);
            publicCommentfl.setVisibility(View.INVISIBLE);

        }

        // Called after the layout changes; the player and controller have already been switched to
        // the new orientation.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 触摸监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No volume, brightness or seek gestures are handled; touches get the default Activity
        // behaviour.
        return super.onTouchEvent(event);
    }


    private getCourseDetailTask mNetTask;
    String bookID;

    /**
     * cancel(true) on a task that has not finished makes AsyncTask skip its onPostExecute, so only
     * the newest detail request updates the screen.
     */
    private void startCourseDetailthread(String courseId) {
        if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
            mNetTask.cancel(true);
        }
        mNetTask = new getCourseDetailTask();
        mNetTask.execute(courseId);
    }

    /**
     * Before leaving for a recommendation, records the playback position the way Back does, then
     * opens the screen that matches the row's recommendtype. Only a course recommendation finishes
     * this screen, because it is replaced by a new MovieActivity; other types open on top of it,
     * and an unknown type does nothing beyond the record.
     */
    @Override
    public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
        userId = SharePreferencesUtils.getUid(thisContext);
        if ("####".equals(userId)) {
            userId = "";
        }
        // Position is saved in whole seconds, e.g. 125900 ms becomes "125".
        courseRecordThread(userId, courseId, (mVideoView.getCurrentPosition() / 1000) + "");
        DataRow dr = dt.getDataRow(position);
        String resType = dr.getString("recommendtype");
        String resId = dr.getString("recommendid");
        if ("course".equals(resType)) {
            Intent courseDetail = new Intent(thisContext, MovieActivity.class);
            courseDetail.putExtra("CourseID", resId);
            startActivity(courseDetail);
            finish();
        } else if ("program".equals(resType)) {
            Intent columnActivity = new Intent(thisContext, ProgramFocuseActivity.class);
            columnActivity.putExtra("data", resId);
            startActivity(columnActivity);
        } else if ("article".equals(resType)) {
            Intent articleActivity = new Intent(thisContext, ReadedtextActivity.class);
            articleActivity.putExtra("data", resId);
            startActivity(articleActivity);
        } else if ("live".equals(resType)) {
            // The live path re-reads the member id and sends an empty one when it is "####".
            userId = SharePreferencesUtils.getUid(thisContext);
            if (userId.equals("####")) {
                userId = "";
            }
            WatchLiveUtil.watchThreadUtil(thisContext, resId, userId, "live");
        } else if ("expert".equals(resType)) {
            Intent expertActivity = new Intent(thisContext, ExpertForOtherActivity.class);
            expertActivity.putExtra("id", resId);
            expertActivity.putExtra("name", resId);
            expertActivity.putExtra("hasAttend", dr.getString("hasattend"));
            expertActivity.putExtra("expertType", "ZJ");
            startActivity(expertActivity);
        } else if ("question".equals(resType)) {
            Intent questionActivity = new Intent(thisContext, QuestionDaActivity.class);
            questionActivity.putExtra("data", resId);
            startActivity(questionActivity);
        } else if ("special".equals(resType)) {
            Intent myIntent = new Intent(thisContext, ProgramResourceActivity.class);
            myIntent.putExtra("data", resId);
            startActivity(myIntent);
        }
    }

    /**
     * Fetches the course detail on a background thread and applies it on the UI thread. On OK it
     * fills videoDetail and the counters, renders the introduction, loads images, chooses audio or
     * video styling, queues playback at the saved position and builds the recommendation list.
     */
    private class getCourseDetailTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String courseID = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                // Copied to a local so "####" can be replaced with an empty id without touching
                // the shared userId field.
                String memberId = userId;
                if (memberId.equals("####")) {
                    memberId = "";
                }
                param.put("MemberID", memberId);
                param.put("CourseID", courseID);
                param.put("ResType", "Course");
                // BookID is added only when the intent supplied one.
                if (StringUtil.isNotNull(bookID)) {
                    param.put("BookID", bookID);
                }
                map.put("Command", "CourseDetail");
                map.put("JSON", param.toString());
                // The DeviceInfo is given the command URL, the course id, the type "Course" and
                // the member id, and is passed to getContentV2 with the request map.
                DeviceInfo deviceInfo = new DeviceInfo(thisContext);
                deviceInfo.setUrl("https://www.course-server.example//mobile?Command=CourseDetail");
                deviceInfo.setLeafID(courseID);
                deviceInfo.setType("Course");
                deviceInfo.setMemberID(memberId);
                result = NetworkUtil.getContentV2(thisContext, "https://www.course-server.example//mobile", map, deviceInfo);
                Log.e("CourseDetail", "===:" + result);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stays null if building the JSON fails, which onPostExecute handles like an empty
            // network reply.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The loading panel is hidden whatever the reply was.
            mDialog.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    // The status defaults to FAIL, so a response without _FENVOZA_STATUS is treated
                    // like any non-OK answer and silently changes nothing.
                    String status = "FAIL";
                    if (!obj.isNull("_FENVOZA_STATUS")) {
                        status = obj.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // JSONObject.getString throws for a missing key, so each field read below
                        // must be present; otherwise the catch at the end skips the rest of this
                        // update.
                        videoDetail = new VideoDetail();

                        courseName = obj.getString("SUBJECT");
                        videoDetail.setSubject(obj.getString("SUBJECT"));
                        shareText = videoDetail.getSubject();
                        videoDetail.setZnArticle(obj.getString("ZNARTICLE"));
                        videoDetail.setState(obj.getString("STATE"));
                        videoDetail.setVideoCover(obj.getString("COVER"));
                        videoDetail.setPercent(obj.getString("PERCENT"));
                        videoDetail.setExperThead(obj.getString("EXPERTHEAD"));
                        videoDetail.setFrientCount(obj.getString("FRIENDCOUNT"));
                        videoDetail.setMESSAGE(obj.getString("MESSAGE"));
                        videoDetail.setAnswer(obj.getString("ANSWER"));
                        videoDetail.setIntroduction(obj.getString("INTRODUCTION"));
                        videoDetail.setId(obj.getString("ID"));
                        videoDetail.setVideoName(obj.getString("VIDEONAME"));
                        videoDetail.setExpertrealName(obj.getString("EXPERTREALNAME"));
                        videoDetail.setInfo(obj.getString("INFO"));
                        videoDetail.setCourse(obj.getString("COUSE"));
                        videoDetail.setExpertName(obj.getString("EXPERTNAME"));
                        videoDetail.setTagName(obj.getString("TAGNAME"));
                        videoDetail.setCover(obj.getString("COVER"));
                        videoDetail.set_FENVOZA_STATUS(obj.getString("_FENVOZA_STATUS"));
                        videoDetail.setVideoUrl(obj.getString("VIDEOURL"));
                        videoDetail.setProfTypes(obj.getString("PROFTYPES"));
                        videoDetail.setExpertId(obj.getString("EXPERTID"));
                        videoDetail.setPrize(obj.getString("PRIZE"));
                        videoDetail.setVideoTime(obj.getString("VIDEOTIME"));
                        videoDetail.setAgrCount(obj.getString("AGRCOUNT"));
                        videoDetail.setResType(obj.getString("ResType"));
                        videoDetail.setIsLogin(obj.getString("LOGIN"));

                        // Setting hasFavor is what enables the favourite button: addFavorthread
                        // returns at once while it is null.
                        hasFavor = obj.getString("HASFAV");
                        if (hasFavor.equals("1")) {
                            collect.setBackground(collectYes);
                        } else {
                            collect.setBackground(collectNo);
                        }
                        // commentInt is the base that AddCommentTask increments after each posted
                        // comment; parseInt throws NumberFormatException, not JSONException, for a
                        // non-numeric value.
                        commentInt = Integer.parseInt(obj.getString("COMCOUNT"));
                        comNumbertv.setText("" + commentInt);
                        collectNumbertv.setText(obj.getString("FAVCOUNT"));
                        // CollectNumber holds the same FAVCOUNT as the label so AddFavorTask can
                        // add or subtract one, e.g. 7 becomes 8.
                        CollectNumber = Integer.valueOf(obj.getString("FAVCOUNT"));


                        subject.setText(videoDetail.getSubject());
                        znArticle.setText("最近报名" + videoDetail.getZnArticle() + "人");
                        tagName.setText("#" + videoDetail.getTagName());
                        expertName.setText(videoDetail.getExpertrealName());
                        // An empty INFO hides the whole expert introduction block instead of
                        // showing an empty text.
                        if (videoDetail.getInfo().length() == 0) {
                            introduceLL.setVisibility(View.GONE);
                        } else {
                            expertIntroduce.setText(videoDetail.getInfo());
                        }
                        videoUrl = videoDetail.getVideoUrl();

                        try {
                            // Builds the introduction page from the R.raw.reader HTML template,
                            // putting an empty string in {{title}} and the MESSAGE field in
                            // {{article}}, and loads it with no base URL.
                            String page = IOUtils.toString(getResources().openRawResource(R.raw.reader), "UTF-8");
                            String name = "";
                            String context = videoDetail.getMESSAGE();
                            page = page.replace("{{title}}", name).replace("{{article}}", context);
                            subjectIntroduceTV.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Picasso skips the memory cache so a changed image is fetched again; the
                        // head is cropped by CircleTransform and falls back to errorphoto if
                        // loading fails.
                        if (!videoDetail.getExperThead().isEmpty() && videoDetail.getExperThead().length() != 0) {
                            Picasso.with(thisContext).load(videoDetail.getExperThead()).memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.errorphoto).transform(new CircleTransform()).into(expertHead);
                        }
                        if (!videoDetail.getCover().isEmpty() && videoDetail.getCover().length() != 0) {
                            Picasso.with(thisContext).load(videoDetail.getCover()).memoryPolicy(MemoryPolicy.NO_CACHE).into(subjectintroIV);
                            // The share image becomes the course cover, replacing the bundled
                            // default.
                            umImage = new UMImage(MovieActivity.this, videoDetail.getCover());
                        }
                        if (!videoDetail.getVideoCover().isEmpty() && videoDetail.getVideoCover().length() != 0) {
                            Picasso.with(thisContext).load(videoDetail.getVideoCover()).memoryPolicy(MemoryPolicy.NO_CACHE).into(videoCover);
                        }
                        // Audio courses show their duration and a music icon on the cover; video
                        // courses show a play icon and no time.
                        if ("Audio".equals(videoDetail.getResType())) {
                            mMusicTime.setVisibility(View.VISIBLE);
                            mMusicTime.setText(videoDetail.getVideoTime());
                            mVideoCoverIcon.setBackgroundResource(R.drawable.videomusic);
                        } else {
                            mMusicTime.setVisibility(View.GONE);
                            mVideoCoverIcon.setBackgroundResource(R.drawable.videoplay);
                        }
                        shareContenttext = videoDetail.getIntroduction();
                        // POSITION arrives in seconds and is kept in milliseconds for seekTo, e.g.
                        // "95" becomes 95000; a null or empty value starts from 0.
                        if (obj.isNull("POSITION") || StringUtil.isNull(obj.getString("POSITION"))) {
                            position = 0;
                        } else {
                            position = Long.parseLong(obj.getString("POSITION")) * 1000;
                        }
                        // Playback is prepared only for a non-empty URL; PlayAsyncTask reads the
                        // position computed just above.
                        if (videoDetail.getVideoUrl().length() > 0)
                            playAsync.execute(videoDetail.getVideoUrl());
                        //明星专家头像id，用于点击头像跳转页面
                        avatar_userId = obj.getString("EXPERTID");
                        // Kept for the expert head click, which opens ExpertForOtherActivity with
                        // these values.
                        avatar_userName = obj.getString("EXPERTNAME");
                        // Recommendations show only when RecommendTotal is present and not "0";
                        // RecommendDT is a JSON array string parsed into dt.
                        if (!obj.isNull("RecommendTotal") && !"0".equals(obj.getString("RecommendTotal"))) {
                            mArticleRecommendLl.setVisibility(View.VISIBLE);
                            String recommendData = obj.getString("RecommendDT");
                            JSONArray recommendArray = new JSONArray(recommendData);
                            dt = DataTableUtil.jsonToDataTable(recommendArray);
                            initRecommendDataRv(dt);
                            Log.e("ArticleDetail", "====:" + recommendData);
                        } else {
                            mArticleRecommendLl.setVisibility(View.GONE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    // 获取屏幕宽度
    public static int getScreenwidth(Context context) {
        // Reads the default display's metrics, so the width reflects the current orientation.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Updates the audio time label once a second as "current/total" while the player is playing.
     * When playback has stopped the runnable does not post itself again, so a pause ends the loop
     * and stopPlayer also removes any pending run.
     */
    Runnable updateThread = new Runnable() {

        @Override
        public void run() {
            if (mVideoView.isPlaying()) {
                mMusicTime.setText(StringUtils.generateTime(mVideoView.getCurrentPosition()) + "/" + StringUtils.generateTime(mVideoView.getDuration()));
                handler.postDelayed(updateThread, 1000);
            }
        }
    };


    /**
     * Nested scrolling is turned off and auto-measure on so the list sizes to its content inside
     * the page's scrolling layout. The adapter is wrapped in RecyclerAdapterWithHF, whose item
     * clicks reach onItemClick.
     */
    private void initRecommendDataRv(DataTable dt) {

        recommandListRv.setHasFixedSize(true);
        recommandListRv.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setAutoMeasureEnabled(true);
        manager.setStackFromEnd(true);
        recommandListRv.setLayoutManager(manager);

        detailRecommendAdapter = new DetailRecommendAdapter(this, dt);
        mAdapter = new RecyclerAdapterWithHF(detailRecommendAdapter);
        recommandListRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * For audio, stops the timer loop, sets the music icon and reloads the cover so the artwork
     * stays visible while paused; every call then pauses the player. videoDetail must already be
     * set.
     */
    private void stopPlayer() {
        if ("Audio".equals(videoDetail.getResType())) {
            handler.removeCallbacks(updateThread);
            mVideoCoverIcon.setBackgroundResource(R.drawable.videomusic);
            if (!videoDetail.getVideoCover().isEmpty() && videoDetail.getVideoCover().length() != 0) {
                Picasso.with(thisContext).load(videoDetail.getVideoCover()).into(videoCover);
            }
        }
        mVideoView.pause();
    }

    /**
     * Hides the cover for video, but audio shows it again because the cover and the time label
     * stand in for a picture; audio also starts the timer loop. videoDetail must already be set.
     */
    private void startPlayer() {
        if (mVideoView != null) {
            videoCoverrl.setVisibility(View.GONE);
        }
        if ("Audio".equals(videoDetail.getResType())) {
            videoCoverrl.setVisibility(View.VISIBLE);
            handler.post(updateThread);
            mVideoCoverIcon.setBackgroundResource(R.drawable.videomusic);
            if (!videoDetail.getVideoCover().isEmpty() && videoDetail.getVideoCover().length() != 0) {
                Picasso.with(thisContext).load(videoDetail.getVideoCover()).into(videoCover);
            }

        }
        mVideoView.start();
    }

    /**
     * 判断是否正在播放
     *
     * @return 是否正在播放
     */
    private boolean isPlaying() {
        // Null-safe, so the buffering callbacks can call it before the view is ready.
        return mVideoView != null && mVideoView.isPlaying();
    }

    // 实现播放控制条事件监听
    private MediaController.PlayControl mPlayControll = new MediaController.PlayControl() {

        @Override
        public void downLoad() {

        }

        @Override
        public void collect() {
        }
    };


    private GetNetCommenTask mGetNetCommenTask;

    @Override
    public void onCompletion(MediaPlayer arg0) {
    }

    /**
     * Pauses while the player buffers and resumes when buffering ends, but only if this handler
     * did the pausing; needResume records that, so a pause by the user during buffering is kept.
     * Returning true marks each info event as handled.
     */
    @Override
    public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
        switch (arg1) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲
                if (isPlaying()) {
                    stopPlayer();
                    needResume = true;
                }
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
                if (needResume) { needResume = false; startPlayer(); }
                mLoadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Playback speed is reset to normal each time a source is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setPlaybackSpeed(1.0f);

    }

    /**
     * Hides the spinner and shows the can't-play text; returning false reports the error as not
     * handled to the player.
     */
    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        mLoadingView.setVisibility(View.GONE);
        mTv_NoPlay.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
        // Every buffering update hides the "can't play" text. The loading view is shown only
        // while the video is not playing, and hidden otherwise.
        mTv_NoPlay.setVisibility(View.GONE);
        mLoadingView.setVisibility(isPlaying() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSeekComplete(MediaPlayer arg0) {

    }

    @Override
    public void onClick(View arg0) {

    }

    /**
     * Cancels an unfinished comment request so only the newest reply replaces commetList and the
     * adapter.
     */
    private void startThreadcomment(String id) {
        if (mGetNetCommenTask != null && mGetNetCommenTask.getStatus() != AsyncTask.Status.FINISHED) {
            mGetNetCommenTask.cancel(true);
        }
        mGetNetCommenTask = new GetNetCommenTask();
        mGetNetCommenTask.execute(id);
    }

    /**
     * Loads the first page (index 0) of up to 4 comments for the course. An OK reply replaces
     * commetList and the adapter; the see-more row and divider appear only when at least one
     * comment came back.
     */
    private class GetNetCommenTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("RefID", id);
                param.put("PageIndex", "0");
                param.put("PageSize", "4");
                param.put("Type", "Course");
                param.put("Commentid", "");
                map.put("Command", "CommentList");
                map.put("JSON", param.toString());
                DeviceInfo deviceInfo = new DeviceInfo(thisContext);
                deviceInfo.setUrl("https://www.course-server.example//mobile?Command=CommentList");
                deviceInfo.setLeafID("");
                deviceInfo.setType("");
                deviceInfo.setMemberID(userId);
                result = NetworkUtil.getContentV2(thisContext, "https://www.course-server.example//mobile", map, deviceInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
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
                        // A new list and a new adapter are made on each reply, so any earlier list
                        // is dropped rather than merged.
                        commetList = new ArrayList<QueDaComListItem>();
                        JSONArray myJsonArray = obj.getJSONArray("Data");

                        if (myJsonArray.length() > 0) {
                            checkMorerl.setVisibility(View.VISIBLE);
                            courseDivider.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < myJsonArray.length(); i++) {
                            JSONObject myObject = myJsonArray.getJSONObject(i);
                            QueDaComListItem myItem = new QueDaComListItem();
                            myItem.setMessage(myObject.getString("message"));
                            myItem.setId(myObject.getString("id"));
                            // setParid receives parmemid here and parid further down, so the
                            // stored value is parid.
                            myItem.setParid(myObject.getString("parmemid"));
                            myItem.setAddTime(myObject.getString("addtime"));
                            myItem.setComCount(myObject.getString("comcount"));
                            myItem.setPaName(myObject.getString("paname"));
                            myItem.setMemBerid(myObject.getString("memberid"));
                            myItem.setParid(myObject.getString("parid"));
                            myItem.setMeName(myObject.getString("mename"));
                            myItem.setParHead(myObject.getString("parhead"));
                            myItem.setHead(myObject.getString("head"));
                            myItem.setReFid(myObject.getString("refid"));
                            myItem.setReFauthorid(myObject.getString("refauthorid"));
                            commetList.add(myItem);
                        }
                        adapter = new QueDacomListAdapter(commetList, "Course");
                        commentListview.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private MediaController.onPauseListener mPauseListener = new MediaController.onPauseListener() {
        @Override
        public void onPause() {
            Log.d("pause", "pause");
        }

        @Override
        public void onPlay() {
            Log.e("onPlay", "play");
        }
    };

    AddCommentTask addCommenttask;

    /**
     * Shows a full-screen popup at the bottom with a text field. Send posts the comment when the
     * text is not blank; every click on Send or Cancel dismisses the popup, including a Send with
     * empty text, which only shows a toast.
     */
    private void showPopwindow() {

        // The first child of the content view serves as the anchor for showAtLocation.
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

        View popView = View.inflate(this, R.layout.sendmessagepopup, null);
        //关联控件
        TextView sendMessage = (TextView) popView.findViewById(R.id.sendMessage);
        TextView cancleSend = (TextView) popView.findViewById(R.id.cancleSend);
        final EditText inputEt = (EditText) popView.findViewById(R.id.inputMessage);
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it comes up together with the popup.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The popup covers the whole screen, using the screen size in pixels.
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        //设置可以获取焦点
        popWindow.setFocusable(true);
        //设置点击popupwindow外屏幕其它地方不消失
        popWindow.setOutsideTouchable(false);
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.sendMessage:
                        String inputMessage = inputEt.getText().toString();
                        if (StringUtil.isNull(inputMessage)) {
                            ToastUtil.showToast(MovieActivity.this, getResources().getString(R.string.msg_content_not_empty));
                        } else {
                            // Uses the current userId and posts the comment as ResType "Course".
                            addComentthread(userId, courseId, "Course", inputMessage);
                        }
                        break;

                }
                popWindow.dismiss();
            }
        };
        sendMessage.setOnClickListener(listener);
        cancleSend.setOnClickListener(listener);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Cancels an unfinished post before starting a new one.
     */
    private void addComentthread(String userId, String resID, String resType, String message) {
        if (addCommenttask != null && addCommenttask.getStatus() != AsyncTask.Status.FINISHED) {
            addCommenttask.cancel(true);
        }

        addCommenttask = new AddCommentTask();
        addCommenttask.execute(userId, resID, resType, message);
    }


    /**
     * Posts a comment with AddCommentReply. On OK it adds one to the comment count, switches the
     * page to the discussion tab and reloads the comment list so the new comment appears.
     */
    private class AddCommentTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String userId = params[0];
            String resID = params[1];
            String resType = params[2];
            String inputMessage = params[3];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("MemberID", userId);
                param.put("ResID", resID);
                param.put("ResType", resType);
                param.put("Message", inputMessage);
                map.put("Command", "AddCommentReply");
                map.put("JSON", param.toString());
                DeviceInfo deviceInfo = new DeviceInfo(thisContext);
                deviceInfo.setUrl("https://www.course-server.example//mobile?Command=AddCommentReply");
                deviceInfo.setLeafID("");
                deviceInfo.setType("");
                deviceInfo.setMemberID(userId);
                result = NetworkUtil.getContentV2(thisContext, "https://www.course-server.example//mobile", map, deviceInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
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
                        commentInt++;
                        comNumbertv.setText("" + commentInt);
                        MovieActivity.this.subjectIntroduceTV.setVisibility(View.GONE);
                        MovieActivity.this.subjectintroIV.setVisibility(View.GONE);
                        startThreadcomment(courseId);
                        commentListview.setVisibility(View.VISIBLE);
                        subjectchatZonetv.setClickable(false);
                        subjectTv.setClickable(true);
                        subjectchatZonetv.setTextColor(seclecColor);
                        subjectTv.setTextColor(notSelectcolor);
                        introindictLine.setBackgroundColor(whiteColor);
                        chatindictLine.setBackgroundColor(seclecColor);
                        Toast.makeText(thisContext, "评论成功", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Row index of the comment chosen for deletion; the popup's click listener reads it after
     * showPopwindow3 has returned.
     */
    private int currpostion;

    /**
     * Reuses the attendpop_menu layout: the first button is hidden and the second is relabelled as
     * delete. Delete sends the selected comment's id to DelCommentTaskThread; any button dismisses
     * the popup.
     */
    private void showPopwindow3(int postion) {
        // The index is kept in a field because the popup's listener reads it after this method
        // returns.
        currpostion = postion;
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

        View popView = View.inflate(this, R.layout.attendpop_menu, null);
        //关联控件
        Button hide = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
        hide.setVisibility(View.GONE);
        Button deleteButton = (Button) popView.findViewById(R.id.btn_camera_pop_album);
        deleteButton.setText("删除");
        Button cancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;
        final PopupWindow popWindow2 = new PopupWindow(popView, width, height);
        popWindow2.setAnimationStyle(R.style.AnimBottom);
        //设置可以获取焦点
        popWindow2.setFocusable(true);
        //设置点击popupwindow外屏幕其它地方不消失
        popWindow2.setOutsideTouchable(false);
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_camera_pop_album:
                        // The id is read at click time, from the list as it is then.
                        String commentId = commetList.get(currpostion).getId();
                        DelCommentTaskThread(commentId);
                        break;
                }
                popWindow2.dismiss();

            }
        };
        hide.setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow2.setBackgroundDrawable(dw);
        popWindow2.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private DelCommentTask delcommentTask;

    /**
     * Cancels an unfinished delete so only the latest one updates the list.
     */
    private void DelCommentTaskThread(String commentId) {
        if (delcommentTask != null && delcommentTask.getStatus() != AsyncTask.Status.FINISHED) {
            delcommentTask.cancel(true);
        }

        delcommentTask = new DelCommentTask();
        delcommentTask.execute(commentId);
    }


    /**
     * Deletes one comment on the server. delId is written in doInBackground and read in
     * onPostExecute, which AsyncTask runs afterwards on the UI thread.
     */
    private class DelCommentTask extends AsyncTask<String, Void, String> {
        private String delId;

        @Override
        protected String doInBackground(String... params) {
            String commentId = params[0];
            delId = commentId;
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("CommentID", commentId);
                map.put("Command", "DelComment");
                map.put("JSON", param.toString());
                DeviceInfo deviceInfo = new DeviceInfo(thisContext);
                deviceInfo.setUrl("https://www.course-server.example//mobile?Command=DelComment");
                deviceInfo.setLeafID("");
                deviceInfo.setType("");
                deviceInfo.setMemberID(userId);
                result = NetworkUtil.getContentV2(thisContext, "https://www.course-server.example//mobile", map, deviceInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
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
                        Toast.makeText(thisContext, "评论删除成功", Toast.LENGTH_SHORT).show();
                        // The item is removed locally by its id only after the server
                        // reports OK, so the list and server stay in step on failure.
                        for (int i = 0; i < commetList.size(); i++) {
                            if (commetList.get(i).getId().equals(delId)) {
                                commetList.remove(i);
                                break;
                            }
                        }
                        // The adapter was built on this same list, so notifying it is enough to
                        // redraw without the removed row.
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Forwards results to UMShareAPI so results coming back from share platforms reach its
     * callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    GetShareTask shareTask;
    private String shareContenttext;


    /**
     * Cancels an unfinished share request before starting a new one.
     */
    private void startSharethread(String id) {
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
        }
        shareTask = new GetShareTask();
        shareTask.execute(id);
    }


    /**
     * Asks the server for the share link, cover, subject and info (Type "KC", PesID = course id),
     * then opens a share board for six platforms. Each platform click builds its own ShareAction
     * from the fields saved here.
     */
    private class GetShareTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("Type", "KC");
                param.put("PesID", id);
                map.put("Command", "Partook");
                map.put("JSON", param.toString());
                DeviceInfo deviceInfo = new DeviceInfo(thisContext);
                deviceInfo.setUrl("https://www.course-server.example//mobile?Command=Partook");
                deviceInfo.setLeafID("");
                deviceInfo.setType("");
                deviceInfo.setMemberID(userId);
                result = NetworkUtil.getContentV2(thisContext, "https://www.course-server.example//mobile", map, deviceInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The loading panel is hidden whatever the reply was.
            mDialog.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject myObject = new JSONObject(result);
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // final because the share board listener reads it later, when the user
                        // picks a platform.
                        final String url = myObject.getString("URL");
                        umImage = new UMImage((Activity) thisContext, myObject.getString("Cover"));
                        shareText = myObject.getString("Subject");
                        shareContenttext = myObject.getString("Info");

                        new ShareAction(MovieActivity.this).setDisplayList(SHARE_MEDIA.SINA,
                                 SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                                .setShareboardclickCallback(new ShareBoardlistener() {
                                    @Override
                                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                        // Sina and WeChat favourites send the subject as text,
                                        // WeChat favourites also as title; WeChat moments, the
                                        // other platforms and QQ send the info as text with the
                                        // subject as title.
                                        if (share_media != SHARE_MEDIA.QQ) {
                                            if (share_media == SHARE_MEDIA.SINA) {
                                                new ShareAction((Activity) thisContext).setPlatform(share_media)
                                                        .withTargetUrl(url)
                                                        .withMedia(umImage)
                                                        .withText(shareText)
                                                        .share();

                                            } else if (share_media == SHARE_MEDIA.WEIXIN_FAVORITE) {
                                                new ShareAction((Activity) thisContext).setPlatform(share_media)
                                                        .withTargetUrl(url)
                                                        .withMedia(umImage)
                                                        .withText(shareText)
                                                        .withTitle(shareText)
                                                        .share();
                                            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                                new ShareAction((Activity) thisContext).setPlatform(share_media)
                                                        .withTargetUrl(url)
                                                        .withMedia(umImage)
                                                        .withText(shareContenttext)
                                                        .withTitle(shareText)
                                                        .share();
                                            } else {
                                                new ShareAction((Activity) thisContext).setPlatform(share_media)
                                                        .withTargetUrl(url)
                                                        .withMedia(umImage)
                                                        .withText(shareContenttext)
                                                        .withTitle(shareText)
                                                        .share();
                                            }
                                        } else {
                                            new ShareAction((Activity) thisContext).setPlatform(share_media)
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
                    e.printStackTrace();
                }
            }

        }
    }

    AddFavorTask addFavor;
    /**
     * null until the detail reply, then "1" for favourited or "0" for not; AddFavorTask flips it
     * after each OK reply.
     */
    private String hasFavor;
    /**
     * Favourite count shown in collectNumbertv, first set from FAVCOUNT.
     */
    private int CollectNumber;
    private String courseName = " ";
    private String avatar_userName;
    /**
     * "0" means not yet liked; set by LikesInfoInit and by the like button.
     */
    private String HasLikes = "0";
    /**
     * Like count as text from LikesInfoInit; the like button adds one to it only for display.
     */
    private String thUpcount = "0";
    private String avatar_userId;
    /**
     * Comment count shown in comNumbertv, first set from COMCOUNT.
     */
    private int commentInt;
    private String shareText;
    private int whiteColor;
    private IntitThumbsUpTask initThumbTask;
    private ThumbsUpTask thumbsUptask;
    /**
     * Resume point in milliseconds from the detail reply; PlayAsyncTask seeks to it.
     */
    long position;


    /**
     * Does nothing until the detail reply has set hasFavor, so the request always knows which way
     * to toggle.
     */
    private void addFavorthread(String id) {
        if (hasFavor == null) return;
        if (addFavor != null && addFavor.getStatus() != AsyncTask.Status.FINISHED) {
            addFavor.cancel(true);
        }

        addFavor = new AddFavorTask();
        addFavor.execute(id);
    }

    private class AddFavorTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("Type", "Course");
                param.put("SourceId", id);
                param.put("UserName", MovieActivity.this.userName);
                // hasFavor "0" asks to favourite; any other value asks to remove the favourite.
                if (hasFavor.equals("0")) {
                    param.put("OrCancel", "Collection");
                } else {
                    param.put("OrCancel", "UnCollection");
                }
                map.put("Command", "AddFavorite");
                map.put("JSON", param.toString());
                DeviceInfo deviceInfo = new DeviceInfo(thisContext);
                deviceInfo.setUrl("https://www.course-server.example//mobile?Command=AddFavorite");
                deviceInfo.setLeafID("");
                deviceInfo.setType("");
                deviceInfo.setMemberID(userId);
                result = NetworkUtil.getContentV2(thisContext, "https://www.course-server.example//mobile", map, deviceInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mDialog.setVisibility(View.GONE);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject myObject = new JSONObject(result);
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        // Flips icon, count and hasFavor together, e.g. not favourited with 7
                        // becomes favourited with 8.
                        if (hasFavor.equals("0")) {
                            collect.setBackground(collectYes);
                            CollectNumber++;
                            collectNumbertv.setText("" + CollectNumber);
                            hasFavor = "1";
                            Toast.makeText(thisContext, "收藏成功", Toast.LENGTH_SHORT).show();
                        } else if (hasFavor.equals("1")) {
                            collect.setBackground(collectNo);
                            CollectNumber--;
                            collectNumbertv.setText("" + CollectNumber);
                            hasFavor = "0";
                            Toast.makeText(thisContext, "取消收藏", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * umeng listener
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        // Shows a toast naming the platform and logs the error message when there is one.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MovieActivity.this, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }
    };

    /**
     * Refreshes the login state each time the screen returns, e.g. after LoginActivity, so later
     * requests use the current user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userId = SharePreferencesUtils.getUid(getApplicationContext());
        userName = SharePreferencesUtils.getUserName(thisContext);
    }

    /**
     * Cancels an unfinished like request before sending a new one.
     */
    private void ThumbsUpThread(final String resId, String userID) {
        if (thumbsUptask != null && thumbsUptask.getStatus() != AsyncTask.Status.FINISHED) {
            thumbsUptask.cancel(true);
        }
        thumbsUptask = new ThumbsUpTask();
        thumbsUptask.execute(resId, userID);
    }

    private void InitThumbsUpThread(String resId) {
        if (initThumbTask != null && initThumbTask.getStatus() != AsyncTask.Status.FINISHED) {
            initThumbTask.cancel(true);
        }
        initThumbTask = new IntitThumbsUpTask();
        initThumbTask.execute(resId);
    }


    /**
     * Loads the like count and whether this member has liked the course; on OK it sets thUpcount
     * and HasLikes and fills the icon when already liked.
     */
    private class IntitThumbsUpTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String resId = params[0];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("ResID", resId);
                param.put("ResType", "Course");
                map.put("Command", "LikesInfoInit");
                map.put("JSON", param.toString());
                DeviceInfo deviceInfo = new DeviceInfo(thisContext);
                deviceInfo.setUrl("https://www.course-server.example//mobile");
                deviceInfo.setLeafID("");
                deviceInfo.setType("");
                deviceInfo.setMemberID(userId);
                result = NetworkUtil.getContentV2(thisContext, "https://www.course-server.example//mobile", map, deviceInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject myObject = new JSONObject(result);
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                        JSONObject mObject = myObject.getJSONObject("Data");
                        thUpcount = mObject.getString("LikesCount");
                        HasLikes = mObject.getString("HasLikes");
                        thumbs_tv.setText(thUpcount);
                        // Only the liked icon is set here; the not-liked icon is whatever the
                        // layout starts with.
                        if (!HasLikes.equals("0")) {
                            thumbs_iv.setImageResource(R.drawable.thumbs_up);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends LikesInfoSave for the course and member. The reply's OK branch changes nothing, so the
     * screen keeps the optimistic update made by the like button.
     */
    private class ThumbsUpTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String resId = params[0];
            String userID = params[1];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("ResID", resId);
                param.put("ResType", "Course");
                param.put("MemberID", userID);
                map.put("Command", "LikesInfoSave");
                DeviceInfo deviceInfo = new DeviceInfo(thisContext);
                deviceInfo.setUrl("https://www.course-server.example//mobile");
                deviceInfo.setLeafID("");
                deviceInfo.setType("");
                deviceInfo.setMemberID(userId);
                // The JSON entry is added before getContentV2 reads the map, so its place after
                // the DeviceInfo setup makes no difference.
                map.put("JSON", param.toString());
                result = NetworkUtil.getContentV2(thisContext, "https://www.course-server.example//mobile", map, deviceInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject myObject = new JSONObject(result);
                    String status = "FAIL";
                    if (!myObject.isNull("_FENVOZA_STATUS")) {
                        status = myObject.getString("_FENVOZA_STATUS");
                    }
                    if ("OK".equals(status)) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Created when the activity is constructed on the main thread, so updateThread posted to it
     * runs on the UI thread.
     */
    Handler handler = new Handler();

    CourseRecordTask courseRecordTask;

    /**
     * Cancels an unfinished record request before sending the new position.
     */
    private void courseRecordThread(String memberid, String courseId, String position) {
        if (courseRecordTask != null && courseRecordTask.getStatus() != AsyncTask.Status.FINISHED) {
            courseRecordTask.cancel(true);
        }
        courseRecordTask = new CourseRecordTask();
        courseRecordTask.execute(memberid, courseId, position);
    }

    /**
     * Saves the playback position for the member and course with CourseRecord. Unlike the other
     * tasks it calls NetworkUtil.getContent without a DeviceInfo, and its OK branch does nothing
     * on screen.
     */
    private class CourseRecordTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String memberid = params[0];
            String courseId = params[1];
            String position = params[2];
            String result = null;
            Mapx<String, String> map = new Mapx<String, String>();
            JSONObject param = new JSONObject();
            try {
                param.put("MemberID", memberid);
                param.put("CourseID", courseId);
                param.put("Position", position);
                param.put("ResType", "Course");

                map.put("Command", "CourseRecord");
                map.put("JSON", param.toString());
                result = NetworkUtil.getContent(thisContext, "https://www.course-server.example//mobile", map);
                Log.e("CourseRecord", "===:" + result);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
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
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * doInBackground only stores the URL; the player is set up in onPostExecute on the UI thread.
     * The source is attached, the position from the detail reply is sought, a controller is
     * attached and the player area is sized for the current orientation.
     */
    class PlayAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            mPath = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mVideoView.setVideoURI(Uri.parse(mPath));
            // Seeks to the saved position in milliseconds, e.g. 95000 for a reply POSITION of
            // "95".
            mVideoView.seekTo(position);


            mMediaController = new MediaController(MovieActivity.this, mVideoView);
            // 设置播放监听
            mMediaController.setmPlayControl(mPlayControll);
            mMediaController.setOnPauseListener(mPauseListener);
            mVideoView.setMediaController(mMediaController);
            // 当前屏幕状态值
            int mCurrentOrientation = MovieActivity.this.getResources().getConfiguration().orientation;
            if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {

                MoveUtils.full(false, MovieActivity.this);
                int screenWeight = getScreenwidth(MovieActivity.this);
                // Same 5:9 ratio as onConfigurationChanged, e.g. 720 px wide gives 400 px.
                int newHei = (screenWeight * 5) / 9;

                mRl_PlayView.setLayoutParams(new LinearLayout.LayoutParams(-1, newHei));

                if (mVideoView != null) mVideoView.setVideoLayout(2, 0);
            } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

                MoveUtils.full(true, MovieActivity.this);
                mRl_PlayView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                if (mVideoView != null) mVideoView.setVideoLayout(mLayout, 0);

            }

            mVideoView.requestFocus();
            // The source is left paused, so playback starts only when the user taps play.
            mVideoView.pause();

        }
    }

    /**
     * An AsyncTask instance can be executed only once, so this field serves a single execute call
     * for the life of the activity.
     */
    private PlayAsyncTask playAsync = new PlayAsyncTask();
    private String videoUrl;
}
