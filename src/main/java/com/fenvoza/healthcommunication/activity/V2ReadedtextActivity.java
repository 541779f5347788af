/*
 * Shows one article's detail screen. It loads the body, author, cover, favourite count and comment
 * count, plus a short comment list and the like state, and lets a signed-in user like, favourite,
 * comment on the article and delete their own comments. Each request runs in its own AsyncTask
 * subclass, started through a helper that first cancels an unfinished earlier run of the same
 * task. Every task builds a JSON parameter object, pairs it with a Command name in a Mapx, sends
 * it through NetworkUtil.getContentV2, and acts on the reply on the UI thread only when its status
 * field equals "OK". Shared fields such as userId, userName, hasFavor, HasLikes, commentInt,
 * collectnu, commetList and currpostion carry state between the click handlers and the task
 * results.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.media.UMImage;
import com.fenvoza.android.bean.QueDaComListItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.CheckAllCommentActiviy;
import com.fenvoza.healthcommunication.ExpertForOtherActivity;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.adapter.QueDacomListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one article, identified by the "data" extra, with an optional "BookID" extra; the
 * views it finds in intitView are used by every handler and task below.
 */
public class V2ReadedtextActivity extends Activity
{
	private WebView abstractwb;
	private RelativeLayout backRl;
	private LinearLayout mDialog;
	private Context thisContext;
	private GetNetDataTask mNetTask;
	private ImageView headBackgroundiv, userPhotoiv;
	private TextView subjecttv, userNametv, tagName, introduction, divideline;
	/**
	 * Pixel size that Picasso resizes and center-crops the cover image to, read from dimension
	 * resources.
	 */
	private int coverWidth, coverHeigth;
	private ListView pullCommentlist;
	/**
	 * articleId comes from the intent; expertName and expertId are filled from the article reply
	 * and passed on when the author photo is tapped; userId comes from shared preferences, where
	 * "####" marks a user who is not signed in.
	 */
	private String articleId, expertName, expertId, userId;
	private String userName;
	/**
	 * Optional book id from the intent, sent with the article request only when
	 * StringUtil.isNotNull accepts it.
	 */
	private String bookID;
	/**
	 * Replaced wholesale by each comment load; list positions from item clicks and the delete
	 * popup index into it, and the adapter is built from this same list.
	 */
	private ArrayList<QueDaComListItem> commetList;
	private QueDacomListAdapter adapter;
	/**
	 * Share image: the app icon by default, replaced by the COVERTHUMB url when the article reply
	 * has one.
	 */
	private UMImage umImage;
	private ImageView collect;
	private RelativeLayout collcetRl, commentRl, thumbs_up;
	/**
	 * articleName and shareContenttext are filled from the article reply's SUBJECT and
	 * INTRODUCTION.
	 */
	private String articleName = " ", shareText, shareContenttext;
	private TextView collectNum, comment, commentNum, yuewenfenge1, thumbs_tv;
	// 未收藏
	String hasFavor = "0";
	/**
	 * Icons swapped onto the favourite button whenever hasFavor changes between "0" and "1".
	 */
	private Drawable collectYes, collectNo;
	/**
	 * Counters kept on screen: collectnu starts from FAVCOUNT and commentInt from COMCOUNT, and
	 * both are then adjusted locally by plus or minus one after successful favourite, comment or
	 * delete calls.
	 */
	private int collectnu, commentInt;
	private TextView writeCommentTv;
	GetNetCommenTask mGetNetCommenTask;
	AddCommentTask addCommenttask;
	private DelCommentTask delcommentTask;
	AddFavorTask addFavor;
	private TextView checkAllcomment;
	private RelativeLayout checkmoreRl;
	/**
	 * Row chosen for deletion, stored when the popup opens so the delete result can remove the
	 * same row later.
	 */
	private int currpostion;
	private LinearLayout bottomLL, yuewenfenge0, yuewenfenge2;
	/**
	 * Like state: HasLikes "0" means not yet liked, and thUpcount is the server's like count as
	 * text; both come from the LikesInfoInit reply.
	 */
	private String HasLikes = "0";
	private String thUpcount = "0";
	private ImageView thumbs_iv;
	private IntitThumbsUpTask initThumbTask;
	private ThumbsUpTask thumbsUptask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// intitView must run before initData and setListener, because the requests and listeners
		// use the views and the userId it reads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2readedtextdetail);
		intitView();
		initData();
		setListener();
	}

	private void initData()
	{
		// The article id travels in the "data" extra; both extras may be absent, in which case
		// null is passed on.
		articleId = getIntent().getStringExtra("data");
		bookID = getIntent().getStringExtra("BookID");
		Log.e("bookid", "====bookid:" + bookID);
		// thisContext is set here, before any task starts, because every task uses it to build
		// DeviceInfo and show toasts.
		thisContext = this;
		// Three independent requests start here (likes, article detail, comments); their replies
		// can arrive in any order.
		InitThumbsUpThread(articleId);
		startNetDatathread(articleId);
		startThreadcomment(articleId);
	}

	/**
	 * @方法说明：初始化组建
	 **/
	private void intitView()
	{
		yuewenfenge2 = (LinearLayout) findViewById(R.id.yuewenfenge2);
		yuewenfenge0 = (LinearLayout) findViewById(R.id.yuewenfenge0);
		headBackgroundiv = (ImageView) findViewById(R.id.bg);
		// The title and introduction views are looked up by ids from the support library's R
		// class, not the app's own R.
		subjecttv = (TextView) findViewById(android.support.v4.R.id.title);
		userPhotoiv = (ImageView) findViewById(R.id.userPhoto);
		userNametv = (TextView) findViewById(R.id.userName);
		tagName = (TextView) findViewById(R.id.tagName);
		introduction = (TextView) findViewById(android.support.v4.R.id.info);
		abstractwb = (WebView) findViewById(R.id.abstractTv);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		mDialog = (LinearLayout) findViewById(R.id.dialog);
		pullCommentlist = (ListView) findViewById(R.id.yedaListview);
		coverHeigth = getResources().getDimensionPixelSize(R.dimen.x444);
		coverWidth = getResources().getDimensionPixelSize(R.dimen.x800);
		checkAllcomment = (TextView) findViewById(R.id.checkMore);
		// The signed-in user is read once here, and again in onResume.
		userId = SharePreferencesUtils.getUid(getApplicationContext());
		userName = SharePreferencesUtils.getUserName(getApplicationContext());
		writeCommentTv = (TextView) findViewById(R.id.startSend);
		bottomLL = (LinearLayout) findViewById(R.id.bottomLL);
		commentNum = (TextView) findViewById(R.id.comNumber);
		checkmoreRl = (RelativeLayout) findViewById(R.id.checkmoreRl);
		divideline = (TextView) findViewById(R.id.divideline);
		// 收藏
		collcetRl = (RelativeLayout) findViewById(R.id.collcetRl);
		collect = (ImageView) findViewById(R.id.collect);
		collectNum = (TextView) findViewById(R.id.collectNum);
		commentRl = (RelativeLayout) findViewById(R.id.commentRl);
		comment = (TextView) findViewById(R.id.commentNumber);
		yuewenfenge1 = (TextView) findViewById(R.id.yuewenfenge1);
		// 点赞
		thumbs_up = (RelativeLayout) findViewById(R.id.thumbs_up);
		thumbs_iv = (ImageView) findViewById(R.id.thumbs_iv);
		thumbs_tv = (TextView) findViewById(R.id.thumbs_tv);

		// Default share image until the article reply supplies a cover thumbnail.
		umImage = new UMImage(this, io.vov.vitamio.R.drawable.icon);
		collectYes = getResources().getDrawable(R.drawable.collectyes);
		collectNo = getResources().getDrawable(R.drawable.collectno);
		WebSettings mWebSettings = abstractwb.getSettings();
		// Single-column layout makes the article HTML fit the screen width; zoom and both scroll
		// bars are enabled.
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		abstractwb.setVerticalScrollBarEnabled(true);
		abstractwb.setHorizontalScrollBarEnabled(true);
		mWebSettings.setSupportZoom(true);
	}

	/**
	 * @方法说明：设置监听器
	 **/
	private void setListener()
	{
		userPhotoiv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i("----", "11111111onclick");
				userName = SharePreferencesUtils
						.getUserName(thisContext);
				// The user name is re-read on each tap so a login done after this screen opened
				// takes effect. The other handlers use the value read in onResume or on the last
				// photo tap.
				if (userName.equals("####"))
				{
					Intent loginIntent = new Intent(
							thisContext, LoginActivity.class);
					startActivity(loginIntent);
				}
				else
				{
					Intent intent = new Intent(
							thisContext, ExpertForOtherActivity.class);
					intent.putExtra("name", expertName);
					intent.putExtra("id", expertId);
					intent.putExtra("expertType", "ZJ");
					thisContext.startActivity(intent);
				}
			}
		});
		thumbs_up.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks run in this order: a user who has already liked gets a toast, a user who
				// is not signed in goes to login, and only then is a like sent.
				if (!HasLikes.equals("0"))
				{
					Toast.makeText(thisContext, "您已经赞过", Toast.LENGTH_SHORT).show();
				}
				else if (userId.equals("####") || userId == null)
				{
					Intent loginIntent = new Intent(thisContext, LoginActivity.class);
					startActivity(loginIntent);
				}
				else
				{
					// The screen updates before the request runs: HasLikes becomes "1" so a second
					// tap is refused, and the shown count is thUpcount plus one; with thUpcount
					// "7", 8 is shown, while thUpcount itself stays "7".
					HasLikes = "1";
					thumbs_iv.setImageResource(R.drawable.thumbs_up);
					int i = Integer.valueOf(thUpcount) + 1;
					thumbs_tv.setText("" + i);
					ThumbsUpThread(articleId, userId);
				}
			}
		});
		backRl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The web view reloads before the activity finishes; the web view itself is
				// destroyed later in onDestroy.
				abstractwb.reload();
				finish();
			}
		});
		writeCommentTv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Writing a comment requires a signed-in user; others are sent to login instead of
				// seeing the input popup.
				if (userName.equals("####"))
				{
					Intent loginIntent = new Intent(
							thisContext, LoginActivity.class);
					startActivity(loginIntent);
				}
				else
				{
					showPopwindow();
				}
			}
		});
		// The "more" row and the comment button both open the full comment page with the same
		// refId and refType "Article".
		checkmoreRl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (userName.equals("####"))
				{
					Intent loginIntent = new Intent(
							thisContext, LoginActivity.class);
					startActivity(loginIntent);
				}
				else
				{
					Intent checkAllcomment = new Intent(
							thisContext, CheckAllCommentActiviy.class);
					checkAllcomment.putExtra("refId", articleId);
					checkAllcomment.putExtra("refType", "Article");
					startActivity(checkAllcomment);
				}
			}
		});
		collcetRl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (userName.equals("####"))
				{
					Intent logIntent = new Intent(thisContext, LoginActivity.class);
					startActivity(logIntent);
				}
				else
				{
					// Whether this adds or removes the favourite depends on hasFavor at the time
					// AddFavorTask runs.
					addFavorthread(articleId);
				}
			}
		});
		commentRl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (userName.equals("####"))
				{
					Intent logIntent = new Intent(thisContext, LoginActivity.class);
					startActivity(logIntent);
				}
				else
				{
					Intent checkAllcomment = new Intent(
							thisContext, CheckAllCommentActiviy.class);
					checkAllcomment.putExtra("refId", articleId);
					checkAllcomment.putExtra("refType", "Article");
					startActivity(checkAllcomment);
				}
			}
		});
		pullCommentlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id)
			{
				if (userName.equals("####"))
				{
					Intent logIntent = new Intent(thisContext, LoginActivity.class);
					startActivity(logIntent);
				}
				else
				{
					// Only a comment written by the current user opens the delete popup; a tap on
					// anyone else's comment does nothing.
					String memberId = commetList.get(position).getMemBerid();
					if (memberId.equals(userId))
					{
						showPopwindow3(position);
					}
				}
			}
		});
	}

	/**
	 * @方法说明：开启网络请求数据
	 * @param id
	 **/
	private void startNetDatathread(String id)
	{
		// cancel(true) interrupts the running request, and a cancelled AsyncTask does not get
		// onPostExecute, so only the newest article request updates the screen.
		if (mNetTask != null
				&& mNetTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mNetTask.cancel(true);
		}
		mNetTask = new GetNetDataTask();
		mNetTask.execute(id);
	}

	private void startThreadcomment(String id)
	{
		// Same cancel-then-restart rule as startNetDatathread, so repeated refreshes (onResume,
		// after a new comment) leave one comment load in flight.
		if (mGetNetCommenTask != null
				&& mGetNetCommenTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mGetNetCommenTask.cancel(true);
		}
		mGetNetCommenTask = new GetNetCommenTask();
		mGetNetCommenTask.execute(id);
	}

	/**
	 * @方法说明：显示发布信息的popwindow
	 **/
	private void showPopwindow()
	{
		// The first child of the content view anchors the popup.
		View parent = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		View popView = View.inflate(this, R.layout.sendmessagepopup, null);
		TextView sendMessage = (TextView) popView
				.findViewById(R.id.sendMessage);
		TextView cancleSend = (TextView) popView.findViewById(R.id.cancleSend);
		final EditText inputEt = (EditText) popView
				.findViewById(R.id.inputMessage);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard state so the input field can be typed into once the popup
		// shows.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// The popup spans the whole screen; together with the 0x30000000 background it dims the
		// page behind the input bar.
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.sendMessage:
						String inputMessage = inputEt.getText().toString();
						// When StringUtil.isNull reports the input empty, a toast is shown and
						// nothing is sent.
						if (StringUtil.isNull(inputMessage))
						{
							ToastUtil.showToast(V2ReadedtextActivity.this,getResources()
											.getString(R.string.msg_content_not_empty));
						}else
						{
							// Comments are always posted against the current article with resource
							// type "Article" and the current userId.
							addComentthread(userId, articleId, "Article",inputMessage);
						}
						break;
					case R.id.cancleSend:
						break;
					default:
						break;
				}
				// The popup closes after any button, including after an empty-input toast, so the
				// text typed so far is lost.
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
	 * Cancels an unfinished comment post before starting a new one; the four arguments go to
	 * AddCommentTask in the order it reads them.
	 */
	private void addComentthread(String userId, String resID, String resType,
								 String message)
	{
		if (addCommenttask != null
				&& addCommenttask.getStatus() != AsyncTask.Status.FINISHED)
		{
			addCommenttask.cancel(true);
		}
		addCommenttask = new AddCommentTask();
		addCommenttask.execute(userId, resID, resType, message);
	}

	/**
	 * Only the article id is passed; AddFavorTask reads userName, userId and hasFavor from the
	 * fields.
	 */
	private void addFavorthread(String id)
	{
		if (addFavor != null
				&& addFavor.getStatus() != AsyncTask.Status.FINISHED)
		{
			addFavor.cancel(true);
		}
		addFavor = new AddFavorTask();
		addFavor.execute(id);
	}

	/**
	 * Reuses a three-button menu layout: the first button is hidden, the second is relabelled as
	 * delete, and the third cancels.
	 */
	private void showPopwindow3(int postion)
	{
		// Stored in a field because both the click below and DelCommentTask's result read the
		// chosen row.
		currpostion = postion;
		View parent = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		View popView = View.inflate(this, R.layout.attendpop_menu, null);
		Button hide = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
		hide.setVisibility(View.GONE);
		Button deleteButton = (Button) popView
				.findViewById(R.id.btn_camera_pop_album);
		deleteButton.setText("删除");
		Button cancel = (Button) popView
				.findViewById(R.id.btn_camera_pop_cancel);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.btn_camera_pop_album:
						// The comment id is read from commetList at the time of the click, so it
						// refers to the list that was current then.
						String commentId = commetList.get(currpostion).getId();
						DelCommentTaskThread(commentId);
						break;
					default:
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
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Cancels an unfinished delete before starting another; the result handler removes the row at
	 * currpostion.
	 */
	private void DelCommentTaskThread(String commentId)
	{
		if (delcommentTask != null
				&& delcommentTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			delcommentTask.cancel(true);
		}
		delcommentTask = new DelCommentTask();
		delcommentTask.execute(commentId);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// On first start this runs right after initData, so the two requests just begun there are
		// cancelled and restarted. On later resumes, e.g. after login or after the comment page,
		// it refreshes the article and comments. The like state is not reloaded here.
		// The signed-in user is read again, so a login done meanwhile takes effect.
		userId = SharePreferencesUtils.getUid(getApplicationContext());
		userName = SharePreferencesUtils.getUserName(getApplicationContext());
		startNetDatathread(articleId);
		startThreadcomment(articleId);
	}

	@Override
	protected void onDestroy()
	{
		// The web view is destroyed before super.onDestroy, while the activity's views are still
		// in place.
		abstractwb.destroy();
		super.onDestroy();
	}

	/**
	 * Sends the like for the given article and user; the screen was already updated by the click
	 * handler.
	 */
	private void ThumbsUpThread(String resId, String userID)
	{
		if (thumbsUptask != null
				&& thumbsUptask.getStatus() != AsyncTask.Status.FINISHED)
		{
			thumbsUptask.cancel(true);
		}
		thumbsUptask = new ThumbsUpTask();
		thumbsUptask.execute(resId, userID);
	}

	/**
	 * Called only from initData, so the like count and state load once per screen instance.
	 */
	private void InitThumbsUpThread(String resId)
	{
		if (initThumbTask != null
				&& initThumbTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			initThumbTask.cancel(true);
		}
		initThumbTask = new IntitThumbsUpTask();
		initThumbTask.execute(resId);
	}

	/*
	 * 获取文章的点赞数和当前用户是否已点赞
	 */
	private class IntitThumbsUpTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String resId = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try
			{
				// Asks the LikesInfoInit command for the article's like count and whether the
				// current member (set on DeviceInfo) has liked it.
				param.put("ResID", resId);
				param.put("ResType", "Article");
				map.put("Command", "LikesInfoInit");
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo.setMemberID(userId);
				deviceInfo.setLeafID("");
				deviceInfo.setType("");
				deviceInfo.setUrl("https://www.portal.example//mobile?Command=LikesInfoInit");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContentV2(thisContext,
						"https://www.portal.example//mobile", map, deviceInfo);
				Log.e("LikesInfoInit", "===LikesInfoInit:" + result);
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
			// A null or empty reply shows a network-error toast and leaves the like widgets
			// unchanged.
			if (StringUtil.isEmpty(result))
			{
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				try
				{
					JSONObject myObject = new JSONObject(result);
					String status = "FAIL";
					// A reply without _FENVOZA_STATUS is treated as FAIL, and nothing on screen
					// changes.
					if (!myObject.isNull("_FENVOZA_STATUS"))
					{
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status))
					{
						JSONObject mObject = myObject.getJSONObject("Data");
						// Both values are kept as strings; the click handler later parses
						// thUpcount with Integer.valueOf to show count plus one.
						thUpcount = mObject.getString("LikesCount");
						HasLikes = mObject.getString("HasLikes");
						thumbs_tv.setText(thUpcount);
						// Any HasLikes value other than "0" counts as liked and shows the filled
						// icon; the default icon is left as it is for "0".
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

	/*
	 * 点赞操作
	 */
	private class ThumbsUpTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String resId = params[0];
			String userID = params[1];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try
			{
				// The like is recorded for this article, of resource type "Article", and for the
				// given member id.
				param.put("ResID", resId);
				param.put("ResType", "Article");
				param.put("MemberID", userID);
				map.put("Command", "LikesInfoSave");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo.setUrl("https://www.portal.example//mobile?Command=LikesInfoSave");
				deviceInfo.setMemberID(userID);
				deviceInfo.setType("");
				deviceInfo.setLeafID("");
				result = NetworkUtil.getContentV2(thisContext,
						"https://www.portal.example//mobile", map, deviceInfo);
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
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				try
				{
					JSONObject myObject = new JSONObject(result);
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS"))
					{
						status = myObject.getString("_FENVOZA_STATUS");
					}
					// An OK reply needs no further work, since the icon and count changed in the
					// click handler; on other replies those changes are kept too.
					if ("OK".equals(status))
					{

					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private class DelCommentTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String commentId = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try
			{
				// Only the comment id is sent; the member id travels on DeviceInfo.
				param.put("CommentID", commentId);
				map.put("Command", "DelComment");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo.setType("");
				deviceInfo.setLeafID("");
				deviceInfo.setMemberID(userId);
				deviceInfo
						.setUrl("https://www.portal.example//mobile?Command=DelComment");
				result = NetworkUtil.getContentV2(thisContext,
						"https://www.portal.example//mobile", map, deviceInfo);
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
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				try
				{
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS"))
					{
						status = obj.getString("_FENVOZA_STATUS");
					}
					// Only an OK reply changes the list; other replies show nothing.
					if ("OK".equals(status))
					{
						Toast.makeText(thisContext, "评论删除成功",
								Toast.LENGTH_SHORT).show();
						// The list row is removed and the count drops by one locally.
						commetList.remove(currpostion);
						adapter.notifyDataSetChanged();
						// The shown total drops by one locally, e.g. from 5 to 4, without
						// reloading the article.
						commentInt--;
						commentNum.setText("" + commentInt);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * 收藏/取消收藏：Type 为 IncreArticle，SourceId 为文章id，UserName 为用户名，
	 * OrCancel 收藏：Collection 取消：UnCollection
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
				param.put("Type", "IncreArticle");
				param.put("SourceId", id);
				param.put("UserName", userName);
				// The action comes from hasFavor at request time: "0" sends Collection (add) and
				// anything else sends UnCollection (remove).
				if (hasFavor.equals("0"))
				{
					param.put("OrCancel", "Collection");
				}
				else
				{
					param.put("OrCancel", "UnCollection");
				}

				map.put("Command", "AddFavorite");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo.setType("");
				deviceInfo.setLeafID("");
				deviceInfo.setMemberID(userId);
				deviceInfo
						.setUrl("https://www.portal.example//mobile?Command=AddFavorite");
				result = NetworkUtil.getContentV2(thisContext,
						"https://www.portal.example//mobile", map, deviceInfo);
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
			// The loading view is hidden on every result, even on error.
			mDialog.setVisibility(View.GONE);
			Log.i("AddFavorite", "===AddFavorite" + result);
			if (StringUtil.isEmpty(result))
			{
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				try
				{
					JSONObject myObject = new JSONObject(result);
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS"))
					{
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status))
					{
						// On OK the state flips and the count moves by one: with hasFavor "0" and
						// collectnu 12 the icon fills, hasFavor becomes "1" and 13 is shown;
						// undoing brings it back to 12.
						if (hasFavor.equals("0"))
						{
							collect.setBackground(collectYes);
							hasFavor = "1";
							collectnu += 1;
							collectNum.setText("" + collectnu);
							Toast.makeText(thisContext, "收藏成功",
									Toast.LENGTH_SHORT).show();
						}
						else if (hasFavor.equals("1"))
						{
							collect.setBackground(collectNo);
							hasFavor = "0";
							collectnu -= 1;
							collectNum.setText("" + collectnu);
							Toast.makeText(thisContext, "取消收藏",
									Toast.LENGTH_SHORT).show();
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

	private class AddCommentTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// These locals shadow the fields of the same names; the values come from
			// addComentthread's arguments.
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
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				// Unlike the other requests, this DeviceInfo carries the resource type and id of
				// the commented item.
				deviceInfo.setType(resType);
				deviceInfo.setLeafID(resID);
				deviceInfo.setMemberID(userId);
				deviceInfo
						.setUrl("https://www.portal.example//mobile?Command=AddCommentReply");
				result = NetworkUtil.getContentV2(thisContext,
						"https://www.portal.example//mobile", map, deviceInfo);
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
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				try
				{
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS"))
					{
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status))
					{
						// After a successful post the first page of comments is reloaded and the
						// shown total rises by one locally, e.g. from 3 to 4.
						startThreadcomment(articleId);
						commentInt += 1;
						commentNum.setText("" + commentInt);
						Toast.makeText(thisContext, "评论成功",
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						// If the reply has no _FENVOZA_MESSAGE, getString throws, and the catch
						// below swallows it without a toast.
						Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}


//	取评论数据，参数：
//            {
//              RefID：文章或者专家ID
//              PageIndex：页码（0开始计数）
//              PageSize：每页大小
//              Type：Expert 或者 Article
//              CommontID: 空字符串
//            }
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
				param.put("RefID", id);
				// Only page 0 with four comments is requested, so this screen shows at most a
				// short preview; the full list is on CheckAllCommentActiviy.
				param.put("PageIndex", "0");
				param.put("PageSize", "4");
				param.put("Type", "Article");
				param.put("CommontID", "");

				map.put("Command", "CommentList");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo.setType("");
				deviceInfo.setLeafID("");
				deviceInfo.setMemberID(userId);
				deviceInfo
						.setUrl("https://www.portal.example//mobile?Command=CommentList");
				result = NetworkUtil.getContentV2(thisContext,
						"https://www.portal.example//mobile", map, deviceInfo);
				Log.e("CommentList", "===CommentList:" +result);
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
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				try
				{
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS"))
					{
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status))
					{
						// A new list is built on each OK reply; the adapter is rebuilt from it
						// below, so positions in commetList match the rows shown.
						commetList = new ArrayList<QueDaComListItem>();
						JSONArray myJsonArray = obj.getJSONArray("Data");
						// An empty Data array hides the comment section and shows the empty-state
						// layout instead.
						if (myJsonArray.length() == 0)
						{
							bottomLL.setVisibility(View.GONE);
							comment.setVisibility(View.INVISIBLE);
							yuewenfenge0.setVisibility(View.VISIBLE);
							yuewenfenge1.setVisibility(View.INVISIBLE);
							yuewenfenge2.setVisibility(View.INVISIBLE);
						}
						else
						{
							yuewenfenge0.setVisibility(View.GONE);
							bottomLL.setVisibility(View.VISIBLE);
						}

						for (int i = 0; i < myJsonArray.length(); i++)
						{
							// Each field is read with getString, so a missing key throws
							// JSONException and is caught below, and the new adapter is not set.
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
						// The adapter is created anew rather than updated, with "Article" as its
						// type argument.
						adapter = new QueDacomListAdapter(commetList,
								"Article");
						pullCommentlist.setAdapter(adapter);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private class GetNetDataTask extends AsyncTask<String, Void, String>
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
				// A user who is not signed in is sent as an empty MemberID; on an OK reply the
				// field is read back from preferences below.
				if (userId.equals("####"))
				{
					userId = "";
				}
				param.put("MemberID", userId);
				param.put("ArticleID", id);
				// BookID is added only when the intent supplied one.
				if (StringUtil.isNotNull(bookID))
				{
					param.put("BookID", bookID);
				}
				param.put("ResType", "IncreArticle");
				map.put("Command", "ArticleDetail");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo
						.setUrl("https://www.portal.example//mobile?Command=ArticleDetail");
				deviceInfo.setLeafID(id);
				deviceInfo.setMemberID(userId);
				deviceInfo.setType("Article");
				result = NetworkUtil.getContentV2(thisContext,
						"https://www.portal.example//mobile", map, deviceInfo);
				Log.e("ArticleDetail", "===ArticleDetail:" +result);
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
			// The loading view is hidden before the reply is checked, so it disappears on failures
			// too.
			mDialog.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result))
			{
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				try
				{
					JSONObject myObject = new JSONObject(result);
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS"))
					{
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status))
					{
						userId = SharePreferencesUtils
								.getUid(getApplicationContext());
						// When the server marks the article with LOGIN "1" and nobody is signed
						// in, login opens with the "isInrement" extra and none of the article
						// fields are shown.
						if ("####".equals(userId)
								&& !myObject.isNull("LOGIN")
								&& "1".equals(myObject.getString("LOGIN")))
						{
							Intent intentLogin = new Intent(
									V2ReadedtextActivity.this, LoginActivity.class);
							intentLogin.putExtra("isInrement", "true");
							startActivity(intentLogin);
						}
						else
						{
							expertName = myObject.getString("MEMBERREALNAME");
							expertId = myObject.getString("MEMBERID");
							// The cover loads only when COVER is non-empty; with an empty cover
							// the title gets 10, 60, 10, 10 padding instead.
							if (myObject.getString("COVER").length() != 0)
							{
								Picasso.with(thisContext)
										.load(myObject.getString("COVER"))
										.resize(coverWidth, coverHeigth)
										.centerCrop().into(headBackgroundiv);
							}
							if (!myObject.isNull("COVERTHUMB"))
							{
								umImage = new UMImage(
										V2ReadedtextActivity.this,
										myObject.getString("COVERTHUMB"));
							}
							articleName = myObject.getString("SUBJECT");
							if (myObject.getString("COVER").length() == 0)
							{
								subjecttv.setPadding(10, 60, 10, 10);
							}
							subjecttv.setText(myObject.getString("SUBJECT"));
							if (myObject.getString("MEMBERHEAD").length() != 0)
							{
								Picasso.with(thisContext)
										.load(myObject
												.getString("MEMBERHEAD"))
										.error(R.drawable.errorphoto)
										.transform(new CircleTransform())
										.into(userPhotoiv);
							}
							if (!myObject.getString("MEMBERREALNAME")
									.isEmpty())
							{
								userNametv
										.setText(myObject
												.getString("MEMBERREALNAME")
												+ "  发布");
							}
							tagName.setText("#"
									+ myObject.getString("TAGNAME"));
							// COMCOUNT is parsed into commentInt, which the comment post and
							// delete results later change by one.
							commentInt = Integer.parseInt(myObject
									.getString("COMCOUNT"));
							commentNum.setText("" + commentInt);
							// A count of "0" hides the comment section and shows the empty-state
							// layout, like an empty comment list does.
							if (myObject.getString("COMCOUNT").equals("0"))
							{
								bottomLL.setVisibility(View.GONE);
								divideline.setVisibility(View.INVISIBLE);
								yuewenfenge0.setVisibility(View.VISIBLE);
							}
							else
							{
								yuewenfenge0.setVisibility(View.GONE);
								bottomLL.setVisibility(View.VISIBLE);
							}
							introduction.setText(myObject
									.getString("INTRODUCTION"));
							shareContenttext = myObject
									.getString("INTRODUCTION");
							String abstractString = myObject
									.getString("MESSAGE");
							// The MESSAGE HTML is wrapped with a style rule limiting the body to
							// 95% width, then loaded with a null base URL as UTF-8 text/html.
							String css = "<style>body{max-width:95%;height:auto}</style>";
							abstractString = "<html>" + abstractString + css
									+ "<html>";
							abstractwb.loadDataWithBaseURL(null, abstractString,
									"text/html", "utf-8", null);

							abstractwb.setVisibility(View.VISIBLE);
							Log.i("message", abstractString);
							collectNum.setText(myObject.getString("FAVCOUNT"));
							collectnu = Integer.parseInt(myObject
									.getString("FAVCOUNT"));
							// When HASFAV is absent, hasFavor keeps its earlier value and the icon
							// is not changed.
							if (!myObject.isNull("HASFAV"))
							{
								hasFavor = myObject.getString("HASFAV");
								if (hasFavor.equals("0"))
								{
									collect.setBackground(collectNo);
								}
								if (hasFavor.equals("1"))
								{
									collect.setBackground(collectYes);
								}
							}
						}
					}
					else
					{
						// A non-OK reply shows the server's message; if the reply lacks that
						// field, getString throws and the catch below swallows it.
						Toast.makeText(thisContext,
								myObject.getString("_FENVOZA_MESSAGE"),
								Toast.LENGTH_LONG).show();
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
