/*
 * Screen for writing and publishing an article: the user enters a title and an explanation, picks
 * tags and optionally one expert from two right-side popups, then submits. Tags are fetched once
 * at creation into allTaglist, whose per-item status strings ("1" selected, "0" not) are the
 * selection state the tag popup edits and its confirm button turns into the comma-joined tagIds.
 * The expert popup pages through experts for the current tagIds and stores the picked expert's id
 * in expertRealid. Publishing needs a non-empty title and tagIds, sends them with the stored user
 * name on a background task, and then leaves the screen according to the returned audit status.
 * Each of the three network calls is started through a method that first cancels any unfinished
 * task of the same kind.
 */
package com.fenvoza.healthcommunication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.bean.PublicArticleExpertItem;
import com.fenvoza.android.bean.TagItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.ButtonItemAdapter;
import com.fenvoza.healthcommunication.adapter.PublicArticleExpertItemAdapter;
import com.fenvoza.healthcommunication.app.AppContext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup layouts here are inflated with a null parent, which this annotation keeps lint from
 * flagging.
 */
@SuppressLint("InflateParams") 
public class PublicArticleActivity extends Activity{
	public static String TAG ="PublicArticleActivity";
	private Context thisContext;
	private RelativeLayout showTag,showExpert;
	private RelativeLayout tagContainer;
	private Button publicArticlebt;
	private EditText titleEt,addexplanEt;
	private RelativeLayout backRl,Mongolayer;
	private ScrollView parentSc;
	private RelativeLayout expertshowAlltag;
	private RelativeLayout popLayout;
	private LinearLayout popLayout2;
	private Button allButton;
	private boolean expertallTagshow=false;
	private ArrayList<Button > tagArrayListbt = new ArrayList<Button>();
	private ArrayList<String > tagArraylistst = new ArrayList<String>();
	private ArrayList<Button > tagchooseArrayListbt = new ArrayList<Button>();
	/**
	 * Ids of the selected tags, rebuilt from the statuses in allTaglist on tag clicks and on
	 * confirm.
	 */
	private ArrayList<String > chooseIDlist=new ArrayList<String>();
	private ArrayList<Button > extagArrayListbt = new ArrayList<Button>();
	private RelativeLayout butttonRl;
	private TextView  tagTv,expertTv;
	private String chooseTagname="";
	private ButtonItemAdapter chooseTagAdapter,tagbuttonAdapter ;
	private GridView choosedTagGV;
	/**
	 * Id of the chosen expert; empty means no expert, and it is sent as-is in ExpertID on publish.
	 */
	String expertRealid = "",userName;
	/**
	 * Comma-joined ids of the confirmed tags, set by the tag popup's confirm button; empty blocks
	 * publishing.
	 */
	String tagIds ="";
	int screenHeight = 0;
	int keyHeight = 0;
	int redTextcolor, redColor, whiteColor,redTextblackcolor;
	private LayoutInflater mLayoutInflater;
	private ImageView  pullupOrdown;
	private int adapterIndicate=-1;//list选中
	/**
	 * True until the tag popup has been opened once, so the tag grid adapter is built only on that
	 * first open.
	 */
	private boolean firstclickTag=true;
	/**
	 * Passed unchanged as PageSize in every expert request; it starts empty.
	 */
	private String pageSize="";
	/**
	 * Every tag returned by the server, each carrying its own selection status, shared by the tag
	 * grid adapter and the popup's buttons.
	 */
	private ArrayList<TagItem> allTaglist=new ArrayList<TagItem>();
	private RelativeLayout mTopBgRl;
	PopupWindow tagsPopPopupWindow;
	PopupWindow expertsPopPopupWindow;
	View tagsPopPopupWindowView;
	View expertsPopPopupWindowView;
	private GridView tagGridView;
	private Button tagConfirm,tagReset,expertConfirm,expertReset;
	private PullToRefreshListView expertListview;
	PublicArticleExpertItemAdapter expertItemadapter;
	private ArrayList<PublicArticleExpertItem> expertList;
	/**
	 * True when the next expert response should replace the list, false when it should be appended
	 * as a further page.
	 */
	private boolean expertIsrefresh=true;
	/**
	 * Page index sent with expert requests; reset to 0 on refresh, reset or reopen, and
	 * incremented on each pull-up.
	 */
	private int currentIndex=0;
	/**
	 * Backing list of the expert adapter; list clicks index into it, so it must stay in step with
	 * what the adapter shows.
	 */
	private ArrayList<PublicArticleExpertItem > allexpertList = new ArrayList<PublicArticleExpertItem>();
	private LinearLayout mDialog;
	private GetNetDataTask mNetTask;
	private GetTagTask mTagTask;
	private GetexpertTask mExperttask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publicarticle);
		initView();
		// For example, a 1920-pixel-high display gives keyHeight 640.
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight / 3;
		setListener();
		// Tags are requested at startup so the tag popup has data to show; the name argument is
		// not read by the task.
		startTagthread("");
	}



	private void initView(){
		thisContext=this;
		mLayoutInflater = (LayoutInflater) thisContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		showTag=(RelativeLayout) findViewById(R.id.tagRl);
		showExpert=(RelativeLayout) findViewById(R.id.expertRl);
		tagContainer=(RelativeLayout) mLayoutInflater.inflate(R.layout.publicarticletagpop, null);
		publicArticlebt=(Button) findViewById(R.id.publicArticlebutton);
		titleEt=(EditText) findViewById(R.id.titleEt);
		addexplanEt=(EditText) findViewById(R.id.addexplan);
		backRl=(RelativeLayout) findViewById(R.id.backRl);
		popLayout=(RelativeLayout) findViewById(R.id.popLayout);
		popLayout2=(LinearLayout) findViewById(R.id.popLayout2);
		expertshowAlltag=(RelativeLayout) findViewById(R.id.showallTag);
		allButton=(Button) findViewById(R.id.allbutton);
		butttonRl=(RelativeLayout) findViewById(R.id.butttonRl);
		tagTv=(TextView) findViewById(R.id.tagTv);
		expertTv=(TextView) findViewById(R.id.expertTv);
		redTextcolor = this.getResources().getColor(R.color.selecttab_textred);
		redColor = this.getResources().getColor(R.color.selecttab_red);
		whiteColor = this.getResources().getColor(R.color.selecttab_white);
		redTextblackcolor = this.getResources().getColor(R.color.selecttab_textblack);
		Mongolayer=(RelativeLayout) findViewById(R.id.Mongolayer);
		parentSc =(ScrollView)findViewById(R.id.parentSc);
		mDialog=(LinearLayout) findViewById(R.id.dialog);
		mDialog.setVisibility(View.GONE);
		userName= SharePreferencesUtils.getUserName(getApplicationContext());
		choosedTagGV=(GridView) findViewById(R.id.chooseTaggridview);
		pullupOrdown=(ImageView) findViewById(R.id.pullupOrdown);
		mTopBgRl=(RelativeLayout) findViewById(R.id.topBgrl);

	}

	
	private void setListener(){
		showTag.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				initTagPop();

			}
		});
		
		showExpert.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				initExpertPop();
	
			}
		});
		publicArticlebt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				String tagcontent =titleEt.getText().toString();
				String addExplainconten =addexplanEt.getText().toString();
				// An empty title is checked first, so a missing title is reported even when tags
				// are also missing.
				if(tagcontent.length()==0){
					Toast.makeText(thisContext, "请输入标题", Toast.LENGTH_SHORT).show();
					
				} else if(tagIds.equals("")){
					Toast.makeText(thisContext, "请选择标签", Toast.LENGTH_SHORT).show();
				}else{
					startThread(userName,tagcontent,addExplainconten,expertRealid,tagIds);
				}
			}
		});
		backRl.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
		

		

	}


	private void startThread(String userName,String articleSubject,String message,String expertid,String tagIds) {
    	// A cancelled AsyncTask does not get onPostExecute, so cancelling the unfinished earlier
    	// task keeps an older response from updating the screen after a newer request.
    	if (mNetTask != null && mNetTask.getStatus() != GetNetDataTask.Status.FINISHED) {  
    		mNetTask.cancel(true);  
    		} 
		// The loading view stays visible until GetNetDataTask.onPostExecute hides it.
		mDialog.setVisibility(View.VISIBLE);
    	 mNetTask = new GetNetDataTask();  
    	 mNetTask.execute(userName,articleSubject,message,expertid,tagIds);
    }
	
	
	private void startTagthread(String name) {
    	if (mTagTask != null && mTagTask.getStatus() != GetTagTask.Status.FINISHED) {  
    		mTagTask.cancel(true);  
    		} 
    	 mTagTask = new GetTagTask();  
    	 mTagTask.execute(name);
    }
	private void startexpertthread(String pageIndex,String pageSize,String tagId) {
    	if (mExperttask != null && mExperttask.getStatus() != GetexpertTask.Status.FINISHED) {  
    		mExperttask.cancel(true);  
    		} 
    	 mExperttask = new GetexpertTask();  
    	 mExperttask.execute(pageIndex,pageSize,tagId);
    }
	
	
	
	
	public void initTagPop() {
		// The popup takes four fifths of the screen width, e.g. 1080 / 5 * 4 = 864 pixels.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		tagsPopPopupWindowView = this.getLayoutInflater().inflate(R.layout.layout_ac_public_article_tags, null);
		tagGridView=(GridView) tagsPopPopupWindowView.findViewById(R.id.tagGridview);
		tagConfirm=(Button) tagsPopPopupWindowView.findViewById(R.id.confirm);
		tagReset=(Button) tagsPopPopupWindowView.findViewById(R.id.reset);
		
		// The window is built only once and reused on later opens; the listeners below are wired
		// to the controls in the view just inflated.
		if (tagsPopPopupWindow == null) {
			tagsPopPopupWindow = new PopupWindow(tagsPopPopupWindowView, (width / 5) * 4, LayoutParams.FILL_PARENT, true);
		} 
		tagsPopPopupWindow.setAnimationStyle(R.style.AnimationRightFade);
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		tagsPopPopupWindow.setBackgroundDrawable(dw);
		tagsPopPopupWindow.setFocusable(true);
		tagsPopPopupWindow.showAsDropDown(mTopBgRl, 500, 0);
		// Dims the screen behind the popup; popupDismissListener restores full opacity when it
		// closes.
		backgroundAlpha(0.5f);
		tagsPopPopupWindow.setOnDismissListener(new popupDismissListener());
		if (firstclickTag) {
			tagbuttonAdapter = new ButtonItemAdapter( allTaglist,true);
			tagGridView.setAdapter(tagbuttonAdapter);
			
			firstclickTag=false;
		} 
		tagGridView.setOnItemClickListener(new OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A click on a selected tag always deselects it; selecting another is refused once
				// the number already selected reaches AppContext.maxTagCount, e.g. with a limit of
				// 3 and 3 selected.
				chooseIDlist=new ArrayList<String>();
					if(allTaglist.get(arg2).getStatus().equals("1")){
						allTaglist.get(arg2).setStatus("0");
					}else{
						chooseIDlist=new ArrayList<String>();
						for(int i=0;i<allTaglist.size();i++){
							if(allTaglist.get(i).getStatus().equals("1")){
								chooseIDlist.add(allTaglist.get(i).getId());
							}
						}
						
						if(chooseIDlist.size()!=0 && chooseIDlist.size()>=AppContext.maxTagCount){
							Toast.makeText(thisContext, "最多选择"+AppContext.maxTagCount+"个标签", Toast.LENGTH_SHORT).show();
							return;
						}
						allTaglist.get(arg2).setStatus("1");
					}
				// The adapter reads statuses straight from allTaglist, so invalidating it redraws
				// the tags with their new states.
				tagbuttonAdapter.notifyDataSetInvalidated();
			}
		});
		
		tagConfirm.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// The expert choice depends on the chosen tags, so confirming tags clears any
				// chosen expert and the loaded expert list.
				allexpertList.clear();
				expertRealid="";
				expertTv.setText("");
				chooseIDlist.clear();
				tagchooseArrayListbt.clear();
				chooseTagname="";
				for(int i=0;i<allTaglist.size();i++){
					if(allTaglist.get(i).getStatus().equals("1")){
						chooseIDlist.add(allTaglist.get(i).getId());
						chooseTagname=chooseTagname+allTaglist.get(i).getText().toString()+",";
						}
					}
					
				tagIds = "";
				// Ids are joined with a leading comma that is then cut off, e.g. ids 3 and 7 give
				// ",3,7", then "3,7"; with no selection tagIds stays empty.
				for(int i=0;i<chooseIDlist.size();i++){
					tagIds = tagIds+","+chooseIDlist.get(i);
				}
				
				if(tagIds.length()>1){
					tagIds = tagIds.substring(1, tagIds.length());
				}
				// Each tag name is followed by a comma, so the label ends with one, e.g. "A,B,".
				tagTv.setText(chooseTagname);

				// tagIds and the label are already updated above; over the limit the popup simply
				// stays open.
				if(chooseIDlist.size() > AppContext.maxTagCount){
					Toast.makeText(thisContext, "最多选择"+AppContext.maxTagCount+"个标签", Toast.LENGTH_SHORT).show();
				}else{
					if (tagsPopPopupWindow != null) {
						tagsPopPopupWindow.dismiss();
					}
				}
			}
		});
		
		tagReset.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				
				// Clears every tag selection together with the dependent expert choice, without
				// closing the popup.
				for(int i=0;i<allTaglist.size();i++){
					allTaglist.get(i).setStatus("0");
				}
				tagbuttonAdapter.notifyDataSetInvalidated();
				allexpertList.clear();
				expertRealid="";
				expertTv.setText("");
				chooseIDlist.clear();
				chooseTagname=" ";
				tagTv.setText("");
				tagIds = "";
			}
		});
	
	}
	

	
	
	
	public void initExpertPop() {
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		// The expert popup view is inflated once and reused, so its list and buttons survive
		// between openings.
		if (expertsPopPopupWindowView == null) {
			expertsPopPopupWindowView = this.getLayoutInflater().inflate(R.layout.layout_ac_public_article_experts, null);
		}
		expertListview=(PullToRefreshListView) expertsPopPopupWindowView.findViewById(R.id.expertListview);
		expertConfirm =(Button) expertsPopPopupWindowView.findViewById(R.id.confirm2);
		expertReset=(Button) expertsPopPopupWindowView.findViewById(R.id.reset2);
		if (expertsPopPopupWindow == null) {
			expertsPopPopupWindow = new PopupWindow(expertsPopPopupWindowView, (width / 5) * 4, LayoutParams.FILL_PARENT, true);
		} 
		expertsPopPopupWindow.setAnimationStyle(R.style.AnimationRightFade);
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		expertsPopPopupWindow.setBackgroundDrawable(dw);
		expertsPopPopupWindow.setFocusable(true);
		expertsPopPopupWindow.showAsDropDown(mTopBgRl, 500, 0);
		backgroundAlpha(0.5f);
		expertsPopPopupWindow.setOnDismissListener(new popupDismissListener());
		// Each opening starts again from page 0 and asks for a full replacement of the list, with
		// no expert highlighted.
		expertIsrefresh=true;
		currentIndex=0;
		adapterIndicate=-1;
		startexpertthread(0+"",pageSize,tagIds);
		expertListview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Timestamp of this pull, shown as the last-updated label.
				String label = DateUtils.formatDateTime(thisContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				if (refreshView.isShownHeader()) {
					expertListview.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					expertListview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					expertListview.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
					// Pulling down at the header reloads page 0 and replaces the list.
					currentIndex=0;
					expertIsrefresh=true;
					startexpertthread(currentIndex+"",pageSize,tagIds);
				}
				if (refreshView.isShownFooter()) {
					expertListview.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					expertListview.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					expertListview.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					// Pulling up at the footer asks for the next page, which the task appends to
					// allexpertList.
					currentIndex++;
					expertIsrefresh=false;
					startexpertthread(currentIndex+"",pageSize,tagIds);
					
					
				}
			
			}});
		expertListview.setOnItemClickListener(new OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The click position is shifted down by one to index allexpertList, whose first
				// entry is reported at list position 1.
				int realposi=arg2-1;
				adapterIndicate=realposi;
				expertItemadapter.changeSelected(realposi);
				expertItemadapter.notifyDataSetInvalidated();
				expertItemadapter.notifyDataSetChanged();
				String expertName=allexpertList.get(realposi).getName();
				expertTv.setText(expertName);
				expertRealid=allexpertList.get(realposi).getId();
			}
		});
		// The expert is already stored when a list item is clicked, so confirming only resets
		// paging and closes the popup.
		expertConfirm.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				expertIsrefresh=true;
				currentIndex=0;
				if (expertsPopPopupWindow != null) {
					expertsPopPopupWindow.dismiss();
				}
			}
		});
		
		// Clears the highlighted and stored expert, then reloads page 0 for the current tags.
		expertReset.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				if (expertItemadapter != null) {
					expertItemadapter.changeSelected(-1);
					expertItemadapter.notifyDataSetInvalidated();
					expertItemadapter.notifyDataSetChanged();
				}
				adapterIndicate=-1;
				expertRealid = "";
				expertTv.setText("");
				expertIsrefresh=true;
				currentIndex=0;
				startexpertthread(0+"",pageSize,tagIds);
			}
		});
	}
	
	
	/**
	 * Lowers the activity window's alpha and turns on dimming behind it; callers pass 0.5 when a
	 * popup opens and 1 when it closes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = bgAlpha; 
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getWindow().setAttributes(lp);  
	}
	
	/**
	 * Shared by both popups so that closing either one restores the full opacity of the screen.
	 */
	class popupDismissListener implements OnDismissListener {

		
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	/**
	 * Loads one page of experts; params are pageIndex, pageSize and tagId in the order
	 * startexpertthread passes them.
	 */
	private class GetexpertTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			String pageIndex =params[0];
			String pageSize =params[1];
			String tagId =params[2];
			try {
				param.put("PageIndex", pageIndex);
				param.put("PageSize", pageSize);
				param.put("TagID", tagId);
				// The request carries a command name plus the parameters as a JSON string, the
				// same shape the other two tasks use.
				map.put("Command", "ExpertListByTag");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.mobileapi.example//mobile", map);
				Log.e(TAG, "====ExpertListByTag:"+result); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Stops the pull-to-refresh indicator before the result is checked, so it also stops
			// after a failed request.
			expertListview.onRefreshComplete();
			if(StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					// A missing or null _FENVOZA_STATUS is treated as a failure.
					if(!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if("OK".equals(status)) { 
						// getString throws if an expert field is missing; the catch below then
						// leaves allexpertList and the adapter as they were.
						JSONArray mJsonArray = obj.getJSONArray("Data"); 
						expertList=new ArrayList<PublicArticleExpertItem>();
						for(int i=0; i<mJsonArray.length(); i++) {
							JSONObject mJsonObject = mJsonArray.getJSONObject(i);
							PublicArticleExpertItem expertItem=new PublicArticleExpertItem();
							expertItem.setId( mJsonObject.getString("id"));
							expertItem.setUserName( mJsonObject.getString("username"));
							expertItem.setGraduated( mJsonObject.getString("graduated"));
							expertItem.setWorkSpace( mJsonObject.getString("workspace"));
							expertItem.setPrize( mJsonObject.getString("prize"));
							expertItem.setName( mJsonObject.getString("name"));
							expertItem.setProftypes( mJsonObject.getString("proftypes"));
							expertItem.setInstitution( mJsonObject.getString("ishot"));
							expertItem.setHead( mJsonObject.getString("head"));
							expertItem.setInstitution( mJsonObject.getString("institution"));
							expertItem.setInfo( mJsonObject.getString("info"));
							expertList.add(expertItem);
								
							
						}
						
						
							// A fresh adapter is set on a refresh; a further page is appended to
							// the existing list and the adapter is notified.
							if(expertIsrefresh){
								allexpertList.clear();
								expertItemadapter = new PublicArticleExpertItemAdapter(allexpertList);
								for(int i=0;i<expertList.size();i++){
									allexpertList.add(expertList.get(i));
								}
								expertListview.setAdapter(expertItemadapter);
								// Reapplies the remembered selection (-1 when none) so the chosen
								// expert stays highlighted after the list changes.
								expertItemadapter.changeSelected(adapterIndicate);
							}else{
								for(int i=0;i<expertList.size();i++){
									allexpertList.add(expertList.get(i));
								}
								expertItemadapter.notifyDataSetChanged(); 
				                expertItemadapter.changeSelected(adapterIndicate); 
							}
						}

					} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Loads all article tags once for the tag popup; the request sends an empty JSON object.
	 */
	private class GetTagTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			map.put("Command", "ArticleTags");
			map.put("JSON", param.toString());
			String result = NetworkUtil.getContent(thisContext, "https://www.mobileapi.example//mobile", map);
			Log.e(TAG, "===ArticleTags:"+result); 
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// Same status fallback as in the expert task: anything but "OK" is ignored
					// here.
					String status = "FAIL";
					if(!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if("OK".equals(status)) {						
						JSONArray mJsonArray = obj.getJSONArray("Data"); 
						// Tags are appended to allTaglist without clearing it first, and each one
						// starts unselected.
						for(int i=0; i<mJsonArray.length(); i++) { 
							TagItem tagItem=new TagItem();
							tagItem.setId(mJsonArray.getJSONObject(i).getString("id"));
							tagItem.setText(mJsonArray.getJSONObject(i).getString("groupname"));
							tagItem.setStatus("0");
							allTaglist.add(tagItem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Publishes the article; params are user name, subject, message, expert id and tag ids in the
	 * order startThread passes them.
	 */
	private class GetNetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String name=params[0];
			String subject=params[1];
			String message=params[2];
			String expertReadid=params[3];
			String tags=params[4];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("Subject", subject);
				param.put("Tags", tags);
				param.put("Cover", "");
				param.put("EXT", "");
				// The explanation text is sent both as Introduction and as Message, and the cover
				// fields are sent empty.
				param.put("Introduction", message);
				param.put("Message", message);
				param.put("Flag", "1");
				param.put("ExpertID", expertReadid);
				map.put("Command", "YArticlePublish");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.mobileapi.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading view is hidden before the result is checked, so it also disappears after
			// a network failure.
			mDialog.setVisibility(View.GONE);
			if(StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if(!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if("OK".equals(status)) {
						// The server's own message is shown on success as well as on failure.
						Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
						String articleId=obj.getString("YArticleID");
						String auditStatus=obj.getString("AuditStatus");
						// An AuditStatus of "1" opens the published article by its id; any other
						// value returns to the main screen.
						if("1".equals(auditStatus)){
							Intent articeIntent=new Intent(thisContext, ReaddingTextActivity.class);
							articeIntent.putExtra("data", articleId);
							startActivity(articeIntent);
							finish();
						}else{//需要审核的文章
							Intent homeIntent=new Intent(thisContext, com.fenvoza.healthcommunication.MainActivity.class);
							// CLEAR_TOP brings an existing MainActivity to the front and closes
							// the activities above it instead of stacking a new one.
							homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(homeIntent);
							finish();
							
						}
					}else{
						Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
}
