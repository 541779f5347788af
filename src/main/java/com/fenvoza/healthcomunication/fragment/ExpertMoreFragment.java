/*
 * Shows a pull-to-refresh, paged list of experts loaded from the server's "ExpertList" command ten
 * at a time, with a search box that opens a search-result screen and a tag popup that filters the
 * list by group. onCreateView inflates the layout, binds views, starts the first page load and
 * then installs the refresh and click listeners, while onResume rereads the user name and uid and
 * reloads the tags the popup shows. Each network call runs in its own AsyncTask kept in a field,
 * and starting a new one cancels an unfinished one of the same kind. The tasks share fragment
 * state: currentIndex, isRefresh, groupId, allExpertlist and expertItemData. The adapter reports
 * follow clicks through myClick, and AttendTask then flips that item's follow flag and redraws the
 * list.
 */
package com.fenvoza.healthcomunication.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.bean.ExpertItem;
import com.fenvoza.android.bean.ExpertTagItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.activity.V2SearchResultActivity;
import com.fenvoza.healthcommunication.adapter.ExpertMoreadapter;
import com.fenvoza.healthcommunication.adapter.ExpertTagAdapter;
import com.fenvoza.healthcommunication.app.AppContext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's Callback so follow-button clicks in a row reach myClick together with
 * that row's ExpertItem.
 */
public class ExpertMoreFragment extends Fragment implements ExpertMoreadapter.Callback {
	private Context thisContext;//Context
	private PullToRefreshListView expertMore;
	/**
	 * Backing list handed to every ExpertMoreadapter built here, so clearing or appending to it
	 * followed by notifyDataSetChanged updates the visible rows; a refresh replaces its contents
	 * and a load-more appends.
	 */
	private ArrayList<ExpertItem> allExpertlist=new ArrayList<ExpertItem>();
	private GetNetDataTask mNetTask;
	private ProgressBar myProgress;
	ExpertMoreadapter expertAdapter;
	/**
	 * Zero-based index of the last page appended: load-more asks for currentIndex+1 and only a
	 * successful response advances it, so after the first page it is 0, the footer asks for "1",
	 * and success makes it 1.
	 */
	private int currentIndex=0;
	/**
	 * Set by the pull listener before each request and read by GetNetDataTask.onPostExecute to
	 * choose between replacing the list and appending to it.
	 */
	private boolean isRefresh = true;
	private String name;
	/**
	 * Replaced from preferences in initView; the value "####" is sent to the server as an empty
	 * MemberID.
	 */
	private String uid="####";
	/**
	 * Item of the most recent myClick; AttendTask writes its result to whatever item this holds
	 * when the response arrives.
	 */
	ExpertItem expertItemData;
	private Context myContext;
	AttendTask addattendTask;
	startMessagCounttask startMessagecont;
	TextView messageTv;
	private RelativeLayout expertSortcontainer;
	private View mView;
	getTagTask tagTask;
	/**
	 * Filled by getTagTask and read by the popup, which shows an empty list until the first tag
	 * response succeeds.
	 */
	private ArrayList<ExpertTagItem> tagList=new ArrayList<ExpertTagItem>();
	/**
	 * Sent as GroupID with every list request; starts empty, is set by a popup selection and is
	 * then reused by refresh and load-more.
	 */
	private String groupId="";

	/**
	 * Kept so the list task's callbacks can hand this fragment to each new adapter.
	 */
	private ExpertMoreadapter.Callback thisCallback;
	private TextView mSearchTypeTv;
	private TextView mSearchTv;
	private EditText mSearchContentEt;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initView must run first: getExpertListThread uses myProgress, and the task reads
		// preferences through myContext set there.
		mView = inflater.inflate(R.layout.expertmore, null);  
		initView();
		getExpertListThread("10", "0",groupId);
		setOnrefreshListener();
		setListener();
		return mView;

	}
	@Override
	public void onDestroyView() {
		// After cancel, AsyncTask skips onPostExecute, so a late list response does not touch the
		// destroyed views.
		if(mNetTask != null) {
			mNetTask.cancel(true);
		}
		super.onDestroyView();
	}
	private void initView() {
		// Disables the shared help button, if AppContext holds one, while this fragment is built.
		if(AppContext.mHelp_btn != null) {
			AppContext.mHelp_btn.setClickable(false);
		}
		expertMore=(PullToRefreshListView)mView.findViewById(R.id.expertmoreListview);
		myProgress=(ProgressBar)mView.findViewById(R.id.myProgress);
		// thisContext is the hosting activity; myContext is its application context, used for
		// preference reads, including from background threads.
		thisContext=getActivity();
		myContext=thisContext.getApplicationContext();
		name=SharePreferencesUtils.getUserName(myContext);
		uid=SharePreferencesUtils.getUid(myContext);
		thisCallback=this;
		expertSortcontainer=(RelativeLayout)mView.findViewById(R.id.expertSortcontainer);
		
		mSearchTypeTv = (TextView) mView.findViewById(R.id.search_type_tv);
		mSearchTypeTv.setText("约专家");
		mSearchTv = (TextView) mView.findViewById(R.id.search_go_tv);
		mSearchContentEt = (EditText) mView.findViewById(R.id.search_content_et);
		
	}
	
	private void setListener() {
		mSearchTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed text; a blank query shows a toast and opens nothing.
				String searchContent = mSearchContentEt.getText().toString().trim();
				if(StringUtil.isNull(searchContent)) {
					Toast.makeText(getActivity(), "检索词不能为空", Toast.LENGTH_SHORT).show();
				} else {
					hideSoftKeyboard();
					// Hands the query to the search screen with type "Expert"; the keyboard is
					// hidden first so it does not stay over the new screen.
					Intent intentSearch = new Intent(getActivity(),V2SearchResultActivity.class);
					intentSearch.putExtra("searchKey", searchContent);
					intentSearch.putExtra("searchType", "Expert");
					startActivity(intentSearch);
				}
				
			}
		});
		
		expertSortcontainer.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				showPopupWindow();
			}
			
		});	
	}
	
	public void hideSoftKeyboard(){
        // peekDecorView returns null before the window decor exists, and hiding needs a window
        // token, so both are checked.
        View v = getActivity().getWindow().peekDecorView();  
        if (v != null && v.getWindowToken() != null)  
        {  
            InputMethodManager imm = (InputMethodManager) getActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
        } 
    };
	
    /**
     * Cancels an unfinished list task so only the latest response updates the list; the four
     * arguments must keep this order because doInBackground reads them by index 0 to 3.
     */
    private void getExpertListThread(String pageSize,String pageIndex,String groupID) {  
		if(mNetTask != null&& mNetTask.getStatus() != AsyncTask.Status.FINISHED){    
			mNetTask.cancel(true);    
		}  
		myProgress.setVisibility(View.VISIBLE);
		mNetTask= new GetNetDataTask();    
		mNetTask.execute("Answer",pageSize,pageIndex,groupID);  

    } 
    
    private void setOnrefreshListener() {
		expertMore.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Current date and time, shown as the last-updated or last-loaded label.
				String str = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Header pull means refresh: restart from page 0 and replace the list.
				if (refreshView.isShownHeader()) {
					expertMore.getLoadingLayoutProxy().setRefreshingLabel(
							"正在刷新");
					expertMore.getLoadingLayoutProxy().setPullLabel(
							"下拉刷新");
					expertMore.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + str);
					currentIndex = 0;
					isRefresh = true;
					// The pull indicator already shows progress, so the spinner is hidden, though
					// getExpertListThread shows it again.
					myProgress.setVisibility(View.GONE);
					String curDex=currentIndex+"";
					getExpertListThread("10", curDex,groupId);
				}
				// Footer pull means load more: append the next page.
				if (refreshView.isShownFooter()) {
					expertMore.getLoadingLayoutProxy().setRefreshingLabel(
							"正在加载");
					expertMore.getLoadingLayoutProxy().setPullLabel(
							"上拉加载更多");
					expertMore.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + str);
					isRefresh = false;
					myProgress.setVisibility(View.GONE);
					// currentIndex is not advanced here, so a failed load asks for the same page
					// on the next pull.
					String curDex=(currentIndex+1)+"";
					getExpertListThread("10", curDex,groupId);
				}
			}
		});	
    }

    
    /**
     * 关注或取消关注线程
     */
    private void  AddAttendThread(String name,String msgToname,String operType ,View view) {  
		// Cancels an unfinished follow request before starting one for the new click.
		if(addattendTask != null&& addattendTask.getStatus() != AsyncTask.Status.FINISHED){    
			addattendTask.cancel(true);    
		}  
		addattendTask= new AttendTask(view);    
		addattendTask.execute(name,msgToname,operType);    
    }
    
    @Override
	public void myClick(View v, ExpertItem expertItem) {
	    expertItemData=expertItem;
		// hasattend "0" sends Attend and "1" sends UnAttend; any other value sends nothing.
		if(expertItem.gethasattend().equals("0")){//如果没有关注   
			AddAttendThread(name,expertItem.getuserName(),"Attend",v);
		}else{
			if(expertItem.gethasattend().equals("1")){//已经关注   
				AddAttendThread(name,expertItem.getuserName(),"UnAttend",v);
			}	    	
		}
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Rereads the user so a login change made elsewhere applies, and reloads tags on every
		// resume.
		name=SharePreferencesUtils.getUserName(myContext);
		uid=SharePreferencesUtils.getUid(myContext);
		getTagThread(uid);
	}
	
	
	/**
	 * 获取推送消息数量
	 */
	private void setMessagethread(String name) {
		// Same cancel-then-start pattern as the other tasks: at most one message-count request in
		// flight.
		if(startMessagecont != null && startMessagecont.getStatus() != AsyncTask.Status.FINISHED){
			startMessagecont.cancel(true);
		}
		startMessagecont = new startMessagCounttask();
		startMessagecont.execute(name);
	}

	
	/**
	 * Posts MessageCount for a user name and writes the returned count into messageTv.
	 */
	private class startMessagCounttask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// If building the JSON throws, result stays null and onPostExecute takes the
				// network-error branch.
				param.put("UserName", name);
				map.put("Command", "MessageCount");
				map.put("JSON", param.toString());
				
				result = NetworkUtil.getContent(getActivity(),
						"https://www.service-host.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
						.show();
			} else {

				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					// A missing or null _FENVOZA_STATUS stays "FAIL". Only an explicit "OK" is taken
					// as success.
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					Log.i("ming", "我的消息个数结果是" + obj.toString());
					if ("OK".equals(status)) {
						String messageCount = obj.getString("MessageCount");
						messageTv.setVisibility(View.VISIBLE);
						messageTv.setText(messageCount);
						// The view is shown first, then hidden when the count is "0"; any other
						// string is displayed as returned.
						if (messageCount.equals("0")) {
							messageTv.setVisibility(View.INVISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	private void getTagThread(String userId) {
		// Cancels an unfinished tag request so only the latest one refills tagList.
		if(tagTask != null && tagTask.getStatus() != AsyncTask.Status.FINISHED){
			tagTask.cancel(true);
		}
		tagTask = new getTagTask();
		tagTask.execute(userId);
	}
	
	private class getTagTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String userId = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// Sends "####" as an empty MemberID, like the list request does.
				if(userId.equals("####")) {
					userId = "";
				}
				param.put("MemberID", userId);
				map.put("Command", "InitGroupTag");
				map.put("JSON", param.toString());
				
				result = NetworkUtil.getContent(thisContext,
						"https://www.service-host.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("InitGroupTag","==="+"InitGroupTag"+result+"初始化我获取到的标签");
			if(!StringUtil.isEmpty(result)) {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// Expects Data.GroupTagS as an array of objects with groupname and id;
						// tagList is cleared only after an OK status, so a failed request keeps
						// the previous tags.
						JSONObject datas=obj.getJSONObject("Data");
						JSONArray tagArray=datas.getJSONArray("GroupTagS");
						tagList.clear();
						for(int i=0;i<tagArray.length();i++){
							ExpertTagItem tagItem=new ExpertTagItem();
							tagItem.setTagName(tagArray.getJSONObject(i).getString("groupname"));
							tagItem.setTagId(tagArray.getJSONObject(i).getString("id"));
							tagList.add(tagItem);
						}
					} else {
						Toast.makeText(thisContext, "获取标签失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 显示popupWindow
	 */
	private void showPopupWindow() {
		
		// Builds a new popup on each click, over the current tagList.
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View contentView=layoutInflater.inflate(R.layout.layout_expertselectpop, null);
		ListView tagListview=(ListView)contentView.findViewById(R.id.tagsList);
		ExpertTagAdapter tagAdapte=new ExpertTagAdapter(thisContext,tagList);
		
		
		//创建并显示popWindow   
		final PopupWindow pop=new PopupWindow(contentView,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);   
		//如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		pop.setBackgroundDrawable(new BitmapDrawable());  
		//设置好参数之后再show
        pop.setFocusable(true);		
		pop.showAsDropDown(expertSortcontainer);  
		
		tagListview.setAdapter(tagAdapte);
		
		tagListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position indexes tagList directly, since the adapter is built over
				// that same list.
				groupId=tagList.get(arg2).getTagId();
				// A new tag starts the list again from its first page.
				currentIndex = 0;
				isRefresh = true;
				// Loads page 0 of the chosen group and shows the spinner before the popup closes.
				getExpertListThread("10", "0",groupId);
				pop.dismiss();
				
			}
			
		});
		

		
	}
    
	
    /**  
     * 异步获取约专家  
     */    
    private class GetNetDataTask extends AsyncTask<String, Void, String> {    
        @Override    
        protected String doInBackground(String... params) {    
    		// Arguments in the order getExpertListThread passes them: command, page size, page
    		// index, group id.
    		String s = params[0];
    		String PageSize = params[1];
    		String PageIndex = params[2];
    		String groupId=params[3];
    		// Rereads uid on the background thread and writes it to the fragment field; a "####"
    		// value becomes "" in that field as well.
    		uid=SharePreferencesUtils.getUid(myContext);
    		    // 请求参数    
    		Mapx<String, String> map = new Mapx<String, String>(); 
    		JSONObject param = new JSONObject();
			try {
				if(uid.equals("####")) {
					uid = "";
				}
				param.put("MemberID", uid);
				param.put("Order", "");
				param.put("GroupID", groupId);
				param.put("PageSize", PageSize);
				param.put("PageIndex", PageIndex);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		    // 先把参数写入Mapx再传给方法.Command用于指定数据访问接口,JSON用于传参    
		    map.put("Command", "ExpertList");
		    map.put("JSON", param.toString());
		    
		    // Returns the raw response string, which is parsed on the UI thread in onPostExecute.
		    return NetworkUtil.getContent(getActivity() , "https://www.service-host.example//mobile", map);        
        } 
        
        @Override    
        protected void onPostExecute(String result) {
        	// Ends the pull indicator first so it resets whatever the response turns out to be.
        	expertMore.onRefreshComplete();
			super.onPostExecute(result);
			myProgress.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// Each Data entry needs every key read below; a missing key throws, is
						// caught at the end, and the list is left unchanged.
						ArrayList<ExpertItem>  expertList=new ArrayList<ExpertItem>();
						JSONArray mJsonArray = obj.getJSONArray("Data");
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject item = mJsonArray.getJSONObject(i);
							ExpertItem mExpertItem = new ExpertItem();
							mExpertItem.setName(item.getString("name"));
							mExpertItem.setuserName(item.getString("username"));
							mExpertItem
									.setAnswerNunmber(item.getString("answer"));
							mExpertItem.setBlogNumber(item.getString("blog"));
							mExpertItem.setCourseNumber(item.getString("couse"));
							mExpertItem.setFriendNumber(item
									.getString("friendcount"));
							mExpertItem.setHeadUrl(item.getString("head"));
							mExpertItem.setIsHot(item.getString("ishot"));
							mExpertItem.setId(item.getString("id"));
							mExpertItem.setProftypes(item
									.getString("proftypes"));
							if(item.getString("hasattend")!=null){
								mExpertItem.sethasattend(item.getString("hasattend"));
							}
							
							
							expertList.add(mExpertItem);
						}
						
						// A refresh builds a new adapter over allExpertlist. An append moves to the
						// next page and builds the adapter only if no earlier load did.
						if(isRefresh) {
							allExpertlist.clear();
							allExpertlist.addAll(expertList);
							expertAdapter=new ExpertMoreadapter(getActivity(), allExpertlist, thisCallback);
							
							
							expertMore.setAdapter(expertAdapter);
							expertAdapter.notifyDataSetChanged();
						} else {
							// Example: currentIndex 2, the footer asked for "3", and this success
							// makes it 3.
							currentIndex++;
							allExpertlist.addAll(expertList);
							if(expertAdapter == null) {
								expertAdapter=new ExpertMoreadapter(getActivity(), allExpertlist, thisCallback);
								expertMore.setAdapter(expertAdapter);
							}
							expertAdapter.notifyDataSetChanged();
						}
					} else {
						// Only this server message, e.g. paging past the last page, shows "无更多数据".
						// Other failures stay silent, and a missing _FENVOZA_MESSAGE ends in the
						// catch.
						if(obj.getString("_FENVOZA_MESSAGE").equals("查询不到相关数据")){
							Toast.makeText(getActivity(), "无更多数据",Toast.LENGTH_SHORT).show();
						}

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}  
			}
        }  
    }  
    
    /**
     * Sends the Attend command for the logged-in user and a target user; operType is kept in a
     * field so onPostExecute knows which change the server confirmed.
     */
    private class AttendTask extends AsyncTask<String, Void, String> {    
    	View view;
    	ExpertItem expertItem;
    	String operType;
    	
    	
    	
    	public AttendTask(View view) {
			super();
			this.view = view;
		}

		@Override    
        protected String doInBackground(String... params) {    
    		String s = params[0];
    		String msgToname= params[1];
    		operType=params[2];
    		String result = null;

    		    // 请求参数    
    		Mapx<String, String> map = new Mapx<String, String>(); 
    		JSONObject param = new JSONObject();
			try {
	    		// The user name is read fresh from preferences here, not taken from the first
	    		// argument.
	    		String name=SharePreferencesUtils.getUserName(myContext);

				param.put("UserName", name);
				param.put("MsgToName", msgToname);
				param.put("OperType", operType);
			    // 先把参数写入Mapx再传给方法.Command用于指定数据访问接口,JSON用于传参    
			    map.put("Command", "Attend");
			    map.put("JSON", param.toString());
			    result = NetworkUtil.getContent(thisContext, "https://www.service-host.example//mobile", map);        
			    Log.e("Attend", "=====Attend:"+result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    return result;
        } 
        
        @Override    
        protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// "Attend" marks the item followed ("1"), and any other type marks it
						// unfollowed ("0"); notifyDataSetChanged then redraws its button.
						if(operType.equals("Attend")){

							expertItemData.sethasattend("1");

							Toast.makeText(thisContext, "关注成功", Toast.LENGTH_SHORT).show();
						}else{

							expertItemData.sethasattend("0");
							Toast.makeText(thisContext, "取消关注成功", Toast.LENGTH_SHORT).show();
						}

						expertAdapter.notifyDataSetChanged();
					} else {
						// On failure shows the server's _FENVOZA_MESSAGE; if that key is missing,
						// the catch runs and no toast appears.
						Toast.makeText(thisContext,obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
        }  
    }  
    
}
