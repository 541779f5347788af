/*
 * Shows the comments on one item, named by a reference id and type taken from the launching
 * intent, in a pull-to-refresh list, and lets the signed-in user delete their own comments. Each
 * load runs a background task that posts a CommentList command with a page index. Its
 * onPostExecute parses the reply and either replaces the shown list or appends to it, steered by
 * the shared isRefresh and currentIndex fields. Tapping a row written by the stored user opens a
 * bottom popup whose delete button starts a second task, and an OK reply removes that comment from
 * the shared list. Starting a load or a delete cancels any unfinished earlier one of the same
 * kind.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

public class CheckAllCommentActiviy extends Activity{
	
	
	private Context thisContext;
	private Context appContext;
	private String refId;
	private String refType;
	private PullToRefreshListView pullCommentlist;
	private RelativeLayout backRl;
	/**
	 * Holds only the page just fetched and is rebuilt on every background run; commentAlllist
	 * below is the list the adapter shows.
	 */
	ArrayList <QueDaComListItem> commentList;
	ArrayList <QueDaComListItem> commentAlllist;
	QueDacomListAdapter commentAdapter;
	GetNetCommenTask mGetNetCommenTask;
	/**
	 * Zero-based page number sent as PageIndex: reset to 0 on refresh, raised on pull-up and
	 * stepped back when a load-more fails.
	 */
	private int currentIndex=0;
	/**
	 * True when the next reply should replace the list, false when it should be appended to it.
	 */
	private boolean isRefresh=true;
	private String userId;
	private DelCommentTask delcommentTask;
	/**
	 * Index into commentAlllist of the row the delete popup was opened for.
	 */
	private int currpostion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkallcomment);	
		//获取评论所属对象的ID和类型
		refId=getIntent().getStringExtra("refId");
		refType=getIntent().getStringExtra("refType");
		//初始化组件
		initView();
		//设置组件点击事件
		setListener();
		//获取网络数据
		startThreadcomment(refId,refType,""+currentIndex);
		//刷新监听
		setOnrefreshListener();
	}

	

	
	private void initView() {
		thisContext = this;
		userId=SharePreferencesUtils.getUid(thisContext);
	    appContext = this.getApplicationContext();
		backRl = (RelativeLayout)findViewById(R.id.backRl);
		pullCommentlist = (PullToRefreshListView)findViewById(R.id.pullListview);
	}

	
	
	
	
	private void setListener() {
		//listview item 点击监听
		pullCommentlist.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					   // The list counts one row before the first comment, so position 1 maps to
					   // commentAlllist index 0.
					   String memberId=commentAlllist.get(position-1).getMemBerid();
					   if(memberId.equals(userId)){//只能删除自己发表的评论
					       showPopwindow3(position-1);
					   }
					}
				});
		//返回键监听
		backRl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	private void startThreadcomment(String refid,String reftype,String curDex){
		// A task cancelled with cancel(true) gets onCancelled instead of onPostExecute, so only
		// the newest request updates the list.
		if (mGetNetCommenTask != null&& mGetNetCommenTask.getStatus() != GetNetCommenTask.Status.FINISHED) {
			mGetNetCommenTask.cancel(true);
		}
		mGetNetCommenTask = new GetNetCommenTask();
		mGetNetCommenTask.execute(refid,reftype,curDex);
	}

	private void setOnrefreshListener() {
		pullCommentlist.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 数据加载时间
						String label = DateUtils.formatDateTime(
								thisContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
						// 顶部刷新
						if (refreshView.isShownHeader()) {
							isRefresh = true;
							pullCommentlist.getLoadingLayoutProxy().setRefreshingLabel(
									"正在刷新");
							pullCommentlist.getLoadingLayoutProxy().setPullLabel(
									"下拉刷新");
							pullCommentlist.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");
							// 显示上次的刷新时间
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后更新时间:" + label);
							// A header pull always starts again from the first page and replaces
							// the whole list.
							currentIndex=0;
							String curDex=""+currentIndex;
							startThreadcomment(refId,refType,curDex);
						}
						// 底部刷新
						if (refreshView.isShownFooter()) {
							isRefresh = false;
							pullCommentlist.getLoadingLayoutProxy().setRefreshingLabel(
									"正在加载");
							pullCommentlist.getLoadingLayoutProxy().setPullLabel(
									"上拉加载更多");
							pullCommentlist.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							// 显示上次的加载时间
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							// PageIndex counts pages from 0 and each page holds 10 comments. The
							// first pull-up sends PageIndex 1, which asks for comments 10 to 19; a
							// header pull resets it to 0, and so does a pull-up with no list yet.
							if (commentAdapter == null) {
								isRefresh = true;
								currentIndex = 0;
							} else {
								currentIndex ++;
							}
							String curDex=""+currentIndex;
							startThreadcomment(refId,refType,curDex);
						}
					}
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isRefresh=true;
		currentIndex=0;
		// onResume also runs right after onCreate, so the load started there is cancelled here if
		// still running and replaced by this page 0 request; returning to the screen reloads page
		// 0 too.
		startThreadcomment(refId,refType,""+currentIndex);
	}
	
	//获取评论列表
	private class GetNetCommenTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Parameters arrive in the order refId, refType, page index, as passed by
			// startThreadcomment.
			String refId = params[0];
			String refType = params[1];
			String pageIndex=params[2];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();

			JSONObject param = new JSONObject();
			//数据初始化，加载更多时保留已有数据
			commentList=new ArrayList <QueDaComListItem> ();
			
			try {
				param.put("RefID", refId);
				param.put("PageIndex", pageIndex);
				// The page size is fixed at 10 and matches the page numbering used by the pull-up
				// handler.
				param.put("PageSize", "10");
				param.put("Type", refType);
				param.put("Commentid", "");
				// The request goes out as a Command name plus the parameters serialized into one
				// JSON string.
				map.put("Command", "CommentList");
				map.put("JSON",param.toString() );
				result = NetworkUtil.getContent(
						thisContext, "https://www.carelink.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Stays null if adding a parameter throws, and onPostExecute then takes the
			// empty-reply path.
			return result;
		}

		

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The pull indicator is closed first so it stops spinning whatever the reply holds.
			pullCommentlist.onRefreshComplete();
			if (StringUtil.isEmpty(result)) {
				// An empty reply means the request got no content back.
				if (!isRefresh) currentIndex--;
				// Stepping the index back makes the next pull-up ask for the same page again: a
				// failed request for page 2 leaves 1, and the next pull sends 2 again.
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				// A reply whose _FENVOZA_STATUS is missing or null counts as FAIL, and any status
				// but OK changes nothing on screen.
				String status = "FAIL";
				if (!obj.isNull("_FENVOZA_STATUS"))
					status = obj.getString("_FENVOZA_STATUS");
				if ("OK".equals(status)) {
					JSONArray myJsonArray = obj.getJSONArray("Data");
					//刷新结果为空时显示没有内容
					if (isRefresh&&myJsonArray.length()==0) {
						Log.e("====","======length:" + myJsonArray.length() + "=="+ isRefresh);
						pullCommentlist.setVisibility(View.GONE);
						findViewById(R.id.no_resource_layout).setVisibility(View.VISIBLE);
					} else {
						Log.e("====","======length:" + myJsonArray.length() + "=="+ isRefresh);
						// A load-more that returns no rows only shows a toast; the shown list is
						// left as it was.
						if(!isRefresh&&myJsonArray.length()==0){
						Toast.makeText(CheckAllCommentActiviy.this, "暂无更多内容",0).show();
						}else{
						pullCommentlist.setVisibility(View.VISIBLE);
						findViewById(R.id.no_resource_layout).setVisibility(View.GONE);
						// Every field is read with getString, so a missing key throws
						// JSONException, and rows already parsed from this page are then not
						// shown.
						for (int i = 0; i < myJsonArray.length(); i++) {
							JSONObject myObject = myJsonArray.getJSONObject(i);
							QueDaComListItem myItem = new QueDaComListItem();
							myItem.setMessage(myObject.getString("message"));
							myItem.setId(myObject.getString("id"));
							myItem.setParid(myObject.getString("parmemid"));
							myItem.setAddTime(myObject.getString("addtime"));
							myItem.setComCount(myObject.getString("comcount"));
							myItem.setPaName(myObject.getString("paname"));
							myItem.setMemBerid(myObject.getString("memberid"));
							// setParid is called twice, and the value read from the parid key
							// overwrites the one from parmemid.
							myItem.setParid(myObject.getString("parid"));
							myItem.setMeName(myObject.getString("mename"));
							myItem.setParHead(myObject.getString("parhead"));
							myItem.setHead(myObject.getString("head"));
							myItem.setReFid(myObject.getString("refid"));
							myItem.setReFauthorid(myObject.getString("refauthorid"));
							commentList.add(myItem);
						}
                      //判断是刷新还是加载，适应数据源
                       // A refresh starts the list over only now, so the rows on screen keep their
                       // items until the new page replaces them. Load-more adds to commentAlllist.
                       if(isRefresh || commentAdapter == null){
		                	commentAlllist=new ArrayList <QueDaComListItem> ();
		                	commentAlllist.addAll(commentList);
		            		// A new adapter is built over the fresh list and the reference type,
		            		// replacing any earlier adapter and list.
		            		commentAdapter=new QueDacomListAdapter(commentAlllist,refType);
		            		// 刷新时重新设置adapter
		            		pullCommentlist.setAdapter(commentAdapter);
		            	}else{
		            		commentAlllist.addAll(commentList);
		            		commentAdapter.notifyDataSetChanged();
		            	}
					  }
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that cannot be parsed is handled like a failed request: a load-more
				// steps the page index back.
				if (!isRefresh) currentIndex--;
			}
		}

	}
    //删除评论的Popwindow
	private void showPopwindow3(int postion){
	  // The index is kept in a field for the delete button; when the server replies, the delete
	  // task removes the row with that comment's id.
	  currpostion=postion;
	  // The popup is anchored to the first child of the activity's content view.
	  View parent=((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
	  View popView = View.inflate(this, R.layout.attendpop_menu, null);
      Button hide=(Button) popView.findViewById(R.id.btn_camera_pop_camera);
      // The camera button is hidden and the album button becomes the delete button, so only delete
      // and cancel are shown.
      hide.setVisibility(View.GONE);
      Button deleteButton=(Button)popView.findViewById(R.id.btn_camera_pop_album);
      deleteButton.setText("删除");
      Button cancel=(Button)popView.findViewById(R.id.btn_camera_pop_cancel);
      int width=getResources().getDisplayMetrics().widthPixels;
      int height=getResources().getDisplayMetrics().heightPixels;
      // The popup is sized to the whole display and shown from the bottom.
      final PopupWindow popWindow = new PopupWindow(popView, width, height);
      popWindow.setAnimationStyle(R.style.AnimBottom);
      // Focusable lets the popup take touches and the back key while it is open.
      popWindow.setFocusable(true);
      popWindow.setOutsideTouchable(false); 
      OnClickListener listener = new OnClickListener() {
          public void onClick(View v) {
                    switch (v.getId()) {
                    case R.id.btn_camera_pop_album:
                      // The row is looked up by currpostion when the button is pressed, not when
                      // the popup was built.
                      String commentId=commentAlllist.get(currpostion).getId();
                      DelCommentTaskThread(commentId);
                      break;
                    }

                // Every button closes the popup; only the delete button starts a request first.
                popWindow.dismiss();
          }
      };
    
      hide.setOnClickListener(listener);
      deleteButton.setOnClickListener(listener);
      cancel.setOnClickListener(listener);
      ColorDrawable dw = new ColorDrawable(0x30000000);  
      popWindow.setBackgroundDrawable(dw);  
      popWindow.showAtLocation(parent,Gravity.BOTTOM |Gravity.CENTER, 0, 0);
		
	}
	
	//删除评论的异步线程
	private void DelCommentTaskThread(String commentid){
		// Same pattern as startThreadcomment: an unfinished delete is cancelled before a new one
		// starts.
		if (delcommentTask != null&& delcommentTask.getStatus() != DelCommentTask.Status.FINISHED) {
			delcommentTask.cancel(true);
		}
		delcommentTask = new DelCommentTask();
		delcommentTask.execute(commentid);
	}
	
	//删除评论
		private class DelCommentTask extends AsyncTask<String, Void, String> {
			private String delId;

			@Override
			protected String doInBackground(String... params) {
				String commentId = params[0];
				// Kept so onPostExecute can find the row by comment id rather than by position,
				// which may have shifted if the list was reloaded meanwhile.
				delId = commentId;
				String result = null;
				Mapx<String, String> map = new Mapx<String, String>();

				JSONObject param = new JSONObject();
				try {
					param.put("CommentID", commentId);
					map.put("Command", "DelComment");
					map.put("JSON",param.toString() );
					result = NetworkUtil.getContent(
							thisContext, "https://www.carelink.example//mobile", map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A delete with no reply changes nothing except showing the network error toast.
				if (StringUtil.isEmpty(result)) {
					Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS"))
						status = obj.getString("_FENVOZA_STATUS");
					// Any status other than OK leaves the list untouched and shows no message.
					if ("OK".equals(status)) {
						Toast.makeText(thisContext, "评论删除成功", Toast.LENGTH_SHORT).show();//更新数据
						// Only the first row with a matching id is removed, and if none matches
						// the list stays the same.
						for (int i = 0; i < commentAlllist.size(); i++) {
							if (commentAlllist.get(i).getId().equals(delId)) {
								commentAlllist.remove(i);
								break;
							}
						}
						// The adapter wraps commentAlllist, so notifying it redraws the list
						// without the removed row.
						commentAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	
}
