/*
 * Builds the home tab: it loads several server lists in the background, fills the home page
 * sections from them, and opens section pages or other activities when items are tapped. Four
 * AsyncTasks send a Command plus a JSON string to the same mobile endpoint: carousel items, latest
 * updates, the combined recommend list (articles, columns, course, experts, questions, paid
 * resources) and the unread message count. Each task's onPostExecute accepts the reply only when
 * its status field is "OK", then builds adapters and indicator dots. Two Timers post to mHandler
 * to auto-advance the carousel and the latest-updates pager, and page listeners write the visible
 * page back into the shared indices. Pull-to-refresh cancels the timers and reruns the loaders,
 * onResume reloads the recommend list and message count, and onDestroyView cancels every task and
 * timer.
 */
package com.fenvoza.healthcommunication.module.home.ui.fragment;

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
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.fenvoza.android.utilty.JsonUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.android.widget.GridItemDecoration;
import com.fenvoza.android.widget.GridViewForScrollView;
import com.fenvoza.android.widget.ListViewForScrollView;
import com.fenvoza.android.widget.VerticalViewPager;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcmmunication.app.interf.ListOnItemClickListener;
import com.fenvoza.healthcmmunication.app.model.entity.HomePaidListBean;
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
import com.fenvoza.healthcommunication.module.home.ui.adapter.HomePaidAdapter;
import com.fenvoza.healthcommunication.module.paid.ui.activity.PaidDetailActivity;
import com.fenvoza.healthcommunication.module.paid.ui.activity.PaidListActivity;
import com.fenvoza.healthcommunication.module.update.UpdateManager;
import com.fenvoza.healthcomunication.fragment.ArticleFragment;
import com.fenvoza.healthcomunication.fragment.ArticleMoreFragment;
import com.fenvoza.healthcomunication.fragment.CarouselFragment;
import com.fenvoza.healthcomunication.fragment.ColumeMoreFragment;
import com.fenvoza.healthcomunication.fragment.CourseMoreFragment;
import com.fenvoza.healthcomunication.fragment.ExpertFragment;
import com.fenvoza.healthcomunication.fragment.ExpertMoreFragment;
import com.fenvoza.healthcomunication.fragment.MyLiveListFragment;
import com.fenvoza.healthcomunication.fragment.NewestFragment;
import com.fenvoza.healthcomunication.fragment.QuestionMoreFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ListOnItemClickListener so the paid-resource grid adapter can report a tapped
 * position back to onItemClickListener, which looks the item up in paidListData.
 */
public class V4HomePageFragment extends Fragment implements ListOnItemClickListener{

	/**设置viewpager轮播的fragmnet **/
	private ArrayList<Fragment> carouseFragmentList;
	
	/**
	 * Set to the hosting activity in initView, as is thisContext; the tasks and listeners use the
	 * two fields interchangeably as their Context.
	 */
	private Context myContext;

	ImageView h_message;

	/**
	 * Pull-to-refresh wrapper around the whole page; every loading task calls onRefreshComplete
	 * first in onPostExecute, so the header closes as soon as any one of them finishes.
	 */
	private PullToRefreshScrollView parentSc;

	private ImageView indictoriv;

	/**
	 * 关注点
	 */
	private ViewPager mBlockFirstViewpager;

	/**
	 * 最近更新列表
	 */
	ArrayList<LastBlogitem> LastBloglist;

	/**
	 * 最近更新
	 */
	private VerticalViewPager lastgeng;

	/**
	 * Carousel items; a new list is created in GetRecomList.doInBackground and filled in its
	 * onPostExecute, in the same order as the pages and dots.
	 */
	ArrayList<RecommenListitem> recomendList;

	private TextView messageTv;

	/**
	 * Read from preferences in initView and again in onResume; the marker "####" makes the loaders
	 * send no usable member id.
	 */
	private String userId;
	/**
	 * Each task field keeps the last task started of its kind, so its starter can cancel a run
	 * that has not finished and onDestroyView can cancel it.
	 */
	LastBlogTask lastBloglist;

	/**
	 * 最近更新上下滑动
	 */
	private ArrayList<Fragment> bannerSeconds;

	GetRecomList getRecomlist;

	startMessagCounttask startMessagecont;
	GetNetDataTask mgetNetdata;
	/**
	 * The course shown on the course card, shared by GetNetDataTask, which assigns it, and
	 * AddFavorTask, which reads its hasfav value on a worker thread and changes it on the main
	 * thread.
	 */
	HomeCourse mHomeCourse;

	/**
	 * 最近更新
	 */
	NewestFragment newestFragment;

	CarouselFragment banner;

	private ViewPager yuewenViewpager;

	private RadioGroup yuewenRadiogroup;

	/**
	 * 约文的布局
	 */
	private RelativeLayout yuewenRL;

	/**
	 * 约答的布局
	 */
	private RelativeLayout yuedaRl;

	/**
	 * 约课的布局
	 */
	private RelativeLayout yuekeRL;

	/**
	 * 约栏目的布局
	 */
	private RelativeLayout yuelanmuRL;

	/**
	 * 约专家的布局
	 */
	private RelativeLayout yuezhuanjiaRL;

	/**
	 * 约文更多
	 */
	private RelativeLayout yuewenMoreRl;

	/**
	 * 约栏目列表
	 */
	private GridViewForScrollView yuelanmuGridview;

	/**
	 * 约栏目更多
	 */
	private RelativeLayout yuelanmuMoreRl;

	/**
	 * 约栏目图片
	 */
	private ImageView yuelanmuMore;

	/**
	 * 约答listview
	 */
	private ListViewForScrollView yuedaListview;

	private ArrayList<HomeFaq> mFaqlist = new ArrayList<HomeFaq>();

	private ImageView yuedaMore;

	/**
	 * 栏目列表
	 */
	private ArrayList<HomeColumn> mColumnlist;
	private RelativeLayout yuekeMoreRl;

	// 课程学习
	ArrayList<HomeCourse> mCourselist;

	/**
	 * 专家更多
	 */
	private RelativeLayout yuezhuanjiaMore;

	private ViewPager yuezhuanjiaViewpager;

	private RadioGroup yuezhuanjiaRaidogroup;

	/**
	 * 约答更多
	 */
	private RelativeLayout questionMoreRl;

	private RelativeLayout blockFiveyueke;

	private TextView blockFivetitletv;

	private TextView blockFivecommentNumber;

	private ImageView blockfiveBackground;

	private TextView blockFivecollectNumber;

	private TextView blockFivenametv;

	private TextView blockFivetagname;

	ExpertFragment mSeven;

	private TextView mSearchText;

	private Drawable personDefault;

	private ImageView blockFivetcomment;

	private ImageView blockFivecollect;

	private int one;

	/**
	 * Drives the carousel auto-advance; created by startBannerTimer and cancelled by the refresh
	 * listener and by onDestroyView.
	 */
	Timer mBannerTimer;

	TimerTask mBannerTask;

	private RelativeLayout indictor_container;

	private ImageView videoviewPlay;

	AddFavorTask addFavor;
	GetShareTask shareTask;

	private TextView mComment_num_tv;
	private TextView mFavorite_num_tv;
	private TextView mShare_num_tv;
	private ImageView mFavorite_img;
	private RelativeLayout mFavorite_rl;
	private RelativeLayout mComment_rl;
	private RelativeLayout mShare_rl;
	private String shareText;
	private String shareContenttext;
	private UMImage umImage;

	/**
	 * Drives the latest-updates auto-advance; created by startTask and cancelled in the same
	 * places as mBannerTimer.
	 */
	Timer mTimer;
	private int screenW, bmpW;
	private ImageView cursor;
	private ImageView expertPhoto;
	FrameLayout fragmentContainer;
	/**
	 * ButterKnife fills this at the end of onCreateView with the same view that initView already
	 * stores in mHomePaidAreaRv; the code here works through mHomePaidAreaRv and keeps only the
	 * Unbinder from that bind.
	 */
	@BindView(R.id.home_paid_area_rv)
	RecyclerView homePaidAreaRv;
	private RecyclerView mHomePaidAreaRv;
	private RelativeLayout mPaidRecommandMoreRl;  // 推荐付费直播更多

	private int offset;
	private RelativeLayout mLive_home_tv;
	private RelativeLayout editText_container;
	private Context thisContext;
	CourseMoreFragment mCourseMoreFragment;
	ArticleMoreFragment mArticleMoreFragment;
	ExpertMoreFragment expertMoreFragment;
	ColumeMoreFragment mColumeMoreFragment;
	QuestionMoreFragment mQuestionMoreFragment;
	MyLiveListFragment myLiveListFragment;
	private String userName;
	/**
	 * Static, so getHomeCurrentFragment can report the section page most recently opened from this
	 * screen to other classes; the value stays after this fragment instance is gone.
	 */
	private static Fragment Home_currentFragment = null;

	private View mView;
	Unbinder unbinder;
	HomePaidAdapter homePaidAdapter;
	private GridItemDecoration mPaidItemDecoration;
	/**
	 * True once all four runtime permissions are known to be granted; the help button opens the
	 * scanner only while it is true.
	 */
	private boolean bPermission = false;
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private final int WRITE_PERMISSION_REQ_CODE = 100;
	/**
	 * The same list handed to HomePaidAdapter, so a position reported by the adapter indexes the
	 * item the user tapped.
	 */
	List<HomePaidListBean> paidListData;


	/**
	 * Order matters: initView must run first because every listener setter dereferences the views
	 * it looks up, and getRecommendlist uses the userId it reads. onResume runs right after this
	 * and calls getRecommendlist again; the second call cancels the first one if it has not
	 * finished, so only one recommend load updates the page.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.homepage_layout, container, false);
		initView();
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
		setPaidMoreListener();	//推荐付费直播更多
		// Requests any missing permissions at once; the answer arrives in
		// onRequestPermissionsResult, and onResume rechecks later without prompting again.
		bPermission = checkPublishPermission();
		unbinder = ButterKnife.bind(this,mView);
		// Asks UpdateManager to check for an app update every time the view is created.
		UpdateManager.getUpdateManager().checkAppUpdate(getActivity(),false);
		return mView;
	}

	/**
	 * The paid "more" row opens PaidListActivity directly; unlike the section headers it neither
	 * swaps fragments nor changes the help button.
	 */
	private void setPaidMoreListener() {
		mPaidRecommandMoreRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), PaidListActivity.class);
				startActivity(intent);
			}
		});
	}



	/**
	 * Looks up all views from mView and reads the stored user id and name. Nothing here starts
	 * network work; the callers in onCreateView do that afterwards.
	 */
	private void initView() {
		thisContext = getActivity();

		myContext = getActivity();

		mPaidRecommandMoreRl = (RelativeLayout) mView.findViewById(R.id.paid_recommand_more_rl);
		mHomePaidAreaRv = (RecyclerView)mView.findViewById(R.id.home_paid_area_rv);
		mLive_home_tv = (RelativeLayout) mView.findViewById(R.id.live_home_banner_rl);
		editText_container = (RelativeLayout) mView.findViewById(R.id.editText_container);
		// The search bar container is forced visible here, whatever the layout declares.
		editText_container.setVisibility(View.VISIBLE);

		personDefault = getResources().getDrawable(R.drawable.defaultperson);
		h_message = (ImageView) mView.findViewById(R.id.h_message);

		parentSc = (PullToRefreshScrollView) mView.findViewById(R.id.scrollView1);
		// Only pulling down from the top starts a refresh, which matches the isShownHeader check
		// in setOnrefreshListener.
		parentSc.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		userId = SharePreferencesUtils.getUid(myContext);
		userName = SharePreferencesUtils.getUserName(myContext);

		messageTv = (TextView) mView.findViewById(R.id.messageTv);
		// The unread badge stays hidden until startMessagCounttask reports a count other than "0".
		messageTv.setVisibility(View.INVISIBLE);
		mSearchText = (TextView) mView.findViewById(R.id.editText1);

		mBlockFirstViewpager = (ViewPager) mView.findViewById(R.id.blockfirst_viewpager);		    //关注点viewpage

		// Stored in a static AppContext field and made clickable on each view creation; every
		// section handler below sets it unclickable before opening a section page.
		AppContext.mHelp_btn = (ImageButton) mView.findViewById(R.id.home_help);
		AppContext.mHelp_btn.setClickable(true);

		yuewenRL = (RelativeLayout) mView.findViewById(R.id.yuewenRl);
		yuedaRl = (RelativeLayout) mView.findViewById(R.id.yuedaRl);
		yuekeRL = (RelativeLayout) mView.findViewById(R.id.yuekeRL);
		yuelanmuRL = (RelativeLayout) mView.findViewById(R.id.yuelanmuRL);
		yuezhuanjiaRL = (RelativeLayout) mView.findViewById(R.id.yuezhuanjiaRL);
		lastgeng = (VerticalViewPager) mView.findViewById(R.id.lastgeng);  	 // 最近更新
		yuelanmuMoreRl = (RelativeLayout) mView.findViewById(R.id.yuelanmuMoreRl);
		yuelanmuGridview = (GridViewForScrollView) mView.findViewById(R.id.yuelanmuGridview);
		yuedaMore = (ImageView) mView.findViewById(R.id.yuedaMore);
		yuedaListview = (ListViewForScrollView) mView.findViewById(R.id.yedaListview);
		questionMoreRl = (RelativeLayout) mView.findViewById(R.id.QusetionMoreRL);
		yuekeMoreRl = (RelativeLayout) mView.findViewById(R.id.yuekeMoreRl);
		blockFiveyueke = (RelativeLayout) mView.findViewById(R.id.block5yueke);  	// 课程学习

		blockFivetitletv = (TextView) mView.findViewById(R.id.block5title);  	// 课程学习
		blockFivecommentNumber = (TextView) mView.findViewById(R.id.commentNumber);  	// 课程学习
		blockfiveBackground = (ImageView) mView.findViewById(R.id.block5background);  	// 课程学习

		blockFivecollectNumber = (TextView) mView.findViewById(R.id.collectNumber);  	// 课程学习
		blockFivenametv = (TextView) mView.findViewById(R.id.blockFivename);  	// 课程学习
		blockFivetagname = (TextView) mView.findViewById(R.id.tagName);  	// 课程学习

		videoviewPlay = (ImageView) mView.findViewById(R.id.videoviewPlay);

		expertPhoto = (ImageView) mView.findViewById(R.id.blockFivetouxiang);
		mComment_rl = (RelativeLayout) mView.findViewById(R.id.home_comment_rl);
		mFavorite_rl = (RelativeLayout) mView.findViewById(R.id.home_collect_rl);
		mShare_rl = (RelativeLayout) mView.findViewById(R.id.home_share_rl);
		mFavorite_img = (ImageView) mView.findViewById(R.id.home_collect_img);

		mComment_num_tv = (TextView) mView.findViewById(R.id.home_comment_number_tv);
		mFavorite_num_tv = (TextView) mView.findViewById(R.id.home_collect_number_tv);
		mShare_num_tv = (TextView) mView.findViewById(R.id.home_share_number_tv);

		yuewenMoreRl = (RelativeLayout) mView.findViewById(R.id.yuewenMoreRl);

		yuewenViewpager=(ViewPager)mView.findViewById(R.id.block6vp);

		yuewenRadiogroup=  (RadioGroup)mView.findViewById(R.id.block6rg);		    //约文viewpage

		yuezhuanjiaMore = (RelativeLayout) mView.findViewById(R.id.block7MoreRl);

		yuezhuanjiaViewpager = (ViewPager) mView.findViewById(R.id.block7vp);
		yuezhuanjiaRaidogroup = (RadioGroup) mView.findViewById(R.id.block7rg);	  //约专家viewpage
	}


	/**
	 * The marker name "####" hides the badge and makes no request; any other name starts the count
	 * request, whose reply decides the badge.
	 */
	private void setMessageCount() {
		String name = SharePreferencesUtils.getUserName(myContext);
		if(name.equals("####")){
			messageTv.setVisibility(View.GONE);
		}else{
			setMessagethread(name);
		}
	}


	/**
	 * One CarouselFragment per item, in list order, so carousel page i shows recomendList item i
	 * and matches dot i; an empty list gives an empty pager.
	 */
	private void initCarouseFragment(ArrayList<RecommenListitem> recomendList) {
		carouseFragmentList = new ArrayList<Fragment>();

		for (int i = 0; i < recomendList.size(); i++) {
			banner = new CarouselFragment(recomendList.get(i));
			carouseFragmentList.add(banner);

		}

	}


	/**
	 * 关注点
	 */

	private void getRecomTask() {
		// Cancels a previous carousel load that is still pending or running, so two replies never
		// rebuild the carousel and start two banner timers.
		if (getRecomlist != null && getRecomlist.getStatus() != AsyncTask.Status.FINISHED)
			getRecomlist.cancel(true);

		getRecomlist = new GetRecomList();
		getRecomlist.execute();
	}

	BannerAdapter blockFirstadapter;

	/**
	 * AsyncTask.cancel(true) makes a task skip onPostExecute, so none of their view updates run
	 * against the destroyed layout; the timers are cancelled so they stop posting page changes.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getRecomlist != null) getRecomlist.cancel(true);
		if (lastBloglist != null) lastBloglist.cancel(true);
		if (mgetNetdata != null) mgetNetdata.cancel(true);
		if (startMessagecont != null) startMessagecont.cancel(true);
		if (addFavor != null) addFavor.cancel(true);
		if (shareTask != null) shareTask.cancel(true);
		if (mBannerTimer != null) mBannerTimer.cancel();
		if (mTimer != null) mTimer.cancel();
		// Releases the ButterKnife binding made in onCreateView.
		unbinder.unbind();
	}

	/**
	 * Same cancel-then-restart rule as getRecomTask, here for the latest-updates list.
	 */
	private void GetLastBlogTask() {
		if (lastBloglist != null && lastBloglist.getStatus() != AsyncTask.Status.FINISHED)
			lastBloglist.cancel(true);

		lastBloglist = new LastBlogTask();
		lastBloglist.execute();
	}

	BannerAdapter blockSecondadapter;

	/**
	 * Wires the top bar (live list, help, messages, search) and the five section headers. Each
	 * header handler shares one fragment instance per section with the matching "more" handler
	 * further down, because both check and assign the same field.
	 */
	private void setBlockSecondListener() {
		mLive_home_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppContext.mHelp_btn != null)
					AppContext.mHelp_btn.setClickable(false);
				// Pattern used by every section handler: reuse one instance, add it to fl_content
				// with a back-stack entry the first time, otherwise hide the fragment MainActivity
				// reports as current and show the existing one.
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if (myLiveListFragment == null) {
					myLiveListFragment = new MyLiveListFragment();
				}
				if (!myLiveListFragment.isAdded()) {
					transaction.add(R.id.fl_content, myLiveListFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(myLiveListFragment);
				}
				// Assigned before commit, so getHomeCurrentFragment already reports the page being
				// opened.
				Home_currentFragment = myLiveListFragment;
				transaction.commit();
			}
		});

		// Without the permissions it shows a toast and a dialog leading to the app's settings
		// screen; with them it opens MipcaCaptureActivity, passing a title string in the data
		// extra.
		AppContext.mHelp_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bPermission) {
					Toast.makeText(getActivity(), "请先允许app所需要的权限", Toast.LENGTH_SHORT).show();
					AskForPermission();
				} else {
					Intent myhelp = new Intent(myContext, MipcaCaptureActivity.class);
					myhelp.putExtra("data", "增值服务");
					startActivity(myhelp);
				}


			}
		});

		h_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Compares against userName as last read in initView or onResume, so a login made
				// elsewhere takes effect here only after onResume has refreshed it.
				if (!userName.equals("####")) {
					Intent falseIntent = new Intent(getActivity(), FalseActivity.class);
					String title = "我的消息";
					falseIntent.putExtra("data", title);
					startActivity(falseIntent);
				}
			}
		});

		mSearchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent searchIntent=new Intent(thisContext, SearchActivity.class);
				// The search extra "0" is passed unchanged to SearchActivity.
				searchIntent.putExtra("search", "0");
				startActivity(searchIntent);
			}
		});

		// Opens the same ArticleMoreFragment instance as the article "more" row in
		// setArticleListener.
		yuewenRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppContext.mHelp_btn != null)
					AppContext.mHelp_btn.setClickable(false);

				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if (mArticleMoreFragment == null) {
					mArticleMoreFragment = new ArticleMoreFragment();
				}
				if (!mArticleMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, (Fragment) mArticleMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(mArticleMoreFragment);
				}
				Home_currentFragment = mArticleMoreFragment;
				transaction.commit();
			}
		});

		// Opens the same QuestionMoreFragment instance as the question "more" row in
		// QuestionMoreListener.
		yuedaRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppContext.mHelp_btn != null)
					AppContext.mHelp_btn.setClickable(false);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if (mQuestionMoreFragment == null) {
					mQuestionMoreFragment = new QuestionMoreFragment();
				}
				if (!mQuestionMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, (Fragment) mQuestionMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(mQuestionMoreFragment);
				}
				Home_currentFragment = mQuestionMoreFragment;
				transaction.commit();

			}
		});

		// Opens the same CourseMoreFragment instance as the course "more" row in
		// setCourseListener.
		yuekeRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppContext.mHelp_btn != null)
					AppContext.mHelp_btn.setClickable(false);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if (mCourseMoreFragment == null) {
					mCourseMoreFragment = new CourseMoreFragment();
				}
				if (!mCourseMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, (Fragment) mCourseMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(mCourseMoreFragment);
				}
				Home_currentFragment = mCourseMoreFragment;
				transaction.commit();
				
			}
		});

		// Opens the same ColumeMoreFragment instance as the column "more" row in
		// setColumnListener.
		yuelanmuRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppContext.mHelp_btn != null)
					AppContext.mHelp_btn.setClickable(false);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if (mColumeMoreFragment == null) {
					mColumeMoreFragment = new ColumeMoreFragment();
				}
				if (!mColumeMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, (Fragment) mColumeMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(mColumeMoreFragment);
				}
				Home_currentFragment = mColumeMoreFragment;
				transaction.commit();
				
			}
		});

		// Opens the same ExpertMoreFragment instance as the expert "more" row in
		// setExpertListener.
		yuezhuanjiaRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppContext.mHelp_btn != null)
					AppContext.mHelp_btn.setClickable(false);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if (expertMoreFragment == null) {
					expertMoreFragment = new ExpertMoreFragment();
				}
				if (!expertMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, (Fragment) expertMoreFragment);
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
	 * Cancels an unfinished recommend load before starting a new one; the uid is passed to execute
	 * and read back as params[0].
	 */
	private void getRecommendlist(String uid) {
		if (mgetNetdata != null && mgetNetdata.getStatus() != AsyncTask.Status.FINISHED)
			mgetNetdata.cancel(true);

		mgetNetdata = new GetNetDataTask();
		mgetNetdata.execute(uid);
	}

	/**
	 * Runs on each successful recommend load: parses the Resource string into beans, keeps them
	 * for click lookups and rebuilds the three-column grid with a new adapter.
	 */
	private void getHomePaidListRv(String resource){
		List<HomePaidListBean> paidListBeans = JsonUtils.String2List(resource,HomePaidListBean.class);
		paidListData = paidListBeans;
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
		gridLayoutManager.setAutoMeasureEnabled(true);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
		// Nested scrolling is turned off so the outer pull-to-refresh ScrollView scrolls the page
		// while the grid lays out at full height.
		mHomePaidAreaRv.setHasFixedSize(true);
		mHomePaidAreaRv.setNestedScrollingEnabled(false);
		mHomePaidAreaRv.setLayoutManager(gridLayoutManager);
		// The old decoration is removed before a new one is added; without this, each reload would
		// stack one more set of spacings, so after three loads the grid would carry three.
		if (mPaidItemDecoration != null)
			mHomePaidAreaRv.removeItemDecoration(mPaidItemDecoration);
		// The span count of 3 passed here matches the GridLayoutManager above, with white spacing.
		mPaidItemDecoration = new GridItemDecoration(3,getResources().getColor(com.netease.nim.uikit.R.color.white));
		mHomePaidAreaRv.addItemDecoration(mPaidItemDecoration);
		homePaidAdapter = new HomePaidAdapter(paidListBeans,getActivity());
		homePaidAdapter.setOnItemClickListener(this);
		mHomePaidAreaRv.setAdapter(homePaidAdapter);
	}

	/**
	 * position comes from HomePaidAdapter and indexes paidListData; the detail page gets the
	 * item's id and a fixed type of "1".
	 */
	@Override
	public void onItemClickListener(int position) {
		String id = paidListData.get(position).getId();
		String type = "1";
		Intent intent = new Intent(getActivity(), PaidDetailActivity.class);
		intent.putExtra("id",id);
		intent.putExtra("type",type);
		startActivity(intent);
	}

	/**
	 * 约栏目更多
	 */
	private void setColumnListener() {
		yuelanmuMoreRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppContext.mHelp_btn != null)
					AppContext.mHelp_btn.setClickable(false);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if (mColumeMoreFragment == null) {
					mColumeMoreFragment = new ColumeMoreFragment();
				}
				if (!mColumeMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, (Fragment) mColumeMoreFragment);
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
	 * 约答更多
	 */
	private void QuestionMoreListener() {
		questionMoreRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppContext.mHelp_btn != null)
					AppContext.mHelp_btn.setClickable(false);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if (mQuestionMoreFragment == null) {
					mQuestionMoreFragment = new QuestionMoreFragment();
				}
				if (!mQuestionMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, (Fragment) mQuestionMoreFragment);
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
	 * 课程学习：详情、更多、评论、收藏、分享
	 */
	private void setCourseListener() {
		// Detail opens MovieActivity with the course's user name and id.
		blockfiveBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mCourselist == null || mCourselist.isEmpty())
					return;
				Intent courseDetail = new Intent(getActivity(), MovieActivity.class);
				// All course actions use the first course, which is the one shown on the card.
				// They do nothing until at least one course has been loaded.
				courseDetail.putExtra("UserName", mCourselist.get(0).getUserName());
				courseDetail.putExtra("CourseID", mCourselist.get(0).getId());
				getActivity().startActivity(courseDetail);
			}
		});

		yuekeMoreRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppContext.mHelp_btn != null)
					AppContext.mHelp_btn.setClickable(false);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if (mCourseMoreFragment == null) {
					mCourseMoreFragment = new CourseMoreFragment();
				}
				if (!mCourseMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, (Fragment) mCourseMoreFragment);
					transaction.addToBackStack(null);
				} else {
					transaction.hide(MainActivity.getCurrentFragment());
					transaction.show(mCourseMoreFragment);
				}
				Home_currentFragment = mCourseMoreFragment;
				transaction.commit();
			}
		});

		mComment_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCourselist == null || mCourselist.isEmpty())
					return;
				// Comments open CheckAllCommentActiviy with the course id and a ref type of
				// "Course".
				Intent allCommetnintent = new Intent(myContext, CheckAllCommentActiviy.class);
				allCommetnintent.putExtra("refId", mCourselist.get(0).getId());
				allCommetnintent.putExtra("refType", "Course");
				getActivity().startActivity(allCommetnintent);
			}
		});

		mFavorite_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCourselist == null || mCourselist.isEmpty())
					return;
				// The user name is read from preferences again at tap time, so a login made since
				// onResume is noticed; the marker "####" sends the user to LoginActivity instead
				// of toggling the favorite.
				userName = SharePreferencesUtils.getUserName(thisContext);
				if (userName.equals("####")) {
					Intent loginIntent = new Intent(myContext, LoginActivity.class);
					myContext.startActivity(loginIntent);
				} else {
					addFavorthread(mCourselist.get(0).getId());
				}
			}
		});

		mShare_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCourselist == null || mCourselist.isEmpty())
					return;
				// Sharing needs no login: GetShareTask fetches the share content for the course id
				// and then opens the share board.
				startSharethread(mCourselist.get(0).getId());
			}
		});
	}

	/**
	 * 约文更多
	 */
	private void setArticleListener() {
		yuewenMoreRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppContext.mHelp_btn != null)
					AppContext.mHelp_btn.setClickable(false);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if (mArticleMoreFragment == null) {
					mArticleMoreFragment = new ArticleMoreFragment();
				}
				if (!mArticleMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, (Fragment) mArticleMoreFragment);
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
	 * 专家更多
	 */
	private void setExpertListener() {
		yuezhuanjiaMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppContext.mHelp_btn != null)
					AppContext.mHelp_btn.setClickable(false);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if (expertMoreFragment == null) {
					expertMoreFragment = new ExpertMoreFragment();
				}
				if (!expertMoreFragment.isAdded()) {
					transaction.add(R.id.fl_content, (Fragment) expertMoreFragment);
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
	 * 首页推荐列表
	 */

	private class GetNetDataTask extends AsyncTask<String, Void, String> {

		/**
		 * Sends the RecommendList command; MemberID is put in the JSON only for a real id, so for
		 * "####" the JSON string is the empty object "{}".
		 */
		@Override
		protected String doInBackground(String... params) {
			String uid = params[0];

			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();

			if (!uid.equals("####")) {
				try {

					param.put("MemberID", uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			map.put("Command", "RecommendList");
			map.put("JSON", param.toString());

			// The reply string is returned unparsed; onPostExecute treats an empty result as a
			// network error.
			String result = NetworkUtil.getContent(thisContext, "https://www.appserver.example//mobile",
					map);
			Log.e("RecommendList", "===RecommendList==" + result);
			return result;
		}

		/**
		 * Runs on the main thread. After closing the refresh header it parses the sections in a
		 * fixed order: Article, Column, Course, Expert, Faq, Resource. A missing key throws
		 * JSONException, caught once around the whole block, so every section after the failing
		 * one keeps its previous content.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			parentSc.onRefreshComplete();
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();

			} else {
				try {
					JSONObject obj1 = new JSONObject(result);
					// Data is read before the status is checked, so a reply without a Data object
					// goes to the catch block whatever its status says.
					JSONObject obj = obj1.getJSONObject("Data");
					String status = "FAIL";

					// A missing or null status field leaves the default "FAIL", so only an
					// explicit "OK" is accepted.
					if (!obj1.isNull("_FENVOZA_STATUS")) {
						status = obj1.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {

						ArrayList<HomeArticle> mArticlelist = new ArrayList<HomeArticle>();

						/**
						 * 约文的接口
						 */

						mArticlelist.clear();
						JSONArray jsonArrayarticle = obj.getJSONArray("Article");
						for (int i = 0; i < jsonArrayarticle.length(); i++) {
							HomeArticle mhHomeArticle = new HomeArticle();
							mhHomeArticle.setContentType(jsonArrayarticle.getJSONObject(i)
									.getString("contenttype"));
							mhHomeArticle.setContetnTyepname(jsonArrayarticle.getJSONObject(i)
									.getString("contenttypename"));
							mhHomeArticle.setHeadPath(jsonArrayarticle.getJSONObject(i)
									.getString("head"));
							mhHomeArticle.setId(jsonArrayarticle.getJSONObject(i)
									.getString("id"));
							mhHomeArticle.setName(jsonArrayarticle.getJSONObject(i)
									.getString("name"));
							mhHomeArticle.setPic(jsonArrayarticle.getJSONObject(i)
									.getString("pic"));
							mhHomeArticle.setRn(jsonArrayarticle.getJSONObject(i)
									.getString("rn"));
							mhHomeArticle.setTagName(jsonArrayarticle.getJSONObject(i)
									.getString("tagname"));
							mhHomeArticle.setTitle(jsonArrayarticle.getJSONObject(i)
									.getString("title"));
							mArticlelist.add(mhHomeArticle);
						}

						ArrayList<Fragment> sixBannerlist = new ArrayList<Fragment>();
						sixBannerlist.clear();

						// 每页两篇文章
						for (int i = 0; i + 1 < mArticlelist.size(); i = i + 2) {
							// Pages take articles in pairs (0,1), (2,3) and so on; with five
							// articles the loop stops at i = 4 because 5 < 5 fails, giving two
							// pages and leaving the fifth article unshown.
							ArticleFragment mBannerSix = new ArticleFragment(
									mArticlelist.get(i), mArticlelist.get(i + 1));

							sixBannerlist.add(mBannerSix);

							// Adapter and dots are rebuilt on each pair, so the last pass leaves
							// an adapter over all pages and one dot per page; with fewer than two
							// articles neither is touched and the previous pager stays.
							BannerAdapter blockSixadapter = new BannerAdapter(
									getChildFragmentManager(), sixBannerlist);

							yuewenViewpager.setAdapter(blockSixadapter);
							if (sixBannerlist.size() > 0) {
								setBlockSixeIndictor(sixBannerlist.size());

							}

						}

						/**
						 * 专栏的接口
						 */

						mColumnlist = new ArrayList<HomeColumn>();

						JSONArray jsonArraycolumn = obj.getJSONArray("Column");
						for (int i = 0; i < jsonArraycolumn.length(); i++) {
							HomeColumn mHomeColumn = new HomeColumn();
							mHomeColumn.setContentType(jsonArraycolumn.getJSONObject(i)
									.getString("contenttype"));
							mHomeColumn.setContentTypename(jsonArraycolumn.getJSONObject(i)
									.getString("contenttypename"));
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

						// The grid gets a new adapter over the newly built column list on every
						// load.
						GradeViewAdapter adapter = new GradeViewAdapter(getActivity(),
								mColumnlist);
						yuelanmuGridview.setAdapter(adapter);
						// The listener reads the mColumnlist field at tap time, and the list was
						// just replaced, so a tapped position indexes the columns the grid now
						// shows.
						yuelanmuGridview.setOnItemClickListener(new GrideViewItemListener());

						/**
						 * 课程学习
						 */

						mCourselist = new ArrayList<HomeCourse>();
						// Every course is parsed into mCourselist, but only the first one fills
						// the card and is used by the detail, comment, favorite and share actions.
						JSONArray jsonArraycourse = obj.getJSONArray("Course");
						for (int i = 0; i < jsonArraycourse.length(); i++) {
							// mHomeCourse is reset to the first course after parsing. The comment
							// count, favorite count and hasfav flag below are read from it, and
							// AddFavorTask reads and flips the same object.
							mHomeCourse = new HomeCourse();
							JSONObject mytry = jsonArraycourse.getJSONObject(i);

							Log.i("wangming", "我获取到的数据是" + (mytry.toString()));

							mHomeCourse.setContentType(jsonArraycourse.getJSONObject(i)
									.getString("contenttype"));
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
							mHomeCourse.setTitle((jsonArraycourse.getJSONObject(i)
									.getString("title")));
							mHomeCourse.setUserName(jsonArraycourse.getJSONObject(i)
									.getString("usernane"));
							mHomeCourse.setAuthorid(jsonArraycourse.getJSONObject(i)
									.getString("authorid"));
							mHomeCourse.setComent(jsonArraycourse.getJSONObject(i)
									.getString("coment"));
							mHomeCourse.setFavorites((jsonArraycourse.getJSONObject(i)
									.getString("favorites")));
							mHomeCourse.setHasfav(jsonArraycourse.getJSONObject(i)
									.getString("hasfav"));

							mCourselist.add(mHomeCourse);

						}

						if (mCourselist.size() > 0) {
							mHomeCourse = mCourselist.get(0);
							blockFivenametv.setText(mCourselist.get(0).getUserName() + "  "
									+ "主讲");

							// The cover is resized to the x800 by x444 dimensions and
							// center-cropped, then darkened by the masked_bg color filter below.
							int coverHeigth = getResources().getDimensionPixelSize(R.dimen.x444);
							int coverWidth = getResources().getDimensionPixelSize(R.dimen.x800);
							Log.i("mingsi","我获取到的数据"+mCourselist.get(0).getPic());
							Picasso.with(getActivity()).load(mCourselist.get(0).getPic()).
									resize(coverWidth,coverHeigth).centerCrop().into(blockfiveBackground);
							// The tag text is set only for a non-empty tag; an empty tag leaves
							// whatever text the view already had.
							if (mCourselist.get(0).getTagName().length() != 0) {
								blockFivetagname.setText(("#" + mCourselist.get(0)
										.getTagName()));
							}
							// 设置头像
							Picasso.with(getActivity())
									.load(mCourselist.get(0).getHead())
									.error(personDefault)
									.transform(new CircleTransform()).into(expertPhoto);
							blockFivetitletv.setText(mCourselist.get(0).getTitle());
							// Counts are shown as the raw strings from the reply; AddFavorTask
							// later parses the favorite text back into an integer to adjust it.
							mComment_num_tv.setText(mHomeCourse.getComent());
							mFavorite_num_tv.setText(mHomeCourse.getFavorites());
							// The share count view is hidden whenever a course is loaded.
							mShare_num_tv.setVisibility(View.GONE);

							blockfiveBackground.setColorFilter(getActivity().getResources()
									.getColor(R.color.masked_bg));

							// Only the exact string "0" shows the empty favorite icon; any other
							// value, for example "1" or "", shows the filled one.
							if ("0".equals(mHomeCourse.getHasfav())) {
								mFavorite_img
										.setBackground(getActivity().getResources()
												.getDrawable(R.drawable.collectno));
							} else {
								mFavorite_img.setBackground(getActivity().getResources()
										.getDrawable(R.drawable.collectyes));

							}

						}

						/**
						 * 专家的接口
						 */

						ArrayList<HomeExpert> mExpertlist = new ArrayList<HomeExpert>();
						mExpertlist.clear();
						JSONArray jsonArrayexpert = obj.getJSONArray("Expert");
						for (int i = 0; i < jsonArrayexpert.length(); i++) {

							HomeExpert mHomeExpert = new HomeExpert();
							mHomeExpert.setAnswer(jsonArrayexpert.getJSONObject(i)
									.getString("answer"));
							mHomeExpert.setBlog(jsonArrayexpert.getJSONObject(i)
									.getString("blog"));
							mHomeExpert.setContentType(jsonArrayexpert.getJSONObject(i)
									.getString("contenttype"));
							mHomeExpert.setContentTypename(jsonArrayexpert.getJSONObject(i)
									.getString("contenttypename"));
							mHomeExpert.setCourse(jsonArrayexpert.getJSONObject(i)
									.getString("couse"));
							mHomeExpert.setFriendCount(jsonArrayexpert.getJSONObject(i)
									.getString("friendcount"));
							mHomeExpert.setHead(jsonArrayexpert.getJSONObject(i)
									.getString("head"));
							mHomeExpert.setId(jsonArrayexpert.getJSONObject(i)
									.getString("id"));
							mHomeExpert.setPic(jsonArrayexpert.getJSONObject(i)
									.getString("pic"));
							mHomeExpert.setProfrypes(jsonArrayexpert.getJSONObject(i)
									.getString("proftypes"));
							mHomeExpert.setRn(jsonArrayexpert.getJSONObject(i)
									.getString("rn"));
							mHomeExpert.setTitle(jsonArrayexpert.getJSONObject(i)
									.getString("title"));
							mHomeExpert.setuserName(jsonArrayexpert.getJSONObject(i)
									.getString("username"));
							// hasattend is read only for a logged-in user; for "####" it stays
							// unset on the bean, and the key need not be present.
							if(!"####".equals(userName)){
								mHomeExpert.sethasAttend(jsonArrayexpert.getJSONObject(i)
									.getString("hasattend"));
							}

							mExpertlist.add(mHomeExpert);

						}

						// 约专家viewpager及指示器初始化
						ArrayList<Fragment> sevenList = new ArrayList<Fragment>();
						sevenList.clear();
						for (int i = 0; i < mExpertlist.size(); i++) {

							// One ExpertFragment per expert, in order, so expert page i lines up
							// with dot i.
							mSeven = new ExpertFragment(mExpertlist.get(i));
							sevenList.add(mSeven);
						}

						LayoutInflater systemService = (LayoutInflater) getActivity()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						// block7rg is the same group as yuezhuanjiaRaidogroup; removeAllViews
						// clears the dots from the previous load so a refresh does not add a
						// second set.
						final RadioGroup myView = (RadioGroup) mView
								.findViewById(R.id.block7rg);
						myView.removeAllViews();
						int width = getActivity().getResources()
								.getDimensionPixelSize(R.dimen.x10);
						// Each dot is a square of the x10 dimension with 10-pixel margins on all
						// sides, the same sizing the article and carousel dots use.
						RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(width, width);
						lp.setMargins(10, 10, 10, 10);
						int iv_width = getActivity().getResources()
								.getDimensionPixelSize(R.dimen.x30);
						final ArrayList<RadioButton> myList = new ArrayList<RadioButton>();
						for (int i = 0; i < sevenList.size(); i++) {
							RadioButton myButton = new RadioButton(getActivity());
							Drawable myiv = ((Drawable) (getActivity().getResources()
									.getDrawable(R.drawable.indictor_normal)));
							myButton.setBackgroundDrawable(myiv);
							myButton.setLayoutParams(lp);
							myView.addView(myButton);
							// The transparent button drawable hides the radio circle, so only the
							// background shows as the dot.
							myButton.setButtonDrawable(android.R.color.transparent);
							myButton.setBackgroundResource(R.drawable.indictor_normal);
							myList.add(myButton);
						}
						Drawable mybg = ((Drawable) (getActivity().getResources()
								.getDrawable(R.drawable.yellow)));
						// The first dot is highlighted because a freshly set adapter starts on
						// page 0.
						if (myList.size() > 0) {
							myList.get(0).setBackgroundDrawable(mybg);

						}
						// The listener keeps this load's dot list, so it highlights the dots that
						// match the adapter set just below.
						yuezhuanjiaViewpager
								.setOnPageChangeListener(new MyPageChangeListener(myList));
						
						final BannerAdapter adapterSeven = new BannerAdapter(
								getChildFragmentManager(), sevenList);
						yuezhuanjiaViewpager.setAdapter(adapterSeven);

						JSONArray jsonArrayfaq = obj.getJSONArray("Faq");

						// The list is cleared and refilled in place because the item listener
						// below reads the field at tap time and the adapter is given this same
						// list.
						mFaqlist.clear();
						for (int i = 0; i < jsonArrayfaq.length(); i++) {
							HomeFaq mHomeFaq = new HomeFaq();

							mHomeFaq.setAgeCount(jsonArrayfaq.getJSONObject(i)
									.getString("agecount"));
							mHomeFaq.setContentType(jsonArrayfaq.getJSONObject(i)
									.getString("contenttype"));
							mHomeFaq.setContentTypename(jsonArrayfaq.getJSONObject(i)
									.getString("contenttypename"));
							mHomeFaq.setHead(jsonArrayfaq.getJSONObject(i)
									.getString("head"));
							mHomeFaq.setId(jsonArrayfaq.getJSONObject(i).getString("id"));
							mHomeFaq.setName(jsonArrayfaq.getJSONObject(i)
									.getString("name"));
							mHomeFaq.setPic(jsonArrayfaq.getJSONObject(i)
									.getString("pic"));
							mHomeFaq.setRn(jsonArrayfaq.getJSONObject(i).getString("rn"));
							mHomeFaq.setTagName(jsonArrayfaq.getJSONObject(i)
									.getString("tagname"));
							mHomeFaq.setTitle(jsonArrayfaq.getJSONObject(i).getString(
									"title"));

							mFaqlist.add(mHomeFaq);
						}
						ListviewForScroAdapter faqAdapter = new ListviewForScroAdapter(
								mFaqlist);
						yuedaListview.setAdapter(faqAdapter);
						yuedaListview
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										// The size check stops a tap on an empty list; position
										// comes from the list view showing mFaqlist.
										if (mFaqlist.size() > 0) {
											String faqId = mFaqlist.get(position).getId();
											Intent quesDaactivity = new Intent(
													getActivity(),
													QuestionDaActivity.class);
											quesDaactivity.putExtra("data", faqId);
											// The favor flag is always sent as "0" from this
											// screen.
											quesDaactivity.putExtra("hasFavor", "0");
											startActivity(quesDaactivity);
										}
									}
								});

						// 返回顶部
						((ScrollView) parentSc.getRefreshableView()).smoothScrollTo(
								0,
								0);

						//获取付费视频列表数据
						String resource = obj.getString("Resource");
						getHomePaidListRv(resource);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads the carousel with the RecommendCarouselList command and then starts its auto-advance
	 * timer and dots.
	 */
	private class GetRecomList extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// A new list is made on the worker thread before the request; onPostExecute clears it
			// and fills it.
			recomendList = new ArrayList<RecommenListitem>();
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// Here a logged-out user sends MemberID as an empty string, unlike GetNetDataTask,
				// which leaves the key out.
				if (!userId.equals("####")) {

					param.put("MemberID", userId);
				} else {
					param.put("MemberID", "");
				}

				map.put("Command", "RecommendCarouselList");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(myContext, "https://www.appserver.example//mobile",
						map);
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
						recomendList.clear();// 添加前清空
						for (int i = 0; i < commedList.length(); i++) {

							JSONObject comendItem = commedList.getJSONObject(i);
							RecommenListitem recomItem = new RecommenListitem();

							recomItem.setContentTypename(comendItem
									.getString("contenttypename"));
							recomItem.setContenType(comendItem.getString("contenttype"));
							recomItem.setId(comendItem.getString("id"));
							recomItem.setTitle(comendItem.getString("title"));
							recomItem.setPic(comendItem.getString("pic"));
							// A missing or null liveurl becomes "", and hasattend likewise, so the
							// carousel beans always hold non-null strings for both.
							String liveurl = "";
							if(!comendItem.isNull("liveurl")){
								liveurl = comendItem.getString("liveurl");
							}
							recomItem.setLiveURL(liveurl);
							if(!comendItem.isNull("hasattend")){
								recomItem.setHasAttend(comendItem.getString("hasattend"));
							}else{
								recomItem.setHasAttend("");
							}

							recomendList.add(recomItem);

						}

						// The timer is sized to the item count: with three items the carousel
						// cycles through pages 0, 1, 2. Each call makes a new Timer, and the
						// refresh listener cancels the old one before this task reruns.
						startBannerTimer(recomendList.size());
						initCarouseFragment(recomendList);

						blockFirstadapter = new BannerAdapter(getChildFragmentManager(),
								carouseFragmentList);

						mBlockFirstViewpager.setAdapter(blockFirstadapter);
						// The dots are built for the same count as the fragment list given to the
						// adapter.
						setFirstvpListener(carouseFragmentList.size());

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Next latest-updates page to show; the timer thread wraps it to 0, the handler increments it
	 * and BlockTwoViewPagerListener overwrites it on each page change.
	 */
	int pageIndex = 0;

	/**
	 * Created in a field initializer on the main thread, so the timer threads' messages run on the
	 * UI thread: what 0 advances the latest-updates pager, what 1 the carousel.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:

					// Show pageIndex, then step it; with seven items the page goes 0 to 6, the
					// counter reaches 7, and the next timer tick resets it to 0 before posting.
					setCurrentItem();
					pageIndex++;
					break;

					case 1:
						// With three carousel items, bannerPageIndex shows 0, 1, 2 and then
						// reaches 3, which the next tick in startBannerTimer resets to 0; false
						// jumps without animation.
						mBlockFirstViewpager.setCurrentItem(bannerPageIndex, false);
						bannerPageIndex++;

						break;

			}
		}
	};

	/**
	 * Loads the latest-updates list with the LastBlogList command and shows one vertical page per
	 * item.
	 */
	private class LastBlogTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String result;
			Mapx<String, String> map = new Mapx<String, String>();

			// The item and fragment lists are replaced on the worker thread before the request, so
			// a refresh starts from empty lists.
			LastBloglist = new ArrayList<LastBlogitem>();
			bannerSeconds = new ArrayList<Fragment>();
			JSONObject param = new JSONObject();
			try {
				// Asks for page index 0 with page size 7, both sent as strings.
				param.put("PageSize", "7");
				param.put("PageIndex", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			map.put("Command", "LastBlogList");
			map.put("JSON", param.toString());
			result = NetworkUtil.getContent(myContext, "https://www.appserver.example//mobile", map);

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
						Log.i("wang", "最近更新" + obj.toString());
						JSONArray blogList = obj.getJSONArray("Data");
						recomendList.clear();// 添加前清空
						for (int i = 0; i < blogList.length(); i++) {

							JSONObject blogItem = blogList.getJSONObject(i);
							LastBlogitem blog = new LastBlogitem();
							blog.setId(blogItem.getString("id"));
							blog.setSubject(blogItem.getString("subject"));

							LastBloglist.add(blog);

						}
						// The latest-updates timer is started with the item count before the
						// adapter is set, and the refresh listener cancels the previous timer
						// first.
						startTask(LastBloglist.size());

						for (int i = 0; i < LastBloglist.size(); i++) {
							newestFragment = new NewestFragment(
									LastBloglist.get(i));
							bannerSeconds.add(newestFragment);
						}

						blockSecondadapter = new BannerAdapter(
								getChildFragmentManager(), bannerSeconds);
						lastgeng.setAdapter(blockSecondadapter);
						// The listener writes swiped pages back into pageIndex so auto-advance
						// continues from the page the user chose.
						lastgeng.setOnPageChangeListener(new BlockTwoViewPagerListener());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}


	/**
	 * Jumps the latest-updates pager to pageIndex without animation; called from handler message 0
	 * and from the idle-state branch of BlockTwoViewPagerListener.
	 */
	private void setCurrentItem() {

		lastgeng.setCurrentItem(pageIndex, false);

	}

	/**
	 * Set to true by startTask; while it is true, the idle-state branch in
	 * BlockTwoViewPagerListener leaves paging to the timer.
	 */
	boolean isTaskRun = false;

	/**
	 * i is the item count; when pageIndex reaches it the task wraps to 0, so with seven items the
	 * pages cycle 0 to 6.
	 */
	private void startTask(final int i) {

		Log.e("size", "=====i  size:" + i);
		isTaskRun = true;

		mTimer = new Timer();


		mTask = new TimerTask() {
			@Override
			public void run() {
				if (pageIndex == i) {
					pageIndex = 0;
				}
				mHandler.sendEmptyMessage(0);
			}
		};
		// First tick after two seconds, then every two seconds.
		mTimer.schedule(mTask, 2000, 2000);
	}

	boolean isBannerTaskRun = false;
	int bannerPageIndex = 0;
	TimerTask mTask;

	/**
	 * Same scheme as startTask for the carousel, with bannerPageIndex wrapping at j and ticks
	 * every three seconds.
	 */
	private void startBannerTimer(int j) {

		isBannerTaskRun = true;
		mBannerTimer = new Timer();
		mBannerTask = new TimerTask() {
			@Override
			public void run() {
				if (bannerPageIndex == j ) {
					bannerPageIndex = 0;
				}
				mHandler.sendEmptyMessage(1);
			}
		};
		mBannerTimer.schedule(mBannerTask, 3000, 3000);
	}
	/**
	 * 约文指示器
	 *
	 * @param length
	 */
	private void setBlockSixeIndictor(int length) {

		LayoutInflater systemService = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Rebuilds the article dots inside block6rg, one per page, after removing the old ones so
		// reloads do not pile up dots.
		RadioGroup articleViewgroup = (RadioGroup) mView.findViewById(R.id.block6rg);

		final RadioGroup.LayoutParams lp;
		articleViewgroup.removeAllViews();

		int width = getActivity().getResources().getDimensionPixelSize(R.dimen.x10);
		lp = new RadioGroup.LayoutParams(
				width, width);
		lp.setMargins(10, 10, 10, 10);
		int iv_width = getActivity().getResources()
				.getDimensionPixelSize(R.dimen.x30);

		final ArrayList<RadioButton> myArticlelist = new ArrayList<RadioButton>();
		myArticlelist.clear();
		for (int i = 0; i < length; i++) {
			RadioButton myButton = new RadioButton(getActivity());
			Drawable myiv=(Drawable) (getActivity().getResources().getDrawable(R.drawable.indictor_normal));
			myButton.setBackgroundDrawable(myiv);

			myButton.setLayoutParams(lp);

			articleViewgroup.addView(myButton);
			myButton.setButtonDrawable(android.R.color.transparent);
			myButton.setBackgroundResource(R.drawable.indictor_normal);
			myArticlelist.add(myButton);
		}

		Drawable mybg=(Drawable)(getActivity().getResources().getDrawable(R.drawable.yellow));

		if (myArticlelist.size()>0) {
			myArticlelist.get(0).setBackgroundDrawable(mybg);

		}

		// onPageSelected resets every dot to normal and then highlights the selected page's dot;
		// the captured length and list belong to the latest rebuild.
		yuewenViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				for (int i = 0; i < length; i++) {
					myArticlelist.get(i).setBackgroundResource(R.drawable.indictor_normal);
				}
				Drawable myDrawable = (Drawable) (getActivity().getResources().getDrawable(
						R.drawable.yellow));
				if(myArticlelist.size()>0){
					myArticlelist.get(arg0).setBackgroundDrawable(myDrawable);
				}
			}
		});


	}

	/**
	 * block1 ViewPager点的监听和布局
	 *
	 * @param length
	 */
	private void setFirstvpListener(final int length) {

		LayoutInflater systemService = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Carousel dots go in block1rg and are rebuilt from scratch on each load, one per carousel
		// page.
		final RadioGroup articleViewgroup = (RadioGroup) mView.findViewById(R.id.block1rg);

		final RadioGroup.LayoutParams lp;


		int width = getActivity().getResources().getDimensionPixelSize(R.dimen.x10);
		lp = new RadioGroup.LayoutParams(
				width, width);
		lp.setMargins(10, 10, 10, 10);
		int iv_width = getActivity().getResources()
				.getDimensionPixelSize(R.dimen.x30);

		final ArrayList<RadioButton> fistBlocklistview = new ArrayList<RadioButton>();
		fistBlocklistview.clear();
		articleViewgroup.removeAllViews();
		for (int i = 0; i < length; i++) {
			RadioButton myButton = new RadioButton(getActivity());
			Drawable myiv=(Drawable) (getActivity().getResources().getDrawable(R.drawable.indictor_normal));
			myButton.setBackgroundDrawable(myiv);

			myButton.setLayoutParams(lp);

			articleViewgroup.addView(myButton);
			myButton.setButtonDrawable(android.R.color.transparent);
			myButton.setBackgroundResource(R.drawable.indictor_normal);
			fistBlocklistview.add(myButton);
		}

		Drawable mybg=(Drawable)(getActivity().getResources().getDrawable(R.drawable.yellow));

		if (fistBlocklistview.size()>0) {
			fistBlocklistview.get(0).setBackgroundDrawable(mybg);

		}

		// A new listener replaces the previous one on each load, so it always holds the current
		// dot list and length.
		mBlockFirstViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int i) {

				// State 0 is the idle state; snapping back to bannerPageIndex happens only while
				// no banner timer has been started.
				if (i == 0) {
					if (!isBannerTaskRun) {

						mBlockFirstViewpager.setCurrentItem(bannerPageIndex, false);

					}
				}

			}

			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// A user swipe writes the page back, so the next tick shows that page again and
				// then moves on: after a swipe to page 2 the timer shows 2 and then 3.
				bannerPageIndex = i;
				for (int j = 0; j < length; j++) {
					fistBlocklistview.get(j).setBackgroundResource(R.drawable.indictor_normal);
				}
				if (fistBlocklistview.size()>0) {
					fistBlocklistview.get(i).setBackgroundResource(R.drawable.yellow);
				}
			}
		});

	}

	/**
	 * Highlights the expert dot for the selected page; it holds the dot list from the load that
	 * created it.
	 */
	private class MyPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {
		ArrayList<RadioButton> myArraylist = new ArrayList<RadioButton>();

		public MyPageChangeListener(ArrayList<RadioButton> myArraylist) {
			this.myArraylist = myArraylist;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < myArraylist.size(); i++) {
				myArraylist.get(i).setBackgroundResource(
						R.drawable.indictor_normal);
			}
			Drawable mybg = ((Drawable) (getActivity().getResources()
					.getDrawable(R.drawable.yellow)));
			if (myArraylist.size() > 0) {
				myArraylist.get(position).setBackgroundDrawable(mybg);

			}

		}
	}

	/**
	 * Keeps the latest-updates index in step with the pager: an idle pager with no running timer
	 * jumps to pageIndex, and any selection updates pageIndex.
	 */
	private class BlockTwoViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

			if (arg0 == 0) {

				if (!isTaskRun) {

					setCurrentItem();
				}

			} else if (arg0 == 1) {
				if (isTaskRun) {

				}
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the timer in step with manual swipes, so auto-advance resumes from the page
			// now showing.
			pageIndex = arg0;
		}
	}

	/**
	 * Cancels an unfinished count request before starting one for the given user name.
	 */
	private void setMessagethread(String name) {
		if (startMessagecont != null && startMessagecont.getStatus() != AsyncTask.Status.FINISHED)
			startMessagecont.cancel(true);

		startMessagecont = new startMessagCounttask();
		startMessagecont.execute(name);
	}

	/**
	 * Re-reads the user from preferences so a login or logout elsewhere is picked up, then reloads
	 * the recommend list and the message count. Permissions are only rechecked here, never
	 * requested, and only while not yet granted.
	 */
	@Override
	public void onResume() {
		super.onResume();
		userId = SharePreferencesUtils.getUid(myContext);
		userName = SharePreferencesUtils.getUserName(myContext);
		getRecommendlist(userId);
		setMessageCount();
		if(!bPermission)
			bPermission = hasPublishPermission();

	}

	/**
	 * A refresh cancels both timers because the rerun tasks start new ones, and resets both
	 * indices to 0 to match the new adapters, which open on page 0.
	 */
	private void setOnrefreshListener() {
		parentSc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				String currentTime = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Only a refresh from the header reloads; the labels are set on each pull, and the
				// last-updated label shows the pull time with abbreviated date and time.
				if (refreshView.isShownHeader()) {
					Log.i("wang", "你下拉了");
					parentSc.getLoadingLayoutProxy()
							.setRefreshingLabel("正在刷新");
					parentSc.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					parentSc.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + currentTime);

					//恢复viewage
					if (mBannerTimer != null) {
						mBannerTimer.cancel();
					}
					if (mTimer != null) {
						mTimer.cancel();
					}
					bannerPageIndex = 0;
					pageIndex = 0;
					setMessageCount();
					getRecomTask();
					GetLastBlogTask();
					getRecommendlist(userId);
				}

			}
		});
	}

	/**
	 * Public so another class can scroll the home page back to the top; the null check covers
	 * calls made before initView has run.
	 */
	public void pullRefreshScrolltoTop() {
		if (parentSc != null) {
			parentSc.getRefreshableView().smoothScrollTo(0, 0);
		}
	}

	/**
	 * Below Android M permissions are granted at install, so this returns true; otherwise it
	 * returns false at the first of the four permissions not granted, without prompting.
	 */
	private boolean hasPublishPermission() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		String[] required = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
				android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE};
		for (String p : required) {
			if (ActivityCompat.checkSelfPermission(getActivity(), p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 检查(获取)所需的权限
	 */
	private boolean checkPublishPermission() {
		// Collects every missing permission and requests them in one dialog; returning false keeps
		// bPermission false until onRequestPermissionsResult reports that all were granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissions = new ArrayList<>();
			if(ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if(ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
				permissions.add(android.Manifest.permission.CAMERA);
			}
			if(ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
				permissions.add(android.Manifest.permission.RECORD_AUDIO);
			}
			if(ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
				permissions.add(android.Manifest.permission.READ_PHONE_STATE);
			}


			if (!permissions.isEmpty()) {
				ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[0]), WRITE_PERMISSION_REQ_CODE);
				return false;
			}
		}
		return true;
	}

	/**
	 * 请求权限后回调
	 *
	 * @param requestCode  请求码
	 * @param permissions  权限
	 * @param grantResults 结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// bPermission becomes true only when every entry in grantResults is granted; a single
		// denial returns early and leaves it false.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case WRITE_PERMISSION_REQ_CODE: {
				for (int ret : grantResults) {
					if (ret != PackageManager.PERMISSION_GRANTED) {
						return;
					}
				}
				bPermission = true;
			}
			default:
				break;
		}
	}

	/**
	 * 与用户交互，询问用户是否再次授予权限
	 */
	private void AskForPermission(){
		// Cancel just closes the dialog; Settings opens the system details page for the package
		// named below, where the user can grant permissions by hand.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("权限设置");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The package name is written as a literal rather than taken from the Context.
				intent.setData(Uri.parse("package:" + "com.example.healthcommunication"));
				startActivity(intent);
			}
		});
		builder.create().show();
	}


	/**
	 * Cancels an unfinished favorite request before sending a new one for the course id.
	 */
	private void addFavorthread(String id) {
		if (addFavor != null && addFavor.getStatus() != AsyncTask.Status.FINISHED)
			addFavor.cancel(true);

		addFavor = new V4HomePageFragment.AddFavorTask();
		addFavor.execute(id);
	}

	/**
	 * Cancels an unfinished share request before fetching share data for the course id.
	 */
	private void startSharethread(String id) {
		if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED)
			shareTask.cancel(true);

		shareTask = new V4HomePageFragment.GetShareTask();
		shareTask.execute(id);
	}

	/**
	 * Sends the Partook command with type "KC" and the course id as PesID, and on an "OK" reply
	 * opens the share board filled from the reply.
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
				result = NetworkUtil.getContent(myContext, "https://www.appserver.example//mobile",
						map);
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

						// Final so the share board callback can use it; the cover, subject and
						// info go into fields that the callback reads when the user picks a
						// platform.
						final String url = myObject.getString("URL");

						umImage = new UMImage(getActivity(),
								myObject.getString("Cover"));
						shareText = myObject.getString("Subject");
						shareContenttext = myObject.getString("Info");
						// The board lists six platforms, and the callback builds the actual share
						// for whichever one is picked.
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
													SnsPlatform snsPlatform,
													SHARE_MEDIA share_media) {
												// Text varies by platform: QQ, WeChat moments and
												// the default branch use Info as text and Subject as
												// title; Sina sends Subject as text with no title;
												// WeChat favorite sends Subject as both.
												if (share_media == SHARE_MEDIA.QQ) {
													new ShareAction(getActivity())
															.setPlatform(
																	share_media)
															.withText(shareContenttext)
															.withTitle(
																	shareText)
															.withTargetUrl(url)
															.withMedia(umImage)
															.share();

												} else if (share_media == SHARE_MEDIA.SINA) {
													new ShareAction(getActivity())
															.setPlatform(
																	share_media)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(shareText)
															.share();

												} else if (share_media == SHARE_MEDIA.WEIXIN_FAVORITE) {
													new ShareAction(getActivity())
															.setPlatform(
																	share_media)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(shareText)
															.withTitle(
																	shareText)
															.share();
												} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
													new ShareAction(getActivity())
															.setPlatform(
																	share_media)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(
																	shareContenttext)
															.withTitle(
																	shareText)
															.share();
												} else {
													new ShareAction(getActivity())
															.setPlatform(
																	share_media)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(
																	shareContenttext)
															.withTitle(
																	shareText)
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

	/**
	 * Toggles the shown course's favorite: the request direction and the UI update both follow
	 * mHomeCourse's hasfav value.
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
				// Sends the userName field, which the favorite click handler has just re-read from
				// preferences.
				param.put("UserName", userName);

				// hasfav "0" sends Collection, and any other value sends UnCollection.
				if (mHomeCourse.getHasfav().equals("0")) {
					param.put("OrCancel", "Collection");

					Log.i("AddFavorite", "我是收藏");
				} else {
					param.put("OrCancel", "UnCollection");
					Log.i("AddFavorite", "我不是收藏");

				}

				map.put("Command", "AddFavorite");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(myContext, "https://www.appserver.example//mobile",
						map);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("AddFavorite", ("收藏") + result);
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
						// On "OK", "0" fills the icon, adds one to the shown count (12 becomes 13)
						// and sets hasfav to "1"; "1" empties it, subtracts one but never below 0
						// (0 stays 0) and sets "0"; any other hasfav value changes nothing.
						if (mHomeCourse.getHasfav().equals("0")) {
							mFavorite_img
									.setBackground(getActivity().getResources()
											.getDrawable(
													R.drawable.collectyes));
							int favoriteCount = Integer.parseInt(mFavorite_num_tv
									.getText().toString());
							favoriteCount = favoriteCount + 1;
							mFavorite_num_tv.setText(favoriteCount + "");
							mHomeCourse.setHasfav("1");
							Toast.makeText(myContext, "收藏成功", Toast.LENGTH_SHORT)
									.show();
						} else if (mHomeCourse.getHasfav().equals("1")) {
							mFavorite_img
									.setBackground(getActivity().getResources()
											.getDrawable(
													R.drawable.collectno));
							mHomeCourse.setHasfav("0");
							int favoriteCount = Integer.parseInt(mFavorite_num_tv
									.getText().toString());
							if (favoriteCount <= 0) {
								favoriteCount = 0;
							} else {
								favoriteCount = favoriteCount - 1;
							}

							mFavorite_num_tv.setText(favoriteCount + "");
							Toast.makeText(myContext, "取消收藏", Toast.LENGTH_SHORT)
									.show();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 获取未读消息个数
	 */
	private class startMessagCounttask extends AsyncTask<String, Void, String> {

		/**
		 * Sends the MessageCount command with the user name; setMessageCount never starts it for
		 * the "####" marker.
		 */
		@Override
		protected String doInBackground(String... params) {

			String name = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);

				map.put("Command", "MessageCount");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.appserver.example//mobile",
						map);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Also closes the refresh header, since a refresh starts this request together with
			// the loaders.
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
					Log.i("ming", "我的消息个数结果是" + obj.toString());
					if ("OK".equals(status)) {
						// The count is shown as the raw string; only exactly "0" hides the badge
						// again.
						String messageCount = obj.getString("MessageCount");
						messageTv.setVisibility(View.VISIBLE);
						if (messageCount.equals("0")) {
							messageTv.setVisibility(View.INVISIBLE);
						}
						messageTv.setText(messageCount);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shared by every share started from the board: success is only logged, failure shows a toast
	 * naming the platform, and cancel does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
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


	/**
	 * Opens ProgramFocuseActivity for the tapped column, looked up by position in mColumnlist,
	 * which backs the grid's adapter.
	 */
	private class GrideViewItemListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			Intent programFocus=new Intent(getActivity(), ProgramFocuseActivity.class);
			String columnId=mColumnlist.get(position).getId();
			programFocus.putExtra("data", columnId);
			startActivity(programFocus);
		}
	}

	/**
	 * Returns the section page last opened from this screen, or null if none has been opened since
	 * the class loaded.
	 */
	public static Fragment getHomeCurrentFragment() {
		return Home_currentFragment;
	}


}
