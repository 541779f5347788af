/*
 * Shows a pull-to-refresh list of live entries fetched for the stored member, ten per page.
 * onCreateView wires the views, starts the first fetch for page 0 and installs the pull listener.
 * Every fetch goes through startThread, which cancels any running GetNetDataTask before starting a
 * new one. The task posts a LiveList command in the background and, on the UI thread, parses the
 * reply into a DataTable. The shared fields pageIndex and isUpPull decide whether that table
 * replaces the list or is appended to it.
 */
package com.fenvoza.healthcomunication.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.v3.LiveListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLiveListFragment extends Fragment{
	private static final String Tag="MyLiveListFragment";
	
	private View mView;
	private ProgressBar downProgress;
	private PullToRefreshListView mMyLiveListToRefreshListView;
	private GetNetDataTask mMyLiveTask;
	private String uid;
	private LiveListAdapter mListAdapter;

	/**
	 * Table parsed from the latest successful reply; it holds one page, not the whole list.
	 */
	private DataTable dt;
	/**
	 * Set by a footer pull so the next successful result is appended; onPostExecute clears it
	 * after appending.
	 */
	private boolean isUpPull=false;
	/**
	 * Page number sent to the server: a header pull resets it to 0 and each footer pull adds 1, so
	 * two footer pulls after a refresh request PageIndex "2".
	 */
	int pageIndex = 0;
	
	public MyLiveListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.v3_ac_livelist_layout, null);
		// initView must run before initData, because startThread shows downProgress and would
		// otherwise hit a null field.
		initView();
		initData();
		setOnrefreshListener();
		return mView;
	}

	@Override
	public void onDestroyView() {
		// Cancelling here means onPostExecute is not run for that task, so it never touches the
		// views after they are destroyed.
		if (mMyLiveTask != null
				&& mMyLiveTask.getStatus() != AsyncTask.Status.FINISHED) {
			mMyLiveTask.cancel(true);
		}
		super.onDestroyView();
	}

	private void initData() {
		uid = SharePreferencesUtils.getUid(getActivity().getApplicationContext());
		// A stored uid equal to "####" is sent as an empty MemberID.
		if ("####".equals(uid)) {
			uid = "";
		}
		startThread(uid, "10", pageIndex +"");
	}

	private void initView() {
		mMyLiveListToRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.v3_livelist_ptr);
		downProgress = (ProgressBar) mView.findViewById(R.id.downProgress);
	}

	private void startThread(String uid, String pageSize, String pageIndex) {
		// Only the newest request stays live, so a result from an earlier request never overwrites
		// the list.
		if (mMyLiveTask != null
				&& mMyLiveTask.getStatus() != AsyncTask.Status.FINISHED) {
			mMyLiveTask.cancel(true);
		}
		downProgress.setVisibility(View.VISIBLE);
		mMyLiveTask = new GetNetDataTask();
		mMyLiveTask.execute(uid,pageSize,pageIndex);
	}

	private void setOnrefreshListener() {
		mMyLiveListToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Current time, formatted as an abbreviated date and time, shown as the
						// last-updated text.
						String label = DateUtils.formatDateTime(getActivity(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// 当触发了下拉刷新事件时
						if (refreshView.isShownHeader()) {
							pageIndex = 0;
							isUpPull = false;
							// 更新下拉label
							mMyLiveListToRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在刷新");
							mMyLiveListToRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");
							mMyLiveListToRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");

							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
									"最后更新时间:" + label);

							startThread(uid,"10", pageIndex +"");
							
						}
						// 当触发了上拉刷新事件时
						if (refreshView.isShownFooter()) {
							pageIndex ++;
							isUpPull = true;
							// 更新上拉label
							mMyLiveListToRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mMyLiveListToRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mMyLiveListToRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");

							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
									"最后加载时间:" + label);

							startThread(uid,"10", pageIndex +"");
						}
					}
				});
	}

	/**
	 * Takes three strings in order (uid, page size, page index) and returns the raw reply, or null
	 * if building the JSON fails.
	 */
	private class GetNetDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String uid = params[0];
			String pageSize = params[1];
			String pageIndex = params[2];
			
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				map.put("Command", "LiveList");
				param.put("MemberID", uid);
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				// The parameters travel as one JSON string under the "JSON" key next to the
				// command name.
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(getActivity(), "https://www.clinicportal.example//mobile",
						map);
				Log.i(Tag, "===LiveList:" + result);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The refresh spinner and the progress bar are reset before any checks, so they stop
			// even on an empty or failed reply.
			mMyLiveListToRefreshListView.onRefreshComplete();
			downProgress.setVisibility(View.INVISIBLE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(getActivity(), "网络异常",
						Toast.LENGTH_SHORT).show();
				return ;
			} else {
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					// A missing _FENVOZA_STATUS counts as FAIL. Any status other than OK or FAIL
					// shows nothing.
					String status = "FAIL";
					if (!(obj.isNull("_FENVOZA_STATUS"))) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// "Data" holds a JSON array encoded as a string, so it is parsed a second
						// time.
						String dataString = obj.getString("Data");
						JSONArray dataArray = new JSONArray(dataString);

						dt = DataTableUtil.jsonToDataTable(dataArray);
				
						// A header pull or the first load builds a new adapter and replaces the
						// list; a footer pull appends to the existing adapter.
						if (!isUpPull) {
							mListAdapter = new LiveListAdapter(getActivity());
							mListAdapter.setData(dt);
							mMyLiveListToRefreshListView.setAdapter(mListAdapter);
						} else {
							isUpPull = false;
							mListAdapter.addData(dt);
						}	
					}
					// On FAIL, including a reply with no status, the server message in
					// _FENVOZA_MESSAGE is shown.
					if ("FAIL".equals(status)) {
						Toast.makeText(getActivity(),
								obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT)
								.show();
						return ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
		}
	}		
	
}
