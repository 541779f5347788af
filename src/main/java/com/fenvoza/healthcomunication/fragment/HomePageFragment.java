/*
 * Builds the app's home screen: a pull-to-refresh scroll view holding an auto-rotating banner
 * pager, a vertical auto-rotating latest-updates pager, article pages, a column grid, one featured
 * course card, an expert pager and a FAQ list, plus buttons for search, messages, a scanner and
 * several section fragments. onCreateView finds the views, wires click listeners and starts
 * AsyncTasks that each post a Command and a JSON parameter to one server endpoint; each task's
 * onPostExecute parses the reply, fills its section and ends the refresh spinner. Two
 * java.util.Timers post messages to a main-thread Handler that advances the two pagers, sharing
 * page indices with those pagers' change listeners. Pull-to-refresh cancels both timers, zeroes
 * the indices and reruns the tasks, which restart the timers when their data arrives. Section taps
 * add or show a sibling fragment in R.id.fl_content and record it in a static field.
 */
package com.fenvoza.healthcomunication.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.bean.HomeArticle;
import com.fenvoza.android.bean.HomeColumn;
import com.fenvoza.android.bean.HomeCourse;
import com.fenvoza.android.bean.HomeExpert;
import com.fenvoza.android.bean.HomeFaq;
import com.fenvoza.android.bean.LastBlogitem;
import com.fenvoza.android.bean.RecommenListitem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.android.widget.GridViewForScrollView;
import com.fenvoza.android.widget.ListViewForScrollView;
import com.fenvoza.android.widget.VerticalViewPager;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.CheckAllCommentActiviy;
import com.fenvoza.healthcommunication.FalseActivity;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.MainActivity;
import com.fenvoza.healthcommunication.MovieActivity;
import com.fenvoza.healthcommunication.ProgramFocuseActivity;
import com.fenvoza.healthcommunication.QuestionDaActivity;
import com.fenvoza.healthcommunication.SearchActivity;
import com.fenvoza.healthcommunication.activity.MipcaCaptureActivity;
import com.fenvoza.healthcommunication.adapter.BannerAdapter;
import com.fenvoza.healthcommunication.adapter.GradeViewAdapter;
import com.fenvoza.healthcommunication.adapter.ListviewForScroAdapter;
import com.fenvoza.healthcommunication.app.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity needs a container with id R.id.fl_content, because every section click adds
 * its target fragment there through getActivity().getSupportFragmentManager().
 */
public class HomePageFragment extends Fragment {

	/**
	 * Static, so it is shared by every instance of this class; each section click stores the
	 * fragment it just added or showed here, and getHomeCurrentFragment exposes it to other
	 * classes.
	 */
	private static Fragment Home_currentFragment = null;

	/**
	 * Banner pager filled by GetRecomList with one CarouselFragment per recommendation and
	 * advanced by Handler message 1 every three seconds.
	 */
	private ViewPager mBlockFirstViewpager;

	/**
	 * Dot indicator for the article pager; setBlockSixeIndictor rebuilds its children each time
	 * the article data is loaded.
	 */
	private RadioGroup yuewenRadiogroup;
	/**
	 * Article pager; each page is an ArticleFragment showing two consecutive articles from the
	 * RecommendList reply.
	 */
	private ViewPager yuewenViewpager;
	private TextView mSearchText;
	/**
	 * Set to getActivity() in initView, like myContext below, so both are null until onCreateView
	 * runs and both refer to the same activity.
	 */
	private Context thisContext;
	private int one;
	private int bmpW;
	private int offset;
	private int screenW;
	private ImageView indictoriv;
	private ImageView cursor;
	private Context myContext;
	private View mView;
	/**
	 * Root pull-to-refresh container; every network task calls onRefreshComplete on it when it
	 * finishes, so the first task to finish ends the spinner.
	 */
	private PullToRefreshScrollView parentSc;
	/**
	 * Vertical pager of latest updates, one NewestFragment per item from LastBlogTask, advanced by
	 * Handler message 0 every two seconds.
	 */
	private VerticalViewPager lastgeng;
	private ImageView videoviewPlay;
	/**
	 * Message icon; its click opens FalseActivity only for a signed-in user.
	 */
	ImageView h_message;
	private RadioGroup yuelanmuIndictor;
	/**
	 * Grid of columns; GrideViewItemListener maps a tapped position back into mColumnlist.
	 */
	private GridViewForScrollView yuelanmuGridview;

	private RadioGroup yuezhuanjiaRaidogroup;
	/**
	 * Expert pager, one ExpertFragment per expert; its dots live in yuezhuanjiaRaidogroup and are
	 * driven by MyPageChangeListener.
	 */
	private ViewPager yuezhuanjiaViewpager;

	/**
	 * Unread-message badge, hidden at start and shown by startMessagCounttask only for a non-zero
	 * count.
	 */
	private TextView messageTv;

	/**
	 * FAQ list backed by mFaqlist; the item click handler indexes the same list by position.
	 */
	private ListViewForScrollView yuedaListview;
	private ImageView blockFivecollect;
	private ImageView blockFivetcomment;
	private TextView blockFivenametv;
	private TextView blockFivetagname;
	private ImageView expertPhoto;

	/**
	 * Cover of the first course; tapping it opens MovieActivity for that course, and nothing
	 * happens before the course list has loaded.
	 */
	private ImageView blockfiveBackground;
	private ImageView yuedaMore;

	/**
	 * Timer and task driving the latest-updates pager; created anew by startTask and cancelled on
	 * refresh and in onDestroyView.
	 */
	Timer mTimer;
	TimerTask mTask;


	/**
	 * Columns from the latest RecommendList reply; replaced on each successful load and read by
	 * GrideViewItemListener on taps.
	 */
	private ArrayList<HomeColumn> mColumnlist;
	FrameLayout fragmentContainer;

	private RelativeLayout yuewenRL;

	private RelativeLayout yuewenMoreRl;

	private RelativeLayout yuedaRl;

	private RelativeLayout yuekeRL;

	private RelativeLayout yuelanmuRL;

	private RelativeLayout yuelanmuMoreRl;

	private RelativeLayout questionMoreRl;

	private RelativeLayout yuezhuanjiaRL;

	private ImageView yuelanmuMore;

	private RelativeLayout editText_container;

	private RelativeLayout indictor_container;

	/**
	 * Current RecommendList task; getRecommendlist cancels it if unfinished before starting a new
	 * one, so only the newest request fills the sections.
	 */
	GetNetDataTask mgetNetdata;




	/**
	 * Fallback avatar that Picasso shows when the featured course author's head image fails to
	 * load.
	 */
	private Drawable personDefault;


	private RelativeLayout yuekeMoreRl;


	/**
	 * Live banner; its click opens MyLiveListFragment in the shared content container.
	 */
	private RelativeLayout mLive_home_tv;

	MyLiveListFragment myLiveListFragment;

	/**
	 * Uid read from shared preferences in initView and again in onResume; the value "####" is sent
	 * as an empty MemberID by GetRecomList and omitted by GetNetDataTask.
	 */
	private String userId;

	/**
	 * Compared against "####" to decide whether the user counts as signed in: the message icon,
	 * message count, favorite button and expert hasattend field all branch on it.
	 */
	private String userName;

	private RelativeLayout blockFiveyueke;

	private TextView blockFivetitletv;


	private TextView blockFivecollectNumber;

	private TextView blockFivecommentNumber;


	/**
	 * One CarouselFragment per recommendation, rebuilt by initCarouseFragment on each successful
	 * GetRecomList reply.
	 */
	private ArrayList<Fragment> carouseFragmentList;

	BannerAdapter blockFirstadapter;

	/**
	 * One NewestFragment per latest item; LastBlogTask starts a fresh list before each request and
	 * fills it on success.
	 */
	private ArrayList<Fragment> bannerSeconds;

	BannerAdapter blockSecondadapter;

	ColumeMoreFragment mColumeMoreFragment;

	CourseMoreFragment mCourseMoreFragment;

	/**
	 * Courses from the latest RecommendList reply; only element 0 is shown, and the course card's
	 * click handlers return early while this is null or empty.
	 */
	ArrayList<HomeCourse> mCourselist;

	/**
	 * Current message-count task; setMessagethread cancels it if unfinished before replacing it.
	 */
	startMessagCounttask startMessagecont;

	LastBlogTask lastBloglist;

	/**
	 * Recommendations parsed by GetRecomList; a new list is made in doInBackground and filled in
	 * onPostExecute.
	 */
	ArrayList<RecommenListitem> recomendList;

	ArrayList<LastBlogitem> LastBloglist;

	ExpertMoreFragment expertMoreFragment;

	QuestionMoreFragment mQuestionMoreFragment;

	ArticleMoreFragment mArticleMoreFragment;

	private TextView mShare_num_tv;

	private TextView mFavorite_num_tv;

	private TextView mComment_num_tv;

	private ImageView mFavorite_img;

	private RelativeLayout mShare_rl;

	private RelativeLayout mFavorite_rl;

	private RelativeLayout mComment_rl;

	/**
	 * Current carousel task; getRecomTask cancels an unfinished one before starting a new one.
	 */
	GetRecomList getRecomlist;

	/**
	 * Featured course whose hasfav flag decides whether AddFavorTask collects or un-collects; it
	 * points at mCourselist.get(0) once a non-empty course list is loaded.
	 */
	HomeCourse mHomeCourse;

	/**
	 * Current favorite task; addFavorthread cancels an unfinished one before starting the next.
	 */
	AddFavorTask addFavor;

	/**
	 * Current share task; startSharethread cancels an unfinished one before starting the next.
	 */
	GetShareTask shareTask;

	/**
	 * Share subject, image and text from the last Partook reply, kept in fields because the share
	 * board callback reads them after onPostExecute has returned.
	 */
	private String shareText;

	private UMImage umImage;

	private String shareContenttext;

	private RelativeLayout yuezhuanjiaMore;

	/**
	 * Created once and cleared and refilled on each load, so the FAQ adapter and its click
	 * listener always read the latest items through the same list object.
	 */
	private ArrayList<HomeFaq> mFaqlist = new ArrayList<HomeFaq>();

	/**
	 * Set true when startTask first runs; while it is still false, BlockTwoViewPagerListener snaps
	 * the settled pager back to pageIndex.
	 */
	boolean isTaskRun = false;

	/**
	 * Next latest-updates page to show; the timer thread wraps it to 0, the Handler increments it
	 * after each move, and onPageSelected overwrites it with a swiped-to page.
	 */
	int pageIndex = 0;

	// what 0 advances the latest-updates pager, what 1 the banner pager
	Handler mHandler = new Handler() {

		// The Handler is built when the fragment is constructed and so runs on that thread's
		// looper; the timer tasks post here instead of touching the pagers from their own threads.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Shows page pageIndex and then advances it, so the first tick shows page 0 again;
				// with three items the ticks show 0, 1, 2, then 0 after the timer thread wraps the
				// index.
				setCurrentItem();
				pageIndex++;
				break;
			case 1:
				// Shows the banner at bannerPageIndex without animation; this fires onPageSelected
				// in setFirstvpListener, which stores the same index before the increment below.
				mBlockFirstViewpager.setCurrentItem(bannerPageIndex, false);
				bannerPageIndex++;
				break;
			}
		};

	};

	/**
	 * Timer and task driving the banner pager, made by startBannerTimer and cancelled on refresh
	 * and in onDestroyView.
	 */
	TimerTask mBannerTask;

	Timer mBannerTimer;

	/**
	 * Set true when startBannerTimer first runs; while false, the banner listener re-applies
	 * bannerPageIndex whenever the pager settles.
	 */
	boolean isBannerTaskRun = false;

	/**
	 * Next banner page to show, shared by the banner timer thread, the Handler and the banner page
	 * listener in the same way as pageIndex.
	 */
	int bannerPageIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run first: every listener setter and task below uses the views and the uid
		// and user name it reads.
		mView = inflater.inflate(R.layout.homepage_layout, container, false);
		initView();
		// Starts the carousel, latest-updates and section requests together; onResume then calls
		// getRecommendlist again, which cancels this first section request if it has not finished.
		getRecomTask();
		GetLastBlogTask();
		setBlockSecondListener();
		getRecommendlist(userId);
		setColumnListener();
		QuestionMoreListener();
		setCourseListener();
		setArticleListener();
		setExpertListener();
		setOnrefreshListener();
		// May show the system permission dialog as soon as the home view is created; the result is
		// cached so the help button can check it without asking again.
		bPermission = checkPublishPermission();

		return mView;
	}



	/**
	 * Looks up every view the rest of the class uses from mView and reads the signed-in uid and
	 * user name from shared preferences.
	 */
	private void initView() {

		thisContext = getActivity();
		myContext = getActivity();

		mLive_home_tv = (RelativeLayout) mView
				.findViewById(R.id.live_home_banner_rl);

		editText_container = (RelativeLayout) mView
				.findViewById(R.id.editText_container);
		// The search bar container is forced visible here every time the view is created.
		editText_container.setVisibility(View.VISIBLE);

		personDefault = getResources().getDrawable(R.drawable.defaultperson);

		h_message = (ImageView) mView.findViewById(R.id.h_message);

		parentSc = (PullToRefreshScrollView) mView
				.findViewById(R.id.scrollView1);
		// Only pull-down refresh is enabled, so onRefresh fires for the header alone.
		parentSc.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		userId = SharePreferencesUtils.getUid(myContext);
		userName = SharePreferencesUtils.getUserName(myContext);


		messageTv = (TextView) mView.findViewById(R.id.messageTv);

		// Hidden until startMessagCounttask reports a non-zero count.
		messageTv.setVisibility(View.INVISIBLE);

		mSearchText = (TextView) mView.findViewById(R.id.editText1);
		mBlockFirstViewpager = (ViewPager) mView
				.findViewById(R.id.blockfirst_viewpager);


		// The help button is stored in a static field of AppContext, so the app context holds this
		// fragment's current help button after each onCreateView.
		AppContext.mHelp_btn = (ImageButton) mView.findViewById(R.id.home_help);
		AppContext.mHelp_btn.setClickable(true);
		yuewenRL = (RelativeLayout) mView.findViewById(R.id.yuewenRl);
		yuedaRl = (RelativeLayout) mView.findViewById(R.id.yuedaRl);

		yuekeRL = (RelativeLayout) mView.findViewById(R.id.yuekeRL);

		yuelanmuRL = (RelativeLayout) mView.findViewById(R.id.yuelanmuRL);

		yuezhuanjiaRL = (RelativeLayout) mView.findViewById(R.id.yuezhuanjiaRL);

		lastgeng = (VerticalViewPager) mView.findViewById(R.id.lastgeng);
		yuelanmuMoreRl = (RelativeLayout) mView.findViewById(R.id.yuelanmuMoreRl);
		yuelanmuGridview = (GridViewForScrollView) mView
				.findViewById(R.id.yuelanmuGridview);

		yuedaMore = (ImageView) mView.findViewById(R.id.yuedaMore);
		yuedaListview = (ListViewForScrollView) mView
				.findViewById(R.id.yedaListview);
		questionMoreRl = (RelativeLayout) mView.findViewById(R.id.QusetionMoreRL);

		yuekeMoreRl = (RelativeLayout) mView.findViewById(R.id.yuekeMoreRl);


		blockFiveyueke = (RelativeLayout) mView.findViewById(R.id.block5yueke);
		blockFivetitletv = (TextView) mView.findViewById(R.id.block5title);
		blockFivecommentNumber = (TextView) mView
				.findViewById(R.id.commentNumber);
		blockfiveBackground = (ImageView) mView
				.findViewById(R.id.block5background);
		blockFivecollectNumber = (TextView) mView
				.findViewById(R.id.collectNumber);
		blockFivenametv = (TextView) mView.findViewById(R.id.blockFivename);
		blockFivetagname = (TextView) mView.findViewById(R.id.tagName);

		videoviewPlay = (ImageView) mView.findViewById(R.id.videoviewPlay);
		expertPhoto = (ImageView) mView.findViewById(R.id.blockFivetouxiang);


		mComment_rl = (RelativeLayout) mView.findViewById(R.id.home_comment_rl);
		mFavorite_rl = (RelativeLayout) mView
				.findViewById(R.id.home_collect_rl);
		mShare_rl = (RelativeLayout) mView.findViewById(R.id.home_share_rl);
		mFavorite_img = (ImageView) mView.findViewById(R.id.home_collect_img);
		mComment_num_tv = (TextView) mView
				.findViewById(R.id.home_comment_number_tv);
		mFavorite_num_tv = (TextView) mView
				.findViewById(R.id.home_collect_number_tv);
		mShare_num_tv = (TextView) mView
				.findViewById(R.id.home_share_number_tv);



		yuewenMoreRl = (RelativeLayout) mView.findViewById(R.id.yuewenMoreRl);

		yuewenRadiogroup = (RadioGroup) mView.findViewById(R.id.block6rg);
		yuewenViewpager = (ViewPager) mView.findViewById(R.id.block6vp);



		yuezhuanjiaMore = (RelativeLayout) mView.findViewById(R.id.block7MoreRl);
		yuezhuanjiaViewpager = (ViewPager) mView.findViewById(R.id.block7vp);
		yuezhuanjiaRaidogroup = (RadioGroup) mView.findViewById(R.id.block7rg);

	}

	/**
	 * Refreshes the unread badge: for the "####" user the badge is removed from layout, otherwise
	 * a MessageCount request runs.
	 */
	private void setMessageCount() {
		String name = SharePreferencesUtils.getUserName(myContext);
		if (name.equals("####")) {
			messageTv.setVisibility(View.GONE);
		} else {
			setMessagethread(name);
		}

	}

	/**
	 * Wraps each recommendation in its own CarouselFragment, in the reply's order; an empty list
	 * gives an empty pager.
	 */
	private void initCarouseFragment(ArrayList<RecommenListitem> recomendList) {
		carouseFragmentList = new ArrayList<Fragment>();

		for (int i = 0; i < recomendList.size(); i++) {
			CarouselFragment banner = new CarouselFragment(recomendList.get(i));
			carouseFragmentList.add(banner);
		}

	}

	/**
	 * Restarts the carousel request, cancelling an unfinished earlier one so two replies do not
	 * both rebuild the banner.
	 */
	private void getRecomTask() {
		if (getRecomlist != null
				&& getRecomlist.getStatus() != AsyncTask.Status.FINISHED)
			getRecomlist.cancel(true);
		getRecomlist = new GetRecomList();
		getRecomlist.execute();

	}

	/**
	 * Restarts the latest-updates request with the same cancel-then-replace rule as the other task
	 * starters.
	 */
	private void GetLastBlogTask() {
		if (lastBloglist != null
				&& lastBloglist.getStatus() != AsyncTask.Status.FINISHED) {
			lastBloglist.cancel(true);
		}
		lastBloglist = new LastBlogTask();
		lastBloglist.execute();
	}

	/**
	 * Wires the live banner, help, message, search and section header clicks; each section header
	 * opens the same fragment instance as its matching "more" button set up further below.
	 */
	@SuppressLint("NewApi")
	private void setBlockSecondListener() {

		// The fragment is created on first tap and kept in a field; while it is not yet added it
		// is added and pushed on the back stack, so Back returns to the home screen.
		mLive_home_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();

				if (myLiveListFragment == null)
					myLiveListFragment = new MyLiveListFragment();

				// Once the fragment is added, later taps hide whatever MainActivity reports as
				// current and show this one instead of adding it twice.
				if (!myLiveListFragment.isAdded()) {
					transaction.add(R.id.fl_content, myLiveListFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(myLiveListFragment);
				}

				// Recorded before commit so getHomeCurrentFragment already returns the new
				// fragment while the transaction is pending.
				Home_currentFragment = myLiveListFragment;
				transaction.commit();
			}
		});

		// The help button opens the scanner only once all four runtime permissions are granted;
		// otherwise it shows a toast and a dialog leading to the app's system settings.
		AppContext.mHelp_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!bPermission) {
					Toast.makeText(getActivity(), "请先允许app所需要的权限",
							Toast.LENGTH_SHORT).show();
					AskForPermission();
				}
				else {
					// The scanner activity receives a fixed title string in the "data" extra.
					Intent myhelp = new Intent(myContext,
							MipcaCaptureActivity.class);
					myhelp.putExtra("data", "增值服务");
					startActivity(myhelp);
				}
			}
		});

		h_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the user name cached by initView or onResume; for "####" the tap does
				// nothing.
				if (!userName.equals("####")) {
					Intent falseIntent = new Intent(getActivity(),
							FalseActivity.class);
					String title = "我的消息";
					falseIntent.putExtra("data", title);
					startActivity(falseIntent);
				}

			}
		});

		mSearchText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent searchIntent = new Intent(thisContext,
						SearchActivity.class);
				// The "search" extra "0" is passed to SearchActivity as the search mode from the
				// home screen.
				searchIntent.putExtra("search", "0");
				startActivity(searchIntent);

			}
		});

		// Article header: opens ArticleMoreFragment, the same instance the article "more" button
		// opens.
		yuewenRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();

				if (mArticleMoreFragment == null)
					mArticleMoreFragment = new ArticleMoreFragment();

				if (!mArticleMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, mArticleMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(mArticleMoreFragment);
				}
				Home_currentFragment = mArticleMoreFragment;

				transaction.commit();
			}
		});

		// Question header: opens QuestionMoreFragment, shared with the question "more" button.
		yuedaRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();

				if (mQuestionMoreFragment == null)
					mQuestionMoreFragment = new QuestionMoreFragment();

				if (!mQuestionMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, mQuestionMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(mQuestionMoreFragment);
				}
				Home_currentFragment = mQuestionMoreFragment;

				transaction.commit();
			}
		});

		// Course header: opens CourseMoreFragment, shared with the course "more" button.
		yuekeRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();

				if (mCourseMoreFragment == null)
					mCourseMoreFragment = new CourseMoreFragment();

				if (!mCourseMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, mCourseMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(mCourseMoreFragment);
				}
				Home_currentFragment = mCourseMoreFragment;

				transaction.commit();
			}
		});


		// Column header: opens ColumeMoreFragment, shared with the column "more" button.
		yuelanmuRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();

				if (mColumeMoreFragment == null)
					mColumeMoreFragment = new ColumeMoreFragment();

				if (!mColumeMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, mColumeMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(mColumeMoreFragment);
				}
				Home_currentFragment = mColumeMoreFragment;

				transaction.commit();
			}
		});

		// Expert header: opens ExpertMoreFragment, shared with the expert "more" button.
		yuezhuanjiaRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();

				if (expertMoreFragment == null)
					expertMoreFragment = new ExpertMoreFragment();

				if (!expertMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, expertMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(expertMoreFragment);
				}
				Home_currentFragment = expertMoreFragment;

				transaction.commit();
			}
		});

	}

	/**
	 * Restarts the RecommendList request that fills the article, column, course, expert and FAQ
	 * sections, cancelling an unfinished earlier one.
	 */
	private void getRecommendlist(String uid) {

		if (mgetNetdata != null
				&& mgetNetdata.getStatus() != AsyncTask.Status.FINISHED) {
			mgetNetdata.cancel(true);
		}
		mgetNetdata = new GetNetDataTask();
		// The uid becomes params[0] of GetNetDataTask, which decides from it whether MemberID is
		// sent.
		mgetNetdata.execute(uid);

	}

	/**
	 * Column "more" button; same add-or-show steps as the column header.
	 */
	private void setColumnListener() {
		yuelanmuMoreRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();

				if (mColumeMoreFragment == null)
					mColumeMoreFragment = new ColumeMoreFragment();

				if (!mColumeMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, mColumeMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(mColumeMoreFragment);
				}
				Home_currentFragment = mColumeMoreFragment;

				transaction.commit();
			}
		});
	}

	/**
	 * Question "more" button; same add-or-show steps as the question header.
	 */
	private void QuestionMoreListener() {
		questionMoreRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();

				if (mQuestionMoreFragment == null)
					mQuestionMoreFragment = new QuestionMoreFragment();

				if (!mQuestionMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, mQuestionMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(mQuestionMoreFragment);
				}
				Home_currentFragment = mQuestionMoreFragment;

				transaction.commit();
			}
		});

	}

	/**
	 * Wires the featured course card: cover tap, course "more", comments, favorite and share.
	 */
	private void setCourseListener() {
		blockfiveBackground.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The course card is clickable before the first reply arrives, so each handler
				// returns while there is no course.
				if (mCourselist == null || mCourselist.isEmpty())
					return;
				Intent courseDetail = new Intent(getActivity(),
						MovieActivity.class);
				// MovieActivity gets the first course's author name and id, the same course the
				// card displays.
				courseDetail.putExtra("UserName", mCourselist.get(0)
						.getUserName());
				courseDetail.putExtra("CourseID", mCourselist.get(0).getId());
				getActivity().startActivity(courseDetail);

			}
		});
		yuekeMoreRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();

				if (mCourseMoreFragment == null)
					mCourseMoreFragment = new CourseMoreFragment();

				if (!mCourseMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, mCourseMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(mCourseMoreFragment);
				}
				Home_currentFragment = mCourseMoreFragment;

				transaction.commit();
			}
		});


		// Opens the full comment list for the featured course, identified by its id with refType
		// "Course".
		mComment_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCourselist == null || mCourselist.isEmpty())
					return;
				Intent allCommetnintent = new Intent(myContext,
						CheckAllCommentActiviy.class);

				allCommetnintent.putExtra("refId",
						mCourselist.get(0).getId());
				allCommetnintent.putExtra("refType", "Course");
				getActivity().startActivity(allCommetnintent);
			}
		});
		// Re-reads the user name so a sign-in since the last resume counts; a "####" user is sent
		// to LoginActivity instead of toggling the favorite.
		mFavorite_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCourselist == null || mCourselist.isEmpty())
					return;
				userName = SharePreferencesUtils.getUserName(thisContext);
				if (userName.equals("####")) {
					Intent loginIntent = new Intent(myContext,
							LoginActivity.class);
					myContext.startActivity(loginIntent);
					return;
				} else {
					addFavorthread(mCourselist.get(0).getId());
				}
			}
		});
		// Sharing needs no sign-in; it asks the server for share details of the featured course.
		mShare_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mCourselist == null || mCourselist.isEmpty())
					return;
				startSharethread(mCourselist.get(0).getId());
			}
		});


	}


	/**
	 * Article "more" button; same add-or-show steps as the article header.
	 */
	private void setArticleListener() {
		yuewenMoreRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();

				if (mArticleMoreFragment == null)
					mArticleMoreFragment = new ArticleMoreFragment();

				if (!mArticleMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, mArticleMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(mArticleMoreFragment);
				}
				Home_currentFragment = mArticleMoreFragment;

				transaction.commit();
			}
		});
	}

	/**
	 * Expert "more" button; same add-or-show steps as the expert header.
	 */
	private void setExpertListener() {
		yuezhuanjiaMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();

				if (expertMoreFragment == null)
					expertMoreFragment = new ExpertMoreFragment();

				if (!expertMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, expertMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(expertMoreFragment);
				}
				Home_currentFragment = expertMoreFragment;

				transaction.commit();
			}
		});
	}

	/**
	 * Returns the last section fragment opened from the home screen, or null if none has been
	 * opened yet.
	 */
	public static Fragment getHomeCurrentFragment() {
		return Home_currentFragment;
	}

	/**
	 * Moves the latest-updates pager without animation, so the timed step jumps straight to the
	 * page.
	 */
	private void setCurrentItem() {
		lastgeng.setCurrentItem(pageIndex, false);

	}

	/**
	 * Schedules a tick every 2000 ms after a first delay of 2000 ms; i is the item count and marks
	 * where pageIndex wraps to 0.
	 */
	private void startTask(int i) {
		Log.e("size", "=====i  size:" + i);
		isTaskRun = true;
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread: when pageIndex has reached the count, e.g. 3 of 3
				// items, it is reset to 0 before the Handler shows it.
				if (pageIndex == i) {
					pageIndex = 0;
				}
				mHandler.sendEmptyMessage(0);

			}
		};
		// A fresh Timer is made on every call, so callers cancel the old one first, as the refresh
		// handler does.
		mTimer.schedule(mTask, 2000, 2000);

	}

	/**
	 * Same scheme as startTask for the banner, with a 3000 ms delay and period; j is the banner
	 * count.
	 */
	private void startBannerTimer(int j) {
		isBannerTaskRun = true;
		mBannerTimer = new Timer();
		mBannerTask = new TimerTask() {
			@Override
			public void run() {
				// Wraps the banner index on the timer thread; with 4 banners the pager cycles 0,
				// 1, 2, 3, 0.
				if (bannerPageIndex == j) {
					bannerPageIndex = 0;
				}
				mHandler.sendEmptyMessage(1);

			}
		};
		// Each call makes a new Timer; the refresh handler cancels the previous one before
		// GetRecomList calls this again.
		mBannerTimer.schedule(mBannerTask, 3000, 3000);

	}



	/**
	 * Builds one dot per article page in block6rg and highlights the dot of the selected page;
	 * length must match the pager's page count because the listener indexes dots by page position.
	 */
	private void setBlockSixeIndictor(final int length) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RadioGroup articleViewgroup = (RadioGroup) mView
				.findViewById(R.id.block6rg);

		// Clearing first keeps repeated loads from stacking old dots next to new ones.
		articleViewgroup.removeAllViews();

		int width = (int) getActivity().getResources().getDimensionPixelSize(
				R.dimen.x10);

		// Each dot is a square of the x10 dimension with 10-pixel margins.
		LayoutParams lp = new RadioGroup.LayoutParams(width, width);
		lp.setMargins(10, 10, 10, 10);

		int heith = (int) getActivity().getResources().getDimensionPixelSize(
				R.dimen.x30);


		final ArrayList<RadioButton> myArticlelist = new ArrayList<RadioButton>();
		myArticlelist.clear();

		for (int i = 0; i < length; i++) {
			final RadioButton myButton = new RadioButton(getActivity());
			Drawable myiv = getActivity().getResources().getDrawable(
					R.drawable.indictor_normal);
			myButton.setBackgroundDrawable(myiv);
			myButton.setLayoutParams(lp);
			articleViewgroup.addView(myButton);

			// A transparent button drawable hides the radio circle, so only the background shows
			// as the dot.
			myButton.setButtonDrawable(android.R.color.transparent);
			myButton.setBackgroundResource(R.drawable.indictor_normal);

			myArticlelist.add(myButton);
		}

		Drawable mybg = getActivity().getResources().getDrawable(
				R.drawable.yellow);
		// Page 0 starts highlighted because the pager opens on its first page.
		if (myArticlelist.size() > 0) {
			myArticlelist.get(0).setBackgroundDrawable(mybg);
		}
		// Replaces any earlier listener, so only the latest dot list reacts to page changes.
		yuewenViewpager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

				// Resets every dot, then highlights the one at the new page index.
				for (int i = 0; i < length; i++) {
					myArticlelist.get(i).setBackgroundResource(
							R.drawable.indictor_normal);
				}
				Drawable mybg = getActivity().getResources().getDrawable(
						R.drawable.yellow);
				if (myArticlelist.size() > 0) {
					myArticlelist.get(arg0).setBackgroundDrawable(mybg);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Same dot building for the banner pager in block1rg, plus a page listener that keeps
	 * bannerPageIndex in step with swipes.
	 */
	private void setFirstvpListener(final int length) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RadioGroup articleViewgroup = (RadioGroup) mView
				.findViewById(R.id.block1rg);

		int width = (int) getActivity().getResources().getDimensionPixelSize(
				R.dimen.x10);

		LayoutParams lp = new RadioGroup.LayoutParams(width, width);
		lp.setMargins(10, 10, 10, 10);

		int heith = (int) getActivity().getResources().getDimensionPixelSize(
				R.dimen.x30);


		final ArrayList<RadioButton> fistBlocklistview = new ArrayList<RadioButton>();
		fistBlocklistview.clear();
		articleViewgroup.removeAllViews();
		for (int i = 0; i < length; i++) {
			final RadioButton myButton = new RadioButton(getActivity());
			Drawable myiv = getActivity().getResources().getDrawable(
					R.drawable.indictor_normal);
			myButton.setBackgroundDrawable(myiv);
			myButton.setLayoutParams(lp);
			articleViewgroup.addView(myButton);

			myButton.setButtonDrawable(android.R.color.transparent);
			myButton.setBackgroundResource(R.drawable.indictor_normal);

			fistBlocklistview.add(myButton);
		}

		Drawable mybg = getActivity().getResources().getDrawable(
				R.drawable.yellow);
		if (fistBlocklistview.size() > 0) {
			fistBlocklistview.get(0).setBackgroundDrawable(mybg);
		}
		mBlockFirstViewpager
				.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						// After a swipe the timer continues from the page the user chose: swiping
						// to page 2 makes the next tick show page 2, then 3.
						bannerPageIndex = arg0;

						for (int i = 0; i < length; i++) {
							fistBlocklistview.get(i).setBackgroundResource(
									R.drawable.indictor_normal);
						}

						if (fistBlocklistview.size() > 0) {

							fistBlocklistview
									.get(arg0)
									.setBackgroundResource(R.drawable.yellow);
						}

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
						// State 0 is the idle state; before the banner timer starts, the settled
						// pager is set again to bannerPageIndex, which onPageSelected has already
						// updated.
						if (arg0 == 0 && !isBannerTaskRun) {

							mBlockFirstViewpager.setCurrentItem(bannerPageIndex,
									false);
						}
					}
				});

	}

	/**
	 * Starts a MessageCount request for name, cancelling an unfinished earlier one.
	 */
	private void setMessagethread(String name) {
		if (startMessagecont != null
				&& startMessagecont.getStatus() != AsyncTask.Status.FINISHED) {
			startMessagecont.cancel(true);
		}
		startMessagecont = new startMessagCounttask();
		startMessagecont.execute(name);
	}

	/**
	 * Runs after onCreateView on first show and on every return to this screen, so sign-in changes
	 * update the sections and badge.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Re-read here because the user may have signed in or out while another screen was in
		// front.
		userId = SharePreferencesUtils.getUid(myContext);
		userName = SharePreferencesUtils.getUserName(myContext);
		getRecommendlist(userId);
		setMessageCount();
		// Rechecks only while not yet granted; once granted it stays true without further checks.
		if (!bPermission)
			bPermission = checkPublishPermission();
	}

	/**
	 * Stops both timers and clears queued pager moves, so no tick touches pagers of a view that no
	 * longer exists.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mTimer != null)
			mTimer.cancel();
		if (mBannerTimer != null)
			mBannerTimer.cancel();
		// Passing null removes every pending message and callback of this Handler, including ticks
		// already posted.
		mHandler.removeCallbacksAndMessages(null);
	}


	/**
	 * On pull-down, sets the header labels, stops both rotations and reloads all home data.
	 */
	private void setOnrefreshListener() {
		parentSc
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						String str = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Only header pulls reload, which matches the PULL_FROM_START mode set in
						// initView.
						if (refreshView.isShownHeader()) {
							Log.i("lin", "你下拉了");
							parentSc.getLoadingLayoutProxy().setRefreshingLabel(
									"正在刷新");
							parentSc.getLoadingLayoutProxy().setPullLabel(
									"下拉刷新");
							parentSc.getLoadingLayoutProxy().setReleaseLabel(
									"释放开始刷新");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后更新时间:" + str);

							// Both timers stop so neither pager moves while its data is reloaded;
							// the reply handlers start new timers.
							if (mBannerTimer != null)
								mBannerTimer.cancel();
							if (mTimer != null)
								mTimer.cancel();
							// Zeroed so the reloaded pagers rotate from their first page.
							bannerPageIndex = 0;
							pageIndex = 0;
							// The message badge, carousel, latest updates and sections are all
							// requested again, each cancelling its own unfinished task.
							setMessageCount();
							getRecomTask();
							GetLastBlogTask();
							getRecommendlist(userId);
						}
					}
				});
	}

	/**
	 * Callable from outside; the null check covers calls made before onCreateView has found the
	 * scroll view.
	 */
	public void pullRefreshScrolltoTop() {

		if (null != parentSc) {
			parentSc.getRefreshableView().smoothScrollTo(0, 0);
		}
	}

	/**
	 * True once all four permissions are granted; the help button reads it to choose between the
	 * scanner and the settings dialog.
	 */
	private boolean bPermission = false;

	/**
	 * Set after any denial in the permission result; from then on checkPublishPermission stops
	 * showing the system dialog.
	 */
	private boolean bPermissionDenied = false;

	/**
	 * Request code of the single request that asks for all four permissions;
	 * onRequestPermissionsResult matches on it.
	 */
	private final int WRITE_PERMISSION_REQ_CODE = 100;

	/**
	 * Returns whether all four permissions are held, and its false result is stored in bPermission
	 * by onCreateView and onResume.
	 */
	private boolean checkPublishPermission() {
		// Before API 23 these permissions are granted at install, so the check passes at once.
		// From API 23 every missing one of the four is requested in a single dialog, unless an
		// earlier request was denied, and the method returns false while any is missing.
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> permissions = new ArrayList<String>();
			if (ActivityCompat.checkSelfPermission(getActivity(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (ActivityCompat.checkSelfPermission(getActivity(),
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.CAMERA);
			}
			if (ActivityCompat.checkSelfPermission(getActivity(),
					Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.RECORD_AUDIO);
			}
			if (ActivityCompat.checkSelfPermission(getActivity(),
					Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_PHONE_STATE);
			}

			if (permissions.size() != 0) {
				if (!bPermissionDenied)
					requestPermissions(
							permissions.toArray(new String[0]),
							WRITE_PERMISSION_REQ_CODE);
				return false;
			}
		}

		return true;
	}


	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the code used by checkPublishPermission is handled; other codes fall through to
		// default.
		switch (requestCode) {
		case WRITE_PERMISSION_REQ_CODE: {
			// One denied entry marks the whole set as denied and returns without granting; with an
			// empty results array the loop does not run and bPermission becomes true.
			for (int ret : grantResults) {
				if (ret != PackageManager.PERMISSION_GRANTED) {
					bPermissionDenied = true;
					return;
				}
			}
			bPermission = true;

		}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a dialog whose positive button opens this app's details page in system settings, where
	 * permissions can be granted by hand; the negative button just closes it.
	 */
	private void AskForPermission() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("权限设置");
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});

		builder.setPositiveButton("设置",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// The package URI is built from a fixed package name string, not from the
						// running context.
						Uri uri = Uri.parse("package:"
								+ "com.example.healthcommunication");
						intent.setData(uri);
						startActivity(intent);
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Built in an instance initializer, so the listener exists before any share task can hand it
	 * to ShareAction.setCallback.
	 */
	private UMShareListener umShareListener;
	{
		umShareListener = new UMShareListener() {

			@Override
			public void onResult(SHARE_MEDIA platform) {
				Log.d("plat", "platform" + platform);

			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				// The toast names the platform that failed; a cancelled share shows nothing.
				Toast.makeText(getActivity(), platform + " 分享失败,请重新分享",
						Toast.LENGTH_SHORT).show();
				if (t != null) {
					Log.d("throw", "throw:" + t.getMessage());
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		};
	}

	/**
	 * Starts a favorite toggle for the course id, cancelling an unfinished earlier toggle.
	 */
	private void addFavorthread(String id) {

		if (addFavor != null
				&& addFavor.getStatus() != AsyncTask.Status.FINISHED) {
			addFavor.cancel(true);
		}
		addFavor = new AddFavorTask();
		addFavor.execute(id);
	}

	/**
	 * Posts AddFavorite for the featured course and, on success, flips its icon, count and hasfav
	 * flag in place.
	 */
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
				param.put("UserName", userName);

				// The direction comes from mHomeCourse: hasfav "0" sends Collection, any other
				// value sends UnCollection.
				if (mHomeCourse.getHasfav().equals("0")) {
					param.put("OrCancel", "Collection");
					Log.i("AddFavorite", "我是收藏");
				} else {
					param.put("OrCancel", "UnCollection");
					Log.i("AddFavorite", "我不是收藏");
				}
				map.put("Command", "AddFavorite");
				map.put("JSON", param.toString());
				// The reply comes back as a string; null or empty is treated as a network failure
				// in onPostExecute.
				result = NetworkUtil.getContent(myContext,
						"https://www.healthportal.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Log.i("AddFavorite", "收藏" + result);

			// An empty reply only shows the network toast; the icon and count stay unchanged.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {

					JSONObject myObject = new JSONObject(result);

					// A reply without the status field counts as FAIL, so the UI changes only on
					// an explicit OK.
					String status = "FAIL";

					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}

					// The count is updated from the text on screen, not from the server: 12
					// becomes 13 after collecting and hasfav becomes "1".
					if ("OK".equals(status)) {
						if (mHomeCourse.getHasfav().equals("0")) {
							mFavorite_img.setBackground(getActivity()
									.getResources().getDrawable(
											R.drawable.collectyes));
							int i1 = Integer.parseInt(mFavorite_num_tv.getText()
									.toString());
							i1 = i1 + 1;
							mFavorite_num_tv.setText("" + i1);
							mHomeCourse.setHasfav("1");
							Toast.makeText(myContext, "收藏成功", Toast.LENGTH_SHORT).show();

						} else if (mHomeCourse.getHasfav().equals("1")) {
							mFavorite_img.setBackground(getActivity()
									.getResources().getDrawable(
											R.drawable.collectno));
							mHomeCourse.setHasfav("0");
							int i1 = Integer.parseInt(mFavorite_num_tv.getText()
									.toString());
							// Un-collecting clamps at zero, so a shown count of 0 stays 0 while
							// hasfav returns to "0".
							i1 = i1 <= 0 ? 0 : i1 - 1;
							mFavorite_num_tv.setText(i1 + "");
							Toast.makeText(myContext, "取消收藏", Toast.LENGTH_SHORT).show();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Posts Partook for a course id, then opens the share board with the URL, cover, subject and
	 * info returned by the server.
	 */
	private class GetShareTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// The share request names the course type as "KC" and the course id as PesID.
				param.put("Type", "KC");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(myContext,
						"https://www.healthportal.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Log.i("Partook", "===home Partook 分享:" + result);

			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {

					JSONObject myObject = new JSONObject(result);

					String status = "FAIL";

					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}

					if ("OK".equals(status)) {

						// Kept final in a local so the share board callback, which runs later, can
						// read it.
						final String url = myObject.getString("URL");
						// The cover string from the reply is wrapped as a UMImage tied to the
						// activity.
						umImage = new UMImage(getActivity(),
								myObject.getString("Cover"));
						shareText = myObject.getString("Subject");
						shareContenttext = myObject.getString("Info");

						// Opens a board listing six platforms; the board callback below builds the
						// actual share for the chosen one.
						new ShareAction(getActivity())
								.setDisplayList(SHARE_MEDIA.SINA,
										SHARE_MEDIA.QQ,
										SHARE_MEDIA.WEIXIN,
										SHARE_MEDIA.QZONE,
										SHARE_MEDIA.WEIXIN_CIRCLE,
										SHARE_MEDIA.WEIXIN_FAVORITE)
								.setShareboardclickCallback(
										new ShareBoardlistener() {
											@Override
											public void onclick(
													SnsPlatform arg0,
													SHARE_MEDIA arg1) {
												// QQ gets Info as text and Subject as title.
												if (arg1 == SHARE_MEDIA.QQ) {
													new ShareAction(
															getActivity())
															.setPlatform(arg1)
															.withText(
																	shareContenttext)
															.withTitle(
																	shareText)
															.withTargetUrl(url)
															.withMedia(umImage)
															.share();
												} else if (arg1 == SHARE_MEDIA.SINA) {
													// SINA gets Subject as its text and no title.
													new ShareAction(
															getActivity())
															.setPlatform(arg1)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(shareText)
															.share();
												} else if (arg1 == SHARE_MEDIA.WEIXIN_FAVORITE) {
													// WEIXIN_FAVORITE gets Subject as both text and
													// title.
													new ShareAction(
															getActivity())
															.setPlatform(arg1)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(shareText)
															.withTitle(
																	shareText)
															.share();

												} else if (arg1 == SHARE_MEDIA.WEIXIN_CIRCLE) {
													// WEIXIN_CIRCLE gets Info as text and Subject as
													// title.
													new ShareAction(
															getActivity())
															.setPlatform(arg1)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(
																	shareContenttext)
															.withTitle(
																	shareText)
															.share();
												} else {
													// The remaining listed platforms, WEIXIN and QZONE,
													// also get Info as text and Subject as title.
													new ShareAction(
															getActivity())
															.setPlatform(arg1)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(
																	shareContenttext)
															.withTitle(
																	shareText)
															.share();
												}

											}
										})
								.setCallback(umShareListener).open();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Starts a share lookup for the course id, cancelling an unfinished earlier one.
	 */
	private void startSharethread(String id) {

		if (shareTask != null
				&& shareTask.getStatus() != AsyncTask.Status.FINISHED) {
			shareTask.cancel(true);
		}
		shareTask = new GetShareTask();
		shareTask.execute(id);
	}

	/**
	 * Loads the latest updates, builds one NewestFragment per item into the vertical pager and
	 * starts its two-second rotation.
	 */
	private class LastBlogTask extends
			AsyncTask<String, Void, String> {

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			// Fresh lists on every run, so a reload never appends to the previous result.
			LastBloglist = new ArrayList<LastBlogitem>();
			bannerSeconds = new ArrayList<Fragment>();

			JSONObject param = new JSONObject();

			try {
				// Requests page 0 with a page size of 7.
				param.put("PageSize", "7");
				param.put("PageIndex", "0");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			map.put("Command", "LastBlogList");
			map.put("JSON", param.toString());
			result = NetworkUtil.getContent(myContext,
					"https://www.healthportal.example//mobile", map);

			return result;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Ends the refresh spinner whether the reply is empty, failed or OK.
			parentSc.onRefreshComplete();
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {

					JSONObject obj = new JSONObject(result);

					String status = "FAIL";

					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}

					if ("OK".equals(status)) {
						Log.i("lin", "最近更新" + obj.toString());
						// Each item keeps only its id and subject.
						JSONArray blogList = obj.getJSONArray("Data");
						for (int i = 0; i < blogList.length(); i++) {
							JSONObject blogItem = blogList.getJSONObject(i);
							LastBlogitem blog = new LastBlogitem();
							blog.setId(blogItem.getString("id"));
							blog.setSubject(blogItem.getString("subject"));

							LastBloglist.add(blog);

						}
						// The timer starts before the adapter is set; its first tick comes 2000 ms
						// later, by which time the adapter below is in place.
						startTask(LastBloglist.size());

						for (int i = 0; i < LastBloglist.size(); i++) {
							// Fragments follow the reply order, so page i shows LastBloglist item
							// i.
							NewestFragment banner = new NewestFragment(LastBloglist.get(i));
							bannerSeconds.add(banner);

						}

						// Uses the child fragment manager because the pages are nested inside this
						// fragment.
						blockSecondadapter = new BannerAdapter(
								getChildFragmentManager(), bannerSeconds);
						lastgeng.setAdapter(blockSecondadapter);

						// Attached after the adapter so user swipes update pageIndex from the
						// first page on.
						lastgeng.setOnPageChangeListener(new BlockTwoViewPagerListener());

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Keeps pageIndex in step with swipes on the latest-updates pager.
	 */
	private class BlockTwoViewPagerListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// State 0 is idle: before the timer starts, a settled pager is set back to pageIndex.
			if (arg0 == 0 && !isTaskRun)
				setCurrentItem();
			else if (arg0 == 1 && isTaskRun) {
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// After a swipe to page 4 the next tick shows page 4 and then continues with 5.
			pageIndex = arg0;
		}

	}

	/**
	 * Opens ProgramFocuseActivity for the tapped column, passing its id in "data".
	 */
	private class GrideViewItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent programFocus = new Intent(getActivity(),
					ProgramFocuseActivity.class);
			// Position arg2 indexes mColumnlist, the same list given to the grid adapter.
			String id = mColumnlist.get(arg2).getId();
			programFocus.putExtra("data", id);
			startActivity(programFocus);
		}
	}

	/**
	 * Loads the RecommendList reply and fills the article pager, column grid, featured course
	 * card, expert pager and FAQ list, then scrolls to the top.
	 */
	private class GetNetDataTask extends
			AsyncTask<String, Void, String> {

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String uid = params[0];

			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();


			// For "####" the MemberID key is left out, so the request carries an empty JSON
			// object.
			if (!uid.equals("####")) {
				try {
					param.put("MemberID", uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The command and JSON string travel as the two form fields every request in this
			// class uses.
			map.put("Command", "RecommendList");
			map.put("JSON", param.toString());
			result = NetworkUtil.getContent(thisContext,
					"https://www.healthportal.example//mobile", map);

			Log.e("RecommendList", "===RecommendList==" + result);
			return result;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			parentSc.onRefreshComplete();
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {

					JSONObject obj1 = new JSONObject(result);
					// Data is read before the status check, so a reply without Data lands in the
					// catch and no section is changed.
					JSONObject obj = obj1.getJSONObject("Data");

					String status = "FAIL";

					if (!obj1.isNull("_FENVOZA_STATUS")) {
						status = obj1.getString("_FENVOZA_STATUS");
					}

					if ("OK".equals(status)) {

						ArrayList<HomeArticle> mArticlelist = new ArrayList<HomeArticle>();
						mArticlelist.clear();

						// Each article field is copied as a string; a missing key throws and the
						// catch leaves the remaining sections unfilled.
						JSONArray jsonArrayarticle = obj.getJSONArray("Article");

						for (int i = 0; i < jsonArrayarticle.length(); i++) {

							HomeArticle mhHomeArticle = new HomeArticle();

							mhHomeArticle.setContentType(jsonArrayarticle
									.getJSONObject(i).getString("contenttype"));
							mhHomeArticle.setContetnTyepname(jsonArrayarticle
									.getJSONObject(i).getString("contenttypename"));
							mhHomeArticle.setHeadPath(jsonArrayarticle
									.getJSONObject(i).getString("head"));
							mhHomeArticle.setId(jsonArrayarticle.getJSONObject(i)
									.getString("id"));
							mhHomeArticle.setName(jsonArrayarticle.getJSONObject(i)
									.getString("name"));
							mhHomeArticle.setPic(jsonArrayarticle.getJSONObject(i)
									.getString("pic"));
							mhHomeArticle.setRn(jsonArrayarticle.getJSONObject(i)
									.getString("rn"));
							mhHomeArticle.setTagName(jsonArrayarticle.getJSONObject(
									i).getString("tagname"));
							mhHomeArticle.setTitle(jsonArrayarticle.getJSONObject(i)
									.getString("title"));
							mArticlelist.add(mhHomeArticle);

						}
						ArrayList<Fragment> sixBannerlist = new ArrayList<Fragment>();
						sixBannerlist.clear();

						// each page shows two consecutive articles
						for (int i = 0; i + 1 < mArticlelist.size(); i = i + 2) {

							// Two articles per page: five articles give pages (0,1) and (2,3), and
							// article 4 is not shown; one or zero articles give no page.
							ArticleFragment mBannerSix = new ArticleFragment(
									mArticlelist.get(i), mArticlelist.get(i + 1));

							sixBannerlist.add(mBannerSix);

							// Adapter and dots are rebuilt after each added page, so the last
							// iteration leaves them covering all pages.
							BannerAdapter blockSixadapter = new BannerAdapter(
									getChildFragmentManager(), sixBannerlist);
							yuewenViewpager.setAdapter(blockSixadapter);
							if (sixBannerlist.size() > 0) {

								setBlockSixeIndictor(sixBannerlist.size());
							}

						}

						mColumnlist = new ArrayList<HomeColumn>();
						// Columns replace mColumnlist before the grid adapter and click listener
						// are set, so taps index the new list.
						JSONArray jsonArraycolumn = obj.getJSONArray("Column");
						for (int i = 0; i < jsonArraycolumn.length(); i++) {

							HomeColumn mHomeColumn = new HomeColumn();
							mHomeColumn.setContentType(jsonArraycolumn
									.getJSONObject(i).getString("contenttype"));
							mHomeColumn.setContentTypename(jsonArraycolumn
									.getJSONObject(i).getString("contenttypename"));
							mHomeColumn.setId(jsonArraycolumn.getJSONObject(i)
									.getString("id"));
							mHomeColumn.setPic(jsonArraycolumn.getJSONObject(i)
									.getString("pic"));
							mHomeColumn.setRn(jsonArraycolumn.getJSONObject(i)
									.getString("rn"));
							mHomeColumn.setSummary(jsonArraycolumn.getJSONObject(i)
									.getString("summary"));
							mHomeColumn.setTitle(jsonArraycolumn.getJSONObject(i)
									.getString("title"));
							mColumnlist.add(mHomeColumn);
						}

						// Column data is shown in a grid adapter built from the activity.
						GradeViewAdapter adapter = new GradeViewAdapter(
								getActivity(), mColumnlist);

						yuelanmuGridview.setAdapter(adapter);

						yuelanmuGridview
								.setOnItemClickListener(new GrideViewItemListener());

						// Every course is parsed, but only element 0 drives the card below.
						mCourselist = new ArrayList<HomeCourse>();
						JSONArray jsonArraycourse = obj.getJSONArray("Course");
						for (int i = 0; i < jsonArraycourse.length(); i++) {
							// mHomeCourse points at each course in turn while parsing; the block
							// below resets it to the first course.
							mHomeCourse = new HomeCourse();
							JSONObject mytry = jsonArraycourse.getJSONObject(i);
							Log.i("linhao", "我获取到的数据是" + mytry.toString());
							mHomeCourse.setContentType(jsonArraycourse
									.getJSONObject(i).getString("contenttype"));
							mHomeCourse.setHead(jsonArraycourse.getJSONObject(i)
									.getString("head"));
							mHomeCourse.setId(jsonArraycourse.getJSONObject(i)
									.getString("id"));
							mHomeCourse.setPic(jsonArraycourse.getJSONObject(i)
									.getString("pic"));
							mHomeCourse.setRn(jsonArraycourse.getJSONObject(i)
									.getString("rn"));
							mHomeCourse.setTagName(jsonArraycourse.getJSONObject(i)
									.getString("tagname"));
							mHomeCourse.setTitle(jsonArraycourse.getJSONObject(i)
									.getString("title"));
							mHomeCourse.setUserName(jsonArraycourse
									.getJSONObject(i).getString("usernane"));
							mHomeCourse.setAuthorid(jsonArraycourse
									.getJSONObject(i).getString("authorid"));
							mHomeCourse.setComent(jsonArraycourse
									.getJSONObject(i).getString("coment"));
							mHomeCourse.setFavorites(jsonArraycourse
									.getJSONObject(i).getString("favorites"));
							mHomeCourse.setHasfav(jsonArraycourse
									.getJSONObject(i).getString("hasfav"));
							mCourselist.add(mHomeCourse);
						}

						// With no courses the card keeps its previous content and its click
						// handlers return early.
						if (mCourselist.size() > 0) {
							mHomeCourse = mCourselist.get(0);

							blockFivenametv.setText(mCourselist.get(0)
									.getUserName() + "  主讲");
							// The cover is resized to the x800 by x444 dimensions and
							// center-cropped to fill the card.
							int coverHeigth = getResources()
									.getDimensionPixelSize(R.dimen.x444);
							int coverWidth = getResources()
									.getDimensionPixelSize(R.dimen.x800);

							Log.i("haosi",
									"我获取到的数据"
											+ mCourselist.get(0).getPic());

							Picasso.with(getActivity())
									.load(mCourselist.get(0).getPic())
									.resize(coverWidth, coverHeigth).centerCrop()
									.into(blockfiveBackground);
							// The tag line is set only for a non-empty tag, with "#" in front; an
							// empty tag leaves the previous text.
							if (mCourselist.get(0).getTagName().length() != 0)
								blockFivetagname.setText("#"
										+ mCourselist.get(0).getTagName());



							// The author image is cropped to a circle by CircleTransform, with the
							// default person image on error.
							Picasso.with(getActivity())
									.load(mCourselist.get(0).getHead())
									.error(personDefault)
									.transform(new CircleTransform())
									.into(expertPhoto);
							blockFivetitletv.setText(mCourselist.get(0).getTitle());

							mComment_num_tv.setText(mHomeCourse.getComent());
							mFavorite_num_tv.setText(mHomeCourse.getFavorites());
							// The share count view is hidden for the course card.
							mShare_num_tv.setVisibility(View.GONE);

							// The masked_bg colour filter darkens the cover so the text on top
							// stays readable.
							blockfiveBackground.setColorFilter(getActivity()
									.getResources().getColor(R.color.masked_bg));

							// hasfav "0" shows the empty favorite icon; any other value shows the
							// filled one, matching AddFavorTask's rule.
							if ("0".equals(mHomeCourse.getHasfav())) {
								mFavorite_img.setBackground(getActivity()
										.getResources().getDrawable(
												R.drawable.collectno));
							} else {
								mFavorite_img.setBackground(getActivity()
										.getResources().getDrawable(
												R.drawable.collectyes));
							}

						}

						// Experts are parsed into a local list and each becomes one ExpertFragment
						// page.
						ArrayList<HomeExpert> mExpertlist = new ArrayList<HomeExpert>();
						mExpertlist.clear();
						JSONArray jsonArrayexpert = obj.getJSONArray("Expert");

						for (int i = 0; i < jsonArrayexpert.length(); i++) {
							HomeExpert mHomeExpert = new HomeExpert();

							mHomeExpert.setAnswer(jsonArrayexpert.getJSONObject(i)
									.getString("answer"));
							mHomeExpert.setBlog(jsonArrayexpert.getJSONObject(i)
									.getString("blog"));
							mHomeExpert.setContentType(jsonArrayexpert
									.getJSONObject(i).getString("contenttype"));
							mHomeExpert.setContentTypename(jsonArrayexpert
									.getJSONObject(i).getString("contenttypename"));
							mHomeExpert.setCourse(jsonArrayexpert.getJSONObject(i)
									.getString("couse"));
							mHomeExpert.setFriendCount(jsonArrayexpert
									.getJSONObject(i).getString("friendcount"));
							mHomeExpert.setHead(jsonArrayexpert.getJSONObject(i)
									.getString("head"));
							mHomeExpert.setId(jsonArrayexpert.getJSONObject(i)
									.getString("id"));
							mHomeExpert
									.setPic(jsonArrayexpert.getJSONObject(i).getString("pic"));
							mHomeExpert.setProfrypes(jsonArrayexpert
									.getJSONObject(i).getString("proftypes"));
							mHomeExpert.setRn(jsonArrayexpert.getJSONObject(i).getString("rn"));
							mHomeExpert.setTitle(jsonArrayexpert.getJSONObject(i)
									.getString("title"));
							mHomeExpert.setuserName(jsonArrayexpert
									.getJSONObject(i).getString("username"));
							// hasattend is read only for a signed-in user; for "####" it is left
							// unset on the expert.
							if (!"####".equals(userName))
								mHomeExpert.sethasAttend(jsonArrayexpert
										.getJSONObject(i).getString("hasattend"));

							mExpertlist.add(mHomeExpert);
						}

						ArrayList<Fragment> sevenList = new ArrayList<Fragment>();
						sevenList.clear();

						for (int i = 0; i < mExpertlist.size(); i++) {
							ExpertFragment mSeven = new ExpertFragment(
									mExpertlist.get(i));
							sevenList.add(mSeven);
						}

						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						final RadioGroup myView = (RadioGroup) mView
								.findViewById(R.id.block7rg);
						// Old dots are removed so each load shows exactly one dot per expert page.
						myView.removeAllViews();

						int width = (int) getActivity().getResources()
								.getDimensionPixelSize(R.dimen.x10);

						LayoutParams lp = new RadioGroup.LayoutParams(width,
								width);
						lp.setMargins(10, 10, 10, 10);

						int heith = (int) getActivity().getResources()
								.getDimensionPixelSize(R.dimen.x30);

						// The dot list handed to MyPageChangeListener, built the same way as in
						// setBlockSixeIndictor.
						final ArrayList<RadioButton> myList = new ArrayList<RadioButton>();
						for (int i = 0; i < sevenList.size(); i++) {
							final RadioButton myButton = new RadioButton(
									getActivity());
							Drawable myiv = getActivity().getResources()
									.getDrawable(R.drawable.indictor_normal);
							myButton.setBackgroundDrawable(myiv);
							myButton.setLayoutParams(lp);
							myView.addView(myButton);
							// A transparent button drawable leaves only the background visible as
							// the dot.
							myButton.setButtonDrawable(android.R.color.transparent);
							myButton.setBackgroundResource(R.drawable.indictor_normal);
							myList.add(myButton);
						}

						Drawable mybg = getActivity().getResources().getDrawable(
								R.drawable.yellow);
						if (myList.size() > 0) {
							myList.get(0).setBackgroundDrawable(mybg);
						}

						// The listener is set before the adapter, so the dots track the pager from
						// its first page.
						yuezhuanjiaViewpager
								.setOnPageChangeListener(new MyPageChangeListener(
										myList));
						BannerAdapter adapterSeven = new BannerAdapter(
								getChildFragmentManager(), sevenList);
						yuezhuanjiaViewpager.setAdapter(adapterSeven);


						JSONArray jsonArrayfaq = obj.getJSONArray("Faq");

						// Cleared and refilled in place, since the FAQ click listener reads this
						// list by position.
						mFaqlist.clear();

						for (int i = 0; i < jsonArrayfaq.length(); i++) {

							HomeFaq mHomeFaq = new HomeFaq();

							mHomeFaq.setAgeCount(jsonArrayfaq.getJSONObject(i)
									.getString("agecount"));
							mHomeFaq.setContentType(jsonArrayfaq.getJSONObject(i)
									.getString("contenttype"));
							mHomeFaq.setContentTypename(jsonArrayfaq
									.getJSONObject(i).getString("contenttypename"));
							mHomeFaq.setHead(jsonArrayfaq.getJSONObject(i)
									.getString("head"));
							mHomeFaq.setId(jsonArrayfaq.getJSONObject(i).getString("id"));
							mHomeFaq.setName(jsonArrayfaq.getJSONObject(i)
									.getString("name"));
							mHomeFaq.setPic(jsonArrayfaq.getJSONObject(i).getString("pic"));
							mHomeFaq.setRn(jsonArrayfaq.getJSONObject(i).getString("rn"));
							mHomeFaq.setTagName(jsonArrayfaq.getJSONObject(i)
									.getString("tagname"));
							mHomeFaq.setTitle(jsonArrayfaq.getJSONObject(i)
									.getString("title"));
							mFaqlist.add(mHomeFaq);
						}

						ListviewForScroAdapter faqAdapter = new ListviewForScroAdapter(
								mFaqlist);
						yuedaListview.setAdapter(faqAdapter);

						yuedaListview
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {

										// The size check covers taps that arrive while the list is
										// empty.
										if (mFaqlist.size() > 0) {
											String id = mFaqlist.get(arg2).getId();
											Intent quesDaactivity = new Intent(
													getActivity(),
													QuestionDaActivity.class);
											quesDaactivity.putExtra("data", id);
											// The question screen always opens with hasFavor "0"
											// from here.
											quesDaactivity.putExtra("hasFavor", "0");
											startActivity(quesDaactivity);
										}

									}
								});


						((ScrollView) parentSc.getRefreshableView())
								.smoothScrollTo(0, 0);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Highlights the dot of the selected expert page; the dot list passed in replaces the empty
	 * list made by the field initializer.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		ArrayList<RadioButton> myArraylist = new ArrayList<RadioButton>();

		public MyPageChangeListener(ArrayList<RadioButton> mylist) {
			myArraylist = mylist;

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Resets every dot, then highlights the one at the selected page index.
		 */
		@Override
		public void onPageSelected(int arg0) {

			for (int i = 0; i < myArraylist.size(); i++) {
				myArraylist.get(i).setBackgroundResource(
						R.drawable.indictor_normal);
			}
			Drawable mybg = getActivity().getResources().getDrawable(
					R.drawable.yellow);
			if (myArraylist.size() > 0) {
				myArraylist.get(arg0).setBackgroundDrawable(mybg);
			}

		}
	}

	/**
	 * Loads the carousel list, builds one CarouselFragment per item into the banner pager,
	 * attaches its dots and starts its three-second rotation.
	 */
	private class GetRecomList extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			recomendList = new ArrayList<RecommenListitem>();
			Mapx<String, String> map = new Mapx<String, String>();

			JSONObject param = new JSONObject();
			try {
				// For "####" the MemberID is sent as an empty string, unlike GetNetDataTask, which
				// leaves the key out.
				if (!userId.equals("####")) {

					param.put("MemberID", userId);
				} else {

					param.put("MemberID", "");
				}
				map.put("Command", "RecommendCarouselList");
				map.put("JSON", param.toString());

				result = NetworkUtil.getContent(myContext,
						"https://www.healthportal.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			parentSc.onRefreshComplete();
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {

					JSONObject obj = new JSONObject(result);

					String status = "FAIL";

					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}

					if ("OK".equals(status)) {

						JSONArray commedList = obj.getJSONArray("Data");
						// Cleared before filling, so a reply replaces the list rather than adding
						// to it.
						recomendList.clear();

						for (int i = 0; i < commedList.length(); i++) {

							JSONObject comendItem = commedList.getJSONObject(i);
							RecommenListitem recomItem = new RecommenListitem();
							recomItem.setContentTypename(comendItem
									.getString("contenttypename"));
							recomItem.setContenType(comendItem
									.getString("contenttype"));
							recomItem.setId(comendItem.getString("id"));
							recomItem.setTitle(comendItem.getString("title"));
							recomItem.setPic(comendItem.getString("pic"));
							// liveurl and hasattend are optional: a missing or null value is
							// stored as an empty string.
							String liveurl = "";
							if (!comendItem.isNull("liveurl")) {
								liveurl = comendItem.getString("liveurl");
							}
							recomItem.setLiveURL(liveurl);
							if (!comendItem.isNull("hasattend")) {

								recomItem.setHasAttend(comendItem
										.getString("hasattend"));
							} else
								recomItem.setHasAttend("");

							recomendList.add(recomItem);
						}

						// The banner timer wraps at this count; 0 items keep the index at 0.
						startBannerTimer(recomendList.size());

						// Builds the fragment list that the adapter on the next line pages
						// through.
						initCarouseFragment(recomendList);

						blockFirstadapter = new BannerAdapter(
								getChildFragmentManager(), carouseFragmentList);
						mBlockFirstViewpager.setAdapter(blockFirstadapter);
						// Dots are built from the fragment count, which equals the recommendation
						// count.
						setFirstvpListener(carouseFragmentList.size());

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Asks the server for the user's unread count and shows it on the badge; a count of "0" keeps
	 * the badge invisible.
	 */
	private class startMessagCounttask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String name = params[0];
			String result = null;

			Mapx<String, String> map = new Mapx<String, String>();

			JSONObject param = new JSONObject();
			try {

				// Sends the user name, not the uid, as the key for the count.
				param.put("UserName", name);
				map.put("Command", "MessageCount");
				map.put("JSON", param.toString());

				result = NetworkUtil.getContent(thisContext,
						"https://www.healthportal.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// Also ends the refresh spinner, since setMessageCount is part of each refresh.
			parentSc.onRefreshComplete();
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {

					JSONObject obj = new JSONObject(result);

					String status = "FAIL";

					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					Log.i("hao", "我的消息个数结果是" + obj.toString());
					if ("OK".equals(status)) {

						// The badge shows the count string exactly as the server sent it.
						String messageCount = obj.getString("MessageCount");
						messageTv.setVisibility(View.VISIBLE);

						// Invisible keeps the badge's space in the layout, unlike the GONE used
						// for the "####" user.
						if (messageCount.equals("0"))
							messageTv.setVisibility(View.INVISIBLE);
						messageTv.setText(messageCount);


					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

}
