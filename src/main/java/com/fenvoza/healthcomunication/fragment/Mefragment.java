/*
 * Builds the user's own profile page. It inflates a layout, shows or hides rows by the expert flag
 * kept in shared preferences, and fetches member info with GetMemberTask to fill in the name,
 * counts, avatar, sex icon and expert-application state. Loading happens when the view is created,
 * and again from onCreateAnimation or onResume whenever isGetData is false; onPause cancels the
 * fetch and clears that flag. Tapping the avatar runs a gallery pick (request 200), a downsampled
 * preview and a crop (request 300); upLoadfacetask then uploads the Base64 PNG and refetches
 * member info on an "OK" status. A result code of 100 from any launched activity switches the main
 * activity back to the home page fragment.
 */
package com.fenvoza.healthcomunication.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.FalseActivity;
import com.fenvoza.healthcommunication.MainActivity;
import com.fenvoza.healthcommunication.MyFavorItemActivity;
import com.fenvoza.healthcommunication.PersonActivity;
import com.fenvoza.healthcommunication.ProfessorAuthActivity;
import com.fenvoza.healthcommunication.SeetingActivity;
import com.fenvoza.healthcommunication.activity.MyLiveListActivity;
import com.fenvoza.healthcommunication.activity.V3MyBookShelfListActivity;
import com.fenvoza.healthcommunication.activity.V3ReceiveArtileListActivity;
import com.fenvoza.healthcommunication.module.order.ui.activity.MyOrderListActivity;
import com.fenvoza.healthcommunication.module.order.ui.activity.MyPurchaseRecordActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mefragment extends Fragment {
	// 发布的文章
	private RelativeLayout myArticleRl;
	// 文章分隔线
	private LinearLayout YarticleDivider;
	/**
	 * Row that opens the FalseActivity list titled "我的约课" for this user.
	 */
	private RelativeLayout myneedCourseRl;
	// 用户名字
	private TextView name;
	// 个人介绍
	private TextView info;
	// 性别
	private ImageView usersexIv;
	// 职称
	private ImageView professorIv;
	// 约文
	private RelativeLayout myreadTextrl;
	// 我的回答
	private RelativeLayout myAnserRl;
	// 我的约答
	private RelativeLayout myneedAnswerRl;
	// 我的消息
	RelativeLayout myMessagerl;
	
	//我的收藏
	LinearLayout mycollect;
	// 我的评论
	RelativeLayout mycommentRl;
	// 我的关注
	LinearLayout myattenon;
	// 我的粉丝
	LinearLayout myfans;
	// 我的课程
	private RelativeLayout mycourseRl;
	// 设置
	private RelativeLayout mySettingrl;
	// 专家认证
	private RelativeLayout professauthRl;
	// 专家认证tv
	private TextView professauthtv;
	// 编辑个人资料
	private RelativeLayout editPersondata;
	// 收藏，粉丝，关注数量
	private TextView favCount, fansCount, attenCount;
	/**
	 * The hosting activity, used for toasts, preference reads and the expert-auth screen.
	 */
	private Context thisContext;
	/**
	 * Application context, used for network calls, preference writes and some of the intents
	 * below.
	 */
	private Context myContext;
	// 手机登录用户id
	String userId;
	// 手机登录用户名
	String userName;
	// 用户头像
	private ImageView usernameIv;
	// 用户性别
	private Drawable sexDrawable, womanDrawable;
	// 用户职称
	private Drawable professDrawable;
	/**
	 * Starts as "0" and is overwritten from the server's ExpertApplyStatus in GetMemberTask; the
	 * expert-auth click handler blocks on "1" and otherwise forwards this value to
	 * ProfessorAuthActivity.
	 */
	private String ExpertApplyStatus = "0";
	private View mView;
	private TextView messageCount;
	private TextView userType;
	private Drawable userPhoto;
	/**
	 * Crop output width and the minimum width kept by decodePreviewBitmap; both sizes come from
	 * R.dimen.x50.
	 */
	int output_X;
	int output_Y;
	// 得到会员基本信息
	private GetMemberTask getMemerInfoTask;
	private HomePageFragment homePageFragment;
	// 是否已加载数据
	private boolean isGetData = false;
	/**
	 * Expert flag read from preferences in initView; only the exact string "true" counts as expert
	 * for the rows set up there.
	 */
	private String isExpert;
	//上传头像
	private upLoadfacetask upFacetask;
	//我的直播
	private RelativeLayout mMylive_rl;
	/**
	 * Made visible when getMemberInfoThread starts a fetch, and hidden once GetMemberTask
	 * finishes.
	 */
	private ProgressBar downProgress;
	 //我的草稿layout
    RelativeLayout myDraftrl;
    //收到的文章
    private RelativeLayout mReceiveArticleRl;
    //收到的提问
	private RelativeLayout mReceiveQuestionRl;
	// 我的书架
	private RelativeLayout mMyBookShelfRl;
	//我的订单
	private  RelativeLayout mMyOrderRl;
	//已购买
	private  RelativeLayout  mMyPaidRl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.mefragmentforself, null);
		// 初始化控件
		initView();
		
		// 得到用户登录名
		userName = SharePreferencesUtils.getUserName(this.getActivity());
		// 得到用户的id
		userId = SharePreferencesUtils.getUid(myContext);

		// The member fetch is skipped when the stored user name equals "####".
		if (!userName.equals("####")) {
			// 得到用户信息
			getMemberInfoThread(userName);
		}

		// Listeners are attached after initView, because they bind to the views found there.
		setListener();

		return mView;
	}

	// 初始化控件
	private void initView() {
		// initView runs from onCreateView, onCreateAnimation and onResume, so views are looked up
		// again and drawables reloaded each time.
		thisContext = this.getActivity();
		myContext = this.getActivity().getApplicationContext();
		isExpert =  SharePreferencesUtils.getIsExpert(thisContext);

		// 用户名称
		name = (TextView) mView.findViewById(R.id.username);

		messageCount = (TextView) mView.findViewById(R.id.messageCount);
		// The badge stays hidden until a successful fetch reports a non-"0" MSGCOUNT.
		messageCount.setVisibility(View.INVISIBLE);
		info = (TextView) mView.findViewById(R.id.info);
		// 收藏
		favCount = (TextView) mView.findViewById(R.id.mycollectnumber);
		// 粉丝
		fansCount = (TextView) mView.findViewById(R.id.myfansnumber);
		// 关注
		attenCount = (TextView) mView.findViewById(R.id.attenonsNumber);
		// 用户头像
		usernameIv = (ImageView) mView.findViewById(R.id.userImageview);
		// 我的消息
		myMessagerl = (RelativeLayout) mView.findViewById(R.id.myMessageRl);
		// 我的评论
		mycommentRl = (RelativeLayout) mView.findViewById(R.id.myCommentRl);
		//我的草稿
		myDraftrl = (RelativeLayout) mView.findViewById(R.id.myDraftrl);
		//我的直播
		mMylive_rl=(RelativeLayout) mView.findViewById(R.id.mylive_rl);
		//书架列表
		mMyBookShelfRl = (RelativeLayout) mView.findViewById(R.id.mybookshelf_rl);
		// Only the exact string "true" shows the drafts row; any other stored value, including a
		// missing one, hides it.
		if (!isExpert.equals("true")) {
			myDraftrl.setVisibility(View.GONE);
			
		} else {
			myDraftrl.setVisibility(View.VISIBLE);
		}
		// 我的发布的文章
		myArticleRl = (RelativeLayout) mView.findViewById(R.id.myarticlRl);
		//线
		YarticleDivider = (LinearLayout) mView.findViewById(R.id.YarticleDivider);
		// The article row and its divider are shown or hidden together, so the list shows no stray
		// separator.
		if (!isExpert.equals("true")) {
			myArticleRl.setVisibility(View.GONE);
			YarticleDivider.setVisibility(View.GONE);
		} else {
			myArticleRl.setVisibility(View.VISIBLE);
			YarticleDivider.setVisibility(View.VISIBLE);
		}
		// 问诊、约文
		myreadTextrl = (RelativeLayout) mView.findViewById(R.id.myReadtextrl);
		// 我的回答
		myAnserRl = (RelativeLayout) mView.findViewById(R.id.MyanswerRl);
		// 我的约答
		myneedAnswerRl = (RelativeLayout) mView.findViewById(R.id.myneedAnswerRl);
		// 我的约课
		myneedCourseRl = (RelativeLayout) mView.findViewById(R.id.myneedCourseRL);
		
		// 我的课程
		mycourseRl = (RelativeLayout) mView.findViewById(R.id.myCourseRl);
		// 设置
		mySettingrl = (RelativeLayout) mView.findViewById(R.id.mySettingrl);
		// 专家认证
		professauthRl = (RelativeLayout) mView.findViewById(R.id.professauth);
		// 专家认证tv
		professauthtv = (TextView) mView.findViewById(R.id.professauthtv);
		// Non-experts get the expert-auth entry and lose the answers and courses rows; experts get
		// the reverse.
		if (!isExpert.equals("true")) {
			myAnserRl.setVisibility(View.GONE);
			mycourseRl.setVisibility(View.GONE);
			professauthRl.setVisibility(View.VISIBLE);
		} else {
			professauthRl.setVisibility(View.GONE);
			myAnserRl.setVisibility(View.VISIBLE);
			mycourseRl.setVisibility(View.VISIBLE);
		}
		// 用户性别
		usersexIv = (ImageView) mView.findViewById(R.id.usersex);
		// 用户职称
		professorIv = (ImageView) mView.findViewById(R.id.userzhichengiv);
		// 加载图片
		sexDrawable = getResources().getDrawable(R.drawable.man);
		womanDrawable = getResources().getDrawable(R.drawable.woman);
		professDrawable = getResources().getDrawable(R.drawable.centerexpert);
		// 编辑个人资料
		editPersondata = (RelativeLayout) mView.findViewById(R.id.editPersondata);
		//我的关注
		myattenon = (LinearLayout) mView.findViewById(R.id.myattenon);
		//我的粉丝
		myfans = (LinearLayout) mView.findViewById(R.id.myfans);
		//我的收藏
		mycollect = (LinearLayout) mView.findViewById(R.id.mycollect);
		//用户图片头像
		userPhoto = getActivity().getResources().getDrawable(R.drawable.errorphoto);
		// 裁剪输出尺寸
		output_X = getActivity().getResources().getDimensionPixelSize(R.dimen.x50);
		output_Y = getActivity().getResources().getDimensionPixelSize(R.dimen.x50);
		downProgress = (ProgressBar)mView.findViewById(R.id.downProgress);
		// Hidden until getMemberInfoThread starts a request.
		downProgress.setVisibility(View.INVISIBLE);
		mReceiveArticleRl = (RelativeLayout)mView.findViewById(R.id.receive_article_rl);
		mReceiveQuestionRl = (RelativeLayout)mView.findViewById(R.id.receive_question_rl);
		mMyPaidRl = (RelativeLayout)mView.findViewById(R.id.mypaid_rl);
		mMyOrderRl= (RelativeLayout)mView.findViewById(R.id.myorder_rl);
	}


	/**
	 * Attaches a click handler to each row. Most of them open FalseActivity with the list title in
	 * "data" and the user id in "uid". GetMemberTask calls this again after every successful
	 * fetch, and each call replaces the listeners set before.
	 */
	private void setListener() {
		//收到的文章
		mReceiveArticleRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), V3ReceiveArtileListActivity.class);
				// The "flag" extra tells the shared receive-list activity whether to show
				// articles; the next handler passes "question".
				intent.putExtra("flag", "article");
				startActivity(intent);
			}
		});
		//收到的问诊
		mReceiveQuestionRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), V3ReceiveArtileListActivity.class);
				intent.putExtra("flag", "question");
				startActivity(intent);
			}
		});
		// 动态添加修改个人头像
		usernameIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Picks an image from external media; the result comes back in onActivityResult
				// under request code 200.
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intentFromGallery, 200);
			}
		});

		//书架列表
		mMyBookShelfRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent falseIntent = new Intent(getActivity(),
						V3MyBookShelfListActivity.class);
				startActivity(falseIntent);
			}

		});

		// 点击编辑按钮,进入编辑页面PersonActivity
		editPersondata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent personInfo = new Intent(myContext, PersonActivity.class);
				startActivity(personInfo);
			}
		});
		//我的关注
		myattenon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent falseIntent = new Intent(getActivity(),
						FalseActivity.class);
				String title = "我的关注";
				falseIntent.putExtra("data", title);
				falseIntent.putExtra("uid", userId);
				startActivity(falseIntent);
			}
		});
		//我的粉丝
		myfans.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent falseIntent = new Intent(getActivity(),
						FalseActivity.class);
				String title = "我的粉丝";
				falseIntent.putExtra("data", title);
				falseIntent.putExtra("uid", userId);
				startActivity(falseIntent);
			}
		});
		// 我的收藏
		mycollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent favorIntent = new Intent(getActivity(),
						MyFavorItemActivity.class);
				startActivity(favorIntent);
			}
		});

		// 专家认证
		professauthRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Status "1" only shows a toast, so the auth screen cannot be opened again while a
				// review is pending.
				if ("1".equals(ExpertApplyStatus)) {
					// 审核中不允许修改
					Toast.makeText(thisContext, "认真审核中，请耐心等待", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent professAuth = new Intent(thisContext,
							ProfessorAuthActivity.class);
					professAuth.putExtra("expertStatus", ExpertApplyStatus);
					startActivity(professAuth);
				}
			}
		});

		// Messages list, opened with the title "我的消息" and the user id.
		myMessagerl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent falseIntent = new Intent(getActivity(),
						FalseActivity.class);
				String title = "我的消息";
				falseIntent.putExtra("data", title);
				falseIntent.putExtra("uid", userId);
				startActivity(falseIntent);
			}
		});

		// 我的评论
		mycommentRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent falseIntent = new Intent(getActivity(),
						FalseActivity.class);
				String title = "我的评论";
				falseIntent.putExtra("data", title);
				falseIntent.putExtra("uid", userId);
				startActivity(falseIntent);
			}
		});

		//我的草稿
		myDraftrl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent falseIntent = new Intent(getActivity(),
						FalseActivity.class);
				String title = "我的草稿";
				falseIntent.putExtra("data", title);
				falseIntent.putExtra("uid", userId);
				startActivity(falseIntent);
			}
		});
		// 我的文章列表
		myArticleRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myArticle = new Intent(myContext,
						FalseActivity.class);
				myArticle.putExtra("data", "我的文章");
				myArticle.putExtra("uid", userId);
				startActivity(myArticle);
			}
		});
		// 我的约文列表
		myreadTextrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent falseIntent = new Intent(getActivity(),
						FalseActivity.class);
				String title = "我的约文";
				falseIntent.putExtra("data", title);
				falseIntent.putExtra("uid", userId);
				startActivity(falseIntent);
			}
		});

		// 我的回答列表
		myAnserRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myAnser = new Intent(myContext,
						FalseActivity.class);
				myAnser.putExtra("data", "我的回答");
				myAnser.putExtra("uid", userId);
				startActivity(myAnser);
			}
		});

		// 我的课程列表
		mycourseRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent falseIntent = new Intent(getActivity(),
						FalseActivity.class);
				String title = "我的课程";
				falseIntent.putExtra("data", title);
				falseIntent.putExtra("uid", userId);
				startActivity(falseIntent);
			}

		});
		// 我的约课
		myneedCourseRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent myneedCourse = new Intent(myContext,
						FalseActivity.class);
				myneedCourse.putExtra("data", "我的约课");
				myneedCourse.putExtra("uid", userId);
				startActivity(myneedCourse);
			}
		});
		// 我的直播
		mMylive_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myneedCourse = new Intent(myContext,
						MyLiveListActivity.class);
				myneedCourse.putExtra("data", "我的直播");
				startActivity(myneedCourse);
			}
		});

		// 设置
		mySettingrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent setIntent = new Intent(getActivity(),
						SeetingActivity.class);
				String title = "设置";
				setIntent.putExtra("data", title);
				// Opened for a result; onActivityResult tests the result code 100, not this
				// request code, to switch to the home page.
				startActivityForResult(setIntent, 100);

			}


		});

		// 我的回答
		myAnserRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent falseIntent = new Intent(getActivity(),
						FalseActivity.class);
				falseIntent.putExtra("data", "我的回答");
				falseIntent.putExtra("uid", userId);
				startActivity(falseIntent);
			}
		});

		// 我的约答
		myneedAnswerRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myneedAnswer = new Intent(myContext,
						FalseActivity.class);
				myneedAnswer.putExtra("data", "我的约答");
				myneedAnswer.putExtra("uid", userId);
				startActivity(myneedAnswer);
			}
		});
		// Opens the order list; no user id is passed in the intent.
		mMyOrderRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent orderIntent=new Intent(myContext,MyOrderListActivity.class);
				startActivity(orderIntent);
			}
		});
		// Opens the purchase-record screen; no extras are passed.
		mMyPaidRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent paidIntent = new Intent(myContext, MyPurchaseRecordActivity.class);
				startActivity(paidIntent);
			}
		});
	}

	// 开启线程获取会员信息
	private void getMemberInfoThread(String userName) {
		// Cancels an unfinished earlier fetch, so only the newest request updates the views; a
		// cancelled AsyncTask runs onCancelled instead of onPostExecute.
		if(getMemerInfoTask != null && getMemerInfoTask.getStatus()!= AsyncTask.Status.FINISHED){
			getMemerInfoTask.cancel(true);
		}
		// GetMemberTask.onPostExecute hides this again, whatever the outcome.
		downProgress.setVisibility(View.VISIBLE);
		getMemerInfoTask = new GetMemberTask();
		getMemerInfoTask.execute(userName);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// This tests only the result code, so any launched activity returning 100 triggers it. The
		// transaction hides and removes this fragment, shows the home fragment from MainActivity's
		// static accessors, marks home as selected and records the change on the back stack.
		if (resultCode == 100) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.hide(MainActivity.getMefragment());
			transaction.show(MainActivity.getHomepagefragment());
			MainActivity.setCurrentFragment(MainActivity.getHomepagefragment());
			MainActivity.setHomeselect();
			transaction.addToBackStack(null);
			transaction.remove(MainActivity.getMefragment());
			transaction.commit();
		}
		// Gallery pick result. The chosen image's file path is looked up through the media content
		// provider.
		if (requestCode == 200) {
			// 照片的原始资源地址
			if (data != null) {
				Uri selectedImage = data.getData();
				// The DATA column holds the image's file system path, which both the preview
				// decode and the crop intent need.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn,
						null, null, null);
				// With a null or empty cursor nothing is shown, cropped or uploaded.
				if (cursor == null || cursor.getCount() == 0) {
					if (cursor != null) {
						cursor.close();
					}
				} else {
					// Only the first row is read; one picked URI maps to one media entry.
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					// The provider can return a null path for this column; the user then gets a
					// toast, and nothing is previewed or cropped.
					if (picturePath != null) {
						File imageFile = new File(picturePath);
						// 展示在头像上
						usernameIv.setImageBitmap(decodePreviewBitmap(picturePath));
						// 裁剪后上传到网络
						cropRawPhoto(imageFile);
					}else {
						//进入图库，选择图片才会上传
						Toast.makeText(thisContext, "请进入图库选择图片", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		// Crop result. With "return-data" set, the cropped bitmap arrives in the intent extras
		// under "data".
		if (requestCode == 300) {
			if(data!=null){
				setImageToHeadView(data);
			}else {
				Log.e("wang", "我选择照片了  但是没返回没返回");
			}
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Loads on an entering animation while data is not loaded yet. Any other call, whether an
		// exit or an enter after loading, clears the flag. Example: first show loads and sets
		// true; hide sets false; the next show loads again.
		if (enter && isGetData == false) {
			isGetData = true;
			
			initView();
			
			// 得到用户登录名
			userName = SharePreferencesUtils.getUserName(this.getActivity());
			// 得到用户的id
			userId = SharePreferencesUtils.getUid(myContext);
			if (!userName.equals("####")) {
				// 得到用户信息
				getMemberInfoThread(userName);
			}
		} else {
			isGetData = false;
		}
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreateView starts a fetch without setting the flag, so the first onResume sets it,
		// re-runs initView and calls getMemberInfoThread. That call cancels the first task if it
		// is still running and starts a new one.
		if (isGetData == false) {
			isGetData = true;
			
			initView();
			
			// 得到用户登录名
			userName = SharePreferencesUtils.getUserName(this.getActivity());
			// 得到用户的id
			userId = SharePreferencesUtils.getUid(myContext);
			if (!userName.equals("####")) {
				// 得到用户信息
				getMemberInfoThread(userName);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops an in-flight member fetch so its onPostExecute does not touch views while paused.
		if (getMemerInfoTask != null) {
			getMemerInfoTask.cancel(true);
		}
		// Clearing the flag makes the next onResume or entering animation reload the profile.
		isGetData = false;
	}


	/****************************裁剪图片***********************/
	public void cropRawPhoto(File imageFile) {

		// The crop action is handled by whichever installed app answers it. The extras ask for a
		// 1:1 crop scaled to output_X by output_Y, returned inline as a bitmap under request code
		// 300.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
				
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", output_X);
		intent.putExtra("outputY", output_Y);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, 300);
    }
    
    
	/**
	 * Decodes a preview no smaller than the crop size. The first pass reads only the bounds; the
	 * sample then doubles while halving again still keeps both sides at or above output_X and
	 * output_Y. Example: a 4000x3000 image with outputs of 100 stops at 16, because 3000/32 = 93
	 * is below 100, giving about 250x187.
	 */
	private Bitmap decodePreviewBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= output_X && opts.outHeight / (sample * 2) >= output_Y) {
			sample *= 2;
		}
		// The second pass decodes real pixels, using the power-of-two sample found above.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Shows the cropped bitmap and sends it for upload. PNG is lossless, so the quality value 50
	 * is ignored. Base64.DEFAULT output contains line breaks.
	 */
	private void setImageToHeadView(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			usernameIv.setImageBitmap(photo);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 50, baos);
			byte[] imageBytes = baos.toByteArray();
			String utf8PicURL = new String(Base64.encode(imageBytes,
					Base64.DEFAULT));
			// The upload uses the uid read from preferences when the page was loaded.
			uploadFacethread(userId,utf8PicURL);
		}
	}
		
	/****************************启动线程****************************/
	private void uploadFacethread(String userId,String face){
		// Cancels an unfinished earlier upload, so only the latest chosen face is posted.
		if(upFacetask != null && upFacetask.getStatus()!= AsyncTask.Status.FINISHED){
			upFacetask.cancel(true);
		}
		upFacetask = new upLoadfacetask();
		upFacetask.execute(userId,face);
	}
	
	/**************************上传头像*********************************/
	private class upLoadfacetask extends AsyncTask<String, Void, String> {

		/**
		 * Builds the "MemberFaceSave" command. Its JSON holds MemberID, the Base64 image as Cover
		 * and "png" as End, and it is posted with NetworkUtil.getContent. Returns null if building
		 * the JSON fails.
		 */
		@Override
		protected String doInBackground(String... params) {
			String userId = params[0];
			String base64String = params[1];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
					param.put("MemberID", userId);
					param.put("Cover", base64String);
					param.put("End", "png");
					map.put("Command", "MemberFaceSave");
					map.put("JSON", param.toString());
					result = NetworkUtil.getContent(myContext, "https://www.sample-portal.example//mobile", map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response counts as a network error.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					Log.i("upFace", result.toString());
					JSONObject obj = new JSONObject(result);
					// The status stays "FAIL" unless _FENVOZA_STATUS is present and non-null. Only
					// "OK" leads to any change in the views.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")){
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// A new member fetch starts directly after an upload reported as "OK", so
						// the avatar and counts refresh. It bypasses getMemberInfoThread, so the
						// progress bar is not shown and no earlier fetch is cancelled.
						getMemerInfoTask = new GetMemberTask();
						getMemerInfoTask.execute(userName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	
	
	
	/********************获取用户信息***********************/
	private class GetMemberTask extends AsyncTask<String, Void, String> {

		/**
		 * Sends the "MemberInfo" command with the login name as UserName and returns the raw
		 * response body, or null if building the JSON fails.
		 */
		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				map.put("Command", "MemberInfo");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(myContext,"https://www.sample-portal.example//mobile", map);
				Log.e("MemberInfo", "====MemberInfo" +result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hidden first, so the spinner also goes away on network or parse failures.
			downProgress.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")){
						status = obj.getString("_FENVOZA_STATUS");
					}
					// Only an "OK" status updates the page. getString throws JSONException for a
					// missing key such as USERNAME, MSGCOUNT, FANSCOUNT, HEAD, SEX or TAGS; the
					// catch then skips every update after that point.
					if ("OK".equals(status)) {
						if(!obj.isNull("IsSpeaker")){
							// obj.get returns the raw JSON value, so only the string "1" counts
							// here; any other value, or an absent key, hides the live row.
							if("1".equals(obj.get("IsSpeaker"))){
								mMylive_rl.setVisibility(View.VISIBLE);
							}else {
								mMylive_rl.setVisibility(View.GONE);
							}
						}else {
							mMylive_rl.setVisibility(View.GONE);
						}
						// 设置个人基本信息
						name.setText(obj.getString("USERNAME"));
						// The badge is made visible, then hidden again when the count is exactly
						// "0".
						messageCount.setText(obj.getString("MSGCOUNT"));
						messageCount.setVisibility(View.VISIBLE);
						if(obj.getString("MSGCOUNT").equals("0")){
							messageCount.setVisibility(View.INVISIBLE);
						}
						// 从sp中取值，判断用户是否是专家
						String isExpert = SharePreferencesUtils.getIsExpert(myContext);
						// In this method any stored flag other than "false" and "####" counts as
						// expert. That test is looser than the exact "true" check in initView.
						if (!"false".equals(isExpert) && !"####".equals(isExpert)) {
							// 是专家的话，隐藏专家认证
							professauthRl.setVisibility(View.GONE);
							professorIv.setVisibility(View.VISIBLE);
							mReceiveArticleRl.setVisibility(View.VISIBLE);
							mReceiveQuestionRl.setVisibility(View.VISIBLE);
						} else {
							// 专家认证
							professorIv.setVisibility(View.INVISIBLE);
							mReceiveArticleRl.setVisibility(View.GONE);
							mReceiveQuestionRl.setVisibility(View.GONE);
							// Each known status, "0" to "3", shows the auth row with its own
							// label. An absent status or any other value leaves the row and label
							// as initView set them.
							if (!obj.isNull("ExpertApplyStatus")){		
								ExpertApplyStatus = obj.getString("ExpertApplyStatus");
								// 审核中
								if ("1".equals(ExpertApplyStatus)) {
									professauthRl.setVisibility(View.VISIBLE);
									professauthtv.setText("认证申请审核中");
								} else if ("2".equals(ExpertApplyStatus)) {
									professauthRl.setVisibility(View.VISIBLE);
									professauthtv.setText("修改专家认证审核信息");
								} else if ("3".equals(ExpertApplyStatus)) {
									// 审核退回
									professauthRl.setVisibility(View.VISIBLE);
									professauthtv.setText("审核被退回");
								} else if ("0".equals(ExpertApplyStatus)) {
									professauthRl.setVisibility(View.VISIBLE);
									professauthtv.setText("申请专家认证");
								}
							}
						}

						// INFO is optional. When present it is shown and also saved to preferences
						// as the user's introduction.
						if (!obj.isNull("INFO")){
							info.setText(obj.getString("INFO"));
							SharePreferencesUtils.setUserIntroduction(myContext, obj.getString("INFO"));
						}
						// 设置职称图标及数量
						professorIv.setBackgroundDrawable(professDrawable);
						fansCount.setText(obj.getString("FANSCOUNT"));
						favCount.setText(obj.getString("FAVCOUNT"));
						attenCount.setText(obj.getString("ATTENDCOUNT"));
						// The cached image for this URL is cleared first, so a face just uploaded
						// to the same URL is fetched again. The error drawable is the fallback,
						// and the image is cropped to a circle.
						Uri photoUri = Uri.parse(obj.getString("HEAD"));
						Picasso.with(getActivity()).invalidate(photoUri);
						Picasso.with(getActivity())
								.load(obj.getString("HEAD"))
								.error(userPhoto)
								.transform(new CircleTransform())
								.into(usernameIv);
						// "1" selects the male icon and anything else the female one; the matching
						// value is also saved in preferences.
						if (obj.getString("SEX").equals("1")) {
							usersexIv.setBackgroundDrawable(sexDrawable);
							SharePreferencesUtils.setUserSex(myContext, "man");
						} else {
							usersexIv.setBackgroundDrawable(womanDrawable);
							SharePreferencesUtils.setUserSex(myContext, "womman");
						}
						// 用户标签
						JSONArray tagArray = obj.getJSONArray("TAGS");
						// Tag names are joined, each with a leading "#". Example: tags "a" and "b"
						// give "#a#b", and an empty array gives "".
						String tags = "";
						for (int i = 0; i < tagArray.length(); i++) {
							JSONObject tagObj = tagArray.getJSONObject(i);
							if (i == 0) {
								tags = "#" + tagObj.getString("tagname");
							} else {
								tags = tags + "#" + tagObj.getString("tagname");
							}
						}
						// After the tags are saved, setListener runs again; it re-binds every row
						// and picks up the freshly set ExpertApplyStatus for the auth handler.
						SharePreferencesUtils.saveUsertag(myContext, tags);
						// 设置监听事件
						setListener();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			
		}

	}



}
