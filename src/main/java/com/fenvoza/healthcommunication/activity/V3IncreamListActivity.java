/*
 * Shows a paged list of increments for a book chapter named by intent extras, filtered by a search
 * key when it is opened from search. onCreate calls initView first, because initData starts the
 * first request, and that request shows the progress bar and fills the list. startNetdataTask
 * cancels any unfinished GetNetDataTask and launches a new one. onPostExecute then replaces or
 * appends adapter data according to isUpPull, and undoLoadMore rolls back the page counter when a
 * load-more fails. The refresh listener, onResume and the task share pageSize, isUpPull and
 * username.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.utils.Log;
import com.fenvoza.android.utils.ActivityUtils;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.v3.IncrementListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         增量列表界面
 */
public class V3IncreamListActivity extends Activity {

	private PullToRefreshListView mList_ptr;// 带刷新的列表

	private LinearLayout mBack;// 返回键

	private ProgressBar mProgressBar;// 进度条

	// 列表适配器
	private IncrementListAdapter mListAdapter;

	String bookid= "";
	String chapterId= "";
	private DataTable dt;
	private boolean isUpPull = false;// 是否是加载更多
	private GetNetDataTask mTask;
	/**
	 * Holds the zero-based page number, which is sent as PageIndex. Each call passes the literal
	 * "10" as the rows per page.
	 */
	int pageSize = 0;
	private String username;

	private String fromSearch;

	/**
	 * Stays empty unless fromSearch is exactly "true", so a normal open sends an empty Query.
	 */
	private String searchKey = "";
	private RelativeLayout mSearch_rl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_incrementlist);
		initView();
		initData();
		setListener();
		setOnrefreshListener();
	}

	private void initData() {
		Intent intent = getIntent();
		bookid = intent.getStringExtra("bookId");
		chapterId = intent.getStringExtra("Id");
		fromSearch = intent.getStringExtra("fromSearch");
		if ("true".equals(fromSearch)) {
			searchKey = intent.getStringExtra("searchKey");
		}
		username = SharePreferencesUtils.getUserName(getApplicationContext());
		// A stored name of "####" is turned into an empty string, and the MessageInfo handling
		// below treats that as no user.
		if ("####".equals(username)) {
			username="";
		}
		// The first request asks for page 0 in replace mode, since pageSize starts at 0 and
		// isUpPull at false.
		startNetdataTask(bookid, chapterId, "10", "0", username,searchKey);

		
	}

	private void initView() {
		mList_ptr = (PullToRefreshListView) findViewById(R.id.v3_incrementlist_ptr);
		mBack = (LinearLayout) findViewById(R.id.back_rl);
		mProgressBar = (ProgressBar) findViewById(R.id.increment_list_pb);
		mSearch_rl = (RelativeLayout) findViewById(R.id.increment_search_rl);
	}

	private void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSearch_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search screen receives the book and chapter ids. This activity finishes, so
				// it is removed from the back stack.
				Intent intent = new Intent(V3IncreamListActivity.this,V3IncreamSearchListActivity.class);
				intent.putExtra("bookId", bookid);
				intent.putExtra("chapterId", chapterId);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Page size comes before page index here and in the task's parameters, which is the reverse of
	 * the field names' order elsewhere.
	 */
	private void startNetdataTask(String bookid, String id, String pageSize,
			String pageIndex, String username,String searchKey) {
		if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
			mTask.cancel(true);
		}
		mProgressBar.setVisibility(View.VISIBLE);
		mTask = new GetNetDataTask();
		mTask.execute(bookid, id, pageSize, pageIndex, username,searchKey);
	}

	private void setOnrefreshListener() {
		mList_ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 更新刷新时间
				String label = DateUtils.formatDateTime(
						V3IncreamListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 下拉刷新
				if (refreshView.isShownHeader()) {
					pageSize = 0;
					isUpPull = false;
					mList_ptr.getLoadingLayoutProxy().setRefreshingLabel(
							"正在刷新");
					mList_ptr.getLoadingLayoutProxy().setPullLabel(
							"下拉刷新");
					mList_ptr.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + label);
					startNetdataTask(bookid, chapterId, "10",
							pageSize + "", username,searchKey);
				}
				// 上拉加载
				if (refreshView.isShownFooter()) {
					// With no adapter yet, nothing has been shown, so a footer pull loads page 0
					// as a replace instead of appending. For example, after a failed first
					// request, a footer pull retries page 0.
					if (mListAdapter == null) {
						pageSize = 0;
						isUpPull = false;
					} else {
						pageSize++;
						isUpPull = true;
					}
					mList_ptr.getLoadingLayoutProxy().setRefreshingLabel(
							"正在加载");
					mList_ptr.getLoadingLayoutProxy().setPullLabel(
							"上拉加载更多");
					mList_ptr.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + label);
					startNetdataTask(bookid, chapterId, "10",
							pageSize + "", username,searchKey);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so a user name stored while another screen was in front is
		// sent with the next request.
		username = SharePreferencesUtils.getUserName(this);
		if ("####".equals(username)) {
			username= "";
		}
		
	}

	/**
	 * Reverses the footer-pull increment so that the next footer pull retries the same page. For
	 * example, pageSize 2 becomes 3 on the pull, and a failure brings it back to 2.
	 */
	private void undoLoadMore() {
		if (isUpPull) {
			pageSize--;
			isUpPull = false;
		}
	}

	private class GetNetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String bookID = params[0];
			String id = params[1];
			String PageSize = params[2];
			String PageIndex = params[3];
			String username = params[4];
			String searchKey = params[5];
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("BookID", bookID);
				param.put("ID", id);
				param.put("PageSize", PageSize);
				param.put("PageIndex", PageIndex);
				param.put("MemebrName", username);
				param.put("Query", searchKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			map.put("Command", "IncrementList");
			map.put("JSON", param.toString());
			String result = NetworkUtil.getContent(
					V3IncreamListActivity.this, "https://www.medportal.example//mobile",
					map);
			Log.e("IncrementList", "======IncrementList："+result);
			Log.d("IncrementList", "======json："+param.toString());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mList_ptr.onRefreshComplete();// 停止刷新
			mProgressBar.setVisibility(View.INVISIBLE);
			if (StringUtil.isEmpty(result)) {
				undoLoadMore();
				Toast.makeText(V3IncreamListActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// 判断请求是否成功，如果成功则更新原有UI，否则显示失败信息
					if ("OK".equals(status)) {
						// Data is read as a string and parsed later. If Data is missing, a
						// JSONException is thrown, which is caught below without touching the
						// list.
						String dataString = obj.getString("Data");
						// When MessageInfo is present, a notice dialog appears if there is no user
						// name, and otherwise a long toast shows its text. In both cases the rows
						// below are still displayed.
						if  (!obj.isNull("MessageInfo")) {
							if (StringUtil.isNull(username)) {
								ActivityUtils.showNoticeDialog(V3IncreamListActivity.this);
							}else  {
								Toast.makeText(V3IncreamListActivity.this,obj.getString("MessageInfo"),Toast.LENGTH_LONG).show();
							}
						}
						JSONArray dataArray = new JSONArray(dataString);
						dt = DataTableUtil.jsonToDataTable(dataArray);
						// Replaces the list on a refresh, and also when no adapter exists yet, so
						// a load-more that arrives before any page is shown still gets an adapter.
						if (!isUpPull || mListAdapter == null) {
							mListAdapter = new IncrementListAdapter(
									V3IncreamListActivity.this);
							mListAdapter.setData(dt);
							mList_ptr.setAdapter(mListAdapter);
						} else {
							// Clearing the flag makes the next response replace the list unless
							// load-more sets it again. On a status other than OK or FAIL it stays
							// true, and pageSize keeps its incremented value.
							isUpPull = false;
							mListAdapter.addData(dt);
						}
					}
					// Checked apart from OK, so the default FAIL from a missing or null status
					// also rolls back the page and shows the failure toast.
					if ("FAIL".equals(status)) {
						undoLoadMore();
						Toast.makeText(V3IncreamListActivity.this,
								"数据加载失败...", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
