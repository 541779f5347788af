/*
 * Shows one article's detail screen and its likes, favourites, comments, sharing and
 * recommendations, all backed by one mobile endpoint. On creation it reads the article id and an
 * optional book id from the launching intent, then queues AsyncTasks for the article body, the
 * first page of comments and the like state. Each task follows the same shape: doInBackground puts
 * a Command name and a JSON string into a Mapx and posts it through NetworkUtil.getContentV2.
 * onPostExecute then treats an empty reply as a network error and acts only when _FENVOZA_STATUS
 * is OK. Like, favourite, comment, delete and share each start their task through a start method
 * that first cancels an unfinished task of the same kind. The tasks share mutable activity fields
 * such as userId, hasFavor, HasLikes, commentInt, collectnu, commetList and currpostion, so
 * counters are adjusted locally after a successful action instead of being read back.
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
import com.fenvoza.android.bean.QueDaComListItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.framework.utility.WatchLiveUtil;
import com.fenvoza.healthcommunication.adapter.QueDacomListAdapter;
import com.fenvoza.healthcommunication.adapter.v3.DetailRecommendAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the header/footer adapter's click callback so that rows of the recommendation list,
 * wired up in initRecommendDataRv, land in onItemClick below.
 */
public class ReadedtextActivity extends Activity implements RecyclerAdapterWithHF.OnItemClickListener{
	private ImageView headBackgroundiv;
	private TextView subjecttv;
	private TextView introduction,writeCommentTv;
	private TextView tagName,comment,commentNum;
	private WebView abstractwb;
	private RelativeLayout backRl,collcetRl,shareRl,checkmoreRl,commentRl;
	private LinearLayout mDialog,bottomLL;
	private ListView pullCommentlist;
	private TextView checkAllcomment,divideline;
	/**
	 * Holds the latest favourite request; addFavorthread cancels it if it is still running before
	 * creating a new one.
	 */
	AddFavorTask addFavor;
	
	private RelativeLayout thumbs_up;
	private ImageView thumbs_iv;
	private TextView thumbs_tv;
	
	/**
	 * Comment counter shown in commentNum. It is seeded from COMCOUNT, rises by one after a
	 * successful comment and falls by one after a successful delete.
	 */
	private int commentInt=0;
	AddCommentTask addCommenttask;
	GetNetCommenTask mGetNetCommenTask;
	/**
	 * Rebuilt from scratch on every comment fetch; list positions from item clicks and from the
	 * delete popup index straight into it.
	 */
	private ArrayList<QueDaComListItem> commetList;
	private QueDacomListAdapter adapter;
	/**
	 * shareContenttext is first filled from INTRODUCTION and later overwritten by the share
	 * reply's Info before the share board opens.
	 */
	private String shareText,shareContenttext;
	private String articleId;
	GetShareTask shareTask;
	private DelCommentTask delcommentTask;
	private GetNetDataTask mNetTask;
	private String articleName=" ";
	/**
	 * Favourite state as "0" or "1". It decides whether AddFavorTask asks to add or remove, and it
	 * flips only after a successful reply.
	 */
	String hasFavor = "0";
	private Drawable collectYes,collectNo;
	// 判断是否已点赞
	private String HasLikes = "0";
	/**
	 * Like count as a decimal string from LikesInfoInit. A like click displays this value plus one
	 * but does not store the new value here.
	 */
	private String thUpcount = "0";
	
	
	private LinearLayout  yuewenfenge0,yuewenfenge2;
	
	private TextView yuewenfenge1;
	
	
	/**
	 * Row index saved when the delete popup opens. It is read again both when Delete is tapped and
	 * when the delete reply arrives.
	 */
	private int currpostion;
	//分享图片
	private UMImage umImage;
	//作者信息
	private ImageView userPhotoiv;
	private TextView userNametv;
	/**
	 * Read in initView and re-read in several click handlers. GetNetDataTask replaces the
	 * placeholder "####" with an empty string before sending it.
	 */
	private String userId;
	private String userName;
	private Context thisContext;
	
	private String expertName,expertId;
	
	/**
	 * The cover sizes come from dimension resources and feed Picasso's resize. collectnu is the
	 * favourite count shown in collectNum.
	 */
	private int  coverHeigth,coverWidth,collectnu;
	private ImageView collect;
	private TextView collectNum;
	private ThumbsUpTask thumbsUptask;
	private IntitThumbsUpTask initThumbTask;
	
	private LinearLayout mArticleRecommendLl;
	private DetailRecommendAdapter detailRecommendAdapter;
	
	/**
	 * Recommendation rows parsed from RecommendDT; onItemClick reads the tapped row from here.
	 */
	DataTable dt;
	
	private RecyclerView recommandListRv;
	private RecyclerAdapterWithHF mAdapter;
	/**
	 * Optional book id from the intent; it is sent to the detail request only when StringUtil
	 * reports it as not null.
	 */
	String bookID;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readedtextdetail);
		// initView must come first because it binds the views and reads userId, which the tasks
		// started in initData use.
		initView();
		initData();
		setListener();
	}
	private void initData() {
		
		// The "data" extra is the article id that every request on this screen reuses.
		articleId = getIntent().getStringExtra("data");
		bookID = getIntent().getStringExtra("BookID");
		// thisContext is assigned before any task is started, since their callbacks use it for
		// toasts and requests.
		thisContext=this;
		// Three requests are queued here. onResume then restarts the detail and comment requests,
		// which cancels these if they are still running.
		InitThumbsUpThread(articleId);
		startNetDatathread(articleId);
		startThreadcomment(articleId);
		
	}
	private void initView() {
		
		
		mArticleRecommendLl = (LinearLayout) findViewById(R.id.article_recommend_ll);
		recommandListRv = (RecyclerView) findViewById(R.id.recommand_list);
		
	
		
		yuewenfenge2=(LinearLayout) findViewById(R.id.yuewenfenge2);
		
		yuewenfenge0=(LinearLayout) findViewById(R.id.yuewenfenge0);
		
		headBackgroundiv=(ImageView) findViewById(R.id.bg);
		subjecttv=(TextView) findViewById(android.support.v4.R.id.title);
		//用户信息
		userPhotoiv =(ImageView) findViewById(R.id.userPhoto);
		userNametv=(TextView) findViewById(R.id.userName);
		
		tagName=(TextView) findViewById(R.id.tagName);
		introduction=(TextView) findViewById(android.support.v4.R.id.info);
		abstractwb=(WebView) findViewById(R.id.abstractTv);
		backRl=(RelativeLayout) findViewById(R.id.backRl);
		mDialog = (LinearLayout) findViewById(R.id.dialog);
		
		
		//评论
		pullCommentlist = (ListView) findViewById(R.id.yedaListview);
		
		// The cover image is resized to these pixel dimensions and then center-cropped.
		coverHeigth = getResources().getDimensionPixelSize(R.dimen.x444);
		coverWidth = getResources().getDimensionPixelSize(R.dimen.x800);
		//查看更多评论
		checkAllcomment = (TextView) findViewById(R.id.checkMore);
		//写评论
		userId=SharePreferencesUtils.getUid(getApplicationContext());
		// The user name is only sent with favourite requests.
		userName = SharePreferencesUtils.getUserName(getApplicationContext());
		
		writeCommentTv = (TextView) findViewById(R.id.startSend);
		bottomLL = (LinearLayout) findViewById(R.id.bottomLL);
		
		
		//查看更多评论
		checkmoreRl = (RelativeLayout) findViewById(R.id.checkmoreRl);
		divideline = (TextView) findViewById(R.id.divideline);
		//收藏、分享、评论
		//收藏
		collcetRl = (RelativeLayout) findViewById(R.id.collectRl);
		collect=(ImageView) findViewById(R.id.collect);
		collectNum = (TextView) findViewById(R.id.collectNumber);
		//分享
		shareRl = (RelativeLayout) findViewById(R.id.shareRl);
		//评论
		commentRl = (RelativeLayout) findViewById(R.id.commentRl);
		commentNum = (TextView) findViewById(R.id.comNumber);
		comment = (TextView) findViewById(R.id.commentNumber);
		
		
		
		
		//底部横线的控制（有没有评论数的地方）
		yuewenfenge1 = (TextView) findViewById(R.id.yuewenfenge1);
	
		
		//点赞
		thumbs_up=(RelativeLayout) findViewById(R.id.thumbs_up);
		thumbs_iv=(ImageView) findViewById(R.id.thumbs_iv);
		thumbs_tv=(TextView) findViewById(R.id.thumbs_tv);
		
		// Default share image, replaced by COVERTHUMB when the detail reply carries one.
		umImage = new UMImage(this,io.vov.vitamio.R.drawable.icon);
		collectYes=getResources().getDrawable(R.drawable.collectyes);
		collectNo=getResources().getDrawable(R.drawable.collectno);
		
		//设置webView
		WebSettings mWebSettings = abstractwb.getSettings();  
        // The article HTML is laid out in a single column with zoom allowed, so wide content is
        // fitted to the screen width.
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
        abstractwb.setVerticalScrollBarEnabled(true);   
        abstractwb.setHorizontalScrollBarEnabled(true);
        mWebSettings.setSupportZoom(true);  
        
	}
	private void setListener() {
		userPhotoiv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//跳转到专家详情
				Intent intent = new Intent(thisContext,ExpertForOtherActivity.class);
				// expertName and expertId are filled by the detail reply, so they stay null if the
				// avatar is tapped before it arrives.
				intent.putExtra("name", expertName);
				intent.putExtra("id", expertId);
				intent.putExtra("expertType", "ZJ");
				thisContext.startActivity(intent);
			}
			
		});
		
		thumbs_up.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// The id is read again at click time so that a login made after the screen opened
				// is picked up.
				userId=SharePreferencesUtils.getUid(getApplicationContext());
				// The like is optimistic: the icon and count change at once, and a second tap only
				// shows a toast because HasLikes is now "1".
				if(HasLikes.equals("0"))
				{	
					if(userId==null||userId.equals("####")){
						userId="";
					}
					HasLikes="1";
					thumbs_iv.setImageResource(R.drawable.thumbs_up);
					// Example: with thUpcount "12" the label shows 13. thUpcount must parse as an
					// integer here.
					int i = Integer.valueOf(thUpcount);
					i++;
					thumbs_tv.setText("" + i);
					//上传请求信息给服务器
					ThumbsUpThread(articleId, userId);
				}else{
					Toast.makeText(thisContext, "您已经赞过", Toast.LENGTH_SHORT).show();
				}
				
			}
			
		});
		
		
		backRl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The WebView is reloaded before the activity finishes.
				abstractwb.reload();
				finish();
			}
			
		});
		
		writeCommentTv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				userId=SharePreferencesUtils.getUid(getApplicationContext());
				// The placeholder id sends the user to the login screen instead of opening the
				// comment popup.
				if(userId.equals("####"))
				{
					Intent loginIntent = new Intent(thisContext,LoginActivity.class);
					startActivity(loginIntent);
				}else{
					showPopwindow();
				}
			}
			
		});
		//查看全部评论
		checkmoreRl.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Opens the full comment list for this article. commentRl below starts the same
				// screen with the same extras.
				Intent checkAllcomment = new Intent(thisContext,CheckAllCommentActiviy.class);
				
				checkAllcomment.putExtra("refId", articleId);
				checkAllcomment.putExtra("refType", "Article");
				startActivity(checkAllcomment);
			}
			
		});
		//收藏
		collcetRl.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				userId=SharePreferencesUtils.getUid(getApplicationContext());
				if(userId.equals("####")){
					Intent logIntent= new Intent(thisContext,LoginActivity.class);
					startActivity(logIntent);
					
				}else{
					// Whether this adds or removes the favourite is decided inside AddFavorTask
					// from hasFavor.
					addFavorthread(articleId);
				}
				
			}
			
		});
		
		//评论
		commentRl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent checkAllcomment = new Intent(thisContext,CheckAllCommentActiviy.class);
				checkAllcomment.putExtra("refId", articleId);
				checkAllcomment.putExtra("refType", "Article");
				startActivity(checkAllcomment);
			}
		});
		
		//分享
		shareRl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A share first fetches the share URL and texts from the server; the share board
				// opens only when that reply is OK.
				startSharethread(articleId);
			}
		});
		
		pullCommentlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the author of a comment gets the delete popup; taps on other members'
				// comments do nothing.
				String memberId=commetList.get(position).getMemBerid();
				if(memberId.equals(userId)){
					//显示删除弹窗
					showPopwindow3(position);
				}
			}
		});
		
	};
	private void startNetDatathread(String id2) {
		// cancel(true) stops a cancelled AsyncTask from running onPostExecute, so only the newest
		// request updates the views.
		if(mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED){
			mNetTask.cancel(true);
		}
		mNetTask = new GetNetDataTask();
		mNetTask.execute(id2);
	}
	
	private class GetNetDataTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			// result stays null if building the JSON throws; onPostExecute then shows the error
			// toast.
			String result = null;
			Mapx<String, String> map = new Mapx<String , String>();
			JSONObject param = new JSONObject();
			try {
				// This writes the shared userId field from the background thread, so later checks
				// against the placeholder see an empty string instead.
				if(userId.equals("####")){
					userId ="";
				}
				param.put("MemberID", userId);
				param.put("ArticleID", id);
				param.put("ResType", "Article");
				// BookID is added only when present, so the same request serves articles opened
				// with or without a book.
				if (StringUtil.isNotNull(bookID)){
					param.put("BookID", bookID);
				}
				map.put("Command", "ArticleDetail");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo.setUrl("https://www.healthportal.example//mobile?Command=ArticleDetail");
				// DeviceInfo carries the article id, member and type alongside the request.
				deviceInfo.setLeafID(id);
				deviceInfo.setMemberID(userId);
				deviceInfo.setType("Article");
				result = NetworkUtil.getContentV2(thisContext, "https://www.healthportal.example//mobile", map,deviceInfo);
				
				Log.e("ArticleDetail", "====:" + result);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading overlay is hidden before any checks, so it disappears even when the
			// request fails.
			mDialog.setVisibility(View.GONE);
			if(StringUtil.isEmpty(result)){
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {
				// JSONObject.getString throws when a key is missing. The catch then ends the
				// update, so views after the missing key keep their old state.
				JSONObject myObject = new JSONObject(result);
				
				// A reply without _FENVOZA_STATUS is treated as a failure.
				String status = "FAIL";
				if(!myObject.isNull("_FENVOZA_STATUS")){
					status = myObject.getString("_FENVOZA_STATUS");
				}
				if("OK".equals(status)){
					 
					
					
					expertName=myObject.getString("MEMBERREALNAME");
					expertId=myObject.getString("MEMBERID");
					//头部
					//头部背景图
					if(myObject.getString("COVER").length()==0){
					}else{
						Picasso.with(thisContext)
							.load(myObject.getString("COVER"))
							.resize(coverWidth,coverHeigth)
							.centerCrop()
							.into(headBackgroundiv);
					}
					//分享图标
			    	if(!myObject.isNull("COVERTHUMB")){
			    		umImage = new UMImage(ReadedtextActivity.this,myObject.getString("COVERTHUMB"));
			    	}
			    	articleName=myObject.getString("SUBJECT");
					// Without a cover image the title gets extra top padding.
					if(myObject.getString("COVER").length()==0){
						subjecttv.setPadding(10, 60, 10, 10);
					}
					subjecttv.setText(myObject.getString("SUBJECT"));
					//用户头像
					if(myObject.getString("MEMBERHEAD").length()==0){
					}else{
						// Both caches are bypassed so that a changed avatar shows up on each load;
						// a failed load shows the error drawable, clipped to a circle.
						Picasso.with(thisContext).load(myObject.getString("MEMBERHEAD"))
						.memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
				        .error(R.drawable.errorphoto)
				        .transform(new CircleTransform())
						.into(userPhotoiv);
					}
					
					if(!myObject.getString("MEMBERREALNAME").isEmpty()){
						userNametv.setText(myObject.getString("MEMBERREALNAME")+"  发布");
					}
					//标签
					tagName.setText("#"+myObject.getString("TAGNAME"));
					//评论数
					commentInt = Integer.parseInt(myObject.getString("COMCOUNT"));
					commentNum.setText("" + commentInt);
					
					if(myObject.getString("COMCOUNT").equals("0")){
						bottomLL.setVisibility(View.GONE);
						divideline.setVisibility(View.INVISIBLE);
						yuewenfenge0.setVisibility(View.VISIBLE);
					}else{
						yuewenfenge0.setVisibility(View.GONE);
						bottomLL.setVisibility(View.VISIBLE);
						divideline.setVisibility(View.VISIBLE);
					}
					//摘要
					introduction.setText(myObject.getString("INTRODUCTION"));
					
					shareContenttext=myObject.getString("INTRODUCTION");
					//全文字符串
					String abstractString=myObject.getString("MESSAGE");
					
					String css ="<style>body{max-width:95%;height:auto}</style>";
					// The style block is appended after the message body, and the result is loaded
					// with no base URL.
					abstractString = "<html>"+abstractString+css+"<html>";

					
					abstractwb.loadDataWithBaseURL(null, abstractString, "text/html", "utf-8", null);
					abstractwb.setVisibility(View.VISIBLE);
					Log.i("message", abstractString);
					//底部额外信息
					//底部收藏数
					collectNum.setText(myObject.getString("FAVCOUNT"));
					// collectnu is kept as an int so the favourite task can add or subtract one
					// after a successful toggle.
					collectnu=Integer.parseInt(myObject.getString("FAVCOUNT"));
					//是否已经收藏，hasFavor=0--取消收藏  1--收藏
					if(!myObject.isNull("HASFAV")){
					hasFavor=myObject.getString("HASFAV");
					if(hasFavor.equals("0")){
						collect.setBackground(collectNo);
					}
					if(hasFavor.equals("1")){
						collect.setBackground(collectYes);
					}
					}
					
					// The recommendation block shows only when RecommendTotal is present and not
					// "0". Its rows come from the RecommendDT JSON array turned into a DataTable.
					if(!myObject.isNull("RecommendTotal")&&!"0".equals(myObject.getString("RecommendTotal"))){
						mArticleRecommendLl.setVisibility(View.VISIBLE);
						String recommendData=myObject.getString("RecommendDT");
						JSONArray recommendArray=new JSONArray(recommendData);
						dt=DataTableUtil.jsonToDataTable(recommendArray);
						initRecommendDataRv(dt);
						Log.e("ArticleDetail", "====:" + recommendData);
					}else{
						mArticleRecommendLl.setVisibility(View.GONE);
					}
					
					//判断文章详情是否需要分享字段 当AuditStatus==0时不显示分享按钮 当AuditStatus==1时显示分享按钮
					if(!myObject.isNull("AuditStatus")&&"1".equals(myObject.getString("AuditStatus"))){
						shareRl.setVisibility(View.VISIBLE);
					}else{ 
						shareRl.setVisibility(View.INVISIBLE);
					}
					
				} else {
					// A non-OK reply shows the server's _FENVOZA_MESSAGE text for a long toast.
					Toast.makeText(thisContext, myObject.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	//推荐数据
	private void initRecommendDataRv(DataTable dt) {
		// Nested scrolling is off, so the list scrolls with the page around it. Auto-measure lets
		// its height follow its content.
		recommandListRv.setHasFixedSize(true);
		recommandListRv.setNestedScrollingEnabled(false);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setAutoMeasureEnabled(true);
		// stackFromEnd fills the list from the bottom.
		manager.setStackFromEnd(true);
		recommandListRv.setLayoutManager(manager);
		detailRecommendAdapter = new DetailRecommendAdapter(this,dt);
		mAdapter = new RecyclerAdapterWithHF(detailRecommendAdapter);
		recommandListRv.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
		// The position indexes dt, the same table the adapter was built from.
		DataRow dr=dt.get(position);
		String resType=dr.getString("recommendtype");
		String resId=dr.getString("recommendid");
		// The row's recommendtype picks the target screen. The recommendid is passed as the extra
		// each screen expects, and unknown types do nothing.
		if("course".equals(resType)){
			Intent courseDetail = new Intent(this,MovieActivity.class);
			courseDetail.putExtra("CourseID", resId);
			startActivity(courseDetail);
		}else if("program".equals(resType)){
			Intent columnActivity = new Intent(this, ProgramFocuseActivity.class);
			columnActivity.putExtra("data", resId);
			startActivity(columnActivity);
		}else if("article".equals(resType)){
			Intent articleActivity = new Intent(this, ReadedtextActivity.class);
			articleActivity.putExtra("data", resId);
			startActivity(articleActivity);
		}else if("live".equals(resType)){
			// Live rows are opened through WatchLiveUtil with an empty member id when the
			// placeholder id is stored.
			userId = SharePreferencesUtils.getUid(thisContext);
			if ("####".equals(userId)) {
				userId = "";
			}
			WatchLiveUtil.watchThreadUtil(thisContext, resId, userId, "live");
		}else if("expert".equals(resType)){
			Intent expertActivity = new Intent(this, ExpertForOtherActivity.class);
			expertActivity.putExtra("id", resId);
			// The expert screen gets the id in both "id" and "name", plus the row's hasattend
			// value.
			expertActivity.putExtra("name", resId);
			expertActivity.putExtra("hasAttend",dr.getString("hasattend"));
			expertActivity.putExtra("expertType", "ZJ");
			startActivity(expertActivity);
		}else if("question".equals(resType)){
			Intent questionActivity = new Intent(this, QuestionDaActivity.class);
			questionActivity.putExtra("data", resId);
			startActivity(questionActivity);
		}else if("special".equals(resType)){
			Intent myIntent = new Intent(this,
					ProgramResourceActivity.class);
			myIntent.putExtra("data", resId);
			startActivity(myIntent);
		}
	}
	private void startThreadcomment(String id2) {
		if(mGetNetCommenTask!=null&&mGetNetCommenTask.getStatus()!=AsyncTask.Status.FINISHED){
			mGetNetCommenTask.cancel(true);
		}
		mGetNetCommenTask=new GetNetCommenTask();
		// Like the other start methods, this cancels a running comment fetch so that replies from
		// two fetches cannot both fill the list.
		mGetNetCommenTask.execute(id2);
	
	}
	private class GetNetCommenTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String , String>();
			JSONObject param = new JSONObject();
			try {
				param.put("RefID",id);
				// Asks for page 0 with four items, so only the first four comments are shown here;
				// the full list is on CheckAllCommentActiviy.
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
				deviceInfo.setUrl("https://www.healthportal.example//mobile?Command=CommentList");
				result = NetworkUtil.getContentV2(thisContext, "https://www.healthportal.example//mobile", map,deviceInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(StringUtil.isEmpty(result)){
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {
				JSONObject obj = new JSONObject(result);
				
				String status = "FAIL";
				if(!obj.isNull("_FENVOZA_STATUS")){
					status = obj.getString("_FENVOZA_STATUS");
				}
				if("OK".equals(status)){
					// A new list replaces the old one, so rows deleted locally are gone and new
					// comments appear after each refresh.
					commetList = new ArrayList<QueDaComListItem>();
					JSONArray myJsonArray = obj.getJSONArray("Data");
					// An empty Data array hides the bottom bar, the comment label and the divider
					// views and shows yuewenfenge0, the same layout the detail reply uses for a
					// zero count.
					if(myJsonArray.length()==0){
						bottomLL.setVisibility(View.GONE);
						comment.setVisibility(View.INVISIBLE);
						yuewenfenge0.setVisibility(View.VISIBLE);
						yuewenfenge1.setVisibility(View.INVISIBLE);
						yuewenfenge2.setVisibility(View.INVISIBLE);
						
					}else{
						yuewenfenge0.setVisibility(View.GONE);
						bottomLL.setVisibility(View.VISIBLE);
						comment.setVisibility(View.VISIBLE);
						yuewenfenge1.setVisibility(View.VISIBLE);
						yuewenfenge2.setVisibility(View.VISIBLE);
					}
					for(int i=0;i<myJsonArray.length();i++){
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
					// A fresh adapter is set on every refresh instead of updating the old one.
					adapter = new QueDacomListAdapter(commetList,"Article");
					pullCommentlist.setAdapter(adapter);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	private void showPopwindow() {

		// The first child of the content frame serves as the anchor view for showAtLocation.
		View parent = ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
		
		View popView = View.inflate(this,R.layout.sendmessagepopup,null);
		final TextView sendMessage = (TextView) popView.findViewById(R.id.sendMessage);
		final TextView cancleSend = (TextView) popView.findViewById(R.id.cancleSend);
		final EditText inputEt = (EditText) popView.findViewById(R.id.inputMessage);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state so it is up while the input popup is open.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The popup is as large as the screen, so it covers the whole activity.
        final PopupWindow popWindow = new PopupWindow(popView,width,height);
    	popWindow.setAnimationStyle(R.style.AnimBottom);
    	
    	// Focusable is needed for the EditText inside the popup to receive typing.
    	popWindow.setFocusable(true);
    	popWindow.setOutsideTouchable(false);
    	View.OnClickListener listener = new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v) {
    		switch (v.getId()) {
    		case R.id.sendMessage:
    		    String inputMessage = inputEt.getText().toString();
    		    
    		    // Blank input shows a toast and breaks out of the switch. The dismiss after the
    		    // switch still runs, so the popup closes and the text is lost.
    		    if (StringUtil.isNull(inputMessage)) {
    		    	ToastUtil.showToast(ReadedtextActivity.this,getResources().getString(R.string.msg_content_not_empty));
    		    	break;
    		    }   		    
    		    // Sends with the userId field, which the click handler re-read before opening the
    		    // popup.
    		    addComentthread(userId,articleId,"Article",inputMessage);
    		   
    		    break;
    		}
    		// Reached for both Send and Cancel, so any button press closes the popup.
    		popWindow.dismiss();
    	    }
    	};
    	sendMessage.setOnClickListener(listener);
    	cancleSend.setOnClickListener(listener);


    	// ColorDrawable takes an ARGB value; here the alpha is low and the colour channels are
    	// zero, giving a translucent black backdrop.
    	ColorDrawable dw = new ColorDrawable(0x30000000);
    	popWindow.setBackgroundDrawable(dw);
    	popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
	}
	
	private void addComentthread(String userId, String resID, String resType, String message) {
		if(addCommenttask!=null&&addCommenttask.getStatus()!=AsyncTask.Status.FINISHED){
			addCommenttask.cancel(true);
		}
		addCommenttask=new AddCommentTask();
		// Parameters must be passed in the order userId, resID, resType, message, which is the
		// order doInBackground reads them by index.
		addCommenttask.execute(userId,resID,resType,message);
	}
	
	private class AddCommentTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String userId = params[0];
			String resID = params[1];
			String resType = params[2];
			String inputMessage = params[3];
			String result = null;
			Mapx<String, String> map = new Mapx<String , String>();
			JSONObject param = new JSONObject();
			try {
				param.put("MemberID",userId);
				param.put("ResID", resID);
				param.put("ResType", resType);
				param.put("Message", inputMessage);
				map.put("Command", "AddCommentReply");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo.setType(resType);
				deviceInfo.setLeafID(resID);
				deviceInfo.setMemberID(userId);
				deviceInfo.setUrl("https://www.healthportal.example//mobile?Command=AddCommentReply");
				result = NetworkUtil.getContentV2(thisContext, "https://www.healthportal.example//mobile", map, deviceInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(StringUtil.isEmpty(result)){
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {
				JSONObject obj = new JSONObject(result);
				
				String status = "FAIL";
				if(!obj.isNull("_FENVOZA_STATUS")){
					status = obj.getString("_FENVOZA_STATUS");
				}
				// On success the first comment page is fetched again and the local counter rises.
				// Example: 7 becomes 8 without re-reading COMCOUNT.
				if("OK".equals(status)){
					//刷新评论列表
					startThreadcomment(articleId);
					commentInt++;
					commentNum.setText("" + commentInt);
					Toast.makeText(thisContext, "评论成功", Toast.LENGTH_SHORT).show();
				}else{
					// Failures show the server's _FENVOZA_MESSAGE text.
					Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	//友盟分享
	private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);         
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ReadedtextActivity.this, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK so it receives replies from the apps it
        // opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

	private void startSharethread(String id2) {
		if(shareTask!=null&&shareTask.getStatus()!=AsyncTask.Status.FINISHED){
			shareTask.cancel(true);
		}
		shareTask=new GetShareTask();
		shareTask.execute(id2);
	}
	private class GetShareTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String , String>();
			JSONObject param = new JSONObject();
			try {
				// The share request identifies the article by PesID with the type code WZ.
				param.put("Type", "WZ");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo.setType("");
				deviceInfo.setLeafID("");
				deviceInfo.setMemberID(userId);
				deviceInfo.setUrl("https://www.healthportal.example//mobile?Command=Partook");
				result = NetworkUtil.getContentV2(thisContext, "https://www.healthportal.example//mobile", map,deviceInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading overlay is hidden here as well, even when this request was started by a
			// tap rather than on load.
			mDialog.setVisibility(View.GONE);
			if(StringUtil.isEmpty(result)){
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {
				JSONObject myObject = new JSONObject(result);
				
				String status = "FAIL";
				if(!myObject.isNull("_FENVOZA_STATUS")){
					status = myObject.getString("_FENVOZA_STATUS");
				}
				if("OK".equals(status)){
					// The URL is final so the inner board callback can capture it.
					final String url = myObject.getString("URL");
					shareText=myObject.getString("Subject");
			    	shareContenttext = myObject.getString("Info");
					// The board lists six platforms. Picking one starts a second ShareAction that
					// sends that platform the link, cover image, info text and subject.
					new ShareAction(ReadedtextActivity.this).setDisplayList(
                            SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
							// umImage is read at click time, so it is the cover thumbnail if the
							// detail reply supplied one and the default icon otherwise.
							new ShareAction((Activity) thisContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage)
									.withText(shareContenttext)
									.withTitle(shareText).share();
						}
                    })
					.setCallback(umShareListener).open();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	private void addFavorthread(String id2) {
		if(addFavor!=null&&addFavor.getStatus()!=AsyncTask.Status.FINISHED){
			addFavor.cancel(true);
		}
		addFavor=new AddFavorTask();
		addFavor.execute(id2);
	}
	private class AddFavorTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String , String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type", "Article");
				param.put("SourceId", id);
				param.put("UserName", userName);
				// The request kind follows hasFavor at send time: "0" asks to collect and anything
				// else asks to uncollect.
				if(hasFavor.equals("0")){
					param.put("OrCancel", "Collection");
				}else{
					param.put("OrCancel", "UnCollection");
				}
				map.put("Command", "AddFavorite");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo.setType("");
				deviceInfo.setLeafID("");
				deviceInfo.setMemberID(userId);
				deviceInfo.setUrl("https://www.healthportal.example//mobile?Command=AddFavorite");
				result = NetworkUtil.getContentV2(thisContext, "https://www.healthportal.example//mobile", map,deviceInfo );
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mDialog.setVisibility(View.GONE);
			if(StringUtil.isEmpty(result)){
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {
				JSONObject myObject = new JSONObject(result);
				
				String status = "FAIL";
				if(!myObject.isNull("_FENVOZA_STATUS")){
					status = myObject.getString("_FENVOZA_STATUS");
				}
				if("OK".equals(status)){
					
					// The local state flips on success. Example: hasFavor "0" with collectnu 5
					// becomes "1" with 6, and the next tap sends an uncollect request.
					if(hasFavor.equals("0")){						
						collect.setBackground(collectYes);
						hasFavor="1";
						collectnu++;
						collectNum.setText("" + collectnu);
						Toast.makeText(thisContext, "收藏成功", Toast.LENGTH_SHORT).show();
					}else
						if(hasFavor.equals("1")){
							collect.setBackground(collectNo);
							hasFavor="0";
							collectnu--;
							collectNum.setText("" + collectnu);
							Toast.makeText(thisContext, "取消收藏", Toast.LENGTH_SHORT).show();
						}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	
	
	
		private void showPopwindow3(int postion) {
			
			// The position is stored in a field because both the Delete handler and
			// DelCommentTask's reply read it later.
			currpostion=postion;
			View parent = ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
			View popView = View.inflate(this,R.layout.attendpop_menu,null);
			
			Button hide = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
			// The shared menu layout is reused: its first button is hidden and the second is
			// relabelled as delete.
			hide.setVisibility(View.GONE);
			
			Button deleteButton = (Button) popView.findViewById(R.id.btn_camera_pop_album);
			deleteButton.setText("删除");
	        Button cancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);
	        
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = getResources().getDisplayMetrics().heightPixels;
	        final PopupWindow popWindow = new PopupWindow(popView,width,height);
	    	popWindow.setAnimationStyle(R.style.AnimBottom);
	    	popWindow.setFocusable(true);
	    	popWindow.setOutsideTouchable(false);
	    	
	    	View.OnClickListener listener = new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			switch (v.getId()) {

					case R.id.btn_camera_pop_album:
						
						// The comment id is taken from commetList at the stored position when
						// Delete is tapped.
						String commentId=	commetList.get(currpostion).getId();
						DelCommentTaskThread(commentId);
						break;

					default:
						break;
					}
	    			// Every button closes the popup, and only Delete sends a request.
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
			
			// A still-running delete is cancelled, so only the last requested delete updates the
			// list.
			if(delcommentTask!=null&&delcommentTask.getStatus()!=AsyncTask.Status.FINISHED){
				delcommentTask.cancel(true);
			}
			delcommentTask=new DelCommentTask();
			delcommentTask.execute(commentId);
		}
		private class DelCommentTask extends AsyncTask<String, Void, String>{

			@Override
			protected String doInBackground(String... params) {
				String commentId = params[0];
				String result = null;
				Mapx<String, String> map = new Mapx<String , String>();
				JSONObject param = new JSONObject();
				try {
					// Only the comment id is sent; the member goes in DeviceInfo.
					param.put("CommentID",commentId);
					map.put("Command", "DelComment");
					map.put("JSON", param.toString());
					DeviceInfo deviceInfo = new DeviceInfo(thisContext);
					deviceInfo.setType("");
					deviceInfo.setLeafID("");
					deviceInfo.setMemberID(userId);
					deviceInfo.setUrl("https://www.healthportal.example//mobile?Command=DelComment");
					result = NetworkUtil.getContentV2(thisContext, "https://www.healthportal.example//mobile", map,deviceInfo );
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(StringUtil.isEmpty(result)){
					Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
					return;
				}
				
				try {
					JSONObject obj = new JSONObject(result);
					
					String status = "FAIL";
					if(!obj.isNull("_FENVOZA_STATUS")){
						status = obj.getString("_FENVOZA_STATUS");
					}
					if("OK".equals(status)){
						Toast.makeText(thisContext, "评论删除成功", Toast.LENGTH_SHORT).show();
						// The row is removed locally without a re-fetch, and the count drops by
						// one locally.
						commetList.remove(currpostion);
						// The same currpostion must still point at the deleted row when the reply
						// arrives, since a comment refetch in between would rebuild commetList.
						adapter.notifyDataSetChanged();
						commentInt--;
						commentNum.setText("" + commentInt);
						
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// onResume also runs right after onCreate, so these two requests restart then and
			// again each time the user returns, for example from login or the comment screen.
			startNetDatathread(articleId);
			startThreadcomment(articleId);
		}
		
		@Override
		protected void onDestroy() {
			// The WebView is destroyed before super.onDestroy to release its resources with the
			// activity.
			abstractwb.destroy();
			super.onDestroy();
		}
		
	//上传点赞信息给服务器
	private void ThumbsUpThread(String resId,String userID) {
	
		if(thumbsUptask!=null&&thumbsUptask.getStatus()!=AsyncTask.Status.FINISHED){
			thumbsUptask.cancel(true);
		}
		thumbsUptask=new ThumbsUpTask();
		// Arguments are passed in the order article id, then member id, matching ThumbsUpTask's
		// parameter indexes.
		thumbsUptask.execute(resId,userID);
	}
	
	//初始化点赞信息的任务
	private void InitThumbsUpThread(String resId) {
	
		if(initThumbTask!=null&&initThumbTask.getStatus()!=AsyncTask.Status.FINISHED){
			initThumbTask.cancel(true);
		}
		initThumbTask=new IntitThumbsUpTask();
		// Runs once from initData; it is not repeated in onResume.
		initThumbTask.execute(resId);
	}	

	
	private class IntitThumbsUpTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String resId = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String , String>();
			JSONObject param = new JSONObject();
			try {
				// The request JSON holds no MemberID, so the member is identified only through
				// DeviceInfo.
				param.put("ResID", resId);
				param.put("ResType", "Article");
				map.put("Command", "LikesInfoInit");
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo.setMemberID(userId);
				deviceInfo.setLeafID("");
				deviceInfo.setType("");
				deviceInfo.setUrl("https://www.healthportal.example//mobile?Command=LikesInfoInit");
				map.put("JSON", param.toString());
				
				result = NetworkUtil.getContentV2(thisContext, "https://www.healthportal.example//mobile", map, deviceInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(StringUtil.isEmpty(result)){
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {
				JSONObject myObject = new JSONObject(result);
				String status = "FAIL";
				if(!myObject.isNull("_FENVOZA_STATUS")){
					status = myObject.getString("_FENVOZA_STATUS");
				}
				if("OK".equals(status)){
					//刷新点赞数量和状态
					JSONObject mObject = myObject.getJSONObject("Data");
					// Both values are stored for the like click: thUpcount as the base of the
					// displayed count, HasLikes as the guard against a second like.
					thUpcount = mObject.getString("LikesCount");
					HasLikes = mObject.getString("HasLikes");
					thumbs_tv.setText(thUpcount);
					// Only the liked icon is ever set here; an HasLikes of "0" leaves the layout's
					// default icon.
					if(!HasLikes.equals("0")){
						thumbs_iv.setImageResource(R.drawable.thumbs_up);
					}
				} 
			 
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	private class ThumbsUpTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String resId = params[0];
			String userID = params[1];
			String result = null;
			Mapx<String, String> map = new Mapx<String , String>();
			JSONObject param = new JSONObject();
			try {
				param.put("ResID", resId);
				param.put("ResType", "Article");
				param.put("MemberID", userID);
				map.put("Command", "LikesInfoSave");
				map.put("JSON", param.toString());
				DeviceInfo deviceInfo = new DeviceInfo(thisContext);
				deviceInfo.setUrl("https://www.healthportal.example//mobile?Command=LikesInfoSave");
				deviceInfo.setMemberID(userID);
				deviceInfo.setType("");
				deviceInfo.setLeafID("");
				result = NetworkUtil.getContentV2(thisContext, "https://www.healthportal.example//mobile", map, deviceInfo);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(StringUtil.isEmpty(result)){
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {
				JSONObject myObject = new JSONObject(result);
				String status = "FAIL";
				if(!myObject.isNull("_FENVOZA_STATUS")){
					status = myObject.getString("_FENVOZA_STATUS");
				}
				// Nothing happens on OK, because the click handler already updated the icon and
				// count. A non-OK reply also leaves the local like in place.
				if("OK".equals(status)){

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

}
