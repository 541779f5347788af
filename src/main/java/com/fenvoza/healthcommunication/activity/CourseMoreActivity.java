/*
 * Shows a paged list of video items for one column, loaded ten at a time with the IncrementList
 * command. Pulling down reloads from page 0, and pulling up appends the next page. bookId and Id
 * come from the starting Intent, and the user name comes from shared preferences, with "####" sent
 * as empty. Every load goes through startNetdataTask, which cancels an unfinished request, shows
 * the progress bar and runs GetNetDataTask. The task's onPostExecute parses Data into VideoItems,
 * appends them to mallVideolist, and then either builds the adapter or notifies it, depending on
 * courseRefresh. The refresh listener sets pageSize and courseRefresh before each load, and the
 * task reads them when the reply arrives.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.bean.VideoItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.V2CourseMoreadapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseMoreActivity extends Activity {
	/**
	 * Built over mallVideolist itself, so later appends and clears show up after
	 * notifyDataSetChanged without building a new adapter.
	 */
	V2CourseMoreadapter adapter;
	private RelativeLayout mBack;
	/**
	 * 控件
	 */
	private PullToRefreshListView pullListview;
	/**
	 * Latest list request; startNetdataTask cancels it if it has not finished, so only the newest
	 * reply updates the list.
	 */
	private GetNetDataTask mNetTask;
	/**
	 * 数据
	 */
	ArrayList<VideoItem> mallVideolist = new ArrayList<VideoItem>();
	/** 第一次的id **/
	String id;
	/** 第一列表的id(数据库数据的Id) **/
	String bookid;
	/** 当前页 **/
	int pageSize = 0;
	/**判断adapter 仅仅设置一次的标志**/
	boolean courseRefresh = true;
	/**进度**/
	ProgressBar myProgress;
	/**用户名**/
	private String username;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2coursemore);
		initView();
		initData();
		setListener();
		setOnrefreshListener();
	}

	/**
	 * Runs after initView, so myProgress and pullListview exist when the first request starts.
	 */
	private void initData() {
		Intent  intent = getIntent();
		bookid = intent.getStringExtra("bookId");
		id = intent.getStringExtra("Id");
		username = SharePreferencesUtils.getUserName(getApplicationContext());
		// A stored value of "####" is sent to the server as an empty member name.
		if ("####".equals(username)) {
			username = "";
		}
		// Initial load: page size "10" and page index "0", passed as strings because the task
		// takes String varargs.
		startNetdataTask(bookid, id, "10", "0", username);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mBack = (RelativeLayout) findViewById(R.id.coursebackRl_v2);
		pullListview = (PullToRefreshListView) findViewById(R.id.courseListview);
		myProgress = (ProgressBar) findViewById(R.id.myProgress);
		// The bar stays visible until onPostExecute hides it, whether the load succeeds or fails.
		myProgress.setVisibility(View.VISIBLE); 
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 网络任务
	 * 
	 * @param bookID
	 *            有多少个专栏
	 * @param ID
	 *            列表数据的ID
	 * @param PageSize
	 *            每页显示多少行
	 * @param PageIndex
	 *            第几页
	 * @param memebrName
	 *            用户名
	 * **/
	private void startNetdataTask(String bookID, String ID, String PageSize,
			String PageIndex, String memebrName) {
		if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		myProgress.setVisibility(View.VISIBLE);
		mNetTask = new GetNetDataTask();
		mNetTask.execute(bookID, ID, PageSize, PageIndex, memebrName);
	}

	/**
	 * 网络请求任务
	 * */
	private class GetNetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Indexes must follow the argument order in startNetdataTask's execute call.
			String bookID = params[0];
			String ID = params[1];
			String PageSize = params[2];
			String PageIndex = params[3];
			String memebrName = params[4];
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("BookID", bookID);
				param.put("ID", ID);
				param.put("PageSize", PageSize);
				param.put("PageIndex", PageIndex);
				param.put("MemebrName", memebrName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Built outside the try, so the request is still sent even if a put above fails, using
			// whatever keys were added.
			map.put("Command", "IncrementList");
			map.put("JSON", param.toString());
			String result = NetworkUtil.getContent(CourseMoreActivity.this,
					"https://www.medportal.example//mobile", map);
			Log.i("IncrementList", result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Called first so the pull indicator resets on every reply, including empty or
			// malformed ones.
			pullListview.onRefreshComplete();
			super.onPostExecute(result);
			myProgress.setVisibility(View.GONE);
			// On a null or empty reply only a toast appears, and mallVideolist keeps its current
			// contents.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(CourseMoreActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						ArrayList<VideoItem> mVideolist;
						// Items collect in this temporary list first; getJSONArray and each
						// getString throw on a missing key, so one bad item drops the whole page
						// and leaves mallVideolist unchanged.
						mVideolist = new ArrayList<VideoItem>();
						JSONArray mJsonArray = obj.getJSONArray("Data");
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject item = mJsonArray.getJSONObject(i);
							VideoItem mVideoItem = new VideoItem();
							mVideoItem.setResType(item.getString("restype"));
							mVideoItem.setVideoTime(item.getString("videotime"));
							mVideoItem.setComCount(item.getString("comcount"));
							mVideoItem.setSubject(item.getString("subject"));
							// The cover value fills both the video cover and the cover field, and
							// message later fills both message and introduction.
							mVideoItem.setVideoCover(item.getString("cover"));
							mVideoItem.setMessage(item.getString("message"));
							mVideoItem.setId(item.getString("id"));
							mVideoItem.setVideoUrl(item.getString("videourl"));
							mVideoItem.setCover(item.getString("cover"));
							mVideoItem.setExpertHead(item.getString("headurl"));
							mVideoItem.setExpertName(item.getString("name"));
							mVideoItem.setExpertid(item.getString("expertid"));
							mVideoItem.setTagName(item.getString("tagnames"));
							mVideoItem
									.setIntroduction(item.getString("message"));
							mVideoItem.setFavcount(item.getString("favcount"));
							mVideoItem.setHasFavor(item.getString("isfav"));
							mVideoItem.setLogin(item.getString("login"));
							mVideolist.add(mVideoItem);
						}
						// Appends the page; a pull-down clears the list before requesting, so its
						// page 0 replaces the old contents rather than adding to them.
						mallVideolist.addAll(mVideolist);
						Log.i("kai", "我数据的长度是" + mallVideolist.size());
						// true for the first load and after a pull-down, so a fresh adapter is
						// attached; a pull-up sets it false so the existing adapter is only
						// notified.
						if (courseRefresh) {
							adapter = new V2CourseMoreadapter(mallVideolist);
							pullListview.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}else {
							adapter.notifyDataSetChanged();
						}
					} else {
						// If _FENVOZA_MESSAGE is absent, getString throws and the catch below only
						// prints it, so no toast appears.
						String message = obj.getString("_FENVOZA_MESSAGE");
						Toast.makeText(CourseMoreActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置下拉刷新监听
	 * */
	private void setOnrefreshListener() {
		// 下拉刷新,上拉加载更多
		pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Current time formatted as an abbreviated date and time, used in the last-updated
				// label.
				String label = DateUtils.formatDateTime(CourseMoreActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Header and footer are tested independently, and each branch starts its own
				// request.
				if (refreshView.isShownHeader()) {// 判断listview在上方
					// 下拉刷新
					pageSize = 0;
					courseRefresh = true;
					pullListview.getLoadingLayoutProxy().setRefreshingLabel(
							"正在刷新");// 刷新时label
					pullListview.getLoadingLayoutProxy()
							.setPullLabel("下拉刷新");
					pullListview.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + label);
					// Cleared before the request so old items disappear at once; the adapter is
					// null until the first successful reply.
					mallVideolist.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					startNetdataTask(bookid, id, "10", pageSize + "", username);
				}

				if (refreshView.isShownFooter()) {
					// 上拉加载
					pageSize++;
					courseRefresh = false;
					pullListview.getLoadingLayoutProxy().setRefreshingLabel(
							"正在加载");// 刷新时label
					pullListview.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					pullListview.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + label);
					startNetdataTask(bookid, id, "10", pageSize + "", username);
				}
			}
		});
	}
	/**记录用户名**/
	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume, so later page requests use the current login; the first
		// request from onCreate has already used the value read in initData.
		username = SharePreferencesUtils.getUserName(CourseMoreActivity.this);
		if ("####".equals(username)) {
			username = "";
		}
	}
}
