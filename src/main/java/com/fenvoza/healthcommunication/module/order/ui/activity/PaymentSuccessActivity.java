/*
 * Shows the confirmation screen after a payment. onCreate inflates the layout, then initView looks
 * up the views and fills in the title, the right-hand header text and the order number taken from
 * the launching intent's "orderID" extra, and setOnClickListener wires the four clickable views.
 * initView must run before setOnClickListener, because the listeners are attached to fields that
 * initView assigns. The order-list button replaces this screen with MyOrderListActivity, the back
 * container just closes it, and both the header text and the home button go to MainActivity.
 */
package com.fenvoza.healthcommunication.module.order.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.widget.MarqueeTextView;
import com.fenvoza.healthcommunication.MainActivity;

public class PaymentSuccessActivity extends Activity {
    private RelativeLayout applyRlBack;
    private MarqueeTextView applyTvTitle;
    private TextView applyHeadRightTv;
    private RelativeLayout applyRlSearch;
    private TextView acPaymentSuccessOrdernoTv;
    private TextView acPaymentSuccessCheckorderTv;
    private TextView acPaymentSuccessCheckhomeTv;
    /**
     * Null when the intent carries no "orderID" extra; the order number view then shows empty
     * text.
     */
    String orderID;
    public static final String TAG = "PaymentSuccessActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_ac_payment_success);
        initView();
        setOnClickListener();
    }

    public void initView() {
        applyRlBack = (RelativeLayout) findViewById(R.id.apply_rl_back);
        applyTvTitle = (MarqueeTextView) findViewById(R.id.apply_tv_title);
        applyHeadRightTv = (TextView) findViewById(R.id.apply_head_right_tv);
        applyRlSearch = (RelativeLayout) findViewById(R.id.apply_rl_search);
        acPaymentSuccessOrdernoTv = (TextView) findViewById(R.id.ac_payment_success_orderno_tv);
        acPaymentSuccessCheckorderTv = (TextView) findViewById(R.id.ac_payment_success_checkorder_tv);
        acPaymentSuccessCheckhomeTv = (TextView) findViewById(R.id.ac_payment_success_checkhome_tv);

        applyTvTitle.setText(getResources().getString(R.string.paymentcomplete));
        applyHeadRightTv.setText(getResources().getString(R.string.finish));
        // Read from the intent that started this screen, so the caller must put the order number
        // under the key "orderID".
        orderID = getIntent().getStringExtra("orderID");
        Log.e(TAG, "orderID===" + orderID);
        acPaymentSuccessOrdernoTv.setText(orderID);
        applyTvTitle.setText(getResources().getString(R.string.paymentcomplete));
        applyHeadRightTv.setText(getResources().getString(R.string.finish));

    }


    public void setOnClickListener() {
        acPaymentSuccessCheckorderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting the list means back from the list does not return to
                // this confirmation screen.
                Intent orderIntent = new Intent(PaymentSuccessActivity.this, MyOrderListActivity.class);
                startActivity(orderIntent);
                finish();


            }
        });

        applyRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        acPaymentSuccessCheckhomeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(PaymentSuccessActivity.this, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task the
                // activities above it, this one included, are closed instead of stacking a new
                // home screen on top.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);

            }
        });

        applyHeadRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation as the home button, so the header text and the home button lead
                // to the same place.
                Intent homeIntent = new Intent(PaymentSuccessActivity.this, MainActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);


            }
        });


    }


}
