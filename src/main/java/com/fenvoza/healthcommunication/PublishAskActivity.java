/*
 * Lets the user compose a question and submit it, with a title, optional supplementary text, one
 * or more tags and an optional expert. In onCreate the view is bound, listeners are registered and
 * the tag list is fetched. Tags are picked in a panel that slides in from the side, and the choice
 * is then committed as a comma-joined id string. A second sliding panel shows a paged expert list
 * filtered by a single tag, with pull-down to refresh and pull-up to load more. Three AsyncTasks
 * do the network work: loading tags, loading expert pages and submitting the question. Each start
 * method cancels an unfinished earlier task of its kind before starting a new one. When the
 * submission succeeds, the activity opens the new question's screen and finishes.
 */
package com.fenvoza.healthcommunication;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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
 * The fields hold both view references and the selection state that the listeners and the tasks'
 * onPostExecute methods share. All of these run on the main thread, except GetTagTask, which
 * resets tagList and tagIdlist in the background.
 */
public class PublishAskActivity extends Activity {
/**
 * 展示全部的标签布局
 */
private  RelativeLayout showTag;
	/**
	 * 提交发表按钮
	 */
	private Button publicArticlebt;
	/**
	 * 标题的编辑内容
	 */
	private EditText titleEt;
	/**
	 * 补充说明的编辑内容
	 */
	private EditText addexplanEt; 
	/**
	 * 返回按钮
	 */
	private RelativeLayout backRl;	
	 /**
	  * 弹出选择标签的布局
	  */
	private RelativeLayout popLayout;
	/**
	 * These are the confirm and reset buttons for the tag panel and for the expert panel.
	 * allButton marks every tag as selected.
	 */
	private Button tagConfirm,expertConfirm,tagReset,expertReset,allButton;
	/**
	 * tagGridview shows listTag in the tag panel. chooseTaggridview shows chooseTagList, a
	 * separate copy that acts as a single-choice filter in the expert panel.
	 */
	private GridView tagGridview,chooseTaggridview;
	
	/**
	 * tagTv shows the chosen tag names, each followed by a comma. expertTv shows the name of the
	 * chosen expert.
	 */
	private TextView tagTv,expertTv;
	private Context thisContext;
	private PullToRefreshListView expertListview;
	/**
	 * 内容弹出框
	 */
	private RelativeLayout Mongolayer;
	/**
	 * Shown by startThread while a submission runs, and hidden again first thing in
	 * GetNetDataTask.onPostExecute.
	 */
	private LinearLayout mDialog;
	private GetNetDataTask mNetTask; 
	private LayoutInflater mLayoutInflater;
	private ArrayList<Button> tagArrayListbt=new ArrayList<Button>();
    private ArrayList<Button> tagchooseArrayListbt=new ArrayList<Button>();
	private ButtonItemAdapter buttonAdapter,chooseButtonAdapter;
	private GetTagTask mTagTask;
	/**选择之后的id集合**/
	private ArrayList<String> chooseIdlist=new ArrayList<String>();
	/**
	 * Built by tagConfirm with a trailing comma after each name, for example "A,B,".
	 */
	private  String chooseTagname="";
	/**全部标签名的字符串*/
	private ArrayList<String> tagList;
	/**全部标签id的字符串*/
	private ArrayList<String> tagIdlist;
	/**
	 * 展示专家的布局
	 */
	private RelativeLayout showExpert;
	/**
	 * Wraps allexpertList itself, so adding to that list and calling notifyDataSetChanged updates
	 * the rows.
	 */
	PublicArticleExpertItemAdapter expertAdapter;
    /**
     * 展示专家的标签
     */
	private RelativeLayout expertshowAlltag;
	/**
	 * Holds only the page parsed most recently, before it is merged into allexpertList.
	 */
	private ArrayList<PublicArticleExpertItem> expertList;
	private GetexpertTask mExperttask;
	private LinearLayout popLayout2;
	/**
	 * Sent as ExpertID on submit. An empty string means no expert was chosen.
	 */
	String expertRealid="";//选择的专家之后上传的id
	/**
	 * tagIds holds the confirmed ids joined by commas with no leading comma, for example "3,7".
	 * While it is empty, submission is refused. tagIdforexpert is the single tag id sent as TagID
	 * for expert pages, and it is empty when no filter applies.
	 */
	String name,tagIds="",tagIdforexpert="";
	private RelativeLayout butttonRl;
	/**
	 * Filled in onCreate: keyHeight is a third of the screen height. The colour fields are loaded
	 * in initView.
	 */
	int screenHeight=0;
	int redTextcolor;
	int redColor;
	int whiteColor;
	int redTextblackcolor;
	int keyHeight=0; 
	/**点击的专家项位置*/
	private int adapterIndicate=-1;
	 /**
	 * true 刷新，加载更多
	 */
	private boolean expertIsrefresh=true;
	/**
	 * 展开的布局的箭头
	 */
	private ImageView pullupOrdown;
	//页码
	private int currentIndex = 0;
	/**
	 * The master tag list. A TagItem with status "1" is selected and one with "0" is not.
	 * GetTagTask appends to this list without clearing it.
	 */
	private ArrayList<TagItem> listTag=new ArrayList<TagItem>();
	/**
	 * Rebuilt each time the expert panel opens, and again when showAllTag expands the grid.
	 */
	private ArrayList<TagItem> chooseTagList;
	/**所有的专家列表集合*/
	private ArrayList<PublicArticleExpertItem> allexpertList=new ArrayList<PublicArticleExpertItem>();
	ArrayList<Button> expertaddButtons=new ArrayList<Button>();
	/**
	 * setContentView must come before initView, because initView looks up every view by id.
	 * initView must come before setListener, which registers listeners on those fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publicask);	
		initView();
		 screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
		 keyHeight = screenHeight/3;//弹起高度为屏幕高度的1/3 
		setListener();
		// GetTagTask ignores its argument, so passing an empty name has no effect on the request.
		startTagthread("");
	}
	/**
	 * Binds the views, reads colours and the stored user name, and sets up the inflater.
	 */
	private void initView() {
		thisContext = this;
		mLayoutInflater = (LayoutInflater) thisContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showTag=(RelativeLayout) findViewById(R.id.tagRl);
        showExpert=(RelativeLayout) findViewById(R.id.expertRl);
        publicArticlebt=(Button) findViewById(R.id.publicArticlebutton);
		titleEt=(EditText) findViewById(R.id.titleEt);
		addexplanEt=(EditText) findViewById(R.id.addexplan);
		backRl=(RelativeLayout) findViewById(R.id.backRl);
		popLayout=(RelativeLayout) findViewById(R.id.popLayout);
		popLayout2=(LinearLayout) findViewById(R.id.popLayout2);
		tagConfirm=(Button) findViewById(R.id.confirm);
		expertConfirm=(Button) findViewById(R.id.confirm2);
		expertshowAlltag=(RelativeLayout) findViewById(R.id.showallTag);
		tagReset=(Button) findViewById(R.id.reset);
		expertReset=(Button) findViewById(R.id.reset2);
		allButton=(Button) findViewById(R.id.allbutton);
		tagTv=(TextView) findViewById(R.id.tagTv);
		expertTv=(TextView) findViewById(R.id.expertTv);
		expertListview=(PullToRefreshListView) findViewById(R.id.expertListview);
		// BOTH enables the pull-down header and the pull-up footer, which onRefresh uses to tell a
		// refresh from a load-more.
		expertListview.setMode(Mode.BOTH);
		
		redTextcolor=getResources().getColor(R.color.selecttab_textred);
		redColor=getResources().getColor(R.color.selecttab_red);
		whiteColor=getResources().getColor(R.color.selecttab_white);
		redTextblackcolor=getResources().getColor(R.color.selecttab_textblack);
		Mongolayer=(RelativeLayout) findViewById(R.id.Mongolayer);
		mDialog=(LinearLayout) findViewById(R.id.dialog);
		mDialog.setVisibility(View.GONE);
		// Read once here and later sent as UserName by GetNetDataTask.
		name=SharePreferencesUtils.getUserName(getApplicationContext());
		tagGridview=(GridView) findViewById(R.id.tagGridview);
		chooseTaggridview=(GridView) findViewById(R.id.chooseTaggridview);
		butttonRl=(RelativeLayout) findViewById(R.id.butttonRl);
		pullupOrdown=(ImageView) findViewById(R.id.pullupOrdown);
	}
	/**
	 * Wires the two sliding panels, the selection buttons, the grids, the expert list and the
	 * submit button. All of these share the state fields above.
	 */
	private void setListener() {
		showTag.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening slides popLayout from wherever it is now to minus the x700 dimension.
				// tagConfirm moves it back to plus the same amount. The overlay appears only when
				// the animation ends.
				int transla=getResources().getDimensionPixelSize(R.dimen.x700);
				Float translationx=(float) transla;
				float currentX = popLayout.getTranslationX();//当前视图的X轴坐标
				ObjectAnimator mAnimator = ObjectAnimator.ofFloat(popLayout, "translationX", currentX,	-translationx);
				mAnimator.setDuration(500);
				mAnimator.start();
				// 当动画结束的时候，监听动画的执行动作
				mAnimator.addListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						Mongolayer.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator arg0) {
					}

				});
				// The submit button stays hidden while the panel is open and comes back when the
				// close animation ends.
				publicArticlebt.setVisibility(View.GONE);
				// Hides the soft keyboard so that it does not cover the panel.
				InputMethodManager imm = (InputMethodManager) PublishAskActivity.this.getSystemService(INPUT_METHOD_SERVICE);
	            if (imm != null) {
	                imm.hideSoftInputFromWindow(PublishAskActivity.this.getWindow().getDecorView().getWindowToken(), 0);
	            }
			}
		});
		
		tagConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilds the committed selection from the status flags, so a tag toggled in the
				// grid counts only after confirm.
				chooseIdlist.clear();
				tagchooseArrayListbt.clear();
				chooseTagname="";
				for (int i=0;i<listTag.size();i++) {
					if (listTag.get(i).getStatus().equals("1")) {
						chooseIdlist.add(listTag.get(i).getId());
						chooseTagname=chooseTagname+listTag.get(i).getText()+",";
					}
				}
				tagIds="";
				// Each id is prefixed with a comma and the first character is then dropped. Ids 3
				// and 7 give ",3,7" and then "3,7". A single id 5 gives ",5" and then "5". With no
				// ids the string stays "".
				for (int i=0;i<chooseIdlist.size();i++) {
					tagIds=tagIds+","+chooseIdlist.get(i);
				}
				if (tagIds.length()>1) {
					tagIds=tagIds.substring(1, tagIds.length());
				}
				// tagTv and tagIds are set before the count check. When more than
				// AppContext.maxTagCount tags are selected, they keep that selection, a toast is
				// shown and the panel stays open.
				tagTv.setText(chooseTagname);
				if(chooseIdlist.size()>AppContext.maxTagCount){
					Toast.makeText(thisContext, "最多选择"+AppContext.maxTagCount+"个标签", Toast.LENGTH_SHORT).show();
				}else{
				int transla=getResources().getDimensionPixelSize(R.dimen.x700);
				Float translationx=(float) transla;
				float currentX = popLayout.getTranslationX();//当前视图的X轴坐标
				ObjectAnimator mAnimator = ObjectAnimator.ofFloat(popLayout, "translationX", currentX,	translationx);
				mAnimator.setDuration(500);
				mAnimator.start();
					Mongolayer.setVisibility(View.GONE);
				// 当动画结束的时候，监听动画的执行动作
				mAnimator.addListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						publicArticlebt.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator arg0) {
					}

				});
				}
				
			}
		});
		// Clears every flag and the committed strings. It does not close the panel.
		tagReset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					for (int j=0;j<listTag.size();j++) {
							listTag.get(j).setStatus("0");
					}
				// buttonAdapter exists only after GetTagTask has loaded tags, hence the null
				// check.
				if (buttonAdapter != null) {
					buttonAdapter.notifyDataSetInvalidated();
				}
				
				tagIds="";
				chooseTagname="";
				
				chooseIdlist.clear();
				tagTv.setText("");
			}
		});
		// Marks every tag as selected without checking maxTagCount. It clears the committed
		// strings, so the selection takes effect only when confirm is pressed.
		allButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listTag.size()>0){
				for (int j=0;j<listTag.size();j++) {
						listTag.get(j).setStatus("1");
				}
				buttonAdapter.notifyDataSetInvalidated();
				}
				
				tagIds="";
				chooseTagname="";
				
				chooseIdlist.clear();
				tagTv.setText("");
				tagchooseArrayListbt.clear();
				chooseIdlist.clear();
				
			}
		});
		showExpert.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The expert panel slides to minus twice the x700 dimension. expertConfirm moves
				// it back to plus one x700.
				int transla=getResources().getDimensionPixelSize(R.dimen.x700);
				Float translationx=(float) (transla*2);
				float currentX = popLayout2.getTranslationX();//当前视图的X轴坐标
				ObjectAnimator mAnimator = ObjectAnimator.ofFloat(popLayout2, "translationX", currentX,	-translationx);
				mAnimator.setDuration(500);
				mAnimator.start();
				publicArticlebt.setVisibility(View.GONE);
				// 当动画结束的时候，监听动画的执行动作
				mAnimator.addListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						Mongolayer.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator arg0) {
					}

				});
				// Copies listTag into a fresh chooseTagList. Copies of selected tags get status
				// "0"; copies of unselected tags get no status set. Nothing starts highlighted in
				// the filter grid.
				chooseTagList=new ArrayList<TagItem>();
				for (int i=0;i<listTag.size();i++) {
					if (listTag.get(i).getStatus().equals("1")) {
						TagItem chooseTagitem=new TagItem();
						chooseTagitem.setId(listTag.get(i).getId());
						chooseTagitem.setStatus("0");
						chooseTagitem.setText(listTag.get(i).getText());
						chooseTagList.add(chooseTagitem);
					}else{
						TagItem chooseTagitem=new TagItem();
						chooseTagitem.setId(listTag.get(i).getId());
						chooseTagitem.setText(listTag.get(i).getText());
						chooseTagList.add(chooseTagitem);
					}
				}
				chooseButtonAdapter=new ButtonItemAdapter(chooseTagList,true);
				chooseTaggridview.setAdapter(chooseButtonAdapter);
				// Only the first opening, or one after an empty result, fetches page currentIndex
				// with the current filter. Later openings show the list already loaded.
				if (allexpertList.size()==0) {
					startexpertthread(""+currentIndex,"10",tagIdforexpert);
				}
			}
		});
		/*
		 * 展示全部标签按钮监听事件
		 */
		expertshowAlltag.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAllTag();
			}
		});
		expertConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the filter and resets paging, so the next pull starts unfiltered from
				// page 0. The loaded list and the chosen expert are kept.
				tagIdforexpert="";
				expertIsrefresh=true;
				currentIndex=0;
				int transla=getResources().getDimensionPixelSize(R.dimen.x700);
				Float translationx=(float) transla;
				float currentX = popLayout2.getTranslationX();//当前视图的X轴坐标
				ObjectAnimator mAnimator = ObjectAnimator.ofFloat(popLayout2, "translationX", currentX,	translationx);
				mAnimator.setDuration(500);
				Mongolayer.setVisibility(View.GONE);
				mAnimator.start();
				// 当动画结束的时候，监听动画的执行动作
				mAnimator.addListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
				   public void onAnimationEnd(Animator arg0) {
					  publicArticlebt.setVisibility(View.VISIBLE); 
					}

					@Override
					public void onAnimationCancel(Animator arg0) {
					}

				});
				expertaddButtons.clear();
			}
		});
		expertReset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// changeSelected(-1) removes the row highlight. Clearing expertRealid means the
				// submission sends an empty ExpertID.
				if (expertAdapter != null) {
					expertAdapter.changeSelected(-1);
					expertAdapter.notifyDataSetInvalidated();
					expertAdapter.notifyDataSetChanged();
				}
				expertRealid="";
				expertTv.setText("");
			}
		});
		/**
		 * 发布提交按钮
		 */
		publicArticlebt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title is checked first and then the tags. The supplementary text and the
				// expert are optional.
				String tagcontent=titleEt.getText().toString();
				String addExplainconten=addexplanEt.getText().toString();
				if (tagcontent.length()==0) {
					Toast.makeText(thisContext, "请输入标题", Toast.LENGTH_SHORT).show();
					}else if(tagIds.equals("")){
						Toast.makeText(thisContext, "请选择标签", Toast.LENGTH_SHORT).show();
					}else{
						startThread(name,tagcontent,addExplainconten,expertRealid,tagIds);
					}
			}
		} );
		backRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PublishAskActivity.this.finish();
			}
		});
		tagGridview.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Selecting a tag first counts the tags already selected and replaces chooseIdlist
				// with that count's list. The new tag is allowed only while the count is below
				// AppContext.maxTagCount. With a limit of 3 and three selected, a fourth click
				// shows a toast and returns without redrawing. Clicking a selected tag always
				// deselects it.
				if (listTag.get(arg2).getStatus().equals("0")) {
					chooseIdlist=new ArrayList<String>();
					for (int i=0;i<listTag.size();i++) {
						if (listTag.get(i).getStatus().equals("1")) {
							chooseIdlist.add(listTag.get(i).getId());
						}						
					}
					if (chooseIdlist.size()==0) {
						listTag.get(arg2).setStatus("1");
					}else{
					if (chooseIdlist.size()<AppContext.maxTagCount) {
						listTag.get(arg2).setStatus("1");
					}else{
						Toast.makeText(thisContext, "最多选择"+AppContext.maxTagCount+"个标签", Toast.LENGTH_SHORT).show();
						return;
					}
					}
				}else {
					listTag.get(arg2).setStatus("0");
				}
				buttonAdapter.notifyDataSetInvalidated();
			}
		});
		chooseTaggridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
					// Single choice: every flag is cleared and then only the clicked tag is
					// marked. adapterIndicate is reset so that the new list opens with no
					// highlighted expert.
					for (int j = 0; j < chooseTagList.size(); j++) {
						chooseTagList.get(j).setStatus("0");
					}
					adapterIndicate=-1;
					chooseTagList.get(position).setStatus("1");
					chooseButtonAdapter.notifyDataSetInvalidated();
				
				// The clicked tag id becomes the filter for this request and later pulls, and the
				// result replaces the list starting from page 0.
				tagIdforexpert=chooseTagList.get(position).getId();
				currentIndex=0;
				expertIsrefresh=true;
				startexpertthread(""+currentIndex,"10",tagIdforexpert);
			}
		});
		//上下拉刷新
		expertListview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The time label is shown as the last-updated text for whichever end of the list
				// was pulled.
				String label = DateUtils.formatDateTime(thisContext,  
                        System.currentTimeMillis(),   
                        DateUtils.FORMAT_SHOW_TIME  
                                | DateUtils.FORMAT_SHOW_DATE  
                                | DateUtils.FORMAT_ABBREV_ALL);  
                // Pulling down reloads from page 0 and replaces the list.
                if (refreshView.isShownHeader()) {  
                    expertListview.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");  
                    expertListview.getLoadingLayoutProxy().setPullLabel("下拉刷新");  
                    expertListview.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label);
                    currentIndex=0;
                    expertIsrefresh=true;
                    startexpertthread(""+currentIndex,"10",tagIdforexpert);            
                }  
                // Pulling up asks for the next page and appends it. After pages 0 and 1 have
                // loaded, currentIndex becomes 2 and "2" is sent.
                if (refreshView.isShownFooter()) {  
                    expertListview.getLoadingLayoutProxy().setRefreshingLabel("正在加载");  
                    expertListview.getLoadingLayoutProxy().setPullLabel("上拉加载更多");  
                    expertListview.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+label);
                    currentIndex++;
                    expertIsrefresh=false;
                    startexpertthread(""+currentIndex,"10",tagIdforexpert);
                }  
			}
			
		});
		expertListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 减去下拉刷新的头部
				int po=position-1;
				// Remembered so that GetexpertTask can re-apply the highlight after the list
				// reloads.
				adapterIndicate=po;
				expertAdapter.changeSelected(po);
				expertAdapter.notifyDataSetInvalidated();
				expertAdapter.notifyDataSetChanged();
				
				// po indexes allexpertList, the same list the adapter shows. The id is kept for
				// submission and the name is shown in expertTv.
				String expertName=allexpertList.get(po).getName();
				expertTv.setText(expertName);
				expertRealid=allexpertList.get(po).getId();
			}
		});
		
	}
	/**
	 * 展开与收起所有标签
	 */
	private void showAllTag(){
				// Toggles chooseTaggridview between a height of 120 and the x417 dimension. The
				// arrow image and, when chooseTagList holds more than 18 items, butttonRl change
				// with it.
				ViewGroup.LayoutParams params = chooseTaggridview.getLayoutParams();
			if (chooseTaggridview.getLayoutParams().height==120) {  
				int singleItem=thisContext.getResources().getDimensionPixelSize(R.dimen.x417);
				params.height=singleItem;
				pullupOrdown.setImageResource(R.drawable.arrowdowns);
				if (chooseTagList.size()>18) {
					butttonRl.setVisibility(View.VISIBLE);
				}
				// Expanding rebuilds chooseTagList from listTag with no status set and attaches a
				// new adapter, so any filter highlight is dropped. tagIdforexpert keeps its value.
				chooseTagList=new ArrayList<TagItem>();
				for (int i=0;i<listTag.size();i++) {
					TagItem chooseTagitem=new TagItem();
					chooseTagitem.setId(listTag.get(i).getId());
					chooseTagitem.setText(listTag.get(i).getText());
					chooseTagList.add(chooseTagitem);
				}
				chooseButtonAdapter=new ButtonItemAdapter(chooseTagList,true);
				chooseTaggridview.setAdapter(chooseButtonAdapter);	
				chooseTaggridview.setLayoutParams(params); 
			}else{  
				params.height=120;
				if (chooseTagList.size()>18) {
					butttonRl.setVisibility(View.INVISIBLE);
				}
				pullupOrdown.setImageResource(R.drawable.arrowups);
				
			}  
			chooseTaggridview.setLayoutParams(params); 
		
	}
	/**
	 * Callers pass the five values in the order GetNetDataTask reads them by index: user, subject,
	 * message, expert id and tags. The dialog stays visible until that task's onPostExecute.
	 */
	private void startThread(String userName,String articleSubject,String message,String expertid,String tagIds) {
		if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		mDialog.setVisibility(View.VISIBLE);
		mNetTask = new GetNetDataTask();
		mNetTask.execute(userName,articleSubject,message,expertid,tagIds);
	}
	/**
	 * Cancels an unfinished tag task before starting a new one.
	 */
	private void startTagthread(String name){
		if (mTagTask != null && mTagTask.getStatus() != AsyncTask.Status.FINISHED) {
			mTagTask.cancel(true);
		}
		mTagTask = new GetTagTask();
		mTagTask.execute(name);
	}
	/**
	 * The arguments are read by index as PageIndex, PageSize and TagID. Every caller in this class
	 * passes "10" as the page size.
	 */
	private void startexpertthread(String pageIndex,String pageSize,String tagId){
		if (mExperttask != null && mExperttask.getStatus() != AsyncTask.Status.FINISHED) {
			mExperttask.cancel(true);
		}
		mExperttask = new GetexpertTask();
		mExperttask.execute(pageIndex,pageSize,tagId);
	}
	/**
	 * Sends the ArticleTags command with an empty JSON object. On "OK" it appends each entry to
	 * listTag and attaches a new buttonAdapter to tagGridview.
	 */
	private class GetTagTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			 
			map.put("Command", "ArticleTags");
			map.put("JSON", param.toString());
			tagList=new ArrayList<String>();
			tagIdlist=new ArrayList<String>();
			String result = NetworkUtil.getContent(thisContext, "https://www.service.example//mobile", map);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty response only shows a toast. listTag stays empty, and the tag grid gets no
			// adapter.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					// The status defaults to "FAIL" when the key is missing or null, so only an
					// explicit "OK" is parsed.
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						JSONArray mJsonArray = obj.getJSONArray("Data");

						// Each entry supplies an "id" and a "tagname". If an entry cannot be
						// parsed, the JSONException is logged and the earlier entries stay in
						// listTag.
						for (int i = 0; i < mJsonArray.length(); i++) {
							TagItem tagit=new TagItem();
							String text=mJsonArray.getJSONObject(i).getString("tagname");
							String id=mJsonArray.getJSONObject(i).getString("id");
							tagit.setId(mJsonArray.getJSONObject(i).getString("id"));
							tagit.setText(mJsonArray.getJSONObject(i).getString("tagname"));
							listTag.add(tagit);
							tagList.add(text);
							tagIdlist.add(id);
						}
						buttonAdapter=new ButtonItemAdapter(listTag,true);
						tagGridview.setAdapter(buttonAdapter);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * 发布约答
	 */
	private class GetNetDataTask extends AsyncTask<String, Void, String> {
		/**
		 * Sends the QuestionAdd command. The title goes as Description, the supplementary text as
		 * Supplement, the comma-joined ids as Tag, and Cover is empty. result stays null when
		 * building the JSON fails.
		 */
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
				param.put("ExpertID", expertReadid);
				param.put("Description", subject);
				param.put("Supplement", message);
				param.put("Tag", tags);
				param.put("Cover", "");
				param.put("UserName", name);
				map.put("Command", "QuestionAdd");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.service.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is hidden before the result is examined, so it disappears whatever the
			// outcome.
			mDialog.setVisibility(View.GONE);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					// On "OK" the returned QuestionID is passed as the "id" extra to
					// QusetionActivity, and this activity finishes. Any other status shows the
					// server's message field.
					if ("OK".equals(status)) {
						Toast.makeText(thisContext, "约答发布成功", Toast.LENGTH_SHORT).show();
						String questionId=obj.getString("QuestionID");
						Intent quesIntent=new Intent(thisContext, QusetionActivity.class);
						quesIntent.putExtra("id",questionId);
						startActivity(quesIntent);
						finish();
					} else {
						Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * 按标签分页获取专家列表
	 */
	private class GetexpertTask extends AsyncTask<String, Void, String> {
		/**
		 * Requests one page of experts for a tag. onPostExecute either replaces allexpertList or
		 * appends to it, depending on expertIsrefresh.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			String pageIndex=params[0];
			String pageSize=params[1];
			String tagId=params[2];
			try {
				param.put("PageIndex", pageIndex);
				param.put("PageSize", pageSize);
				param.put("TagID", tagId);
				map.put("Command", "ExpertListByTag");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.service.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Called before the result is checked, so the pull indicator resets on failure as
			// well.
			expertListview.onRefreshComplete(); 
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
						JSONArray mJsonArray = obj.getJSONArray("Data");
						// Every page gets a fresh list, and each "Data" entry becomes one
						// PublicArticleExpertItem.
						expertList=new ArrayList<PublicArticleExpertItem>();
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject mJsonObject = mJsonArray.getJSONObject(i);
							PublicArticleExpertItem expertItem=new PublicArticleExpertItem();
							expertItem.setId(mJsonObject.getString("id")); 
							expertItem.setUserName(mJsonObject.getString("username")); 
							expertItem.setGraduated(mJsonObject.getString("graduated")); 
							expertItem.setWorkSpace(mJsonObject.getString("workspace")); 
							expertItem.setPrize(mJsonObject.getString("prize")); 
							expertItem.setName(mJsonObject.getString("name")); 
							expertItem.setProftypes(mJsonObject.getString("proftypes")); 
							expertItem.setInstitution(mJsonObject.getString("ishot")); 
							expertItem.setHead(mJsonObject.getString("head")); 
							expertItem.setInstitution(mJsonObject.getString("institution")); 
							expertItem.setInfo(mJsonObject.getString("info"));
							expertList.add(expertItem);
							
						}
						// A refresh empties allexpertList and builds a new adapter over it.
						// Load-more appends to the existing adapter. Without an adapter yet, the
						// result is shown as a refresh. expertIsrefresh starts
						// true, so the first page always takes this branch.
						if (expertIsrefresh || expertAdapter == null) {
							/**标记为刷新，不是加载更多*/
							allexpertList.clear();							
							// The adapter is built over the list that was just cleared and then
							// filled in place, so the adapter and allexpertList stay the same
							// instance.
							expertAdapter =new PublicArticleExpertItemAdapter(allexpertList);				
							for (int i = 0; i < expertList.size(); i++) {
								allexpertList.add(expertList.get(i));
							}
							expertListview.setAdapter(expertAdapter);
							expertAdapter.notifyDataSetChanged();
							// Re-applies the remembered row highlight. After a filter click it is
							// -1, so no row is highlighted.
							expertAdapter.changeSelected(adapterIndicate);
						}else{
							/**刷加载更多界面，不是刷新界面*/
							for (int i = 0; i < expertList.size(); i++) {
								allexpertList.add(expertList.get(i));
							}							
							// Appended rows show through the existing adapter without resetting
							// the list's scroll position.
							expertAdapter.notifyDataSetChanged();
							expertAdapter.changeSelected(adapterIndicate);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
