/*
 * Shows one question with its author, tag, progress and first comments, and lets the user agree
 * with it, claim or answer it, comment, delete their own comments and share it. onCreate reads the
 * question id from the intent and the user's name, id and expert flag from SharePreferencesUtils.
 * It then starts GetNetDataTask for the details and GetNetCommenTask for the comments, and
 * onResume reloads the details whenever the screen comes back. Each request runs in an AsyncTask
 * kept in a field, and each start method cancels an unfinished task of the same kind before
 * starting a new one. Replies are parsed in onPostExecute on the UI thread, which updates the
 * views and the fields agreestatu, checkId, myarrList, avatar_userId and avatar_userName that the
 * click listeners read.
 */
package com.fenvoza.healthcommunication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.bean.QueDaComListItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.android.widget.ListViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.QueDacomListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The label of questionReceive doubles as its state. Its click listener compares the current text
 * with "领取问题" (claim), "回答问题" (answer) and "查看回答" (view answer), so any of those strings must be
 * changed here, in GetNetDataTask and in QuestionReceiveTask together.
 */
public class QusetionActivity extends Activity {
	private RelativeLayout backRl, wantRead, checkMore, shareRl, commentRl;
	private TextView subject, userNameTv, tagName, tongyueNum, introduce,
			progressTv, zhanwei, questionReceive,divideLine;
	private ProgressBar pb;
	private ImageView userPhoto;
	private Context myContext, thisContext;
	/**
	 * agreestatu stays null until GetNetDataTask stores the reply's value, so the agree click does
	 * nothing before the details arrive. checkId is set only when the label becomes "查看回答", which
	 * is the only case that reads it.
	 */
	private String quesId, userName, userId, isExpert, agreestatu,checkId;
	private GetNetDataTask mNetTask;
	private TextView agreeTv, mAgreeTV;
	private GetNetCommenTask mGetNetCommenTask;
	private ListViewForScrollView commentList;
	private QueDacomListAdapter adapter;
	ArrayList<QueDaComListItem> myarrList;
	private LinearLayout commentLL;
	/**
	 * currpostion is the list index of the comment whose delete menu was opened last.
	 * DelCommentTask removes that index from myarrList on success. The three colours are read once
	 * in initView.
	 */
	private int currpostion, grayColor, selectorColor, receiverColor;
	AddCommentTask addCommenttask;
	DelCommentTask delcommentTask;
	AgreementTask agreeTask;
	QuestionReceiveTask questionReceivetask;
	GetShareTask shareTask;
	/**
	 * Holds only the comment-input popup from showPopwindow, so that AddCommentTask can close it
	 * after a successful post. The delete menu uses its own local window.
	 */
	PopupWindow popWindow;
	private String shareText, shareContenttext;
	private UMImage umImage;

	private String avatar_userName;
	private String avatar_userId;
	/**
	 * Passed to the share board through setCallback. A failed share shows a toast naming the
	 * platform with a retry message and logs the cause when there is one. A result is only logged
	 * and a cancel does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(QusetionActivity.this, platform + " 分享失败,请重新分享",
					Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first because the listeners and tasks use thisContext as their Context, and the
		// share callback casts it to the Activity to share from.
		thisContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qusetionactivity);
		// The id extra is sent as QuestionID, RefID, AgreeID or PesID in every request this screen
		// makes.
		quesId = this.getIntent().getStringExtra("id");
		userName = SharePreferencesUtils.getUserName(thisContext);
		userId = SharePreferencesUtils.getUid(thisContext);
		isExpert = SharePreferencesUtils.getIsExpert(thisContext);
		// initView must run before the tasks start and before setListener, because both the task
		// callbacks and the listeners use the views it looks up.
		initView();
		// If this detail request is still running when onResume calls startThread, which Android
		// does right after onCreate, it is cancelled. A cancelled AsyncTask never reaches
		// onPostExecute, so only the later request updates the screen.
		startThread(quesId);
		startThreadcomment(quesId);
		setListener();

	}

	private void initView() {
		this.mAgreeTV = (TextView) findViewById(R.id.agreeTv);
		this.userName = SharePreferencesUtils
				.getUserName(QusetionActivity.this.myContext);
		subject = (TextView) findViewById(R.id.articleTitle);
		userPhoto = (ImageView) findViewById(R.id.personphoto);
		userNameTv = (TextView) findViewById(R.id.userName);
		tagName = (TextView) findViewById(R.id.tagname);
		tongyueNum = (TextView) findViewById(R.id.tongyueNum);
		introduce = (TextView) findViewById(R.id.addContent);
		zhanwei = (TextView) findViewById(R.id.zhanwei);
		progressTv = (TextView) findViewById(R.id.myneedcourseprogresstv);
		pb = (ProgressBar) findViewById(R.id.myneedcourseProgresspb);
		wantRead = (RelativeLayout) findViewById(R.id.wantRead);
		agreeTv = (TextView) findViewById(R.id.agreeTv);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		commentLL = (LinearLayout) findViewById(R.id.commentLL);
		// The comment block stays hidden until GetNetCommenTask returns at least one comment.
		commentLL.setVisibility(View.GONE);
		grayColor = getResources().getColor(R.color.gray);
		selectorColor = getResources().getColor(R.color.expertforotherselect);
		commentList = (ListViewForScrollView) findViewById(R.id.readdinglist);
		myContext = getApplicationContext();
		questionReceive = (TextView) findViewById(R.id.questionReceive);
		// Default label before the details arrive; GetNetDataTask may replace it with the answer,
		// view-answer or a disabled label.
		questionReceive.setText("领取问题");
		receiverColor = getResources().getColor(R.color.receiver);
		checkMore = (RelativeLayout) findViewById(R.id.checkMore);
		commentRl = (RelativeLayout) findViewById(R.id.commentRl);
		shareRl = (RelativeLayout) findViewById(R.id.shareRl);
		// One image built from a bundled drawable is attached to every share, whatever the
		// platform.
		umImage = new UMImage(this, R.drawable.share_avatar_icon);

	}

	private void setListener() {
		shareRl.setOnClickListener(new OnClickListener() { // 点击分享

					@Override
					public void onClick(View arg0) {
						// Sharing first asks the server for the share URL, title and text; the
						// board opens only if that reply's status is "OK".
						startSharethread(quesId);
					}
				});
		userPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the asker's page with the id and name saved from the detail reply; both
				// are null if the details have not loaded yet.
				Intent intent = new Intent(thisContext,
						ExpertForOtherActivity.class);
				intent.putExtra("name", avatar_userName);
				intent.putExtra("id", avatar_userId);
				intent.putExtra("expertType", "ZJ");
				thisContext.startActivity(intent);

			}
		});
		wantRead.setOnClickListener(new OnClickListener() { // 同约
					@Override
					public void onClick(View arg0) {
			
						// Only an explicit "0" from the detail reply allows agreeing. "1" has
						// already grayed and disabled the view, and a null value before loading is
						// ignored.
						if ("0".equals(agreestatu)) {
							// The name is read again on every click, so a login finished in
							// LoginActivity takes effect without restarting this screen. A stored
							// name of "####" sends the user to LoginActivity.
							userName = SharePreferencesUtils
									.getUserName(thisContext);
							if (userName.equals("####")) {
								Intent loginIntent = new Intent(thisContext,
										LoginActivity.class);
								QusetionActivity.this.startActivity(loginIntent);
							} else {
								startAgreementThread(quesId);
							}
						}
					}
				});
		backRl.setOnClickListener(new OnClickListener() { // 返回点击事件

					@Override
					public void onClick(View arg0) {
						QusetionActivity.this.finish();
					}
				});
		questionReceive.setOnClickListener(new OnClickListener() {      //领取问题

			@Override
			public void onClick(View arg0) {
				// The action depends only on the current label. For example, an expert whose claim
				// succeeded sees "回答问题", so the next tap opens AnswerAdd without a new request.
				String currentText = questionReceive.getText().toString();
				userName = SharePreferencesUtils.getUserName(thisContext);
				if (userName.equals("####")) {
					Intent loginIntent = new Intent(thisContext,
							LoginActivity.class);
					QusetionActivity.this.startActivity(loginIntent);
					return;
				}
				if (currentText.equals("领取问题")) {
					// isExpert comes from preferences in onCreate and onResume; only the exact
					// string "true" lets a claim request be sent.
					if (isExpert.equals("true")) {
						QuestionReceiveThread(quesId);
					} else {
						Toast.makeText(thisContext, "您不是专家", Toast.LENGTH_SHORT).show();
					}
				} else if (currentText.equals("回答问题")) {
					Intent ansQueintent = new Intent(thisContext, AnswerAdd.class);
					ansQueintent.putExtra("QuestionID", quesId);
					ansQueintent.putExtra("userName", userName);
					QusetionActivity.this.startActivity(ansQueintent);
					
				} else if (currentText.equals("查看回答")) {
					Intent quedaActivity = new Intent(thisContext, QuestionDaActivity.class);
					quedaActivity.putExtra("data", checkId);
					QusetionActivity.this.thisContext.startActivity(quedaActivity);
				}
			}
		});

		checkMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent checkAllcomment = new Intent(thisContext,
						CheckAllCommentActiviy.class);
				checkAllcomment.putExtra("refId", quesId);
				checkAllcomment.putExtra("refType", "ASK");
				QusetionActivity.this.startActivity(checkAllcomment);
			}
		});
		commentList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only rows whose memberid equals the logged-in user's id open the delete menu, so
				// users can delete only their own comments.
				if (myarrList.size() > 0) {
					String memberId = myarrList.get(arg2).getMemBerid();
					if (memberId.equals(userId)) {
						showPopwindow3(arg2);
					}
				}
			}
		});

		commentRl.setOnClickListener(new OnClickListener() { // 评论点击事件

					@Override
					public void onClick(View arg0) {
						QusetionActivity.this.userName = SharePreferencesUtils
								.getUserName(thisContext);
						if (userName.equals("####")) {
							Intent logIn = new Intent(thisContext,
									LoginActivity.class);
							QusetionActivity.this.startActivity(logIn);
						} else {
							QusetionActivity.this.showPopwindow();
						}
					}
				});
	}

	/**
	 * Cancelling an unfinished earlier task keeps only the latest request's result on screen,
	 * because cancel(true) makes AsyncTask skip onPostExecute for the old task. The other start
	 * methods below follow the same pattern.
	 */
	private void startThread(String id) {
		if (mNetTask != null
				&& mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		mNetTask = new GetNetDataTask();
		mNetTask.execute(id);
	}

	private void startAgreementThread(String id) {
		if (agreeTask != null
				&& agreeTask.getStatus() != AsyncTask.Status.FINISHED) {
			agreeTask.cancel(true);
		}
		agreeTask = new AgreementTask();
		agreeTask.execute(id);
	}

	private void QuestionReceiveThread(String id) {
		
		if (questionReceivetask != null
				&& questionReceivetask.getStatus() != AsyncTask.Status.FINISHED) {
			questionReceivetask.cancel(true);
		}
		questionReceivetask = new QuestionReceiveTask();
		questionReceivetask.execute(id);
	}

	/**
	 * Called at startup and after a successful comment post, so the list shows the newest first
	 * page after each post.
	 */
	private void startThreadcomment(String id) {
		if (mGetNetCommenTask != null
				&& mGetNetCommenTask.getStatus() != AsyncTask.Status.FINISHED) {
			mGetNetCommenTask.cancel(true);
		}
		mGetNetCommenTask = new GetNetCommenTask();
		mGetNetCommenTask.execute(id);
	}

	/**
	 * Opens a bottom menu for one comment. It reuses the attendpop_menu layout, hides its first
	 * button and relabels the second as "删除" (delete).
	 */
	private void showPopwindow3(int postion) {
		// Kept in a field because the click listener, and later DelCommentTask, use the index
		// after this method returns.
		currpostion = postion;
		View parent = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		@SuppressLint("InflateParams")
		View popView = View.inflate(this, R.layout.attendpop_menu, null);
		Button hide = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
		hide.setVisibility(View.GONE);
		Button deleteButton = (Button) popView
				.findViewById(R.id.btn_camera_pop_album);
		deleteButton.setText("删除");
		Button cancel = (Button) popView
				.findViewById(R.id.btn_camera_pop_cancel);
		// The popup is as large as the whole display, so taps land on the popup and not on the
		// activity behind it.
		int width = QusetionActivity.this.getResources().getDisplayMetrics().widthPixels;
	
		int height = QusetionActivity.this.getResources().getDisplayMetrics().heightPixels;
		// A local window, separate from the popWindow field, so opening this menu never replaces
		// the comment-input popup that AddCommentTask dismisses.
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);

		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_camera_pop_album:
					String commentId = myarrList.get(currpostion).getId();
					DelCommentTaskThread(commentId);
					break;
				default:
					break;
				}
				// Every button, cancel included, closes the menu; only the delete button also
				// starts a request.
				popWindow.dismiss();
			}
		};
		hide.setOnClickListener(listener);
		deleteButton.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		// ColorDrawable takes an ARGB value, so alpha 0x30 (48 of 255) gives a light dark tint
		// over the screen.
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void DelCommentTaskThread(String commentId) {
		if (delcommentTask != null
				&& delcommentTask.getStatus() != AsyncTask.Status.FINISHED) {
			delcommentTask.cancel(true);
		}
		delcommentTask = new DelCommentTask();
		delcommentTask.execute(commentId);
	}

	/**
	 * Shows the comment-input popup. Sending empty text only shows a toast; otherwise
	 * AddCommentTask posts the message as type "ASK" for this question and the logged-in user id.
	 */
	private void showPopwindow() {
		View parent = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		@SuppressLint("InflateParams")
		View popView = View.inflate(this, R.layout.sendmessagepopup, null);
		TextView sendMessage = (TextView) popView
				.findViewById(R.id.sendMessage);
		TextView cancleSend = (TextView) popView.findViewById(R.id.cancleSend);
		final EditText inputEt = (EditText) popView
				.findViewById(R.id.inputMessage);
		int width = QusetionActivity.this.getResources().getDisplayMetrics().widthPixels;
		int height = QusetionActivity.this.getResources().getDisplayMetrics().heightPixels;
	
		
		// toggleSoftInput switches the keyboard's current state, so it is shown if hidden and
		// hidden if shown when the popup opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
		popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		

		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.sendMessage:
					String inputMessage = inputEt.getText().toString();
					// Text that StringUtil.isNull judges empty never reaches the server.
					if (StringUtil.isNull(inputMessage)) {
						ToastUtil.showToast(QusetionActivity.this,
								QusetionActivity.this.getResources().getString(
										R.string.msg_content_not_empty));
					} else {
						addComentthread(userId, quesId, "ASK", inputMessage);
					}
					break;
				default:
					break;
				}
				// The popup closes after either button, before the reply arrives. For that reason
				// AddCommentTask checks isShowing before dismissing.
				popWindow.dismiss();
			}
		};

		sendMessage.setOnClickListener(listener);
		cancleSend.setOnClickListener(listener);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void addComentthread(String userId, String resID, String resType,
			String message) {
		if (addCommenttask != null
				&& addCommenttask.getStatus() != AsyncTask.Status.FINISHED) {
			addCommenttask.cancel(true);
		}
		addCommenttask = new AddCommentTask();
		addCommenttask.execute(userId, resID, resType, message);
	}

	/**
	 * Runs after onCreate and on every return from LoginActivity, AnswerAdd and other screens. It
	 * re-reads the name and expert flag so that the labels GetNetDataTask computes match the
	 * current login. Comments are not reloaded here.
	 */
	protected void onResume() { // 刷新页面
		super.onResume();
		quesId = this.getIntent().getStringExtra("id");
		userName = SharePreferencesUtils.getUserName(getApplicationContext());
		isExpert = SharePreferencesUtils.getIsExpert(thisContext);
		startThread(quesId);
	}

	private void startSharethread(String id) {
		if (shareTask != null
				&& shareTask.getStatus() != AsyncTask.Status.FINISHED) {
			shareTask.cancel(true);
		}
		shareTask = new GetShareTask();
		shareTask.execute(id);
	}

	/**
	 * Passes results of activities started by the share SDK on to UMShareAPI so it can finish the
	 * share and call umShareListener.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests share data with Command "Partook" and Type "YQuestion". It uses getContentV2 with a
	 * DeviceInfo carrying the member id, while the other tasks call getContent.
	 */
	private class GetShareTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type", "YQuestion");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo.setUrl("https://api.sample.example//mobile");
				deviceInfo.setMemberID(userId);
				deviceInfo.setLeafID("");
				deviceInfo.setType("");
				result = NetworkUtil.getContentV2(thisContext,
						"https://api.sample.example//mobile", map, deviceInfo);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(QusetionActivity.this.thisContext, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject myObject = new JSONObject(result);
					String status = "FAIL";
					// In every task a missing or null _FENVOZA_STATUS counts as "FAIL". Only an
					// exact "OK" takes the success path, and a null or empty body shows "网络异常".
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// getString throws when URL, Subject or Info is missing; the catch then
						// only logs and no share board opens.
						String url = myObject.getString("URL");
						shareText = myObject.getString("Subject");
						shareContenttext = myObject.getString("Info");
						// An empty Info becomes a single space, so the text handed to ShareAction
						// is never empty.
						if (shareContenttext.length() == 0) {
							shareContenttext = " ";
						}
						// The board lists six platforms, and the callback builds a separate
						// ShareAction for the one picked. Sina gets the URL, the image and Subject
						// as text, with no title. WeChat favourites uses Subject as both text and
						// title. QQ, WeChat moments and the rest use Info as text and Subject as
						// title.
						new ShareAction(QusetionActivity.this)
								.setDisplayList(SHARE_MEDIA.SINA,
										SHARE_MEDIA.QQ,
										SHARE_MEDIA.WEIXIN,
										SHARE_MEDIA.QZONE,
										SHARE_MEDIA.WEIXIN_CIRCLE,
										SHARE_MEDIA.WEIXIN_FAVORITE)
								.setShareboardclickCallback(
										new ShareBoardlistener() {
											@Override
											public void onclick(SnsPlatform arg0,
													SHARE_MEDIA arg1) {
												if (arg1 == SHARE_MEDIA.QQ) {
													new ShareAction(
															(Activity) thisContext)
															.setPlatform(arg1)
															.withText(
																	shareContenttext)
															.withTitle(
																	shareText)
															.withTargetUrl(
																	url)
															.withMedia(umImage)
															.share();
												} else if (arg1 == SHARE_MEDIA.SINA) {
													new ShareAction(
															(Activity) thisContext)
															.setPlatform(arg1)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(
																	shareText)
															.share();
												} else if (arg1 == SHARE_MEDIA.WEIXIN_FAVORITE) {
													new ShareAction(
															(Activity) thisContext)
															.setPlatform(arg1)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(shareText)
															.withTitle(shareText)
															.share();
												} else if (arg1 == SHARE_MEDIA.WEIXIN_CIRCLE) {
													new ShareAction(
															(Activity) thisContext)
															.setPlatform(arg1)
															.withTargetUrl(url)
															.withMedia(umImage)
															.withText(
																	shareContenttext)
															.withTitle(
																	shareText)
															.share();
												} else {
													new ShareAction(
															(Activity) thisContext)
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
										}).setCallback(umShareListener).open();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parameters arrive in the order addComentthread passes them: member id, resource id, resource
	 * type, message.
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
				result = NetworkUtil.getContent(thisContext, "https://api.sample.example//mobile",
						map);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(QusetionActivity.this.thisContext, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// On success the first comment page is fetched again instead of adding the
					// comment locally, so the new comment appears where the server places it.
					if ("OK".equals(status)) {
						if (popWindow.isShowing()) {
							popWindow.dismiss();
						}
						startThreadcomment(quesId);
						Toast.makeText(thisContext, "评论成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						// 返回错误信息
						String errMsg = obj.getString("_FENVOZA_MESSAGE");
						Toast.makeText(thisContext, errMsg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class DelCommentTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String commentId = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("CommentID", commentId);
				map.put("Command", "DelComment");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://api.sample.example//mobile",
						map);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(QusetionActivity.this.thisContext, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// On success the row is removed locally and nothing is fetched, so the list
					// shrinks by one. A non-"OK" status shows nothing.
					if ("OK".equals(status)) {
						Toast.makeText(thisContext, "评论删除成功",
								Toast.LENGTH_SHORT).show();
						myarrList.remove(currpostion);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class GetNetCommenTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("RefID", id);
				// Asks for the first page with four comments; the full list is reached through
				// checkMore.
				param.put("PageIndex", "0");
				param.put("PageSize", "4");
				param.put("Type", "ASK");
				param.put("Commentid", "");

				map.put("Command", "CommentList");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://api.sample.example//mobile",
						map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(QusetionActivity.this.thisContext, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// Each successful reply replaces myarrList with a new list, so rows never
						// repeat across refreshes.
						myarrList = new ArrayList<QueDaComListItem>();
						JSONArray myJsonArray = obj.getJSONArray("Data");
						// Every key is read with getString, so one missing key aborts the whole
						// loop in the catch and leaves the previous list and adapter on screen.
						for (int i = 0; i < myJsonArray.length(); i++) {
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
							myItem.setReFauthorid(myObject
									.getString("refauthorid"));
							myarrList.add(myItem);
						}
						// With zero comments the adapter is not replaced, and commentLL keeps the
						// visibility it already had.
						if (myarrList.size() > 0) {
							commentLL.setVisibility(View.VISIBLE);
							adapter = new QueDacomListAdapter(myarrList, "ASK");
							commentList.setAdapter(adapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class QuestionReceiveTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("QuestionID", id);
				param.put("UserName", userName);
				map.put("Command", "QuestionReceive");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://api.sample.example//mobile",
						map);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(QusetionActivity.this.thisContext, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// After a successful claim the label switches to answer mode and AnswerAdd
						// opens at once. Any other status leaves the label as it was, with no
						// message.
						questionReceive.setText("回答问题");
						Intent ansQueintent = new Intent(thisContext, AnswerAdd.class);
						ansQueintent.putExtra("QuestionID", quesId);
						ansQueintent.putExtra("userName", userName);
						QusetionActivity.this.startActivity(ansQueintent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class AgreementTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("AgreeID", id);
				param.put("UserName", userName);
				param.put("AgreeType", "ASK");
				map.put("Command", "Agreement");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://api.sample.example//mobile",
						map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(QusetionActivity.this.thisContext, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
	
						// Gives the same gray, disabled look that GetNetDataTask applies for
						// agreestatu "1". The count text in tongyueNum is not updated until the
						// next detail load.
						wantRead.setBackgroundColor(grayColor);
						wantRead.setClickable(false);
						mAgreeTV.setText("已同约");
						Toast.makeText(thisContext, "同约成功", Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads the question detail. Each entry of the reply's Data array writes to the same views, so
	 * with several entries the last one is what stays visible.
	 */
	private class GetNetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("QuestionID", id);
				param.put("UserName", userName);
				map.put("Command", "QuestionDetail");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://api.sample.example//mobile",
						map);
				Log.i("QuestionDetail", "QuestionDetail" + result);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(QusetionActivity.this.thisContext, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						JSONArray mJsonArray = obj.getJSONArray("Data");
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject mJsonObject = mJsonArray
									.getJSONObject(i);
							// An empty addhead leaves the current image in place. Both caches are
							// skipped so a changed avatar is always fetched again, and
							// CircleTransform crops it round.
							if (mJsonObject.getString("addhead").length() != 0) {
								
								Picasso.with(QusetionActivity.this.thisContext)
										.load(mJsonObject
												.getString("addhead"))
										.memoryPolicy(MemoryPolicy.NO_CACHE)
										.networkPolicy(NetworkPolicy.NO_CACHE)
										.error(R.drawable.errorphoto)
										.transform(new CircleTransform())
										.into(userPhoto);
							}
							userNameTv.setText(mJsonObject
									.getString("adduser"));
							subject.setText(mJsonObject
									.getString("description"));
							
							// An empty supplement hides both the text and its spacer view zhanwei.
							if (mJsonObject.getString("supplement").length() == 0) {
								introduce.setVisibility(View.GONE);
								zhanwei.setVisibility(View.GONE);
							} else {
								introduce.setText(mJsonObject
										.getString("supplement"));
							}
							agreestatu = mJsonObject.getString("agreestatu");

							if (agreestatu.equals("1")) {
								wantRead.setBackgroundColor(grayColor);
								wantRead.setClickable(false);
								mAgreeTV.setText("已同约");
							} else {
								mAgreeTV.setText("同约");
							}
							tongyueNum.setText("同约"
									+ mJsonObject.getString("agreecount")
									+ "人");
							tagName.setText("#"
									+ mJsonObject.getString("tagname"));
							String percentString = mJsonObject
									.getString("percent");
							progressTv.setText("已完成 " + percentString);
							// drop the trailing percent sign before parsing
							String percentString1 = percentString.subSequence(
									0, percentString.length() - 1).toString();
							int percent = (int) Float
									.parseFloat(percentString1);
							pb.setProgress(percent);
							// When receivestatu is "1", the user whose name equals expertname gets
							// the answer label. Anyone else gets a disabled gray "已被…领取" label
							// with the expert's name.
							if (mJsonObject.getString("receivestatu").equals(
									"1")) {
								String expertname = mJsonObject
										.getString("expertname");
								if (expertname.equals(userName)) {
									questionReceive.setText("回答问题");
								} else {
									questionReceive.setText("已被" + expertname
											+ "领取");
									questionReceive.setClickable(false);
									questionReceive.setBackgroundColor(grayColor);
								}
							} else {
								// For an unclaimed question, a guest ("" or "####") still sees the
								// claim label, so a tap leads to login. Logged-in experts can
								// claim, and other users get a disabled "未被专家领取" label.
								if ("".equals(userName) || "####".equals(userName)) {
									questionReceive.setText("领取问题");
								}else {
									if (isExpert.equals("true")) {
										questionReceive.setText("领取问题");
									} else {
										questionReceive.setText("未被专家领取");
										questionReceive.setClickable(false);
										questionReceive.setBackgroundColor(grayColor);
									}
								}
							}
							// isanswer "2" overrides every label set above and makes the view
							// clickable again. Even a grayed button becomes view-answer, with the
							// reply's id saved in checkId.
							if(mJsonObject.getString("isanswer").equals("2")){
								questionReceive.setText("查看回答");
								questionReceive.setClickable(true);
								questionReceive.setBackgroundColor(receiverColor);
								checkId = mJsonObject.getString("id");
							}
				
							// Saved for the avatar click, which passes them to
							// ExpertForOtherActivity.
							avatar_userId = mJsonObject.getString("userid");
							avatar_userName = mJsonObject.getString("username");
							
							// A missing or null verifyflag counts as empty and keeps sharing
							// visible; only "1" or "5" hide the share button.
							String verifyflag = "";
							if(!mJsonObject.isNull("verifyflag")){
								verifyflag = mJsonObject.getString("verifyflag");
							}
							if ("1".equals(verifyflag) || "5".equals(verifyflag)) {
								shareRl.setVisibility(View.INVISIBLE);
							}else {
								shareRl.setVisibility(View.VISIBLE);
							}
						}
					} else {
						Toast.makeText(QusetionActivity.this.thisContext,
								"查询不到相关数据", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
