/*
 * Shows two paged article lists fetched with the remote "ArticleList" command, switched by two
 * tabs that request Type "1" and Type "0", plus a search box that opens a search results screen.
 * Each tab has its own AsyncTask: it posts MemberID, PageSize, PageIndex and Type in the
 * background, then parses the "Data" array on the UI thread and appends it to an accumulating list
 * bound to that tab's adapter. The tasks and listeners share state: currentIndex for paging,
 * isReaded for which tab pull-to-refresh reloads, and per-tab refresh flags that decide whether a
 * result installs a new adapter or only appends. Pull-down resets to page 0 and clears the list,
 * pull-up moves to the next page, and tab clicks cancel the other tab's pending task before
 * loading.
 */
package com.fenvoza.healthcomunication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.bean.ReadedText;
import com.fenvoza.android.bean.ReadingText;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.activity.V2SearchResultActivity;
import com.fenvoza.healthcommunication.adapter.ArticleMoreadapter;
import com.fenvoza.healthcommunication.adapter.ArticleMoreadapterNot;
import com.fenvoza.healthcommunication.app.AppContext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleMoreFragment extends Fragment {
    private TextView mSearchTypeTv,mSearchTv;
    private EditText mSearchContentEt;
    /**
     * Static, so shared by every instance of this fragment; GetNetDataTask sets it to 1 and
     * GetNetDataTasking sets it to 0 after a successful page.
     */
    static int type = 1;
    private PullToRefreshListView articlePulltorefresh;
    private View mView;
    private TextView articleReaded;
    private TextView articleReading;
    private ImageView articleReadedline;
    private ImageView articleReadingline;
    /**
     * Task for the Type "1" list; it is replaced on every request, and startThreadtext cancels the
     * previous one if it is unfinished.
     */
    private GetNetDataTask mNetTask;
    /**
     * True while the Type "1" tab is selected, which matches the first load in onCreateView; the
     * refresh listener uses it to choose which task and list to use.
     */
    private boolean isReaded = true;
    private ProgressBar myProgress;
    /**
     * Holds one page only; doInBackground reassigns it on the worker thread and onPostExecute
     * fills it, then appends it to allreadTextlist.
     */
    ArrayList<ReadedText> readTextlist;
    ArrayList<ReadingText> readingTextlist;
    ArticleMoreadapterNot adapterNot;
    private GetNetDataTasking dataTasking;
    /**
     * Page index shared by both tabs. Tab clicks and pull-down reset it to 0 and each pull-up adds
     * one, so after two pull-ups the request sends "2".
     */
    private int currentIndex = 0;
    ArticleMoreadapter adapter;
    private String uid;
    private String userName;
    int colorPress;  
    int colorUnpress;
    /**
     * When true, the next successful result builds a new adapter and sets it on the list view;
     * when false, the page is appended and only the existing adapter is notified.
     */
    boolean readedifRefresh = true;
    boolean readingRefresh = true;
    /**
     * Backing lists given to the adapters. Resets clear them in place, so an adapter built over
     * the list shows the change after notifyDataSetChanged.
     */
    ArrayList<ReadedText> allreadTextlist = new ArrayList<>();
    ArrayList<ReadingText> allreadingTextlist =  new ArrayList<>();
    private RelativeLayout editText_container;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.articlemore, null);
        initView();
        setListener();
        // First load requests page 0 of Type "1" with an empty user name, before the refresh
        // listener is attached.
        startThreadtext("","10","0","1");
        setOnrefreshListener();
        return mView;
    }
    
    private void initView() {
        // Disables the shared help button while this view is built, if the button exists.
        if(AppContext.mHelp_btn!=null)
        {
        	AppContext.mHelp_btn.setClickable(false);    	
        }
        articlePulltorefresh = (PullToRefreshListView)mView.findViewById(R.id.articleListview);
        articleReaded = (TextView)mView.findViewById(R.id.articleReaded);
        articleReading = (TextView)mView.findViewById(R.id.articreading);
        articleReadedline = (ImageView)mView.findViewById(R.id.articleReadedline);
        articleReadingline = (ImageView)mView.findViewById(R.id.articleReadingline);
        myProgress = (ProgressBar)mView.findViewById(R.id.myProgress);
        myProgress.setVisibility(View.VISIBLE);
		// Both tasks read uid in the background when they build MemberID; onResume reads it again.
		uid = SharePreferencesUtils.getUid(getActivity()
                .getApplicationContext());
		userName = SharePreferencesUtils.getUserName(getActivity()
                .getApplicationContext());
        mSearchTypeTv = (TextView) mView.findViewById(R.id.search_type_tv);
	    mSearchTypeTv.setText("约文");
        mSearchTv = (TextView) mView.findViewById(R.id.search_go_tv);
        mSearchContentEt = (EditText) mView.findViewById(R.id.search_content_et);
		
    }
    
    private void setListener() {
    	colorPress = getActivity().getResources().getColor(R.color.listtab_press);
		colorUnpress = getActivity().getResources().getColor(R.color.listtab_false); 
		    // Trimmed input that StringUtil.isNull rejects only shows a toast; otherwise the
		    // keyboard is hidden and the search screen opens with the key and the search type
		    // "Article".
		    mSearchTv.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                String searchContent = mSearchContentEt.getText().toString().trim() ;
	                if (StringUtil.isNull(searchContent)) {
	                    Toast.makeText(getActivity(), "检索词不能为空", Toast.LENGTH_SHORT)
	                            .show();
	                } else {	                	
	                	hideSoftKeyboard();
	                    Intent intentSearch = new Intent(getActivity(), V2SearchResultActivity.class);
	                    intentSearch.putExtra("searchKey", searchContent);
	                  intentSearch.putExtra("searchType", "Article");
	                    startActivity(intentSearch);
	                }
	            }
	        });
		
		articleReaded.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Highlights this tab, then empties its list and notifies the adapter so old rows
				// disappear while the new page loads.
				articleReaded.setTextColor(colorPress);
				articleReading.setTextColor(colorUnpress);
				articleReadedline.setBackgroundColor(colorPress);
				articleReadingline.setBackgroundColor(colorUnpress);	
				allreadTextlist.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				readedifRefresh = true;
				myProgress.setVisibility(View.VISIBLE);
				// Cancels the other tab's task; a cancelled AsyncTask skips onPostExecute, so a
				// late result cannot swap adapterNot onto the list after this tab is chosen.
				if(dataTasking!=null)
				{
					dataTasking.cancel(true);
				}
				// Starts again from page 0; readedifRefresh is true, so the result installs a
				// fresh adapter.
				currentIndex = 0;
				startThreadtext(userName,"10","0","1");
				isReaded=true;
			}
		});
		
		articleReading.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 // Mirror of the other tab's handler: this one clears allreadingTextlist, cancels
				 // mNetTask and loads page 0 of Type "0".
				 articleReaded.setTextColor(colorUnpress);
				 articleReading.setTextColor(colorPress);
				 articleReadedline.setBackgroundColor(colorUnpress);
				 articleReadingline.setBackgroundColor(colorPress);				
				 allreadingTextlist.clear();
				 if (adapterNot != null) {
					 adapterNot.notifyDataSetChanged();
				 }
				 readingRefresh = true;
				 myProgress.setVisibility(View.VISIBLE);
				 if(mNetTask!=null)
				 {
					 mNetTask.cancel(true);
				 }
				 currentIndex = 0;
				 startReadingText(userName,"10","0","0");
				 isReaded=false;
				 
			}
		});
		
		
    }
	
    /**
     * Arguments go through execute in the order doInBackground reads them, params[0] to params[3],
     * all as strings. An unfinished earlier task is cancelled first, so only the newest request
     * updates the list.
     */
    private void startThreadtext(String userName,
			String pageSize, String pageIndex,String type) {
		if(mNetTask!=null&&mNetTask.getStatus()!=AsyncTask.Status.FINISHED)
        {
			mNetTask.cancel(true);
        }
		myProgress.setVisibility(View.VISIBLE);
		mNetTask = new GetNetDataTask();
		mNetTask.execute(userName, pageSize, pageIndex,type);
	}
    /**
     * Same pattern as startThreadtext, but for dataTasking and the Type "0" list.
     */
    private void startReadingText(String userName,
			String pageSize, String pageIndex,String type) {
		if(dataTasking!=null&&dataTasking.getStatus()!=AsyncTask.Status.FINISHED)
        {
			dataTasking.cancel(true);
        }
		myProgress.setVisibility(View.VISIBLE);
		dataTasking = new GetNetDataTasking();
		dataTasking.execute(userName, pageSize, pageIndex,type);
	}

	/**
	 * Loads one page of the Type "1" list and renders it as ReadedText items.
	 */
	private class GetNetDataTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			
			readTextlist=new ArrayList<ReadedText>(); 
			String userNameArg = params[0];
			String  PageSize = params[1];
			String PageIndex = params[2];
			String type = params[3];
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// When uid equals "####", MemberID is sent empty; otherwise the stored uid is
				// sent. A JSONException from put is only printed, and the request still goes out.
				if("####".equals(uid))
				{
					param.put("MemberID", "");
				}else {
					param.put("MemberID", uid);
				}
				param.put("PageSize", PageSize);
				param.put("PageIndex", PageIndex);
				param.put("Type", type);

			} catch (JSONException e) {
				e.printStackTrace();
			}			
			 // The request is a form map holding the command name and the JSON parameters as a
			 // string. The raw response string is returned to onPostExecute on the UI thread.
			 map.put("Command", "ArticleList");
		     map.put("JSON", param.toString());
			String result = NetworkUtil.getContent(getActivity(),"https://www.service.example//mobile", map);
			Log.e("ArticleList", "====ArticleList:"+result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
	
	// The refresh indicator and progress bar are cleared before any checks, so every outcome,
	// including errors, ends the loading state.
	articlePulltorefresh.onRefreshComplete();
	myProgress.setVisibility(View.GONE);
			
			super.onPostExecute(result);
			// An empty response is treated as a network failure and shows a toast.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(getActivity(),
				"网络异常", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				// A missing or null _FENVOZA_STATUS counts as failure.
				String status = "FAIL";
				if (!obj.isNull("_FENVOZA_STATUS")) {
					status = obj.getString("_FENVOZA_STATUS");
				}				
				if ("OK".equals(status)) {
					// getString throws for any missing key, which skips the rest of the page:
					// items parsed so far stay in readTextlist but are never appended, because the
					// catch bypasses addAll.
					JSONArray mJsonArray=obj.getJSONArray("Data");
					for (int i = 0; i < mJsonArray.length(); i++) {
							
						        JSONObject item = mJsonArray.getJSONObject(i);
						        ReadedText mReadedText = new ReadedText();
			                
			                    mReadedText.setCoverPath(item.getString("cover").toString());
			                    mReadedText.setHeadPath(item.getString("memberhead").toString());
			                    mReadedText.setComCount(item.getString("comcount").toString());
			                    mReadedText.setFavCount(item.getString("favcount").toString());
			                    mReadedText.setId(item.getString("id").toString());
			                    mReadedText.setIntroduction(item.getString("introduction").toString());
			                    mReadedText.setMemberName(item.getString("memberrealname").toString());
			                    mReadedText.setMemberId(item.getString("memberid").toString());
			                    mReadedText.setSubject(item.getString("subject").toString());
			                    mReadedText.setTagName(item.getString("tagname").toString());
			                    mReadedText.setHasFavor(item.getString("hasfav").toString());
			                    mReadedText.setCoverthumb(item.getString("coverthumb").toString());
			                    readTextlist.add(mReadedText);							    					
						}

					// Appends instead of replacing. For example, page 0 with 10 items followed by
					// a pull-up that returns page 1 with 10 more leaves 20 rows.
					allreadTextlist.addAll(readTextlist);
					ArticleMoreFragment.type = 1;
									
					// A reset (flag true) binds a new adapter over the same accumulated list; a
					// pull-up (flag false) relies on the adapter already set on the list.
					if (readedifRefresh) {
						adapter = new ArticleMoreadapter(allreadTextlist,
								getActivity());
					articlePulltorefresh.setAdapter(adapter);				
					adapter.notifyDataSetChanged();						
					}else {
						adapter.notifyDataSetChanged();	
					}
					
					
				}else {
					   // Only this exact message shows the "no more data" toast; other failure
					   // messages are silent. getString throws if _FENVOZA_MESSAGE is absent, which
					   // the catch below absorbs.
					   if (obj.getString("_FENVOZA_MESSAGE").equals("暂时没有文章！")) {
						Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
						return;
					} 
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}

	}
	
	/**
	 * Loads one page of the Type "0" list and renders it as ReadingText items; request building
	 * and error handling match GetNetDataTask.
	 */
	private class GetNetDataTasking extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			
			readingTextlist = new ArrayList<ReadingText>();
			String userNameArg = params[0];
			String  PageSize = params[1];
			String PageIndex = params[2];
			String type = params[3];
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				if("####".equals(uid))
				{
					param.put("MemberID", "");
				}else {
					param.put("MemberID", uid);
				}
				param.put("PageSize", PageSize);
				param.put("PageIndex", PageIndex);
				param.put("Type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			 map.put("Command", "ArticleList");
		     map.put("JSON", param.toString());
			String result = NetworkUtil.getContent(getActivity(),"https://www.service.example//mobile", map);
			Log.e("ArticleList", "=="+result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Clearing the loading state comes first here too, so failed requests also stop the
			// spinner.
			articlePulltorefresh.onRefreshComplete();
			myProgress.setVisibility(View.GONE);
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(getActivity(),
				"网络异常", Toast.LENGTH_SHORT)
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
					JSONArray mJsonArray=obj.getJSONArray("Data");
					for (int i = 0; i < mJsonArray.length(); i++) {						
						JSONObject item = mJsonArray.getJSONObject(i);	
						ReadingText mReadingText = new ReadingText();
						// Each item must carry every key read here, or the JSONException ends
						// parsing and the whole page is dropped.
						mReadingText.setMemberHead(item.getString("memberhead").toString());
						mReadingText.setPercent(item.getString("percent").toString());
						mReadingText.setComCount(item.getString("comcount").toString());
						mReadingText.setSubject(item.getString("subject").toString());
						mReadingText.setArgCount(item.getString("agrcount").toString());
						mReadingText.setMessage(item.getString("message").toString());
						mReadingText.setId(item.getString("id").toString());
						mReadingText.setConver(item.getString("cover").toString());
						mReadingText.setExperThead(item.getString("experthead").toString());
						mReadingText.setExpertName(item.getString("expertname").toString());
						mReadingText.setMemberName(item.getString("memberrealname").toString());
						mReadingText.setExpertId(item.getString("expertid").toString());
						mReadingText.setTagName(item.getString("tagname").toString());
						mReadingText.setIntroduction(item.getString("introduction").toString());
						mReadingText.setFavCount(item.getString("favcount").toString());
						mReadingText.setArgCount(item.getString("agrcount").toString());
	                    mReadingText.setMemberid(item.getString("memberid").toString());
	                    mReadingText.setMembername(item.getString("membername").toString());
	                    mReadingText.setCoverthumb(item.getString("coverthumb").toString());
				   	    readingTextlist.add(mReadingText);
				    }
					// Adds the page to the shared list and marks the static type as 0.
					allreadingTextlist.addAll(readingTextlist);					
					ArticleMoreFragment.type = 0;	
					if (readingRefresh) {
						adapterNot = new ArticleMoreadapterNot(allreadingTextlist,
								getActivity());								
						articlePulltorefresh.setAdapter(adapterNot);														
						adapterNot.notifyDataSetChanged();	
					} else {
						adapterNot.notifyDataSetChanged();
					}								
				}else {
					   // Only this exact server message shows the "no more data" toast; any other
					   // failure message is silent.
					   if (obj.getString("_FENVOZA_MESSAGE").equals("暂时没有约文！")) {
						Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
						return;
					} 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
	}
	private void setOnrefreshListener() {
		// A single listener serves both gestures; the header or footer shown tells pull-down from
		// pull-up, and isReaded picks the tab.
		articlePulltorefresh.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current time, formatted as an abbreviated date and time, becomes the "last
				// updated" or "last loaded" label.
				String updateTime = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Pull-down reloads page 0 of the current tab: the list is cleared and its refresh
				// flag set, so the result installs a new adapter.
				if (refreshView.isShownHeader()) {
					articlePulltorefresh.getLoadingLayoutProxy()
							.setRefreshingLabel("正在刷新");
					articlePulltorefresh.getLoadingLayoutProxy()
							.setPullLabel("下拉刷新");
					articlePulltorefresh.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始刷新");

					refreshView.getLoadingLayoutProxy()
					        .setLastUpdatedLabel("最后更新时间:" + updateTime);
					currentIndex = 0;
				    String curDex = String.valueOf(currentIndex);
					if(isReaded ){						
						allreadTextlist.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						readedifRefresh = true;
						startThreadtext("","10",curDex,"1");
					} else {
						readingRefresh = true;
						allreadingTextlist.clear();
						if (adapterNot != null) {
							adapterNot.notifyDataSetChanged();
						}
						startReadingText("","10",curDex,"0");
					}
					
					
					
				}
				// Pull-up asks for the next page with the refresh flag false, so results are
				// appended. Starting from currentIndex 0, it becomes 1 and "1" is sent as
				// PageIndex.
				if (refreshView.isShownFooter()) {
					articlePulltorefresh.getLoadingLayoutProxy()
							.setRefreshingLabel("正在加载");
					articlePulltorefresh.getLoadingLayoutProxy()
							.setPullLabel("上拉加载更多");
					articlePulltorefresh.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始加载");

					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("最后加载时间:" + updateTime);
					currentIndex++;
				    String curDex = String.valueOf(currentIndex);
					if(isReaded ){						
						readedifRefresh = false;
						startThreadtext("","10",curDex,"1");
					} else {
						readingRefresh = false;
						startReadingText("","10",curDex,"0");
					}					
					
				}
				
			}
		});
	
	}
	
	@Override
	public void onResume()
    {
		super.onResume();
		// The stored uid and user name are read again on each resume, so later requests use the
		// values stored at that time.
		uid = SharePreferencesUtils.getUid(getActivity());
        userName = SharePreferencesUtils.getUserName(getActivity().getApplicationContext());
	
    }
	
	
    
    @Override
    public void onDestroyView()
    {
        // Both tasks are cancelled so that onPostExecute does not run against views of a destroyed
        // layout.
        if(mNetTask!=null)
        {
            mNetTask.cancel(true);
        }
        if(dataTasking!=null)
        {
            dataTasking.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard() {
        // peekDecorView can return null before the window's decor exists, and hiding needs a
        // window token, so both are checked before calling the input method manager.
        View v = getActivity().getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    0);
        }
    }
    
    
}
