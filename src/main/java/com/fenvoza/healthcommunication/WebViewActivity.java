/*
 * Shows a titled WebView with a back bar. The type extra picks both the page and its title, and
 * the back bar finishes the activity.
 */
package com.fenvoza.healthcommunication;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.healthcommunication.R;

/**
 * Shows a page shipped in assets/. The "type" extra names it: "agreement" opens
 * assets/agreement.html, the user agreement.
 */
public class WebViewActivity extends Activity {
	private RelativeLayout backRl;
	private TextView titleTv;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		backRl = (RelativeLayout) findViewById(R.id.webview_back_rl);
		titleTv = (TextView) findViewById(R.id.webview_title_tv);
		webView = (WebView) findViewById(R.id.webview_wv);

		String type = getIntent().getStringExtra("type");
		// Comparing from the literal copes with a missing extra: a null or any other type leaves
		// the title unset and loads no page.
		if ("agreement".equals(type)) {
			titleTv.setText("用户协议");
			webView.loadUrl("file:///android_asset/agreement.html");
		}
		// finish returns to the screen that opened this one.
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
