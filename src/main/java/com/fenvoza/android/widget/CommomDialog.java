/*
 * Builds the dialog's views in code on first show, then fills them from the fields that the
 * constructor and the setters stored. The setters may be called before or after showing: before,
 * the views are still null and the values wait for initView; after, the values go straight to the
 * views. Touching outside does not close the dialog, so it ends through a button or the back key.
 */
package com.fenvoza.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog: optional title, a message and two buttons. Both buttons call the
 * OnCloseListener, with confirm true for the positive button and false for cancel; the listener
 * dismisses the dialog (without a listener a button just dismisses it). Its views are built in code.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
	private TextView titleTv;
	private TextView contentTv;
	private TextView submitTv;
	private TextView cancelTv;

	private Context mContext;
	private String content;
	private OnCloseListener listener;
	private String positiveName;
	private String title;

	public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
		super(context, themeResId);
		this.mContext = context;
		this.content = content;
		this.listener = listener;
	}

	/**
	 * Returns this so that calls chain, for example setTitle(t).setPositiveButton(n).show().
	 */
	public CommomDialog setTitle(String title) {
		this.title = title;
		if (titleTv != null) {
			showTitle();
		}
		return this;
	}

	public CommomDialog setPositiveButton(String name) {
		this.positiveName = name;
		if (submitTv != null) {
			submitTv.setText(name);
		}
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must exist before initView fills them, so buildView has to run first.
		setContentView(buildView());
		setCanceledOnTouchOutside(false);
		initView();
	}

	private View buildView() {
		int pad = dp(16);
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// Keeps the panel at least 280 dp wide, even when the text is short.
		root.setMinimumWidth(dp(280));

		titleTv = new TextView(mContext);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setTextColor(Color.BLACK);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTv.setPadding(pad, pad, pad, 0);
		root.addView(titleTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		contentTv = new TextView(mContext);
		contentTv.setGravity(Gravity.CENTER);
		contentTv.setTextColor(Color.DKGRAY);
		contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		contentTv.setPadding(pad, pad, pad, pad);
		root.addView(contentTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		View line = new View(mContext);
		line.setBackgroundColor(Color.LTGRAY);
		root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancelTv = makeButton(Color.DKGRAY);
		submitTv = makeButton(Color.rgb(0x1E, 0x88, 0xE5));
		// Both buttons take weight 1 over a width of 0, so they split the row equally around the 1
		// px divider.
		buttons.addView(cancelTv, new LinearLayout.LayoutParams(0, dp(48), 1));
		View divider = new View(mContext);
		divider.setBackgroundColor(Color.LTGRAY);
		buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
		buttons.addView(submitTv, new LinearLayout.LayoutParams(0, dp(48), 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}

	private TextView makeButton(int color) {
		TextView tv = new TextView(mContext);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setClickable(true);
		tv.setOnClickListener(this);
		return tv;
	}

	private void initView() {
		contentTv.setText(content);
		// An empty or null positive name falls back to the default label; the cancel label is
		// fixed.
		submitTv.setText(TextUtils.isEmpty(positiveName) ? "确定" : positiveName);
		cancelTv.setText("取消");
		showTitle();
	}

	private void showTitle() {
		// An empty or null title hides the title row entirely, so the message sits at the top.
		if (TextUtils.isEmpty(title)) {
			titleTv.setVisibility(View.GONE);
		} else {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
		}
	}

	private int dp(int value) {
		// Adds 0.5 before truncating so the result rounds; for example, 5 dp at density 1.5 is 7.5
		// px, plus 0.5 gives 8.
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			dismiss();
		} else {
			// Any view other than submitTv, which here can only be cancelTv, reports confirm as
			// false. Once a listener is set, nothing dismisses the dialog unless the listener
			// does.
			listener.onClick(this, v == submitTv);
		}
	}

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}
}
