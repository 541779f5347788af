/*
 * Shows a grid of program columns fetched from the service, with pull-down refresh, a search entry
 * and a message icon that shows an unread count. onCreateView sets up the views and listeners,
 * then starts a GetNetDataTask for the column list. If a user name is stored, it also starts a
 * startMessagCounttask for the count. Each task posts a map with a Command and a JSON string
 * through NetworkUtil and parses the reply on the main thread, checking _FENVOZA_STATUS for "OK".
 * Column results build up in allCoulmnlist, which the adapter and the item click listener both
 * read, and currIndex decides whether a response replaces that list or adds to it. Starting a new
 * task of either kind cancels the previous one of that kind if it has not finished.
 */
package com.fenvoza.healthcomunication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.socialize.media.UMImage;
import com.fenvoza.android.bean.CoulmnItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.FalseActivity;
import com.fenvoza.healthcommunication.ProgramFocuseActivity;
import com.fenvoza.healthcommunication.SearchActivity;
import com.fenvoza.healthcommunication.adapter.ColumnMoreAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumeMoreFragment extends Fragment {
	/**
	 * 主容器
	 */
	private View mView;
	/**
	 * PullGridView
	 */
	private PullToRefreshGridView pullGridview;
	/**
	 * 搜索条
	 */
	private TextView mSearchText;
	/**
	 * 进度条
	 */
	private ProgressBar myProgress;
	/**
	 * 专栏的具体内容列表
	 */
	ArrayList<CoulmnItem> mCoulmnlist;

	/**
	 * 专栏的全部列表
	 */
	private ArrayList<CoulmnItem> allCoulmnlist = new ArrayList<CoulmnItem>();
	/**
	 * PullGridView 设置当前页数
	 */
	private int currIndex = 0;
	/**
	 * Adapter
	 */
	ColumnMoreAdapter adapter;
	/**
	 * 搜索条
	 */
	private RelativeLayout editText_container;
	/**
	 * 是否收藏
	 */
	String hasFavor;
	/**
	 * Activity上下文
	 */
	private Context thisContext;
	/**
	 * 分享图片
	 */
	private UMImage umImage;
	/**
	 * 消息的图标
	 */
	private ImageView h_message;
	/**
	 * 用户名
	 */
	private String userName;
	private TextView messageTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.columnmorefragment, null);
		// initView has to run first, because every later call uses the views and the userName
		// field that it fills in.
		initView();
		setListener();
		// The two arguments are limit and then start, read back as param[0] and param[1] in
		// doInBackground.
		startThread("10", "0");
		toSearch();
		setOnrefreshListener();
		setMessageCount();
		return mView;
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// 初始化context
		thisContext = getActivity();

		editText_container = (RelativeLayout) mView
				.findViewById(R.id.editText_container);
		editText_container.setVisibility(View.GONE);

		pullGridview = (PullToRefreshGridView) mView
				.findViewById(R.id.pullgridview);
		// Only the pull-down gesture is enabled, so onRefresh is reached through the header.
		pullGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 搜索框
		mSearchText = (TextView) mView.findViewById(R.id.editText1);
		// 进度条
		myProgress = (ProgressBar) mView.findViewById(R.id.myProgress);
		// 消息的图标
		h_message = (ImageView) mView.findViewById(R.id.h_message);
		messageTv = (TextView) mView.findViewById(R.id.messageTv);
		messageTv.setVisibility(View.INVISIBLE);

		// 初始化推荐图标
		umImage = new UMImage(thisContext, io.vov.vitamio.R.drawable.icon);
		hasFavor = "0";

		// 用户名
		userName = SharePreferencesUtils.getUserName(thisContext);
	}
	private void setMessageCount(){
		String name = SharePreferencesUtils.getUserName(getActivity());
		// A stored name of "####" hides the badge and skips the count request; any other name is
		// sent to the server.
		if(name.equals("####")){
			messageTv.setVisibility(View.GONE);
		} else {
			setMessagethread(name);
		}
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {

		// 消息的图标
		h_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = SharePreferencesUtils.getUserName(getActivity());
				// With no logged-in name, a tap on the message icon does nothing.
				if (!name.equals("####")) {
					Intent falseIntent = new Intent(getActivity(),
							FalseActivity.class);
					String title = "我的消息";
					falseIntent.putExtra("data", title);
					startActivity(falseIntent);
				}
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void startThread(String limit, String start) {

		// A task that is still pending or running is cancelled. AsyncTask does not call
		// onPostExecute for a cancelled task, so an older reply cannot overwrite a newer one.
		if (mNetTask != null
				&& mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}

		// The progress bar is hidden again in onPostExecute, whatever the outcome.
		myProgress.setVisibility(View.VISIBLE);
	
		mNetTask = new GetNetDataTask();
		mNetTask.execute(limit, start);
	}

	private void toSearch() {
		// 进入搜索界面
		mSearchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(getActivity(),
						SearchActivity.class);
				startActivity(searchIntent);
			}
		});

	}

	/**
	 * 设置刷新和点击监听
	 */
	private void setOnrefreshListener() {
		pullGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// The labels are set before the request starts, and the timestamp shows when this
				// pull happened.
				if (refreshView.isShownHeader()) {
					// 下拉刷新
					pullGridview.getLoadingLayoutProxy().setRefreshingLabel(
							"正在刷新");
					pullGridview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					pullGridview.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始刷新");

					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + label);

					// Resetting the offset makes the next successful response replace the grid
					// contents instead of adding to them.
					currIndex = 0;
					String curDex = currIndex + "";
					startThread("10", curDex);
				}
				if (refreshView.isShownFooter()) {
					// 上拉加载更多
					pullGridview.getLoadingLayoutProxy().setRefreshingLabel(
							"正在加载");
					pullGridview.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					pullGridview.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + label);
					currIndex++;
				}
			}
		});
		// Until the first successful load, a tap on an item does nothing; onPostExecute later
		// swaps in GrideViewItemListener.
		pullGridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

	}

	private GetNetDataTask mNetTask;

	/**
	 * 加载数据的线程
	 */
	private class GetNetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... param) {

			// 获取数据的数目,开始
			String limit = param[0];
			String start = param[1];

			String result2 = null;
			Mapx<String, String> map = new Mapx<String, String>();

			JSONObject json = new JSONObject();
			try {
				// The field itself is overwritten, so after a "####" name it stays empty until
				// onResume reads the stored name again.
				if (userName.equals("####")) {
					userName = "";
				}
				json.put("UserName", userName);
				json.put("PageSize", "");
				json.put("PageIndex", "");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			map.put("Command", "ProgramList");
			map.put("JSON", json.toString());
			result2 = NetworkUtil.getContent(getActivity(),
					"https://www.service.example//mobile", map);

			return result2;
		}
		@Override
		protected void onPostExecute(String result) {
			// The refresh indicator is stopped first so it also ends on network or parse failures.
			pullGridview.onRefreshComplete();
			super.onPostExecute(result);
			myProgress.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// A missing or null status counts as FAIL and falls to the else branch. There,
					// getString throws if _FENVOZA_MESSAGE is absent, and the catch below handles
					// it.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}

					if ("OK".equals(status)) {
						mCoulmnlist = new ArrayList<CoulmnItem>();

						JSONArray mJsonArray = obj.getJSONArray("Data");
						// getString throws on any missing field, which ends parsing before
						// allCoulmnlist is changed, so a malformed reply leaves the grid as it
						// was.
						for (int i = 0; i < mJsonArray.length(); i++) {

							JSONObject item = mJsonArray.getJSONObject(i);

							CoulmnItem mCoulmnItem = new CoulmnItem();
							mCoulmnItem.setName(item.getString("name"));
							mCoulmnItem.setAddTime(item.getString("addtime"));
							mCoulmnItem
									.setFaveCount(item.getString("favcount"));
							mCoulmnItem.setId(item.getString("id"));
							mCoulmnItem.setLogogPath(item
									.getString("logopath"));
							mCoulmnItem.setSummary(item.getString("summary"));
							mCoulmnItem.setTagName(item.getString("tagname"));

							mCoulmnItem.setHasFavor(item.getString("hasfav"));

							mCoulmnlist.add(mCoulmnItem);
						}

						// After a refresh, allCoulmnlist is cleared here, so it holds just this
						// response.
						if (currIndex == 0) {
							// 清空原始数据
							allCoulmnlist.clear();
						}
						// For example, with currIndex 0 and 5 items returned, the list ends up
						// with exactly those 5; with a non-zero index they are added after the
						// existing entries.
						allCoulmnlist.addAll(mCoulmnlist);

						// Each successful reply builds a new adapter over the same allCoulmnlist
						// instance.
						adapter = new ColumnMoreAdapter(
								allCoulmnlist);

						pullGridview.setAdapter(null);
						pullGridview.setAdapter(adapter);

						// 专栏内容列表
						pullGridview
								.setOnItemClickListener(new GrideViewItemListener());

					} else {
						// 判断是否还有更多数据
						String message = obj.getString("_FENVOZA_MESSAGE");
						if (message.equals("查询不到相关数据")) {
							Toast.makeText(thisContext, "无更多数据",
									Toast.LENGTH_SHORT).show();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 设置栏目专栏的监听
	 */
	private class GrideViewItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent programFocus = new Intent(getActivity(),
					ProgramFocuseActivity.class);

			// position is used directly as an index into allCoulmnlist, the list the adapter was
			// built from.
			String mID = allCoulmnlist.get(position).getId();

			programFocus.putExtra("data", mID);

			startActivity(programFocus);
		}
	}
	startMessagCounttask startMessagecont;
	private void setMessagethread(String name) {
		// This uses the same cancel-then-start pattern as startThread, so only the latest count
		// request can update the badge.
		if (startMessagecont != null
				&& startMessagecont.getStatus() != AsyncTask.Status.FINISHED) {
			startMessagecont.cancel(true);
		}
		
		startMessagecont = new startMessagCounttask();
		startMessagecont.execute(name);

	}

	private class startMessagCounttask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... parem) {
			String userId = parem[0];
			Mapx<String, String> map = new Mapx<String, String>();
			String result = null;

			JSONObject json = new JSONObject();
			try {
				// The value sent as UserName is the stored user name that setMessageCount passed
				// in.
				json.put("UserName",userId);
				map.put("Command", "MessageCount");
				map.put("JSON", json.toString());
				
				result = NetworkUtil.getContent(getActivity(),
						"https://www.service.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty reply shows the same network error toast as the list request.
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

						String  messageCount= obj.getString("MessageCount");
						messageTv.setVisibility(View.VISIBLE);
						messageTv.setText(messageCount);
						// A count of "0" hides the badge with INVISIBLE, which keeps its space in
						// the layout. A non-OK status leaves the badge unchanged.
						if(messageCount.equals("0")){
							messageTv.setVisibility(View.INVISIBLE);
						}	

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
		// Only the user name is refreshed here, so the next list request uses the current login;
		// the message count is not requested again.
		userName = SharePreferencesUtils.getUserName(thisContext);
	}
}
