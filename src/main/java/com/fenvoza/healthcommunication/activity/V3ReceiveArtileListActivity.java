/*
 * Shows the signed-in user's received articles or received questions in a pull-to-refresh list
 * that pages ten rows at a time; the "flag" intent extra picks which. onCreate binds the views,
 * then initData reads the stored user and starts the first page load, and only after that are the
 * listeners attached. startThread runs GetNetDataTask, which posts a command and JSON parameters
 * to the server off the main thread. Its onPostExecute turns the reply into a DataTable that
 * either replaces or extends the list adapter. The fields pageSize, isUpPull and mIds carry the
 * paging state between the refresh listener and the task.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.utils.Log;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.QusetionActivity;
import com.fenvoza.healthcommunication.ReaddingTextActivity;
import com.fenvoza.healthcommunication.adapter.v3.ReceiveArticeListAdapter;
import com.fenvoza.healthcommunication.adapter.v3.ReceiveQuestionListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我领取的文章/问答列表
 */
public class V3ReceiveArtileListActivity extends Activity {
	private static final String TAG="V3ReceiveArtileListActivity";
	private PullToRefreshListView mReceiveArticleToRefreshListView ;
	private RelativeLayout mNotDataRl;
	private RelativeLayout mBack ;
	private ProgressBar downProgress ;
	private TextView mTitle;
	private String uid;
	private boolean mRefresh = false;
	/**
	 * True while a load-more (footer pull) request is pending. onPostExecute resets it once a page
	 * reaches an adapter, so if it is still true at the end, the load did not apply and the page
	 * counter is stepped back.
	 */
	private boolean isUpPull = false;
	private GetNetDataTask mTaskData ;
	private DataTable dt ;
	/**
	 * Row ids in display order, kept in step with the adapter rows so a click position can be
	 * mapped back to an id. It is cleared on first-page loads and extended on load-more.
	 */
	private java.util.List<String> mIds = new java.util.ArrayList<String>();
	private ReceiveArticeListAdapter mListAdapter  ;
	private ReceiveQuestionListAdapter receiveQuestionListAdapter;
	/**
	 * "article" selects the article command, title and detail screen; any other value, including
	 * null, selects the question branch.
	 */
	String flag;
	private String userName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_ac_receive_article_list_layout);
		initView();
		initData();
		initListener();
		setOnrefreshListener();
	}
	/**
	 * Holds the zero-based page index sent as PageIndex, not a size; the page size sent is the
	 * literal "10". A header refresh resets it to 0 and a footer pull increments it.
	 */
	int pageSize = 0;
	
	private void initListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mReceiveArticleToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The pull-to-refresh list counts its header as position 0, so the first data row
				// arrives as 1 and maps to mIds index 0.
				String id = mIds.get(arg2-1);
				if("article".equals(flag)){
					Intent intent = new Intent(V3ReceiveArtileListActivity.this,ReaddingTextActivity.class);
					intent.putExtra("data", id);
					startActivity(intent);
				}else {
					Intent intent = new Intent(V3ReceiveArtileListActivity.this, QusetionActivity.class);
	                intent.putExtra("id", id);
	                startActivity(intent);
				}
			}
		});
	}

	private void initData() {
		uid =SharePreferencesUtils.getUid(getApplicationContext());
		userName=SharePreferencesUtils.getUserName(getApplicationContext());
		flag = getIntent().getStringExtra("flag");
		// The stored placeholder for a logged-out user is swapped for an empty member id before
		// any request is sent.
		if("####".equals(uid)){//未登录时传空值
			uid="";
		}
		if("article".equals(flag)){
			mTitle.setText("我领取的文章");
		}else {
			mTitle.setText("我领取的问答");
		}
		// Loads page 0 at startup. This runs before setOnrefreshListener, so the listener may be
		// attached while this first request is still in flight.
		startThread(uid, "10", pageSize +"");
	}

	private void initView() {
		mReceiveArticleToRefreshListView = (PullToRefreshListView) findViewById(R.id.v3_receive_article_ptr);
		mBack =  (RelativeLayout) findViewById(R.id.back_live_rl);
		downProgress =  (ProgressBar) findViewById(R.id.downProgress);
		mTitle = (TextView) findViewById(android.support.v4.R.id.title);
		mNotDataRl=(RelativeLayout) findViewById(R.id.not_data_rl);
	}

	/**
	 * 启动加载数据的任务
	 * */
	private void startThread(String uid,String pageSize,String pageIndex) {
		// Keeps one request at a time: a newer refresh or load-more cancels the unfinished task,
		// so its onPostExecute does not run and cannot overwrite the newer page.
		if(mTaskData != null && mTaskData.getStatus() != AsyncTask.Status.FINISHED){
			mTaskData.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mTaskData = new GetNetDataTask();
		mTaskData.execute(uid,pageSize,pageIndex);
	}
	
	/**
	 * 加载数据的网络链接
	 * */
	private class GetNetDataTask extends AsyncTask<String, Void, String> {
		

		@Override
		protected String doInBackground(String... parm) {
			String uid= parm[0];
			String pageSize = parm[1];
			String pageIndex = parm[2];
			String aa = null;
			Mapx<String, String> map =  new Mapx<String,String>();
			JSONObject param=new JSONObject();
				try {
				// Article lists are keyed by member id and question lists by user name. Both send
				// the same paging fields inside one JSON string under the "JSON" key.
				if("article".equals(flag)){
					map.put("Command", "MyReceiveArticleList");
					param.put("MemberID",uid);
				}else{
					map.put("Command", "MyReceiveQuestionList");
					param.put("UserName",userName);
				}
				
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				map.put("JSON",param.toString());
				aa = NetworkUtil.getContent(V3ReceiveArtileListActivity.this,
						"https://www.service-host.example//mobile", map);
				
				Log.i(TAG,"===MyReceive:"+aa);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return aa;
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mReceiveArticleToRefreshListView.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
			// A null or empty body counts as a network failure. The spinner and refresh indicator
			// are cleared just above, so the screen does not stay busy on any outcome.
			if(StringUtil.isEmpty(result)) {
				Toast.makeText(V3ReceiveArtileListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}else {
				try {
					JSONObject obj = new JSONObject(result);
					// A reply without _FENVOZA_STATUS counts as FAIL. If _FENVOZA_MESSAGE is then
					// absent, getString throws and the catch below swallows it.
					String status="FAIL";
					if(!obj.isNull("_FENVOZA_STATUS"))
						status = obj.getString("_FENVOZA_STATUS");
					if("OK".equals(status)) {
						// Data arrives as a JSON array encoded in a string, so it is parsed a
						// second time before conversion to a DataTable.
						String dataString = obj.getString("Data");
						JSONArray dataArray = new JSONArray(dataString);
						dt = DataTableUtil.jsonToDataTable(dataArray);
						// Ids are gathered before the empty check and before the adapter update,
						// so mIds matches the rows the adapter will show.
						if (isUpPull == false) mIds.clear();
						for (int i = 0; dt != null && i < dt.getRowCount(); i++) mIds.add(dt.get(i).getString("id"));
						
						
						// The empty placeholder appears only for an empty first page. An empty
						// load-more page falls through, appends nothing and keeps the current list
						// visible.
						if (isUpPull == false && dt != null && dt.getRowCount()==0) {
                            mNotDataRl.setVisibility(View.VISIBLE);
                            mReceiveArticleToRefreshListView.setVisibility(View.GONE);
                        }else {

                        	mNotDataRl.setVisibility(View.GONE);
                        	mReceiveArticleToRefreshListView.setVisibility(View.VISIBLE);
                        	if("article".equals(flag)){
                        		 // A first page replaces the adapter. A load-more page appends to
                        		 // the existing one, or starts the list if no adapter has been
                        		 // set yet.
                        		 if (isUpPull == false || mListAdapter == null) {
     								 isUpPull = false;
     								 mListAdapter = new ReceiveArticeListAdapter(V3ReceiveArtileListActivity.this);
     								 mListAdapter.setData(dt);
     								mReceiveArticleToRefreshListView.setAdapter(mListAdapter);
     							} else {
     								isUpPull = false;
     								mListAdapter.addData(dt);
     							}
                        	}else {
                        		 if (isUpPull == false || receiveQuestionListAdapter == null) {
                        			 isUpPull = false;
                        			 receiveQuestionListAdapter = new ReceiveQuestionListAdapter(V3ReceiveArtileListActivity.this);
                        			 receiveQuestionListAdapter.setData(dt);
         							mReceiveArticleToRefreshListView.setAdapter(receiveQuestionListAdapter);
         						} else {
         							isUpPull = false;
         							receiveQuestionListAdapter.addData(dt);
         						}
							}
						}
					}
					// A status other than OK or FAIL shows no message and leaves the list
					// unchanged.
					if("FAIL".equals(status)){
						 Toast.makeText(V3ReceiveArtileListActivity.this, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reached with isUpPull still true only when a load-more did not reach an adapter
			// update (empty body, FAIL status or a JSON error). Stepping the index back makes the
			// next footer pull ask for the same page again: page 2 fails, pageSize goes from 2 to
			// 1, and the next pull requests 2.
			if (isUpPull) {
				pageSize--;
				isUpPull = false;
			}
		}
	}
	
	/**
	 * 下拉刷新第一页，上拉加载下一页
	 * */
	private void setOnrefreshListener() {
		mReceiveArticleToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								V3ReceiveArtileListActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// A header pull restarts from page 0 and clears isUpPull so the result
						// replaces the list rather than appending to it.
						if (refreshView.isShownHeader()) {
							pageSize = 0;
							isUpPull = false;
							mReceiveArticleToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
							mReceiveArticleToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
							mReceiveArticleToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
							startThread(uid, "10", pageSize + "");
						}
						if (refreshView.isShownFooter()) {
							
							// A footer pull advances to the next page index and marks the request
							// as load-more, so onPostExecute appends instead of replacing.
							pageSize++;
							 isUpPull = true;
							mReceiveArticleToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
							mReceiveArticleToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
							mReceiveArticleToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
							startThread(uid, "10", pageSize + "");
						}
					}
				});
	}
	
	
	

}
