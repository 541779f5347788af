/*
 * Lets the user type a search term, pick a content category from a drop-down and open
 * V2SearchResultActivity with both. Recent terms live in a 20-slot string array stored through
 * SharePreferencesUtils. initView seeds that array once on first run, the search click handler
 * rewrites it, and initData reloads it into tappable buttons in the flow layout. The history
 * buttons appear only while the input field has focus and are removed when it loses focus. The
 * chosen category is kept in type, and only the popup item handlers change it.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.widget.XCFlowLayout;
import com.fenvoza.healthcommunication.activity.V2SearchResultActivity;

import java.util.HashSet;

public class SearchActivity extends Activity{
	private RelativeLayout backRl;
	private EditText et_seach;
	private TextView searrchTv;
	PopupWindow pop;
	private XCFlowLayout flowLayout;
	/**
	 * Search history of 20 slots, index 0 the most recent; replaced by the stored copy whenever
	 * initData runs.
	 */
	private String[] arr = new String[20];
	/**
	 * Marker written into every history slot on first run; initData skips slots holding it, so
	 * they produce no button.
	 */
	private String initString ="++";
	private TextView currentShowtv;
	private Context thisContext;
	/**
	 * Category sent as searchType; starts as Article and is changed only by the popup items.
	 */
	private String type="Article";//Article\Program\Question\Course\Yarticle\Expert//
	/**
	 * Compared with "0" in submit: any other value, including a null extra, makes this screen
	 * close after launching results. Only initData copies the intent's search extra in, so until
	 * initData runs the default keeps the screen open.
	 */
	private String search = "0";
	private EditText searchEt;
	private HashSet<String> set;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchactivity1);
		thisContext=this;
		initView();
	}
	/**
	 * Rebuilds the history buttons from stored data. Each slot that is not the marker, empty or
	 * the text "null" becomes a white button with x5 margins, x10 padding and x37 pixel text;
	 * tapping it copies its text into the input without searching.
	 */
	private void initData() {
		arr= SharePreferencesUtils.getArr(SearchActivity.this);
		set = (HashSet<String>) SharePreferencesUtils.getSet(SearchActivity.this,"key");
		flowLayout.removeAllViews();
		for (String str:arr){
			final Button bt = new Button(this);
			if(str.equals(initString)||str.isEmpty()||str.equals("null")){
				continue;	
			}
			bt.setText(str);
			bt.setTextSize(20f);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
			int left,top,right,bottom;
			left=top=right=bottom=getResources().getDimensionPixelSize(R.dimen.x5);
			lp.setMargins(left,top,right,bottom);
			bt.setLayoutParams(lp);
			int bgColor = getResources().getColor(com.netease.nim.uikit.R.color.white);
			bt.setBackgroundColor(bgColor);
			top=bottom=getResources().getDimensionPixelSize(R.dimen.x10);
			left=right=getResources().getDimensionPixelSize(R.dimen.x10);
			bt.setPadding(left, top, right, bottom);
			int textSize = getResources().getDimensionPixelSize(R.dimen.x37);
			// The size is already in pixels, so this replaces the 20sp set above.
			bt.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					et_seach.setText(bt.getText());
				}
			});
			flowLayout.addView(bt);
		}
		search = getIntent().getStringExtra("search");
	}
	/**
	 * Binds views and listeners. On the first run it first fills all 20 slots with the marker and
	 * saves them, so the stored history starts with every slot marked empty.
	 */
	private void initView() {
		backRl=(RelativeLayout)findViewById(R.id.backRl);
		if(SharePreferencesUtils.isFirsttime(SearchActivity.this)){
			for(int i=0;i<arr.length;i++){
				arr[i]=initString;
			}
			SharePreferencesUtils.saveArr(SearchActivity.this,arr);
			SharePreferencesUtils.intitFirsttime(SearchActivity.this);
		}
		et_seach = (EditText) findViewById(R.id.et_seach);
		flowLayout = (XCFlowLayout)findViewById(R.id.flowLayout);
		searrchTv = (TextView)findViewById(R.id.textView);
		// Same id as et_seach, so both fields refer to the same input view; submit reads the text
		// from this one.
		searchEt = (EditText)findViewById(R.id.et_seach);
		currentShowtv=(TextView)findViewById(R.id.currentShowtv);
		searrchTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//显示搜索结果
				submit();
				// submit has already shown a toast for blank input; this return leaves the history
				// unchanged in that case.
				if (TextUtils.isEmpty(et_seach.getText().toString().trim())) {
					return;
				}
				String[]myArr = new String[20];
				String inputString = et_seach.getText().toString();
				myArr[0]=inputString;
				// If the term is already stored, the copy below also overwrites myArr[0], so the
				// order does not change. Otherwise the term goes to the front and the oldest slot
				// drops out: with history [a, b, ..., t] and input x, the result is [x, a, ...,
				// s].
				boolean isContain=false;
				for(int i=0;i<arr.length;i++){
					if(inputString.equals(arr[i])){
						isContain=true;     
					}
				}
				if(isContain){
					for(int j=0;j<arr.length;j++){
						myArr[j]=arr[j];
					}
				}else{
					for(int j=0;j<arr.length-1;j++){
						myArr[j+1]=arr[j];
					}					
					myArr[0]=et_seach.getText().toString();
				}
				// The old array is cleared before the new one is saved, and initData then redraws
				// the buttons from the saved copy.
				SharePreferencesUtils.remove(SearchActivity.this,"arr");
				SharePreferencesUtils.saveArr(SearchActivity.this,myArr);
				initData();
			}
		});
		currentShowtv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopupWindow();
			}
		});
		backRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SearchActivity.this.finish();
			}
		});
		et_seach.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(hasFocus){
					initData();
				}else {
					flowLayout.removeAllViews();
				}
			}
		});
	}
	/**
	 * Blank input after trimming only shows a toast. Otherwise it hides the keyboard and starts
	 * the results screen, passing the untrimmed text as searchKey and the current type as
	 * searchType.
	 */
	private void submit() {
		// validate
		String seach = et_seach.getText().toString().trim();
		if (TextUtils.isEmpty(seach)) {
			Toast.makeText(this, "seach不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		hideSoftKeyboard();
		String searchKey = searchEt.getText().toString();
		final Intent searchResult = new Intent(thisContext,V2SearchResultActivity.class);
		searchResult.putExtra("searchKey",searchKey);
		searchResult.putExtra("searchType",type);
		startActivity(searchResult);
		if (!"0".equals(search)){
			this.finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to the default handling.
		if (keyCode == event.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Inflates a new popup each time the category label is tapped. Each of the six items sets both
	 * the shown label and the type string that submit sends. Picking an item does not close the
	 * popup.
	 */
	private void showPopupWindow() {
		//加载布局
		View contentView =((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.searchactivity_popup,null);
		TextView readText=(TextView)contentView.findViewById(R.id.readText);
		TextView article=(TextView)contentView.findViewById(R.id.article);
		TextView faq=(TextView)contentView.findViewById(R.id.faq);
		TextView column=(TextView)contentView.findViewById(R.id.column);
		TextView readCourse=(TextView)contentView.findViewById(R.id.readCourse);
		TextView expert=(TextView)contentView.findViewById(R.id.expert);
		readText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				currentShowtv.setText("约  文");
				type="Yarticle";
			}
		});
		article.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				currentShowtv.setText("文  章");
				type="Article";
			}
		});
		faq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				currentShowtv.setText("问  答");
				type="Question";
			}
		});
		column.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				currentShowtv.setText("栏  目");
				type="Program";
			}
		});
		readCourse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				currentShowtv.setText("约  课");
				type="Course";
			}
		});
		expert.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				currentShowtv.setText("约专家");
				type="Expert";
			}
		});
		//创建Popupwindow
		PopupWindow pop = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background together with focusable lets the popup close on an outside touch or the
		// back key.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		//执行出现
		pop.showAsDropDown(currentShowtv);
	}
	private void hideSoftKeyboard() {
		// peekDecorView returns null before the window's view exists, and hiding input needs a
		// window token, so both are checked.
		View v = getWindow().peekDecorView();
		if (null != v && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
