/*
 * Runs a course detail screen built around a Vitamio video or audio player, with an expert card,
 * an HTML introduction, a short comment list, likes, favorites and sharing. onCreate binds the
 * views, then initData reads CourseID and BookID from the intent and starts two AsyncTasks: one
 * loads the like state and one loads the course detail. When the detail response has a video URL,
 * it starts PlayAsyncTask, which attaches the URI and a MediaController and leaves the player
 * paused until the user taps. Each network action goes through a start method that cancels an
 * unfinished task of the same kind before executing a new one, posts a Command plus a JSON string
 * through NetworkUtil.getContent, and accepts the reply only when _FENVOZA_STATUS is "OK". Fields
 * such as userId, userName, hasFavor, HasLikes, commetList and videoDetail are written by these
 * callbacks and read by the click listeners, so several listeners do nothing until the detail task
 * has finished.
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
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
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
import com.fenvoza.android.utilty.MoveUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.android.widget.ListViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.QueDacomListAdapter;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.MediaPlayer.OnSeekCompleteListener;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.MediaController.PlayControl;
import io.vov.vitamio.widget.MediaController.onPauseListener;
import io.vov.vitamio.widget.VideoView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself for all six Vitamio player callbacks in initVideoView. Its own
 * onClick(View) is empty, because every click is handled by the anonymous listeners set up in
 * setListener.
 */
public class V2MovieActivity extends Activity implements OnClickListener,
														 OnCompletionListener, OnInfoListener, OnPreparedListener,
														 OnErrorListener, OnBufferingUpdateListener, OnSeekCompleteListener
{
	private Context thisContext;
	/**
	 * This initial value is never played: PlayAsyncTask.doInBackground overwrites it with the
	 * server's VIDEOURL before onPostExecute passes it to setVideoURI.
	 */
	private String mPath = "http://gslb.miaopai.com/stream/oxX3t3Vm5XPHKUeTS-zbXA__.mp4";
	/**
	 * Passed as the first argument of VideoView.setVideoLayout whenever the player is in
	 * landscape. Portrait uses 1 in onConfigurationChanged and 2 in PlayAsyncTask.
	 */
	private int mLayout = 2;
	private PlayAsyncTask playAsync = new PlayAsyncTask();
	private VideoView mVideoView;
	private View mLoadingView;
	private TextView mTv_NoPlay;
	private GetNetCommenTask mGetNetCommenTask;
	private DelCommentTask delcommentTask;
	private String userId;
	private String userName;
	private AddCommentTask addCommenttask;
	/**
	 * Comment count seeded from COMCOUNT by the detail task and incremented locally by
	 * AddCommentTask after each successful post, so the number updates without reloading the
	 * detail.
	 */
	private int commentInt;
	private TextView comNumbertv;
	private LinearLayout mDialog;
	/**
	 * Row index stored by showPopwindow3 and read only when its delete button is clicked, to look
	 * up the comment id at that moment.
	 */
	private int currpostion;
	private UMImage umImage;
	private String shareText;
	//分享的内容文本
	private String shareContenttext;
	private TextView collectNumbertv;
	private RelativeLayout collectRl;
	/**
	 * Favorite count seeded from FAVCOUNT. AddFavorTask raises or lowers it by one after the
	 * server confirms, and shows it in collectNumbertv.
	 */
	private int CollectNumber;
	//判断是否被收藏
	private String hasFavor;
	AddFavorTask addFavor;
	GetShareTask shareTask;
	private ImageView collect;
	private RelativeLayout shareRl;
	private Drawable collectYes;
	private Drawable collectNo;
	private RelativeLayout checkMorerl;
	private RelativeLayout commentRl;
	private PlayAsyncTask mTask;
	private RelativeLayout backRl;
	/**
	 * Null until getCourseDetailTask succeeds. The play, cover and pause listeners return early
	 * while it is null, and stopPlayer and startPlayer dereference it, so they rely on those
	 * guards.
	 */
	private VideoDetail videoDetail;
	private ImageView videoCover;
	private RelativeLayout videoCoverrl;
	private ImageView mVideoCoverIcon;
	private TextView mMusicTime;
	private FrameLayout publicCommentfl;
	private getCourseDetailTask mNetTask;
	private String courseId;
	//引用的课程ID
	private String bookID;
	private String avatar_userId;
	private String avatar_userName;
	private ImageView expertHead;
	private ImageView playVideo;
	private TextView expertName;
	private TextView tagName;
	private TextView expertIntroduce;
	private LinearLayout introduceLL;
	private TextView subjectTv;
	private TextView subjectchatZonetv;
	private ListViewForScrollView commentListview;
	private int seclecColor;
	private int whiteColor;
	private int notSelectcolor;
	private TextView introindictLine;
	private TextView chatindictLine;
	private TextView sendMessageTv;
	private TextView courseDivider;
	private ImageView subjectintroIV;
	private TextView subject;
	private TextView znArticle;
	private WebView subjectIntroduceTV;
	ArrayList<QueDaComListItem> commetList;
	private QueDacomListAdapter adapter;
	/**
	 * Set only when a buffering-start event pauses a player that was playing. The buffering-end
	 * event therefore resumes only playback that it interrupted, not a player the user paused.
	 */
	private boolean needResume;
	private RelativeLayout mRl_PlayView;
	private MediaController mMediaController;
	private String videoUrl;
	private String courseName = " ";
	private ImageView thumbs_iv;
	private TextView thumbs_tv;
	private RelativeLayout thumbs_upRl;
	/**
	 * In this code "0" means not yet liked. The like click sets it to "1" before the request is
	 * sent, and thUpcount keeps the server's count as the base both for the +1 display and for
	 * undoing it.
	 */
	private String HasLikes = "0";
	private String thUpcount = "0";
	private IntitThumbsUpTask initThumbTask;
	private ThumbsUpTask thumbsUptask;
	private TextView thumbs_updivide;
	private View mVolumeBrightnessLayout;
	private View mFl_Progress;
	private AudioManager mAudioManager;
	/**
	 * Height of the player container in portrait. It starts from the x444 dimension, and on each
	 * switch to landscape it is overwritten with the container's height just before the container
	 * is stretched, so the height can be restored when the screen returns to portrait.
	 */
	private int mLayouWidth;
	private RelativeLayout pauseButtonrl;
	/**
	 * Image shown before an optimistic like, captured in the like click so revertThumbsUp can put
	 * it back.
	 */
	private Drawable thumbsDrawable;

	/**
	 * Undoes the optimistic like after the save request fails. It restores the flag, the earlier
	 * image and the count text. The text goes back to thUpcount, which was never incremented, so a
	 * displayed 13 returns to 12.
	 */
	private void revertThumbsUp()
	{
		HasLikes = "0";
		thumbs_iv.setImageDrawable(thumbsDrawable);
		thumbs_tv.setText(thUpcount);
	}

	/**
	 * The order of calls matters. Vitamio.isInitialized runs before the layout holding the Vitamio
	 * VideoView is inflated. initVideoView binds the fields that initData and setListener use, and
	 * initData starts tasks whose callbacks write into those views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vitamio.isInitialized(getApplicationContext());
		setContentView(R.layout.layout_movie);
		initVideoView();
		initData();
		setListener();
	}

	private void initData()
	{
		// Both values come from the launching intent. The detail request sends BookID only when
		// StringUtil.isNotNull accepts it, while courseId is reused by every later request on this
		// screen.
		courseId = getIntent().getStringExtra("CourseID");
		bookID = getIntent().getStringExtra("BookID");
		Log.e("bookid","====bookid:"+bookID);
		// The network tasks use this context for requests and toasts, so it has to be set before
		// they start below.
		thisContext = this;
		subjectTv.setText("增值简介");
		// The like state and the course detail are requested as separate tasks. Their callbacks
		// update different views, so the two replies can arrive in either order.
		InitThumbsUpThread(courseId);
		startCourseDetailthread(courseId);
	}

	/**
	 *
	 *initVideoView(初始化VideoView)
	 */
	private void initVideoView()
	{
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mLoadingView = findViewById(R.id.video_loading);
		mTv_NoPlay = (TextView) findViewById(R.id.tv_noPlay);
		mRl_PlayView = (RelativeLayout) findViewById(R.id.rl_playView);
		mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		mFl_Progress = (FrameLayout) findViewById(R.id.fl_set_progress);
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		// Routes every playback event to this activity. onInfo and onBufferingUpdate drive the
		// loading spinner, and onError shows the no-play message.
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
		// The divider and the "check more" entry start hidden. GetNetCommenTask shows them once at
		// least one comment comes back, and the intro tab hides them again.
		courseDivider.setVisibility(View.INVISIBLE);
		checkMorerl = (RelativeLayout) findViewById(R.id.checkMore);
		checkMorerl.setVisibility(View.INVISIBLE);
		//该红色点红
		seclecColor = getResources().getColor(R.color.selectbutton_color);
		//白色
		whiteColor = getResources().getColor(R.color.white);
		//灰色的颜色
		notSelectcolor = getResources().getColor(R.color.notselect_color);
		introindictLine = (TextView) findViewById(R.id.introindictLine);
		// The introduction tab starts selected, so its indicator gets the selected color. The two
		// tab listeners later swap the colors between the two indicator lines.
		introindictLine.setBackgroundColor(seclecColor);
		chatindictLine = (TextView) findViewById(R.id.chatindictLine);
		publicCommentfl = (FrameLayout) findViewById(R.id.publicComment);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		introduceLL = (LinearLayout) findViewById(R.id.introduceLL);
		mDialog = (LinearLayout) findViewById(R.id.dialog);
		// userId and userName are read here and read again in onResume and in several click
		// handlers. The values stored in SharePreferencesUtils are therefore the reference for
		// every login check.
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
		//logo图标
		umImage = new UMImage(this, R.drawable.icon);
		collectYes = getResources().getDrawable(R.drawable.collectyes);
		collectNo = getResources().getDrawable(R.drawable.collectno);
		collectRl = (RelativeLayout) findViewById(R.id.collectRl);
		collect = (ImageView) findViewById(R.id.collect);
		collect.setBackground(collectNo);
		shareRl = (RelativeLayout) findViewById(R.id.shareRl);
		pauseButtonrl = (RelativeLayout) findViewById(R.id.pauseButton);
		// Initial portrait height of the player area, in pixels, taken from the x444 dimension
		// resource.
		mLayouWidth = getResources().getDimensionPixelSize(R.dimen.x444);
		thumbs_upRl = (RelativeLayout) findViewById(R.id.thumbs_upRl);
		thumbs_iv = (ImageView) findViewById(R.id.thumbs_iv);
		thumbs_tv = (TextView) findViewById(R.id.thumbs_tv);
		thumbs_updivide = (TextView) findViewById(R.id.thumbs_updivide);
		// The WebView shows the course MESSAGE after it has been inserted into the raw reader
		// template in getCourseDetailTask.
		WebSettings mWebSettings = subjectIntroduceTV.getSettings();
		//设置排版引擎
		mWebSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		//设置是否可以打开js窗口
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		subjectIntroduceTV.setVerticalScrollBarEnabled(true);
		//设置横向滚动条属性
		subjectIntroduceTV.setHorizontalScrollBarEnabled(true);
		mWebSettings.setSupportZoom(true);// 设置出现缩放工具 是否可以缩放
	}

	private void setListener()
	{
		// When the user is logged in, opens the expert profile using the id and name saved from
		// EXPERTID and EXPERTNAME. Before the detail loads, both extras are still null.
		expertHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				userName = SharePreferencesUtils.getUserName(thisContext);
				if (userName.equals("####"))
				{
					Intent loginIntent = new Intent(thisContext, LoginActivity.class);
					startActivity(loginIntent);
				}
				else
				{
					//专家的详细资料
					Intent intent = new Intent(thisContext,ExpertForOtherActivity.class);
					intent.putExtra("name", avatar_userName);
					intent.putExtra("id", avatar_userId);
					intent.putExtra("expertType", "ZJ");
					thisContext.startActivity(intent);
				}
			}
		});

		// Likes are shown optimistically. If thUpcount is "12", a logged-in click sets HasLikes to
		// "1", shows the liked icon and 13, and sends LikesInfoSave. ThumbsUpTask reverts to 12 if
		// the server does not reply with OK. Any further click while HasLikes is not "0" only
		// shows a toast.
		thumbs_upRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (HasLikes.equals("0"))
				{
					// The user counts as logged in only when the id is non-null, non-empty and not
					// the "####" marker. The detail task can turn "####" into an empty string,
					// which this check also rejects.
					if (userId != null && !userId.equals("####") && userId.length() != 0)
					{
						HasLikes = "1";
						thumbsDrawable = thumbs_iv.getDrawable();
						thumbs_iv.setImageResource(R.drawable.thumbs_up);
						int i = Integer.valueOf(thUpcount) + 1;
						thumbs_tv.setText(i + "");
						ThumbsUpThread(courseId, userId);
					}
					else
					{
						Toast.makeText(thisContext, "请先登录", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(thisContext, "您已经赞过", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// In portrait, back closes the screen. In landscape it only requests portrait orientation,
		// so the first back press leaves full screen instead of leaving the page.
		backRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				int mCurrentOrientation = getResources().getConfiguration().orientation;

				//如果是竖屏
				if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT)
				{
					finish();
				}
				//如果是横屏
				else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});

		// Posting a comment needs a stored user name. Otherwise LoginActivity opens, and after it
		// returns onResume sees the changed name and reloads the detail.
		sendMessageTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				userName = SharePreferencesUtils.getUserName(thisContext);
				if ("####".equals(userName))
				{
					Intent loginIntent = new Intent(V2MovieActivity.this, LoginActivity.class);
					startActivity(loginIntent);
				}
				else
				{
					showPopwindow();
				}
			}
		});

		// Opens the full comment list for this course with the same extras as the comment-count
		// button. The short list on this screen shows at most four comments.
		checkMorerl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				userName = SharePreferencesUtils.getUserName(thisContext);
				if ("####".equals(userName))
				{
					Intent loginIntent = new Intent(V2MovieActivity.this, LoginActivity.class);
					startActivity(loginIntent);
				}
				else
				{
					Intent allCommetnintent = new Intent(thisContext, CheckAllCommentActiviy.class);
					allCommetnintent.putExtra("refId", courseId);
					allCommetnintent.putExtra("refType", "Course");
					startActivity(allCommetnintent);
				}
			}
		});

		// Does exactly the same as the "check more" entry: it checks login, then opens
		// CheckAllCommentActiviy with refId set to courseId and refType set to "Course".
		commentRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				userName = SharePreferencesUtils.getUserName(thisContext);
				if ("####".equals(userName))
				{
					Intent loginIntent = new Intent(V2MovieActivity.this, LoginActivity.class);
					startActivity(loginIntent);
				}
				else
				{
					Intent allCommetnintent = new Intent(thisContext, CheckAllCommentActiviy.class);
					allCommetnintent.putExtra("refId", courseId);
					allCommetnintent.putExtra("refType", "Course");
					startActivity(allCommetnintent);
				}
			}
		});

		// Switches to the comment tab. It hides the introduction and the cover, and reloads the
		// first page of comments on every switch. It disables this tab's click and enables the
		// other, so the active tab cannot retrigger a load, and it hides the like row, which
		// belongs to the introduction tab.
		subjectchatZonetv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				subjectIntroduceTV.setVisibility(View.GONE);
				subjectintroIV.setVisibility(View.GONE);
				startThreadcomment(courseId);
				commentListview.setVisibility(View.VISIBLE);
				subjectchatZonetv.setClickable(false);
				subjectTv.setClickable(true);
				subjectchatZonetv.setTextColor(seclecColor);
				subjectTv.setTextColor(notSelectcolor);
				introindictLine.setBackgroundColor(whiteColor);
				chatindictLine.setBackgroundColor(seclecColor);
				thumbs_upRl.setVisibility(View.GONE);
				thumbs_updivide.setVisibility(View.GONE);
			}
		});

		// Switches back to the introduction tab. It also hides the "check more" entry and divider
		// that GetNetCommenTask may have shown, and shows the like row again.
		subjectTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				subjectIntroduceTV.setVisibility(View.VISIBLE);
				subjectintroIV.setVisibility(View.GONE);
				commentListview.setVisibility(View.GONE);
				subjectchatZonetv.setClickable(true);
				subjectTv.setClickable(false);
				subjectTv.setTextColor(seclecColor);
				subjectchatZonetv.setTextColor(notSelectcolor);
				introindictLine.setBackgroundColor(seclecColor);
				chatindictLine.setBackgroundColor(whiteColor);
				checkMorerl.setVisibility(View.INVISIBLE);
				courseDivider.setVisibility(View.INVISIBLE);
				thumbs_upRl.setVisibility(View.VISIBLE);
				thumbs_updivide.setVisibility(View.VISIBLE);
			}
		});
		
	// Toggles playback. While playing, it hides the icon and pauses through stopPlayer. Otherwise
	// it waits for the detail, requires login when the LOGIN flag is "1", and starts playback.
	// Only the branch that needs no login hides the icon before starting.
	mVideoCoverIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mVideoView.isPlaying()){
				mVideoCoverIcon.setVisibility(View.GONE);
					stopPlayer();
				}else{
				if (videoDetail == null)
				{
					return;
				}
				String isLogin = videoDetail.getIsLogin();
				if ("1".equals(isLogin))
				{
					userName = SharePreferencesUtils.getUserName(thisContext);
					if ("####".equals(userName))
					{
						Intent loginIntent = new Intent(thisContext, LoginActivity.class);
						startActivity(loginIntent);
					}
					else
					{
						startPlayer();
					}
				}
				else
				{
					mVideoCoverIcon.setVisibility(View.GONE);
					startPlayer();
				}
				}
				
			}
		});
	
		// Tapping the cover area starts playback under the same login rule. startPlayer then hides
		// this cover for video but keeps it visible for audio, because the cover is the only
		// picture audio has.
		videoCoverrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (videoDetail == null)
				{
					return;
				}
				String isLogin = videoDetail.getIsLogin();
				if ("1".equals(isLogin))
				{
					userName = SharePreferencesUtils.getUserName(thisContext);
					if ("####".equals(userName))
					{
						Intent loginIntent = new Intent(V2MovieActivity.this, LoginActivity.class);
						startActivity(loginIntent);
					}
					else
					{
						startPlayer();
					}
				}
				else
				{
					startPlayer();
				}
			}
		});



		// Only comments whose memberId equals the current userId open the delete popup. Taps on
		// other users' comments are ignored once the user is logged in.
		commentListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				userId = SharePreferencesUtils.getUid(thisContext);
				//如果没有登录
				if (userId.equals("####"))
				{
					Intent loginIntent = new Intent(thisContext, LoginActivity.class);
					startActivity(loginIntent);
				}
				else
					//已经登录
				{
					//点击的当前的回复或者评论的人的ID
					String memberId = commetList.get(position).getMemBerid();
					if (memberId.equals(userId))
					{
						showPopwindow3(position);
					}
				}
			}
		});

		// Favorites need both a login and a loaded hasFavor. Before the detail arrives, the click
		// is ignored, because AddFavorTask chooses Collection or UnCollection from hasFavor.
		collectRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				userName = SharePreferencesUtils.getUserName(thisContext);
				if (userName.equals("####"))
				{
					Intent logIntent = new Intent(thisContext, LoginActivity.class);
					startActivity(logIntent);
				}
				else if (hasFavor != null)
				{
					addFavorthread(courseId);
				}
			}
		});

		// Sharing asks the server for fresh share content on every click and needs no login. The
		// share board opens only after GetShareTask gets an OK reply.
		shareRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				startSharethread(courseId);
			}
		});
		
		// Pauses when playing. Otherwise it resumes under the same login rule as the cover. The
		// login-required path calls mVideoView.start directly, while the other path goes through
		// startPlayer, which also handles the audio cover and the timer.
		pauseButtonrl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if(mVideoView.isPlaying()){
					mVideoView.pause();
				}else{
					if (videoDetail == null)
					{
						return;
					}
					String isLogin = videoDetail.getIsLogin();
					if ("1".equals(isLogin))
					{
						userName = SharePreferencesUtils.getUserName(thisContext);
						if ("####".equals(userName))
						{
							Intent loginIntent = new Intent(V2MovieActivity.this, LoginActivity.class);
							startActivity(loginIntent);
						}
						else
						{
							mVideoView.start();
						}
					}
					else
					{
						startPlayer();
					}
				}
			}
		});
	}
	
	/**
	 * Rebuilds the player for the new orientation. Portrait leaves full screen, restores the saved
	 * height mLayouWidth, uses video layout 1 and shows the comment bar. Landscape enters full
	 * screen, fills the parent, uses mLayout and hides the comment bar. Both branches install a
	 * new MediaController with the pause listener.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.e("onConfigurationChanged","=========onConfig");
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) // 竖屏
		{

			//修改主容器LinearLayout的大小
			MoveUtils.full(false, this);
			mRl_PlayView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLayouWidth));
			if (mVideoView != null)
			{
				mVideoView.setVideoLayout(1, 0);
				
			}
			mMediaController = new MediaController(this, mVideoView);
			mMediaController.setOnPauseListener(mPauseListener);
			mVideoView.setMediaController(mMediaController);
			publicCommentfl.setVisibility(View.VISIBLE);
		}
		else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE)// 横屏
		{
			MoveUtils.full(true, this);
			// The container still has its portrait size at this point. Storing its height lets the
			// portrait branch restore it: for example, a 600 px tall player area comes back as 600
			// px after a round trip.
			int width = mRl_PlayView.getHeight();
			mLayouWidth = width;
			mRl_PlayView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			if (mVideoView != null)
			{
				mVideoView.setVideoLayout(mLayout, 0);
			}
			mMediaController = new MediaController(this, mVideoView);
			mMediaController.setOnPauseListener(mPauseListener);
			mVideoView.setMediaController(mMediaController);
			publicCommentfl.setVisibility(View.INVISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}
	
	/**
	 * Same pattern as every start method here: an unfinished earlier task is cancelled first. A
	 * cancelled AsyncTask does not run onPostExecute, so only the newest reply updates the page.
	 */
	private void startCourseDetailthread(String courseId1)
	{
		if (mNetTask != null && mNetTask.getStatus() != Status.FINISHED)
		{
			mNetTask.cancel(true);
		}
		mNetTask = new getCourseDetailTask();
		mNetTask.execute(courseId1);
	}

	private void startPlayAsyncTask(String mPath2)
	{
		if (mTask != null && mTask.getStatus() != Status.FINISHED)
		{
			mTask.cancel(true);
		}
		mTask = new PlayAsyncTask();
		mTask.execute(mPath2);
	}

	/**
	 * Returns the default display's current width in pixels, which depends on orientation.
	 * PlayAsyncTask uses it to size the portrait player.
	 */
	public static int getScreenwidth(Context context) {
		// 屏幕相关属性
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	
	/**
	 * For audio, stops the once-per-second time updates and shows the cover image and audio icon
	 * again before pausing. videoDetail must already be loaded, because its resource type is read
	 * first.
	 */
	private void stopPlayer() {
		if ("Audio".equals(videoDetail.getResType())) {
			handler.removeCallbacks(updateThread);
			mVideoCoverIcon.setBackgroundResource(R.drawable.videomusic);
			if (!videoDetail.getVideoCover().isEmpty() && videoDetail.getVideoCover().length() != 0)
			{
				Picasso.with(thisContext).load(videoDetail.getVideoCover())
						.into(videoCover);
			}
		}
		mVideoView.pause();
	}

	/**
	 * Hides the cover for video. Audio keeps the cover visible and posts updateThread, which
	 * refreshes the elapsed/total time every second while playing. videoDetail must be non-null.
	 */
	private void startPlayer() {
		if (mVideoView != null)
		{
			videoCoverrl.setVisibility(View.GONE);
		}
		if ("Audio".equals(videoDetail.getResType())) {
			videoCoverrl.setVisibility(View.VISIBLE);
			handler.post(updateThread);
			mVideoCoverIcon.setBackgroundResource(R.drawable.videomusic);
			if (!videoDetail.getVideoCover().isEmpty() && videoDetail.getVideoCover().length() != 0)
			{
				Picasso.with(thisContext).load(videoDetail.getVideoCover())
						.into(videoCover);
			}
		}
		mVideoView.start();
	}

	private boolean isPlaying() {
		return mVideoView != null && mVideoView.isPlaying();
	}

	/**
	 * During buffering, a playing player is paused and needResume is set, so buffering end
	 * restarts only what buffering stopped. The spinner follows the same start and end events.
	 * Returning true marks every info event as handled.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		switch (what)
		{
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				if (isPlaying())
				{
					stopPlayer();
					needResume = true;
				}
				mLoadingView.setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				if (needResume)
				{
					startPlayer();
					needResume = false;
				}
				mLoadingView.setVisibility(View.GONE);
				break;
		}
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer arg0)
	{
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer)
	{
		// Sets normal playback speed on each prepare, because playback speed is a Vitamio player
		// setting.
		mediaPlayer.setPlaybackSpeed(1.0f);
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2)
	{
		// Replaces the spinner with the no-play message. onBufferingUpdate hides that message
		// again as soon as buffering progress arrives.
		mLoadingView.setVisibility(View.GONE);
		mTv_NoPlay.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1)
	{
		mTv_NoPlay.setVisibility(View.GONE);
		// Any buffering progress clears the error text. The spinner is shown whenever the player
		// is not playing, including while it is paused.
		mLoadingView.setVisibility(isPlaying() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onSeekComplete(MediaPlayer arg0)
	{
	}

	@Override
	public void onClick(View v)
	{
	}

	/**
	 * Control hooks attached to the MediaController in PlayAsyncTask. Both download and collect
	 * are no-ops.
	 */
	private PlayControl mPlayControll = new PlayControl()
	{

		@Override
		public void downLoad()
		{
		}

		@Override
		public void collect()
		{
		}
	};

	/**
	 * Attached to every MediaController created on this screen. It only logs pause and play
	 * events.
	 */
	private onPauseListener mPauseListener = new onPauseListener(){

		@Override
		public void onPause()
		{
			Log.d("pause", "pause");
		}

		@Override
		public void onPlay()
		{
			Log.e("onPlay","play");
		}
		
	};

	/**
	 * Receives share results from the Umeng share SDK. Errors show a toast naming the platform and
	 * log the throwable's message, success only logs, and cancel does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform)
		{
			Log.d("plat", "platform" + platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t)
		{
			Toast.makeText(V2MovieActivity.this, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
			if (t != null)
			{
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform)
		{
		}
	};

	/**
	 * 将过长的日志分段输出
	 */
	public static void showLogCompletion(String log, int showCount)
	{
		// This can set Max showCount
		if (log.length() > showCount)
		{
			// Prints long logs in chunks of showCount characters. With length 9500 and showCount
			// 4000 it prints 0–4000, then recurses on the 5500-character tail, which prints 4000
			// and then the last 1500. With length exactly 8000, the remainder of 4000 is not
			// greater than showCount and is printed directly.
			String show = log.substring(0, showCount);
			Log.i("TAG", "" + show);
			if ((log.length() - showCount) > showCount)
			{
				String partLog = log.substring(showCount, log.length());
				showLogCompletion(partLog, showCount);
			}
			else
			{
				String surplusLog = log.substring(showCount, log.length());
				Log.i("TAG", "" + surplusLog);
			}
		}
		else
		{
			Log.i("TAG", "" + log);
		}
	}

	/**
	 *
	 *startThreadcomment(获取评论显示在一级页面)
	 */
	private void startThreadcomment(String courseId2)
	{
		// Cancels an unfinished comment load before starting a new one, so quick tab switches or a
		// fresh post show only the latest list.
		if (mGetNetCommenTask != null && mGetNetCommenTask.getStatus() != Status.FINISHED)
		{
			mGetNetCommenTask.cancel(true);
		}
		mGetNetCommenTask = new GetNetCommenTask();
		mGetNetCommenTask.execute(courseId2);
	}

	/**
	 *
	 *showPopwindow(初始化发表评论的popupwindow)
	 */
	private void showPopwindow()
	{
		// Shows the comment editor as a full-screen popup anchored to the first child of the
		// content view, and forces the soft keyboard open. One listener serves both buttons. Send
		// posts only non-empty text after StringUtil.isNull rejects blanks, and every click,
		// including a rejected send, dismisses the popup.
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		View popView = View.inflate(this, R.layout.sendmessagepopup, null);
		TextView sendMessage = (TextView) popView.findViewById(R.id.sendMessage);
		TextView cancleSend = (TextView) popView.findViewById(R.id.cancleSend);
		final EditText inputEt = (EditText) popView.findViewById(R.id.inputMessage);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		//显示键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.sendMessage:
						String inputMessage = inputEt.getText().toString();
						if (StringUtil.isNull(inputMessage))
						{
							ToastUtil.showToast(V2MovieActivity.this,getResources().getString(R.string.msg_content_not_empty));
						}
						else
						{
							// "Course" becomes the ResType of the comment, matching the refType
							// used when opening the full comment list.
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
		popWindow.showAtLocation(parent,
				Gravity.CENTER | Gravity.BOTTOM, 0, 0);
	}

	/**
	 *
	 *addComentthread(用户添加评论的接口)
	 */
	private void addComentthread(String userId1, String courseId1, String string,
			String inputMessage)
	{
		if (addCommenttask != null && addCommenttask.getStatus() != Status.FINISHED)
		{
			addCommenttask.cancel(true);
		}
		addCommenttask = new AddCommentTask();
		addCommenttask.execute(userId1, courseId1, string, inputMessage);
	}

	/**
	 *
	 *showPopwindow3(删除评论的popupwindow)
	 */
	private void showPopwindow3(final int postion)
	{
		// Reuses the attend menu layout as a delete dialog. The first button is hidden and the
		// second is relabelled. The position is saved in currpostion and resolved to a comment id
		// only when delete is clicked.
		currpostion = postion;
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		View popView = View.inflate(this, R.layout.attendpop_menu, null);
		Button hide = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
		hide.setVisibility(View.GONE);
		Button deleteButton = (Button) popView.findViewById(R.id.btn_camera_pop_album);
		deleteButton.setText("删除");
		Button cancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					//点击删除的Button之后响应
					case R.id.btn_camera_pop_album:
						// The id is read at click time. After the server confirms, DelCommentTask
						// removes the row by matching this id, not by position.
						String commentId = commetList.get(currpostion).getId();
						DelCommentTaskThread(commentId);
						break;
				}
				popWindow.dismiss();
			}
		};
		hide.setOnClickListener(listener);
		deleteButton.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(parent,
				Gravity.CENTER | Gravity.BOTTOM, 0, 0);
	}

	/**
	 *
	 *DelCommentTaskThread(删除评论的线程)
	 */
	private void DelCommentTaskThread(String commentId)
	{
		if (delcommentTask != null && delcommentTask.getStatus() != Status.FINISHED)
		{
			delcommentTask.cancel(true);
		}
		delcommentTask = new DelCommentTask();
		delcommentTask.execute(commentId);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to UMShareAPI so the share SDK receives replies from the
		// platform screens it opened.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 *
	 *startSharethread(分享的线程)
	 */
	private void startSharethread(String courseId2)
	{
		if (shareTask != null && shareTask.getStatus() != Status.FINISHED)
		{
			shareTask.cancel(true);
		}
		shareTask = new GetShareTask();
		shareTask.execute(courseId2);
	}

	/**
	 *
	 *addFavorthread(收藏的线程)
	 */
	private void addFavorthread(String courseId1)
	{
		if (addFavor != null && addFavor.getStatus() != Status.FINISHED)
		{
			addFavor.cancel(true);
		}
		addFavor = new AddFavorTask();
		addFavor.execute(courseId1);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads the course detail only when the stored user name has changed since the last
		// check, for example after returning from LoginActivity. The comparison also handles null.
		// On the first resume after onCreate the names match, so the detail is not requested
		// twice.
		String lastUserName = userName;
		userId = SharePreferencesUtils.getUid(getApplicationContext());
		userName = SharePreferencesUtils.getUserName(thisContext);
		if (lastUserName == null ? userName != null : !lastUserName.equals(userName))
		{
			startCourseDetailthread(courseId);
		}

	}

	/**
	 *
	 *ThumbsUpThread(点赞的线程)
	 */
	private void ThumbsUpThread(String courseId, String userId)
	{
		// Cancels an unfinished like request before sending the new one. The like click blocks
		// repeats anyway while HasLikes is not "0".
		if (thumbsUptask != null && thumbsUptask.getStatus() != Status.FINISHED)
		{
			thumbsUptask.cancel(true);
		}
		thumbsUptask = new ThumbsUpTask();
		thumbsUptask.execute(courseId, userId);
	}

	/**
	 *
	 *InitThumbsUpThread(初始化当前版本是否被赞过)
	 */
	private void InitThumbsUpThread(String courseId2)
	{
		// Loads the like count and like flag for this course. It is started once from initData.
		if (initThumbTask != null && initThumbTask.getStatus() != Status.FINISHED)
		{
			initThumbTask.cancel(true);
		}
		initThumbTask = new IntitThumbsUpTask();
		initThumbTask.execute(courseId2);
	}

	/**
	 * Created during field initialization on the main thread, so updateThread runs on the UI
	 * thread and can touch mMusicTime.
	 */
	private Handler handler = new Handler();
	/**
	 * Rescheduled every 1000 ms only while the player is playing, so it stops on its own after a
	 * pause. startPlayer posts it again for audio. The text has the form current/duration,
	 * formatted by Vitamio's StringUtils.generateTime.
	 */
	private Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			if (mVideoView.isPlaying()) {
				mMusicTime.setText(StringUtils.generateTime(mVideoView
						.getCurrentPosition()) + "/" +StringUtils.generateTime(mVideoView
						.getDuration()));
				handler.postDelayed(updateThread, 1000);
			}
		}
	};
	
	
	/**
	 *
	 *IntitThumbsUpTask(初始化是否点赞)
	 */
	private class IntitThumbsUpTask extends AsyncTask<String, Void, String>
	{
		/**
		 * Sends LikesInfoInit for this course. The JSONException catch covers only building the
		 * parameters. A failed request leaves result null or empty, and onPostExecute turns that
		 * into a network toast.
		 */
		@Override
		protected String doInBackground(String... params)
		{
			String resId = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try
			{
				param.put("ResID", resId);
				param.put("ResType", "Course");
				map.put("Command", "LikesInfoInit");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.course-portal.example//mobile", map);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result))
			{
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Logs the raw reply in 4000-character pieces so a long body is not cut off by the
				// log line limit.
				showLogCompletion(result, 4000);
				String status;
				try
				{
					JSONObject myObject = new JSONObject(result);
					// The status defaults to "FAIL", so a reply without _FENVOZA_STATUS, or with a
					// null one, counts as failure. Every task on this screen uses the same rule.
					status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS"))
					{
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status))
					{
						JSONObject mObject = myObject.getJSONObject("Data");
						// The server's count and flag replace the local values. Any HasLikes other
						// than "0" shows the liked icon and makes later clicks show the "already
						// liked" toast.
						thUpcount = mObject.getString("LikesCount");
						HasLikes = mObject.getString("HasLikes");
						thumbs_tv.setText(thUpcount);
						if (!HasLikes.equals("0"))
						{
							thumbs_iv.setImageResource(R.drawable.thumbs_up);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	
	/**
	 *
	 *ThumbsUpTask(点赞的Task)
	 */
	private class ThumbsUpTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params)
		{
			// Sends LikesInfoSave with the course id, the fixed ResType "Course" and the member id
			// passed by ThumbsUpThread.
			String	resId = params[0];
			String	userID = params[1];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try
			{
				param.put("ResID", resId);
				param.put("ResType", "Course");
				param.put("MemberID", userID);
				map.put("Command", "LikesInfoSave");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.course-portal.example//mobile", map);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result))
			{
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}
			else
			{
				showLogCompletion(result, 4000);
				String status;
				try
				{
					JSONObject myObject = new JSONObject(result);
					status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS"))
					{
						status = myObject.getString("_FENVOZA_STATUS");
					}
					// A non-OK status or a body that cannot be parsed undoes the optimistic like.
					// An empty reply only shows the network toast and leaves the liked state on
					// screen.
					if (!"OK".equals(status))
					{
						revertThumbsUp();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					revertThumbsUp();
				}
			}
		}
	}
	
	/**
	 *
	 *AddFavorTask(收藏或取消收藏的Task)
	 */
	private class AddFavorTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{

			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try
			{
				param.put("Type", "IncreCourse");
				param.put("SourceId", id);
				param.put("UserName", userName);
				// hasFavor is read here on the background thread, at send time. "0" requests
				// Collection and any other value requests UnCollection, with UserName identifying
				// the member.
				if (hasFavor.equals("0"))
				{
					param.put("OrCancel", "Collection");
					Log.i("wang", "我是收藏");
				}
				else
				{
					param.put("OrCancel", "UnCollection");
					Log.i("wang", "我不是收藏");
				}
				map.put("Command", "AddFavorite");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.course-portal.example//mobile", map);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Hides the loading panel whether the request succeeded or failed.
			mDialog.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result))
			{
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}
			else
			{
				String status;
				try
				{
					JSONObject myObject = new JSONObject(result);
					status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS"))
					{
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status))
					{
						// Flips the local state only after the server confirms. With CollectNumber
						// 7 and hasFavor "0", the icon becomes collectYes, the count shows 8 and
						// hasFavor becomes "1". The reverse case gives 6 and "0".
						if (hasFavor.equals("0"))
						{
							collect.setBackground(collectYes);
							CollectNumber++;
							collectNumbertv.setText(CollectNumber + "");
							hasFavor = "1";
							Toast.makeText(thisContext, "收藏成功", Toast.LENGTH_SHORT).show();
						}
						else if (hasFavor.equals("1"))
						{
							collect.setBackground(collectNo);
							CollectNumber--;
							collectNumbertv.setText(CollectNumber + "");
							hasFavor = "0";
							Toast.makeText(thisContext, "取消收藏", Toast.LENGTH_SHORT).show();
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 *
	 *GetShareTask(获取分享内容的Task)
	 */
	private class GetShareTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try
			{
				// Requests share content with the fixed Type "KC" and the course id as PesID,
				// using the Partook command.
				param.put("Type", "KC");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.course-portal.example//mobile", map);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			mDialog.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result))
			{
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}
			else
			{
				String status;
				try
				{
					JSONObject myObject = new JSONObject(result);
					status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS"))
					{
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status))
					{
						// The URL, cover image, subject and info are stored before the board
						// opens, because the board's click callback reads them later.
						final String url = myObject.getString("URL");
						umImage = new UMImage((Activity) thisContext, myObject.getString("Cover"));
						shareText = myObject.getString("Subject");
						shareContenttext = myObject.getString("Info");
						// Opens a share board for six platforms. Each choice builds its own
						// ShareAction: QQ uses Info as text and Subject as title, Sina uses
						// Subject as text with no title, Weixin favorite uses Subject for both,
						// and all other platforms use Info as text and Subject as title.
						new ShareAction(V2MovieActivity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
								SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
								.setShareboardclickCallback(new ShareBoardlistener() {
									@Override
									public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media)
									{
										if (share_media == SHARE_MEDIA.QQ)
										{
											new ShareAction((Activity) thisContext).setPlatform(share_media)
													.withText(shareContenttext)
													.withTitle(shareText)
													.withTargetUrl(url)
													.withMedia(umImage)
													.share();
										}
										else if (share_media == SHARE_MEDIA.SINA)
										{
											new ShareAction((Activity) thisContext).setPlatform(share_media)
													.withTargetUrl(url)//分享内容URL
													.withMedia(umImage)//分享图片或媒体
													.withText(shareText)////微博分享内容
													.share();
										}
										else if (share_media == SHARE_MEDIA.WEIXIN_FAVORITE)
										{
											new ShareAction((Activity) thisContext).setPlatform(share_media)
													.withTargetUrl(url)//分享内容URL
													.withMedia(umImage)//分享图片或媒体
													.withText(shareText)//分享内容
													.withTitle(shareText)
													.share();
										}
										else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE)
										{
											new ShareAction((Activity) thisContext).setPlatform(share_media)
													.withTargetUrl(url)//分享内容URL
													.withMedia(umImage)//分享图片或媒体
													.withText(shareContenttext)//分享内容
													.withTitle(shareText)
													.share();
										}
										else
										{
											new ShareAction((Activity) thisContext).setPlatform(share_media)
													.withTargetUrl(url)//分享内容URL
													.withMedia(umImage)//分享图片或媒体
													.withText(shareContenttext)//分享内容
													.withTitle(shareText)
													.share();
										}
									}
								}).setCallback(umShareListener).open();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 *
	 *DelCommentTask(删除评论的任务)
	 */
	private class DelCommentTask extends AsyncTask<String, Void, String>
	{
		private String delId;

		@Override
		protected String doInBackground(String... params)
		{
			String commentId = params[0];
			// Keeps the id in the task, so onPostExecute removes the row that was actually deleted
			// even if currpostion changes in the meantime.
			delId = commentId;
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try
			{
				param.put("CommentID", commentId);
				map.put("Command", "DelComment");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.course-portal.example//mobile", map);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result))
			{
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}
			else
			{
				JSONObject obj;
				try
				{
					obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS"))
					{
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status))
					{
						//弹出删除成功
						Toast.makeText(thisContext, "评论删除成功", Toast.LENGTH_SHORT).show();
						//删除当前删除的评论
						for (int i = 0; i < commetList.size(); i++)
						{
							if (commetList.get(i).getId().equals(delId))
							{
								commetList.remove(i);
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 *
	 * AddCommentTask(添加评论的任务)
	 */
	private class AddCommentTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String userId = params[0];
			String resID = params[1];
			String resType = params[2];
			String inputMessage = params[3];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try
			{
				param.put("MemberID", userId);
				param.put("ResID", resID);
				param.put("ResType", resType);
				param.put("Message", inputMessage);
				map.put("Command", "AddCommentReply");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.course-portal.example//mobile", map);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result))
			{
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}
			else
			{
				JSONObject obj;
				try
				{
					obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS"))
					{
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status))
					{
						//说明回复成功了，更新页面评论的个数
						commentInt++;
						comNumbertv.setText(commentInt + "");
						//刷新列表
						//初始化激活的状态
						subjectIntroduceTV.setVisibility(View.GONE);
						subjectintroIV.setVisibility(View.GONE);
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
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private class GetNetCommenTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try
			{
				// Requests only the first page of four comments. The full list is shown by
				// CheckAllCommentActiviy.
				param.put("RefID", id);
				param.put("PageIndex", "0");
				param.put("PageSize", "4");
				param.put("Type", "Course");
				param.put("Commentid", "");
				map.put("Command", "CommentList");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.course-portal.example//mobile", map);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result))
			{
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}
			else
			{
				JSONObject obj;
				try
				{
					obj = new JSONObject(result);
					Log.i("wang", "我获取的评论列表"+obj.toString());
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS"))
					{
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status))
					{
						// Each successful reply builds a new list and a new adapter. The delete
						// popup and DelCommentTask therefore always work on the latest list.
						commetList = new ArrayList<QueDaComListItem>();
						JSONArray myJsonArray = obj.getJSONArray("Data");
						if (myJsonArray.length() > 0)
						{
							checkMorerl.setVisibility(View.VISIBLE);
							courseDivider.setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < myJsonArray.length(); i++)
						{
							JSONObject myObject = myJsonArray.getJSONObject(i);
							QueDaComListItem myItem = new QueDaComListItem();
							myItem.setMessage(myObject.getString("message"));
							myItem.setId(myObject.getString("id"));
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
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	class PlayAsyncTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// Runs off the main thread but only stores the path. All player setup happens in
			// onPostExecute on the UI thread.
			mPath = params[0];
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			mVideoView.setVideoURI(Uri.parse(mPath));
			mMediaController = new MediaController(V2MovieActivity.this,
					mVideoView);
		    mMediaController.setmPlayControl(mPlayControll);
			mMediaController.setOnPauseListener(mPauseListener);
			mVideoView.setMediaController(mMediaController);

			int mCurrentOrientation = getResources()
					.getConfiguration().orientation;
			if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) // 竖屏
			{
				// 修改主容器LinearLayout的大小
				MoveUtils.full(false, V2MovieActivity.this);
				int screenWeight = getScreenwidth(V2MovieActivity.this);
				// The portrait height is nine-fifths smaller than the width: a 1080 px wide screen
				// gives a 600 px tall player.
				int newHei = screenWeight * 5 / 9; // 宽高比9:5
				mRl_PlayView
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, newHei));

				if (mVideoView != null) {
					mVideoView.setVideoLayout(2, 0);

				}
			} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE)// 横屏
			{
				MoveUtils.full(true, V2MovieActivity.this);
				mRl_PlayView
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
				if (mVideoView != null) {
					mVideoView.setVideoLayout(mLayout, 0);
				}
			}
			mVideoView.requestFocus();
			// Paused right after the URI is set, so nothing plays until the user taps the cover,
			// the icon or the pause button.
			mVideoView.pause();
		}
	}

	/**
	 *
	 *getCourseDetailTask(获取课程详情的接口)
	 */
	private class getCourseDetailTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String courseID = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try
			{

				// Logged-out users send an empty MemberID. This also overwrites the shared userId
				// field with "", which the like click then treats as not logged in.
				if (userId.equals("####"))
				{
					userId = "";
				}
				param.put("MemberID", userId);
				param.put("CourseID", courseID);
				param.put("ResType", "IncreCourse");
				if (StringUtil.isNotNull(bookID))
				{
					param.put("BookID", bookID);
				}
				map.put("Command", "CourseDetail");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.course-portal.example//mobile", map);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Hides the loading panel before the reply is checked, so it disappears on failure
			// too.
			mDialog.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result))
			{
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}
			else
			{

				JSONObject obj;
				try
				{
					obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS"))
					{
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status))
					{
						userName = SharePreferencesUtils.getUserName(thisContext);
						//判断是否需要登录
						if ("####".equals(userName) && !obj.isNull("LOGIN") && "1".equals(obj.getString("LOGIN")))
						{
							Intent intentLogin = new Intent(V2MovieActivity.this, LoginActivity.class);
							intentLogin.putExtra("isInrement", "true");
							startActivity(intentLogin);
						}
						else
						{
							{
								// Each getString throws JSONException when its key is missing. The
								// outer catch then prints it and skips every later step, including
								// the counters, the HTML and player setup.
								videoDetail = new VideoDetail();
								courseName = obj.getString("SUBJECT");
								//这里添加课程名称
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
								hasFavor = obj.getString("HASFAV");
								if (hasFavor.equals("1"))
								{
									collect.setBackground(collectYes);
								}
								else
								{
									collect.setBackground(collectNo);
								}
								// Seeds the comment and favorite counters that AddCommentTask and
								// AddFavorTask later adjust by one.
								commentInt = Integer.parseInt(obj.getString("COMCOUNT"));
								comNumbertv.setText(commentInt + "");
								collectNumbertv.setText(obj.getString("FAVCOUNT"));
								CollectNumber = Integer.valueOf(obj.getString("FAVCOUNT"));
								subject.setText(videoDetail.getSubject());
								znArticle.setText("最近报名" + videoDetail.getZnArticle() + "人");
								tagName.setText("#" + videoDetail.getTagName());
								expertName.setText(videoDetail.getExpertrealName());
								if (videoDetail.getInfo().length() == 0)
								{
									introduceLL.setVisibility(View.GONE);
								}
								else
								{
									expertIntroduce.setText(videoDetail.getInfo());
								}
								videoUrl = videoDetail.getVideoUrl();
								try {
									// Fills the raw reader HTML template: {{title}} is replaced
									// with an empty string and {{article}} with the course
									// MESSAGE. The result is loaded with a null base URL.
									InputStream in = getResources().openRawResource(R.raw.reader);
									String page;
									try {
										page = IOUtils.toString(in,"UTF-8");
									} finally {
										in.close();
									}
									String name = "";
									String context = videoDetail.getMESSAGE();
									page = page.replace("{{title}}", name);
									page = page.replace("{{article}}", context);
									subjectIntroduceTV.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
								} catch (IOException e) {
									e.printStackTrace();
								}

								if (!videoDetail.getExperThead().isEmpty() && videoDetail.getExperThead().length() != 0)
								{
									Picasso.with(thisContext).load(videoDetail.getExperThead()).error(R.drawable.errorphoto)
									.transform(new CircleTransform())
									.into(expertHead);
								}
								if (!videoDetail.getCover().isEmpty() && videoDetail.getCover().length() != 0)
								{
									Picasso.with(thisContext).load(videoDetail.getCover())
											.into(subjectintroIV);
									umImage = new UMImage(V2MovieActivity.this, videoDetail.getCover());
								}
								if (!videoDetail.getVideoCover().isEmpty() && videoDetail.getVideoCover().length() != 0)
								{
									Picasso.with(thisContext).load(videoDetail.getVideoCover())
											.into(videoCover);
								}
								// Audio shows its duration text and the audio icon on the cover.
								// Video hides the time and uses the play icon.
								if("Audio".equals(videoDetail.getResType())){
									mMusicTime.setVisibility(View.VISIBLE);
									mMusicTime.setText(videoDetail.getVideoTime());
									mVideoCoverIcon.setBackgroundResource(R.drawable.videomusic);
								}else{
									mMusicTime.setVisibility(View.GONE);
									mVideoCoverIcon.setBackgroundResource(R.drawable.videoplay);
								}
								shareContenttext = videoDetail.getIntroduction();
								// The player is set up only when a video URL is present. Without
								// one, the URI is never set, though the cover still responds to
								// taps.
								if (videoDetail.getVideoUrl().length() > 0)
								{
									startPlayAsyncTask(videoDetail.getVideoUrl());
								}
								// Saved for the expert avatar click, which passes these values to
								// ExpertForOtherActivity.
								avatar_userId = obj.getString("EXPERTID");
								avatar_userName = obj.getString("EXPERTNAME");
							}
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
}
