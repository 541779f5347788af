/*
 * Shows one personal list chosen by the launching intent's title: messages, comments, drafts,
 * articles, requested articles, answers, requested answers, courses, requested courses, follows or
 * fans. The title drives every switch below. It picks which AsyncTask fetches a page from the
 * mobile endpoint, which backing list and adapter receive the parsed items, where a tap leads and
 * whether a long press offers deletion. Header pulls and onResume reload page 0, while footer
 * pulls append the next page, governed by isRefresh and currentIndex. Popups on one shared layout
 * toggle follows, pick between a request and its result, or delete a row at currpostion once the
 * server answers OK.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.bean.AttendItem;
import com.fenvoza.android.bean.MyAnswerItem;
import com.fenvoza.android.bean.MyArticelDraftitem;
import com.fenvoza.android.bean.MyArticleItem;
import com.fenvoza.android.bean.MyCommentItem;
import com.fenvoza.android.bean.MyMessageItem;
import com.fenvoza.android.bean.MyNeedAnswerItem;
import com.fenvoza.android.bean.MyNeedArticleItem;
import com.fenvoza.android.bean.MyVideoItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.MyAnswerAdapter;
import com.fenvoza.healthcommunication.adapter.MyArticleAdapter;
import com.fenvoza.healthcommunication.adapter.MyArticleDraftAdapter;
import com.fenvoza.healthcommunication.adapter.MyAttenAdapter;
import com.fenvoza.healthcommunication.adapter.MyCommentAdapter;
import com.fenvoza.healthcommunication.adapter.MyCourseAdapter;
import com.fenvoza.healthcommunication.adapter.MyMessageAdapter;
import com.fenvoza.healthcommunication.adapter.MyNeedArticleAdapter;
import com.fenvoza.healthcommunication.adapter.MyneedAnswerAdapter;
import com.fenvoza.healthcommunication.adapter.MyneedCourseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter callback so each follow row's button tap comes back here through myClick.
 * mCallback holds this same instance and is what the follow adapter is constructed with.
 */
public class FalseActivity  extends Activity implements MyAttenAdapter.Callback{
	private RelativeLayout backRl;
	private PullToRefreshListView	pullListview		;
	/**
	 * title selects the list. uid comes from the intent and name from shared preferences, and the
	 * commands use one or the other: some send a member or user id, others a user name. checkId1
	 * and checkId2 are scratch ids that each tap or popup handler assigns just before putting them
	 * in an intent.
	 */
	private String title, uid, name,checkId1,checkId2;
	/**
	 * currentIndex is the page index of the latest list request: reset to 0 on refresh and
	 * incremented before each footer load. currpostion is the backing-list index chosen by the
	 * last long press, read later by the delete tasks when their replies arrive.
	 */
	private int currentIndex=0,	currpostion		;
	/**
	 * thisContext is this activity and is used for intents, adapters and most toasts. myContext is
	 * the application context, used only for the network-failure toasts of the follow and delete
	 * tasks.
	 */
	private Context thisContext, myContext;
	/**
	 * When true, the next loaded page replaces the list and a new adapter is set. When false, the
	 * page is appended and the existing adapter is notified, or a new adapter is set if there is
	 * none yet. Only setRefreshData and the footer
	 * pull change it.
	 */
	boolean isRefresh = true;
	private TextView titleTv;
	private ProgressBar downProgress	;								
	private RelativeLayout noMessagerl				;		
	private static String TAG						= "FalseActivity";		
	/**
	 * Running comma-joined tag id string built while parsing drafts. Each draft's first tag resets
	 * it, and every tag hands the string so far to that draft through setTagIdList.
	 */
	private String tagids="";
	private MyAttenAdapter.Callback mCallback	;
	private DelCommentTask delcommentTask		;
	private QuestionDeleteTask questionDeletetask	;
	/**
	 * Each adapter is created over the matching ALL list below when a refresh result arrives.
	 * Appends add to that same list and call notifyDataSetChanged on the existing adapter.
	 */
	MyMessageAdapter messageAdapter				;
	MyCommentAdapter commentAdapter				;
	MyArticleDraftAdapter articleDraftadapter	;
	MyArticleAdapter articleAdapter				;
	MyNeedArticleAdapter myarticleneedAdapter	;
	MyAnswerAdapter answerAdapter				;								                    
	MyneedAnswerAdapter neddAdapter				;									
	MyCourseAdapter mycourseAdapter				;									
	MyneedCourseAdapter needCourseadapter		;	
	MyAttenAdapter attenAdapter					;									
	/**
	 * Each list task kind has its own field so its start method can cancel an unfinished run
	 * before launching another. A cancelled AsyncTask does not get onPostExecute, so only the
	 * newest page of a kind reaches its list.
	 */
	GetNetMessageTask mNetTask					;
	GetNetCommentTask mCommentTask				;
	GetArticleDraftTask mArticledraftTask		;							
	GetNetArticleTask mArticleTask				;															
	GetNetneedArticleTask mneedArticleTask		;	
	GetNetAnswerTask mAnswerTask				;
	GetNetNeedAnserTask mNeedAnswerTask			;	
	GetCourseTask mCourseTask					;								
	GetneedCourseTask mneedCourseTask			;		
	GetAttendeTask attendTask					;
	/**
	 * The follow row whose popup was opened last. AttendTask sets its type after the server
	 * accepts a follow or unfollow.
	 */
	AttendItem attendItemLocal					;													
	/**
	 * Per-page scratch lists. Their tasks reassign them in doInBackground and fill them in
	 * onPostExecute before copying into the ALL lists.
	 */
	ArrayList<MyArticelDraftitem> myarticleDraftlist	;
	ArrayList<MyCommentItem> mycommentItemlist			;
	ArrayList<MyVideoItem> mycourseList					;
	ArrayList<MyVideoItem> myneedcourseList				;
	ArrayList<AttendItem> attendList					;
	/**
	 * Backing lists the adapters display. They are only cleared, refilled, appended to or have
	 * rows removed, never reassigned, so an adapter built over one keeps seeing its current
	 * contents.
	 */
	ArrayList<MyMessageItem> messageAllList					= new ArrayList<MyMessageItem>();
	ArrayList<MyCommentItem> mycommentItemalllist			= new ArrayList<MyCommentItem>();
	ArrayList<MyArticelDraftitem> myarticleDraftalllist		= new ArrayList<MyArticelDraftitem>();
	ArrayList<MyArticleItem> articleallItemlist				= new ArrayList<MyArticleItem>();
	ArrayList<MyNeedArticleItem> needaallrticleItemlist		= new ArrayList<MyNeedArticleItem>();
	ArrayList<MyAnswerItem> answerallItemlist				= new ArrayList<MyAnswerItem>();
	ArrayList<MyNeedAnswerItem> needallAnsweritem			= new ArrayList<MyNeedAnswerItem>();
	ArrayList<MyVideoItem> mycourseALLlist					= new ArrayList<MyVideoItem>(); 
	ArrayList<MyVideoItem> myneedcourseALLlist				= new ArrayList<MyVideoItem>();	
	ArrayList<AttendItem> myattendALLlist					= new ArrayList<AttendItem>();
	/**
	 * Delete task for articles and requested articles, and the follow or unfollow task. Like the
	 * list tasks, each is cancelled by its start method if still unfinished.
	 */
	DeleteOptTask yarticleDeleteTask;
	AttendTask addattendTask;
	/**
	 * initView must run first because GetNetData switches on title and every starter shows
	 * downProgress. onResume follows onCreate and calls setRefreshData. That call's starter
	 * cancels the task GetNetData just launched, which cannot have posted yet on the main thread.
	 * Page 0 is therefore requested twice, and only the second result is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.falseactivity);
		initView();
		GetNetData();
		setLisetener();
		setOnrefreshListener();
	}
	/**
	 * Reads the intent extras and binds the views. A missing data extra leaves title null, and the
	 * later switch statements on a String throw NullPointerException for null, so the launching
	 * intent has to supply it.
	 */
	private void initView() {
		title = getIntent().getStringExtra("data");
		titleTv=(TextView) findViewById(R.id.title);
		uid = getIntent().getStringExtra("uid");	
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		// Titles ending in "other" are shortened to "关注" and "粉丝", and all later switches see the
		// shortened form. GetNetData, refresh and paging load these two titles as they load the
		// matching "我的" titles.
		if("我的粉丝other".equals(title)){
			title = "粉丝";
		}else if("我的粉丝".equals(title)){
			title = "我的粉丝";
		}else if("我的关注other".equals(title)){
			title = "关注";
		}else if("我的关注".equals(title)){
			title = "我的关注";
		}
		titleTv.setText(title);
		thisContext = this;
		myContext = getApplicationContext();
		name = SharePreferencesUtils.getUserName(getApplicationContext());
		pullListview = (PullToRefreshListView) findViewById(R.id.pullListview);
		mCallback = this;
		downProgress = (ProgressBar) findViewById(R.id.downProgress);
		noMessagerl = (RelativeLayout) findViewById(R.id.noMessagerl);
	}
	/**
	 * Starts the first load at page "0" with page size "10". Messages, comments, requested
	 * answers, courses and requested courses are keyed by user name. Drafts, articles, requested
	 * articles, answers and both follow lists are keyed by uid. A title matching no case starts
	 * nothing, and the list stays empty.
	 */
	private void GetNetData() {
		switch (title) {
		case "我的消息":
			startMessageThread(name, "10", "0");
			break;				
		case "我的评论":
			startCommentThread(name, "10", "0");
			break;		
		case "我的草稿":
			startArticledraftThread(uid, "10", "0");
			break;		
		case "我的文章":
			startArticleThread(uid, "10", "0", "1");
			break;	
		case "我的约文":
			startneedArticleThread(uid, "10", "0", "0");
			break;	
		case "我的回答":
			startAnswerThread(uid, "10", "0");
			break;		
		case "我的约答":
			startNeedAnswerThread(name, "10", "0");
			break;	
		case "我的课程":
			startcourseThread(name, "10", "0");
			break;		
		case "我的约课":
			startneedcourseThread(name, "10", "0");
			break;	
		case "我的关注":
			startAttendThread(uid,"10","0","MyAttend");
			break;	
		case "关注":
			startAttendThread(uid,"10","0","MyAttend");
			break;	
		case "我的粉丝":
			startAttendThread(uid,"10","0","MyFans");
			break;	
		case "粉丝":
			startAttendThread(uid,"10","0","MyFans");
			break;	
		default:
			break;
		}
	}
	private void setLisetener() {
		backRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				finish();	
			}
		});
		pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Routes a tap to a detail page according to title, reading the tapped row from that
			// title's ALL list. Titles without a case here, including 我的消息 and the shortened 关注
			// and 粉丝, do nothing on tap.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Tap positions are one greater than the backing-list indexes, so position 1 maps
				// to index 0. Each case must index the list that backs the current adapter.
				int index = position - 1;
				Intent intent;
				switch (title) {
				case "我的文章":
						intent=new Intent(thisContext,ReadedtextActivity.class);
						intent.putExtra("data", articleallItemlist.get(index).getId());
						thisContext.startActivity(intent);
					break;
				case "我的约文":
					// An isPublish of "0" opens the request page directly with the row id. Any
					// other value offers both the published article and the request through
					// showPopwindow2.
					String isPublish=needaallrticleItemlist.get(index).getIsPublish();
					if(!isPublish.equals("0")){
						showPopwindow2(index);
					}else{
						checkId2=needaallrticleItemlist.get(index).getId();
						Intent pubIntent=new Intent(thisContext,ReaddingTextActivity.class);
						pubIntent.putExtra("data", checkId2);
						thisContext.startActivity(pubIntent);
					}					
					break;
				case "我的回答":
					String id=answerallItemlist.get(index).getId();
					 intent=new Intent(thisContext,QuestionDaActivity.class);
					 intent.putExtra("data", id);
					 intent.putExtra("hasFavor", "0");
					thisContext.startActivity(intent);
					break;		
				case "我的约答":
					// Here the direct case is isanswer "1", which opens the request page. Any
					// other value shows the two-choice popup instead.
					String isanswer=needallAnsweritem.get(index).getIsanswer();
					if(!isanswer.equals("1")){
						showPopwindow2(index);
					}else{
						checkId1=needallAnsweritem.get(index).getId();
						Intent answerIntent=new Intent(thisContext,QusetionActivity.class);
						answerIntent.putExtra("id", checkId1);
						thisContext.startActivity(answerIntent);
					}			
					break;	
				case "我的评论":
					// idType chooses the target page and refid is the id of the commented content.
					// The checks are independent ifs, so a type matching none of the six opens
					// nothing.
					String idType=mycommentItemalllist.get(index).getIdType();
					String refid=mycommentItemalllist.get(index).getRefId();
					if(idType.equals("课程")){
						intent=new Intent(thisContext,MovieActivity.class);
						intent.putExtra("CourseID", refid);
						startActivity(intent);
					}
					if(idType.equals("约课")){
						intent=new Intent(thisContext,CourseNotDetailActivity.class);
						intent.putExtra("CourseID", refid);
						intent.putExtra("isAgree", "0");
						startActivity(intent);
					}
					if(idType.equals("文章")){
						 intent=new Intent(thisContext,ReadedtextActivity.class);
						intent.putExtra("data", refid);
						thisContext.startActivity(intent);
					}
					if(idType.equals("约文")){
						 Intent pubIntent=new Intent(thisContext,ReaddingTextActivity.class);
						pubIntent.putExtra("data", refid);
						thisContext.startActivity(pubIntent);
					}	
					if(idType.equals("问答")){
						 Intent quedaActivity=new Intent(thisContext,QuestionDaActivity.class);
						 quedaActivity.putExtra("data", refid);
						 quedaActivity.putExtra("hasFavor", "0");
						 FalseActivity.this.thisContext.startActivity(quedaActivity);
					}				
					if(idType.equals("约答")){
					 Intent	answerIntent=new Intent(thisContext,QusetionActivity.class);
						answerIntent.putExtra("id", refid);
						thisContext.startActivity(answerIntent);
					}			
					break;			
				case "我的草稿":
					// Hands the draft's fields to DraftPublicActivity for editing. The draft id
					// travels under the "type" key. The introduction and message pass through
					// subStr so paragraph tags become plain lines.
					intent = new Intent(thisContext, DraftPublicActivity.class);
					intent.putExtra("coverPath", myarticleDraftalllist.get(index)
							.getCover());
					intent.putExtra("title", myarticleDraftalllist.get(index)
							.getSubject());
					intent.putExtra("tags", myarticleDraftalllist.get(index)
							.getTags());
					intent.putExtra("tagList", myarticleDraftalllist.get(index).getTagIdList());
					intent.putExtra("introduce", subStr(myarticleDraftalllist.get(index)
							.getIntroduction()));
					intent.putExtra("type", myarticleDraftalllist.get(index).getId());
					intent.putExtra("content", subStr(myarticleDraftalllist.get(index)
							.getMessage()));
					Log.e("wang", "我的传值是"+myarticleDraftalllist.get(index).getId());
					thisContext.startActivity(intent);

					break;							
				case "我的消息":
				
					break;
				case "我的课程":
					intent=new Intent(thisContext,MovieActivity.class);
					String courseId=mycourseALLlist.get(index).getId();
					intent.putExtra("CourseID", courseId);
					thisContext.startActivity(intent);
					break;
				case "我的约课":
					// A state of "0" goes straight to the request page with isAgree "1". Any other
					// state shows the popup that offers either the course or the request.
					String status=myneedcourseALLlist.get(index).getState();
					checkId1=myneedcourseALLlist.get(index).getId();
                    if(!status.equals("0")){
                    	showPopwindow2(index);
                    }else{
                    	Intent NocourseIntent=new Intent(thisContext,CourseNotDetailActivity.class);
                    	NocourseIntent.putExtra("isAgree", "1");
                    	NocourseIntent.putExtra("CourseID", checkId1);
                    	thisContext.startActivity(NocourseIntent);
                    }	
					break;
				// Expert rows, whose user type is "ZJ", open the expert page with hasAttend fixed
				// at "1". Other rows open the person page and pass the row's own type as
				// hasAttend. The fans case below repeats this routing.
				case "我的关注":
					if(myattendALLlist.get(index).getUserType().equals("ZJ")){						
						Intent expertForOther = new Intent(thisContext,ExpertForOtherActivity.class);
						expertForOther.putExtra("name", myattendALLlist.get(index).getFuserName());
						expertForOther.putExtra("id", myattendALLlist.get(index).getMemberId());
						expertForOther.putExtra("expertType", myattendALLlist.get(index).getUserType());
						expertForOther.putExtra("hasAttend", "1");
						startActivity(expertForOther);						
					}else{
						Intent expertForOther = new Intent(thisContext,PersonForOtherActivity.class);
						expertForOther.putExtra("name", myattendALLlist.get(index).getFuserName());
						expertForOther.putExtra("id", myattendALLlist.get(index).getMemberId());
						expertForOther.putExtra("expertType", myattendALLlist.get(index).getUserType());
						expertForOther.putExtra("hasAttend", myattendALLlist.get(index).getType());
						startActivity(expertForOther);			
					}					
					break;						
				case "我的粉丝":
					if(myattendALLlist.get(index).getUserType().equals("ZJ")){						
						Intent expertForOther = new Intent(thisContext,ExpertForOtherActivity.class);
						expertForOther.putExtra("name", myattendALLlist.get(index).getFuserName());
						expertForOther.putExtra("id", myattendALLlist.get(index).getMemberId());
						expertForOther.putExtra("expertType", myattendALLlist.get(index).getUserType());
						expertForOther.putExtra("hasAttend", "1");
						startActivity(expertForOther);						
					}else{
						Intent expertForOther = new Intent(thisContext,PersonForOtherActivity.class);
						expertForOther.putExtra("name", myattendALLlist.get(index).getFuserName());
						expertForOther.putExtra("id", myattendALLlist.get(index).getMemberId());
						expertForOther.putExtra("expertType", myattendALLlist.get(index).getUserType());
						expertForOther.putExtra("hasAttend", myattendALLlist.get(index).getType());
						startActivity(expertForOther);			
					}
					break;
				case "我的关注other":
					
					break;						
				case "我的粉丝other":
					
					break;						
				default:
					break;
				}
			}// end ItemClick	
		});
		// long press offers deletion only for the lists not excluded here
		pullListview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			// Long press offers the delete popup with the pressed row's backing-list index.
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				int index = position - 1;
				// Returning true consumes the long press in every branch, so for the listed titles
				// no popup appears and the press also does not turn into a click. The shortened 关注
				// and 粉丝 titles are not listed. They get the popup, whose delete button matches no
				// case for them and only dismisses.
				if (title.equals("我的消息")||title.equals("我的草稿")||title.equals("我的回答")||
						title.equals("我的课程")||title.equals("我的关注")||title.equals("我的粉丝")
						||title.equals("我的约课")) {
					return true;
				}
				showPopwindow3(index);

				return true;
			}
		});
		
	}	
	/**
	 * Shared starter pattern: cancel an unfinished earlier task of this kind, show the spinner,
	 * then run a fresh task, because an AsyncTask instance can execute only once. onPostExecute
	 * hides the spinner again whether the reply succeeded or not.
	 */
	private void startMessageThread(String name, String pageSize,String pageIndex) {
		if (mNetTask != null
				&& mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mNetTask = new GetNetMessageTask();
		mNetTask.execute(name, pageSize,pageIndex);
	}	
	private void startCommentThread(String name, String pageSize,String pageIndex) {
		if (mCommentTask != null
				&& mCommentTask.getStatus() != AsyncTask.Status.FINISHED) {
			mCommentTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mCommentTask = new GetNetCommentTask();
		mCommentTask.execute(name, pageSize,pageIndex);
	}
	
	/**
	 * memberId goes out as MemberID for the draft list command.
	 */
	private void startArticledraftThread(String memberId, String pageSize,String pageIndex) {
		if (mArticledraftTask != null
				&& mArticledraftTask.getStatus() != AsyncTask.Status.FINISHED) {
			mArticledraftTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mArticledraftTask = new GetArticleDraftTask();
		mArticledraftTask.execute(memberId, pageSize,pageIndex);
	}
	/**
	 * type becomes the Type parameter of the article list command; the callers pass "1" here.
	 */
	private void startArticleThread(String id, String pageSize,String pageIndex,String type) {
		if (mArticleTask != null
				&& mArticleTask.getStatus() != AsyncTask.Status.FINISHED) {
			mArticleTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mArticleTask = new GetNetArticleTask();
		mArticleTask.execute(id, pageSize,pageIndex,type);
	}
	/**
	 * type is forwarded but the task ignores it and always sends Type "0" for requested articles.
	 */
	private void startneedArticleThread(String id, String pageSize,String pageIndex,String type) {
		if (mneedArticleTask != null
				&& mneedArticleTask.getStatus() != AsyncTask.Status.FINISHED) {
			mneedArticleTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mneedArticleTask = new GetNetneedArticleTask();
		mneedArticleTask.execute(id, pageSize,pageIndex,type);
	}
	private void startAnswerThread(String uid, String pageSize,String pageIndex) {
		if (mAnswerTask != null
				&& mAnswerTask.getStatus() != AsyncTask.Status.FINISHED) {
			mAnswerTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mAnswerTask = new GetNetAnswerTask();
		mAnswerTask.execute(uid, pageSize,pageIndex);
	}
	private void startNeedAnswerThread(String name, String pageSize,String pageIndex) {
		if (mNeedAnswerTask != null
				&& mNeedAnswerTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNeedAnswerTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mNeedAnswerTask = new GetNetNeedAnserTask();
		mNeedAnswerTask.execute(name, pageSize,pageIndex);
	}
	private void startcourseThread(String name, String pageSize,String pageIndex) {
		if (mCourseTask != null
				&& mCourseTask.getStatus() != AsyncTask.Status.FINISHED) {
			mCourseTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mCourseTask = new GetCourseTask();
		mCourseTask.execute(name, pageSize,pageIndex);
	}
	private void startneedcourseThread(String name, String pageSize,String pageIndex) {
		if (mneedCourseTask != null
				&& mneedCourseTask.getStatus() != AsyncTask.Status.FINISHED) {
			mneedCourseTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mneedCourseTask = new GetneedCourseTask();
		mneedCourseTask.execute(name, pageSize,pageIndex);
	}
	/**
	 * view is "MyAttend" or "MyFans", as the task's inline comment notes, and the same uid fills
	 * both the user and FmID parameters.
	 */
	private void startAttendThread(String userId,String pageSize,String pageIndex,String view) {
		if (attendTask != null
				&& attendTask.getStatus() != AsyncTask.Status.FINISHED) {
			attendTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		attendTask = new GetAttendeTask();
		attendTask.execute(userId, pageSize,pageIndex,view);
	}
	/**
	 * Starts a follow or unfollow without showing the spinner. v is the row view whose background
	 * AttendTask may swap when the fans list is showing.
	 */
	private void AddAttendThread(String name, String msgToname,String operType,View v) {
		if (addattendTask != null
				&& addattendTask.getStatus() != AsyncTask.Status.FINISHED) {
			addattendTask.cancel(true);
		}
		addattendTask = new AttendTask(v);
		addattendTask.execute(name, msgToname,operType);
	}
	
	/**
	 * The pull-to-refresh widget calls onRefresh for both ends of the list. isShownHeader and
	 * isShownFooter tell which end was pulled, and each sets its own labels before loading.
	 */
	private void setOnrefreshListener() {
		pullListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
						// Abbreviated date and time of this pull, shown as the last-updated or
						// last-loaded label.
						String label = DateUtils.formatDateTime(
								thisContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						if (refreshView.isShownHeader()) {
							pullListview.getLoadingLayoutProxy()
									.setRefreshingLabel("正在刷新");
							pullListview.getLoadingLayoutProxy().setPullLabel(
									"下拉刷新");
							pullListview.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后更新时间:" + label);
							// setRefreshData resets isRefresh and currentIndex itself before
							// requesting page 0.
							setRefreshData();
						}
						// Switches the result handling to appending: each task adds the next page
						// to its ALL list and notifies the existing adapter.
						if (refreshView.isShownFooter()) {
							isRefresh = false;
							pullListview.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							pullListview.getLoadingLayoutProxy().setPullLabel(
									"上拉加载更多");
							pullListview.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							// The page index grows before use, so the first footer pull after a
							// refresh asks for page "1" and the next for "2". It grows even when
							// the title maps to no list.
							currentIndex++;
							String curDex = "" + currentIndex;
							int index = -1;
							// Title to index mapping matches setRefreshData. The shortened and
							// full follow titles share 9, and the fans titles share 10. An unknown
							// title leaves -1 and starts nothing.
							switch (title) {
							case "我的消息":
								index = 0;
								break;
							case "我的评论":
								index = 1;
								break;
							case "我的草稿":
								index = 2;
								break;
							case "我的文章":
								index = 3;
								break;
							case "我的约文":
								index = 4;
								break;
							case "我的回答":
								index = 5;
								break;
							case "我的约答":
								index = 6;
								break;
							case "我的课程":
								index = 7;
								break;
							case "我的约课":
								index = 8;
								break;
							case "关注":
							case "我的关注":
								index = 9;
								break;
							case "粉丝":
							case "我的粉丝":
								index = 10;
								break;
							default:
								break;
							}
							switch (index) {
							case 0:
								startMessageThread(name, "10",curDex);
								break;
							case 1:
								startCommentThread(name, "10",curDex);
								break;
							case 2:
								startArticledraftThread(uid,"10",curDex);
								break;
							case 3:
								startArticleThread(uid,"10",curDex,"1");
								break;
							case 4:
								startneedArticleThread(uid,"10",curDex,"0");
								break;							
							case 5:
								startAnswerThread(uid,"10",curDex);
								break;
							case 6:
								startNeedAnswerThread(name,"10",curDex);
								break;							
							case 7:
								startcourseThread(name, "10",curDex);
								break;
							case 8:
								startneedcourseThread(name, "10",curDex);
								break;
							case 9:
								startAttendThread(uid, "10",curDex,"MyAttend");
								break;
							case 10:
								startAttendThread(uid, "10",curDex,"MyFans");
								break;
							default:
								break;
							}
						}
					}
				});
	}
	/**
	 * Called by MyAttenAdapter when a row's follow button is tapped. postion indexes
	 * myattendALLlist and itemView is that row's view.
	 */
	@Override
	public void myClick(View v, AttendItem attendItem,int postion,View itemView) {
		showPopwindow(attendItem, postion,itemView);
	}
	/**
	 * Bottom popup for one follow row, offering follow or unfollow plus cancel.
	 */
	private void showPopwindow(AttendItem attendItem, final int postion,final View itemview) {
		// The popup is anchored on the first child of the content frame, which is this activity's
		// root layout. It is sized to the whole screen so its translucent background dims
		// everything behind the buttons.
		View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		View popView = View.inflate(this, R.layout.attendpop_menu, null);
		Button message = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
		// The send-message button is hidden, leaving only the follow button and cancel to tap.
		message.setVisibility(View.GONE);
		Button attend = (Button) popView.findViewById(R.id.btn_camera_pop_album);
		// The new instance is replaced at once, so attendItemLocal refers to the very object the
		// adapter passed in. AttendTask's setType then changes that row's data.
		attendItemLocal=new AttendItem();
		attendItemLocal=attendItem;
		final String type				= attendItem.getType();
		final String msgToname			= attendItem.getName();
		final String msgFusername		= attendItem.getFuserName();	
		final String msgToid			= attendItem.getMemberId();
		
		// Type "1" offers unfollow and "0" offers follow. Any other value keeps the layout's own
		// label, and tapping it then starts no task.
		if(type.equals("1")){
			attend.setText("取消关注");
		}
		if(type.equals("0")){
			attend.setText("关注");
		}
		Button cancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.btn_camera_pop_camera:			
					Intent sendMessageinten		= new Intent(thisContext, SendMessageActivity.class);
					sendMessageinten.putExtra("data", msgToid); 
					sendMessageinten.putExtra("expertName", msgToname);
					startActivity(sendMessageinten);	//去发送消息
					break;
				case R.id.btn_camera_pop_album:
					if(type.equals("1")){						
						// On the full follow list an unfollow removes the row and notifies the
						// adapter before the request is sent. The row is therefore gone whatever
						// the server replies. The shortened 关注 title keeps the row.
						if(title.equals("我的关注")){
							myattendALLlist.remove(postion);
							attenAdapter.notifyDataSetChanged();		
					    }					
					// The follow command identifies the other user by fusername, not by the
					// display name.
					AddAttendThread(name,msgFusername, "UnAttend",itemview);
					}					
					if(type.equals("0")){
					AddAttendThread(name,msgFusername, "Attend",itemview);					
					}
					break;
				default:
					break;
				}
				// Every button, including cancel, ends by dismissing the popup.
				popWindow.dismiss();
			}
		};
		message.setOnClickListener(listener);
		attend.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		// ARGB colour with a low alpha over black, giving the full-screen popup a faint dark
		// backdrop.
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * position is already a backing-list index. The first button opens the delivered result
	 * (article, course or answer) and the second opens the request itself. 约文 uses the row's
	 * articleid for the first and its id for the second, while 约课 and 约答 use the row's id for
	 * both.
	 */
	private void showPopwindow2(final int position) {
		View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		View popView = View.inflate(this, R.layout.attendpop_menu, null);
		Button check1 = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
		Button check2 = (Button) popView.findViewById(R.id.btn_camera_pop_album);
		Button cancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		// Relabels the two buttons for the three request lists. Any other title keeps the layout's
		// labels.
		switch (title) {
		case "我的约文":
			check1.setText("查看文章");
			check2.setText("查看约文");
			break;
		case "我的约答":
			check1.setText("查看回答");
			check2.setText("查看约答");
			break;
		case "我的约课":
			check1.setText("查看课程");
			check2.setText("查看约课");
			break;
		default:
			break;
		}
		
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.btn_camera_pop_camera:			
					if(title.equals("我的约文")){
						checkId1=needaallrticleItemlist.get(position).getArticleid();
						Intent intent=new Intent(thisContext,ReadedtextActivity.class);
						intent.putExtra("data", checkId1);
						thisContext.startActivity(intent);
					}else if(title.equals("我的约课")){
						checkId1=myneedcourseALLlist.get(position).getId();
						Intent NocourseIntent=new Intent(thisContext,MovieActivity.class);
                    	NocourseIntent.putExtra("CourseID", checkId1);
                    	thisContext.startActivity(NocourseIntent);	//我的约课课程可以看
					}else if(title.equals("我的约答")){
						checkId1=needallAnsweritem.get(position).getId();
						Intent intent=new Intent(thisContext,QuestionDaActivity.class);
						intent.putExtra("data", checkId1);
						thisContext.startActivity(intent);
					}					
					break;
				case R.id.btn_camera_pop_album:
					if(title.equals("我的约文")){
						checkId2=needaallrticleItemlist.get(position).getId();
						Intent pubIntent=new Intent(thisContext,ReaddingTextActivity.class);
						pubIntent.putExtra("data", checkId2);
						thisContext.startActivity(pubIntent);
					}else if(title.equals("我的约课")){
						checkId1=myneedcourseALLlist.get(position).getId();
						Intent NocourseIntent=new Intent(thisContext,CourseNotDetailActivity.class);
						NocourseIntent.putExtra("isAgree", "1");
                    	NocourseIntent.putExtra("CourseID", checkId1);
                    	thisContext.startActivity(NocourseIntent);					
                    }else if(title.equals("我的约答")){
						checkId1=needallAnsweritem.get(position).getId();
						Intent answerIntent=new Intent(thisContext,QusetionActivity.class);
						answerIntent.putExtra("id", checkId1);
						thisContext.startActivity(answerIntent);
                    }
					break;
				default:
					break;
				}
				popWindow.dismiss();
			}
		};
		check1.setOnClickListener(listener);
		check2.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * Delete popup for the pressed row. currpostion is stored here because the delete tasks remove
	 * that index only when their reply arrives; another long press before then moves it.
	 */
	public void showPopwindow3( int postion) {
		currpostion=postion;
		View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		View popView = View.inflate(this, R.layout.attendpop_menu, null);
		Button hide = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
		// The first button is hidden, so only delete and cancel can be tapped.
		hide.setVisibility(View.GONE);
		Button deleteButton = (Button) popView.findViewById(R.id.btn_camera_pop_album);	
		deleteButton.setText("删除");
		Button cancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);

		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.btn_camera_pop_camera:					
					break;
				case R.id.btn_camera_pop_album:
					// Only comments, articles, requested articles and requested answers start a
					// delete. The other listed titles and any unlisted title just fall through to
					// the dismiss.
					switch (title) {
					case "我的草稿":						
						break;
					case "我的评论":
						String idc=mycommentItemalllist.get(currpostion).getId();
						DelCommentTaskThread(idc);									
						break;
					case "我的文章":			
						String post = articleallItemlist.get(currpostion).getId();
						String articlepost = articleallItemlist.get(currpostion).getAuditStatus();
						// Articles whose audit status is "审核通过" cannot be deleted. The break
						// leaves only the inner switch, so the outer break and the dismiss still
						// run and no task starts.
						if ("审核通过".equals(articlepost)) {
							Toast.makeText(thisContext, "已审核通过不能删除", Toast.LENGTH_SHORT).show();
							break;
						}
						DeleteOptThread(post, "ArticleDelete");
						break;
					case "我的回答":						
						break;
					case "我的课程":						
						break;
					case "我的关注":						
						break;					
					case "我的粉丝":						
						break;	
					case "我的约文":			
						String postyw=needaallrticleItemlist.get(currpostion).getId();
						String stateyw=needaallrticleItemlist.get(currpostion).getAuditstatus();
						// Requested articles use the same audit-status rule, read through
						// getAuditstatus.
						if ("审核通过".equals(stateyw)) {
							Toast.makeText(thisContext, "已审核通过不能删除", Toast.LENGTH_SHORT).show();
							break;
						}
						DeleteOptThread(postyw, "YArticleDelete");
						break;					
					case "我的约答":						
						String postyd=needallAnsweritem.get(currpostion).getId();
						String stateyd=needallAnsweritem.get(currpostion).getVerifyflag();
						// For requested answers the blocking value is a verifyflag of "0". Any
						// other flag lets QuestionDeleteThread run.
						if ("0".equals(stateyd)) {
							Toast.makeText(thisContext, "已审核通过不能删除", Toast.LENGTH_SHORT).show();
							break;
						}						
						QuestionDeleteThread(postyd);
										
						break;	
					default:
						break;
					}								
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
	 * Delete starters follow the list-starter pattern without a spinner. If two deletes of one
	 * kind overlap, only the later task reaches onPostExecute.
	 */
	private void QuestionDeleteThread(String questionID) {
		if (questionDeletetask != null
				&& questionDeletetask.getStatus() != AsyncTask.Status.FINISHED) {
			questionDeletetask.cancel(true);
		}
		questionDeletetask = new QuestionDeleteTask();
		questionDeletetask.execute(questionID);
	}
	private void DelCommentTaskThread(String commentID) {
		if (delcommentTask != null
				&& delcommentTask.getStatus() != AsyncTask.Status.FINISHED) {
			delcommentTask.cancel(true);
		}
		delcommentTask = new DelCommentTask();
		delcommentTask.execute(commentID);
	}
	/**
	 * type is one of "ArticleDelete" or "YArticleDelete". It picks both the server command and the
	 * list the task removes the row from.
	 */
	private void DeleteOptThread(String id,String type) {
		if (yarticleDeleteTask != null
				&& yarticleDeleteTask.getStatus() != AsyncTask.Status.FINISHED) {
			yarticleDeleteTask.cancel(true);
		}
		yarticleDeleteTask = new DeleteOptTask();
		yarticleDeleteTask.execute(id,type);
	}
	/**
	 * Opening tags are removed and closing tags become newlines, each replace covering every
	 * occurrence. <pre> is checked first, and <p> tags are handled only when the text has no
	 * <pre>; the closing pair works the same way. Example: "<p>a</p><p>b</p>" becomes "a</p>b</p>"
	 * and then "a\nb\n". A null argument throws NullPointerException at the first contains call.
	 */
	public String subStr(String str) {
		if (str.contains("<pre>")) {
			str = str.replace("<pre>", "");
			Log.e("<pre> str", "str=:" + str);
		}else if(str.contains("<p>")){
			str = str.replace("<p>", "");
			Log.e("<p> str", "str=:" + str);
		}
		if (str.contains("</pre>")) {
			str = str.replace("</pre>", "\n");
			Log.e("</pre> str", "str=:" + str);
		}else if(str.contains("</p>")){
			str = str.replace("</p>", "\n");
			Log.e("</p> str", "str=:" + str);
		}
		return str;
	}
	/**
	 * Every return to this screen, including the first one after onCreate, reloads page 0. Lists
	 * therefore reflect changes made in pages opened from here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setRefreshData();
	}
	/**
	 * Clears the title's backing list and notifies its adapter before the request, so old rows
	 * vanish at once. It also shows the list and hides the empty-state layout, undoing a previous
	 * empty result.
	 */
	private void setRefreshData() {
		isRefresh = true;
		pullListview.setVisibility(View.VISIBLE);
		noMessagerl.setVisibility(View.GONE);
		currentIndex = 0;
		String curDex = "" + currentIndex;
		int index = -1;
		switch (title) {
		case "我的消息":
			index = 0;
			break;
		case "我的评论":
			index = 1;
			break;
		case "我的草稿":
			index = 2;
			break;
		case "我的文章":
			index = 3;
			break;
		case "我的约文":
			index = 4;
			break;
		case "我的回答":
			index = 5;
			break;
		case "我的约答":
			index = 6;
			break;
		case "我的课程":
			index = 7;
			break;
		case "我的约课":
			index = 8;
			break;
		case "关注":
		case "我的关注":
			index = 9;
			break;
		case "粉丝":
		case "我的粉丝":
			index = 10;
			break;
		default:
			break;
		}
		switch (index) {
		case 0:
			messageAllList.clear();
			if(messageAdapter != null){ messageAdapter.notifyDataSetChanged(); }
			startMessageThread(name, "10",curDex);
			break;
		case 1:
			mycommentItemalllist.clear();
			if(commentAdapter != null){ commentAdapter.notifyDataSetChanged(); }
			startCommentThread(name, "10",curDex);
			break;
		case 2:
			myarticleDraftalllist.clear();
			if(articleDraftadapter != null){ articleDraftadapter.notifyDataSetChanged(); }
			// Drafts and requested articles pass a literal "0", the same value curDex holds after
			// the reset above.
			startArticledraftThread(uid,"10","0");
			break;			
		case 3:
			articleallItemlist.clear();
			if(articleAdapter != null){ articleAdapter.notifyDataSetChanged(); }
			startArticleThread(uid,"10",curDex,"1");
			break;
		case 4:
			needaallrticleItemlist.clear();
			if(myarticleneedAdapter != null){ myarticleneedAdapter.notifyDataSetChanged(); }
			startneedArticleThread(uid,"10","0","0");
			break;
		case 5:
			answerallItemlist.clear();
			if(answerAdapter != null){ answerAdapter.notifyDataSetChanged(); }
			startAnswerThread(uid,"10",curDex);
			break;
		case 6:
			needallAnsweritem.clear();
			if(neddAdapter != null){ neddAdapter.notifyDataSetChanged(); }
			startNeedAnswerThread(name,"10",curDex);
			break;
		case 7:
			mycourseALLlist.clear();
			if(mycourseAdapter != null){ mycourseAdapter.notifyDataSetChanged(); }
			startcourseThread(name, "10",curDex);
			break;
		case 8:
			myneedcourseALLlist.clear();
			if(needCourseadapter != null){ needCourseadapter.notifyDataSetChanged(); }
			startneedcourseThread(name, "10",curDex);
			break;		
		case 9:
			myattendALLlist.clear();
			if(attenAdapter != null){ attenAdapter.notifyDataSetChanged(); }
			startAttendThread(uid, "10",curDex,"MyAttend");
			break;
		case 10:
			myattendALLlist.clear();
			if(attenAdapter != null){ attenAdapter.notifyDataSetChanged(); }
			startAttendThread(uid, "10",curDex,"MyFans");
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches one page of messages by user name with the MyMessageList command.
	 */
	private class GetNetMessageTask extends AsyncTask<String, Void, String> {

		/**
		 * Builds the JSON parameters and posts them as the JSON entry beside Command. Returns the
		 * raw reply, or null if a JSONException stops it before the request.
		 */
		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String pageSize = params[1];
			String pageIndex=params[2];
			String result = null;
			Mapx<String, String> mapx = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				mapx.put("Command", "MyMessageList");
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.medinfo-portal.example//mobile", mapx);				
				Log.e("MyMessageList", "====MyMessageList=："+result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Runs on the main thread after the request. It stops the pull indicator and spinner
		 * first, so they end even when the reply is empty or unparsable.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pullListview.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
			// A null or empty reply shows a network-error toast and leaves the list unchanged.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// A missing or null _FENVOZA_STATUS counts as failure. Any status other than
					// "OK" leaves the list unchanged without a message.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						MyMessageItem message;
						JSONObject myObject;
						ArrayList<MyMessageItem> messageList = new ArrayList<MyMessageItem>();
						// getJSONArray and every getString throw JSONException for a missing key.
						// That drops the whole page into the catch below, and the list stays as it
						// was.
						JSONArray myJsonArray = obj.getJSONArray("Data");
						for (int i = 0; i < myJsonArray.length(); i++) {
							myObject = myJsonArray.getJSONObject(i);
							message = new MyMessageItem();
							message.setSubject(myObject.getString("subject"));
							message.setId(myObject.getString("id"));
							message.setMessage(myObject.getString("message"));
							message.setIsNew(myObject.getString("new"));
							message.setStats(myObject.getString("stats"));
							message.setResid(myObject.getString("resid"));
							message.setMsgFromname(myObject.getString("msgfromname"));
							message.setIsNew(myObject.getString("new"));
							message.setMessageContent(myObject.getString("msgcontent"));
							message.setMessageTitle(myObject.getString("msgtitle"));
							message.setMsgfromId(myObject.getString("msgfromid"));
							messageList.add(message);
						}
						//判断执行哪类刷新
						if(isRefresh || messageAdapter == null){	
							messageAllList.clear();
							// An empty page on refresh hides the list and shows the no-message
							// layout. An empty appended page changes nothing visible.
							if(messageList.size()==0){
								pullListview.setVisibility(View.GONE);
								noMessagerl.setVisibility(View.VISIBLE);
							}
							messageAllList.addAll(messageList);
							// A refresh installs a new adapter over the same backing list. An
							// append only notifies when an adapter is already set, and otherwise
							// installs one as a refresh does.
							messageAdapter=new MyMessageAdapter(thisContext, messageAllList);
							pullListview.setAdapter(messageAdapter);
						}else{
							messageAllList.addAll(messageList);
							messageAdapter.notifyDataSetChanged();
						}						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Fetches one page of the user's comments by user name with the MyCommentList command.
	 */
	private class GetNetCommentTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String pageSize = params[1];
			String pageIndex=params[2];
			// The page list is made fresh in doInBackground, so this task parses into an empty
			// list even when paging.
			mycommentItemlist = new ArrayList<MyCommentItem>();
			String result = null;
			Mapx<String, String> mapx = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				mapx.put("Command", "MyCommentList");
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.medinfo-portal.example//mobile", mapx);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pullListview.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					Log.i("wang", "在我的评论中看到数据"+obj.toString());
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						MyCommentItem commentItem;
						JSONArray mJsonArray = obj.getJSONArray("Data");						
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject mJsonObject = mJsonArray.getJSONObject(i);
							commentItem = new MyCommentItem();
							commentItem.setMeessage(mJsonObject.getString("message"));
							commentItem.setId(mJsonObject.getString("id"));
							commentItem.setAddTime(mJsonObject.getString("addtime"));
							commentItem.setIdType(mJsonObject.getString("idtype"));
							commentItem.setSubject(mJsonObject.getString("subject"));
							commentItem.setName(mJsonObject.getString("name"));
							commentItem.setHead(mJsonObject.getString("head"));
							// refid and idtype are what tap routing uses to open the commented
							// content; id is what a delete sends.
							commentItem.setRefId(mJsonObject.getString("refid"));
							mycommentItemlist.add(commentItem);
						}
						if(isRefresh || commentAdapter == null){
							mycommentItemalllist.clear();
							if(mycommentItemlist.size()==0){
								pullListview.setVisibility(View.GONE);
								noMessagerl.setVisibility(View.VISIBLE);
							}
							mycommentItemalllist.addAll(mycommentItemlist);
							commentAdapter=new MyCommentAdapter(thisContext, mycommentItemalllist);
							pullListview.setAdapter(commentAdapter);
						}else{
							mycommentItemalllist.addAll(mycommentItemlist);
							commentAdapter.notifyDataSetChanged();
						}						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Fetches one page of article drafts by member id and joins each draft's tags into display and
	 * id strings.
	 */
	private class GetArticleDraftTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String uid = params[0];
			String pageSize = params[1];
			String pageIndex=params[2];
			String result = null;
			myarticleDraftlist = new ArrayList<MyArticelDraftitem>();
			Mapx<String, String> mapx = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// A uid of "####" is sent as an empty MemberID.
				if (uid.equals("####")) {
					uid = "";
				}
				param.put("MemberID", uid);
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				mapx.put("Command", "MyArticleDraftList");
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.medinfo-portal.example//mobile", mapx);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pullListview.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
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
						MyArticelDraftitem articleDragtitem = null;
						JSONObject mJsonObject;
						JSONArray mJsonArray = obj.getJSONArray("Data");					
						for (int i = 0; i < mJsonArray.length(); i++) {
							mJsonObject = mJsonArray.getJSONObject(i);				
							articleDragtitem = new MyArticelDraftitem();
							articleDragtitem.setMessage(mJsonObject.getString("message"));
							articleDragtitem.setMemberHead(mJsonObject.getString("memberhead"));
							articleDragtitem.setId(mJsonObject.getString("id"));
							articleDragtitem.setCover(mJsonObject.getString("cover"));
							articleDragtitem.setComCount(mJsonObject.getString("comcount"));
							articleDragtitem.setMemberId(mJsonObject.getString("memberid"));
							articleDragtitem.setSubject(mJsonObject.getString("subject"));
							articleDragtitem.setAgrCount(mJsonObject.getString("agrcount"));
							articleDragtitem.setMemberName(mJsonObject.getString("membername"));
							articleDragtitem.setMemberRealName(mJsonObject.getString("memberrealname"));
							articleDragtitem.setIntroduction(mJsonObject.getString("introduction"));
							articleDragtitem.setFavCount(mJsonObject.getString("favcount"));							
							JSONArray tagsArray=mJsonObject.getJSONArray("tags");
							String tags = "";
									// Builds comma-joined names and ids in tag order. Example:
									// tags {A,1} and {B,2} give tags "A,B" and tagids "1,2", with
									// setTagIdList called first with "1" and then with "1,2".
									for (int j = 0; j < tagsArray.length(); j++) {
										JSONObject tagObject=tagsArray.getJSONObject(j);	
										// The first tag resets tagids, because tags starts empty
										// for each draft. A draft with no tags gets tags "" and no
										// setTagIdList call, while tagids keeps the previous
										// draft's value.
										if(tags.length() ==0){
											tags=tagObject.getString("name");
											tagids=tagObject.getString("id");
											}else{
												tags+=","+tagObject.getString("name");
												tagids+=(","+tagObject.getString("id"));	
												Log.e("False", "tagids=:"+tagids);
											}	
										articleDragtitem.getTaglist().add(tagObject.getString("name"));
										articleDragtitem.setTagIdList(tagids);
									}
									articleDragtitem.setTags(tags);
									myarticleDraftlist.add(articleDragtitem);
						}//for end
						if(isRefresh || articleDraftadapter == null){
							// Here the empty check runs before the clear, which gives the same
							// result as in the other tasks.
							if(myarticleDraftlist.size()==0){
								pullListview.setVisibility(View.GONE);
								noMessagerl.setVisibility(View.VISIBLE);
							}
							myarticleDraftalllist.clear();
							myarticleDraftalllist.addAll(myarticleDraftlist);
							articleDraftadapter=new MyArticleDraftAdapter(thisContext, myarticleDraftalllist);
							pullListview.setAdapter(articleDraftadapter);
						}else{
							myarticleDraftalllist.addAll(myarticleDraftlist);
							articleDraftadapter.notifyDataSetChanged();
						}				
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	/**
	 * Fetches one page of the user's articles by member id with the MyArticleList command and the
	 * given Type.
	 */
	private class GetNetArticleTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String pageSize = params[1];
			String pageIndex=params[2];
			String type=params[3];
			String result = null;
			Mapx<String, String> mapx = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// A uid of "####" is sent as an empty MemberID, as for drafts.
				if (id.equals("####")) {
					id = "";
				}
				param.put("MemberID", id);
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				param.put("Type", type);
				mapx.put("Command", "MyArticleList");
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.medinfo-portal.example//mobile", mapx);
				Log.e("MyArticleList", "====MyArticleList:"+result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pullListview.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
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
						JSONObject mJsonObject;
						JSONArray mJsonArray = obj.getJSONArray("Data");
						ArrayList<MyArticleItem> articleItemlist = new ArrayList<MyArticleItem>();
						for (int i = 0; i < mJsonArray.length(); i++) {
							MyArticleItem articleItem = new MyArticleItem();
							mJsonObject = mJsonArray.getJSONObject(i);
							articleItem.setMemberHead(mJsonObject.getString("memberhead"));
							articleItem.setComCount(mJsonObject.getString("comcount"));
							articleItem.setmemberId(mJsonObject.getString("memberid"));
							articleItem.setSubject(mJsonObject.getString("subject"));
							articleItem.setAgrCount(mJsonObject.getString("agrcount"));
							articleItem.setMessage(mJsonObject.getString("message"));
							articleItem.setId(mJsonObject.getString("id"));
							articleItem.setCover(mJsonObject.getString("cover"));
							// auditstatus is what the delete popup compares against "审核通过".
							articleItem.setAuditStatus(mJsonObject.getString("auditstatus"));
							articleItem.setMemberName(mJsonObject.getString("membername"));
							articleItem.setTagName(mJsonObject.getString("tagname"));
							articleItem.setMemberRealName(mJsonObject.getString("memberrealname"));
							articleItem.setintroduction(mJsonObject.getString("introduction"));
							articleItem.setFavcount(mJsonObject.getString("favcount"));
							articleItem.setHasfav(mJsonObject.getString("hasfav"));
							articleItemlist.add(articleItem);
						}//end for
						if (isRefresh || articleAdapter == null) {
							if(articleItemlist.size()==0){
								pullListview.setVisibility(View.GONE);
								noMessagerl.setVisibility(View.VISIBLE);
							}
							articleallItemlist.clear();
							articleallItemlist.addAll(articleItemlist);
							articleAdapter=new MyArticleAdapter(thisContext, articleallItemlist);
							pullListview.setAdapter(articleAdapter);
						} else {
							articleallItemlist.addAll(articleItemlist);
							articleAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Fetches one page of requested articles through the same MyArticleList command as articles,
	 * with Type "0".
	 */
	private class GetNetneedArticleTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String pageSize = params[1];
			String pageIndex=params[2];
			String type=params[3];
			String result = null;
			Mapx<String, String> mapx = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("MemberID", id);
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				// Type is always "0" here, whatever params[3] holds.
				param.put("Type", "0");
				mapx.put("Command", "MyArticleList");
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.medinfo-portal.example//mobile", mapx);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pullListview.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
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
						MyNeedArticleItem needArticleitem;
						JSONObject mJsonObject;
						JSONArray mJsonArray = obj.getJSONArray("Data");
						ArrayList<MyNeedArticleItem> needarticleItemlist = new ArrayList<MyNeedArticleItem>();
						for (int i = 0; i < mJsonArray.length(); i++) {
							mJsonObject = mJsonArray.getJSONObject(i);
							needArticleitem = new MyNeedArticleItem();
							needArticleitem.setMemberHead(mJsonObject.getString("memberhead"));
							needArticleitem.setPercent(mJsonObject.getString("percent"));
							needArticleitem.setComCount(mJsonObject.getString("comcount"));
							needArticleitem.setMemberid(mJsonObject.getString("memberid"));
							needArticleitem.setArticleid(mJsonObject.getString("articleid"));
							// checkId1 and checkId2 end up holding the last parsed row's ids. The
							// tap and popup handlers assign their own values before each use.
							checkId1=mJsonObject.getString("articleid");
							needArticleitem.setSubject(mJsonObject.getString("subject"));
							needArticleitem.setState(mJsonObject.getString("state"));
							needArticleitem.setAgrCount(mJsonObject.getString("agrcount"));
							needArticleitem.setExpertRealName(mJsonObject.getString("expertrealname"));
							needArticleitem.setMessage(mJsonObject.getString("message"));
							needArticleitem.setId(mJsonObject.getString("id"));
							checkId2= mJsonObject.getString("id");
							needArticleitem.setCover(mJsonObject.getString("cover"));
							needArticleitem.setExpertHead(mJsonObject.getString("experthead"));
							needArticleitem.setMemberName(mJsonObject.getString("membername"));
							needArticleitem.setExpertId(mJsonObject.getString("expertid"));
							needArticleitem.setTagName(mJsonObject.getString("tagname"));
							needArticleitem.setMemberRealName(mJsonObject.getString("memberrealname"));
							needArticleitem.setIntroduction(mJsonObject.getString("introduction"));
							needArticleitem.setFavCount(mJsonObject.getString("favcount"));
							// ispublish decides the tap route and auditstatus decides whether
							// delete is allowed.
							needArticleitem.setIsPublish(mJsonObject.getString("ispublish"));
							needArticleitem.setAuditstatus(mJsonObject.getString("auditstatus"));	
							needarticleItemlist.add(needArticleitem);
						}
						if(isRefresh || myarticleneedAdapter == null){
							if(needarticleItemlist.size()==0){
								pullListview.setVisibility(View.GONE);
								noMessagerl.setVisibility(View.VISIBLE);
							}
							needaallrticleItemlist.clear();
							needaallrticleItemlist.addAll(needarticleItemlist);	
							myarticleneedAdapter=new MyNeedArticleAdapter(thisContext, needaallrticleItemlist);
							pullListview.setAdapter(myarticleneedAdapter);
						}else{
							needaallrticleItemlist.addAll(needarticleItemlist);	
							myarticleneedAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	/**
	 * Fetches one page of the user's answers by uid, sent as UserID.
	 */
	private class GetNetAnswerTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String uid = params[0];
			String pageSize = params[1];
			String pageIndex=params[2];
			String result = null;
			Mapx<String, String> mapx = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserID", uid);
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				mapx.put("Command", "MyAnswerList");
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.medinfo-portal.example//mobile", mapx);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pullListview.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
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
						MyAnswerItem item;
						JSONObject mObject;
						JSONArray mJsonArray = obj.getJSONArray("Data");
						ArrayList<MyAnswerItem> answerItemlist = new ArrayList<MyAnswerItem>();
						for (int i = 0; i < mJsonArray.length(); i++) {
							mObject = mJsonArray.getJSONObject(i);
							item = new MyAnswerItem();
							item.setId(mObject.getString("id"));
							item.setContent(mObject.getString("content"));
							item.setCommentNum(mObject.getString("commentnum"));
							item.setTagId(mObject.getString("tagid"));
							item.setPercent(mObject.getString("percent"));
							item.setFavorItenum(mObject.getString("favoritenum"));
							item.setDescription(mObject.getString("description"));
							item.setUserId(mObject.getString("userid"));
							item.setAddUser(mObject.getString("adduser"));
							item.setHead(mObject.getString("head"));
							item.setTagName(mObject.getString("tagname"));
							item.setAgreeCount(mObject.getString("agreecount"));
							answerItemlist.add(item);
						}
						if(isRefresh || answerAdapter == null){
							if(answerItemlist.size()==0){
								pullListview.setVisibility(View.GONE);
								noMessagerl.setVisibility(View.VISIBLE);
							}
							answerallItemlist.clear();
							answerallItemlist.addAll(answerItemlist);
							answerAdapter=new MyAnswerAdapter(thisContext, answerallItemlist);
							pullListview.setAdapter(answerAdapter);
						}else{
							answerallItemlist.addAll(answerItemlist);
							answerAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Fetches one page of requested answers by user name with the MyAgreeAnswerList command.
	 */
	private class GetNetNeedAnserTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String pageSize = params[1];
			String pageIndex=params[2];
			String result = null;
			Mapx<String, String> mapx = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				mapx.put("Command", "MyAgreeAnswerList");
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.medinfo-portal.example//mobile", mapx);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pullListview.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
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
						MyNeedAnswerItem item;
						JSONObject mJsonObject;
						JSONArray mJsonArray = obj.getJSONArray("Data");
						ArrayList<MyNeedAnswerItem> needAnsweritem = new ArrayList<MyNeedAnswerItem>();
						for (int i = 0; i < mJsonArray.length(); i++) {
							  item = new MyNeedAnswerItem();
							mJsonObject = mJsonArray.getJSONObject(i);
							item.setId(mJsonObject.getString("id"));
							// Like the requested-article task, this leaves checkId1 and checkId2
							// at the last row's id; handlers overwrite them before use.
							checkId1= mJsonObject.getString("id");
							checkId2=checkId1;
							item.setAnswer(mJsonObject.getString("answer"));
							item.setTagid(mJsonObject.getString("tagid"));
							item.setPercent(mJsonObject.getString("percent"));
							item.setCount(mJsonObject.getString("count"));
							item.setTagName(mJsonObject.getString("tagname"));
							item.setDescription(mJsonObject.getString("description"));
							// isanswer chooses the tap route and verifyflag decides whether delete
							// is allowed.
							item.setIsanswer(mJsonObject.getString("isanswer"));
							item.setVerifyflag(mJsonObject.getString("verifyflag"));
							item.setVerifyflagname(mJsonObject.getString("verifyflagname"));
							needAnsweritem.add(item);
						}
						if(isRefresh || neddAdapter == null){
							if(needAnsweritem.size()==0){
								pullListview.setVisibility(View.GONE);
								noMessagerl.setVisibility(View.VISIBLE);
							}
							needallAnsweritem.clear();
							needallAnsweritem.addAll(needAnsweritem);	
							neddAdapter=new MyneedAnswerAdapter(thisContext, needallAnsweritem);
							pullListview.setAdapter(neddAdapter);
						}else{
							needallAnsweritem.addAll(needAnsweritem);	
							neddAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Fetches one page of the user's courses with the MyCourseList command.
	 */
	private class GetCourseTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String pageSize = params[1];
			String pageIndex=params[2];
			String result = null;
			Mapx<String, String> mapx = new Mapx<String, String>();
			mycourseList = new ArrayList<MyVideoItem>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				// Type "1" with TaName equal to the user name. GetneedCourseTask sends the same
				// command with Type "0".
				param.put("Type", "1");
				param.put("TaName", name);
				mapx.put("Command", "MyCourseList");
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.medinfo-portal.example//mobile", mapx);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pullListview.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					Log.i("wang", "个人中心看到的我的课程"+obj.toString());
					if ("OK".equals(status)) {
						MyVideoItem myvideoItem;
						JSONObject	myJsonObject;
						JSONArray mJsonArray = obj.getJSONArray("Data");
						for (int i1 = 0; i1 < mJsonArray.length(); i1++) {
							myJsonObject = mJsonArray.getJSONObject(i1);
							myvideoItem = new MyVideoItem();
							myvideoItem.setVideoName(myJsonObject.getString("videoname"));
							myvideoItem.setVideoTime(myJsonObject.getString("videotime"));
							myvideoItem.setPercent(myJsonObject.getString("percent"));
							myvideoItem.setComCount(myJsonObject.getString("comcount"));
							myvideoItem.setSubject(myJsonObject.getString("subject"));
							myvideoItem.setVideoCover(myJsonObject.getString("videocover"));
							myvideoItem.setState(myJsonObject.getString("state"));
							myvideoItem.setAgrCount(myJsonObject.getString("agrcount"));
							myvideoItem.setExpertRealname(myJsonObject.getString("expertrealname"));
							myvideoItem.setHasFav(myJsonObject.getString("hasfav"));
							myvideoItem.setMessage(myJsonObject.getString("message"));
							myvideoItem.setId(myJsonObject.getString("id"));
							myvideoItem.setVideoUrl(myJsonObject.getString("videourl"));
							myvideoItem.setCover(myJsonObject.getString("cover"));
							myvideoItem.setExpertHead(myJsonObject.getString("experthead"));
							myvideoItem.setExpertName(myJsonObject.getString("expertname"));
							myvideoItem.setExpertId(myJsonObject.getString("expertid"));
							myvideoItem.setTagName(myJsonObject.getString("tagname"));
							myvideoItem.setIntroduction(myJsonObject.getString("introduction"));
							// hasagr is read only when name is not "####", so for that name a
							// reply without the key still parses.
							if(!name.equals("####")){
							myvideoItem.setHasAgr(myJsonObject.getString("hasagr"));
							}
							myvideoItem.setFavCount(myJsonObject.getString("favcount"));							 
							mycourseList.add(myvideoItem);		
						}
						if(isRefresh || mycourseAdapter == null){
							if(mycourseList.size()==0){
								pullListview.setVisibility(View.GONE);
								noMessagerl.setVisibility(View.VISIBLE);
							}					
							mycourseALLlist.clear();
							mycourseALLlist.addAll(mycourseList);	
							mycourseAdapter=new MyCourseAdapter(thisContext, mycourseALLlist);
							pullListview.setAdapter(mycourseAdapter);
						}else{
							mycourseALLlist.addAll(mycourseList);
							mycourseAdapter.notifyDataSetChanged();
						}					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Fetches one page of requested courses, the Type "0" form of the course list.
	 */
	private class GetneedCourseTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String pageSize = params[1];
			String pageIndex=params[2];
			String result = null;
			Mapx<String, String> mapx = new Mapx<String, String>();
			myneedcourseList = new ArrayList<MyVideoItem>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				param.put("Type", "0");
				param.put("TaName", name);
				mapx.put("Command", "MyCourseList");
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.medinfo-portal.example//mobile", mapx);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pullListview.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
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
						MyVideoItem myvideoItem;
						JSONArray mJsonArray = obj.getJSONArray("Data");
						JSONObject	myJsonObject;
						for (int i = 0; i < mJsonArray.length(); i++) {
							myJsonObject = mJsonArray.getJSONObject(i);
							myvideoItem = new MyVideoItem();
							myvideoItem.setVideoName(myJsonObject.getString("videoname"));
							myvideoItem.setVideoTime(myJsonObject.getString("videotime"));
							myvideoItem.setPercent(myJsonObject.getString("percent"));
							myvideoItem.setComCount(myJsonObject.getString("comcount"));
							myvideoItem.setSubject(myJsonObject.getString("subject"));
							myvideoItem.setVideoCover(myJsonObject.getString("videocover"));
							myvideoItem.setState(myJsonObject.getString("state"));
							myvideoItem.setAgrCount(myJsonObject.getString("agrcount"));
							myvideoItem.setExpertRealname(myJsonObject.getString("expertrealname"));
							myvideoItem.setHasFav(myJsonObject.getString("hasfav"));
							myvideoItem.setMessage(myJsonObject.getString("message"));
							myvideoItem.setId(myJsonObject.getString("id"));
							checkId1=myJsonObject.getString("id");
							checkId2=checkId1;
							myvideoItem.setVideoUrl(myJsonObject.getString("videourl"));
							myvideoItem.setCover(myJsonObject.getString("cover"));
							myvideoItem.setExpertHead(myJsonObject.getString("experthead"));
							myvideoItem.setExpertName(myJsonObject.getString("expertname"));
							myvideoItem.setExpertId(myJsonObject.getString("expertid"));
							myvideoItem.setTagName(myJsonObject.getString("tagname"));
							myvideoItem.setIntroduction(myJsonObject.getString("introduction"));
							// hasagr is read unconditionally here, so a row without it drops the
							// whole page.
							myvideoItem.setHasAgr(myJsonObject.getString("hasagr"));
							myvideoItem.setFavCount(myJsonObject.getString("favcount"));					
							myneedcourseList.add(myvideoItem);
						}
						if(isRefresh || needCourseadapter == null){
							if(myneedcourseList.size()==0){
								pullListview.setVisibility(View.GONE);
								noMessagerl.setVisibility(View.VISIBLE);
							}
							myneedcourseALLlist.clear();
							myneedcourseALLlist.addAll(myneedcourseList);	
							needCourseadapter=new MyneedCourseAdapter(thisContext, myneedcourseALLlist);
							pullListview.setAdapter(needCourseadapter);
						}else{
							myneedcourseALLlist.addAll(myneedcourseList);	
							needCourseadapter.notifyDataSetChanged();
						}					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Fetches one page of follows or fans, depending on the view parameter, with the AttendList
	 * command.
	 */
	private class GetAttendeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String userId = params[0];
			String pageSize = params[1];
			String pageIndex=params[2];
			String view=params[3];
			String result = null;
			Mapx<String, String> mapx = new Mapx<String, String>();
			attendList = new ArrayList<AttendItem>();
			JSONObject param = new JSONObject();
			try {
				param.put("View", view);// MyFans - 我的粉丝；MyAttend - 我的关注
				param.put("UserID", userId);	
				// The same uid fills both UserID and FmID.
				param.put("FmID", userId);// 用户ID
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				mapx.put("Command", "AttendList");
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,"https://www.medinfo-portal.example//mobile", mapx);
				Log.e(TAG, "===AttendList:"+result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pullListview.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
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
						JSONArray mJsonArray = obj.getJSONArray("Data");
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject mJsonObject = mJsonArray.getJSONObject(i);
							AttendItem attendItem = new AttendItem();				
							attendItem.setMemeberHead(mJsonObject.getString("memberhead"));
							attendItem.setFuserName(mJsonObject.getString("fusername"));
							attendItem.setFmHead(mJsonObject.getString("fmhead"));						
							attendItem.setMemberId(mJsonObject.getString("memberid"));
							attendItem.setName(mJsonObject.getString("name"));
							attendItem.setUserType(mJsonObject.getString("usertype"));
							attendItem.setType(mJsonObject.getString("type"));
							attendItem.setFmId(mJsonObject.getString("fmid"));
							attendItem.setInfo(mJsonObject.getString("info"));
							attendList.add(attendItem);
						}
						// Rows are appended before the refresh test, and this task never clears
						// the list. A refresh relies on setRefreshData having emptied
						// myattendALLlist, and the onCreate load starts from the initially empty
						// list.
						myattendALLlist.addAll(attendList);
						if(isRefresh || attenAdapter == null){
							if(attendList.size()==0){
								pullListview.setVisibility(View.GONE);
								noMessagerl.setVisibility(View.VISIBLE);
							}	
							// The adapter receives the backing list and this activity as its
							// callback, which routes row button taps to myClick.
							attenAdapter=new MyAttenAdapter(myattendALLlist,mCallback);							
							pullListview.setAdapter(attenAdapter);
						}else{
							attenAdapter.notifyDataSetChanged();
						}
					}// end if
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}			
		}
	}
	/**
	 * Follows or unfollows one user by name. On OK it records the new state in attendItemLocal
	 * ("1" followed, "0" not), and on the full fans list it swaps the row's background between the
	 * two drawables. The drawables are loaded when the task is built on the main thread.
	 */
	private class AttendTask extends AsyncTask<String, Void, String> {
		String operType;		
		Drawable attention = getResources().getDrawable(R.drawable.attention);
		Drawable cancelattention = getResources().getDrawable(R.drawable.cancelattention);
		View v;
		public AttendTask(View v){
			this.v=v;
		}
		@Override
		protected String doInBackground(String... params) {
			String userId = params[0];
			String msgToname = params[1];
			// operType is kept in a field so onPostExecute can tell which action succeeded.
			operType = params[2];
			String result = null;
			Mapx<String, String> mapx = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", userId);
				param.put("MsgToName", msgToname); //fusername
				param.put("OperType", operType);		
				mapx.put("Command", "Attend");
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.medinfo-portal.example//mobile", mapx);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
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
						// Any operType other than "Attend" is treated as an unfollow.
						if(operType.equals("Attend")){
							attendItemLocal.setType("1");
							Toast.makeText(thisContext, "关注成功", Toast.LENGTH_SHORT).show();
							// Only the full 我的粉丝 title swaps the button background. The follow
							// list already removed the row before sending.
							if(title.equals("我的粉丝")){
								v.setBackgroundDrawable(cancelattention);
							}
						}else{
							attendItemLocal.setType("0");
							if(title.equals("我的粉丝")){
							v.setBackgroundDrawable(attention);
							}
							Toast.makeText(thisContext, "取消关注成功", Toast.LENGTH_SHORT).show();							
						}						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Deletes one requested answer by question id for the current uid.
	 */
	private  class QuestionDeleteTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {	
			String questionID =params[0];
			String result = null;	
			Mapx<String, String> mapx = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("QuestionID", questionID);
				param.put("UserID", uid);
				mapx.put("Command", "QuestionDelete");
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.medinfo-portal.example//mobile", mapx);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject  obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// Removes the row at currpostion, so that field must still hold the
						// long-pressed row. A status other than OK leaves the list unchanged with
						// no message.
						needallAnsweritem.remove(currpostion);
						neddAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Deletes one comment by id with the DelComment command, which carries no user parameter.
	 */
	private  class DelCommentTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String commentId =params[0];
			String result = null;	
			Mapx<String, String> mapx = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("CommentID", commentId);
				mapx.put("Command", "DelComment");
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.medinfo-portal.example//mobile", mapx);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject  obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// Removes the comment at currpostion from the list behind commentAdapter.
						mycommentItemalllist.remove(currpostion);
						commentAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Deletes an article or requested article, sending the row id and uid as MemberID.
	 */
	private class DeleteOptTask  extends AsyncTask<String, Void, String>{
		String type		;
		@Override
		protected String doInBackground(String... params) {
			String id		= params[0];
			type	=params[1];
			String result = null;	
			Mapx<String, String> mapx = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("id", id);
				param.put("MemberID", uid);
				// type chooses the command. A type other than the two known ones would send no
				// Command entry, but showPopwindow3 passes only these two.
				if ("ArticleDelete".equals(type)) {
					mapx.put("Command", "ArticleDelete");
				} else if ("YArticleDelete".equals(type)) {
					mapx.put("Command", "YArticleDelete");
				}
				mapx.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.medinfo-portal.example//mobile", mapx);			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject  obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// The same type picks which backing list loses the row at currpostion and
						// which adapter is notified.
						if ("ArticleDelete".equals(type)) {
							articleallItemlist.remove(currpostion);
							articleAdapter.notifyDataSetChanged();
							
						} else if ("YArticleDelete".equals(type)) {
							needaallrticleItemlist.remove(currpostion);
							myarticleneedAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}		
	}
}
