package com.fenvoza.healthcommunication.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.healthcommunication.R;

/**
 * The capture screen opened from the home page, titled by the "data" extra. The camera is a
 * device this build has no decoder for, so the screen only shows its title and a back button.
 */
public class MipcaCaptureActivity extends Activity {
	private RelativeLayout backRl;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mipca_capture_activity);
		backRl = (RelativeLayout) findViewById(R.id.mipca_capture_back_rl);
		titleTv = (TextView) findViewById(R.id.mipca_capture_title_tv);
		titleTv.setText(getIntent().getStringExtra("data"));
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
