/*
 * Loads the user's favorites of one kind from a remote service, one page at a time, and shows them
 * in a pull-to-refresh list or grid. The kind comes from the "type" extra: initView picks the
 * title and the visible view and starts a first load, then onResume resets to page 0 and loads
 * again, and startMyFavoriteThread cancels the first task if it is still running. Each
 * GetMyFavoriteTask fetches a page in the background, parses it on the UI thread and appends it to
 * favorAlllist, the list every adapter is built on. A header pull reloads from page 0 and a footer
 * pull requests the next page, and isUpPull tells onPostExecute which of these happened.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.bean.MyFavorItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.MyFavorArticleAdapter;
import com.fenvoza.healthcommunication.adapter.MyFavorColumnAdapter;
import com.fenvoza.healthcommunication.adapter.MyFavorCourseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: MyFavorLayoutActivity.java
 * @Package com.fenvoza.healthcommunication
 * @Description: 点击收藏类型Activity
 */
public class MyFavorLayoutActivity extends Activity {

	private Context thisContext;
	private Context myContext;
	private String userName;
	private String type;
	/**
	 * Sent as a string in every request, so each page asks the service for 10 items.
	 */
	String pageSize = "10";

	/**
	 * Zero-based page number; refresh and onResume set it to 0, a footer pull increments it, and a
	 * load-more reply whose Totle is "0" steps it back.
	 */
	int pageIndex = 0;

	private TextView titleTv;

	private ProgressBar myProgress;

	private PullToRefreshListView pullListview;

	private TextView divideLine;

	private PullToRefreshGridView pullGridview;

	private RelativeLayout backRl;

	private RelativeLayout noMessagerl;
	private RelativeLayout favorType;

	/**
	 * True only while the latest request is a footer load-more; onPostExecute uses it to decide
	 * whether to show the empty view and whether to rebuild the adapter.
	 */
	private boolean isUpPull = false;

	/**
	 * The most recent task; startMyFavoriteThread cancels it if it is unfinished before replacing
	 * it.
	 */
	GetMyFavoriteTask favorTask;

	/**
	 * The page parsed by the latest task; doInBackground recreates it, onPostExecute fills it and
	 * then appends it to favorAlllist.
	 */
	ArrayList<MyFavorItem> favorList;
	/**
	 * Accumulates every page shown; the adapters hold this same list, so clearing or appending it
	 * changes what they display once notified.
	 */
	ArrayList<MyFavorItem> favorAlllist = new ArrayList<MyFavorItem>();
	MyFavorCourseAdapter favorCourseadapter;
	MyFavorArticleAdapter favorArticleadapter;
	MyFavorColumnAdapter columnAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorlayout);

		// initView, every request and the adapter switch in onPostExecute all branch on this
		// value.
		type = getIntent().getStringExtra("type");

		initView();

		setListener();

	}

	private void initView() {
		favorType = (RelativeLayout) findViewById(R.id.favorTitle);
		divideLine = (TextView) findViewById(R.id.divideLine);
		pullListview = (PullToRefreshListView) findViewById(R.id.pullListview);
		thisContext = this;
		myContext = this.getApplicationContext();
		// Read once here, and reused for every later request, including the reloads in onResume.
		userName = SharePreferencesUtils.getUserName(myContext);
		titleTv = (TextView) findViewById(R.id.title);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		myProgress = (ProgressBar) findViewById(R.id.myProgress);
		pullGridview = (PullToRefreshGridView) findViewById(R.id.pullgridview);
		// The grid starts hidden; only the "Program" and "IncreCourse" branches show it, and
		// "YArticle", "Article" and "Course" leave the list with the visibility it has in the
		// layout.
		pullGridview.setVisibility(View.GONE);
		noMessagerl = (RelativeLayout) findViewById(R.id.noMessagerl);

		if ("YArticle".equals(type)) {
			startMyFavoriteThread(userName, pageSize, "0", type);
			titleTv.setText("约文收藏");
		} else if ("Article".equals(type)) {
			startMyFavoriteThread(userName, pageSize, "0", type);
			titleTv.setText("文章收藏");
			type = "Article";
		} else if ("Course".equals(type)) {
			titleTv.setText("课程收藏");
			startMyFavoriteThread(userName, pageSize, "0", type);
		} else if ("ASK".equals(type)) {
			pullListview.setVisibility(View.VISIBLE);
			pullGridview.setVisibility(View.GONE);
			startMyFavoriteThread(userName, pageSize, "0", type);
			titleTv.setText("问答收藏");
		} else if ("Program".equals(type)) {
			pullListview.setVisibility(View.GONE);
			pullGridview.setVisibility(View.VISIBLE);
			startMyFavoriteThread(userName, pageSize, "0", type);
			titleTv.setText("栏目收藏");
		} else if ("IncreArticle".equals(type)) {
			pullListview.setVisibility(View.VISIBLE);
			pullGridview.setVisibility(View.GONE);
			startMyFavoriteThread(userName, pageSize, "0", type);
			titleTv.setText("增值文章收藏");
		} else if ("IncreCourse".equals(type)) {
			pullListview.setVisibility(View.GONE);
			pullGridview.setVisibility(View.VISIBLE);
			startMyFavoriteThread(userName, pageSize, "0", type);
			titleTv.setText("增值课程收藏");
		}

	}

	private void setListener() {

		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 下拉款
		pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Formatted once per pull and used only in the last-updated label.
				String time = DateUtils.formatDateTime(MyFavorLayoutActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// 判断下拉还是上拉
				if (refreshView.isShownHeader()) {
					pageIndex = 0;
					isUpPull = false;
					favorAlllist.clear();
					notifyFavorAdapters();
					// 下拉刷新
					pullListview.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					pullListview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					pullListview.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + time);
					startMyFavoriteThread(userName, pageSize, "" + pageIndex, type);
				}
				if (refreshView.isShownFooter()) {
					// The index advances before the request is made. For example, with pages 0 and
					// 1 shown a footer pull sends "2", and if that reply has Totle "0"
					// onPostExecute steps back to 1, so the next pull asks for "2" again.
					pageIndex++;
					isUpPull = true;
					// 上拉加载
					pullListview.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					pullListview.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					pullListview.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + time);
					startMyFavoriteThread(userName, pageSize, "" + pageIndex, type);
				}
			}
		});

	}

	private class GetMyFavoriteTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// The order must match the execute call in startMyFavoriteThread: name, page size,
			// page index, type.
			String name = params[0];
			String pageSize = params[1];
			String pageIndex = params[2];
			String type = params[3];
			String result = null;
			favorList = new ArrayList<MyFavorItem>();
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("PageSize", pageSize);
				param.put("PageIndex", pageIndex);
				param.put("Type", type);
				// Command names the server operation, and JSON carries the query parameters as one
				// serialized string.
				map.put("Command", "MyFavoriteList");
				map.put("JSON", param.toString());
				// result stays null if building the JSON throws, and onPostExecute then reports it
				// as a network error.
				result = NetworkUtil.getContent(thisContext, "https://www.service-portal.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs before any checks, so the progress bar and the refresh indicator stop even when
			// the reply is empty or fails to parse.
			myProgress.setVisibility(View.GONE);
			pullListview.onRefreshComplete();
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// Defaults to "FAIL" when the status key is missing or null, so a page is
					// parsed only on an explicit "OK"; any other status leaves the list unchanged
					// without a message.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						JSONArray mJsonArray = obj.getJSONArray("Data");
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject mJsonObject = mJsonArray.getJSONObject(i);

							MyFavorItem favorCourseitem = new MyFavorItem();
							// Each getString throws JSONException when its key is absent, which
							// drops the whole page into the catch below; only "disposition" is
							// optional.
							favorCourseitem.setMessage(mJsonObject.getString("message"));
							favorCourseitem.setNum(mJsonObject.getString("num"));
							favorCourseitem.setAddTime(mJsonObject.getString("addtime"));
							favorCourseitem.setSubject(mJsonObject.getString("subject"));
							favorCourseitem.setSourceId(mJsonObject.getString("sourceid"));
							favorCourseitem.setTagName(mJsonObject.getString("tagname"));
							favorCourseitem.setNumber(mJsonObject.getString("number"));
							favorCourseitem.setType(mJsonObject.getString("typeid"));
							favorCourseitem.setHasFavor(mJsonObject.getString("hasfav"));
							favorCourseitem.setHead(mJsonObject.getString("head"));
							favorCourseitem.setFavorites(mJsonObject.getString("favorites"));
							if(!mJsonObject.isNull("disposition")) {
								favorCourseitem.setDisposition(mJsonObject.getString("disposition"));
							}

							// This is the activity's type field. "Program" keeps every item, while
							// every other type keeps only items with typeid "1" or "0", so a page
							// of 10 with 3 items of typeid "2" adds 7.
							if (type.equals("Program")) {
								favorList.add(favorCourseitem);
							} else {
								if (mJsonObject.getString("typeid").equals("1") || mJsonObject.getString("typeid").equals("0")) {
									favorList.add(favorCourseitem);
								}
							}
						}
						String totalCount = obj.getString("Totle");
						// On a fresh load a Totle of "0" shows the empty view; on a load-more the
						// empty view is always hidden, so rows already shown stay visible.
						if (!isUpPull && "0".equals(totalCount)) {
							noMessagerl.setVisibility(View.VISIBLE);
						} else {
							noMessagerl.setVisibility(View.GONE);
						}
						if (isUpPull && "0".equals(totalCount)) {
							pageIndex--;
						}
						// Appends even an empty page, which changes nothing.
						favorAlllist.addAll(favorList);

						// A new adapter is built on a fresh load or when none exists yet; load-more
						// relies on notifyDataSetChanged of the adapter already holding favorAlllist.
						// Types with no case here get no adapter.
						switch (type) {
						case "Article":
							if (!isUpPull || favorArticleadapter == null) {
								favorArticleadapter = new MyFavorArticleAdapter(myContext, favorAlllist, "article");
								pullListview.setAdapter(favorArticleadapter);
							}
							favorArticleadapter.notifyDataSetChanged();
							break;
						case "Course":
							if (!isUpPull || favorCourseadapter == null) {
								favorCourseadapter = new MyFavorCourseAdapter(myContext, favorAlllist, type);
								pullListview.setAdapter(favorCourseadapter);
							}
							favorCourseadapter.notifyDataSetChanged();
							break;
						case "ASK":
							if (!isUpPull || favorArticleadapter == null) {
								favorArticleadapter = new MyFavorArticleAdapter(myContext, favorAlllist, "question");
								pullListview.setAdapter(favorArticleadapter);
							}
							favorArticleadapter.notifyDataSetChanged();
							break;
						case "Program":
							if (!isUpPull || columnAdapter == null) {
								columnAdapter = new MyFavorColumnAdapter(favorAlllist);
								pullGridview.setAdapter(columnAdapter);
							}
							columnAdapter.notifyDataSetChanged();
							break;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startMyFavoriteThread(String name, String pageSize, String pageIndex, String type) {
		// A cancelled AsyncTask never reaches onPostExecute, so an older request cannot append its
		// page after a newer one has started.
		if (favorTask != null && favorTask.getStatus() != AsyncTask.Status.FINISHED) {
			favorTask.cancel(true);
		}
		favorTask = new GetMyFavoriteTask();
		favorTask.execute(name, pageSize, pageIndex, type);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and again whenever the screen returns to the foreground, so the list
		// is reloaded from page 0 each time.
		pageIndex = 0;
		isUpPull = false;
		favorAlllist.clear();
		notifyFavorAdapters();
		startMyFavoriteThread(userName, pageSize, "" + pageIndex, type);
	}

	// The adapters are built on favorAlllist, so they must be told when it is emptied.
	private void notifyFavorAdapters() {
		if (favorArticleadapter != null) {
			favorArticleadapter.notifyDataSetChanged();
		}
		if (favorCourseadapter != null) {
			favorCourseadapter.notifyDataSetChanged();
		}
		if (columnAdapter != null) {
			columnAdapter.notifyDataSetChanged();
		}
	}
}
