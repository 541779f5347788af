/*
 * Shows another member's profile page: header details, follow state, and one of three content
 * lists (articles, answers, courses) that tab clicks switch between. Each request runs in its own
 * AsyncTask that posts a Command name and a JSON parameter string to one mobile endpoint, then
 * parses the reply and updates views in onPostExecute on the UI thread. The field typeFlag is
 * shared: a tab click sets it before starting a list task, and each list task checks it on
 * completion, so a reply for a tab the user has left is dropped. The profile reply fills
 * expertName, which the follow, course and basic-info actions later use. onCreate runs initView
 * before initData because initData reads userId and the views that initView sets.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.fenvoza.android.bean.MyAnswerItem;
import com.fenvoza.android.bean.MyArticleItem;
import com.fenvoza.android.bean.VideoItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.android.widget.ListViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.ExpertAnswerAdapter;
import com.fenvoza.healthcommunication.adapter.ExpertArticleAdapter;
import com.fenvoza.healthcommunication.adapter.ExpertCourseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertForOtherActivity extends Activity{
	private TextView userNametv,attentCounttv,fansCounttv;
	private RelativeLayout backRl,shareRl,myattenon,myfans;
	private ListViewForScrollView listForscrollview;
	private TextView articleTv,questionTv,courseTv,info,tagName,agreeCount;
	private ImageView usernameIv,usersexIv,isExpertiv;
	private Context thisContext;
	private TextView articleLine,questionLine,courseLine;
	private LinearLayout mDialog,basicInforl,addAttendrl,sendMessagerl;
	/**
	 * Each task field holds the latest instance of its task, so the matching start method can
	 * cancel an unfinished earlier run before it launches a new one.
	 */
	GetNetPersonTask mNetTask;
	GetNetAttendTask mAttendNetTask;
	GetNetArticleTask mArticleTask;
	GetNetAnswerTask mAnswerTask;
	GetNetCourseTask mCourseTask;
	AttendTask addattendTask;
	/**
	 * Resolved once in initView. textSelectcolor colors the active tab's underline, whiteColor
	 * clears the others, and selectColor and noSelectcolor color the tab labels.
	 */
	private int whiteColor,textSelectcolor,selectColor,noSelectcolor;
	private ProgressBar myProgress;
	private Drawable imageDrawable;
	private ScrollView parentSc;
	private TextView addAttentv;
	/**
	 * expertId comes from the "id" intent extra; expertName stays null until the profile reply
	 * sets it from NAME.
	 */
	private String expertId,expertName;
	GetShareTask shareTask;
	/**
	 * Starts as the bundled icon and is replaced by the member's head image URL once the profile
	 * loads; the share board reads it when a platform is tapped.
	 */
	private UMImage umImage;
	private String shareText;
	private String shareContenttext;
	private String userName,userId;
	/**
	 * USERNAME from the profile reply, passed to SendMessageActivity as "expertName".
	 */
	String expertUsername;
	/**
	 * Holds "true" or "false" for the viewer's follow state; InitAttend sets it first and each
	 * successful follow or unfollow flips it.
	 */
	private String attentionExpert;
	/**
	 * Becomes "1" when the intent's expertType is "ZJ". It decides whether article rows are built,
	 * and the course request sends it as Type.
	 */
	private String isExpertflag = "0";
	private String expertType;
	ArrayList<VideoItem> mVideolist;
	/**
	 * Active tab: "article", "question" or "course". List replies and item clicks both key off it.
	 */
	private String typeFlag = "article";
	/**
	 * The three lists back the current adapter row for row, so a clicked position indexes the list
	 * that matches typeFlag.
	 */
	ArrayList<MyArticleItem> articleItemlist;
	ArrayList<MyAnswerItem> answerItemlist;
	private static final String TAG = "ExpertForOtherActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On first display onResume runs right after this and starts the profile and article tasks
		// again; each start cancels the earlier unfinished task, and a cancelled AsyncTask never
		// reaches onPostExecute.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expertforother);
		thisContext = this;
		initView();
		initData();
	}

	private void initData() {
		// expertId is used for every request, and expertType picks the expert flag that gates the
		// article list.
		expertId = getIntent().getStringExtra("id");
		expertType = getIntent().getStringExtra("expertType");
		if(expertType.equals("ZJ")){
			isExpertflag = "1";
		}
		// userId is empty when no one is logged in, because initView maps "####" to "".
		startAttendThread(userId, expertId);
		startThread(expertId);
		startArticleThread(expertId, "0", "10",isExpertflag);
		// Listeners are set after the first requests start, and onResume sets them again;
		// setOnClickListener replaces the previous listener, so repeated calls do not stack
		// handlers.
		setListener();
		setOtherListener();
	}
	private void initView() {
		// Binds every view and reads the viewer's name and id from shared preferences; initData
		// and every listener rely on these fields being set.
		parentSc = (ScrollView) findViewById(R.id.parentSc);
		userNametv = (TextView) findViewById(R.id.username);
		attentCounttv = (TextView) findViewById(R.id.attenonsNumber);
		fansCounttv = (TextView) findViewById(R.id.myfansnumber);
		usernameIv = (ImageView) findViewById(R.id.userImageview);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		listForscrollview = (ListViewForScrollView) findViewById(R.id.listforScrollview);
		articleTv = (TextView) findViewById(R.id.article);
		articleLine = (TextView) findViewById(R.id.articleLine);
		questionTv = (TextView) findViewById(R.id.question);
		questionLine = (TextView) findViewById(R.id.questionLine);
		courseTv = (TextView) findViewById(R.id.course);
		courseLine = (TextView) findViewById(R.id.courseLine);
		info = (TextView) findViewById(android.support.v4.R.id.info);
		mDialog = (LinearLayout) findViewById(R.id.dialog);
		tagName = (TextView) findViewById(R.id.tagName);
		agreeCount = (TextView) findViewById(R.id.agreeCount);
		textSelectcolor = getResources().getColor(R.color.expert_text_color);
		whiteColor = getResources().getColor(com.netease.nim.uikit.R.color.white);
		myProgress = (ProgressBar) findViewById(R.id.myProgress);
		usersexIv = (ImageView) findViewById(R.id.usersex);
		isExpertiv = (ImageView) findViewById(R.id.userzhichengiv);
		imageDrawable = getResources().getDrawable(R.drawable.man);
		addAttendrl = (LinearLayout) findViewById(R.id.addAttendrl);
		sendMessagerl = (LinearLayout) findViewById(R.id.sendMessagerl);
		basicInforl = (LinearLayout) findViewById(R.id.basicInforl);
		myattenon = (RelativeLayout) findViewById(R.id.myattenon);
		myfans = (RelativeLayout) findViewById(R.id.myfans);
		shareRl = (RelativeLayout) findViewById(R.id.shareRl);
		selectColor = getResources().getColor(R.color.expertforotherselect);
		noSelectcolor = getResources().getColor(R.color.expertforothernotsel);
		userName = SharePreferencesUtils.getUserName(thisContext);
		userId = SharePreferencesUtils.getUid(thisContext);
		// "####" from preferences stands for no logged-in user here; it is swapped for "" so
		// requests send an empty ID.
		if("####".equals(userId)){
			userId = "";
		}
		// Default share image, used until GetNetPersonTask replaces it with the head image URL.
		umImage = new UMImage(this, io.vov.vitamio.R.drawable.icon);
		addAttentv = (TextView) findViewById(R.id.addAttention);
	}
	private void setListener() {
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		articleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setTextline clears all three underlines first, so only the tapped tab's
				// underline ends up colored.
				setTextline();
				// typeFlag must change before the task starts, or its onPostExecute would drop the
				// reply as belonging to another tab.
				typeFlag = "article";
				articleLine.setBackgroundColor(textSelectcolor);
				articleTv.setTextColor(selectColor);
				questionTv.setTextColor(noSelectcolor);
				courseTv.setTextColor(noSelectcolor);
				// The progress bar is hidden again in the list task's onPostExecute, whether or
				// not the request succeeded.
				myProgress.setVisibility(View.VISIBLE);
				startArticleThread(expertId, "10", "0","1");
			}
		});
		questionTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTextline();
				typeFlag = "question";
				questionLine.setBackgroundColor(textSelectcolor);
				articleTv.setTextColor(noSelectcolor);
				questionTv.setTextColor(selectColor);
				courseTv.setTextColor(noSelectcolor);
				myProgress.setVisibility(View.VISIBLE);
				startAnswerThread(expertId, "10", "0");
			}
		});
		courseTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTextline();
				typeFlag = "course";
				articleTv.setTextColor(noSelectcolor);
				questionTv.setTextColor(noSelectcolor);
				courseTv.setTextColor(selectColor);
				myProgress.setVisibility(View.VISIBLE);
				courseLine.setBackgroundColor(textSelectcolor);
				// Sends expertName, which only the profile reply fills in, not expertId.
				startCoursethread(expertName, "10", "0");
			}
		});
		addAttendrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userName = SharePreferencesUtils.getUserName(thisContext);
				// A stored name of "####" opens the login screen instead of sending a follow
				// request.
				if(userName.equals("####")){
					Intent loginIntent = new Intent(thisContext,LoginActivity.class);
					startActivity(loginIntent);
				}else{
					// The row stays unclickable until AttendTask.onPostExecute re-enables it, so a
					// second tap cannot send a second request while one is in flight.
					addAttendrl.setClickable(false);
					// The current state chooses the operation: "true" sends UnAttend; anything
					// else, including a null state before InitAttend answers, sends Attend.
					if("true".equals(attentionExpert)){
						AddAttendThread(userName, expertName, "UnAttend");
					}else{
						AddAttendThread(userName, expertName, "Attend");
					}
					
				}
				
			}
		});
		sendMessagerl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userName = SharePreferencesUtils.getUserName(thisContext);
				if(userName.equals("####")){
					Intent logIn = new Intent(thisContext,LoginActivity.class);
					startActivity(logIn);
				}else{
					Intent sendMessageintent = new Intent(thisContext,SendMessageActivity.class);
					// The message screen gets the member id as "data" and the display username
					// from the profile reply.
					sendMessageintent.putExtra("data", expertId);
					sendMessageintent.putExtra("expertName", expertUsername);
					startActivity(sendMessageintent);
				}
				
			}
		});
		basicInforl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent personOtherintent = new Intent(thisContext, PersonActivityforOthter.class);
				// Passes expertName (the NAME field), not the id.
				personOtherintent.putExtra("userName", expertName);
				thisContext.startActivity(personOtherintent);
			}
		});
		shareRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Share data is fetched first; the share board opens only in
				// GetShareTask.onPostExecute after an OK reply.
				startSharethread(expertId);
			}
		});
	}
	private void setOtherListener() {
		// Both rows open FalseActivity for this member's id; only the title string passed as
		// "data" tells the follows list from the fans list.
		myattenon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent falseIntent = new Intent(thisContext, FalseActivity.class);
				falseIntent.putExtra("uid", expertId);
				String title = "我的关注other";
				falseIntent.putExtra("data", title);
				startActivity(falseIntent);
			}
		});
		myfans.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent falseIntent = new Intent(thisContext, FalseActivity.class);
				falseIntent.putExtra("uid", expertId);
				String title = "我的粉丝other";
				falseIntent.putExtra("data", title);
				startActivity(falseIntent);
			}
		});
		listForscrollview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// typeFlag picks which list the position indexes, and each adapter was built from
				// that same list, so row and item line up.
				if(typeFlag.equals("article")){//文章
					Intent articleIntent = new Intent(thisContext,ReadedtextActivity.class);
					String itemId = articleItemlist.get(position).getId();
					articleIntent.putExtra("data",itemId);
					startActivity(articleIntent);
				}else if(typeFlag.equals("question")){//问答
					Intent question = new Intent(thisContext, QuestionDaActivity.class);
					String itemId = answerItemlist.get(position).getId();
					question.putExtra("data", itemId);
					startActivity(question);
				}else if(typeFlag.equals("course")){//课程
					Intent courseIntent  =new Intent(thisContext,MovieActivity.class);
					String itemId = mVideolist.get(position).getId();
					courseIntent.putExtra("CourseID", itemId);
					startActivity(courseIntent);
				}

			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so it can finish shares that returned from a
		// third-party app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	private void startAttendThread(String uid,String expertid) {
		// Same pattern as every start method here: cancel an unfinished previous run, then execute
		// a new instance with the given arguments.
		if (mAttendNetTask != null && mAttendNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mAttendNetTask.cancel(true);
		}
		mAttendNetTask = new GetNetAttendTask();
		mAttendNetTask.execute(uid,expertid);
	}
	private class GetNetAttendTask extends AsyncTask<String, Void, String> {
		/**
		 * Sends the viewer's id as ID and the member's id as MemberID under Command InitAttend.
		 * Returns the raw reply, or null if building the JSON failed.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			String uid = arg0[0];
			String expertID = arg0[1];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("ID", uid);
				param.put("MemberID", expertID);
				map.put("Command", "InitAttend");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.service-host.example//mobile", map);
				Log.e(TAG, "===InitAttend:"+result);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading overlay is hidden by whichever of the profile, follow-state or share
			// tasks completes.
			mDialog.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// A missing or null _FENVOZA_STATUS counts as "FAIL". Any non-OK status leaves
					// the views unchanged without a message.
					String status = "FAIL";
 					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
 					if ("OK".equals(status)) {
						String data = obj.getString("Data");
 						JSONObject datajson = new JSONObject(data);
 						attentionExpert = datajson.getString("Result");
 						if("true".equals(attentionExpert)){
 							addAttentv.setText("取消关注");
 						}else if("false".equals(attentionExpert)){
 							addAttentv.setText("加关注");
 						}else{
 							addAttendrl.setVisibility(View.GONE);
 							sendMessagerl.setVisibility(View.GONE);
 							basicInforl.setVisibility(View.GONE);
 						}
 					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}
	private void startArticleThread(String ID, String PageSize, String PageIndex,String isExpert) {
		// Cancels any unfinished article request so an older reply cannot overwrite a newer one.
		if (mArticleTask != null && mArticleTask.getStatus() != AsyncTask.Status.FINISHED) {
			mArticleTask.cancel(true);
		}
		mArticleTask = new GetNetArticleTask();
		mArticleTask.execute(ID, PageSize, PageIndex, isExpert);
	}
	private class GetNetArticleTask extends AsyncTask<String, Void, String> {
		/**
		 * Posts Command TaArticleList with the member id as TaID and the viewer's id as MemberID.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			String id = arg0[0];
			String pageSize = arg0[1];
			String pageIndex = arg0[2];
			String type = arg0[3];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("TaID", id);
				param.put("PageSize", "30");
				param.put("PageIndex", "0");
				// initView already mapped "####" to "", so this normally finds nothing to change.
				if(userId.equals("####")){
					userId = "";
				}
				param.put("MemberID", userId);
				map.put("Command", "TaArticleList");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.service-host.example//mobile", map);
				Log.e(TAG, "====TaArticleList:"+result);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hidden before the result is checked, so a failure never leaves the spinner running.
			myProgress.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// If the user switched tabs while this ran, typeFlag no longer reads "article"
					// and the reply is discarded.
					if ("OK".equals(status) && "article".equals(typeFlag)) {
						JSONArray mJsonArray = obj.getJSONArray("Data");
						articleItemlist = new ArrayList<MyArticleItem>();
						// An empty array shows a toast, but the code below still sets an adapter
						// over the empty list, which clears the rows of the previous tab.
						if(mJsonArray.length()==0){
							Toast.makeText(thisContext, "暂无更多内容", Toast.LENGTH_SHORT).show();
						}
						// The list is built only when the field isExpertflag is "1", not from the
						// type argument. Otherwise articleItemlist stays empty and an empty
						// adapter is set.
						if(isExpertflag.equals("1")){
							for (int i = 0; i < mJsonArray.length(); i++) {
								MyArticleItem articleItem = new MyArticleItem();
								JSONObject mJsonObject = mJsonArray.getJSONObject(i);
								articleItem.setMemberHead(mJsonObject.getString("memberhead"));
								articleItem.setComCount(mJsonObject.getString("comcount"));
								articleItem.setmemberId(mJsonObject.getString("memberid"));
								articleItem.setSubject(mJsonObject.getString("subject"));
								articleItem.setAgrCount(mJsonObject.getString("agrcount"));
								articleItem.setMessage(mJsonObject.getString("message"));
								articleItem.setId(mJsonObject.getString("id"));
								articleItem.setCover(mJsonObject.getString("cover"));
								articleItem.setMemberName(mJsonObject.getString("membername"));
								articleItem.setTagName(mJsonObject.getString("tagname"));
								articleItem.setMemberRealName(mJsonObject.getString("memberrealname"));
								articleItem.setintroduction(mJsonObject.getString("introduction"));
								articleItem.setFavcount(mJsonObject.getString("favcount"));
								articleItem.setHasfav(mJsonObject.getString("hasfav"));
								articleItemlist.add(articleItem);
							}
							ExpertArticleAdapter adapter = new ExpertArticleAdapter(thisContext, articleItemlist);
							listForscrollview.setAdapter(adapter);
							// Scrolls the outer ScrollView to the top so the new list starts at
							// the header.
							parentSc.smoothScrollTo(0, 0);
						}else{
							listForscrollview.setAdapter(new ExpertArticleAdapter(thisContext, articleItemlist));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}
	private void startCoursethread(String username,String pageIndex,String pageSize) {
		
		// Cancels any unfinished course request before starting a new one.
		if (mCourseTask != null && mCourseTask.getStatus() != AsyncTask.Status.FINISHED) {
			mCourseTask.cancel(true);
		}
		mCourseTask = new GetNetCourseTask();
		mCourseTask.execute(username, pageIndex, pageSize);
	}
	private class GetNetCourseTask extends AsyncTask<String, Void, String> {
		/**
		 * Posts Command MyCourseList; the member name goes out as both UserName and TaName, and
		 * isExpertflag as Type.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			String name = arg0[0];
			String pageIndex = arg0[1];
			String pageSize = arg0[2];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("PageIndex", "100");
				param.put("PageSize", "0");
				param.put("Type", isExpertflag);
				param.put("TaName", name);
				map.put("Command", "MyCourseList");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.service-host.example//mobile", map);
				Log.e(TAG, "====MyCourseList:"+result);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			myProgress.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// Applied only while the course tab is still active.
					if ("OK".equals(status) && "course".equals(typeFlag)) {
						mVideolist = new ArrayList<VideoItem>();
						JSONArray mJsonArray = obj.getJSONArray("Data");
						// An empty reply shows a toast and then sets an empty adapter, clearing
						// the old rows.
						if(mJsonArray.length() == 0){
							Toast.makeText(thisContext, "暂无更多课程", Toast.LENGTH_SHORT).show();
							
						}
						// getString throws JSONException for any missing key; the catch below then
						// skips the adapter update for the whole reply.
						for(int i = 0;i<mJsonArray.length();i++){
							JSONObject item = mJsonArray.getJSONObject(i);
							VideoItem mVideoItem = new VideoItem();
							mVideoItem.setVideoName(item.getString("videoname"));
							mVideoItem.setVideoTime(item.getString("videotime"));
							mVideoItem.setPercent(item.getString("percent"));
							mVideoItem.setComCount(item.getString("comcount"));
							mVideoItem.setSubject(item.getString("subject"));
							mVideoItem.setVideoCover(item.getString("videocover"));
							mVideoItem.setAgrCount(item.getString("agrcount"));
							mVideoItem.setMessage(item.getString("message"));
							mVideoItem.setId(item.getString("id"));
							mVideoItem.setVideoUrl(item.getString("videourl"));
							mVideoItem.setCover(item.getString("cover"));
							mVideoItem.setExpertHead(item.getString("experthead"));
							mVideoItem.setExpertName(item.getString("expertname"));
							mVideoItem.setExpertid(item.getString("expertid"));
							mVideoItem.setTagName(item.getString("tagname"));
							mVideoItem.setHasFavor(item.getString("hasfav"));
							mVideoItem.setIntroduction(item.getString("introduction"));
							mVideoItem.setFavcount(item.getString("favcount"));
							mVideolist.add(mVideoItem);
						}
						// Unlike the other two adapters, this one is built from the list alone.
						ExpertCourseAdapter adapter = new ExpertCourseAdapter(mVideolist);
						listForscrollview.setAdapter(adapter);
						parentSc.smoothScrollTo(0, 0);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private void startAnswerThread(String id, String pageSize, String pageIndex) {
		// Cancels any unfinished answer request before starting a new one.
		if (mAnswerTask != null && mAnswerTask.getStatus() != AsyncTask.Status.FINISHED) {
			mAnswerTask.cancel(true);
		}
		mAnswerTask = new GetNetAnswerTask();
		mAnswerTask.execute(id, pageSize, pageIndex);
	}
	private class GetNetAnswerTask extends AsyncTask<String, Void, String> {
		/**
		 * Posts Command MyAnswerList with the member id as UserID and the viewer's stored name as
		 * UserName.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			String uid = arg0[0];
			String pageSize = arg0[1];
			String pageIndex = arg0[2];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserID", uid);
				param.put("UserName", userName);
				param.put("PageSize", "100");
				param.put("PageIndex", "0");
				map.put("Command", "MyAnswerList");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.service-host.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			myProgress.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// Applied only while the question tab is still active.
					if ("OK".equals(status) && "question".equals(typeFlag)) {
						JSONArray mJsonArray = obj.getJSONArray("Data");
						answerItemlist = new ArrayList<MyAnswerItem>();
						// An empty array shows a toast and then sets an empty adapter, clearing
						// the previous rows.
						if(mJsonArray.length()==0){
							Toast.makeText(thisContext, "暂无更多内容", Toast.LENGTH_SHORT).show();
						}
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject mJsonObject = mJsonArray.getJSONObject(i);
							MyAnswerItem item = new MyAnswerItem();
							item.setId(mJsonObject.getString("id"));
							item.setContent(mJsonObject.getString("content"));
							item.setCommentNum(mJsonObject.getString("commentnum"));
							item.setTagId(mJsonObject.getString("tagid"));
							item.setPercent(mJsonObject.getString("percent"));
							item.setFavorItenum(mJsonObject.getString("favoritenum"));
							item.setDescription(mJsonObject.getString("description"));
							item.setUserId(mJsonObject.getString("userid"));
							item.setAddUser(mJsonObject.getString("adduser"));
							item.setHead(mJsonObject.getString("head"));
							item.setTagName(mJsonObject.getString("tagname"));
							item.setAgreeCount(mJsonObject.getString("agreecount"));
							item.setExhead(mJsonObject.getString("exhead"));
							item.setExpertname(mJsonObject.getString("expertname"));
							item.setHasfav(mJsonObject.getString("hasfav"));
							answerItemlist.add(item);
						}
						// answerItemlist is rebuilt on each reply, so item clicks index the list
						// that the current adapter shows.
						ExpertAnswerAdapter adapter = new ExpertAnswerAdapter(thisContext, answerItemlist);
						listForscrollview.setAdapter(adapter);
						parentSc.smoothScrollTo(0, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}
	private void setTextline() {
		// Resets all three underlines to white; each caller then colors the selected one.
		articleLine.setBackgroundColor(whiteColor);
		questionLine.setBackgroundColor(whiteColor);
		courseLine.setBackgroundColor(whiteColor);
		
	}
	private void AddAttendThread(String username,String msgToname,String operType) {
		// The row stays disabled while a request runs, so in practice there is rarely a pending
		// task to cancel here.
		if (addattendTask != null && addattendTask.getStatus() != AsyncTask.Status.FINISHED) {
			addattendTask.cancel(true);
		}
		addattendTask = new AttendTask();
		addattendTask.execute(username,msgToname,operType);
	}
	private class AttendTask extends AsyncTask<String, Void, String> {
		/**
		 * operType is set in doInBackground and read in onPostExecute; AsyncTask makes the
		 * background thread's writes visible to onPostExecute.
		 */
		String operType;
		Drawable attention = getResources().getDrawable(R.drawable.attention);
		Drawable cancelattention = getResources().getDrawable(R.drawable.cancelattention);
		@Override
		protected String doInBackground(String... arg0) {
			// Sends the viewer's name, the member's NAME and the operation ("Attend" or
			// "UnAttend") under Command Attend.
			String name = arg0[0];
			String msgToname = arg0[1];
			operType = arg0[2];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("MsgToName", msgToname);
				param.put("OperType", operType);
				map.put("Command", "Attend");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.service-host.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Re-enabled before the result is checked, so the row can be tapped again even after a
			// network failure.
			addAttendrl.setClickable(true);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					Log.i("devlog", "这里是关注"+obj.toString());
					if ("OK".equals(status)) {
						// attentionExpert is updated only on an OK status, so the next click sends
						// the opposite operation. On failure the server's _FENVOZA_MESSAGE is shown
						// and the state is unchanged.
						if(operType.equals("Attend")){
							Toast.makeText(thisContext, "关注成功", Toast.LENGTH_SHORT).show();
							addAttentv.setText("取消关注");
							attentionExpert = "true";
						}else{
							Toast.makeText(thisContext, "取消关注成功", Toast.LENGTH_SHORT).show();
							addAttentv.setText("加关注");
							attentionExpert = "false";
						}
						
					}else{
						// Shows the server's message; if that key is absent, getString throws and
						// the catch swallows it, so no toast appears.
						Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private void startSharethread(String id) {
		// Cancels any unfinished share request before starting a new one.
		if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
			shareTask.cancel(true);
		}
		shareTask = new GetShareTask();
		shareTask.execute(id);
		
	}
	private class GetShareTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... arg0) {
			String id = arg0[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type", "ZJ");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.service-host.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hides the shared loading overlay, the same as the profile and follow-state tasks do.
			mDialog.setVisibility(View.GONE);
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
 						final String url = myObject.getString("URL");
 						// Kept in fields because the board callback reads them later, when the
 						// user picks a platform.
 						shareText = myObject.getString("Subject");
 						shareContenttext = myObject.getString("Info");
						// Opens a board with six platforms; each tap builds a fresh ShareAction
						// that sends the same URL and image, with text and title picked per
						// platform below.
						new ShareAction((Activity) thisContext)
						.setDisplayList( SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // QQ gets Info as text and Subject as title; Sina gets Subject as
                                // text and no title; Weixin favorites gets Subject as both; Weixin
                                // circle and the rest get Info as text and Subject as title.
                                if(share_media == SHARE_MEDIA.QQ){
                                    new ShareAction((Activity) thisContext).setPlatform(share_media).withText(shareContenttext).withTitle(shareText).withTargetUrl(url).withMedia(umImage)
                                            .share();
                                }else if(share_media == SHARE_MEDIA.SINA){
                                    new ShareAction((Activity) thisContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareText).
                                            share();
                                }
                                else if(share_media == SHARE_MEDIA.WEIXIN_FAVORITE){
                                    new ShareAction((Activity) thisContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareText).
                                            withTitle(shareText).
                                            share();
                                }
                                else if(share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
                                    new ShareAction((Activity) thisContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareContenttext).
                                            withTitle(shareText).
                                            share();
                                }
                                else{
                                    new ShareAction((Activity) thisContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareContenttext).
                                            withTitle(shareText).
                                            share();
                                }
                            }
                        }).setCallback(umShareListener).
                        open();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		}
	}
	private UMShareListener umShareListener = new UMShareListener() {
		// Success only logs the platform, errors show a toast naming it, and cancel does nothing.
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ExpertForOtherActivity.this, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT)
					.show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}

	};
	
	private void startThread(String id) {
		// Cancels any unfinished profile request before starting a new one.
		if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		mNetTask = new GetNetPersonTask();
		mNetTask.execute(id);
	}
	
	private class GetNetPersonTask extends AsyncTask<String, Void, String> {
		/**
		 * Posts Command MemberInfo with the member id as MemberID.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			String id = arg0[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("MemberID", id);
				map.put("Command", "MemberInfo");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.service-host.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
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
					if ("OK".equals(status)) {
						// expertName feeds the follow request, the course request and the
						// basic-info screen, so those act on it only after this reply.
						expertName = obj.getString("NAME");
						expertUsername = obj.getString("USERNAME");
						userNametv.setText(obj.getString("USERNAME"));
						fansCounttv.setText(obj.getString("FANSCOUNT"));
						attentCounttv.setText(obj.getString("ATTENDCOUNT"));
						// Wraps FAVCOUNT in a fixed label, e.g. FAVCOUNT "12" gives "同约12人".
						agreeCount.setText("同约"+obj.getString("FAVCOUNT")+"人");
						JSONArray tagArray =  obj.getJSONArray("TAGS");
						// Only "1" swaps in the man drawable; any other value keeps the layout's
						// default image.
						if(obj.getString("SEX").equals("1")){//1男0女
							usersexIv.setBackgroundDrawable(imageDrawable);
						}
						// Tag names are joined with no separator under one "#", e.g. tags "a" and
						// "b" give "#ab"; an empty array gives "#".
						String tags = "";
						for (int i = 0; i < tagArray.length(); i++) {
							tags += tagArray.getJSONObject(i).getString("tagname");
						}
						tagName.setText("#"+tags);
						// Both cache policies are disabled, so the head image is fetched again on
						// each load; failures show the error image, and the result is clipped to a
						// circle.
						Picasso.with(thisContext)
						.load(obj.getString("HEAD"))
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
						.error(R.drawable.errorphoto)
						.transform(new CircleTransform())
						.into(usernameIv);
						// Later shares use the member's head image instead of the default icon.
						umImage = new UMImage(thisContext, obj.getString("HEAD"));
						// Any USERTYPE other than "ZJ" hides the expert badge.
						if(!obj.getString("USERTYPE").equals("ZJ")){
							isExpertiv.setVisibility(View.GONE);
						}
						// INFO is optional; when it is absent or null, the layout's existing text
						// stays.
						if(!obj.isNull("INFO")){
							info.setText(obj.getString("INFO"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}
	 @Override
	    protected void onResume() {
	        super.onResume();
	        
	        setTextline();
			typeFlag = "article";
			articleLine.setBackgroundColor(textSelectcolor);
			articleTv.setTextColor(selectColor);
			questionTv.setTextColor(noSelectcolor);
			courseTv.setTextColor(noSelectcolor);
			userName = SharePreferencesUtils.getUserName(getApplicationContext());
	        startThread(expertId);
	        // The "1" passed here does not decide whether rows are built; the isExpertflag field
	        // does.
	        startArticleThread(expertId, "0", "10","1");
	        setListener();
	    }
}
