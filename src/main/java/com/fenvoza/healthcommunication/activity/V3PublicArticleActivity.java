/*
 * Screen for publishing an article: the user types a title and an explanation, picks tags in one
 * slide-in popup, may pick an expert in a second popup, and then submits. onCreate starts a tag
 * request and a request for the first page of experts. Confirming tags rebuilds the
 * comma-separated tagId and reloads the experts for it. The expert list pages through
 * pull-to-refresh, collecting rows in allexpertList. Click handlers write shared fields (tagId,
 * expertRealid, currentIndex, expertIsrefresh, adapterIndicate) that the AsyncTasks read.
 * Second-level tags arrive through the Handler stored in AppContext, and the publish response
 * decides which screen opens next.
 */
package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.android.bean.PublicArticleExpertItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.GridViewForScrollView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.MainActivity;
import com.fenvoza.healthcommunication.ReaddingTextActivity;
import com.fenvoza.healthcommunication.adapter.PublicArticleExpertItemAdapter;
import com.fenvoza.healthcommunication.adapter.v3.PublicArticleSecondTagAdapter;
import com.fenvoza.healthcommunication.adapter.v3.PublicArticleTagAdapterV2;
import com.fenvoza.healthcommunication.app.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * article is equals yuewen
 * 发布阅文:选择标签和专家
 *
 * */
public class V3PublicArticleActivity extends Activity {
	public static String TAG="V3PublicArticleActivity";
	private TextView tagTv, expertTv;
	private RelativeLayout showTag, showExpert, mTopBgRl,backRl;
	private Button publicArticlebt;
	private EditText titleEt;
	private EditText addexplanEt;
	/**
	 * Handles message 4 from outside the activity; it is reachable through AppContext.tagHandler.
	 */
	Handler handler;
	GetTagTask mTagTask;
	PublicArticleTagAdapterV2 adapter;
	PublicArticleSecondTagAdapter secondTagAdapter;
	PopupWindow tagsPopPopupWindow;
	private Button tagConfirm, tagReset;
	private GridView mFirstTagGv;
	private GridViewForScrollView tagGridView;
	View tagsPopPopupWindowView;// 标签内容

	// experts:
	View expertsPopPopupWindowView;
	PopupWindow expertsPopPopupWindow;
	private PullToRefreshListView expertListview;
	private Button expertConfirm, expertReset;

	/**
	 * One task of each kind is kept so that starting a new one can cancel one that is still
	 * running.
	 */
	GetexpertTask mExperttask;
	private GetNetDataTask mNetTask;

	/**
	 * Comma-separated tag ids built when tags are confirmed; null until the first confirm, and
	 * submitting is refused while it is empty.
	 */
	private String tagId;
	private String tagName;
	private GridView choosedTagGV;
	String userName;
	int screenHeight = 0;
	int keyHeight = 0;
	private LinearLayout mDialog;

	private ArrayList<PublicArticleExpertItem> expertList;
	PublicArticleExpertItemAdapter expertItemadapter;
	private Context thisContext;

	/**
	 * Index into allexpertList of the highlighted expert; -1 means no expert is selected.
	 */
	private int adapterIndicate = -1;// experts select position;
	int redTextcolor; // 红色
	int redColor;
	int whiteColor;
	int redTextblackcolor;
	/**
	 * Empty when no expert is chosen, which the publish request sends as ExpertID.
	 */
	String expertRealid = "";
	/**
	 * Kept as a String because it is passed straight into the String parameters of GetexpertTask.
	 */
	private String pageSize = "10";
	/**
	 * Read by GetexpertTask when a page arrives: true replaces the list with that page, false
	 * appends it.
	 */
	private boolean expertIsrefresh = true;;
	/**
	 * Zero-based page number of the last expert page requested.
	 */
	private int currentIndex = 0;
	/**
	 * Holds every loaded page in order and backs the expert adapter, so list positions and indexes
	 * here stay aligned.
	 */
	private ArrayList<PublicArticleExpertItem> allexpertList = new ArrayList<PublicArticleExpertItem>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.publicarticle);
		initView();
		initHandler();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// Worked example: a 1920-pixel-high display gives keyHeight 640.
		keyHeight = screenHeight / 3;
		setListener();
		startTagthread("");// 文章的标签
		// tagId is still null here; org.json's put with a null value removes the key, so this
		// first request carries no TagID.
		startexpertthread("0", pageSize, tagId);// 获取专家资源
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				JSONArray tb;
				switch (msg.what) {
				// The message object is JSON array text for the second-level tags; it replaces the
				// tag grid's adapter each time it arrives, and other message codes are ignored.
				case 4:
					String data = (String) msg.obj;
					tb = null;
					try {
						tb = new JSONArray(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					DataTable dt = DataTableUtil.jsonToDataTable(tb);
					secondTagAdapter = new PublicArticleSecondTagAdapter(V3PublicArticleActivity.this);
					secondTagAdapter.setData(dt);
					tagGridView.setAdapter(secondTagAdapter);
					secondTagAdapter.notifyDataSetChanged();
					break;
				}
			}
		};
		// Stored in a static field so code outside this activity can post tag data here; onDestroy
		// clears it.
		AppContext.tagHandler=handler;
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points to this handler, so a newer instance's handler is not
		// wiped.
		if (AppContext.tagHandler == handler) {
			AppContext.tagHandler = null;
		}
		super.onDestroy();
	}

	private void initView() {
		thisContext = V3PublicArticleActivity.this;
		mTopBgRl = (RelativeLayout) findViewById(R.id.topBgrl);// 获取上层标题
		tagsPopPopupWindowView = getLayoutInflater().inflate(R.layout.layout_ac_public_article_tags, null);
		mFirstTagGv = (GridView) tagsPopPopupWindowView.findViewById(R.id.first_tag_gv);
		tagGridView = (GridViewForScrollView) tagsPopPopupWindowView.findViewById(R.id.tagGridview);// 第二层
		tagConfirm = (Button) tagsPopPopupWindowView.findViewById(R.id.confirm);// 第二次取消和确定按钮.
		tagReset = (Button) tagsPopPopupWindowView.findViewById(R.id.reset);
		expertsPopPopupWindowView = getLayoutInflater().inflate(R.layout.layout_ac_public_article_experts, null);
		expertListview = (PullToRefreshListView) expertsPopPopupWindowView.findViewById(R.id.expertListview);
		expertListview.setMode(PullToRefreshBase.Mode.BOTH);
		expertConfirm = (Button) expertsPopPopupWindowView.findViewById(R.id.confirm2);
		expertReset = (Button) expertsPopPopupWindowView.findViewById(R.id.reset2);

		showTag = (RelativeLayout) findViewById(R.id.tagRl);
		showExpert = (RelativeLayout) findViewById(R.id.expertRl);
		publicArticlebt = (Button) findViewById(R.id.publicArticlebutton);

		titleEt = (EditText) findViewById(R.id.titleEt);
		addexplanEt = (EditText) findViewById(R.id.addexplan);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		tagTv = (TextView) findViewById(R.id.tagTv);
		expertTv = (TextView) findViewById(R.id.expertTv);

		redTextcolor = V3PublicArticleActivity.this.getResources().getColor(R.color.selecttab_textred);
		redColor = V3PublicArticleActivity.this.getResources().getColor(R.color.selecttab_red);
		whiteColor = V3PublicArticleActivity.this.getResources().getColor(R.color.selecttab_white);
		redTextblackcolor = V3PublicArticleActivity.this.getResources().getColor(R.color.selecttab_textblack);
		mDialog = (LinearLayout) findViewById(R.id.dialog);
		mDialog.setVisibility(View.GONE);

		userName = SharePreferencesUtils.getUserName(getApplicationContext());
		choosedTagGV = (GridView) findViewById(R.id.chooseTaggridview);
	}

	private void setListener() {
		showTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				initTagPop();
			}
		});
		showExpert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideSoftKeyboard();
				initExpertPop();
			}
		});
		publicArticlebt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Holds the title text; the title is checked before the tag, and choosing an
				// expert is optional.
				String tagcontent = titleEt.getText().toString();
				String addExplainconten = addexplanEt.getText().toString();
				if (StringUtil.isNull(tagcontent)) {
					Toast.makeText(thisContext, "请输入标题", Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isNull(tagId)) {
					Toast.makeText(thisContext, "请选择标签", Toast.LENGTH_SHORT).show();
				} else {
					startThread(userName, tagcontent, addExplainconten, expertRealid, tagId);
				}
			}
		});
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void startThread(String userName, String articleSubject, String message, String expertid, String tagIds) {
		// A cancelled AsyncTask does not run onPostExecute, so a stale response cannot act after a
		// new submit.
		if (mNetTask != null && mNetTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTask.cancel(true);
		}
		// The progress view stays visible until GetNetDataTask.onPostExecute hides it.
		mDialog.setVisibility(View.VISIBLE);// 显示进度条
		mNetTask = new GetNetDataTask();
		mNetTask.execute(userName, articleSubject, message, expertid, tagIds);
	}

	private void startTagthread(String name) {
		if (mTagTask != null && mTagTask.getStatus() != AsyncTask.Status.FINISHED) {
			mTagTask.cancel(true);
		}
		mTagTask = new GetTagTask();
		mTagTask.execute(name);
	}

	private void startexpertthread(String pageIndex, String pageSize, String tagId) {
		if (mExperttask != null && mExperttask.getStatus() != AsyncTask.Status.FINISHED) {
			mExperttask.cancel(true);
		}
		mExperttask = new GetexpertTask();
		mExperttask.execute(pageIndex, pageSize, tagId);
	}

	/**
	 * Restores full window opacity when either popup closes, undoing the 0.5 dim set on show.
	 */
	class popupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * From API 24 on, the popup's height is set to the space between the anchor's bottom and the
	 * bottom of the display before it is shown; e.g. a 1920-pixel display with the anchor bottom
	 * at 200 gives a height of 1720.
	 */
	public static void showAsDropDown(PopupWindow pw, View anchor, int xoff, int yoff) {
		if (Build.VERSION.SDK_INT >= 24) {
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			pw.setHeight(height);
			pw.showAsDropDown(anchor, xoff, yoff);
		} else {
			pw.showAsDropDown(anchor, xoff, yoff);
		}
	}

	/**
	 * Each call builds a new PopupWindow around the same inflated view and rebinds the confirm and
	 * reset listeners, so the tag grids keep their adapters and selections between openings.
	 */
	public void initTagPop() {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		Rect rect = new Rect();
		// 获取状态栏高度
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		// Width is four fifths of the screen and height is the screen minus the title bar and
		// status bar; e.g. 1080×1920 with a 150-pixel bar and a 72-pixel status bar gives
		// 864×1698.
		tagsPopPopupWindow = new PopupWindow(tagsPopPopupWindowView, (width / 5) * 4,
				height - mTopBgRl.getHeight() - statusBarHeight, true);
		tagsPopPopupWindow.setAnimationStyle(R.style.AnimationRightFade);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		tagsPopPopupWindow.setBackgroundDrawable(dw);
		tagsPopPopupWindow.setFocusable(true);
		// An x offset of one fifth of the width pushes the popup to the right edge, e.g. 216
		// pixels on a 1080-wide screen.
		showAsDropDown(tagsPopPopupWindow, mTopBgRl, width / 5 * 1, 0);
		tagsPopPopupWindow.update();
		backgroundAlpha(0.5f);
		tagsPopPopupWindow.setOnDismissListener(new popupDismissListener());
		// 确定
		tagConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> mTagId = new ArrayList<String>();
				List<String> mTagName = new ArrayList<String>();
				// With no second-level adapter yet, tagId and the label keep their old values and
				// only the expert reload runs.
				if (tagGridView != null && secondTagAdapter != null) {
					PublicArticleSecondTagAdapter adapter = (PublicArticleSecondTagAdapter) tagGridView.getAdapter();
					DataTable dt = adapter.getSelected();
					// Only rows whose isSelect column is the string "true" count as chosen.
					for (DataRow row : dt) {
						if (TextUtils.equals("true", row.getString("isSelect"))) {
							mTagId.add(row.getString("id"));
							mTagName.add(row.getString("tagname"));
						}
					}
					// List.toString wraps items in brackets with ", " between them; e.g. ids 3 and
					// 7 give "[3, 7]", stored as "3, 7".
					tagId = mTagId.toString().replace("[", "").replace("]", "");
					tagName = mTagName.toString().replace("[", "").replace("]", "");
					tagTv.setText(tagName);
				}
				// 刷新专家列表
				expertIsrefresh = true;
				// New tags mean a new expert list, so paging and the expert highlight restart
				// before page 0 is requested.
				currentIndex = 0;
				adapterIndicate = -1;
				startexpertthread(0 + "", pageSize, tagId);
				if (tagsPopPopupWindow != null) {
					tagsPopPopupWindow.dismiss();
				}
			}
		});
		// 选择reset
		tagReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空 checked
				if (tagGridView != null) {
					tagGridView.clearChoices();
				}
				if (secondTagAdapter != null) {
					// Clears the selections in the second-level tag adapter.
					PublicArticleSecondTagAdapter adapter = (PublicArticleSecondTagAdapter) tagGridView.getAdapter();
					adapter.delAll();
				}
				// Here adapter is the field holding the first-level tag adapter, not the local
				// variable declared above.
				if (adapter != null) {
					PublicArticleTagAdapterV2 adapter2 = (PublicArticleTagAdapterV2) mFirstTagGv.getAdapter();
					adapter2.delAll();
				}
			}
		});
	}

	/**
	 * Built the same way as the tag popup; the listeners are set again on each opening and act on
	 * the shared list view and adapter.
	 */
	public void initExpertPop() {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		Rect rect = new Rect();
		// 获取状态栏高度
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		expertsPopPopupWindow = new PopupWindow(expertsPopPopupWindowView, (width / 5) * 4,
				height - mTopBgRl.getHeight() - statusBarHeight, true);
		expertsPopPopupWindow.setAnimationStyle(R.style.AnimationRightFade);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		expertsPopPopupWindow.setBackgroundDrawable(dw);
		expertsPopPopupWindow.setFocusable(true);
		showAsDropDown(expertsPopPopupWindow, mTopBgRl, width / 5 * 1, 0);
		expertsPopPopupWindow.update();
		backgroundAlpha(0.5f);
		expertsPopPopupWindow.setOnDismissListener(new popupDismissListener());
		// 设置监听器.
		expertListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Timestamp used only for the last-updated label on the header or footer.
				String updateTime = DateUtils.formatDateTime(thisContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				if (refreshView.isShownHeader()) {
					expertListview.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					expertListview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					expertListview.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + updateTime);
					// A header pull restarts from page 0 and, through expertIsrefresh, replaces
					// the list.
					currentIndex = 0;
					expertIsrefresh = true;
					// 请求第一页数据(刷新)
					Log.e("tag", "===article tag:" + tagId);
					startexpertthread(currentIndex + "", pageSize, tagId);
				}
				// Pulling the footer asks for the next page, which is appended to the list (with no
				// list yet, page 0 is loaded instead).
				if (refreshView.isShownFooter()) {
					expertListview.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					expertListview.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					expertListview.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + updateTime);
					if (expertItemadapter == null) {
						currentIndex = 0;
						expertIsrefresh = true;
					} else {
						currentIndex++;// 当前页+1;
						expertIsrefresh = false;
					}
					// 请求加载下一页数据(加载),下一页+1;
					startexpertthread(currentIndex + "", pageSize, tagId);
				}
			}
		});
		// 监听列表项目的事件
		expertListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position runs one ahead of allexpertList, so position 1 selects index 0.
				adapterIndicate = position - 1;
				expertItemadapter.changeSelected(adapterIndicate);
				expertItemadapter.notifyDataSetInvalidated();
				expertItemadapter.notifyDataSetChanged();
				String expertName;
				// The name and id come from allexpertList, the same list the adapter shows, so the
				// label and the id sent on publish match the highlighted row.
				expertName = allexpertList.get(adapterIndicate).getName();
				expertTv.setText(expertName);
				expertRealid = allexpertList.get(adapterIndicate).getId();
			}
		});

		// 确定
		expertConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重置分页状态并关闭弹窗
				expertIsrefresh = true;
				currentIndex = 0;
				startexpertthread(currentIndex + "", pageSize, tagId);
				if (expertsPopPopupWindow != null) {
					expertsPopPopupWindow.dismiss();
				}
			}
		});
		// 选择reset
		expertReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空 checked
				if (expertItemadapter != null) {
					expertItemadapter.changeSelected(-1);
					expertItemadapter.notifyDataSetInvalidated();
					expertItemadapter.notifyDataSetChanged();
				}
				// Clears the chosen expert so the next publish sends an empty ExpertID.
				adapterIndicate = -1;// 全局变量
				expertRealid = "";
				expertTv.setText("");
				// 重新刷新专家列表
				expertIsrefresh = true;
				currentIndex = 0;
				startexpertthread(0 + "", pageSize, tagId);

			}
		});
	}

	/**
	 * Takes pageIndex, pageSize and tagId, in that order, and returns the raw response text; a
	 * JSONException returns null, which onPostExecute reports as a network error.
	 */
	private class GetexpertTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			String pageIndex = params[0];
			String pageSize = params[1];
			String tagId = params[2];
			try {
				param.put("PageIndex", pageIndex);
				param.put("PageSize", pageSize);
				param.put("TagID", tagId);
				map.put("Command", "ExpertListByTag");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile", map);
				Log.e(TAG, "====ExpertListByTag:" + result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Called before any checks so the pull indicator stops on every outcome, including
			// errors.
			expertListview.onRefreshComplete();// finish refresh
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// A missing or null status key counts as failure; any status other than OK
					// leaves the list unchanged and shows no message.
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						JSONArray mJsonArray = obj.getJSONArray("Data");
						// Holds only the page just received; its rows are then copied into
						// allexpertList.
						expertList = new ArrayList<PublicArticleExpertItem>();
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject mJsonObject = mJsonArray.getJSONObject(i);
							PublicArticleExpertItem dataList = null;
							dataList = new PublicArticleExpertItem();
							dataList.setId(mJsonObject.getString("id"));
							dataList.setUserName(mJsonObject.getString("username"));
							dataList.setGraduated(mJsonObject.getString("graduated"));
							dataList.setWorkSpace(mJsonObject.getString("workspace"));
							dataList.setPrize(mJsonObject.getString("prize"));
							dataList.setName(mJsonObject.getString("name"));
							dataList.setProftypes(mJsonObject.getString("proftypes"));
							dataList.setInstitution(mJsonObject.getString("ishot"));
							dataList.setHead(mJsonObject.getString("head"));
							dataList.setInstitution(mJsonObject.getString("institution"));
							dataList.setInfo(mJsonObject.getString("info"));
							expertList.add(dataList);
						}
						// On a refresh, or when no adapter exists yet, the list is cleared and a
						// new adapter is built on allexpertList. On load-more, rows are appended to
						// that same list and the adapter is notified.
						if (expertIsrefresh || expertItemadapter == null) {
							allexpertList.clear();
							// The adapter is built on allexpertList itself, so rows added after
							// this call show up on the next notify.
							expertItemadapter = new PublicArticleExpertItemAdapter(allexpertList);
							for (int i = 0; i < expertList.size(); i++) {
								allexpertList.add(expertList.get(i));
							}
							expertListview.setAdapter(expertItemadapter);
							// The kept highlight index is applied to the new rows.
							expertItemadapter.changeSelected(adapterIndicate);
							expertItemadapter.notifyDataSetChanged();
						} else {
							for (int j = 0; j < expertList.size(); j++) {
								allexpertList.add(expertList.get(j));
							}
							expertItemadapter.notifyDataSetChanged();// 加载更多;
							// After appending, the earlier indexes still point to the same rows,
							// so the highlight is reapplied unchanged.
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
	 * Requests the first-level tag list with an empty JSON object and puts the result in the first
	 * tag grid.
	 */
	private class GetTagTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(final String... params) {
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			map.put("Command", "TagList");
			map.put("JSON", param.toString());
			String result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile", map);
			Log.e(TAG, "===ArticleTags:" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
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
						// Data is read as a string and then parsed, so this path needs it to hold
						// JSON array text.
						String data = obj.getString("Data");
						JSONArray tb = new JSONArray(data);
						DataTable tagDt = DataTableUtil.jsonToDataTable(tb);
						adapter = new PublicArticleTagAdapterV2(V3PublicArticleActivity.this);
						adapter.setData(tagDt);
						mFirstTagGv.setAdapter(adapter);
					} else {
						Toast.makeText(V3PublicArticleActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parameters arrive in the order startThread passes them: user name, subject, message, expert
	 * id, tag ids.
	 */
	private class GetNetDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(final String... params) {
			String name = params[0];
			String subject = params[1];
			String message = params[2];
			String expertReadid = params[3];
			String tags = params[4];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", name);
				param.put("Subject", subject);
				param.put("Tags", tags);
				param.put("Cover", "");
				param.put("EXT", "");
				// The same explanation text is sent as both Introduction and Message.
				param.put("Introduction", message);
				param.put("Message", message);
				param.put("Flag", "1");
				param.put("ExpertID", expertReadid);
				map.put("Command", "YArticlePublish");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext, "https://www.healthapp.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hidden first so the progress view clears on every outcome.
			mDialog.setVisibility(View.GONE);// 隐藏进度条
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				// resolve json
				try {
					JSONObject obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// A non-empty server message replaces this default text.
						String msg = "您的约文提交成功，请等待审核";
						if (!obj.isNull("_FENVOZA_MESSAGE")) {
							if (StringUtil.isNotNull(obj.getString("_FENVOZA_MESSAGE"))) {
								msg = obj.getString("_FENVOZA_MESSAGE");
							}
						}
						Toast.makeText(thisContext, msg, Toast.LENGTH_SHORT).show();
						String articleId = obj.getString("YArticleID");
						String auditStatus = obj.getString("AuditStatus");
						// AuditStatus "1" opens the follow-up screen with the new article id under
						// the extra "data"; any other value returns to MainActivity with
						// CLEAR_TOP. Either way this activity finishes.
						if ("1".equals(auditStatus)) {
							// 跳到续文界面
							Intent articeIntent = new Intent(thisContext, ReaddingTextActivity.class);
							articeIntent.putExtra("data", articleId);// 传入文章id
							startActivity(articeIntent);
							finish();
						} else {
							Intent homeIntent = new Intent(thisContext, MainActivity.class);
							homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(homeIntent);
							finish();
						}
					} else {
						// getString throws if the message key is missing; the catch below swallows
						// that, so no toast appears.
						Toast.makeText(thisContext, obj.getString("_FENVOZA_MESSAGE"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Called with 0.5 when a popup opens and with 1 on dismiss; FLAG_DIM_BEHIND is added on
		// both calls and never removed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	/**
	 * 隐藏软件盘
	 */
	public void hideSoftKeyboard() {
		// peekDecorView returns null before the window is created, and the token is null while it
		// is detached; both cases skip the call.
		View v = getWindow().peekDecorView();
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
