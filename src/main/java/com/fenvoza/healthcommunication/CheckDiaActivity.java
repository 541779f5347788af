/*
 * Shows a paged list of comments for one thread, fetched from a remote endpoint into a
 * pull-to-refresh list, and lets the user delete their own comments from a bottom popup. onCreate
 * reads the intent extras, wires the views and listeners, and loads page 0. A header pull reloads
 * from page 0 and a footer pull asks for the next page. GetDiaLogTask either replaces or extends
 * commentAllist, the list the adapter shows, and DelCommentTask removes the deleted row from that
 * same list. Starting either task cancels that task type's unfinished previous run.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.bean.QueDaComListItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.QueDacomListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//问答和观点问答详情
public class CheckDiaActivity extends Activity {
	/**
	 * When true, the next loaded page replaces the list; when false, it is appended. onRefresh
	 * sets it before each load, and GetDiaLogTask reads it to choose between rebuild and append
	 * and to decide whether to roll back currentIndex.
	 */
	private boolean isRefresh=true;
	/**
	 * Zero-based page number sent as PageIndex. A footer pull increments it before loading, and a
	 * failed append decrements it so a retry asks for the same page. For example, at 2 a footer
	 * pull requests 3, and if the response is empty it returns to 2.
	 */
	private int currentIndex=0;
	/**
	 * Index into commentAllist of the row whose popup is open; the delete click reads it.
	 */
	private int currpostion;
	private Context thisContex;
	private PullToRefreshListView dialogPulllist;
	private String commentId;
	
	/**
	 * Holds only the page parsed by the latest load; it is recreated at the start of each
	 * background run.
	 */
	ArrayList<QueDaComListItem> commentList;
	/**
	 * Every row on screen. The adapter is built on this same list, so in-place edits followed by
	 * notifyDataSetChanged update the view.
	 */
	ArrayList<QueDaComListItem> commentAllist=new ArrayList<QueDaComListItem>();
	QueDacomListAdapter dialogAdapter;
	GetDiaLogTask getdialogTask;
	private DelCommentTask delcommentTask;
	private RelativeLayout backRl;
	private String userId;
	private Context appContext;
	private String resType;
	private String refId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.checkdialayout);
		// Sent with every page request to select the comment thread.
		commentId = getIntent().getStringExtra("commentId");
		resType = getIntent().getStringExtra("resType");
		initView();
		setListener();
		// The first load uses page size 10 and index 0. isRefresh starts true, so the result
		// replaces the list.
		startDialogThread(resType,"10","0");
		setOnrefreshListener();
	}

	private void initView() {
		backRl=(RelativeLayout) findViewById(R.id.backRl);
		userId=SharePreferencesUtils.getUid(this);
		dialogPulllist=(PullToRefreshListView) findViewById(R.id.pullListview);
		thisContex=this;
		appContext = this.getApplicationContext();
	}

	private void setListener() {
		dialogPulllist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The pull-to-refresh header is row 0 of the list, so comment rows start at 1.
				String memberid = commentAllist.get(arg2 - 1).getMemBerid();//获取评论者的id
				// The delete menu opens only for the user's own comments, matching the row's
				// memberid against the uid from shared preferences; other rows do nothing.
				if (memberid.equals(userId)) {
					showPopwindow3(arg2 - 1);
				}
			}
			
        });

		backRl.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
				
			}
			
		});
	}

	private void startDialogThread(String resType,String pageSize,String pageIndex) {
		// Cancelling with true interrupts the older load, and AsyncTask then skips its
		// onPostExecute, so a stale page cannot overwrite or duplicate the newer one.
		if (getdialogTask != null
				&& getdialogTask.getStatus() != AsyncTask.Status.FINISHED) {
			getdialogTask.cancel(true);
		}
		getdialogTask = new GetDiaLogTask();
		
		getdialogTask.execute(resType,pageSize,pageIndex);
	}
	private void setOnrefreshListener() {
		dialogPulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(thisContex,
						System.currentTimeMillis(),

						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				if (refreshView.isShownHeader()) {
					isRefresh = true;
					dialogPulllist.getLoadingLayoutProxy().setRefreshingLabel(
							"正在刷新");
					dialogPulllist.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					dialogPulllist.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + label);
					// A header pull always restarts from the first page.
					currentIndex = 0;
					String curDex = currentIndex + "";
					startDialogThread(resType,"10",curDex);
				}
				if (refreshView.isShownFooter()) {// 底部时间更新
					isRefresh = false;
					dialogPulllist.getLoadingLayoutProxy().setRefreshingLabel(
							"正在加载");
					dialogPulllist.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					dialogPulllist.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + label);
					
					// A footer pull advances one page; the result is appended because isRefresh
					// was set to false above.
					currentIndex++;
					
					String curDex = currentIndex + "";
					startDialogThread(resType,"10",curDex);
				}
			}
		});
	}

	private void showPopwindow3(int postion) {

		currpostion = postion;

		// The first child of the content frame serves as the anchor for showing the popup.
		View parent = ((ViewGroup) this.findViewById(android.R.id.content))
				.getChildAt(0);

		View popView = View.inflate(this, R.layout.attendpop_menu, null);
		Button hide=(Button) popView
				.findViewById(R.id.btn_camera_pop_camera);
		// The shared menu layout is reused: the camera button is hidden and the album button
		// becomes the delete action.
		hide.setVisibility(View.GONE);
		Button deleteButton=(Button) popView
				.findViewById(R.id.btn_camera_pop_album);
		deleteButton.setText("删除");
		Button cancel = (Button) popView
				.findViewById(R.id.btn_camera_pop_cancel);

		final int width = this.getResources().getDisplayMetrics().widthPixels;
		int height = this.getResources().getDisplayMetrics().heightPixels;

		// The popup covers the full screen, and the translucent background set below dims the list
		// behind the menu.
		final PopupWindow popWindow = new PopupWindow(popView, width, height);

		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);

		View.OnClickListener listener = new View.OnClickListener
				()
				{

					public void onClick(View v)
					{
						// Only the delete button sends a request; every button, including cancel,
						// dismisses the popup.
						switch (v.getId())
						{

							case R.id.btn_camera_pop_album:

							{
							  // The row id is read from currpostion, which was stored when the
							  // popup opened.
							  String commentId = commentAllist.get(currpostion).getId();
							  DelCommentTaskThread(commentId);
							}
								break;
							default:
								break;
						}
						popWindow.dismiss();

					}
				};
		hide.setOnClickListener(listener);
		deleteButton.setOnClickListener(listener);
		cancel.setOnClickListener(listener);

		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	private void DelCommentTaskThread(String commentId) {
		// cancel a still-running delete before starting a new one
		if (delcommentTask != null
				&& delcommentTask.getStatus() != AsyncTask.Status.FINISHED) {
			delcommentTask.cancel(true);
		}
		delcommentTask = new DelCommentTask();
		delcommentTask.execute(commentId);
	}
	private class DelCommentTask  extends  AsyncTask<String,Void,String>{
		private String delId;

		@Override
		protected String doInBackground(String... params) {
			String commentId = params[0];
			// The id is kept for onPostExecute, which finds the row by id rather than by position
			// because the list may change during the request.
			delId = commentId;
			String result = null;
			com.fenvoza.framework.collection.Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("CommentID", commentId);
				map.put("Command", "DelComment");
				map.put("JSON",param.toString());
				result = NetworkUtil.getContent(thisContex,
						"https://www.service.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}


		@Override
		protected void onPostExecute(String s) {
			JSONObject obj;
			super.onPostExecute(s);
			// A null or empty reply gives a network-error toast and leaves the list untouched.
			if (StringUtil.isEmpty(s)) {
				Toast.makeText(thisContex, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					obj = new JSONObject(s);
					// The status defaults to FAIL when the key is absent or null. Only "OK"
					// removes the row; any other status changes nothing and shows no message.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}

					if ("OK".equals(status)) {

						Toast.makeText(thisContex, "评论删除成功",
								Toast.LENGTH_SHORT).show();
						// Only the first row with a matching id is removed.
						for (int i = 0; i < commentAllist.size(); i++) {
							if (commentAllist.get(i).getId().equals(delId)) {
								commentAllist.remove(i);
								break;
							}
						}
						dialogAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		}
	}

	private class GetDiaLogTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String resType = params[0];
			String pageSize = params[1];
			String pageIndex = params[2];
			// The page list is created afresh on the background thread, so each call parses into
			// an empty list.
			commentList = new ArrayList<QueDaComListItem>();
			String result = null;
			com.fenvoza.framework.collection.Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("CommontID", commentId);
				param.put("PageSize", pageSize);
				param.put("PageIndex",pageIndex);
				param.put("Type", resType);
				param.put("RefID", refId);
				map.put("Command", "CommentList");
				map.put("JSON",param.toString());
				result = NetworkUtil.getContent(thisContex,
						"https://www.service.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String s) {
			JSONObject obj;
			super.onPostExecute(s);
			// The refresh indicator is stopped before any branch, so it ends on success, error and
			// empty data alike.
			dialogPulllist.onRefreshComplete();
			if (StringUtil.isEmpty(s)) {
				// A failed append rolls the page index back; a failed refresh needs no rollback
				// because it always uses page 0.
				if (!isRefresh) currentIndex--;
				Toast.makeText(thisContex, "网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					obj = new JSONObject(s);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						JSONArray myJsonArray = obj.getJSONArray("Data");
						
						// An empty Data array shows a no-data toast and keeps the current rows and
						// page index as they are.
						if (myJsonArray.length()>0) {
							for (int i = 0; i < myJsonArray.length(); i++) {
								JSONObject myObject = myJsonArray.getJSONObject(i);
								QueDaComListItem myItem = new QueDaComListItem();
								myItem.setMessage(myObject.getString("message"));
								myItem.setId(myObject.getString("id"));
								myItem.setParid(myObject.getString("parmemid"));
								myItem.setAddTime(myObject.getString("addtime"));
								myItem.setComCount("0");
								myItem.setPaName(myObject.getString("paname"));
								myItem.setMemBerid(myObject.getString("memberid"));
								myItem.setParid(myObject.getString("parid"));
								myItem.setMeName(myObject.getString("mename"));
								myItem.setParHead(myObject.getString("parhead"));
								myItem.setHead(myObject.getString("head"));
								myItem.setReFid(myObject.getString("refid"));
								myItem.setReFauthorid(myObject.getString("refauthorid"));
								commentList.add(myItem);
							}
							// A new adapter is built around commentAllist on a refresh or when
							// none exists yet, for example if the first load failed and a footer
							// pull succeeds. Otherwise rows are appended and the existing adapter
							// is notified.
							if (isRefresh || dialogAdapter == null) {
								commentAllist.clear();
								commentAllist.addAll(commentList);
								dialogAdapter=new QueDacomListAdapter(commentAllist,resType);
								dialogPulllist.setAdapter(dialogAdapter);
							}else {
								commentAllist.addAll(commentList);
								dialogAdapter.notifyDataSetChanged();
							}
						}else {
							Toast.makeText(thisContex, "暂无数据",Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// If parsing fails partway, the rows already parsed stay only in commentList
					// and never reach the screen, and the page index rolls back when appending.
					if (!isRefresh) currentIndex--;

				}
			}
		}
	}
}
