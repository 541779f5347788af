/*
 * Shows paged search results for a keyword passed in the launching intent, and lets the user
 * search again or page through the results. initView must run before initData, because initData
 * writes into the search box and starts the first request, whose task uses the progress bar and
 * the list. Every request goes through getSearchListthread, which cancels any unfinished
 * GetSearchTask and starts a new one. That task posts the command in the background, and
 * onPostExecute either replaces the adapter or appends to it. The click handler, the refresh
 * listener and the task share pageIndex and isUpPull, which decide which page is requested and how
 * it is rendered.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.bean.QuestionItem;
import com.fenvoza.android.bean.SearchItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.V2SearchResultListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//搜索页面
public class V2SearchResultActivity extends Activity {
	
	/**
	 * Shown only when a replace request returns zero rows, and the list is hidden at the same
	 * time.
	 */
	private View mNoResourceBg;//无数据画面
	private Context thisContext;
	private Context appContext;
	private PullToRefreshListView pullresultList;
	private ProgressBar downProgress;
	private RelativeLayout mBack;
	private TextView mSearchGoTv;//去搜索
	private EditText mSearchEt;//检索词输入框
	V2SearchResultListAdapter searchResultListAdapter;
	ArrayList<QuestionItem> questionitemList = new ArrayList<QuestionItem>();
	private String searchKey;
	private String type;
	SearchItem searchItem;
	ArrayList<SearchItem> searchallItemlist ;
	ArrayList<SearchItem> searchItemlist;
	GetSearchTask mNetTask;
	String userID;
	
	/**
	 * Zero-based page number sent as PageIndex. A new search or a header pull resets it to 0, and
	 * a footer pull increments it, so after two footer pulls the request asks for page 2.
	 */
	int pageIndex = 0;
	/**
	 * True while the request in flight should append to the current adapter instead of replacing
	 * it.
	 */
	private boolean isUpPull = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresultlayout);
		initView();
		initData();
	}

	private void initData() {
		// A stored id of "####" is turned into an empty string, so the request carries an empty
		// MemberId.
		userID = SharePreferencesUtils.getUid(V2SearchResultActivity.this);
		if  ("####".equals(userID)) {
			userID = "";
		}
		searchKey = getIntent().getStringExtra("searchKey");
		mSearchEt.setText(searchKey);
		type = getIntent().getStringExtra("searchType");
		// A missing searchType extra is sent as an empty Type, not null.
		if  (StringUtil.isNull(type)) {
			type = "";
		}
		setListener();
		setOnrefreshListener();
		//执行网络任务，获取首面内容
		getSearchListthread(searchKey, pageIndex+"", "10",userID, type);
	}

	private void initView() {
		thisContext = V2SearchResultActivity.this;
		appContext = thisContext.getApplicationContext();
		mNoResourceBg = findViewById(R.id.search_result_noresource_bg);
		mNoResourceBg.setVisibility(View.GONE);
		pullresultList = (PullToRefreshListView) findViewById(R.id.resultListview);
		downProgress = (ProgressBar)findViewById(R.id.downProgress);
		mBack = (RelativeLayout) findViewById(R.id.search_back_rl);
		mSearchGoTv = (TextView) findViewById(R.id.search_go_tv);
		mSearchEt = (EditText) findViewById(R.id.et_seach);
	}

	private void setListener() {
		mSearchGoTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				// Trimmed so that a query made only of spaces is rejected by the empty check
				// below.
				String searchKeyWord = mSearchEt.getText().toString().trim();
				if ( StringUtil.isNull(searchKeyWord) ) {
					Toast.makeText(V2SearchResultActivity.this, "检索词不能为空", Toast.LENGTH_SHORT).show();
				}else {
					// Overwriting searchKey means later pull-to-refresh requests repeat this
					// query, not the original intent extra.
					searchKey = searchKeyWord;
					//非刷新加载
					pageIndex = 0;
					isUpPull = false;
					getSearchListthread(searchKey, pageIndex+"", "10",userID, type);
				}
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				V2SearchResultActivity.this.finish();
			}
		});
	}
	
	/**
	 * Every argument travels to the task as a string, and each call site here passes "10" as the
	 * page size.
	 */
	private void getSearchListthread(String searchKey,String pageIndex,String pageSize ,String memberId,String searchType){
		if (mNetTask != null
				&& mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			// A cancelled AsyncTask delivers onCancelled instead of onPostExecute, so a slow
			// earlier response cannot overwrite the results of this newer request.
			mNetTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mNetTask = new GetSearchTask();
		mNetTask.execute(searchKey,pageIndex,pageSize,memberId,searchType);
	}
	
	private void setOnrefreshListener() {
		pullresultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//更新刷新时间
		    	String label = DateUtils.formatDateTime(V2SearchResultActivity.this, System.currentTimeMillis(),
		    			DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
		                        | DateUtils.FORMAT_ABBREV_ALL);
				// Header and footer are checked independently. A header pull restarts at page 0 in
				// replace mode, which discards any pages loaded before.
				if ( refreshView.isShownHeader() ) {
					pageIndex = 0;
					isUpPull = false;
					// Do work to refresh the list here.
					pullresultList.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					pullresultList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					pullresultList.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
					getSearchListthread(searchKey, pageIndex+"", "10",userID, type);
				}
				
				if ( refreshView.isShownFooter() ) {
					// Starting from page 0, the first footer pull requests page 1, and its rows
					// are added below the rows already shown.
					pageIndex++;
					isUpPull = true;
					// Do work to refresh the list here.
					pullresultList.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					pullresultList.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					pullresultList.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					getSearchListthread(searchKey, pageIndex+"", "10",userID, type);
				
				}
				
			}
				
		});
	}

	/**
	 * Receives key, page index, page size, member id and type in that order, and returns the raw
	 * response body, or null when building the JSON fails.
	 */
	private class GetSearchTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String searchKey = params[0];
			String pageIndex = params[1];
			String pageSize = params[2];
			String memberId = params[3];
			String searchType = params[4];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			searchallItemlist = new ArrayList<SearchItem>();
			searchItemlist = new ArrayList<SearchItem>();
			JSONObject param = new JSONObject();
			try {
				param.put("SearchKey", searchKey);
				param.put("PageIndex", pageIndex);
				param.put("PageSize", pageSize);
				param.put("MemberId", memberId);
				param.put("Type", searchType);
				
				// The request is a form map that holds the command name plus the whole query
				// serialised as a JSON string under "JSON".
				map.put("Command", "searchCommand");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.medportal.example//mobile", map);
				Log.i("searchCommand", "----searchCommand" + result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Rendering depends on isUpPull as it stands when the response arrives, so callers set it
		 * before starting the task. A missing or null _FENVOZA_STATUS counts as FAIL. A missing Data
		 * array throws JSONException, which is caught and leaves the list unchanged.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The refresh indicator and the progress bar are stopped before any parsing, so they
			// end on every outcome, including errors.
			pullresultList.onRefreshComplete();// 停止刷新
			downProgress.setVisibility(View.INVISIBLE);
			// A null or empty body is reported as a network error, and the list is left as it is.
			if ( StringUtil.isEmpty(result) ) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}else {
				try {
					JSONObject obj = new JSONObject(result) ;
					String status = "FAIL";
					if ( !obj.isNull("_FENVOZA_STATUS") ) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ( "OK".equals(status)) {
						JSONArray dataArray = obj.getJSONArray("Data");
						DataTable dt = DataTableUtil.jsonToDataTable(dataArray);
						//没有数据时，显示无资源画面
						if ( dt != null 
								&& !isUpPull
								&& dt.getRowCount() == 0 ) {
							mNoResourceBg.setVisibility(View.VISIBLE);
							pullresultList.setVisibility(View.GONE);
						}else {
							//有数据时，隐藏无资源画面
							mNoResourceBg.setVisibility(View.GONE);
							pullresultList.setVisibility(View.VISIBLE);
							//刷新加载时
							if ( !isUpPull ) {
								// A new adapter on every replace request drops all the pages
								// loaded earlier.
								searchResultListAdapter = new V2SearchResultListAdapter(thisContext);
								searchResultListAdapter.setData(dt);
								pullresultList.setAdapter(searchResultListAdapter);
							}else {
								//上拉加载更多，重置标志位
								isUpPull = false;
								// Appends to the adapter created by an earlier replace request,
								// below the rows it already holds.
								searchResultListAdapter.addData(dt);
							}
						}
					}else {
						Toast.makeText(V2SearchResultActivity.this, "数据加载失败...", Toast.LENGTH_SHORT).show();
					}						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}	
	}
	
	private void hideSoftKeyboard() {  
	    // peekDecorView does not create the decor view, so the null and window-token checks skip
	    // hiding when the window is not set up or not attached yet.
	    View v = getWindow().peekDecorView();
	    if (v != null && v.getWindowToken() != null) {
	        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	    }
	 }  


}
