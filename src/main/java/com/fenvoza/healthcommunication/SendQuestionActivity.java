/*
 * Screen for asking a question. It loads a list of tags from the server when it starts and lets
 * the user pick tags in a popup panel. onCreate calls initView, which inflates the two popup
 * content views once and routes their clicks to this activity's onClick. initData then starts the
 * "ArticleTags" request, whose result fills the popup's grid through a TagTableAdapterV2. onClick
 * dispatches on view id: two header entries each open a popup below the header, the popup's
 * confirm button gathers the rows marked as selected into mTagList, and its cancel button closes
 * the popup.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.GridViewForScrollView;
import com.fenvoza.android.widget.MarqueeTextView;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.DataTableUtil;
import com.fenvoza.framework.data.Tags;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.adapter.TagTableAdapterV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要提问,专家子栏目
 */
public class SendQuestionActivity extends Activity implements View.OnClickListener {
	/** 返回主页面的按钮 */
	private ImageButton btn_back;
	/**
	 * Hidden in initView, so this screen shows no search button.
	 */
	private ImageButton btn_serch;

	private RelativeLayout head;
	/** 顶部标题 */
	private MarqueeTextView title;
	private LinearLayout toGetExpert;
	private LinearLayout sendQuestion_tagll;

	// popupwindow
	private PopupWindow mPopup;
	private PopupWindow mPopupTag;
	private View mContentView;
	private View mContentViewTag;
	private Button btn_canle;
	private ArrayList<Tags> mTagList;
	/**
	 * Re-read from the header's measured height each time a popup opens, so the popup height
	 * follows the current layout.
	 */
	private int headHeight;
	private LinearLayout toShowTag_ll;
	/**
	 * Only decides which arrow icon the expert popup shows; nothing else reads it.
	 */
	private boolean isOpen = false;
	private GridViewForScrollView mGridView;
	private GridViewForScrollView mGridViewQusetion;

	private TextView mTagTv;
	private ImageButton popup_tag_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sendqusetion);
		initView();
		initData();

	}

	private void initView() {
		btn_back = (ImageButton) this.findViewById(R.id.back_home_btn);
		btn_serch = (ImageButton) findViewById(R.id.funcation_home_btn);
		btn_serch.setVisibility(View.INVISIBLE);
		sendQuestion_tagll = (LinearLayout) this.findViewById(R.id.sendquestion_tag_ll);
		// Both content views are inflated once and reused by every new PopupWindow, so the tag
		// grid and its adapter, with any selections, survive closing and reopening the popup.
		mContentView = LayoutInflater.from(this).inflate(R.layout.item_pop_expert_tag, null);
		mContentViewTag = LayoutInflater.from(this).inflate(R.layout.layout_tag_v2, null);
		// The same cancel view is looked up twice; the listener goes on it before btn_canle is
		// bound so the label can be set.
		mContentViewTag.findViewById(R.id.tag_cancelv2).setOnClickListener(this);
		btn_canle = (Button) mContentViewTag.findViewById(R.id.tag_cancelv2);
		btn_canle.setText("取消");
		mTagTv = (TextView) findViewById(R.id.tv_sendquestion_showmark);

		mContentViewTag.findViewById(R.id.tag_truev2).setOnClickListener(this);
		mGridViewQusetion = (GridViewForScrollView) mContentViewTag.findViewById(R.id.tagGridView);
		popup_tag_show = (ImageButton) mContentView.findViewById(R.id.sendquestion_showTag);
		toShowTag_ll = (LinearLayout) mContentView.findViewById(R.id.sendquestion_toshowtag_ll);
		toGetExpert = (LinearLayout) this.findViewById(R.id.sendquestion_expert_ll);
		mGridView = (GridViewForScrollView) mContentView.findViewById(R.id.sendquestion_tagGridView_three);
		head = (RelativeLayout) this.findViewById(R.id.sendquestion_include);

		// These four views, plus the cancel and confirm buttons inside the tag popup, are the only
		// clicks onClick handles.
		sendQuestion_tagll.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		toShowTag_ll.setOnClickListener(this);
		toGetExpert.setOnClickListener(this);

	}

	private void initData() {
		startThreadTag();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_home_btn: {
			this.finish();
		}
			break;
		case R.id.sendquestion_expert_ll: {

			/** 获得屏幕的宽和高 */
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int height = getWindowManager().getDefaultDisplay().getHeight();

			// The top of the visible display frame is used as the status bar height.
			Rect rect = new Rect();
			View decorView = getWindow().getDecorView();

			decorView.getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;
			headHeight = head.getHeight();

			// Width is 4/5 of the screen, with the division done first: for a width of 1080,
			// 1080/5 = 216 and 216*4 = 864. Height is what remains below the header and status
			// bar, for example 1920 - 150 - 60 = 1710.
			mPopup = new PopupWindow(mContentView, width / 5 * 4, height - headHeight - statusBarHeight);

			mPopup.setBackgroundDrawable(new ColorDrawable(0));

			// The x offset of width/5 (216 in the example) plus the popup width of 864 reaches
			// 1080, so the popup sits against the right edge of the screen.
			mPopup.showAsDropDown(head, width / 5 * 1, 0);

			mPopup.setAnimationStyle(R.style.mAnimationPreview);

			// Focus, outside-touch and animation are set after the popup is shown, and the
			// update() call below applies them to the window that is already showing.
			mPopup.setFocusable(true);

			mPopup.setOutsideTouchable(true);

			mPopup.update();

		}
			break;
		case R.id.sendquestion_tag_ll: {
			// 获得屏幕的宽高
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int height = getWindowManager().getDefaultDisplay().getHeight();

			// 获取状态栏高度
			Rect rect = new Rect();
			View decorView = getWindow().getDecorView();
			decorView.getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;

			// 获取标题部分高度
			headHeight = head.getHeight();

			// Sized and placed the same way as the expert popup, but with the tag selection view
			// as its content.
			mPopupTag = new PopupWindow(mContentViewTag, width / 5 * 4, height - headHeight - statusBarHeight);
			// 设置背景
			mPopupTag.setBackgroundDrawable(new ColorDrawable(0));
			mPopupTag.showAsDropDown(head, width / 5 * 1, 0);

			mPopupTag.setAnimationStyle(R.style.mAnimationPreview);
			// 设置点击空白地方可以取消
			mPopupTag.setFocusable(true);
			mPopupTag.setOutsideTouchable(true);

			mPopupTag.update();

		}
			break;
		case R.id.sendquestion_toshowtag_ll: {
			// Only swaps the arrow icon between down and up.
			if (!isOpen) {
				isOpen = true;
				popup_tag_show.setImageDrawable(getResources().getDrawable(R.drawable.search_down));
			} else {
				isOpen = false;
				popup_tag_show.setImageDrawable(getResources().getDrawable(R.drawable.search_up));
			}

		}
			break;
		case R.id.tag_cancelv2: {
			// mPopupTag is assigned when the tag popup opens, and this button lives inside that
			// popup, so the field is set whenever the button can be clicked.
			mPopupTag.dismiss();
		}
			break;
		case R.id.tag_truev2: {

			// The adapter is null until a tag request has succeeded; dt is then null and mTagList
			// ends up empty.
			TagTableAdapterV2 tagAdapter = (TagTableAdapterV2) mGridViewQusetion.getAdapter();
			@SuppressWarnings("deprecation")
			DataTable dt = tagAdapter == null ? null : tagAdapter.getData();
			// Each confirm replaces the list rather than adding to it, so it holds only the
			// current selection.
			mTagList = new ArrayList<>();
			if (mGridView != null && dt != null) {
				for (DataRow row : dt) {
					// Selection state is kept as the string "true" in each row's isSelect column;
					// TextUtils.equals also treats a null value as not selected.
					if (TextUtils.equals("true", row.getString("isSelect"))) {
						Tags tags = new Tags();
						tags.setId(row.getString("id"));
						tags.setName(row.getString("tagname"));
						mTagList.add(tags);
					}
				}
			}

			mPopupTag.dismiss();
			// The label changes whether or not any tag was chosen.
			mTagTv.setText("点击查看详细");

		}
		// The confirm case has no break, so it falls into default, which only breaks.
		default:
			break;
		}

	}

	/**
	 * 获取专家或栏目
	 * 
	 */

	private class GetNetDataTaskArticleExpertTags extends AsyncTask<String, Void, String> {
		/** 网络获取数据 */

		@Override
		protected String doInBackground(String... params) {
			// Expects the user name as the first execute argument and sends it under the
			// "MemberTag" command.
			String result = null;
			String userName = params[0];
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("UserName", userName);
				map.put("Command", "MemberTag");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(SendQuestionActivity.this, "https://www.health-app.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(SendQuestionActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						String data = obj.getString("Data");
						JSONArray tb = new JSONArray(data);
						DataTable dt = DataTableUtil.jsonToDataTable(tb);

						TagTableAdapterV2 adapter = new TagTableAdapterV2(SendQuestionActivity.this);
						adapter.setData(dt);
						// A new adapter replaces the grid's current one, so selections made in the
						// earlier adapter are dropped.
						mGridViewQusetion.setAdapter(adapter);
					}
					if ("FAIL".equals(status)) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取标签
	 * 
	 */
	private GetNetDataTaskArticleTags mNetTaskTags;
	/**
	 * Task references are kept in fields so that startThreadTag can cancel an unfinished earlier
	 * run.
	 */
	private GetNetDataTaskArticleExpertTags mNetTaskExpertTags;

	private void startThreadTag() {
		if (mNetTaskTags != null && mNetTaskTags.getStatus() != AsyncTask.Status.FINISHED) {
			mNetTaskTags.cancel(true);
		}
		mNetTaskTags = new GetNetDataTaskArticleTags();
		// No arguments are passed because the tags request takes no parameters.
		mNetTaskTags.execute();
	}

	private class GetNetDataTaskArticleTags extends AsyncTask<String, Void, String> {
		/** 网络获取数据 */

		@Override
		protected String doInBackground(String... params) {
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			map.put("Command", "ArticleTags");
			// An empty JSONObject serializes to "{}", so the JSON field carries no criteria.
			map.put("JSON", param.toString());
			return NetworkUtil.getContent(SendQuestionActivity.this, "https://www.health-app.example//mobile", map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response means the grid keeps no adapter, and confirming later gives
			// an empty tag list.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(SendQuestionActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					String status = "FAIL";
					if (!obj.isNull("_FENVOZA_STATUS")) {
						status = obj.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// Data is read as text and parsed again into a JSONArray; if Data is
						// missing, getString throws and the catch only prints it.
						String data = obj.getString("Data");
						JSONArray tb = new JSONArray(data);
						DataTable dt = DataTableUtil.jsonToDataTable(tb);

						TagTableAdapterV2 adapter = new TagTableAdapterV2(SendQuestionActivity.this);
						adapter.setData(dt);
						// A fresh adapter on each response replaces the grid's contents and clears
						// earlier selections.
						mGridViewQusetion.setAdapter(adapter);
					}
					if ("FAIL".equals(status)) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
