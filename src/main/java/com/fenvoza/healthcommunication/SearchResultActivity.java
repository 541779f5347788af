/*
 * Shows search results for the searchKey extra and, for a known user, an unread message count.
 * onCreate binds views and then starts two AsyncTasks: one posts a MessageCount command for the
 * stored user name, the other a searchCommand for page "0" with 10 items. Both send a Command and
 * a JSON string to the same endpoint through NetworkUtil. Each treats a reply as successful only
 * when its _FENVOZA_STATUS field is "OK". Tapping the search text reopens SearchActivity with
 * search set to "1" and closes this screen.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.bean.SearchItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.SearchResultAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends Activity{
	private Context appContext;
	private Context thisContext;
	private PullToRefreshListView pullresultList;
	SearchItem searchItem;
	ArrayList<SearchItem> searchallItemlist;
	ArrayList<SearchItem>searchItemlist;
	SearchResultAdapter searchresAdatper;
	private TextView searchText;
	private String searchKey;
	//消息数量
	private TextView messageTv;
	/**
	 * Only one search request runs at a time; a new call cancels any unfinished one.
	 */
	GetSearchTask mNetTask;
	startMessagCounttask startMessagecont;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresultlayout);
		initView();
		// Read after initView and before the first request, which uses it.
		searchKey=getIntent().getStringExtra("searchKey");
		setMessageCount();
		setListener();
		// 初始化信息
		getSearchListthread(searchKey,"0","10");
	}
	private void initView() {
		 thisContext=this;
		 appContext=thisContext.getApplicationContext();
		 pullresultList = (PullToRefreshListView)this.findViewById(R.id.resultListview);
		 searchText =(TextView)findViewById(R.id.editText1);
		 messageTv=(TextView)findViewById(R.id.messageTv);
	}
	private void setListener() {
		searchText.setOnClickListener(new OnClickListener() { 
            @Override
            public void onClick(View arg0) {
				final Intent searchIntent = new Intent(thisContext,SearchActivity.class);
				// With "1", SearchActivity closes itself once it launches a new results screen.
				// This screen also finishes, so a new search replaces these results instead of
				// stacking on top of them.
				searchIntent.putExtra("search","1");
				startActivity(searchIntent);
				SearchResultActivity.this.finish();
            } 
        });
	}
	/**
	 * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the reply to an older
	 * request cannot replace the list built for a newer one.
	 */
	private void getSearchListthread(String searchKey,String pageIndex, String pageSize){
		if (mNetTask != null
				&& mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		mNetTask = new GetSearchTask();
		mNetTask.execute(searchKey,pageIndex, pageSize);
	}
	private void setMessageCount() {
		String name=SharePreferencesUtils.getUserName(appContext);
		// A stored name equal to "####" hides the counter; any other name triggers a count
		// request.
		if(name.equals("####")){
			messageTv.setVisibility(View.GONE);
		}else {
			//显示该用户的消息总数
			setMessagethread(name);
		}

	}
	/**
	 * Same cancel-then-restart rule as the search task, so at most one count request is pending.
	 */
	private void setMessagethread(String name) {
		if (startMessagecont != null
				&& startMessagecont.getStatus() != AsyncTask.Status.FINISHED) {
			startMessagecont.cancel(true);
		}
		startMessagecont = new startMessagCounttask();
		startMessagecont.execute(name);
	}
	private class startMessagCounttask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			// Builds {"UserName": name} and posts it with Command MessageCount. The result stays
			// null if building the JSON fails, and onPostExecute reports that as a network error.
			String name=params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();

			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				map.put("Command", "MessageCount");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.service.example//mobile", map);
			} catch (JSONException e3) {
				e3.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response shows a network error. A missing _FENVOZA_STATUS counts as
			// FAIL, and any status other than "OK" leaves the counter as it was.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				String status = "FAIL";
				if (!obj.isNull("_FENVOZA_STATUS")) {
					status = obj.getString("_FENVOZA_STATUS");
				}
				if ("OK".equals(status)) {
					// getString throws if MessageCount is absent; the catch then leaves the
					// counter unchanged.
					String messageCount=obj.getString("MessageCount");
					messageTv.setVisibility(View.VISIBLE);
					messageTv.setText(messageCount);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
	private class GetSearchTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String searchKey=params[0];
			String pageIndex=params[1];
			String pageSize=params[2];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			// The lists are fields replaced on the worker thread before the request is sent;
			// onPostExecute fills searchItemlist.
			searchallItemlist=new ArrayList<SearchItem>();
			searchItemlist=new ArrayList<SearchItem>();
			JSONObject param = new JSONObject();
			try {
				param.put("SearchKey", searchKey);
				param.put("PageIndex", pageIndex);
				param.put("PageSize", pageSize);
				map.put("Command", "searchCommand");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.service.example//mobile", map);
			} catch (JSONException e3) {
				e3.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply shows a network-error toast and leaves the current list as it
			// is.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				String status = "FAIL";
				if (!obj.isNull("_FENVOZA_STATUS")) {
					status = obj.getString("_FENVOZA_STATUS");
				}
				if ("OK".equals(status)) {
					final JSONArray mJsonArray = obj.getJSONArray("Data");
					// Each Data element must carry all seventeen keys read below. One missing key
					// makes getString throw, which ends the loop before the adapter is set, so the
					// list keeps its previous contents. A Data array of three objects yields three
					// items in the order received.
					for(int i=0;i<mJsonArray.length();i++){
						JSONObject searchNeedarticle=mJsonArray.getJSONObject(i);
						searchItem=new SearchItem();
						searchItem.setId(searchNeedarticle.getString("id"));
						searchItem.setTags(searchNeedarticle.getString("tags"));
						searchItem.setSubject(searchNeedarticle.getString("subject"));
						searchItem.setState(searchNeedarticle.getString("state"));
						searchItem.setIndex_id(searchNeedarticle.getString("index_id"));
						searchItem.setScore(searchNeedarticle.getString("_score"));
						searchItem.setType(searchNeedarticle.getString("type"));
						searchItem.setExpertRealname(searchNeedarticle.getString("expertrealname"));
						searchItem.setCoverThumb(searchNeedarticle.getString("coverthumb"));
						searchItem.setAddTime(searchNeedarticle.getString("addtime"));
						searchItem.setAuthorid(searchNeedarticle.getString("authorid"));
						searchItem.setReamName(searchNeedarticle.getString("realname"));
						searchItem.setHead(searchNeedarticle.getString("head"));
						searchItem.setExpertId(searchNeedarticle.getString("expertid"));
						searchItem.setAuthorRealname(searchNeedarticle.getString("authorrealname"));
						searchItem.setIntroduction(searchNeedarticle.getString("introduction"));
						searchItem.setInstitution(searchNeedarticle.getString("institution"));
						searchItemlist.add(searchItem);
					}
					//设置适配器与数据
					searchresAdatper=new SearchResultAdapter(searchItemlist,thisContext);
					pullresultList.setAdapter(searchresAdatper);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
 			
	}

}
