/*
 * Shows one reading-request article, named by the "data" extra, with its author, progress,
 * agreement count and claim button, plus its first comments. From this screen the user can agree,
 * claim, write or view the article, comment, delete their own comments and share. onCreate binds
 * the views, then initData reads the ids and the stored user info, starts one task for the detail
 * and one for the comments, and attaches the click handlers. Every server call is a private
 * AsyncTask that builds a JSON param under a "Command" name, sends it through NetworkUtil, and in
 * onPostExecute checks _FENVOZA_STATUS for "OK" before touching views. Fields such as uid, name,
 * agreeState, checkId, commetList and currpostion carry state between click handlers and task
 * callbacks.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

public class ReaddingTextActivity extends Activity {
	private TextView mAgreeTV, commentNumber, YArticleReceive, divideLine, progressTv;
	private ImageView userPhoto;
	private RelativeLayout wantRead, shareRl, commentRl, checkMore, backRl, checkmoreRl;
	private TextView tagName, tongyueNum, subject, userNametv, introduce;
	/**
	 * rdingId is the article id from the "data" extra, reused by every request and every intent
	 * this screen opens. uid and name are re-read from SharePreferencesUtils in several click
	 * handlers, so a login made after the screen opened is picked up.
	 */
	private String rdingId, uid, name;
	/**
	 * Holds HASAGR from the detail response. It stays null until that response arrives, so the
	 * agree click does nothing before then; only "0" lets a click send an agreement.
	 */
	private String agreeState;
	private GetNetDataTask mNetTask;
	private Context myContext;
	GetNetCommenTask mGetNetCommenTask;
	private ProgressBar pb;
	private int grayColor, receiverColor;
	/**
	 * ArticleID of the published article, set only when the detail response has IsPublish "1". The
	 * "查看文章" (view article) branch of the claim button passes it on.
	 */
	private String checkId;
	private String expertId, expertName, isExpert;
	private AddCommentTask addCommenttask;
	/**
	 * Index of the comment picked for deletion; DelCommentTask reads it after the server answers
	 * so it can remove that row from commetList.
	 */
	private int currpostion;
	private LinearLayout receivell;
	/**
	 * thisContext is the activity itself and is used for intents, toasts and network calls;
	 * myContext is the application context and is used only for preference reads in two click
	 * handlers.
	 */
	private Context thisContext;
	GetShareTask shareTask;
	private UMImage umImage;
	private String shareContenttext, shareText;
	AgreementTask agreeTask;
	YArticleReceiveTask yarticleReceivetask;
	/**
	 * Comments from the latest successful CommentList response, in the order the server returned
	 * them; list row positions index into it.
	 */
	private ArrayList<QueDaComListItem> commetList;
	private ListViewForScrollView pullCommentlist;
	private QueDacomListAdapter adapter;
	private DelCommentTask delcommentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readdingtextdetail);
		// initView must run before initData, because setListener, called at the end of initData,
		// attaches handlers to the views found here.
		initView();
		initData();
	}

	private void initData() {
		thisContext = this;
		myContext = getApplicationContext();
		rdingId = getIntent().getStringExtra("data");
		name = SharePreferencesUtils.getUserName(thisContext);
		uid = SharePreferencesUtils.getUid(thisContext);
		isExpert = SharePreferencesUtils.getIsExpert(thisContext);
		expertId = getIntent().getStringExtra("expertId");
		expertName = getIntent().getStringExtra("expertName");
		// The detail and comment requests run at the same time. Their callbacks update different
		// views, so the order in which they finish does not matter.
		startThread(rdingId, name);
		startThreadcomment(rdingId);
		setListener();
	}

	private void initView() {
		mAgreeTV = (TextView) findViewById(R.id.agreeTv);
		subject = (TextView) findViewById(R.id.articleTitle);
		userPhoto = (ImageView) findViewById(R.id.personphoto);
		userNametv = (TextView) findViewById(R.id.userName);
		tagName = (TextView) findViewById(R.id.tagname);
		tongyueNum = (TextView) findViewById(R.id.tongyueNum);
		introduce = (TextView) findViewById(R.id.addContent);
		progressTv = (TextView) findViewById(R.id.myneedcourseprogresstv);
		pb = (ProgressBar) findViewById(R.id.myneedcourseProgresspb);
		wantRead = (RelativeLayout) findViewById(R.id.wantRead);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		receivell = (LinearLayout) findViewById(R.id.revevivell);
		grayColor = getResources().getColor(R.color.gray);
		YArticleReceive = (TextView) findViewById(R.id.YArticleReceive);
		receiverColor = getResources().getColor(R.color.receiver);
		commentRl = (RelativeLayout) findViewById(R.id.commentRl);
		divideLine = (TextView) findViewById(R.id.divideline);
		checkmoreRl = (RelativeLayout) findViewById(R.id.checkmoreRl);
		// The check-more row and the divider stay hidden until the comment request returns at
		// least one comment.
		checkmoreRl.setVisibility(View.INVISIBLE);
		divideLine.setVisibility(View.INVISIBLE);
		pullCommentlist = (ListViewForScrollView) findViewById(R.id.yedaListview);
		shareRl = (RelativeLayout) findViewById(R.id.shareRl);
		// The share thumbnail comes from a drawable in the vitamio library's R class.
		umImage = new UMImage(this, io.vov.vitamio.R.drawable.icon);
	}

	private void setListener() {
		// 分享
		shareRl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startSharethread(rdingId);
			}
		});
		// 展示专家资料
		userPhoto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(thisContext, ExpertForOtherActivity.class);
				intent.putExtra("name", expertName);
				intent.putExtra("id", expertId);
				intent.putExtra("expertType", "ZJ");
				thisContext.startActivity(intent);

			}
		});
		// 同约
		wantRead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Acts only while the last loaded HASAGR is "0". A stored uid of "####" opens
				// LoginActivity instead of sending the request.
				if ("0".equals(agreeState)) {
					uid = SharePreferencesUtils.getUid(myContext);
					name = SharePreferencesUtils.getUserName(myContext);
					if ("####".equals(uid)) {

						Intent loginIntent = new Intent(thisContext, LoginActivity.class);
						startActivity(loginIntent);
					} else {
						startAgreementThread(rdingId);
					}
				}
			}
		});
		backRl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 评论
		commentRl.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				uid = SharePreferencesUtils.getUid(thisContext);
				// Same login gate as the agree button: a uid of "####" opens LoginActivity,
				// otherwise the comment input popup opens.
				if (uid.equals("####")) {
					Intent loginIntent = new Intent(thisContext, LoginActivity.class);
					startActivity(loginIntent);
				} else {
					showPopwindow();
				}

			}
		});
		// 查看全部评论
		checkmoreRl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent checkAllcomment = new Intent(thisContext, CheckAllCommentActiviy.class);
				checkAllcomment.putExtra("refId", rdingId);// 主键ID
				checkAllcomment.putExtra("refType", "YArticle");// 文章类别
				startActivity(checkAllcomment);
			}
		});
		// 点击领取文章
		YArticleReceive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				name = SharePreferencesUtils.getUserName(myContext);
				// This handler tests the stored name, not uid, for "####" before deciding whether
				// to open the login screen.
				if (name.equals("####")) {
					Intent loginActivity = new Intent(thisContext, LoginActivity.class);
					startActivity(loginActivity);
				} else {
					// The label set by GetNetDataTask or YArticleReceiveTask chooses the action.
					// "发布文章" (publish article) opens the writing screen, "领取文章" (claim article)
					// sends a claim request, and "查看文章" opens the published article by checkId.
					// Any other label, such as the grey "claimed by" text, does nothing.
					String currentText = YArticleReceive.getText().toString();
					if (currentText.equals("发布文章")) {
						Intent writeAritcle = new Intent(thisContext, WritedArticleActivity.class);
						writeAritcle.putExtra("type", rdingId);
						writeAritcle.putExtra("resType", "YArticleID");
						startActivity(writeAritcle);

					} else if (currentText.equals("领取文章")) {
						yarticleReceiveThread(rdingId);
					} else if (currentText.equals("查看文章")) {
						Intent readedtext = new Intent(thisContext, ReadedtextActivity.class);
						readedtext.putExtra("data", checkId);
						thisContext.startActivity(readedtext);
					}
				}
			}
		});
		// 评论框的点击事件
		pullCommentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A comment whose memberid equals the current uid opens the delete popup; taps on
				// other users' comments are ignored.
				String memberId = commetList.get(position).getMemBerid();
				if (memberId.equals(uid) ) {
					showPopwindow3(position);
				}

			}
		});
	}

	// 获取网络数据，并显示在相应界面
	private void startThread(String id, String name) {
		// Cancels a detail task that is still running, then starts a new one. A cancelled
		// AsyncTask does not call onPostExecute, so only the newest response updates the views.
		// The other start methods below follow the same pattern.
		if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		mNetTask = new GetNetDataTask();
		mNetTask.execute(id, name);

	}

	// 同约
	private void startAgreementThread(String id) {
		if (agreeTask != null && agreeTask.getStatus() != AsyncTask.Status.FINISHED) {
			agreeTask.cancel(true);
		}
		agreeTask = new AgreementTask();
		agreeTask.execute(id);

	}

	// 点击领取
	private void yarticleReceiveThread(String id) {
		if (yarticleReceivetask != null && yarticleReceivetask.getStatus() != AsyncTask.Status.FINISHED) {
			yarticleReceivetask.cancel(true);
		}
		yarticleReceivetask = new YArticleReceiveTask();
		yarticleReceivetask.execute(id);

	}

	/**
	 * Sends YArticleDetail with MemberID and YArticleID and returns the raw response string, or
	 * null when building the JSON fails.
	 */
	private class GetNetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String userName = params[1];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// Replaces "####" with "" in the shared uid field, so a user who is not logged in
				// sends an empty MemberID. Later checks, such as the one in onPostExecute, must
				// therefore accept both "" and "####".
				if (uid.equals("####")) {
					uid = "";
				}
				param.put("MemberID", uid);
				param.put("YArticleID", id);
				map.put("Command", "YArticleDetail");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty result shows the network error toast and leaves all views as they
			// were.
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
						userNametv.setText(obj.getString("MEMBERREALNAME"));
						subject.setText(obj.getString("SUBJECT"));
						// Loads the author's head while skipping both Picasso's memory cache and
						// its network cache, so a changed photo shows at once. Load errors show
						// errorphoto, and CircleTransform crops the image to a circle.
						Picasso.with(thisContext).load(obj.getString("MEMBERHEAD"))
								.memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
								.error(R.drawable.errorphoto).transform(new CircleTransform()).into(userPhoto);
						// The tag is shown with a "#" prefix only when TAGNAME is present and not
						// empty; otherwise the label is cleared.
						if (!obj.isNull("TAGNAME") && StringUtil.isNotNull(obj.getString("TAGNAME"))) {
							tagName.setText("#" + obj.getString("TAGNAME"));
						} else {
							tagName.setText("");
						}
						progressTv.setText("已完成" + obj.getString("PERCENT"));
						String percentString = obj.getString("PERCENT");
						// Drops the last character of PERCENT and parses the rest as a float,
						// which the int cast truncates. For example "62.5%" becomes "62.5", then
						// 62.
						String percentString1 = (String) percentString.subSequence(0, percentString.length() - 1);
						int percent = (int) Float.parseFloat(percentString1);
						pb.setProgress(percent);
						tongyueNum.setText("同约" + obj.getString("AGRCOUNT") + "人");
						// The introduction is hidden when it is the literal "(null)" or empty.
						if (obj.getString("INTRODUCTION").equals("(null)")) {
							introduce.setVisibility(View.GONE);
						} else if (obj.getString("INTRODUCTION").length() == 0) {
							introduce.setVisibility(View.GONE);
						} else {
							introduce.setText(obj.getString("INTRODUCTION"));
						}
						agreeState = obj.getString("HASAGR");
						// Any HASAGR other than "0" greys the agree button, makes it unclickable
						// and marks it as agreed.
						if (!agreeState.equals("0")) {
							wantRead.setBackgroundColor(grayColor);
							wantRead.setClickable(false);
							mAgreeTV.setText("已同约");
						} else {
							mAgreeTV.setText("同约");
						}
						if (obj.getString("ReceiveStatu").equals("0")) {
							//  0表示没被人领取，根据是不是专家显示不同的领取按钮
							if ("".equals(uid) || "####".equals(uid)) {
								YArticleReceive.setText("领取文章");
							} else {
								if (isExpert.equals("true")) {
									YArticleReceive.setText("领取文章");
								} else {
									YArticleReceive.setText("未被专家领取");
									YArticleReceive.setClickable(false);
									YArticleReceive.setBackgroundColor(grayColor);
								}
							}
						} else {// 已经被人领取
							// For a claimed article, EXPERTNAME is compared with the stored name.
							// On a match the claimant sees "发布文章"; everyone else sees a disabled
							// grey label built from EXPERTREALNAME.
							if (obj.getString("EXPERTNAME").equals(name)) {
								YArticleReceive.setText("发布文章");
							} else {
								YArticleReceive.setText("已被" + obj.getString("EXPERTREALNAME") + "领取");
								YArticleReceive.setBackgroundColor(grayColor);
								YArticleReceive.setClickable(false);
							}
						}
						// This check runs after the receive-status branch, so a published article
						// always ends with "查看文章", and its colour and clickability are restored
						// even if the branch above disabled the button.
						if (obj.getString("IsPublish").equals("1")) {
							YArticleReceive.setText("查看文章");
							YArticleReceive.setBackgroundColor(receiverColor);
							YArticleReceive.setClickable(true);
							checkId = obj.getString("ArticleID");
						}
						// Sharing and the claim row appear only when AUDITSTATUS is "1". shareRl
						// becomes INVISIBLE and keeps its space, while receivell becomes GONE and
						// gives its space up.
						if (!obj.isNull("AUDITSTATUS") && "1".equals(obj.getString("AUDITSTATUS"))) {
							shareRl.setVisibility(View.VISIBLE);
							receivell.setVisibility(View.VISIBLE);
						} else {
							shareRl.setVisibility(View.INVISIBLE);
							receivell.setVisibility(View.GONE);
						}
					} else {
						// Any status other than "OK" shows the server's _FENVOZA_MESSAGE.
						Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends Agreement with the article id as AgreeID, the stored name and type YArticle.
	 */
	private class AgreementTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("AgreeID", id);
				param.put("UserName", name);
				param.put("AgreeType", "YArticle");
				map.put("Command", "Agreement");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile",
						map);
				Log.i("Agreement", "Agreement" + result);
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
					// On "OK" puts the button in the same agreed state the detail handler uses.
					// Any other status is ignored without a message.
					if ("OK".equals(status)) {
						wantRead.setBackgroundColor(grayColor);
						wantRead.setClickable(false);
						mAgreeTV.setText("已同约");
						Toast.makeText(thisContext, "同约成功", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends YArticleReceive with the article id and the stored name to claim the article for the
	 * current user.
	 */
	private class YArticleReceiveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("YArticleID", id);
				param.put("UserName", name);
				map.put("Command", "YArticleReceive");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile",
						map);
				Log.i("YArticleReceive", "YArticleReceive" + result);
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
					// On success opens WritedArticleActivity with only the "type" extra, unlike
					// the click path, which also passes resType. The relabel means the next tap on
					// the button opens the writing screen directly.
					if ("OK".equals(status)) {
						Intent writeAritcle = new Intent(thisContext, WritedArticleActivity.class);
						writeAritcle.putExtra("type", rdingId);
						startActivity(writeAritcle);
						YArticleReceive.setText("发布文章");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Asks CommentList for the first page (PageIndex "0") of at most four comments (PageSize "4")
	 * on this article. The full list is on CheckAllCommentActiviy.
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
				param.put("Type", "YArticle");
				param.put("CommontID", "");
				map.put("Command", "CommentList");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile",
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
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// Each "OK" response builds a new list. When Data is empty, the list view,
						// the check-more row and the divider are left as they were.
						commetList = new ArrayList<QueDaComListItem>();
						JSONArray myJsonArray = obj.getJSONArray("Data");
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
							myItem.setReFauthorid(myObject.getString("refauthorid"));
							commetList.add(myItem);
						}
						if (commetList.size() > 0) {
							checkmoreRl.setVisibility(View.VISIBLE);
							divideLine.setVisibility(View.VISIBLE);
							// The adapter is rebuilt on each non-empty response, with "Article" as
							// its mode string.
							adapter = new QueDacomListAdapter(commetList, "Article");
							pullCommentlist.setAdapter(adapter);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 提交文章评论
	 */
	private void showPopwindow() {

		// The first child of the activity's content frame serves as the anchor that showAtLocation
		// needs.
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		View popView = View.inflate(this, R.layout.sendmessagepopup, null);
		final TextView sendMessage = (TextView) popView.findViewById(R.id.sendMessage);
		TextView cancleSend = (TextView) popView.findViewById(R.id.cancleSend);
		final EditText inputEt = (EditText) popView.findViewById(R.id.inputMessage);

		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// 切换输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's visibility so it appears together with the input
		// popup.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// 构建popupWindows
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		android.view.View.OnClickListener listener = new View.OnClickListener() {

			public void onClick(View v) {

				// Send and cancel share this listener. A blank message shows a toast and sends
				// nothing, and the popup is dismissed after any tap, including a blank send.
				switch (v.getId()) {
					case R.id.sendMessage:// 发送评论
						String inputMessage = inputEt.getText().toString();
						if (StringUtil.isNull(inputMessage)) {
							ToastUtil.showToast(ReaddingTextActivity.this, getResources().getString(R.string.msg_content_not_empty));
						} else {
							// uid here is the value the comment click handler just re-read from
							// preferences.
							addComentthread(uid, rdingId, "YArticle", inputMessage);

						}
						break;
					default:
						break;
				}
				popWindow.dismiss();
			}
		};
		sendMessage.setOnClickListener(listener);
		cancleSend.setOnClickListener(listener);

		/**** 设置背景色 *****/
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	// 提交评论
	private void addComentthread(String userId, String resID, String ResType, String message) {
		if (addCommenttask != null && addCommenttask.getStatus() != AsyncTask.Status.FINISHED) {
			addCommenttask.cancel(true);
		}
		addCommenttask = new AddCommentTask();
		addCommenttask.execute(userId, resID, ResType, message);

	}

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
				result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile",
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
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// After a successful post, reloads the first comment page so the new
						// comment appears; a failure shows the server message.
						startThreadcomment(rdingId);
						Toast.makeText(thisContext, "评论成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startThreadcomment(String id) {
		if (mGetNetCommenTask != null && mGetNetCommenTask.getStatus() != AsyncTask.Status.FINISHED) {
			mGetNetCommenTask.cancel(true);
		}
		mGetNetCommenTask = new GetNetCommenTask();
		mGetNetCommenTask.execute(id);

	}

	/**
	 * 删除评论的popwindon
	 */
	private void showPopwindow3(int postion) {
		// Saved in a field because the delete result arrives later in DelCommentTask, which
		// removes this same index.
		currpostion = postion;
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		// Reuses the attendpop_menu layout: the camera button is hidden, the album button is
		// relabelled "删除" (delete), and cancel only closes the popup.
		View popView = View.inflate(this, R.layout.attendpop_menu, null);
		final Button hide = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
		hide.setVisibility(View.GONE);
		Button deleteButton = (Button) popView.findViewById(R.id.btn_camera_pop_album);
		deleteButton.setText("删除");
		Button cancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		// 构建popupWindows
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		android.view.View.OnClickListener listener = new View.OnClickListener() {

			public void onClick(View v) {

				switch (v.getId()) {
					case R.id.btn_camera_pop_album:// 删除评论
						// The comment id is looked up from commetList when delete is tapped.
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

		/**** 设置背景色 *****/
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	private void DelCommentTaskThread(String commentId) {
		if (delcommentTask != null && delcommentTask.getStatus() != AsyncTask.Status.FINISHED) {
			delcommentTask.cancel(true);
		}
		delcommentTask = new DelCommentTask();
		delcommentTask.execute(commentId);

	}

	/**
	 * Sends DelComment with the comment id only; the server decides whether the deletion is
	 * allowed.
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
				result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile",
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
						// On success removes the saved row locally instead of reloading, then asks
						// the adapter to redraw. A failed status leaves the list untouched and
						// shows nothing.
						commetList.remove(currpostion);
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to UMShareAPI so the share SDK receives the callbacks from
		// platform apps.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Share outcomes: success is only logged, an error shows a toast with the platform name and
	 * logs the throwable's message, and cancel does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ReaddingTextActivity.this, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	private void startSharethread(String id) {
		if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
			shareTask.cancel(true);
		}
		shareTask = new GetShareTask();
		shareTask.execute(id);
	}

	/**
	 * Sends Partook with type YArticle and the article id through getContentV2. DeviceInfo carries
	 * the member id and the request URL, with blank type and leaf id.
	 */
	private class GetShareTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type", "YArticle");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo.setType("");
				deviceInfo.setLeafID("");

				deviceInfo.setMemberID(uid);
				deviceInfo.setUrl("https://www.healthapp.example//mobile?Command=Partook");
				result = NetworkUtil.getContentV2(thisContext, "https://www.healthapp.example//mobile",
						map, deviceInfo);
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
					JSONObject myObject = new JSONObject(result);
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// URL, Subject and Info come from the response. Subject and Info are
						// stored in fields because the share board callback reads them later.
						final String url = myObject.getString("URL");
						shareText = myObject.getString("Subject");// 分享标题
						shareContenttext = myObject.getString("Info");// 分享内容
						// Opens a share board offering six platforms, with umShareListener as its
						// callback. Picking one starts a second ShareAction for that platform,
						// carrying the link, thumbnail, text and title.
						new ShareAction(ReaddingTextActivity.this).setDisplayList(SHARE_MEDIA.SINA,
								SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
								SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
								.setShareboardclickCallback(new ShareBoardlistener() {
									@Override
									public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
										new ShareAction((Activity) thisContext).setPlatform(share_media)
												.withTargetUrl(url).withMedia(umImage)
												.withText(shareContenttext).withTitle(shareText)
												.share();
									}
								}).setCallback(umShareListener).open();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
