/*
 * Shows a paged list of course videos in a pull-to-refresh list with two tabs, plus a keyword
 * search box that opens the search results screen. Tab clicks and header pulls clear the shared
 * video list and request page index 0. Footer pulls raise the page counter and append the next
 * page. GetNetDataTask posts a CourseList command in the background, parses the Data array into
 * VideoItem objects and adds them to mallVideolist. It then either installs a new adapter or
 * notifies the current one, depending on the active tab's refresh flag. Failed requests roll the
 * page counter back through restorePageIndex.
 */
package com.fenvoza.healthcomunication.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.bean.VideoItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.activity.V2SearchResultActivity;
import com.fenvoza.healthcommunication.adapter.CourseMoreadapter;
import com.fenvoza.healthcommunication.adapter.CourseMoreadapterNot;
import com.fenvoza.healthcommunication.app.AppContext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request, response and view update for the list runs through this fragment's fields. The
 * list state (page counter, tab selector, refresh flags) is read and written only on the UI
 * thread.
 */
public class CourseMoreFragment extends Fragment{
	/**
	 * The single list request in flight. startNetdataTask cancels any unfinished one before
	 * replacing it, and onDestroy cancels it.
	 */
	private GetNetDataTask mNetTask;
	private View mView;
	CourseMoreadapter adapter;
	CourseMoreadapterNot adapterNot;
	private PullToRefreshListView pullListview;
	private TextView courseReaded;
	/**
	 * Backing list shared by both adapters. Each adapter is built on this same instance, so
	 * clearing or appending here is what the list shows once the adapter is notified.
	 */
	ArrayList<VideoItem> mallVideolist = new ArrayList<VideoItem>();
	/**
	 * Holds the zero-based page index sent as PageIndex, while the page size sent is always "10".
	 */
	int pageSize = 0;
	private TextView coursereading;
	/**
	 * 1 selects the first tab, CourseMoreadapter and request type "1"; 0 selects the second tab,
	 * CourseMoreadapterNot and type "0".
	 */
	int whichAdapter = 1;
    int colorPress;
    int colorUnpress;
    private ImageView courseReadedline;
	private ImageView coursereadingline;
	private String uid;
	private String userName;
	ProgressBar myProgress;
	/**
	 * While true for the current tab, the next successful response builds a fresh adapter. A
	 * footer pull sets it false, so responses are appended to the existing adapter instead.
	 * restorePageIndex reads it too.
	 */
	boolean courseRefresh = true;
	boolean courseNotrefresh = true;
	private TextView mSearchTypeTv;
	private EditText mSearchContentEt;
	private TextView mSearchTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be found in initView before listeners attach, and the first request (10
		// items, page 0, type "1") starts last, once myProgress exists.
		mView = inflater.inflate(R.layout.coursemore, null);
		initView();
		setListener();
		setOnrefreshListener();
		startNetdataTask("10", "0", "1");
		return mView;
	}
	private void initView() {
		if(AppContext.mHelp_btn!=null)
		AppContext.mHelp_btn.setClickable(false);
		pullListview = (PullToRefreshListView) mView.findViewById(R.id.courseListview);
		courseReaded = (TextView) mView.findViewById(R.id.courseReaded);
	    coursereading = (TextView) mView.findViewById(R.id.coursereading);
		courseReadedline= (ImageView) mView.findViewById(R.id.courseReadedline);
	    coursereadingline= (ImageView) mView.findViewById(R.id.courseReadingline);
	    myProgress = (ProgressBar) mView.findViewById(R.id.myProgress);
	    myProgress.setVisibility(View.VISIBLE);
	    // The uid read here is sent as MemberID. onResume reads it again.
	    uid = SharePreferencesUtils.getUid(getActivity());
	    userName = SharePreferencesUtils.getUserName(getActivity());
	    
	    
		mSearchTypeTv = (TextView) mView.findViewById(R.id.search_type_tv);
		mSearchTypeTv.setText("约课");
		mSearchTv = (TextView) mView.findViewById(R.id.search_go_tv);
		mSearchContentEt= (EditText)mView.findViewById(R.id.search_content_et);

	}
	private void setListener() {
		mSearchTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchContent = mSearchContentEt.getText().toString().trim();
				// Input is trimmed first, so whitespace-only text is rejected as empty.
				if(StringUtil.isNull(searchContent))
				{
					Toast.makeText(getActivity(), "检索词不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				hideSoftKeyboard();
				Intent intentSearch = new Intent(getActivity(),V2SearchResultActivity.class);
				intentSearch.putExtra("searchKey", searchContent);
				intentSearch.putExtra("searchType", "Course");
				startActivity(intentSearch);

			}
		});
		  // The colors are looked up here rather than in a field initializer because getActivity()
		  // needs the fragment to be attached.
		  colorPress = getActivity().getResources().getColor(R.color.listtab_press);
		  colorUnpress = getActivity().getResources().getColor(R.color.listtab_false);
		courseReaded.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing and notifying first keeps the other tab's rows from showing while the
				// new request loads.
				clearVideoList();
				pageSize = 0;
				courseRefresh = true;
				myProgress.setVisibility(View.VISIBLE);
				// Setting whichAdapter after the start is fine, because onPostExecute runs on the
				// UI thread only after this handler returns.
				startNetdataTask("10", "0", "1");
				courseReadedline.setBackgroundColor(colorPress);
				coursereadingline.setBackgroundColor(colorUnpress);
				courseReaded.setTextColor(colorPress);
				coursereading.setTextColor(colorUnpress);
			    whichAdapter = 1;
			}
		});
	    

		coursereading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clearVideoList();
				whichAdapter = 0;
				pageSize = 0;
				courseNotrefresh = true;
				myProgress.setVisibility(View.VISIBLE);
				startNetdataTask("10", "0", "0");
				courseReadedline.setBackgroundColor(colorUnpress);
				coursereadingline.setBackgroundColor(colorPress);
				courseReaded.setTextColor(colorUnpress);
				coursereading.setTextColor(colorPress);
			  }
		});
		
	}
	public void hideSoftKeyboard() {
		// peekDecorView can return null before the window decor exists, and the token is null when
		// the view is detached; both cases skip the hide.
		View v = getActivity().getWindow().peekDecorView();
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					getActivity().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	private class GetNetDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// The parameters arrive in the order page size, page index and type, as
			// startNetdataTask passes them.
			String PageSize = params[0];
			String PageIndex = params[1];
			String Type = params[2];
			
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// A stored uid equal to this literal is replaced in the field itself by an empty
				// string before it is sent.
				if(uid.equals("####"))
					uid="";
				
				param.put("MemberID", uid);
				param.put("PageSize", PageSize);
				param.put("PageIndex", PageIndex);
				param.put("Type", Type);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			// The request carries two form fields: Command names the server operation and JSON
			// carries the parameters as text.
			map.put("Command", "CourseList");
			map.put("JSON", param.toString());
			String result = NetworkUtil.getContent(getActivity(), "https://www.healthapp.example//mobile", map);
			Log.i("CourseList","----CourseList"+result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The pull indicator stops before any check, so it also stops on every error path
			// below.
			pullListview.onRefreshComplete();
			super.onPostExecute(result);	
			myProgress.setVisibility(View.GONE);
			// A null or empty body counts as a network failure and undoes a pending page
			// increment.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(getActivity(),"网络异常", Toast.LENGTH_SHORT).show();
				restorePageIndex();
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				// If _FENVOZA_STATUS is absent or null, the status stays "FAIL" and the else branch
				// reads _FENVOZA_MESSAGE. If that key is missing too, the JSONException is caught
				// and no toast is shown.
				String status = "FAIL";
				if(!obj.isNull("_FENVOZA_STATUS")){
					status = obj.getString("_FENVOZA_STATUS");
				}
				if ("OK".equals(status)) {
					
					 JSONArray mJsonArray;
						ArrayList<VideoItem> mVideolist = new ArrayList<VideoItem>();
					    // A missing key in any item throws JSONException and drops the whole page,
					    // because nothing is added until addAll after the loop.
					    mJsonArray = obj.getJSONArray("Data");
					    for(int i=0;i<mJsonArray.length();i++){
					    	JSONObject item=mJsonArray.getJSONObject(i);
					    	VideoItem mVideoItem = new VideoItem();
					    	   mVideoItem.setVideoName(item.getString("videoname"));
					    	   mVideoItem.setVideoTime(item.getString("videotime"));
					    	   mVideoItem.setPercent(item.getString("percent"));
					    	   mVideoItem.setComCount(item.getString("comcount"));
					    	   mVideoItem.setSubject(item.getString("subject"));
					    	   mVideoItem.setVideoCover(item.getString("cover"));
					    	   mVideoItem.setAgrCount(item.getString("agrcount"));
					    	   mVideoItem.setMessage(item.getString("message"));
					    	   mVideoItem.setId(item.getString("id"));
					    	   mVideoItem.setVideoUrl(item.getString("videourl"));
					    	   mVideoItem.setCover(item.getString("cover"));
					    	   mVideoItem.setExpertHead(item.getString("experthead"));
					    	   mVideoItem.setExpertName(item.getString("expertname"));
					    	   mVideoItem.setExpertid(item.getString("expertid"));
					    	   mVideoItem.setTagName(item.getString("tagname"));
					    	   mVideoItem.setIntroduction(item.getString("introduction"));
					    	   mVideoItem.setFavcount(item.getString("favcount"));
					    	   mVideoItem.setHasAgree(item.getString("hasagr"));
					    	   mVideoItem.setHasFavor(item.getString("hasfav"));
						       mVideoItem.setResType(item.getString("restype"));
					    	   mVideolist.add(mVideoItem);
					    }
					     // Example: page 0 returns 10 items, then a footer pull for page 1 returns
					     // 10 more; the shared list then holds 20 and the existing adapter is
					     // notified.
					     mallVideolist.addAll(mVideolist);
					     if(whichAdapter==1){
					     if(courseRefresh){
					    	 
					    	 // A tab click or header pull leaves the flag true, so a new adapter
					    	 // wraps the same shared list.
					    	 adapter = new CourseMoreadapter(mallVideolist);
						     pullListview.setAdapter(adapter);
						     adapter.notifyDataSetChanged();
					     }else{
					    	 adapter.notifyDataSetChanged();
					     }
					     }else{
					    	  if(courseNotrefresh){
					    		 adapterNot = new CourseMoreadapterNot(mallVideolist,getActivity());
							     pullListview.setAdapter(adapterNot);
							     adapterNot.notifyDataSetChanged();
						     }else{
						    	 adapterNot.notifyDataSetChanged();
						     }
					     }
				} else {
					// When the status is not OK, the server's message is shown. If that key is
					// missing, the catch below still rolls the page back.
					String message = obj.getString("_FENVOZA_MESSAGE");
					restorePageIndex();
					Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				restorePageIndex();
				e.printStackTrace();
			}
		}

	}
	private void startNetdataTask(String PageSize, String PageIndex, String str) {
		// cancel(true) keeps the old task's onPostExecute from running, so a stale response is
		// never added to the new list.
		if (mNetTask != null
				&& mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		myProgress.setVisibility(View.VISIBLE);
		mNetTask = new GetNetDataTask();
		mNetTask.execute(PageSize, PageIndex, str);
	}
	private void clearVideoList() {
		mallVideolist.clear();
		// Both adapters are notified because either one may be attached to the list view at this
		// point.
		if (adapter != null) adapter.notifyDataSetChanged();
		if (adapterNot != null) adapterNot.notifyDataSetChanged();
	}
	private void restorePageIndex() {
		// Only appending requests raise pageSize, so only those are undone. Example: a footer pull
		// moves it from 1 to 2; if that page fails it returns to 1, and the next pull asks for
		// page 2 again.
		if (whichAdapter == 1 ? !courseRefresh : !courseNotrefresh) {
			pageSize--;
		}
	}
	private void setOnrefreshListener() {
		pullListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The current date and time, abbreviated, shown as the last-updated text
						// under the pull header.
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Header pull: restart from page 0 in refresh mode and clear the list
						// before fetching.
						if (refreshView.isShownHeader()) {
							pageSize = 0;
							if(whichAdapter==1){
							     courseRefresh = true;
							 }else{
								 courseNotrefresh = true;
							 }
							pullListview.getLoadingLayoutProxy()
									.setRefreshingLabel("正在刷新");
							pullListview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
							pullListview.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后更新时间:" + label);
							clearVideoList();
							// The type is sent as whichAdapter's digit, matching the "1" and "0"
							// that the tab clicks send.
							startNetdataTask("10", pageSize + "",whichAdapter+"");
						}
						// Footer pull: move to the next page in append mode so the response
						// extends the current list.
						if (refreshView.isShownFooter()) {
							pageSize++;
							  if(whichAdapter==1){
							     courseRefresh = false;
							 }else{
								 courseNotrefresh = false;
							 }
							pullListview.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							pullListview.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							pullListview.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							startNetdataTask("10", pageSize + "",whichAdapter+"");
						}
					}
				});
	}
	
	/**
	 * 设置消息个数
	 */
	TextView messageTv;
	startMessagCounttask startMessagecont;
	private void setMessageCount(){
		String name = SharePreferencesUtils.getUserName(getActivity().getApplicationContext()); 
		 messageTv=(TextView)mView.findViewById(R.id.messageTv);
		 messageTv.setVisibility(View.INVISIBLE);
		if(name.equals("####")){
			messageTv.setVisibility(View.GONE);
		}else{
		   setMessagethread(name);
		}
	}
	private void setMessagethread(String name) {
		if (startMessagecont != null
				&& startMessagecont.getStatus() != AsyncTask.Status.FINISHED) {
			startMessagecont.cancel(true);
		}
		startMessagecont = new startMessagCounttask();
		startMessagecont.execute(name);
	}
	private class startMessagCounttask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName",name);
				map.put("Command", "MessageCount");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(getActivity(), "https://www.healthapp.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(getActivity(),"网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				String status = "FAIL";
				if (!obj.isNull("_FENVOZA_STATUS")) {
					status = obj.getString("_FENVOZA_STATUS");
				}
				if ("OK".equals(status)) {
					 String messageCount = obj.getString("MessageCount");
					 messageTv.setVisibility(View.VISIBLE);
					 messageTv.setText(messageCount);
					 if(messageCount.equals("0")){
						 messageTv.setVisibility(View.INVISIBLE); 
					     }
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reading both values again on resume means later requests use whatever login is stored at
		// that time.
		uid = SharePreferencesUtils.getUid(getActivity());
	    userName = SharePreferencesUtils.getUserName(getActivity());
	}
	@Override
	public void onDestroy() {
		// Cancelling the pending list request keeps its onPostExecute from touching views after
		// the fragment is destroyed.
		if (mNetTask != null) {
			mNetTask.cancel(true);
		}
		super.onDestroy();
	}
}
