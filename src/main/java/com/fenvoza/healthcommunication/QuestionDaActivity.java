/*
 * Shows one answered question, identified by the "data" intent extra, and lets the user comment on
 * it, add follow-ups, favourite it, share it and open recommended items. Every server call is an
 * AsyncTask subclass. Its doInBackground puts a "Command" name and a "JSON" parameter string into
 * a Mapx and posts them with NetworkUtil.getContentV2. Its onPostExecute acts only when the
 * "_FENVOZA_STATUS" field equals "OK". onResume binds the views, starts the detail and comment
 * loads, then attaches listeners. The detail response fills expertid, answerId, hasFavor,
 * commentType and the counters that the click handlers and later tasks read. Each task lives in a
 * field, and its start helper cancels an unfinished earlier instance before executing a new one.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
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
import com.fenvoza.android.bean.ChaseItem;
import com.fenvoza.android.bean.QueDaComListItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.android.widget.ListViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.framework.utility.WatchLiveUtil;
import com.fenvoza.healthcommunication.adapter.ChaseAnswerAdapter;
import com.fenvoza.healthcommunication.adapter.QueDacomListAdapter;
import com.fenvoza.healthcommunication.adapter.v3.DetailRecommendAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the recommendation RecyclerView; onItemClick routes
 * each tap by the row's recommend type.
 */
public class QuestionDaActivity extends Activity implements RecyclerAdapterWithHF.OnItemClickListener{
	private Context thisContext;
	/**
	 * Question id read from the "data" extra in onCreate. It is the id sent by the detail,
	 * comment-list, share and favourite requests, and the refId passed when opening the full
	 * comment list.
	 */
	private String resId;
	/**
	 * Signed-in member id from preferences. It is compared with expertid and the asker's userid to
	 * pick the follow-up button, and with each comment's member id to allow deletion.
	 */
	private String userId;
	private String expertid;
	private String userName;
	/**
	 * Set from the detail response's "hasfav": "0" means not favourited, any other value is shown
	 * as favourited. It stays null until a detail load succeeds, and the favourite button ignores
	 * taps while it is null. AddFavorTask flips it between "0" and "1".
	 */
	private String hasFavor;
	private ImageView userHeadiv;
	private TextView userNameTV;
	private TextView tagName;
	private TextView questionTitletv;
	private WebView answerContentwb;
	private ImageView suitforIv;
	private TextView commentNumbertv;
	private TextView chaseAnswerTv;
	private TextView comCounttv;
	private TextView agreeCounttv;
	private LinearLayout commentLL;
	/**
	 * Comment count parsed from "count_comment". A successful AddCommentTask increments it locally
	 * instead of re-reading it from the server.
	 */
	private int commentInt;
	private RelativeLayout backRl;
	private ListViewForScrollView commentList;
	private LinearLayout mDialog;
	private GetNetDataTask mNetTask;
	private GetNetCommenTask mGetNetCommenTask;
	private DelCommentTask delcommentTask;
	private TextView sendMessageTv;
	AddCommentTask addCommenttask;
	AddCheaseAnswerTask addChaseAnswertask;
	private QueDacomListAdapter adapter;
	/**
	 * Comments from the latest CommentList response, at most four because PageSize is "4". Its
	 * indices match the commentList rows, so item clicks and deletion index straight into it.
	 */
	ArrayList<QueDaComListItem> myarrList;
	PopupWindow popWindow;
	private RelativeLayout checkMore;
	private RelativeLayout comNumberRl;
	private RelativeLayout shareRl;
	/**
	 * Row chosen in the delete menu. DelCommentTask removes this index after the server confirms,
	 * so it must still name the same row when the response arrives.
	 */
	private int currpostion;
	private UMImage umImage;
	// "1": expert adds an answer, "": asker adds a question, "0": ordinary comment
	private String commentType="0";
	private ImageView collect;
	private Drawable collectYes;
	private Drawable collectNo;
	private RelativeLayout collectRl;
	GetShareTask shareTask;
	private String shareText;
	private String shareContenttext;
	AddFavorTask addFavor;
	private TextView collectNum;
	/**
	 * Favourite count parsed from "favorite"; each successful favourite toggle moves it by one.
	 */
	private int collectnu;
	/**
	 * Taken from the detail's "expertid" and, with avatar_userName, passed to
	 * ExpertForOtherActivity when the avatar is tapped.
	 */
	private String avatar_userId;
	private String avatar_userName;
	/**
	 * Sent as ResID for follow-ups (commentType "1" or ""); ordinary comments send the question id
	 * instead.
	 */
	private String answerId;
	private ListViewForScrollView chaseAnswerListview;
	/**
	 * Cleared and refilled from "DATA2" on every detail load, so repeated loads do not duplicate
	 * entries.
	 */
	private ArrayList<ChaseItem> chaseArraylist=new ArrayList<ChaseItem>();
	/**
	 * Recommendation rows. onItemClick indexes this table by adapter position, so it must be the
	 * same table that initRecommendDataRv gave to the adapter.
	 */
	DataTable dt;
	private LinearLayout mArticleRecommendLl;

	private RecyclerView recommandListRv;

	private DetailRecommendAdapter detailRecommendAdapter;

	private RecyclerAdapterWithHF mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionedactivity);
		thisContext=QuestionDaActivity.this;
		Intent myIntent=getIntent();
		resId=myIntent.getStringExtra("data");

	}
	/**
	 * Looks up the views and hides the comment header, the follow-up button and the "more" link,
	 * so they appear only once a response reveals data for them. It also rereads the user name and
	 * id from preferences, so a login made in another screen takes effect on resume. umImage
	 * starts as the bundled icon and is replaced by the answerer's avatar when the detail has one.
	 */
	private void initView(){

		mArticleRecommendLl = (LinearLayout) findViewById(R.id.article_recommend_ll);
		recommandListRv = (RecyclerView) findViewById(R.id.recommand_list);

		userName=SharePreferencesUtils.getUserName(thisContext);
		userId=SharePreferencesUtils.getUid(thisContext);
		userHeadiv=(ImageView) findViewById(R.id.personphoto);
		userNameTV=(TextView) findViewById(R.id.userName);
		tagName=(TextView) findViewById(R.id.tagname);
		questionTitletv=(TextView) findViewById(R.id.articleTitle);
		answerContentwb=(WebView) findViewById(R.id.addContent);
		suitforIv=(ImageView) findViewById(R.id.suitforiv);
		commentNumbertv=(TextView) findViewById(R.id.commentNumber);
		commentNumbertv.setVisibility(View.GONE);
		chaseAnswerTv=(TextView) findViewById(R.id.chaseAnswerTv);
		chaseAnswerTv.setVisibility(View.GONE);
		comCounttv=(TextView) findViewById(R.id.comNumber);
		agreeCounttv=(TextView) findViewById(R.id.shareNumber);
		commentLL=(LinearLayout) findViewById(R.id.commentLL);
		backRl=(RelativeLayout) findViewById(R.id.backRl);
		commentList=(ListViewForScrollView) findViewById(R.id.readdinglist);
		mDialog=(LinearLayout) findViewById(R.id.dialog);
		sendMessageTv=(TextView) findViewById(R.id.startSend);
		checkMore=(RelativeLayout) findViewById(R.id.checkMore);
		checkMore.setVisibility(View.INVISIBLE);
		comNumberRl=(RelativeLayout) findViewById(R.id.commentRl);
		shareRl=(RelativeLayout) findViewById(R.id.shareRl);
		collectYes=getResources().getDrawable(R.drawable.collectyes);
		collectNo=getResources().getDrawable(R.drawable.collectno);
		collectRl=(RelativeLayout) findViewById(R.id.collectRl);
		collect=(ImageView) findViewById(R.id.collect);
		collectNum=(TextView) findViewById(R.id.collectNumber);
		umImage = new UMImage(this, io.vov.vitamio.R.drawable.icon);
		chaseAnswerListview=(ListViewForScrollView) findViewById(R.id.chaseAnswerList);
	}

	/**
	 * Must run after initView, because every handler uses views bound there. Several handlers read
	 * state that GetNetDataTask fills in later (avatar_userId, hasFavor, commentType), so they
	 * behave differently before and after the detail arrives.
	 */
	private void setListener() {
		userHeadiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(thisContext,ExpertForOtherActivity.class);
				intent.putExtra("name", avatar_userName);
				intent.putExtra("id", avatar_userId);
				intent.putExtra("expertType", "ZJ");
				thisContext.startActivity(intent);
			}
		});
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sendMessageTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The name is reread at click time. The placeholder "####" is treated as signed
				// out and opens LoginActivity instead of the input popup.
				userName=SharePreferencesUtils.getUserName(thisContext);
				if (userName.equals("####")) {
					Intent logIn=new Intent(thisContext,LoginActivity.class);
					startActivity(logIn);
				}else {
					showPopwindow("0");

				}
			}
		});
		checkMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(thisContext,CheckAllCommentActiviy.class);
				intent.putExtra("refId", resId);
				intent.putExtra("refType", "ASK");
				startActivity(intent);
			}
		});
		comNumberRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(thisContext,CheckAllCommentActiviy.class);
				intent.putExtra("refId", resId);
				intent.putExtra("refType", "ASK");
				startActivity(intent);
			}
		});
		commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Only the author of a comment gets the delete menu; taps on other people's
				// comments do nothing.
				String memberId=myarrList.get(arg2).getMemBerid();
				if (memberId.equals(userId)) {
					showPopwindow3(arg2);
				}
			}
		});
		collectRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				userName=SharePreferencesUtils.getUserName(thisContext);
				if (userName.equals("####")) {
					Intent logIntent=new Intent(thisContext,LoginActivity.class);
					startActivity(logIntent);
				}else if (hasFavor != null) {
					addFavorthread(resId);
				}
			}
		});
		shareRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSharethread(resId);

			}
		});
		chaseAnswerTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commentType here was set by the detail load: "1" for the answering expert, ""
				// for the asker. The button is visible only in those two cases, so this popup
				// sends follow-ups.
				showPopwindow(commentType);
			}
		});
	}
	/**
	 * Cancelling an unfinished detail task means AsyncTask will not run its onPostExecute, so an
	 * older response cannot overwrite the views after a newer load starts.
	 */
	private void getQuestionDetail(String id) {
		if (mNetTask != null&& mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		mNetTask = new GetNetDataTask();
		mNetTask.execute(id);
	}

	@Override
	public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {

		DataRow dr = dt.get(position);
		String resType = dr.getString("recommendtype");
		// This local shadows the resId field, so the question shown here keeps its own id.
		String resId = dr.getString("recommendid");
		if("course".equals(resType)){
			Intent courseDetail=new Intent(thisContext,MovieActivity.class);
			courseDetail.putExtra("CourseID",resId);
			startActivity(courseDetail);
		}else if("program".equals(resType)){
			Intent columnActivity=new Intent(thisContext,ProgramFocuseActivity.class);
			columnActivity.putExtra("data",resId);
			startActivity(columnActivity);
		}else if("article".equals(resType)){
			Intent articleActivity=new Intent(thisContext,ReadedtextActivity.class);
			articleActivity.putExtra("data",resId);
			startActivity(articleActivity);
		}else if("live".equals(resType)){
			// For live items a signed-out placeholder id is sent as an empty string to
			// WatchLiveUtil.
			userId=SharePreferencesUtils.getUid(thisContext);
			if ("####".equals(userId)) {
				userId="";
			}
			WatchLiveUtil.watchThreadUtil(thisContext, resId, userId, "live");
		}else if("expert".equals(resType)){
			Intent expertActivity=new Intent(thisContext,ExpertForOtherActivity.class);
			expertActivity.putExtra("id", resId);
			expertActivity.putExtra("name", resId);
			expertActivity.putExtra("hasAttend", dr.getString("hasattend"));
			expertActivity.putExtra("expertType", "ZJ");
			startActivity(expertActivity);
		}else if("question".equals(resType)){
			// A recommended question opens another instance of this same activity on top of the
			// current one.
			Intent questionActivity=new Intent(thisContext,QuestionDaActivity.class);
			questionActivity.putExtra("data",resId);
			startActivity(questionActivity);
		}else if("special".equals(resType)){
			Intent myIntent=new Intent(thisContext,ProgramResourceActivity.class);
			myIntent.putExtra("data",resId);
			startActivity(myIntent);
		}
	}

/**
 * Fetches the QuestionDetail command and, on "OK", fills the header, answer body, counters,
 * favourite state, recommendations and follow-up list.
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
			// UserName is added only for a signed-in user; with the "####" placeholder the request
			// carries just the question id.
			if (!userName.equals("####")) {
				param.put("UserName", userName);
			}
			map.put("Command", "QuestionDetail");
			// DeviceInfo bundles the command URL, the question id as leaf id, type "ASK" and the
			// member id, and is handed to getContentV2 with the parameters.
			DeviceInfo deviceInfo=new DeviceInfo(thisContext);
			deviceInfo.setUrl("https://www.questapp.example//mobile?Command=QuestionDetail");
			deviceInfo.setLeafID(id);
			deviceInfo.setType("ASK");
			deviceInfo.setMemberID(userId);
			map.put("JSON", param.toString());
			result = NetworkUtil.getContentV2(thisContext,
					"https://www.questapp.example//mobile",map,deviceInfo);
			Log.i("QuestionDetail","Da___QuestionDetail"+result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	};

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The loading overlay is hidden whatever the outcome, including network failure.
		mDialog.setVisibility(View.GONE);
		// A null or empty result only shows the network toast; the views keep their previous
		// content.
		if (StringUtil.isEmpty(result)) {
			Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				// A missing status counts as "FAIL" and shows the no-data toast. Any status other
				// than "OK" or "FAIL" leaves the screen unchanged and shows nothing.
				String status = "FAIL";
				if (!obj.isNull("_FENVOZA_STATUS")) {
					status = obj.getString("_FENVOZA_STATUS");
				}
				if (status.equals("FAIL")) {
					Toast.makeText(thisContext, "查询不到相关数据",
							Toast.LENGTH_SHORT).show();
				}
				if ("OK".equals(status)) {
					JSONArray mJsonArray;
					mJsonArray = obj.getJSONArray("Data");
					// Each row in "Data" writes the same views and fields, so if there are several
					// rows the last one wins.
					for (int i = 0; i < mJsonArray.length(); i++) {
						JSONObject myobj = mJsonArray.getJSONObject(i);
						if (myobj.getString("head").length()!=0) {
							// Both caches are bypassed, so a changed avatar is always fetched
							// again. It is cropped to a circle, and a fallback image is shown on
							// error.
							Picasso.with(thisContext).load(myobj.getString("head"))
							.memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
							.error(R.drawable.errorphoto)
							.transform(new CircleTransform())
							.into(userHeadiv);
							// The avatar URL also becomes the image attached to every share.
							umImage = new UMImage((Activity) thisContext, myobj.getString("head"));
						}
						if (myobj.getString("name").length()!=0) {
							userNameTV.setText(myobj.getString("name")+"  回答");
						}
						if (myobj.getString("tagname").length()!=0) {
							tagName.setText("#"+myobj.getString("tagname"));
						}
						expertid=myobj.getString("expertid");
						// The expert check comes first: the answering expert gets the answer
						// follow-up (commentType "1"), the asker gets the question follow-up (""),
						// and anyone else keeps the button hidden.
						if (userId.equals(expertid)) {
							chaseAnswerTv.setVisibility(View.VISIBLE);
							chaseAnswerTv.setText("追答");
							commentType="1";
						}else if (userId.equals(myobj.getString("userid"))) {
							chaseAnswerTv.setVisibility(View.VISIBLE);
							chaseAnswerTv.setText("追问");
							commentType="";
						}
						collectNum.setText(myobj.getString("favorite"));
						collectnu=Integer.parseInt(myobj.getString("favorite"));
						questionTitletv.setText(myobj.getString("description"));
						// The question description is the title on screen and the initial share
						// title; the HTML "content" is rendered in the WebView and kept as the
						// initial share text.
						shareText=myobj.getString("description");
						shareContenttext=myobj.getString("content");
						answerContentwb.loadDataWithBaseURL("fake://not/needed", myobj.getString("content"), "text/html", "utf-8", "");
						if (myobj.getString("imagepath").length()!=0) {
							Picasso.with(thisContext).load(myobj.getString("imagepath")).into(suitforIv);
						}
						// The server count seeds commentInt, which AddCommentTask later increments
						// locally.
						commentInt=Integer.parseInt(myobj.getString("count_comment"));
						comCounttv.setText(""+commentInt);
						answerId=myobj.getString("answerid");
						avatar_userId=myobj.getString("expertid");
						avatar_userName=myobj.getString("username");
						String verifyflag = "";
						if(!myobj.isNull("verifyflag")){
							verifyflag = myobj.getString("verifyflag");
						}
						// verifyflag "1" or "5" hides the share button. A missing flag becomes ""
						// and keeps sharing visible.
						if("1".equals(verifyflag) || "5".equals(verifyflag)){
							shareRl.setVisibility(View.INVISIBLE);
						}else {
							shareRl.setVisibility(View.VISIBLE);
						}
						hasFavor=myobj.getString("hasfav");
						// "0" shows the not-favourited icon; every other value, including "1",
						// shows the favourited icon.
						if ("0".equals(hasFavor)) {
							collect.setBackground(collectNo);
						}else{
							collect.setBackground(collectYes);
						}
					}
					// Recommendations appear only when "RecommendTotal" is present and not "0".
					// "RecommendDT" is a JSON array string converted to a DataTable, which is kept
					// in dt for onItemClick.
					if(!obj.isNull("RecommendTotal") && !"0".equals(obj.getString("RecommendTotal"))){
						mArticleRecommendLl.setVisibility(View.VISIBLE);
						String recommendData = obj.getString("RecommendDT");
						JSONArray recommendArray = new JSONArray(recommendData);
									dt = DataTableUtil.jsonToDataTable(recommendArray);
						initRecommendDataRv(dt);
						Log.e("ArticleDetail", "====:" + recommendData);
					}else {
						mArticleRecommendLl.setVisibility(View.GONE);
					}
					// "DATA2" holds the follow-up entries. The adapter also receives expertid
					// along with the list.
					JSONArray chaseAnsArray=obj.getJSONArray("DATA2");
					chaseArraylist.clear();
					for (int i = 0; i < chaseAnsArray.length(); i++) {
						JSONObject chaseObj=chaseAnsArray.getJSONObject(i);
						ChaseItem chaseItem=new ChaseItem();
						chaseItem.setAddTime(chaseObj.getString("addtime"));
						chaseItem.setCid(chaseObj.getString("cid"));
						chaseItem.setHead(chaseObj.getString("head"));
						chaseItem.setMemberId(chaseObj.getString("memberid"));
						chaseItem.setMessage(chaseObj.getString("message"));
						chaseItem.setName(chaseObj.getString("name"));
						chaseArraylist.add(chaseItem);
					}
					ChaseAnswerAdapter chaseAdapter=new ChaseAnswerAdapter(thisContext, chaseArraylist, expertid);
					chaseAnswerListview.setAdapter(chaseAdapter);
				}
			} catch (JSONException e) {
				// A missing key or malformed JSON lands here. Views updated before the failing
				// read keep their new values, and the remaining steps are skipped.
				e.printStackTrace();
			}
		}
	}
}
/**
 * Loads the first page (PageIndex "0", PageSize "4") of comments of type "ASK" for the question,
 * building a fresh list and adapter on each success.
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
			param.put("Type", "ASK");
			param.put("Commentid", "");
			map.put("Command", "CommentList");
			map.put("JSON", param.toString());
			DeviceInfo deviceInfo=new DeviceInfo(thisContext);
			deviceInfo.setUrl("https://www.questapp.example//mobile?Command=CommentList");
			deviceInfo.setLeafID("");
			deviceInfo.setType("");
			deviceInfo.setMemberID(userId);
			result = NetworkUtil.getContentV2(thisContext,
					"https://www.questapp.example//mobile",map,deviceInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	};

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (StringUtil.isEmpty(result)) {
			Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				String status = "FAIL";
				if (!obj.isNull("_FENVOZA_STATUS")) {
					status = obj.getString("_FENVOZA_STATUS");
				}
				if ("OK".equals(status)) {
					myarrList=new ArrayList<QueDaComListItem>();
					JSONArray myJsonArray=obj.getJSONArray("Data");
					for (int i = 0; i < myJsonArray.length(); i++) {
						JSONObject myObject=myJsonArray.getJSONObject(i);
						QueDaComListItem myItem=new QueDaComListItem();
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
						myarrList.add(myItem);
					}
					adapter=new QueDacomListAdapter(myarrList, "ASK");
					commentList.setAdapter(adapter);
					// With zero comments the header and "more" link stay hidden as initView left
					// them.
					if (myarrList.size()>0) {
						checkMore.setVisibility(View.VISIBLE);
						commentNumbertv.setText("评论  ");
						commentNumbertv.setVisibility(View.VISIBLE);
						commentLL.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
/**
 * Same cancel-then-execute pattern as getQuestionDetail, so only the newest comment response
 * updates myarrList.
 */
private void startThreadcomment(String id) {
	if (mGetNetCommenTask != null&& mGetNetCommenTask.getStatus() != AsyncTask.Status.FINISHED) {
		mGetNetCommenTask.cancel(true);
	}
	mGetNetCommenTask = new GetNetCommenTask();
	mGetNetCommenTask.execute(id);
}

/**
 * Each call creates a new layout manager and adapters. Nested scrolling is turned off so the list
 * moves with the page. The adapter is wrapped in RecyclerAdapterWithHF with this activity as click
 * listener, and the positions it reports index into dt.
 */
private void initRecommendDataRv(DataTable dt) {
	recommandListRv.setHasFixedSize(true);
	recommandListRv.setNestedScrollingEnabled(false);
	LinearLayoutManager manager= new LinearLayoutManager(this);
	manager.setAutoMeasureEnabled(true);
	manager.setStackFromEnd(true);
	recommandListRv.setLayoutManager(manager);

	detailRecommendAdapter = new DetailRecommendAdapter(this,dt);
	mAdapter = new RecyclerAdapterWithHF(detailRecommendAdapter);
	recommandListRv.setAdapter(mAdapter);
	mAdapter.setOnItemClickListener(this);
}

/**
 * Opens a full-screen input popup at the bottom. The commentType parameter, which shadows the
 * field, picks the request. For example, "1" calls addChaseAnswerthread(userId, answerId,
 * "Answer", text, "1"), while "0" calls addComentthread(userId, resId, "ASK", text).
 */
private void showPopwindow(final String commentType) {

	View parent = ((ViewGroup) this.findViewById(android.R.id.content))
			.getChildAt(0);
	View popView = View.inflate(this,
			R.layout.sendmessagepopup, null);
	TextView sendMessage=(TextView) popView.findViewById(R.id.sendMessage);
	TextView cancleSend=(TextView) popView.findViewById(R.id.cancleSend);
	final EditText inputEt=(EditText) popView.findViewById(R.id.inputMessage);
	int width = getResources().getDisplayMetrics().widthPixels;
	int height = getResources().getDisplayMetrics().heightPixels;
	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	// toggleSoftInput flips the keyboard's current state rather than forcing it open.
	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	popWindow = new PopupWindow(popView,
			width, height);
	popWindow.setAnimationStyle(R.style.AnimBottom);
	popWindow.setFocusable(true);
	popWindow.setOutsideTouchable(false);
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.sendMessage:
				String inputMessage=inputEt.getText().toString();
				// Empty input shows a message and sends nothing, but the popup is still dismissed
				// below.
				if (StringUtil.isNull(inputMessage)) {
					ToastUtil.showToast(QuestionDaActivity.this,QuestionDaActivity.this.getResources().getString(R.string.msg_content_not_empty));
				}else {
					if (commentType.equals("1")||commentType.equals("")) {
						addChaseAnswerthread(userId, answerId, "Answer", inputMessage, commentType);
					}else {
						addComentthread(userId, resId, "ASK", inputMessage);

					}
				}
				break;

			default:
				break;
			}
			// Dismissal runs after every click, send or cancel, so by the time a task responds the
			// popup is usually already closed and its isShowing check is false.
			popWindow.dismiss();
		}
	};
	sendMessage.setOnClickListener(listener);
	cancleSend.setOnClickListener(listener);

	ColorDrawable dw = new ColorDrawable(0x30000000);
	// The popup gets a translucent backdrop drawn over the screen behind it.
	popWindow.setBackgroundDrawable(dw);
	popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
}

/**
 * Posts an ordinary comment on the question (ResType "ASK"); an unfinished earlier comment task is
 * cancelled first.
 */
private void addComentthread(String userId,String resID,String resType,String inputMessage) {
	if (addCommenttask != null&& addCommenttask.getStatus() != AsyncTask.Status.FINISHED) {
		addCommenttask.cancel(true);
	}
	addCommenttask = new AddCommentTask();
	addCommenttask.execute(userId,resID,resType,inputMessage);
}
private void addChaseAnswerthread(String userId,String resID,String resType,String inputMessage,String commentType) {
	if (addChaseAnswertask != null&& addChaseAnswertask.getStatus() != AsyncTask.Status.FINISHED) {
		addChaseAnswertask.cancel(true);
	}
	addChaseAnswertask = new AddCheaseAnswerTask();
	addChaseAnswertask.execute(userId,resID,resType,inputMessage,commentType);
}
/**
 * Sends a follow-up through AddCommentReply with ResID set to answerId, ResType "Answer" and the
 * CommentType the popup received.
 */
private class AddCheaseAnswerTask extends AsyncTask<String, Void, String> {
	@Override
	protected String doInBackground(String... params) {
		String userId = params[0];
		String resID = params[1];
		String resType= params[2];
		String inputMessage=params[3];
		String commentType=params[4];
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
			DeviceInfo deviceInfo=new DeviceInfo(thisContext);
			deviceInfo.setUrl("https://www.questapp.example//mobile?Command=AddCommentReply");
			deviceInfo.setMemberID(userId);
			deviceInfo.setLeafID("");
			deviceInfo.setType("");
			result = NetworkUtil.getContentV2(thisContext,
					"https://www.questapp.example//mobile",map,deviceInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	};

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (StringUtil.isEmpty(result)) {
			Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				String status = "FAIL";
				if (!obj.isNull("_FENVOZA_STATUS")) {
					status = obj.getString("_FENVOZA_STATUS");
				}
				if ("OK".equals(status)) {

					if (popWindow.isShowing()) {
						popWindow.dismiss();
					}
					// This commentType is the activity field, because the task's own parameter is
					// local to doInBackground. Follow-ups reload the whole detail because they
					// arrive in its "DATA2"; otherwise only the comment list is reloaded.
					if (commentType.equals("1")||commentType.equals("")) {
						getQuestionDetail(resId);
					}else {
						startThreadcomment(resId);
					}
					Toast.makeText(thisContext, "成功", Toast.LENGTH_SHORT).show();
				}else {
					// Any status other than "OK" shows the server's "_FENVOZA_MESSAGE". If that
					// key is absent, getString throws and the catch below swallows it.
					Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
/**
 * Same request as AddCheaseAnswerTask but with no CommentType field, which makes it an ordinary
 * comment.
 */
private class AddCommentTask extends AsyncTask<String, Void, String> {
	@Override
	protected String doInBackground(String... params) {
		String userId = params[0];
		String resID = params[1];
		String resType= params[2];
		String inputMessage=params[3];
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
			DeviceInfo deviceInfo=new DeviceInfo(thisContext);
			deviceInfo.setUrl("https://www.questapp.example//mobile?Command=AddCommentReply");
			deviceInfo.setMemberID(userId);
			deviceInfo.setLeafID("");
			deviceInfo.setType("");
			result = NetworkUtil.getContentV2(thisContext,
					"https://www.questapp.example//mobile",map,deviceInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	};

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (StringUtil.isEmpty(result)) {
			Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				String status = "FAIL";
				if (!obj.isNull("_FENVOZA_STATUS")) {
					status = obj.getString("_FENVOZA_STATUS");
				}
				if ("OK".equals(status)) {

					if (popWindow.isShowing()) {
						popWindow.dismiss();
					}
					// The shown count is bumped locally by one, and the list is re-fetched so the
					// new comment can appear among the first four.
					commentInt++;
					comCounttv.setText(""+commentInt);
					startThreadcomment(resId);
					Toast.makeText(thisContext, "评论成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

/**
 * Reuses a three-button menu layout: the first button is hidden, the second is relabelled as
 * delete, the third cancels. The local popWindow shadows the field, so the input popup reference
 * is untouched. The position is stored first because the delete click and the task response both
 * read it.
 */
private void showPopwindow3(final int postion) {
	currpostion=postion;
	View parent = ((ViewGroup) this.findViewById(android.R.id.content))
			.getChildAt(0);
	View popView = View.inflate(this,
			R.layout.attendpop_menu, null);
	Button hide=(Button) popView.findViewById(R.id.btn_camera_pop_camera);
	hide.setVisibility(View.GONE);
	Button delete=(Button) popView.findViewById(R.id.btn_camera_pop_album);
	delete.setText("删除");
	final Button cancelButton=(Button) popView.findViewById(R.id.btn_camera_pop_cancel);
	int width = getResources().getDisplayMetrics().widthPixels;
	int height = getResources().getDisplayMetrics().heightPixels;
	final PopupWindow popWindow = new PopupWindow(popView,
			width, height);
	popWindow.setAnimationStyle(R.style.AnimBottom);
	popWindow.setFocusable(true);
	popWindow.setOutsideTouchable(false);
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_camera_pop_album:
				// The comment id is looked up at click time from the stored position.
				String commentId=myarrList.get(currpostion).getId();
				DelCommentTaskThread(commentId);
				break;

			default:
				break;
			}
			popWindow.dismiss();
		}
	};
	hide.setOnClickListener(listener);
	delete.setOnClickListener(listener);
	cancelButton.setOnClickListener(listener);

	ColorDrawable dw = new ColorDrawable(0x30000000);
	popWindow.setBackgroundDrawable(dw);
	popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
}
/**
 * Cancels an unfinished delete before starting a new one, so only the latest request's response
 * removes a row.
 */
private void DelCommentTaskThread(String commentId) {
	if (delcommentTask != null&& delcommentTask.getStatus() != AsyncTask.Status.FINISHED) {
		delcommentTask.cancel(true);
	}
	delcommentTask = new DelCommentTask();
	delcommentTask.execute(commentId);
}
/**
 * Deletes one comment by id through the DelComment command. Only an "OK" status changes the list;
 * any other status shows nothing.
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
			DeviceInfo deviceInfo=new DeviceInfo(thisContext);
			deviceInfo.setUrl("https://www.questapp.example//mobile?Command=DelComment");
			deviceInfo.setMemberID(userId);
			deviceInfo.setLeafID("");
			deviceInfo.setType("");
			result = NetworkUtil.getContentV2(thisContext,
					"https://www.questapp.example//mobile",map,deviceInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	};

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (StringUtil.isEmpty(result)) {
			Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject obj;
			try {
				obj= new JSONObject(result);
				String status = "FAIL";
				if (!obj.isNull("_FENVOZA_STATUS")) {
					status = obj.getString("_FENVOZA_STATUS");
				}
				if ("OK".equals(status)) {
					Toast.makeText(thisContext, "评论删除成功", Toast.LENGTH_SHORT).show();
					// Removing by index assumes myarrList and currpostion still describe the list
					// shown when the menu opened.
					myarrList.remove(currpostion);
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
	// Forwards activity results to the share SDK, so platforms that report back through an
	// activity result can finish the share.
	UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
}

/**
 * A successful share is only logged; an error shows a toast naming the platform and logs the
 * cause; a cancel is ignored.
 */
private UMShareListener umShareListener = new UMShareListener() {
	@Override
	public void onResult(SHARE_MEDIA platform) {

		Log.d("plat", "platform" + platform);
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {

		Toast.makeText(QuestionDaActivity.this, platform + " 分享失败,请重新分享",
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
 * Same cancel-then-execute pattern as the other tasks, keyed on the question id.
 */
private void startSharethread(String id) {
	if (shareTask!= null&& shareTask.getStatus() != AsyncTask.Status.FINISHED) {
		shareTask.cancel(true);
	}
	shareTask= new GetShareTask();
	shareTask.execute(id);
}
/**
 * Requests the Partook command (Type "A", PesID = question id) to get the share URL, subject and
 * info, then opens a share board for six platforms.
 */
private class GetShareTask extends AsyncTask<String, Void, String> {
	@Override
	protected String doInBackground(String... params) {
		String id = params[0];
		String result = null;
		Mapx<String, String> map = new Mapx<String, String>();
		JSONObject param = new JSONObject();
		try {
			param.put("Type", "A");
			param.put("PesID",id);
			map.put("Command", "Partook");
			map.put("JSON", param.toString());
			DeviceInfo deviceInfo=new DeviceInfo(thisContext);
			deviceInfo.setUrl("https://www.questapp.example//mobile");
			deviceInfo.setMemberID(userId);
			deviceInfo.setLeafID("");
			deviceInfo.setType("");
			result=NetworkUtil.getContentV2(thisContext, "https://www.questapp.example//mobile", map, deviceInfo);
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
			JSONObject myObject;
			try {
				myObject = new JSONObject(result);
				String status = "FAIL";
				if (!myObject.isNull("_FENVOZA_STATUS")) {
					status = myObject.getString("_FENVOZA_STATUS");
				}
				if ("OK".equals(status)) {
					final String url=myObject.getString("URL");
					shareText=myObject.getString("Subject");
					shareContenttext=myObject.getString("Info");
					// An empty "Info" becomes a single space, so the text passed to the share
					// actions is never empty.
					if (shareContenttext.length()==0) {
						shareContenttext=" ";
					}
					// The board's callback builds a share for each platform, and every branch
					// attaches the URL and umImage. QQ gets info as text and subject as title.
					// SINA gets only the subject, as text. WEIXIN_FAVORITE gets the subject as
					// both text and title. WEIXIN_CIRCLE and the remaining platforms get info as
					// text and subject as title. shareText and shareContenttext are overwritten
					// here, replacing the values taken from the detail.
					new ShareAction(QuestionDaActivity.this)
					.setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,
							SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
							.setShareboardclickCallback(new ShareBoardlistener() {
								@Override
								public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
									if (share_media==SHARE_MEDIA.QQ) {
										new ShareAction((Activity)thisContext).setPlatform(share_media)
										.withText(shareContenttext)
										.withTitle(shareText)
										.withTargetUrl(url)
										.withMedia(umImage)
										.share();
									}else if (share_media==SHARE_MEDIA.SINA) {
										new ShareAction((Activity)thisContext).setPlatform(share_media)
										.withTargetUrl(url)
										.withMedia(umImage)
										.withText(shareText).share();
									}
									else if (share_media==SHARE_MEDIA.WEIXIN_FAVORITE) {
										new ShareAction((Activity)thisContext).setPlatform(share_media)
										.withTargetUrl(url)
										.withMedia(umImage)
										.withText(shareText)
										.withTitle(shareText).share();
									}
									else if (share_media==SHARE_MEDIA.WEIXIN_CIRCLE) {
										new ShareAction((Activity)thisContext).setPlatform(share_media)
										.withTargetUrl(url)
										.withMedia(umImage)
										.withText(shareContenttext)
										.withTitle(shareText).share();
									}
									else {
										new ShareAction((Activity)thisContext).setPlatform(share_media)
										.withTargetUrl(url)
										.withMedia(umImage)
										.withText(shareContenttext)
										.withTitle(shareText).share();
									}
								}
							})
							.setCallback(umShareListener)
							.open();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
/**
 * Toggles the favourite: OrCancel is "Collection" when hasFavor is "0" and "UnCollection"
 * otherwise. On success the local icon, flag and count are flipped.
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
			param.put("SourceId",id);
			param.put("UserName", userName);
			// hasFavor is never null here, because the favourite button only starts this task when
			// it is non-null.
			if (hasFavor.equals("0")) {
				param.put("OrCancel", "Collection");
			}else {
				param.put("OrCancel", "UnCollection");
			}
			map.put("Command", "AddFavorite");
			map.put("JSON", param.toString());
			DeviceInfo deviceInfo=new DeviceInfo(thisContext);
			deviceInfo.setUrl("https://www.questapp.example//mobile?Command=AddFavorite");
			deviceInfo.setMemberID(userId);
			deviceInfo.setLeafID("");
			deviceInfo.setType("");
			result=NetworkUtil.getContentV2(thisContext, "https://www.questapp.example//mobile", map, deviceInfo);
		} catch (JSONException e1) {
			e1.printStackTrace();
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
			JSONObject myObject;
			try {
				myObject = new JSONObject(result);
				String status = "FAIL";
				if (!myObject.isNull("_FENVOZA_STATUS")) {
					status = myObject.getString("_FENVOZA_STATUS");
				}
				if ("OK".equals(status)) {
					// Worked case: hasFavor "0" and a count of 7 become the favourited icon, "1"
					// and 8. A hasFavor that is neither "0" nor "1" was sent as "UnCollection" but
					// changes nothing locally.
					if (hasFavor.equals("0")) {
						collect.setBackground(collectYes);
						hasFavor="1";
						collectnu++;
						collectNum.setText(""+collectnu);
						Toast.makeText(thisContext, "收藏成功", Toast.LENGTH_SHORT).show();
					}else if (hasFavor.equals("1")) {
						collect.setBackground(collectNo);
						hasFavor="0";
						collectnu--;
						collectNum.setText(""+collectnu);
						Toast.makeText(thisContext, "取消收藏", Toast.LENGTH_SHORT).show();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

/**
 * Cancels an unfinished favourite request before sending a new one, so only the latest response
 * flips hasFavor.
 */
private void addFavorthread(String id) {
	if (addFavor!= null&& addFavor.getStatus() != AsyncTask.Status.FINISHED) {
		addFavor.cancel(true);
	}
	addFavor = new AddFavorTask();
	addFavor.execute(id);
}
@Override
protected void onResume() {
	super.onResume();
	initView();
	getQuestionDetail(resId);
	startThreadcomment(resId);
	setListener();

}
}
