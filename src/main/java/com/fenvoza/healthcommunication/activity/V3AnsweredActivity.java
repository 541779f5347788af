/*
 * Shows one answered question with its answer, comments and follow-up exchange, and lets the user
 * comment, send follow-ups, delete their own comments and toggle a favorite. onCreate reads the
 * question id, favorite flag and optional book id from the launching Intent, then starts the
 * detail request and the first-page comment request; onResume requests the detail again, so an
 * unfinished first detail request is cancelled and reissued. Each network action is an AsyncTask
 * that posts a command name plus a JSON string through NetworkUtil.getContentV2, then parses the
 * reply's status field in onPostExecute on the UI thread. Listeners and tasks share fields such as
 * userId, answerId, commentType, myarrList, currpostion, hasFavor and collectnu, so follow-ups and
 * avatar taps depend on the detail reply having arrived.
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.media.UMImage;
import com.fenvoza.android.bean.ChaseItem;
import com.fenvoza.android.bean.QueDaComListItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.android.widget.ListViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.CheckAllCommentActiviy;
import com.fenvoza.healthcommunication.ExpertForOtherActivity;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.adapter.ChaseAnswerAdapter;
import com.fenvoza.healthcommunication.adapter.QueDacomListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V3AnsweredActivity extends Activity {

	/**
	 * Index into myarrList of the comment chosen for deletion; set by showPopwindow3 and read
	 * again when the delete button is tapped and when DelCommentTask succeeds.
	 */
	private int currpostion;
	/**
	 * Cached login name; the value "####" routes taps to LoginActivity, and the click handlers
	 * re-read it so a login made after this screen opened takes effect.
	 */
	private String userName;
	/**
	 * Member id from preferences, compared with each comment's memberid and with the detail's
	 * expertid and userid to decide what the user may do.
	 */
	private String userId;
	private Context thisContext;
	private RelativeLayout backRl;
	/**
	 * Question id from the "data" extra, sent as QuestionID for the detail, RefID for comments,
	 * ResID for plain comments and SourceId for the favorite.
	 */
	private String resId;
	private ImageView userHeadiv;
	private TextView userNameTV;
	private TextView questionTitletv;
	private WebView answerContentwb;
	private TextView agreeCounttv;
	private TextView comCounttv;
	private ListViewForScrollView commentList;
	private QueDacomListAdapter adapter;
	private LinearLayout commentLL;
	/**
	 * Popup holding the message input; the add-comment and follow-up tasks dismiss it on success
	 * if it is still showing.
	 */
	PopupWindow popWindow;
	private TextView sendMessageTv;
	private LinearLayout mDialog;
	private TextView commentNumbertv;
	private TextView chaseAnswerTv;
	private TextView tagName;
	private TextView collectNum;
	/**
	 * Comment count parsed from count_comment, raised by one locally after each successful comment
	 * instead of reloading the detail.
	 */
	private int commentInt;
	/**
	 * Each task field holds the latest instance so its launcher can cancel an unfinished one
	 * before starting the next.
	 */
	private GetNetDataTask mNetTask;
	private GetNetCommenTask mGetNetCommenTask;
	private ImageView suitforIv;
	private RelativeLayout checkMore;
	private RelativeLayout collectRl;
	private RelativeLayout comNumberRl;
	AddFavorTask addFavor;
	private ImageView collect;
	private Drawable collectNo;
	private Drawable collectYes;
	private DelCommentTask delcommentTask;
	/**
	 * "0" means not favorited and "1" means favorited; it picks Collection or UnCollection in
	 * AddFavorTask and is flipped only after a successful reply.
	 */
	private String hasFavor = "0";
	AddCommentTask addCommenttask;
	private UMImage umImage;
	/**
	 * Optional book id from the Intent, added to the detail request only when not null.
	 */
	private String bookID;
	/**
	 * Id and name opened in ExpertForOtherActivity when the avatar is tapped; both stay null until
	 * the detail reply fills them.
	 */
	private String avatar_userId;
	/**
	 * Answer id from the detail reply, used as ResID for follow-up messages.
	 */
	private String answerId;
	AddCheaseAnswerTask addChaseAnswertask;
	private String expertid;
	/**
	 * Role switch set by the detail reply: "1" when the user is the answering expert, "" when the
	 * user is the asker, and otherwise it keeps "0", which routes input to a plain comment.
	 */
	private String commentType ="0";
	private ListViewForScrollView chaseAnswerListview;
	/**
	 * Follow-up entries from the detail's DATA2 array; cleared before each refill so repeated
	 * detail loads do not duplicate rows.
	 */
	private ArrayList<ChaseItem> chaseArraylist = new ArrayList<ChaseItem>();
	/**
	 * Current comment page, replaced by each comment load; positions from the comment list index
	 * into it.
	 */
	ArrayList<QueDaComListItem> myarrList;
	/**
	 * Favorite count parsed from the detail, changed by one on each successful favorite toggle.
	 */
	private int collectnu;
	private String avatar_userName;
	/**
	 * Views are looked up in initView before initData attaches listeners and icons to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answeredactivity);
		thisContext = this;
		initView();
		initData();
	}

	/**
	 * Starts both requests before the favorite flag is normalized; neither request reads hasFavor.
	 */
	private void initData() {
		thisContext = this;
		Intent intent = getIntent();
		resId = intent.getStringExtra("data");
		hasFavor=intent.getStringExtra("hasFavor");
		bookID = intent.getStringExtra("BookID");
		Log.e("bookid","====bookid:"+bookID);
		getQuestionDetail(resId);
		startThreadcomment(resId);
		setListener();
		// A missing or empty extra becomes "0" so the later equals calls on hasFavor cannot hit
		// null.
		if(hasFavor==null||hasFavor.equals("")){
			hasFavor="0";
		}
		// initView already showed the empty icon, so only the favorited case needs a change here.
		if (!hasFavor.equals("0")) {
			collect.setBackground(collectYes);
		}

	}

	/**
	 * Reads the stored login name and id first, because GetNetDataTask uses them when building its
	 * request.
	 */
	private void initView() {
		userName = SharePreferencesUtils.getUserName(thisContext);
		userId = SharePreferencesUtils.getUid(thisContext);
		userHeadiv = (ImageView) findViewById(R.id.personphoto);
		userNameTV = (TextView) findViewById(R.id.userName);
		tagName = (TextView) findViewById(R.id.tagname);
		questionTitletv = (TextView) findViewById(R.id.articleTitle);
		answerContentwb = (WebView) findViewById(R.id.addContent);
		suitforIv = (ImageView) findViewById(R.id.suitforiv);
		commentNumbertv = (TextView) findViewById(R.id.commentNumber);
		commentNumbertv.setVisibility(View.GONE);
		chaseAnswerTv = (TextView) findViewById(R.id.chaseAnswerTv);
		chaseAnswerTv.setVisibility(View.GONE);
		comCounttv = (TextView) findViewById(R.id.comNumber);
		agreeCounttv = (TextView) findViewById(R.id.shareNumber);
		commentLL = (LinearLayout) findViewById(R.id.commentLL);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		commentList = (ListViewForScrollView) findViewById(R.id.readdinglist);
		mDialog = (LinearLayout) findViewById(R.id.dialog);
		sendMessageTv = (TextView) findViewById(R.id.startSend);
		checkMore = (RelativeLayout) findViewById(R.id.checkMore);
		checkMore.setVisibility(View.INVISIBLE);
		comNumberRl = (RelativeLayout) findViewById(R.id.comNumberRl);
		collectYes = getResources().getDrawable(R.drawable.collectyes);
		collectNo = getResources().getDrawable(R.drawable.collectno);
		collectRl = (RelativeLayout) findViewById(R.id.collectRl);
		collect = (ImageView) findViewById(R.id.collect);
		// At this point hasFavor still holds its field default "0", so the empty icon is set;
		// initData corrects it once the Intent is read.
		if (hasFavor.equals("0")) {
			collect.setBackground(collectNo);
		} else {
			collect.setBackground(collectYes);
		}
		collectNum = (TextView) findViewById(R.id.collectNum);
		// Default share image, replaced by the avatar URL when the detail reply has a head value.
		umImage = new UMImage(this, io.vov.vitamio.R.drawable.icon);
		chaseAnswerListview = (ListViewForScrollView)findViewById(R.id.chaseAnswerList);
		
	}

	private void setListener() {
		userHeadiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users go to login; others open the expert's profile with the id and
				// name taken from the detail.
				userName = SharePreferencesUtils.getUserName(thisContext);
				if (userName.equals("####")) {
					Intent loginIntent = new Intent(thisContext,
							LoginActivity.class);
					startActivity(loginIntent);
				} else {
					Intent intent = new Intent(thisContext,
							ExpertForOtherActivity.class);
					intent.putExtra("name",avatar_userName );
					intent.putExtra("id", avatar_userId);
					intent.putExtra("expertType", "ZJ");
					thisContext.startActivity(intent);
				}
			}
		});
		// The back area just closes this screen.
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sendMessageTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Plain comments always pass "0", so they go to the question rather than the
				// answer.
				userName = SharePreferencesUtils.getUserName(thisContext);
				if (userName.equals("####")) {
					Intent logIn = new Intent(thisContext, LoginActivity.class);
					startActivity(logIn);
				} else {
					showPopwindow("0");
				}

			}
		});
		// Both the "more" row and the comment-count row open the full comment list for this
		// question with type "ASK".
		checkMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent checkAllcomment = new Intent(thisContext,
						CheckAllCommentActiviy.class);
				checkAllcomment.putExtra("refId", resId);
				checkAllcomment.putExtra("refType", "ASK");
				startActivity(checkAllcomment);
			}
		});
		comNumberRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent checkAllcomment = new Intent(thisContext,
						CheckAllCommentActiviy.class);
				checkAllcomment.putExtra("refId", resId);
				checkAllcomment.putExtra("refType", "ASK");
				startActivity(checkAllcomment);
			}
		});
		commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, which matches the index in myarrList; only the
				// comment's own author gets the delete menu.
				String memberId = myarrList.get(arg2).getMemBerid();
				if (memberId.equals(userId)) {
					showPopwindow3(arg2);
				}
			}
		});
		// Logged-out users go to login; otherwise the favorite state is toggled through
		// AddFavorTask.
		collectRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				userName = SharePreferencesUtils.getUserName(thisContext);
				if (userName.equals("####")) {
					Intent logIntent = new Intent(thisContext,
							LoginActivity.class);
					startActivity(logIntent);
				} else {
					addFavorthread(resId);
				}
			}
		});
		// This button becomes visible only when the detail set commentType to "1" or "", so it
		// always sends a follow-up.
		chaseAnswerTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showPopwindow(commentType);
			}
		});
	}

	/**
	 * Cancel-then-restart keeps at most one detail request live; a cancelled AsyncTask skips
	 * onPostExecute, so only the newest reply updates the views.
	 */
	private void getQuestionDetail(String id) {
		if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		mNetTask = new GetNetDataTask();
		mNetTask.execute(id);
	}

	/**
	 * Same cancel-then-restart pattern for the comment page.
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
	 * The parameter shadows the field: "0" from the send button means a plain comment, while the
	 * field's value passed from the follow-up button means a follow-up.
	 */
	private void showPopwindow(final String commentType) {
		View parent = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		View popView = View.inflate(this, R.layout.sendmessagepopup, null);
		TextView sendMessage = (TextView) popView
				.findViewById(R.id.sendMessage);
		TextView cancleSend = (TextView) popView.findViewById(R.id.cancleSend);
		final EditText inputEt = (EditText) popView
				.findViewById(R.id.inputMessage);
		// The popup is sized to the full display width and height, with its content anchored at
		// the bottom.
		int width = this.getResources().getDisplayMetrics().widthPixels;
		int height = this.getResources().getDisplayMetrics().heightPixels;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		// Focusable so the EditText inside the popup can receive typing.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Empty input shows the "content must not be empty" string; break only leaves the
				// switch, so the popup is still dismissed below.
				case R.id.sendMessage:String inputMessage = inputEt.getText().toString();
					if (StringUtil.isNull(inputMessage)) {
						ToastUtil.showToast(
								V3AnsweredActivity.this,
								getResources().getString(
										R.string.msg_content_not_empty));
						break;
					}
					// "1" (expert) and "" (asker) send a follow-up against answerId with type
					// "Answer"; any other value posts a comment on the question.
					if(commentType.equals("1")||(commentType!=null&&commentType.equals(""))){//追答
						addChaseAnswerthread(userId,answerId, "Answer", inputMessage,commentType);
					}else{
						addComentthread(userId, resId, "ASK",
								inputMessage);}
					break;
				default:
					break;
				}
				// Every tap, send or cancel, closes the popup.
				popWindow.dismiss();
			}
		};
		sendMessage.setOnClickListener(listener);
		cancleSend.setOnClickListener(listener);
		// A translucent dark backdrop behind the popup content.
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The argument order must match the params indices read in AddCommentTask.doInBackground.
	 */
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
	 * The fifth argument becomes CommentType in the follow-up request.
	 */
	private void addChaseAnswerthread(String userId, String resID, String resType,
			String message,String commentType) {
		if (addChaseAnswertask != null
				&& addChaseAnswertask.getStatus() != AsyncTask.Status.FINISHED) {
			addChaseAnswertask.cancel(true);
		}
		addChaseAnswertask = new AddCheaseAnswerTask();
		addChaseAnswertask.execute(userId, resID, resType, message,commentType);
	}

	/**
	 * The position is stored in a field because the delete tap and the later task reply both need
	 * it after this method returns.
	 */
	private void showPopwindow3(int postion) {
		currpostion = postion;
		View parent = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		View popView = View.inflate(this, R.layout.attendpop_menu, null);
		Button hide = (Button) popView
				.findViewById(R.id.btn_camera_pop_camera);
		// The shared menu layout is reused: one button is hidden and another is relabeled "删除"
		// (delete).
		hide.setVisibility(View.GONE);
		Button deleteButton = (Button) popView
				.findViewById(R.id.btn_camera_pop_album);
		deleteButton.setText("删除");
		Button cancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);
		int width = this.getResources().getDisplayMetrics().widthPixels;
		int height = this.getResources().getDisplayMetrics().heightPixels;
		// This local popup shadows the field, so the add tasks never dismiss this menu.
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_camera_pop_album:
					// The comment id is read at tap time from the current list at the stored
					// position.
					String commentId = myarrList.get(currpostion).getId();
					DelCommentTaskThread(commentId);
					break;
				case R.id.btn_camera_pop_camera:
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

	private void DelCommentTaskThread(String commentId) {
		if (delcommentTask != null
				&& delcommentTask.getStatus() != AsyncTask.Status.FINISHED) {
			delcommentTask.cancel(true);
		}
		delcommentTask = new DelCommentTask();
		delcommentTask.execute(commentId);
	}

	private void addFavorthread(String id) {
		if (addFavor != null && addFavor.getStatus() != AsyncTask.Status.FINISHED) {
			addFavor.cancel(true);
		}
		addFavor = new AddFavorTask();
		addFavor.execute(id);
	}

	/**
	 * Loads the first page of comments on the question, four per page.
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
				// PageIndex "0" with PageSize "4" returns the first four comments; the rest are
				// shown in CheckAllCommentActiviy.
				param.put("PageIndex", "0");
				param.put("PageSize", "4");
				param.put("Type", "ASK");
				param.put("Commentid", "");
				map.put("Command", "CommentList");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo
						.setUrl("https://health-portal.example//mobile?Command=CommentList");
				deviceInfo.setLeafID("");
				deviceInfo.setType("");
				deviceInfo.setMemberID(userId);
				result = NetworkUtil.getContentV2(thisContext,
						"https://health-portal.example//mobile", map, deviceInfo);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result from a failed request or a JSONException shows the "network error"
			// toast.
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
						// A new list replaces the old one, so the adapter below is rebuilt rather
						// than updated.
						myarrList = new ArrayList<QueDaComListItem>();
						JSONArray myJsonArray = obj.getJSONArray("Data");
						for (int i = 0; i < myJsonArray.length(); i++) {
							JSONObject myObject = myJsonArray.getJSONObject(i);
							QueDaComListItem myItem = new QueDaComListItem();
							myItem.setMessage(myObject.getString("message"));
							myItem.setId(myObject.getString("id"));
							// setParid runs twice, so the item keeps the later "parid" value, not
							// "parmemid".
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
							myarrList.add(myItem);
						}
						// An empty page leaves the comment section as it was; only a non-empty one
						// reveals the list, header, "more" row and divider.
						if (myarrList.size() > 0) {
							checkMore.setVisibility(View.VISIBLE);
							commentNumbertv.setText("评论  ");
							commentNumbertv.setVisibility(View.VISIBLE);

							adapter = new QueDacomListAdapter(myarrList, "ASK");
							commentList.setAdapter(adapter);
							commentLL.setVisibility(View.VISIBLE);
							findViewById(R.id.yuedaFengge2).setVisibility(
									View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads the question, its answer and the follow-up messages, and decides which follow-up
	 * action the user may take.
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
				// Anonymous users send no UserName.
				if (!userName.equals("####")) {
					param.put("UserName", userName);
				}
				if (StringUtil.isNotNull(bookID)) {
					param.put("BookID", bookID);
				}
				map.put("Command", "QuestionDetail");
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo
						.setUrl("https://health-portal.example//mobile?Command=QuestionDetail");
				deviceInfo.setLeafID(id);
				deviceInfo.setType("ASK");
				deviceInfo.setMemberID(userId);
				map.put("JSON", param.toString());
				result = NetworkUtil.getContentV2(thisContext,
						"https://health-portal.example//mobile", map, deviceInfo);
				Log.i("QuestionDetail", "=====Da___QuestionDetail" + result);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading overlay is hidden whatever the outcome.
			mDialog.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// A missing status counts as FAIL and shows the "no related data" toast.
					if (status.equals("FAIL")) {
						Toast.makeText(thisContext, "查询不到相关数据", Toast.LENGTH_SHORT).show();
					}
					if ("OK".equals(status)) {
						// The id is re-read because the user may have logged in while this screen
						// was in the background.
						userId = SharePreferencesUtils
								.getUid(getApplicationContext());
						// An anonymous user gets the login screen when the reply has LOGIN set to
						// "1", and nothing is rendered.
						if ("####".equals(userId)
								&& (!obj.isNull("LOGIN") && "1".equals(obj.getString("LOGIN")))) {
							Intent intentLogin = new Intent(
									V3AnsweredActivity.this,
									LoginActivity.class);
							intentLogin.putExtra("isInrement", "true");
							startActivity(intentLogin);
						} else {
							JSONArray mJsonArray = obj.getJSONArray("Data");
							// Every record writes the same views, so when Data holds several
							// records the last one is what remains shown.
							for (int i = 0; i < mJsonArray.length(); i++) {
								JSONObject myobj = mJsonArray.getJSONObject(i);
								if (myobj.getString("head").length() != 0) {
									Picasso.with(thisContext)
											.load(myobj.getString("head"))
											.error(R.drawable.errorphoto)
											.transform(new CircleTransform())
											.into(userHeadiv);
									umImage = new UMImage(
											(Activity) thisContext,
											myobj.getString("head"));
								}
								if (myobj.getString("name").length() != 0) {
									userNameTV.setText(myobj.getString("name") + "  回答");
								}
								if (myobj.getString("tagname").length() != 0) {
									tagName.setText("#"
											+ myobj.getString("tagname"));
								}
								expertid = myobj.getString("expertid");
								// The expert check runs first, so a user who is both expert and
								// asker gets "追答" (follow-up answer) and commentType "1"; the
								// asker alone gets "追问" (follow-up question) and "".
								if(userId.equals(expertid)){
									chaseAnswerTv.setVisibility(View.VISIBLE);
									chaseAnswerTv.setText("追答");
									commentType = "1";
								}else if(userId.equals(myobj.getString("userid"))){
									chaseAnswerTv.setVisibility(View.VISIBLE);
									chaseAnswerTv.setText("追问");
									commentType = ""; 
								}
								collectNum.setText(myobj.getString("favorite"));
								// The count is kept as an int so toggles can adjust it; for
								// example "12" parses to 12.
								collectnu = Integer.parseInt(myobj
										.getString("favorite"));
								questionTitletv.setText(myobj
										.getString("description"));
								// The answer body is HTML and is rendered in the WebView as utf-8
								// text/html.
								answerContentwb.loadDataWithBaseURL(
										"fake://not/needed",
										myobj.getString("content"), "text/html",
										"utf-8", "");
								if (myobj.getString("imagepath").length() != 0) {
									Picasso.with(thisContext)
											.load(myobj.getString("imagepath"))
											.into(suitforIv);
								}
								// count_comment becomes the base that AddCommentTask raises by one
								// per new comment.
								commentInt = Integer.parseInt(myobj
										.getString("count_comment"));
								comCounttv.setText(commentInt + "");
								answerId = myobj.getString("answerid");
								// The avatar opens the expert's profile, since the id is taken
								// from expertid.
								avatar_userId = myobj.getString("expertid");
								avatar_userName = myobj.getString("username");
							}
							// DATA2 holds the follow-up messages; the list is cleared first
							// because onResume and each follow-up reload this reply.
							JSONArray chaseAnsArray = obj.getJSONArray("DATA2");
							chaseArraylist.clear();
							for (int i = 0; i < chaseAnsArray.length(); i++) {
								JSONObject chaseObj = chaseAnsArray.getJSONObject(i);
								ChaseItem chaseItem = new ChaseItem();
								chaseItem.setAddTime(chaseObj.getString("addtime"));
								chaseItem.setCid(chaseObj.getString("cid"));
								chaseItem.setHead(chaseObj.getString("head"));
								chaseItem.setMemberId(chaseObj.getString("memberid"));
								chaseItem.setMessage(chaseObj.getString("message"));
								chaseItem.setName(chaseObj.getString("name"));
								chaseArraylist.add(chaseItem);
							}
							// A new adapter is set on each load, with expertid passed alongside
							// the follow-up list.
							ChaseAnswerAdapter chaseAdapter = new ChaseAnswerAdapter(thisContext, chaseArraylist,expertid);
							chaseAnswerListview.setAdapter(chaseAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes one comment by id, then removes it locally instead of reloading.
	 */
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
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo
						.setUrl("https://health-portal.example//mobile?Command=DelComment");
				deviceInfo.setMemberID(userId);
				deviceInfo.setLeafID("");
				deviceInfo.setType("");
				result = NetworkUtil.getContentV2(thisContext,
						"https://health-portal.example//mobile", map, deviceInfo);
			} catch (JSONException e1) {
				e1.printStackTrace();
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
						Toast.makeText(thisContext, "评论删除成功",
								Toast.LENGTH_SHORT).show();
						// Removes the row at the stored position, so the list must not have been
						// replaced between the tap and the reply; the displayed count in
						// comCounttv is left unchanged.
						myarrList.remove(currpostion);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Refreshes the detail whenever the screen returns, for example after login or the full
	 * comment list, so role, counts and follow-ups are current.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getQuestionDetail(resId);
	}

	/**
	 * Posts a comment on the question; the params shadow the activity's userId.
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
				deviceInfo
						.setUrl("https://health-portal.example//mobile?Command=AddCommentReply");
				deviceInfo.setMemberID(userId);
				deviceInfo.setLeafID("");
				deviceInfo.setType("");
				result = NetworkUtil.getContentV2(thisContext,
						"https://health-portal.example//mobile", map, deviceInfo);
			} catch (JSONException e1) {
				e1.printStackTrace();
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
						// The input popup was normally already dismissed by its own listener, so
						// it is dismissed here only if still showing.
						if (popWindow.isShowing()) {
							popWindow.dismiss();
						}
						// The count is raised locally, for example 5 becomes 6, and then only the
						// comment page is reloaded.
						commentInt = commentInt + 1;
						comCounttv.setText(commentInt + "");
						startThreadcomment(resId);
						Toast.makeText(thisContext, "评论成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						// getString throws if "_FENVOZA_MESSAGE" is absent, and the catch below
						// swallows it, so no toast appears.
						Toast.makeText(thisContext,
								obj.getString("_FENVOZA_MESSAGE"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Same request as AddCommentTask plus a CommentType value, used for follow-ups against the
	 * answer.
	 */
	private class AddCheaseAnswerTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String userId = params[0];
			String resID = params[1];
			String resType = params[2];
			String inputMessage = params[3];
			String commentType = params[4];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("MemberID", userId);
				param.put("ResID", resID);
				param.put("ResType", resType);
				param.put("Message", inputMessage);
				param.put("CommentType", commentType);
				map.put("Command", "AddCommentReply");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo
				.setUrl("https://health-portal.example//mobile?Command=AddCommentReply");
				deviceInfo.setMemberID(userId);
				deviceInfo.setLeafID("");
				deviceInfo.setType("");
				result = NetworkUtil.getContentV2(thisContext,
						"https://health-portal.example//mobile", map, deviceInfo);
			} catch (JSONException e1) {
				e1.printStackTrace();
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
						if (popWindow.isShowing()) {
							popWindow.dismiss();
						}
						// Uses the activity's commentType field: follow-ups reload the detail,
						// since they arrive in DATA2; otherwise the comment page is reloaded.
						if(commentType.equals("1")||(commentType!=null&&commentType.equals(""))){
							getQuestionDetail(resId);
						}else{
							startThreadcomment(resId);
						}
						Toast.makeText(thisContext, "成功", Toast.LENGTH_SHORT)
						.show();
					} else {
						// The server's message is shown as the toast.
						Toast.makeText(thisContext,
								obj.getString("_FENVOZA_MESSAGE"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Adds or removes the favorite depending on hasFavor at the time the request is built.
	 */
	private class AddFavorTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type", "ASK");
				param.put("SourceId", id);
				param.put("UserName", userName);
				// "0" sends Collection and any other value sends UnCollection.
				if (hasFavor.equals("0")) {
					param.put("OrCancel", "Collection");
					Log.i("favorTag","我是收藏");
				} else {
					param.put("OrCancel", "UnCollection");
					Log.i("favorTag","我不是收藏");
				}
				map.put("Command", "AddFavorite");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo
						.setUrl("https://health-portal.example//mobile?Command=AddFavorite");
				deviceInfo.setMemberID(userId);
				deviceInfo.setLeafID("");
				deviceInfo.setType("");
				result = NetworkUtil.getContentV2(thisContext,
						"https://health-portal.example//mobile", map, deviceInfo);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hides the loading overlay, as the detail task also does.
			mDialog.setVisibility(View.GONE);
			Log.i("favorTag", "收藏" + result);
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
						// Only an OK reply flips the state; for example, with a count of 3 and not
						// favorited, the icon fills, hasFavor becomes "1" and the count shows 4.
						if (hasFavor.equals("0")) {
							collect.setBackground(collectYes);
							hasFavor = "1";
							collectnu++;
							collectNum.setText(collectnu + "");
							Toast.makeText(thisContext, "收藏成功",
									Toast.LENGTH_SHORT).show();
						} else if (hasFavor.equals("1")) {
							collect.setBackground(collectNo);
							hasFavor = "0";
							collectnu--;
							collectNum.setText(collectnu + "");
							Toast.makeText(thisContext, "取消收藏",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
