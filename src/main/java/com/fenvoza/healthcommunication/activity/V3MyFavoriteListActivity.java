/*
 * Lists the user's favourites of one kind, chosen by the "type" extra (IncreArticle or
 * IncreCourse), fetched page by page from the mobile service with the MyFavoriteList command.
 * initView must run before initData, which sets the title and starts a request; onResume then
 * reloads page 0 every time the screen shows. A header pull resets to page 0 and a footer pull
 * moves to the next page. startMyFavoriteThread keeps only the newest GetMyFavoriteTask, whose
 * onPostExecute replaces or appends adapter rows according to the shared isUpPull and pageIndex
 * fields. Tapping a row opens a course player or an article reader depending on type.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.V2MovieActivity;
import com.fenvoza.healthcommunication.adapter.v3.MyFavoriteListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增值模块：我的收藏列表（文章或课程）
 * 
 */
public class V3MyFavoriteListActivity extends Activity {

	private static String TAG = "V3MyFavoriteList";
	private RelativeLayout backRl;// 返回
	private PullToRefreshListView mIncrementFavoriteListPtr;// 收藏列表
	/**
	 * The newest request task, replaced on each call to startMyFavoriteThread.
	 */
	GetMyFavoriteTask favorTask;
	private Context thisContext;
	private ProgressBar myProgress;
	String pageSize = "10";
	/**
	 * Zero-based page index; footer pulls raise it and an empty footer result rolls it back by
	 * one.
	 */
	int pageIndex = 0;
	MyFavoriteListAdapter adapter;
	/**
	 * True while a footer-pull request is outstanding; onPostExecute uses it to choose between
	 * appending and replacing.
	 */
	private boolean isUpPull = false;
	private RelativeLayout noMessagerl;// 没有数据
	private TextView titleTv;// 标题描述
	/**
	 * Sent to the service as the Type parameter, and it also selects which screen an item click
	 * opens.
	 */
	private String type;// 收藏类型
	private String userName;// 用户名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_ac__increment_favorite_layout);

		initView();
		initData();
		setListener();
	}

	/**
	 * Only the two known types set a title and start a request here; onResume still sends a
	 * request for any other value.
	 */
	private void initData() {
		type = getIntent().getStringExtra("type");
		if ("IncreArticle".equals(type)) {
			startMyFavoriteThread(userName, pageSize, pageIndex + "", type);
			titleTv.setText("增值文章收藏");
		} else if ("IncreCourse".equals(type)) {
			startMyFavoriteThread(userName, pageSize, pageIndex + "", type);
			titleTv.setText("增值课程收藏");
		}
	}

	private void initView() {
		mIncrementFavoriteListPtr = (PullToRefreshListView) findViewById(R.id.increment_favorite_ptr);
		mIncrementFavoriteListPtr.setMode(PullToRefreshBase.Mode.BOTH);
		thisContext = V3MyFavoriteListActivity.this;
		// Read here rather than in initData because initData sends it as the UserName parameter.
		userName=SharePreferencesUtils.getUserName(thisContext);
		titleTv=(TextView)findViewById(R.id.title_tv);
		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		myProgress = (ProgressBar) findViewById(R.id.myProgress);
		noMessagerl = (RelativeLayout) findViewById(R.id.noMessagerl);
	}

	private void setListener() {
		backRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 用户个人的收藏列表条目点击监听
		mIncrementFavoriteListPtr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// getItemAtPosition goes through the list's own adapter, so no position offset is
				// applied here.
				DataRow row = (DataRow) parent.getItemAtPosition(position);
				String resId = row.getString("sourceid");
				// Any type other than IncreCourse opens the article reader, passing sourceid as
				// "data".
				if ("IncreCourse".equals(type)) {
					Intent intentCourse = new Intent(thisContext, V2MovieActivity.class);
					intentCourse.putExtra("CourseID", resId);
					startActivity(intentCourse);
				} else {
					Intent intentArticle = new Intent(thisContext, V2ReadedtextActivity.class);
					intentArticle.putExtra("data", resId);
					startActivity(intentArticle);

				}
			}

		});

		mIncrementFavoriteListPtr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(V3MyFavoriteListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// A header pull restarts at page 0 with refresh wording; a footer pull (below)
				// fetches the next page with load wording.
				if (refreshView.isShownHeader()) {
					pageIndex = 0;
					isUpPull = false;
					mIncrementFavoriteListPtr.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					mIncrementFavoriteListPtr.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mIncrementFavoriteListPtr.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
					startMyFavoriteThread(userName, pageSize, pageIndex + "", type);
				}
				if (refreshView.isShownFooter()) {
					pageIndex++;
					isUpPull = true;
					mIncrementFavoriteListPtr.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mIncrementFavoriteListPtr.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mIncrementFavoriteListPtr.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					startMyFavoriteThread(userName, pageSize, pageIndex + "", type);
				}

			}
		});
	}

	/**
	 * 开始获取用户收藏数据
	 */
	private void startMyFavoriteThread(String usename, String pageSize, String pageIndex, String type) {
		// Cancelling the unfinished task keeps only the newest request's result; a cancelled
		// AsyncTask does not run onPostExecute.
		if (favorTask != null && favorTask.getStatus() != AsyncTask.Status.FINISHED) {
			favorTask.cancel(true);
		}
		favorTask = new GetMyFavoriteTask();
		favorTask.execute(usename, pageSize, pageIndex, type);
	}

	// 执行获取任务
	private class GetMyFavoriteTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Parameters arrive in the order startMyFavoriteThread passes them: user name, page
			// size, page index, type.
			String usernaString = params[0];
			String pageSize = params[1];
			String pageIndex = params[2];
			String type = params[3];

			String jsonData = null;
			Mapx<String, String> paraMapx = new Mapx<String, String>();
			JSONObject paramJson = new JSONObject();
			try {
				paramJson.put("UserName", usernaString);
				paramJson.put("PageSize", pageSize);
				paramJson.put("PageIndex", pageIndex);
				paramJson.put("Type", type);
				paraMapx.put("Command", "MyFavoriteList");
				paraMapx.put("JSON", paramJson.toString());
				jsonData = NetworkUtil.getContent(thisContext, "https://www.service-host.example//mobile", paraMapx);
				Log.e(TAG, "===MyFavoriteList:" + jsonData);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Null when building the JSON parameters throws, which onPostExecute reports as a
			// network error.
			return jsonData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Progress and refresh state are reset before parsing, so they stop even on an empty
			// or malformed reply.
			myProgress.setVisibility(View.GONE);
			mIncrementFavoriteListPtr.onRefreshComplete();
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
						// Totle is read as a string and compared with "0"; if the key is missing,
						// JSONException skips the whole list update.
						String totalCount = obj.getString("Totle");
						// The empty layout appears only for a first-page load whose total is "0";
						// footer loads never show it.
						if (!isUpPull && "0".equals(totalCount)) {
							noMessagerl.setVisibility(View.VISIBLE);
						} else {
							noMessagerl.setVisibility(View.GONE);
						}
						if (isUpPull && "0".equals(totalCount)) {
							// With pageIndex at 2, a footer pull raises it to 3; a reply with
							// Totle "0" brings it back to 2, so the next footer pull asks for page
							// 3 again.
							pageIndex--;
						}
						DataTable dt = DataTableUtil.jsonToDataTable(mJsonArray);
						// 加载更多时追加到已显示的适配器中
						if (!isUpPull || adapter == null) {
							// Reached on a header pull or when no adapter exists yet, so a footer
							// result that arrives first still gets a fresh adapter.
							isUpPull = false;
							adapter = new MyFavoriteListAdapter(thisContext);
							adapter.setData(dt);
							mIncrementFavoriteListPtr.setAdapter(adapter);
						} else {
							isUpPull = false;
							adapter.addData(dt);
						}
					} else {
						// Any status other than OK, including a missing one, gets this generic
						// message instead of the server's text.
						Toast.makeText(thisContext, "数据加载失败...", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 界面返回时重新加载第一页数据
		pageIndex = 0;
		isUpPull = false;
		// onResume also runs right after onCreate, so on first launch this request cancels the one
		// started in initData.
		startMyFavoriteThread(userName, pageSize, pageIndex + "", type);
	}

}
