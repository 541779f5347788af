/*
 * Shows a live session's recorded video, with its HTML introduction, in a Vitamio VideoView.
 * onCreate binds the views, reads the "liveid" extra and starts getLiveDetailTask. That task posts
 * a LiveRecordList request; on an "OK" status it hands the recording URL to PlayAsyncTask, loads
 * the introduction into a WebView and sets the cover image. PlayAsyncTask sets the video source
 * and controller and sizes the play area for the current orientation, leaving playback paused
 * until a cover or pause control is tapped. The player callbacks, startPlayer/stopPlayer and
 * onConfigurationChanged share the VideoView, the cover views and needResume to move between
 * buffering, playing and full-screen states.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.MoveUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.ListViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.ExpertForOtherActivity;
import com.fenvoza.healthcommunication.LoginActivity;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import org.json.JSONException;
import org.json.JSONObject;

public class V2LiveDetailActivity extends Activity implements OnClickListener, MediaPlayer.OnCompletionListener, OnInfoListener, OnPreparedListener,
OnErrorListener, OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {

	private TextView sendMessageTv;
	private ImageView expertHead;
	private TextView courseDivider, tagName, expertName, expertIntroduce, collectNumbertv, comNumbertv;
	private VideoView mVideoView;

	private TextView subject;
	private TextView znArticle, subjectTv;
	private ImageView playVideo;
	private ListViewForScrollView commentListview;
	private RelativeLayout commentRl;
	private getLiveDetailTask mNetTask;
	private WebView subjectIntroduceTV;
	private String userId, liveid;
	private String userName;
	private LinearLayout mDialog;
	private TextView chatindictLine, subjectchatZonetv;
	private TextView introindictLine;
	private RelativeLayout backRl, checkMorerl;
	private FrameLayout publicCommentfl;
	private Context thisContext;
	private LinearLayout introduceLL;
	private ImageView videoCover;
	private RelativeLayout videoCoverrl;
	private String videoUrl;
	private MediaController mMediaController;
	String cover;
	/**
	 * Pixel height of the play area in portrait. It starts from a dimension resource and is
	 * overwritten with the current height on each switch to landscape, so returning to portrait
	 * restores the last measured height. Being static, it is shared by every instance of this
	 * activity.
	 */
	private static int ORIENTATION_PORTRAIT_WIDTH;
	/**
	 * Set when buffering interrupts active playback, so that the end of buffering restarts the
	 * player. It is cleared at every buffering end, whether or not playback resumed.
	 */
	private boolean needResume;

	private AudioManager mAudioManager;
	private RelativeLayout pauseButtonrl;
	private ImageView subjectintroIV;
	private View mLoadingView;
	private UMImage umImage;
	private TextView mTv_NoPlay;
	private ImageView collect;
	private View mVolumeBrightnessLayout;
	private int commentInt;
	private String shareText, avatar_userName, avatar_userId, shareContenttext;
	private RelativeLayout collectRl;
	private View mFl_Progress;
	private RelativeLayout mRl_PlayView;

	private ImageView mVideoCoverIcon;
	private int whiteColor, seclecColor, notSelectcolor;
	private Drawable collectNo, collectYes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Queries Vitamio before the layout holding its VideoView is inflated; the returned flag
		// is not used.
		Vitamio.isInitialized(getApplicationContext());
		setContentView(R.layout.ac_layout_livedetail);

		// The order matters: initVideoView binds subjectTv, which initData writes to, and initData
		// reads the liveid that startLiveDetailthread sends.
		initVideoView();
		initData();
		startLiveDetailthread(liveid);

		setListener();
	}

	private void initData() {
		// May be null when the launching intent has no "liveid" extra; the value is passed through
		// to the request unchanged.
		liveid = getIntent().getStringExtra("liveid");
		thisContext = this;
		subjectTv.setText("直播简介");
	}

	/**
	 * 初始化video控件
	 */
	private void initVideoView() {
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mLoadingView = findViewById(R.id.video_loading);
		mTv_NoPlay = (TextView) findViewById(R.id.tv_noPlay);
		mRl_PlayView = (RelativeLayout) findViewById(R.id.rl_playView);

		mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		mFl_Progress = (FrameLayout) findViewById(R.id.fl_set_progress);
		// 获得AudioManager
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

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
		courseDivider.setVisibility(View.INVISIBLE);
		checkMorerl = (RelativeLayout) findViewById(R.id.checkMore);
		checkMorerl.setVisibility(View.INVISIBLE);

		// 设置选项颜色
		seclecColor = getResources().getColor(R.color.selectbutton_color);
		// The white colour comes from the uikit library's R class, not the app's own resources.
		whiteColor = getResources().getColor(com.netease.nim.uikit.R.color.white);
		notSelectcolor = getResources().getColor(R.color.notselect_color);

		introindictLine = (TextView) findViewById(R.id.introindictLine);
		introindictLine.setBackgroundColor(seclecColor);
		chatindictLine = (TextView) findViewById(R.id.chatindictLine);
		publicCommentfl = (FrameLayout) findViewById(R.id.publicComment);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		introduceLL = (LinearLayout) findViewById(R.id.introduceLL);
		mDialog = (LinearLayout) findViewById(R.id.dialog);
		// The user id and name read here are read again in onResume, so a login made on another
		// screen is picked up on return.
		userId = SharePreferencesUtils.getUid(getApplicationContext());
		userName = SharePreferencesUtils.getUserName(thisContext);
		videoCover = (ImageView) findViewById(R.id.videoCover);
		videoCoverrl = (RelativeLayout) findViewById(R.id.videoCoverrl);
		mVideoCoverIcon = (ImageView) findViewById(R.id.video_cover_icon);
		pauseButtonrl = (RelativeLayout) findViewById(R.id.pauseButton);

		ORIENTATION_PORTRAIT_WIDTH = getResources().getDimensionPixelSize(R.dimen.x444);

		// Single-column layout and zoom let the server-provided HTML introduction fit the narrow
		// portrait screen.
		WebSettings mWebSettings = subjectIntroduceTV.getSettings();
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		subjectIntroduceTV.setVerticalScrollBarEnabled(true);
		subjectIntroduceTV.setHorizontalScrollBarEnabled(true);
		mWebSettings.setSupportZoom(true);

	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		expertHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = SharePreferencesUtils.getUserName(thisContext);
				// A stored name equal to this marker sends the user to the login screen instead of
				// the expert page.
				if (userName.equals("####")) {
					Intent loginIntent = new Intent(thisContext, LoginActivity.class);
					startActivity(loginIntent);
				} else {
					Intent intent = new Intent(thisContext, ExpertForOtherActivity.class);
					// avatar_userName and avatar_userId are passed as they are; they are only read
					// here.
					intent.putExtra("name", avatar_userName);// 这里传过去的就是用户名
					intent.putExtra("id", avatar_userId);
					intent.putExtra("expertType", "ZJ");
					thisContext.startActivity(intent);
				}
			}
		});

		backRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In portrait the back control closes the screen; in landscape it only forces
				// portrait, which exits full screen and leaves the activity open.
				int mCurrentOrientation = getResources().getConfiguration().orientation;
				if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT)
					finish();
				else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
		});

		subjectTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selects the introduction tab: the WebView is shown and the comment list hidden.
				// This tab is made unclickable and the chat tab clickable, so repeated taps on the
				// selected tab do nothing.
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
			}
		});

		mVideoCoverIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles playback. The icon is hidden in both branches, and the cover reload in
				// startPlayer/stopPlayer uses the cover URL set by getLiveDetailTask.
				if (mVideoView.isPlaying()) {
					mVideoCoverIcon.setVisibility(View.GONE);
					stopPlayer();
				} else {
					mVideoCoverIcon.setVisibility(View.GONE);
					startPlayer();
				}
			}
		});

		videoCoverrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startPlayer();
			}
		});

		pauseButtonrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pauses the view directly rather than calling stopPlayer, so neither the cover
				// nor the progress runnable is touched here.
				if (mVideoView.isPlaying())
					mVideoView.pause();
				else
					startPlayer();

			}
		});

	}

	/**
	 * 转屏播放控制
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the orientation from the resources, which already reflect newConfig by the time
		// this callback runs.
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// Leaves full screen and restores the saved portrait height. A new MediaController is
			// built for the new layout, and the comment bar is shown again.
			MoveUtils.full(false, this);
			mRl_PlayView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ORIENTATION_PORTRAIT_WIDTH));
			if (mVideoView != null) {
				mVideoView.setVideoLayout(1,
						0);
			}
			// 改变控制条
			mMediaController = new MediaController(this, mVideoView);
			mMediaController.setOnPauseListener(mPauseListener);
			mVideoView.setMediaController(mMediaController);
			publicCommentfl.setVisibility(View.VISIBLE);
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			MoveUtils.full(true, this);
			// Saves the portrait height before the play area is stretched to fill the screen, so
			// the portrait branch can restore it later.
			ORIENTATION_PORTRAIT_WIDTH = mRl_PlayView.getHeight();
			mRl_PlayView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (mVideoView != null) {
				// Landscape uses mLayout (2) as its video layout mode, while portrait in this
				// method uses mode 1.
				mVideoView.setVideoLayout(mLayout,
						0);
			}
			// 改变控制条
			mMediaController = new MediaController(this, mVideoView);
			mMediaController.setOnPauseListener(mPauseListener);
			mVideoView.setMediaController(mMediaController);
			publicCommentfl.setVisibility(View.INVISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * liveDetailThread
	 */
	private void startLiveDetailthread(String liveId) {

		// Cancels a request that is still pending or running before starting another, so only the
		// newest task's result fills the screen.
		if (mNetTask != null && mNetTask.getStatus() != Status.FINISHED) {
			mNetTask.cancel(true);
		}

		mNetTask = new getLiveDetailTask();
		mNetTask.execute(liveId);
	}

	// 获取屏幕宽度
	public static int getScreenwidth(Context context) {
		// 得到WindowManager
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 得到屏幕的尺寸
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Returns the default display's width in pixels; PlayAsyncTask uses it to size the
		// portrait play area.
		return outMetrics.widthPixels;
	}

	//停止视频播放
	private void stopPlayer() {
		// Stops the once-per-second runnable before pausing, and reloads the cover or the default
		// image so the cover area is not left blank.
		handler.removeCallbacks(updateThread);
		mVideoCoverIcon.setBackgroundResource(R.drawable.videoplay);
		if (StringUtil.isNotNull(cover))
			Picasso.with(thisContext).load(cover).into(videoCover);
		else
			videoCover.setBackgroundResource(R.drawable.abouttext);
		mVideoView.pause();

	}

	//开始视频播放
	private void startPlayer() {
		// Hides the cover overlay so the video surface shows, starts the runnable, refreshes the
		// cover image, then starts playback.
		if (mVideoView != null)
			videoCoverrl.setVisibility(View.GONE);
		handler.post(updateThread);
		mVideoCoverIcon.setBackgroundResource(R.drawable.videoplay);

		if (StringUtil.isNotNull(cover))
			Picasso.with(thisContext).load(cover).into(videoCover);
		else
			videoCover.setBackgroundResource(R.drawable.abouttext);

		mVideoView.start();
	}

	//是否正在播放
	private boolean isPlaying() {
		return mVideoView != null && mVideoView.isPlaying();
	}

	/**
	 * Runs on the main thread, so updateThread and the views it might touch stay on the UI thread.
	 */
	Handler handler = new Handler();

	Runnable updateThread = new Runnable() {
		public void run() {
			// Reposts itself every 1000 ms only while the video plays; the first check that finds
			// playback stopped ends the loop.
			if (mVideoView.isPlaying()) {
				handler.postDelayed(updateThread, 1000);
			}
		}
	};

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
			// When buffering starts during playback, the player is paused through stopPlayer and
			// needResume is set. The loading view shows in either case.
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				if (isPlaying()) {
					stopPlayer();
					needResume = true;
				}
				mLoadingView.setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				// Playback restarts only if buffering interrupted it; a buffering end that follows
				// a user pause leaves the video paused.
				if (needResume)
					startPlayer();
				needResume = false;
				mLoadingView.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		// Returns true for every info code, including the codes ignored by the default branch.
		return true;
	}

	//播放完成
	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	//准备播放
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Resets the playback speed to normal each time a source is prepared.
		mediaPlayer.setPlaybackSpeed(1.0f);
	}

	//播放失败
	public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
		// Replaces the loading indicator with the cannot-play message.
		mLoadingView.setVisibility(View.GONE);
		mTv_NoPlay.setVisibility(View.VISIBLE);
		return false;
	}

	//缓冲更新
	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
		// Any buffering progress clears the cannot-play message. The loading view is shown while
		// not playing and is hidden only at buffering end or on error.
		mTv_NoPlay.setVisibility(View.GONE);
		if (!isPlaying())
			mLoadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 分享返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the Umeng share API so that share flows started from this screen
		// get their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the login values so that a login made after this screen was created is used by
		// the next request and click.
		userId = SharePreferencesUtils.getUid(getApplicationContext());
		userName = SharePreferencesUtils.getUserName(thisContext);
	}

	// 直播详情
	private class getLiveDetailTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String liveID = params[0];
			String result = null;
			// Builds the form sent to the service: Command=LiveRecordList and JSON={"LiveID": id}.
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// Clears the field when it holds the marker value; userId itself is not added to
				// this request's parameters.
				if (userId.equals("####")) {
					userId = "";
				}
				param.put("LiveID", liveID);

				map.put("Command", "LiveRecordList");
				map.put("JSON", param.toString());

				// Returns the response body as a string. A null or empty result is reported as a
				// network error in onPostExecute.
				result = NetworkUtil.getContent(thisContext, "https://www.service-host.example//mobile", map);
				Log.e("LiveRecordList", "======LiveRecordList:" + result);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Hides the loading dialog before the result is checked, so it goes away on failure
			// too.
			mDialog.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {

				try {

					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					// A missing or null status field is treated as "FAIL", so only an explicit
					// "OK" fills the screen; other statuses are ignored without a message.
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// getString throws JSONException when recordingUrl, content or cover is
						// absent. The catch below then skips the remaining steps, so, for example,
						// a missing cover leaves the introduction unloaded.
						String liveUrl = obj.getString("recordingUrl");
						String content = obj.getString("content");

						if (StringUtil.isNull(liveUrl))
							Toast.makeText(thisContext, "直播地址有误，请联系管理员。", Toast.LENGTH_SHORT).show();
						else
							playAsync.execute(new String[] { liveUrl });
						cover = obj.getString("cover");

						mVideoCoverIcon.setBackgroundResource(R.drawable.videoplay);
						// Appends a style that caps body width at 95 percent, so wide images in
						// the introduction fit the WebView.
						String css = "<style>body{max-width:95%;height:auto}</style>"; // 让介绍和图片在屏幕中显示
						String info = "<html>" + content + css + "<html>";
						// A null base URL loads the HTML without a base for relative links.
						subjectIntroduceTV.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);

						//设置没有预览图时的默认封面
						if (StringUtil.isNotNull(cover))
							Picasso.with(thisContext).load(cover).into(videoCover);
						else
							videoCover.setBackgroundResource(R.drawable.abouttext);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private PlayAsyncTask playAsync = new PlayAsyncTask();
	/**
	 * Default source path, replaced by the recording URL once PlayAsyncTask runs.
	 */
	private String mPath = "http://gslb.miaopai.com/stream/oxX3t3Vm5XPHKUeTS-zbXA__.mp4";
	/**
	 * Video layout mode applied whenever the screen is landscape.
	 */
	private int mLayout = 2;
	/**
	 * Supplied to the controller built in PlayAsyncTask; its download and collect actions do
	 * nothing.
	 */
	private MediaController.PlayControl mPlayControll = new MediaController.PlayControl() {

		@Override
		public void downLoad() {
		}

		@Override
		public void collect() {

		}
	};
	/**
	 * Shared by every MediaController this activity builds; it only logs pause and play events.
	 */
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

	//视频播放
	class PlayAsyncTask extends AsyncTask<String, Integer, String> {

		// 后台
		@Override
		protected String doInBackground(String... params) {
			// Only records the URL; all player setup happens in onPostExecute on the main thread.
			mPath = params[0];
			return null;
		}

		// 视频设置
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// https地址改为http后再播放
			if (mPath.startsWith("https:")) {
				mPath = mPath.replaceFirst("s", "");
				mVideoView.setVideoURI(Uri.parse(mPath));
			} else
				mVideoView.setVideoURI(Uri.parse(mPath));
			// A new controller is attached for each source, with the play-control and pause
			// callbacks wired before it is set on the view.
			mMediaController = new MediaController(V2LiveDetailActivity.this, mVideoView);
			mMediaController.setmPlayControl(mPlayControll);
			mMediaController.setOnPauseListener(mPauseListener);
			mVideoView.setMediaController(mMediaController);
			// 判断屏幕方向

			int mCurrentOrientation = getResources().getConfiguration().orientation;

			if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				MoveUtils.full(false, V2LiveDetailActivity.this);
				int wid = getScreenwidth(V2LiveDetailActivity.this);
				// Gives the portrait play area a 9:5 shape; a 1080-pixel-wide screen yields 1080 *
				// 5 / 9 = 600 pixels of height.
				int hei = wid * 5 / 9;
				mRl_PlayView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hei));
				if (mVideoView != null) {
					mVideoView.setVideoLayout(2,
							0);
				}

			} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				MoveUtils.full(true, V2LiveDetailActivity.this);
				mRl_PlayView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				if (mVideoView != null) {
					mVideoView.setVideoLayout(mLayout,
							0);
				}
			}
			mVideoView.requestFocus();
			// Focus lets the controller take input, and the pause keeps the video from starting
			// until the user taps a play control.
			mVideoView.pause();
		}
	}
}
