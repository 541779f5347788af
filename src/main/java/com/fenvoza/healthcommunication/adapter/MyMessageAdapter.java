/*
 * Shows a list of messages, each row rendering its HTML title in a WebView next to a new-message
 * marker. Tapping a row's text marks the item read locally, opens MyMessageActivity with the
 * message's fields as extras, then sends a MessageDetail request through GetNetCommentTask.
 * Long-pressing stores the row position and shows a bottom popup; its delete button starts a
 * DelMessageTask. On an "OK" reply, that task removes the item with the matching id from
 * messageList and refreshes the list. The adapter changes the caller's list object in place.
 */
package com.fenvoza.healthcommunication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.MyMessageItem;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.MyMessageActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息界面的listview的适配器
 * 
 */
public class MyMessageAdapter extends BaseAdapter {

	/**
	 * Used for inflating rows, starting the detail activity, toasts and network calls, and cast to
	 * Activity when the popup is shown, so it must be an Activity context.
	 */
	Context thisContext;
	/**
	 * Holds the most recently started delete task; each new delete replaces the reference.
	 */
	DelMessageTask delMessagetask;
	GetNetCommentTask changemessageStatetask;
	ImageView isNewIv;
	/** 弹窗view */
	PopupWindow popWindow = null;
	/**
	 * The constructor stores the caller's list reference, and a successful delete removes the
	 * entry from this same list.
	 */
	ArrayList<MyMessageItem> messageList;

	/**
	 * Position of the last long-pressed row, or -1 before any long press. A successful delete
	 * removes the row whose message id was sent, not the row at this index.
	 */
	private int curPos = -1;
	
	
	public MyMessageAdapter(Context context, ArrayList<MyMessageItem> messageList) {
		this.thisContext = context;
		this.messageList=messageList;
	}

	/**
	 * Called from DelMessageTask after a row is removed.
	 */
	private void notifyAdapter() {
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int paramInt) {

		return messageList.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {

		// The row position doubles as the id, so ids shift after a delete.
		return paramInt;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// The fresh holder is discarded when a recycled view supplies its own tag.
		ViewHolder holder=new ViewHolder();
		
		if (convertView==null) {
			convertView = View.inflate(thisContext, R.layout.mymssageitem, null);
			holder.messageTitle=(WebView) convertView.findViewById(R.id.mesageTitle);
			holder.isNew=(ImageView) convertView.findViewById(R.id.isNew);
			holder.messageTv=(TextView) convertView.findViewById(R.id.message_tv);
			convertView.setTag(holder);
		}else {
			
			holder= (ViewHolder) convertView.getTag();
		}
		
		// "1" means read. Any other value shows the marker, and getIsNew must be non-null because
		// equals is called on it.
		if (messageList.get(position).getIsNew().equals("1")) {//根据网络请求回来的数据判断是否已读过了
			holder.isNew.setVisibility(View.INVISIBLE);//已读则隐藏新消息标记
		}else {

			holder.isNew.setVisibility(View.VISIBLE);
		}
		
		
		String html = messageList.get(position).getMessageTitle();
		// The title string is loaded as HTML in UTF-8 with no base URL.
		holder.messageTitle.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		// Both focus flags are turned off so the WebView cannot take focus from the list row.
		holder.messageTitle.setFocusable(false);
		
		holder.messageTitle.setFocusableInTouchMode(false);
		//点击事件
		
		holder.messageTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isNewIv=(ImageView) v.findViewById(R.id.isNew);
	
				Intent messageIntent=new Intent(thisContext,MyMessageActivity.class);
				messageIntent.putExtra("messageContent", messageList.get(position).getMessageContent());
				messageIntent.putExtra("resId", messageList.get(position).getResid());
				messageIntent.putExtra("status",messageList.get(position).getStats());
				messageIntent.putExtra("expertname", messageList.get(position).getMsgFromname());
				messageIntent.putExtra("msgfromid", messageList.get(position).getMsgfromId());//当前消息的发送者id.
				// The read flag is set before the list is invalidated, so the redraw hides the
				// marker without waiting for the server request started below. The position used
				// here is the one captured when the row was bound.
				messageList.get(position).setIsNew("1");
				notifyDataSetInvalidated();
				
				
				thisContext.startActivity(messageIntent);
				// The local read state has already changed whatever this request returns.
				changMessageStateThread(messageList.get(position).getId());
			}
		});

		
		//长按事件
		
		holder.messageTv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
			// This is set before the popup can start a delete.
			curPos=position;
			showPopwindow3(messageList.get(position).getId());
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		return convertView;
	}
	
	
	
	
	
	
	/**
	 * Each read-state request runs to completion: an unfinished earlier one is not cancelled when
	 * a new one starts.
	 */
	private void changMessageStateThread(String messageID) {
		// A new task is created for every request because an AsyncTask instance can be executed
		// only once.
		changemessageStatetask=new GetNetCommentTask();
		changemessageStatetask.execute(messageID);
	}
	/**
	 * Same rule for deletes: each delete request runs to completion.
	 */
	private void DelMessageThread(String messageID) {
		delMessagetask=new DelMessageTask();
		delMessagetask.execute(messageID);
	}
	/**
	 * 弹出长按删除
	 */

	private void showPopwindow3(final String messageID) {
		// 找到当前View的全部的层级容器
		View parent = ((ViewGroup) ((Activity) thisContext).findViewById(android.R.id.content))
		        .getChildAt(0);

		// 找到pop布局
		View view = View.inflate(thisContext, R.layout.attendpop_menu, null);
		// The shared popup layout has three buttons: the first is hidden, the second is relabelled
		// as the delete action, and the third cancels.
		Button photographed_btn = (Button) view.findViewById(R.id.btn_camera_pop_camera);
		
		photographed_btn.setVisibility(View.GONE);
		Button select_btn = (Button) view.findViewById(R.id.btn_camera_pop_album);
		select_btn.setText("删除");
		Button cancel_btn = (Button) view.findViewById(R.id.btn_camera_pop_cancel);
		// 获取屏幕的宽度
		int width = thisContext.getResources().getDisplayMetrics().widthPixels;
		int height = thisContext.getResources().getDisplayMetrics().heightPixels;
		// The popup is created once at full screen size and reused for later long presses.
		if (popWindow == null) {
			popWindow = new PopupWindow(view, width, height);
		} else {
			// 复用弹窗时换上新的布局，使按钮对应当前消息
			popWindow.setContentView(view);
		}
		popWindow.setAnimationStyle(R.style.AnimBottom);

		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		// The listener captures the id of the message long-pressed this time.
		select_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DelMessageThread(messageID);
				popWindow.dismiss();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});

		// 设置背景(半透明度)
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		// 弹出
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	
	class ViewHolder {
		WebView messageTitle;//WebView 显示消息的二级标题
		ImageView isNew;// 是否是新消息
		TextView messageTv;//消息标题
	}
	//----------- 点击查看详细内容,把消息的状态设置成已读-----------
	private class GetNetCommentTask extends AsyncTask<String , Void, String >{
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the message id passed to execute.
			String messageID=params[0];
					
			String code =null;
			// The request sends a Command of MessageDetail and a JSON field holding the MsgID.
			Mapx<String, String> map=new Mapx<>();
			JSONObject param = new JSONObject();
			try {
				param.put("MsgID", messageID);
				map.put("Command", "MessageDetail");
				map.put("JSON", param.toString());
				// code stays null if building the JSON fails, and onPostExecute then treats it as
				// a network error.
				code=NetworkUtil.getContent(thisContext,"https://www.service-host.example//mobile", map);
				
				} catch (JSONException e) {
				e.printStackTrace();
				
			}
			
			return code;
		}
		protected void onPostExecute(String Commentresult) {
			super.onPostExecute(Commentresult);
			// A null or empty reply shows the network-error toast and stops.
			if (StringUtil.isEmpty(Commentresult)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}

			JSONObject jsonObj;	
			try {
				jsonObj = new JSONObject(Commentresult);
               // A reply without _FENVOZA_STATUS counts as FAIL.
               String returnstatu="FAIL";
               // isNull is true both for a missing key and for a JSON null value.
               if (!jsonObj.isNull("_FENVOZA_STATUS")) {
            	   returnstatu=jsonObj.getString("_FENVOZA_STATUS");
            	   
				}
               
               "OK".equals(returnstatu);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
		}
	}
	
	//长按删除
	
	//--------去服务器，删除数据--------------
	private class DelMessageTask extends AsyncTask<String , Void, String >{
		/**
		 * Written in doInBackground and read in onPostExecute to find the row to remove.
		 */
		private String delMessageID;
		@Override
		protected String doInBackground(String... params) {
			String messageID=params[0];
			delMessageID=messageID;
			String code=null;
			Mapx<String, String> map=new Mapx<>();
			JSONObject param = new JSONObject();
			try {
				// This request names its id field MesID, unlike the MsgID used for the read-state
				// request.
				param.put("MesID", messageID);
				map.put("Command", "DelMessage");
				map.put("JSON", param.toString());
				code=NetworkUtil.getContent(thisContext,"https://www.service-host.example//mobile", map);
				
				} catch (JSONException e) {
				e.printStackTrace();
				
			}
			
			return code;
		}
		protected void onPostExecute(String Delresult) {
			super.onPostExecute(Delresult);
			
			if (StringUtil.isEmpty(Delresult)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}

			JSONObject jsonObj;	
			try {
				jsonObj = new JSONObject(Delresult);
               // As in the read-state task, a reply without _FENVOZA_STATUS counts as FAIL.
               String returnstatu="FAIL";
               if (!jsonObj.isNull("_FENVOZA_STATUS")) {
            	   returnstatu=jsonObj.getString("_FENVOZA_STATUS");
            	   
				}
              
               // Only an "OK" status removes the deleted message's row and refreshes the list.
               if ("OK".equals(returnstatu)) {      			
         			// The search goes by id rather than by curPos. It removes only the first
         			// match, and the break stops iteration right after the removal shifts the
         			// indices.
         			for (int i = 0; i < messageList.size(); i++) {
         				if (delMessageID.equals(messageList.get(i).getId())) {
         					messageList.remove(i);
         					break;
         				}
         			}
         			// Runs after the search even when no item matched.
         			notifyAdapter();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
