/*
 * Shows the member's book shelf as a paged pull-to-refresh list, fetched from the mobile service
 * with the MyBookShelf command. onCreate wires the views, then initData reads the member id and
 * requests page 0. Header pulls go back to page 0 and footer pulls ask for the next page; both go
 * through startThread, which keeps only one GetNetDataTask running. The task's onPostExecute
 * either rebuilds the adapter or appends rows, depending on the shared isUpPull flag. It also
 * stores the latest parsed page in dt, which the item click reads to open the chosen book.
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
import com.fenvoza.healthcommunication.adapter.v3.MyBookShelfListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V3MyBookShelfListActivity extends Activity {

	private PullToRefreshListView	 mMyLiveListToRefreshListView;
	private MyBookShelfListAdapter mListAdapter;
	private RelativeLayout mNotDataRl, mBack;
	private String uid, userName;
	/**
	 * Holds only the most recently parsed page, replaced on every successful OK reply, and indexed
	 * by the item click listener.
	 */
	private DataTable dt;
	/**
	 * isUpPull is true while a footer-pull request is outstanding; onPostExecute uses it to choose
	 * between appending rows and replacing the adapter.
	 */
	private boolean mRefresh = false, isUpPull = false;
	/**
	 * Despite its name this counts the zero-based page index sent as PageIndex; the page size
	 * itself is the literal "10" at each call site.
	 */
	int pageSize = 0;
	private GetNetDataTask mMyLiveTask;
	private ProgressBar downProgress;
	private static final String Tag="V3MyBookShelfListActivity" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_ac_mybookshelf_list_layout);
		initView();
		// Must follow initView, because startThread shows downProgress and the task's result
		// writes to the list views.
		initData();
		initListener();
		setOnrefreshListener();
	}

	private void initListener() {

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMyLiveListToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of dt's rows here, so tapping position 1 reads row
				// 0.
				String bookId = dt.get(position - 1).getString("id");
				Intent intent = new Intent(V3MyBookShelfListActivity.this, V3IncreamListActivity.class);
				intent.putExtra("bookId", bookId);
				intent.putExtra("Id", "");
				intent.putExtra("fromSearch","false");
				startActivity(intent);
			}
		});

	}

	private void initData() {
		uid = SharePreferencesUtils.getUid(getApplicationContext());
		userName = SharePreferencesUtils.getUserName(getApplicationContext());
		// The stored value "####" is sent as an empty MemberID rather than passed through.
		if ("####".equals(uid))
			uid = "";
		startThread(uid, "10", "" + pageSize);
	}

	private void initView() {
		mMyLiveListToRefreshListView = (PullToRefreshListView) findViewById(R.id.v3_livelist_ptr);
		mBack = (RelativeLayout) findViewById(R.id.back_live_rl);
		downProgress = (ProgressBar) findViewById(R.id.downProgress);
		mNotDataRl = (RelativeLayout) findViewById(R.id.not_data_rl);
	}

	private void startThread(String uid, String pageSize, String pageIndex) {
		// Cancelling the unfinished task keeps only the newest request's result; a cancelled
		// AsyncTask does not run onPostExecute.
		if (mMyLiveTask != null && (mMyLiveTask.getStatus() != AsyncTask.Status.FINISHED)) {
			mMyLiveTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mMyLiveTask = new GetNetDataTask();
		mMyLiveTask.execute(uid, pageSize, pageIndex);
	}

	private void setOnrefreshListener() {
		mMyLiveListToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(V3MyBookShelfListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Header and footer are checked separately; a header pull resets to page 0 and
				// switches the labels to refresh wording.
				if (refreshView.isShownHeader()) {
					pageSize = 0;
					isUpPull = false;
					mMyLiveListToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					mMyLiveListToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mMyLiveListToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
					startThread(uid, "10", "" + pageSize);
				}
				if (refreshView.isShownFooter()) {
					// After page 0 is shown, a footer pull sets the index to 1 and requests
					// PageIndex "1" with PageSize "10".
					pageSize++;
					isUpPull = true;
					mMyLiveListToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mMyLiveListToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mMyLiveListToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					startThread(uid, "10", "" + pageSize);
				}
			}
		});
	}

	private class GetNetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			// Arguments arrive in the order startThread passes them: member id, page size, page
			// index.
			String uid = urls[0];
			String pageSize = urls[1];
			String pageIndex = urls[2];
			String result = null;
			Mapx<String, String> paraMapx = new Mapx<String, String>();
			JSONObject paramJson = new JSONObject();
			try {
				paraMapx.put("Command", "MyBookShelf");
				paramJson.put("MemberID", uid);
				paramJson.put("PageSize", pageSize);
				paramJson.put("PageIndex", pageIndex);
				paraMapx.put("JSON", paramJson.toString());
				result = NetworkUtil.getContent(V3MyBookShelfListActivity.this, "https://www.service-host.example//mobile", paraMapx);
				Log.i(Tag, "===MyBookShelf:" + result);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Stays null when building the JSON parameters throws, which onPostExecute reports as
			// a network error.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The refresh indicator and progress bar are reset before parsing, so they stop even
			// when the reply is empty or malformed.
			mMyLiveListToRefreshListView.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(V3MyBookShelfListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// A reply without _FENVOZA_STATUS counts as FAIL. A status other than OK or FAIL
					// is ignored without any message.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						String dataString = obj.getString("Data");
						JSONArray dataArray = new JSONArray(dataString);
						dt = DataTableUtil.jsonToDataTable(dataArray);
						//如果为下拉请求数据，而且返回的数据集合为0的时候，显示进入空的布局。
						if (!isUpPull && dt != null && dt.getRowCount() == 0) {
							mNotDataRl.setVisibility(View.VISIBLE);
						} else {
							mNotDataRl.setVisibility(View.GONE);
							// A header pull or the first load builds a new adapter, dropping rows
							// from earlier pages.
							if (!isUpPull) {
								mListAdapter = new MyBookShelfListAdapter(V3MyBookShelfListActivity.this);
								mListAdapter.setData(dt);
								mMyLiveListToRefreshListView.setAdapter(mListAdapter);
							} else {
								// The flag is cleared here only after a successful append, ready
								// for the next header pull.
								isUpPull = false;
								mListAdapter.addData(dt);
							}
						}
					}
					if ("FAIL".equals(status)) {						
						// A FAIL reply without _FENVOZA_MESSAGE throws JSONException, which is
						// only printed.
						Toast.makeText(V3MyBookShelfListActivity.this, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
