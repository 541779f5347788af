package com.fenvoza.healthcomunication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.bean.QuestionItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.activity.V2SearchResultActivity;
import com.fenvoza.healthcommunication.adapter.QuestionMoreadapter;
import com.fenvoza.healthcommunication.adapter.QuestionMoreadapterNot;
import com.fenvoza.healthcommunication.app.AppContext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionMoreFragment extends Fragment{
	private PullToRefreshListView questionList;
	private ProgressBar myProgress;
	private QuestionMoreadapter adapter;
	private QuestionMoreadapterNot adapterNot;
	private GetNetDataTask mNetTask;
	private ArrayList<QuestionItem> allquestionitemList=new ArrayList<QuestionItem>();
	private RelativeLayout questionReadrl;
	private RelativeLayout questionReadingrl;
	private View mView;
	private ImageView questionReadingline,questionReadline;
	private TextView questionReaded,questionreading;
	TextView messageTv;
	private Context myContext;
	private boolean isReadtext=true;
	private int currentIndex=0;
	private String userName;
	int colorPress,colorUnpress;
	startMessagCounttask startMessagecont;
	private ArrayList<QuestionItem> questionitemList;
	private int whichType=1;
	private boolean questionRefresh=true,questionNotrefresh=true;
	private TextView mSearchTypeTv,mSearchTv;
	private EditText mSearchContentEt;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = (View) inflater.inflate(R.layout.questionmore, null);
		initView();
		// The application context is kept because it is also used for the empty-page toast in
		// onPostExecute.
		myContext=getActivity().getApplicationContext();
		userName=SharePreferencesUtils.getUserName(myContext);
		// The first load is tab type "1" on page 0, matching the initial whichType and isReadtext
		// values.
		getNetdatathread(userName, "10", "0", "1",whichType);
		QuestionSetListen();
		setOnrefreshListener();
		return mView;
	}
	private void initView() {
		// The shared help button is made unclickable while this screen is built, and only when it
		// exists.
		if(AppContext.mHelp_btn!=null){
			AppContext.mHelp_btn.setClickable(false);
		}
		questionReadrl=(RelativeLayout) mView.findViewById(R.id.firstButton);
		questionReadingrl=(RelativeLayout) mView.findViewById(R.id.secondButton);
		questionReadingline=(ImageView) mView.findViewById(R.id.questionReadline);
		questionReadline=(ImageView) mView.findViewById(R.id.questionReadedline);
		questionReaded=(TextView) mView.findViewById(R.id.questionReaded);
		questionreading=(TextView) mView.findViewById(R.id.questionreading);
		questionList=(PullToRefreshListView) mView.findViewById(R.id.questionListview);
		myProgress=(ProgressBar) mView.findViewById(R.id.myProgress);
		myProgress.setVisibility(View.VISIBLE);
		mSearchTypeTv=(TextView) mView.findViewById(R.id.search_type_tv);
		mSearchTypeTv.setText("约答");
		mSearchTv=(TextView) mView.findViewById(R.id.search_go_tv);
		mSearchContentEt=(EditText) mView.findViewById(R.id.search_content_et);
	}
	private void QuestionSetListen() {
		mSearchTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchContent = mSearchContentEt.getText().toString().trim();
				// A blank or whitespace-only query only shows a toast and does not open the search
				// screen.
				if (StringUtil.isNull(searchContent)) {
					Toast.makeText(getActivity(), "检索词不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// 隐藏键盘
				hideSoftKeyboard();

				Intent intentSearch = new Intent(getActivity(),
						V2SearchResultActivity.class);
				intentSearch.putExtra("searchKey", searchContent);
				intentSearch.putExtra("searchType", "Question");
				startActivity(intentSearch);
			}
		});
		colorPress=getActivity().getResources().getColor(R.color.listtab_press);
		colorUnpress=getActivity().getResources().getColor(R.color.listtab_false);
		questionreading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				questionreading.setTextColor(colorPress);
				questionReaded.setTextColor(colorUnpress);
				questionReadingline.setBackgroundColor(colorPress);
				questionReadline.setBackgroundColor(colorUnpress);
				// Switching tabs restarts paging at page 0. Type "0" is requested for this tab and
				// "1" for the other one.
				allquestionitemList.clear();
				if(adapter!=null){adapter.notifyDataSetChanged();}
				if(adapterNot!=null){adapterNot.notifyDataSetChanged();}
				isReadtext=false;
				currentIndex=0;
				whichType=0;
				questionNotrefresh=true;
				myProgress.setVisibility(View.VISIBLE);
				getNetdatathread(userName, "10", "0", "0",whichType);
			}
		});
		questionReaded.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				questionreading.setTextColor(colorUnpress);
				questionReaded.setTextColor(colorPress);
				questionReadingline.setBackgroundColor(colorUnpress);
				questionReadline.setBackgroundColor(colorPress);
				allquestionitemList.clear();
				if(adapter!=null){adapter.notifyDataSetChanged();}
				if(adapterNot!=null){adapterNot.notifyDataSetChanged();}
				isReadtext=true;
			    currentIndex=0;
			    whichType=1;
			    questionRefresh=true;
				myProgress.setVisibility(View.VISIBLE);
				getNetdatathread(userName, "10", "0", "1",whichType);
			}
		});
	}
	public void hideSoftKeyboard() {

		// peekDecorView returns null before the window has a decor view. Hiding the keyboard also
		// needs a window token, so both are checked.
		View v = getActivity().getWindow().peekDecorView();
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) this.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

	}
	   private void getNetdatathread(String name,String pageSize,String pageIndex,String type,int value){
		   // A still-running task is cancelled so only the newest request posts its result.
		   // AsyncTask skips onPostExecute for cancelled tasks.
		   if(mNetTask != null && mNetTask.getStatus() !=AsyncTask.Status.FINISHED){
			   mNetTask.cancel(true);				
			  }
			myProgress.setVisibility(View.VISIBLE);
			mNetTask = new GetNetDataTask();
			mNetTask.execute(new String[]{name,pageSize,pageIndex,type});
	   }
		private void setOnrefreshListener() {
			questionList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(
							getActivity(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					if(refreshView.isShownHeader()){
						// The header and footer share one loading layout proxy, so the labels are
						// reset for each direction on every pull.
						questionList.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
						questionList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						questionList.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最后更新时间:" + label);
						if(whichType==1){
							questionRefresh=true;
						}else{
							questionNotrefresh=true;
						}
						// A header pull restarts from page 0 in replace mode for whichever tab is
						// active.
						currentIndex=0;
						allquestionitemList.clear();
						if(adapter!=null){adapter.notifyDataSetChanged();}
						if(adapterNot!=null){adapterNot.notifyDataSetChanged();}
						if(isReadtext){
							getNetdatathread(userName, "10", "0", "1",1);
						}else{
							getNetdatathread(userName, "10", "0", "0", 0);
						}
					}
					if(refreshView.isShownFooter()){
						questionList.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
						questionList.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
						questionList.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最后加载时间:" + label);
						// currentIndex is the zero-based page number. The first footer pull
						// requests page "1" with page size "10", and the second requests page "2".
						currentIndex++;
						if(whichType==1){
							questionRefresh=false;
						}else{
							questionNotrefresh=false;
						}
				    	String curDex=currentIndex+"";
						if(isReadtext){
							getNetdatathread(userName, "10", curDex, "1",1);
						}else{
							getNetdatathread(userName, "10", curDex, "0", 0);
						}
						Log.i("kai","你下拉了");
					}
				}
			});
		}
		private void setMessageCount() {
   			String name=SharePreferencesUtils.getUserName(getActivity().getApplicationContext());
   			messageTv=(TextView) mView.findViewById(R.id.messageTv);
   			// The badge stays hidden until a count arrives. For the "####" name it is removed from
   			// the layout entirely.
   			messageTv.setVisibility(View.INVISIBLE);
   			Log.i("tao", "我读取到的名字是"+name);
    		if(name.equals("####")){
    			messageTv.setVisibility(View.GONE);
    		}else{
  	        setMessagethread(name);
    		}
		}	
		  private void setMessagethread(String name){
			  if(startMessagecont != null && startMessagecont.getStatus() != AsyncTask.Status.FINISHED){
				  startMessagecont.cancel(true);				
			   }
			  startMessagecont = new startMessagCounttask();
			      startMessagecont.execute(new String[]{name});
		   }	
		@Override
		public void onResume() {
			super.onResume();
    		// The name is re-read on each resume so later requests use the current stored user.
    		// The initial load in onCreateView has already used the earlier value.
    		userName=SharePreferencesUtils.getUserName(myContext);
		}
		private void rollBackPage() {
			// A failed footer load gives its page number back so the next pull asks for it again.
			if((whichType==1&&!questionRefresh)||(whichType==0&&!questionNotrefresh)){
				currentIndex--;
			}
		}
	 /**
	  * Loads one page of questions off the main thread and, on completion, either replaces the
	  * list or appends to it depending on the refresh flag of the current tab.
	  */
	 private class GetNetDataTask extends AsyncTask<String, Void, String>{
			@Override
			protected String doInBackground(String... params) {
		// questionitemList is a field reused by every task run, so it is emptied here before each
		// page is collected.
		if(questionitemList==null){
			questionitemList=new ArrayList<QuestionItem>();
		}else{
			questionitemList.clear();
		}
				String userName=params[0];
				String PageSize=params[1];
				String PageIndex=params[2];
				String type=params[3];
				Mapx<String, String> map = new Mapx();
				JSONObject param = new JSONObject();
				try {
				// A stored name of "####" is sent as an empty UserName.
				if(userName.equals("####")){
					userName="";
				}
					param.put("UserName",userName);
					param.put("PageSize",PageSize);
					param.put("PageIndex",PageIndex);
					param.put("View",type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				map.put("Command", "QuestionList");
				map.put("JSON", param.toString());
				String result = NetworkUtil.getContent(getActivity(), "https://www.questionapp.example//mobile", map);
				Log.i("QuestionList", "QuestionList"+result);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// Called first so the pull header or footer resets even when the request fails or
				// the JSON is bad.
				questionList.onRefreshComplete();
				super.onPostExecute(result);
				myProgress.setVisibility(View.GONE);
				if (StringUtil.isEmpty(result)) {
					Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
					rollBackPage();
				}else{
					try {
			        	JSONObject obj = new JSONObject(result);// 拿到外层大括号数据
			        	String status="FAIL";
			        	// A missing status counts as FAIL, so any reply without "OK" leaves the
			        	// list untouched.
			        	if (!obj.isNull("_FENVOZA_STATUS")) {
			    			status = obj.getString("_FENVOZA_STATUS");
			    		}
			        	if ("OK".equals(status)) {
			        		JSONArray mJsonArray = obj.getJSONArray("Data");
			        		// An empty page still falls through, so in refresh mode the list is
			        		// cleared and an empty adapter is set.
			        		if(mJsonArray.length()==0){
			        		Toast.makeText(myContext, "暂无更多数据", Toast.LENGTH_SHORT).show();
			        		}
		        			for(int i=0;i<mJsonArray.length();i++){
		        				JSONObject item = mJsonArray.getJSONObject(i);
		        				QuestionItem mQuestionItem = new QuestionItem();
		        				initQuestionItem(mQuestionItem,item);
			        			questionitemList.add(mQuestionItem);
		        			}
		        			// whichType is read when the result arrives, not when the request was
		        			// sent, so it reflects the tab selected at that moment.
		        			if(whichType==0){
		        				// A true flag rebuilds the adapter over the whole list, and a
		        				// false flag appends to the existing one. Append mode relies on an
		        				// adapter already set by an earlier load, which the initial true
		        				// flags guarantee for the first page.
		        				if(questionNotrefresh){
		        					  allquestionitemList.clear();
					        		  allquestionitemList.addAll(questionitemList);
					        		  adapterNot=new QuestionMoreadapterNot(allquestionitemList);
					        		  questionList.setAdapter(adapterNot);
					        		  adapterNot.notifyDataSetChanged();		        			
		        				}else{
		        					allquestionitemList.addAll(questionitemList);
					        		  adapterNot.notifyDataSetChanged();
		        				}
		        			}else{
		        				if(questionRefresh){
		        					  allquestionitemList.clear();
					        		  allquestionitemList.addAll(questionitemList);
					        		  adapter=new QuestionMoreadapter(allquestionitemList);				        		  
					        		  questionList.setAdapter(adapter);
					        		  adapter.notifyDataSetChanged();		        			
		        				}else{
		        					allquestionitemList.addAll(questionitemList);
					        		  adapter.notifyDataSetChanged();
		        				}
		        			}
			        	}else{
			        		rollBackPage();
			        	}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			/**
			 * Any missing key throws at that getString and leaves every later field unset, yet the
			 * item is still added to the list.
			 */
			private void initQuestionItem(QuestionItem mQuestionItem, JSONObject item) {
				try {
					mQuestionItem.setTagId(item.getString("tagid"));
				mQuestionItem.setPercent(item.getString("percent"));
				mQuestionItem.setCount(item.getString("count"));
				mQuestionItem.setUserId(item.getString("userid"));
				mQuestionItem.setId(item.getString("id"));
				mQuestionItem.setcontent(item.getString("content"));
				mQuestionItem.setAnswerId(item.getString("answerid"));
				mQuestionItem.setCommentNum(item.getString("commentnum"));
				mQuestionItem.setUserHeadpath(item.getString("userhead"));
				mQuestionItem.setAddTime(item.getString("addtime"));
				mQuestionItem.setExpertname(item.getString("expertname"));
				mQuestionItem.setImagePath(item.getString("imagepath"));
				mQuestionItem.setFavoritNum(item.getString("favoritenum"));
				mQuestionItem.setDescription(item.getString("description"));
				mQuestionItem.setCutImage(item.getString("cutimage"));
				mQuestionItem.setExpertHead(item.getString("exhead"));
				mQuestionItem.setExpertid(item.getString("expertid"));
				mQuestionItem.setAddUser(item.getString("adduser"));
				mQuestionItem.setHasfavor(item.getString("hasfav"));
				// The tag name is shown with a leading "#", so "health" becomes "#health".
				mQuestionItem.setTagName("#"+item.getString("tagname"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	       private class startMessagCounttask extends AsyncTask<String, Void, String>{
				@Override
				protected String doInBackground(String... params) {
					String name=params[0];
			       String result=null;
			       Mapx<String, String> map = new Mapx();
			       JSONObject param = new JSONObject();
			     try {
				     if(name.equals("####")){
				 	 	name="";
				 		 }
						param.put("UserName", name);
						map.put("Command", "MessageCount");
						map.put("JSON", param.toString());
				       result=NetworkUtil.getContent(getActivity(), "https://www.questionapp.example//mobile", map);
					}catch (JSONException e1) {
						e1.printStackTrace();
					}
				return result;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (StringUtil.isEmpty(result)) {
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					}else{
						try {
				         	JSONObject obj = new JSONObject(result);// 拿到外层大括号数据
				         	String status="FAIL";
				         	if (!obj.isNull("_FENVOZA_STATUS")) {
				     			status = obj.getString("_FENVOZA_STATUS");
				     		}
				         	Log.i("tao", "我的消息个数结果是"+obj.toString());
				         	 if ("OK".equals(status)) {
				        		String messageCount=obj.getString("MessageCount");
								messageTv.setVisibility(View.VISIBLE);
								// A zero count keeps the badge invisible but still reserving its
								// space. The text is set either way.
								if(messageCount.equals("0")){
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

}
