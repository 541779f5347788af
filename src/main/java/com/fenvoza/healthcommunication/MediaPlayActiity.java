/*
 * Plays a course video on a SurfaceView with a seek bar, elapsed and total time labels, swipe
 * volume control, and a panel below the video that switches between a handout WebView, a list and
 * a notes editor. Startup runs onCreate into initView, which fetches course details on a
 * background task. The response stores the video URL and calls surfaceCreated, which builds a
 * MediaPlayer, wires its listeners in initVideo and prepares it; onPrepared then starts playback.
 * One Handler carries the resize and delayed-finish messages plus two runnables: a one-second
 * progress ticker and the landscape auto-hide of the head and foot bars. The play position lives
 * in videoTime, which startPlay seeks to and which pausePlay and the seek bar update.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.app.AppContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the player follows the video surface: creation builds and
 * prepares a player, a change rebinds it to the holder, and destruction schedules release and
 * finish.
 */
public class MediaPlayActiity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Handler message codes: DELAY_FINISH releases the player and closes the screen, SETSIZE
	 * refits the surface to the video's aspect ratio.
	 */
	public static final int DELAY_FINISH = 3;
	public static final int SETSIZE = 2;

	public static final int HIDDEN_SECONDS = 30;
	/**
	 * Position in milliseconds that the next startPlay seeks to; set by pausePlay and by releasing
	 * the seek bar, reset to 0 when surfaceCreated builds a new player.
	 */
	private long videoTime;

	private int videoTitleTime;

	/**
	 * Stays true until an exam-point tab or button is clicked; while true, a PlayURL key in a
	 * video-point list response restarts or stops the player, and an empty Data array shows no "no
	 * content" toast.
	 */
	private boolean isInit = true;

	/**
	 * Counts player errors and completions together: onError stops rebuilding after more than 10,
	 * and onCompletion stops replaying after more than 5, so earlier errors use up replays.
	 */
	private int errNumber;
	private long pauseTime;
	private boolean isVideo = false;

	private GetCourseDetailTask courseDetialTask;
	private android.media.MediaPlayer mediaPlayer;
	private ProgressDialog dialog, bufferDialog, submitDialog, downloadDialog;
	private SurfaceView surface;
	private SurfaceHolder surfaceHolder;
	private GetVideoPointListTask videoPointtask;
	/**
	 * True while the user drags the seek bar, so the progress ticker does not move the thumb out
	 * from under the finger.
	 */
	private boolean isChanging;
	private boolean isCompleted;
	/**
	 * Set by startPlay and cleared by pausePlay; the ticker stops reposting itself once this is
	 * false, and the play button uses it to choose between starting and pausing.
	 */
	private boolean isPlaying;
	/**
	 * Video URL from the course detail response; an http or rtsp prefix marks it as streamed,
	 * anything else is opened as a local file.
	 */
	private String videoPath;

	private PullToRefreshListView mVideoPullToRefershListView;

	private LinearLayout mDialogLayout;
	private LinearLayout mListLayout;
	private LinearLayout mExamPointLayout;
	private LinearLayout mHandoutLayout;
	private LinearLayout mpracticeLayout;
	private LinearLayout webViewLayout;
	private LinearLayout mNoteEdit;
	private LinearLayout mPlayer_bottom_v2;

	private int selector_tvcolor;
	private int noselected_tvcolor;
	private TextView exampoint_tv;
	private View exampoint_view;

	private TextView handout_tv;
	private View handout_view;

	private TextView list_tv;
	private View list_view;

	private TextView totalTime;
	private TextView playingTime;
	private ImageView ibMediaplayerJY;
	private View showFootView;
	private ImageButton showHeadView;
	private WebView mediaplayerWebView;

	private DataTable coursewareDt;
	private DataTable videopointDt;
	private Handler handler;

	private String courseId;
	private int duration;
	private LinearLayout mRelationLayout;
	private ImageView mCoursewarelistt_img;
	private ImageView mPracnoiv_img;
	private ImageView mExamPoint_img;

	private ImageView mVideo_full_img;

	private AudioManager am;

	private Context thisContext;

	private ImageView imageView2;

	private GetNetDataTask mNetTask;

	private String userId, userName;

	private int blackColor, grayColor;

	private GetNetDataTaskSendNote mSendNote;
	private AppContext appContext;
	private TextView textView2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws; the
		// fullscreen and keep-screen-on flags keep the display awake during playback.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.layout_courseplayv2);
		// initView already starts the course detail task, but its onPostExecute runs on the main
		// thread only after onCreate returns, so the handler from initHandler exists before the
		// response is handled.
		initView();
		initHandler();
		initDate();
		initListener();
	}

	private void initView() {
		thisContext = MediaPlayActiity.this;
		userId = SharePreferencesUtils.getUid(thisContext);
		mDialogLayout = (LinearLayout) findViewById(R.id.progressDialog);

		selector_tvcolor = this.getResources().getColor(R.color.head_blue);
		noselected_tvcolor = this.getResources().getColor(R.color.noselected_tvcolor);
		blackColor = this.getResources().getColor(com.netease.nim.uikit.R.color.black);
		grayColor = this.getResources().getColor(R.color.gray);
		mVideoPullToRefershListView = (PullToRefreshListView) this.findViewById(R.id.videopullToRefreshListView);

		mExamPointLayout = (LinearLayout) this.findViewById(R.id.exampoint_layout);
		mHandoutLayout = (LinearLayout) this.findViewById(R.id.handout_layout);
		exampoint_tv = (TextView) findViewById(R.id.exampoint_tv);
		exampoint_tv.setTextColor(selector_tvcolor);
		exampoint_view = (View) findViewById(R.id.exampoint_view);
		handout_tv = (TextView) findViewById(R.id.handout_tv);
		mListLayout = (LinearLayout) this.findViewById(R.id.list_layout);
		handout_view = (View) findViewById(R.id.handout_view);
		list_tv = (TextView) findViewById(R.id.list_tv);
		mpracticeLayout = (LinearLayout) this.findViewById(R.id.practice_bottom);
		list_view = (View) findViewById(R.id.list_view);
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		appContext = (AppContext) AppContext.getContext();
		// The course to play comes from the launching intent's CourseID extra and is reused for
		// every request this screen sends.
		courseId = this.getIntent().getStringExtra("CourseID");
		videoTitleTime = 0;
		pauseTime = 0;
		seekBar = (SeekBar) findViewById(R.id.mediaplayer_seekbar);
		webViewLayout = (LinearLayout) findViewById(R.id.mediaplayer_handouts_view);
		totalTime = (TextView) findViewById(R.id.mediaplayer_totalTime);
		playingTime = (TextView) findViewById(R.id.mediaplayer_playingTime);
		ibMediaplayerJY = (ImageView) findViewById(R.id.mediaplayer_jy);
		showFootView = (View) findViewById(R.id.mediaplayer_bottom_layout);
		showHeadView = (ImageButton) findViewById(R.id.mediaplayer_head_back);

		surface = (SurfaceView) findViewById(R.id.mediaplayer_surface);
		surfaceHolder = surface.getHolder();
		// Registering this activity as the holder callback ties player creation and teardown to
		// the surface's lifetime.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);

		mediaplayerWebView = (WebView) findViewById(R.id.meidaplayer_webview);
		WebSettings webSettings = mediaplayerWebView.getSettings();

		mediaplayerWebView.getSettings().setJavaScriptEnabled(true);

		// 设置缓存
		mediaplayerWebView.getSettings().setCacheMode(2);
		// 设置滚动条
		mediaplayerWebView.setHorizontalScrollBarEnabled(false);

		mRelationLayout = (LinearLayout) this.findViewById(R.id.mediaplay_relation_layout);
		mPlayer_bottom_v2 = (LinearLayout) this.findViewById(R.id.linearlayout_bottom);
		mCoursewarelistt_img = (ImageView) this.findViewById(R.id.mediaplayer_coursewarelist);
		mPracnoiv_img = (ImageView) this.findViewById(R.id.pracnoiv);
		mExamPoint_img = (ImageView) this.findViewById(R.id.examPoint);
		mVideo_full_img = (ImageView) this.findViewById(R.id.mediaplayer_videofull);
		imageView2 = (ImageView) findViewById(R.id.imageView2);

		textView2 = (TextView) findViewById(R.id.textView2);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

		// Lays out the controls for the orientation the screen starts in; later switches go
		// through the button handlers and onConfigurationChanged.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Portrait();
		} else {
			HorizontalScreen();
		}

		// Starts the request that supplies videoPath; playback begins only when that response
		// arrives.
		startCourseDetailthread(courseId);

	}

	private void initDate() {

	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SETSIZE:
					int w = MediaPlayActiity.this.getWindowManager().getDefaultDisplay().getWidth();
					int h = MediaPlayActiity.this.getWindowManager().getDefaultDisplay().getHeight();

					int videoWidth = 0;
					int videoHeight = 0;
					if (mediaPlayer != null) {
						try {
							videoWidth = mediaPlayer.getVideoWidth();
							videoHeight = mediaPlayer.getVideoHeight();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Zero sizes mean no video size is known yet or there is no player, so the
					// layout and the loading overlay are left as they are.
					if (videoWidth != 0 && videoHeight != 0) {
						ViewGroup.LayoutParams lp = surface.getLayoutParams();
						// Fits inside the display while keeping the aspect ratio: if the screen is
						// relatively wider than the video, height fills and width scales. Example:
						// screen 1920x1080 (1.78) and video 640x480 (1.33) gives height 1080 and
						// width 1080*640/480 = 1440.
						if ((double) w / h > (double) videoWidth / videoHeight) {
							lp.height = h;
							lp.width = h * videoWidth / videoHeight;
						} else {
							lp.width = w;
							lp.height = w * videoHeight / videoWidth;
						}

						surface.setLayoutParams(lp);
						// The loading overlay is hidden only once the surface has been sized to
						// real video dimensions.
						mDialogLayout.setVisibility(View.GONE);
					}
					break;

				// Releases the player and closes the activity; callers remove the progress ticker
				// first and post this 300 ms later.
				case DELAY_FINISH:
					try {
						// Exceptions from a null or already released player are only logged, so
						// finish still runs.
						mediaPlayer.release();
						mediaPlayer = null;
					} catch (Exception e) {
						e.printStackTrace();
					}

					MediaPlayActiity.this.finish();
					break;
				}
			}
		};
	}

	/**
	 * For a local path (anything not starting with http or rtsp), writes 1024 zero bytes over the
	 * start of the file before the activity goes away; an empty path and streamed sources are left
	 * alone, and I/O failures are only logged.
	 */
	@Override
	protected void onDestroy() {// 覆盖本地视频文件的文件头
		RandomAccessFile raf;
		try {
			if (!StringUtil.isEmpty(videoPath) && !videoPath.startsWith("http") && !videoPath.startsWith("rtsp")) {
				raf = new RandomAccessFile(videoPath, "rw");
				raf.seek(0);
				byte[] head = new byte[1024];
				raf.write(head);
				raf.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();

	}

	/**
	 * Routes every control on the screen to the single buttonOnClickListener, which dispatches on
	 * the view id.
	 */
	private void initListener() {

		this.findViewById(R.id.mediaplayer_play).setOnClickListener(buttonOnClickListener);
		this.findViewById(R.id.mediaplayer_head_back).setOnClickListener(buttonOnClickListener);
		this.findViewById(R.id.mediaplayer_videofull).setOnClickListener(buttonOnClickListener);
		this.findViewById(R.id.mediaplayer_jy).setOnClickListener(buttonOnClickListener);
		this.findViewById(R.id.mediaplayer_coursewarelist).setOnClickListener(buttonOnClickListener);
		this.findViewById(R.id.pracnoiv).setOnClickListener(buttonOnClickListener);
		this.findViewById(R.id.examPoint).setOnClickListener(buttonOnClickListener);
		this.findViewById(R.id.note_bottom_layout).setOnClickListener(buttonOnClickListener);
		this.findViewById(R.id.practice_bottom).setOnClickListener(buttonOnClickListener);
		mExamPointLayout.setOnClickListener(buttonOnClickListener);
		mHandoutLayout.setOnClickListener(buttonOnClickListener);

		mListLayout.setOnClickListener(buttonOnClickListener);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called by the system when the surface appears, and directly by the course detail,
	 * video-point, error and completion handlers to start again; each call builds a fresh
	 * MediaPlayer, and those internal callers release the previous one first.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// An empty URL or the literal text null skips playback entirely.
		if ("".equals(videoPath) || "null".equals(videoPath)) {// 视频地址无效不播放
			return;
		}

		videoTime = 0;
		pauseTime = 0;

		if (pauseTime > 0)
			videoTime = pauseTime;
		isCompleted = false;

		// The new player plays on the music stream, draws to the activity's holder and does not
		// loop; replay at the end is handled by onCompletion instead.
		mediaPlayer = new android.media.MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setLooping(false);

		try {

			if (mDialogLayout == null || mDialogLayout.getVisibility() == View.GONE) {
				mDialogLayout.setVisibility(View.VISIBLE);
			}

			mediaPlayer.reset();

			String path = videoPath;
			if (path.startsWith("http") || path.startsWith("rtsp")) {// 判断视频播放器是不是在线视频

			}
			Log.i("videoPaht", videoPath);
			mediaPlayer.setDataSource(videoPath);

			// Listeners are registered after setDataSource and before prepare, so onPrepared and
			// the size and info callbacks are in place when preparation finishes.
			initVideo();

			if (path.startsWith("http") || path.startsWith("rtsp")) {// 判断视频播放器是不是在线视频
				// Streams prepare asynchronously so network buffering does not block the UI
				// thread.
				mediaPlayer.prepareAsync();// 使用异步的方式准备播放
			} else {
				mediaPlayer.prepare();// 使用同步的方式准备播放
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Attaches the seek bar and WebView touch handlers and every MediaPlayer listener to the
	 * player currently held in mediaPlayer, so it must run after surfaceCreated has created that
	 * player.
	 */
	private void initVideo() {
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// 为webView添加触摸监听，用来检测是点击屏幕还是屏幕滑动
		mediaplayerWebView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					y_web_down = (int) event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					y_web_down2 = (int) event.getY();
				}
				// 当TouchEvent为Up的时候，如果Down事件的像素坐标跟Up事件的像素坐标Y轴相差20像素认为
				// 是滑动事件，
				// 不做任何动作；否则认为是单击时间，显示或隐藏头部或者底部布局
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Example: down at y=300 and last move at y=315 is a difference of 15, counted
					// as a tap; a last move at y=340 (40) is a scroll and leaves the bars as they
					// are. With no move event at all, y_web_down2 stays 0, which also counts as a
					// tap.
					if (y_web_down2 == 0 || Math.abs(y_web_down2 - y_web_down) <= 20) {
						showOrHideHeadAndFoot();
					}

					// Both Y values are cleared so the next gesture starts fresh.
					y_web_down = 0;
					y_web_down2 = 0;
				}

				// Returning false lets the WebView still handle the event, so the handout keeps
				// scrolling.
				return false;
			}
		});

		mediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {// 播放时响应的回调
					public void onPrepared(android.media.MediaPlayer mp) {
						Log.i("info", "onPrepared");
						Log.i("info", "mp.getDuration()=" + mp.getDuration());
						// duration caches the length in milliseconds; a negative getDuration means
						// no usable length, and playback is not started.
						duration = mp.getDuration();
						if (mediaPlayer.getDuration() >= 0) {
							setTotalTime();
							startPlay();
						} else {
							Toast.makeText(MediaPlayActiity.this, "视频异常，请稍后重试！", Toast.LENGTH_SHORT).show();
						}

					}
				});
		// 更改视频大小
		mediaPlayer.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {

			public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
				Log.i("info", "onVideoSizeChanged");

				// Each size change queues a refit 500 ms later through SETSIZE, which reads the
				// player's current video size when it runs.
				if (mediaPlayer.getDuration() >= 0) {
					handler.sendEmptyMessageDelayed(SETSIZE, 500);
				}
				handler.sendEmptyMessageDelayed(SETSIZE, 500);
			}
		});
		// 发生错误时弹出的回调
		mediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {

			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				errNumber++;
				Log.i("info", "onError:what=" + what + " extra=" + extra);
				Log.i("info", "errNumber=" + errNumber);

				// After more than 10 errors the player is only reset and left idle; below that it
				// is released and rebuilt from videoPath if the network is up, otherwise a toast
				// is shown.
				if (errNumber > 10) {
					mediaPlayer.reset();
				} else {
					if (what == android.media.MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
						mediaPlayer.reset();
					}
					if (what == 1) {
						mediaPlayer.reset();
					}
					// The player is released and the field cleared before surfaceCreated builds a
					// replacement.
					mediaPlayer.release();
					mediaPlayer = null;
					if (NetworkUtil.isNetworkConnected(MediaPlayActiity.this)) {
						surfaceCreated(surfaceHolder);// 重新播放
					} else {
						Toast.makeText(MediaPlayActiity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
				return false;// 返回说明没有被这个回调方法处理
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				Log.i("info", "onBufferingUpdate,percent=" + percent);
			}
		});

		mediaPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {// 注册当信息或警告发出时调用的回调方法

					public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
						try {
							// Buffering start shows the loading overlay and buffering end hides
							// it, so stalls in a stream are visible.
							if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
								if (mDialogLayout == null || mDialogLayout.getVisibility() == View.GONE) {
									mDialogLayout.setVisibility(View.VISIBLE);
								}
							}
							if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
								mDialogLayout.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						return false;
					}
				});
		// 播放结束时的回调
		mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			public void onCompletion(android.media.MediaPlayer mp) {
				try {
					// Completion shares errNumber with onError; while the count is 5 or less and
					// the network is up, the video is rebuilt and played from 0. Example: after 3
					// errors, only 2 more completions replay.
					errNumber++;
					if (errNumber <= 5) {
						if (NetworkUtil.isNetworkConnected(MediaPlayActiity.this)) {
							videoTime = 0;
							isCompleted = true;
							mediaPlayer.release();
							surfaceCreated(surfaceHolder);// 重新播放
						} else {
							Toast.makeText(MediaPlayActiity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * SurfaceView销毁时的回调方法
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the progress ticker at once; if a player exists, DELAY_FINISH releases it and
		// closes the activity 300 ms later, so losing the surface ends the screen.
		handler.removeCallbacks(runnable);
		if (mediaPlayer != null)
			handler.sendEmptyMessageDelayed(DELAY_FINISH, 300);
	}

	/**
	 * 上下滑动调节音量
	 */
	int y_down = 0;
	/**
	 * Y positions of the last down and move events on the handout WebView, used to tell a tap from
	 * a scroll; 0 means not yet seen in this gesture.
	 */
	int y_web_down = 0;
	int y_web_down2 = 0;

	/**
	 * Vertical swipes outside the handout change music volume one step per move of more than 50
	 * pixels: down lowers, up raises, and y_down jumps to the current point after each step.
	 * Example: down at 200, a move to 260 lowers once and sets y_down to 260; reaching 320 lowers
	 * again.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			y_down = (int) event.getY();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			int y_move = (int) event.getY();
			// 电子教材布局隐藏的情况下才能进行声音的调整
			if (webViewLayout.getVisibility() == View.GONE) {
				if (y_move - y_down > 50) {
					y_down = y_move;
					am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				}
				if (y_down - y_move > 50) {
					y_down = y_move;
					am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				}
			}

		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 电子教材布局隐藏的情况下才能进行显示或隐藏头部，底部布局
			if (webViewLayout.getVisibility() == View.VISIBLE) {// 如果电子教材布局在显示状态下什么都不做，电子教材的滑动事件在WebView的Touch方法中处理

				return false;
			} else {// 如果电子教材布局在隐藏的状态下显示或隐藏布局

				showOrHideHeadAndFoot();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Progress ticker: once per second while a player exists and isPlaying is true, it updates the
	 * elapsed label and the seek bar and reposts itself; it stops by returning early or by being
	 * removed from the handler.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (mediaPlayer == null || !isPlaying) {
					return;
				}

				// Subtracting the default zone's raw offset lets formatTime, which reads fields in
				// local time, print elapsed time as clock time. Example: position 90,500 ms in a
				// UTC+8 zone (offset 28,800,000) gives -28,709,500, which reads as 00:01:30
				// locally.
				long diff = (long) mediaPlayer.getCurrentPosition() - TimeZone.getDefault().getRawOffset();
				playingTime.setText(formatTime(diff));

				// Reposting before the seek bar update means an exception there, caught below,
				// does not stop the ticker.
				handler.postDelayed(this, 1000);

				// The seek bar is left alone while the user drags it or while no video height is
				// known; its max equals the duration, so progress is in milliseconds.
				if (!isChanging && mediaPlayer.getVideoHeight() != 0) {// 更新播放的信息
					seekBar.setProgress(mediaPlayer.getCurrentPosition() - 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private SeekBar seekBar;
	/**
	 * True while the head and foot bars are shown in landscape; it starts true, so the first tap
	 * hides them.
	 */
	private boolean showOrHide = true;
	/**
	 * Read by runableTwo to decide whether the auto-hide still has bars to hide.
	 */
	private boolean bottomIsShowing = false;
	Animation showAnimation = null;

	/**
	 * 设置总时间
	 */
	private void setTotalTime() {
		try {
			// Uses the same raw-offset shift as the ticker so formatTime prints the length as
			// hours, minutes and seconds.
			long totalTime = (long) mediaPlayer.getDuration() - TimeZone.getDefault().getRawOffset();

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(totalTime);
			MediaPlayActiity.this.totalTime.setText(formatTime(totalTime));

			// The seek bar's range becomes the duration in milliseconds, matching the positions
			// the ticker and seek handler use.
			seekBar.setMax(mediaPlayer.getDuration());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the hour, minute and second fields in the default zone, so the text wraps after 24
	 * hours; callers shift by the raw offset first so that an elapsed time prints as clock time.
	 */
	private String formatTime(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return String.format("%02d:%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}

	/**
	 * 开始播放
	 */
	private void startPlay() {
		try {
			isCompleted = false;
			ImageButton mediaplayerPlayButton = (ImageButton) findViewById(R.id.mediaplayer_play);
			mediaplayerPlayButton.setImageResource(R.drawable.video_pause);
			// A saved position at or past the end restarts from 0 instead of seeking to the end.
			if (videoTime >= mediaPlayer.getDuration()) {
				videoTime = 0;
			}
			mediaPlayer.seekTo((int) videoTime);
			mediaPlayer.start();
			Log.i("info", "mediaPlayer.start");
			isPlaying = true;
			// Starts the one-second progress ticker; pausePlay and the exit paths remove it.
			handler.postDelayed(runnable, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 暂停播放
	 */
	private void pausePlay() {
		try {
			handler.removeCallbacks(runnable);
			// With no player or no video width nothing is prepared to pause, so the button and
			// state stay as they are; the ticker is removed either way.
			if (mediaPlayer == null || mediaPlayer.getVideoWidth() == 0) {
				return;
			}
			// Saving the position lets the next startPlay resume from here.
			videoTime = mediaPlayer.getCurrentPosition();
			ImageButton mediaplayerPlayButton = (ImageButton) findViewById(R.id.mediaplayer_play);
			mediaplayerPlayButton.setImageResource(R.drawable.video_play);
			mediaPlayer.pause();
			isPlaying = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 触屏后不隐藏底部和头部
	 */
	private void afterClickDonnotHideHeadAndFoot() {
		// Only landscape has auto-hiding bars; this restarts the hide timer at 30 seconds from the
		// click.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			handler.removeCallbacks(runableTwo);
			handler.postDelayed(runableTwo, 30000);
		}
	}

	@Override
	public void onBackPressed() {
		// A live player is paused before the exit prompt so the video does not keep running behind
		// the dialog.
		if (mediaPlayer != null) {
			pausePlay();
			quitAskDialog(this, mediaPlayer, 0);
		} else {
			quitAskDialog(this, mediaPlayer, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mDialogLayout != null || mDialogLayout.getVisibility() == View.VISIBLE) {
			mDialogLayout.setVisibility(View.GONE);
		}

		try {
			// The position is remembered on pause; a null or released player throws and leaves 0.
			pauseTime = mediaPlayer.getCurrentPosition();
		} catch (Exception e) {
			pauseTime = 0;
		}

	}

	/**
	 * 退出提示对话框
	 */
	public void quitAskDialog(final Activity context, final android.media.MediaPlayer mediaPlayer, final int flag) {
		// Confirm removes the ticker and posts DELAY_FINISH to release the player and close after
		// 300 ms; cancel hides the loading overlay and resumes through startPlay from videoTime.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否退出视频播放?");
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				mDialogLayout.setVisibility(View.GONE);
				handler.removeCallbacks(runnable);
				handler.sendEmptyMessageDelayed(DELAY_FINISH, 300);
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mDialogLayout.setVisibility(View.GONE);
				startPlay();
			}
		});
		builder.create().show();
	}

	/**
	 * 显示或隐藏头部和底部布局
	 */
	private void showOrHideHeadAndFoot() {
		// In landscape only, toggles the head and foot bars with slide animations; showing them
		// cancels any pending hide and schedules runableTwo to hide them again after 10 seconds,
		// so only one hide is queued.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (!showOrHide) {// 头部布局和底部布局是隐藏的，需要显示出来
				handler.removeCallbacks(runableTwo);
				showAnimation = AnimationUtils.loadAnimation(MediaPlayActiity.this, R.anim.mediaplayer_show_bottom_layout);
				showFootView.setVisibility(View.VISIBLE);
				showFootView.startAnimation(showAnimation);
				showAnimation = AnimationUtils.loadAnimation(MediaPlayActiity.this, R.anim.mediaplayer_show_head_layout);
				showHeadView.setVisibility(View.VISIBLE);
				showHeadView.startAnimation(showAnimation);
				showOrHide = true;
				bottomIsShowing = true;
				handler.postDelayed(runableTwo, 10000);
			} else {// 头部布局和底部布局是显示的，需要隐藏起来
				showAnimation = AnimationUtils.loadAnimation(MediaPlayActiity.this, R.anim.mediaplayer_hide_bottom_layout);
				showFootView.setVisibility(View.GONE);
				showFootView.startAnimation(showAnimation);
				showAnimation = AnimationUtils.loadAnimation(MediaPlayActiity.this, R.anim.mediaplayer_hide_head_layout);
				showHeadView.setVisibility(View.GONE);
				showHeadView.startAnimation(showAnimation);
				showOrHide = false;
				bottomIsShowing = false;
			}
		}
	}

	/**
	 * Auto-hide task posted by showOrHideHeadAndFoot (10 s) and afterClickDonnotHideHeadAndFoot
	 * (30 s); it hides the bars only in landscape while bottomIsShowing is true.
	 */
	Runnable runableTwo = new Runnable() {

		@Override
		public void run() {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (bottomIsShowing) {
					showAnimation = AnimationUtils.loadAnimation(MediaPlayActiity.this, R.anim.mediaplayer_hide_bottom_layout);
					showFootView.setVisibility(View.GONE);
					showFootView.startAnimation(showAnimation);
					showAnimation = AnimationUtils.loadAnimation(MediaPlayActiity.this, R.anim.mediaplayer_hide_head_layout);
					showHeadView.setVisibility(View.GONE);
					showHeadView.startAnimation(showAnimation);
					showOrHide = false;
					handler.removeCallbacks(runableTwo);
				}
			}
		}
	};

	public void onConfigurationChanged(Configuration newConfig) {

		// The surface is refit 500 ms later, once the new display size applies.
		handler.sendEmptyMessageDelayed(SETSIZE, 500);
		seekBar.setVisibility(LinearLayout.VISIBLE);

		super.onConfigurationChanged(newConfig);
	}

	View.OnClickListener buttonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// 播放或暂停
			case R.id.mediaplayer_play:
				// The play button toggles on isPlaying; either way it restarts the landscape hide
				// timer, then cancels it if the handout is showing so the bars stay visible.
				if (!isPlaying) {
					afterClickDonnotHideHeadAndFoot();

					startPlay();
					if (webViewLayout.getVisibility() == View.VISIBLE) {// 电子教材布局显示时不自动隐藏布局
						handler.removeCallbacks(runableTwo);
					}
				} else {
					// 暂停视频播放
					pausePlay();
					afterClickDonnotHideHeadAndFoot();
					if (webViewLayout.getVisibility() == View.VISIBLE) {// 电子教材布局显示时不自动隐藏布局
						handler.removeCallbacks(runableTwo);
					}
				}
				break;

			// 返回按钮
			case R.id.mediaplayer_head_back:
				// In landscape, back returns to portrait instead of leaving; in portrait it
				// removes the ticker and closes after 300 ms.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Portrait();
				} else {
					try {
						handler.removeCallbacks(runnable);
						handler.sendEmptyMessageDelayed(DELAY_FINISH, 300);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.mediaplayer_videofull: // 全屏按钮

				// Does nothing until a player exists; otherwise it requests the other orientation
				// and applies the matching layout at once.
				if (mediaPlayer != null) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						// 全屏转半屏
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						Portrait();
					}
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						// 半屏转全屏
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						HorizontalScreen();
					}
				}

				break;

			// Removes the ticker, queues DELAY_FINISH and also finishes immediately; the queued
			// message still releases the player when it runs.
			case R.id.mediaplayer_jy:
				try {
					handler.removeCallbacks(runnable);
					handler.sendEmptyMessageDelayed(DELAY_FINISH, 300);
				} catch (Exception e) {
					e.printStackTrace();
				}
				MediaPlayActiity.this.finish();
				break;
			case R.id.pracnoiv:
				// Only in landscape: returns to portrait, pauses a playing video and toggles the
				// note editor's visibility.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// 全屏转半屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Portrait();
					if (isPlaying) {
						pausePlay();
						afterClickDonnotHideHeadAndFoot();
						if (webViewLayout.getVisibility() == View.VISIBLE) {// 电子教材布局显示时不自动隐藏布局
							handler.removeCallbacks(runableTwo);
						}
					}
					// 显示或隐藏做笔记布局
					if (View.GONE == mNoteEdit.getVisibility()) {
						mNoteEdit.setVisibility(View.VISIBLE);

					} else {
						mNoteEdit.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.mediaplayer_coursewarelist:

				// Only in landscape: returns to portrait and shows the handout WebView in place of
				// the list.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// 全屏转半屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Portrait();
					webViewLayout.setVisibility(View.VISIBLE);
					mVideoPullToRefershListView.setVisibility(View.GONE);
					isVideo = false;
				}

				break;

			case R.id.examPoint:
				// Request type 0 is sent for exam points, 1 for handouts and 2 for the list; both
				// exam-point clicks also clear isInit, so later PlayURL keys no longer touch the
				// player.
				isInit = false;
				isVideo = false;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Portrait();
					videoPointlistthread(userName, courseId, "0", "", "");
				}
				break;
			case R.id.exampoint_layout:
				isInit = false;
				isVideo = false;

				// Clearing all three tabs before highlighting the clicked one leaves exactly one
				// tab in the selected colour.
				setTvnotselect();
				exampoint_view.setBackgroundColor(selector_tvcolor);
				exampoint_tv.setTextColor(selector_tvcolor);
				videoPointlistthread(userName, courseId, "0", "", "");

				break;
			case R.id.handout_layout:

				isVideo = false;
				setTvnotselect();
				handout_tv.setTextColor(selector_tvcolor);
				handout_view.setBackgroundColor(selector_tvcolor);
				webViewLayout.setVisibility(View.VISIBLE);
				mVideoPullToRefershListView.setVisibility(View.GONE);
				videoPointlistthread(userName, courseId, "1", "", "");

				break;
			case R.id.list_layout:
				setTvnotselect();
				isVideo = true;
				list_tv.setTextColor(selector_tvcolor);
				list_view.setBackgroundColor(selector_tvcolor);
				videoPointlistthread(userName, courseId, "2", "", "");
				break;

			case R.id.practice_bottom:

				// Pauses a running video and restarts the landscape hide timer, then greys the
				// note label.
				if (isPlaying) {
					pausePlay();
					afterClickDonnotHideHeadAndFoot();
				}
				textView2.setTextColor(grayColor);

				break;
			case R.id.note_bottom_layout:
				// Pauses a running video, marks the note label black, shows the editor and loads
				// the saved note for this course.
				if (isPlaying) {
					pausePlay();
					afterClickDonnotHideHeadAndFoot();
					if (webViewLayout.getVisibility() == View.VISIBLE) {// 电子教材布局显示时不自动隐藏布局
						handler.removeCallbacks(runableTwo);
					}
				}
				textView2.setTextColor(blackColor);
				mNoteEdit.setVisibility(View.VISIBLE);
				startThreadContent(userName, courseId);
				break;

			default:
				break;
			}
		}
	};

	private void videoPointlistthread(String userName, String courseId, String listType, String pageSize, String pageIndex) {
		// An unfinished task held in videoPointtask is cancelled before a new one starts; the five
		// strings are passed in order as user name, course ID, list type, page size and page
		// index.
		if (videoPointtask != null && videoPointtask.getStatus() != AsyncTask.Status.FINISHED) {
			videoPointtask.cancel(true);
		}

		GetVideoPointListTask videoPointlistTask = new GetVideoPointListTask();
		videoPointlistTask.execute(userName, courseId, listType, pageSize, pageIndex);
	}

	/***
	 * 隐藏软键盘
	 */
	private void hideSoftKeyboard() {
		View v = getWindow().peekDecorView();
		// peekDecorView returns null before the window has a decor view, and without a window
		// token there is nothing to hide the keyboard from.
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 请求用户笔记内容信息
	 * 
	 * @param username
	 *            用户名
	 * @param kid
	 *            当前的课程ID
	 */

	private void startThreadContent(String username, String kid) {
		// At most one note fetch runs at a time through this field: an unfinished earlier task is
		// cancelled before the new one starts.
		if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		mNetTask = new GetNetDataTask();
		mNetTask.execute(username, kid);
	}

	private void startThread(String userName, String kid, String noteContent) {
		// Same single-task rule for saving: an unfinished save is cancelled before a new one
		// starts.
		if (mSendNote != null && mSendNote.getStatus() != AsyncTask.Status.FINISHED) {
			mSendNote.cancel(true);
		}
		mSendNote = new GetNetDataTaskSendNote();
		mSendNote.execute(userName, kid, noteContent);

	}

	private class GetNetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// Params arrive in the order given by startThreadContent: user name, then course ID.
			String username = params[0]; // 用户名
			String kid = params[1];// 当前的课程ID
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", username);
				param.put("KID", kid);
				map.put("command", "myNote");
				map.put("json", param.toString());
				System.out.println("用户笔记信息：" + result);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty or null result is reported as a network error.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(MediaPlayActiity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = obj.getString("Status");
					// An OK response carries Data as a JSON string, which is parsed a second time
					// to put the note text into the editor.
					if ("OK".equals(status)) {
						String data = obj.getString("Data");
						JSONObject dataObj = new JSONObject(data);
						mNotesEditText.setText(dataObj.getString("note"));
						System.out.println("笔记内容：" + dataObj.getString("note"));
					}
					if ("FAIL".equals(status)) {

						Toast.makeText(MediaPlayActiity.this, obj.getString("  Message"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存用户笔记
	 */

	private class GetNetDataTaskSendNote extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// Params arrive in the order given by startThread: user name, course ID, then note
			// text.
			String userName = params[0]; // 用户名
			String kid = params[1];// 当前的课程ID
			String notecontent = params[2];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", userName);
				param.put("KID", kid);
				param.put("Note", notecontent);
				map.put("command", "YKSaveMemberNote");
				map.put("json", param.toString());
				System.out.println("写笔记result：" + result);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject obj = new JSONObject(result);
				String status = obj.getString("Status");
				// An OK response that includes a Message hides the note editor.
				if ("OK".equals(status)) {
					if (!obj.isNull("Message")) {
						mNoteEdit.setVisibility(View.GONE);
						String message = obj.getString("Message");
					}
				}
				if ("FAIL".equals(status)) {
					if (!obj.isNull("Message")) {
						String message = obj.getString("Message");
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private EditText mNotesEditText;

	/**
	 * 变成横屏状态的调用的初始化布局方法
	 */
	private void HorizontalScreen() {
		// Landscape layout: hides the related panel and the bottom bar, shows the overlay shortcut
		// icons and switches the full-screen icon to its exit image.
		seekBar.setVisibility(LinearLayout.VISIBLE);
		mRelationLayout.setVisibility(LinearLayout.GONE);
		mPlayer_bottom_v2.setVisibility(LinearLayout.GONE);
		ibMediaplayerJY.setVisibility(LinearLayout.VISIBLE);
		mPracnoiv_img.setVisibility(LinearLayout.VISIBLE);
		mCoursewarelistt_img.setVisibility(LinearLayout.VISIBLE);
		mExamPoint_img.setVisibility(LinearLayout.VISIBLE);
		mVideo_full_img.setImageResource(R.drawable.video_nofull);
		
	}

	/**
	 * 变成半屏状态的调用的初始化布局方法
	 */
	private void Portrait() {
		// Portrait layout, the reverse of HorizontalScreen: shows the related panel and bottom
		// bar, hides the overlay shortcuts and restores the full-screen icon.
		seekBar.setVisibility(LinearLayout.VISIBLE);
		mRelationLayout.setVisibility(LinearLayout.VISIBLE);
		mPlayer_bottom_v2.setVisibility(LinearLayout.VISIBLE);
		ibMediaplayerJY.setVisibility(LinearLayout.GONE);
		mPracnoiv_img.setVisibility(LinearLayout.GONE);
		mCoursewarelistt_img.setVisibility(LinearLayout.GONE);
		mExamPoint_img.setVisibility(LinearLayout.GONE);
		mVideo_full_img.setImageResource(R.drawable.video_full);
	}

	/**
	 * 底部的视频点列表，文本，教材标签恢复未选中颜色
	 */
	private void setTvnotselect() {
		exampoint_view.setBackgroundColor(noselected_tvcolor);
		handout_view.setBackgroundColor(noselected_tvcolor);
		list_view.setBackgroundColor(noselected_tvcolor);
		exampoint_tv.setTextColor(noselected_tvcolor);
		handout_tv.setTextColor(noselected_tvcolor);
		list_tv.setTextColor(noselected_tvcolor);
	}

	private void startCourseDetailthread(String courseID) {
		// Cancelling an unfinished request means only the newest detail response reaches
		// onPostExecute and sets videoPath.
		if (courseDetialTask != null && courseDetialTask.getStatus() != AsyncTask.Status.FINISHED) {
			courseDetialTask.cancel(true);
		}

		courseDetialTask = new GetCourseDetailTask();
		courseDetialTask.execute(courseID);
	}

	private class GetCourseDetailTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String courseID = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();

			try {
				// A stored uid of #### is sent as an empty MemberID.
				if (userId.equals("####")) {
					userId = "";
				}
				param.put("MemberID", userId);
				param.put("CourseID", courseID);
				map.put("Command", "CourseDetail");
				map.put("JSON", param.toString());
				// Posts Command=CourseDetail with the member and course IDs as JSON through
				// NetworkUtil.getContent; a JSON error leaves the result null.
				result = NetworkUtil.getContent(thisContext, "https://www.courseserver.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response only shows a network error toast; no player is created.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// Status defaults to FAIL when the _FENVOZA_STATUS key is absent, so only an
					// explicit OK starts playback.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// Stores the new URL, cancels any pending auto-hide and releases the
						// previous player before surfaceCreated builds a new one; without a
						// network only a toast is shown.
						videoPath = obj.getString("VIDEOURL");
						handler.removeCallbacks(runableTwo);
						if (mediaPlayer != null)
							mediaPlayer.release();
						if (NetworkUtil.isNetworkConnected(MediaPlayActiity.this)) {
							surfaceCreated(surfaceHolder);// 重新播放
						} else {
							Toast.makeText(MediaPlayActiity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * GetVideoPointListTask 请求课程里面相关课件列表
	 * 
	 */
	private class GetVideoPointListTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Params arrive in the order given by videoPointlistthread.
			String userName = params[0];
			String courseId = params[1];
			String listType = params[2];
			String pageSize = params[3];
			String pageIndex = params[4];
			String postData = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("username", userName);
				param.put("coursewareID", courseId);
				param.put("type", listType);
				param.put("pagesize", pageSize);
				param.put("pageindex", pageIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			map.put("command", "videoPointList");
			map.put("json", param.toString());

			return postData;
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(MediaPlayActiity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					Log.i("videoPointlist", result.toString());
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("Status")) {
						status = obj.getString("Status");
					}
					Log.i("courseList", obj.toString());
					// For an OK response the top-level keys are scanned: PlayURL restarts or stops
					// the player only while isInit is true, and HTML is rendered into the handout
					// WebView.
					if ("OK".equals(status)) {
						for (@SuppressWarnings("rawtypes")
						Iterator it = obj.keys(); it.hasNext();) {
							String key = it.next().toString();
							if (isInit && "PlayURL".equals(key)) {
								String path = obj.getString("PlayURL");
								// An empty PlayURL releases the player and hides the loading
								// overlay without starting a new one.
								if (StringUtil.isEmpty(path)) {
									handler.removeCallbacks(runableTwo);
									mediaPlayer.release();
									mDialogLayout.setVisibility(LinearLayout.GONE);
								} else {
									handler.removeCallbacks(runableTwo);
									mediaPlayer.release();
									if (NetworkUtil.isNetworkConnected(MediaPlayActiity.this)) {
										surfaceCreated(surfaceHolder);// 重新播放
									} else {
										Toast.makeText(MediaPlayActiity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
									}
								}

							}

							if ("HTML".equals(key)) {
								String html = obj.getString("HTML");
								if (StringUtil.isEmpty(html)) {
									initDate();
								} else {
									// The HTML is loaded as UTF-8 text/html with an empty base
									// URL.
									mediaplayerWebView.loadDataWithBaseURL("", obj.getString("HTML"), "text/html", "UTF-8", "");
								}
							}

						}

						// A non-empty Data array shows the list in place of the handout; an empty
						// one hides both panels and, after an exam-point click, tells the user
						// there is no content. A missing Data key throws and is caught below.
						JSONArray wareArray = obj.getJSONArray("Data");
						if (wareArray.length() != 0 && wareArray != null && !("[]").equals(wareArray)) {
							mVideoPullToRefershListView.setVisibility(LinearLayout.VISIBLE);
							webViewLayout.setVisibility(LinearLayout.GONE);
						} else {
							if (!isInit) {
								Toast.makeText(MediaPlayActiity.this, "暂无内容...", Toast.LENGTH_SHORT).show();
							}

							mVideoPullToRefershListView.setVisibility(LinearLayout.GONE);
							webViewLayout.setVisibility(LinearLayout.GONE);
						}

					} else {
						// Any status other than OK hides the loading overlay and both panels and
						// shows the server's Message.
						mDialogLayout.setVisibility(LinearLayout.GONE);
						mVideoPullToRefershListView.setVisibility(LinearLayout.GONE);
						webViewLayout.setVisibility(LinearLayout.GONE);
						Toast.makeText(MediaPlayActiity.this, obj.getString("Message"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Seek bar handler: while the user drags, isChanging keeps the ticker from moving the thumb;
	 * on release the position in milliseconds becomes videoTime and the player seeks there.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (webViewLayout.getVisibility() == View.VISIBLE) {// 如果电子教材布局现在显示着移动进度条的时候说明不隐藏布局头部和底部布局
				handler.removeCallbacks(runableTwo);
			}

		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			if (webViewLayout.getVisibility() == View.VISIBLE) {// 如果电子教材布局现在显示着移动进度条的时候说明不隐藏布局头部和底部布局
				handler.removeCallbacks(runableTwo);

			}
			isChanging = true;
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Keeping the dragged position in videoTime means a later startPlay, such as after a
			// pause, resumes at that point.
			videoTime = seekBar.getProgress();
			try {
				mediaPlayer.seekTo((int) videoTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isChanging = false;
			// With the handout showing the bars are kept; otherwise the 30-second landscape hide
			// timer restarts.
			if (webViewLayout.getVisibility() == View.VISIBLE) {// 如果电子教材布局现在显示着移动进度条的时候说明不隐藏布局头部和底部布局
				handler.removeCallbacks(runableTwo);
			} else {
				afterClickDonnotHideHeadAndFoot();
			}
		}
	}

}
