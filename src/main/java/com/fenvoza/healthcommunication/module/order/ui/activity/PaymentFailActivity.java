/*
 * Shows a payment-failure screen for an order passed in through intent extras. initViews copies
 * eight string extras into fields; the retry button forwards them unchanged, under the same keys,
 * to ConfirmPaymentActivity and closes this screen. The back and finish buttons both start
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and do not call finish here.
 */
package com.fenvoza.healthcommunication.module.order.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.healthcommunication.R;
import com.fenvoza.android.widget.MarqueeTextView;
import com.fenvoza.healthcmmunication.app.common.base.BaseActivity;
import com.fenvoza.healthcommunication.MainActivity;

/**
 * 支付失败
 */

public class PaymentFailActivity extends BaseActivity {


    @BindView(R.id.apply_rl_back)
    RelativeLayout applyRlBack;
    @BindView(R.id.apply_tv_title)
    MarqueeTextView applyTvTitle;
    @BindView(R.id.apply_rl_search)
    RelativeLayout applyRlSearch;
    @BindView(R.id.ac_payment_fail_repayment_tv)
    TextView acPaymentFailRepaymentTv;
    @BindView(R.id.apply_head_right_tv)
    TextView applyHeadRightTv;


    /**
     * Copies of the incoming extras. Each field is null if its extra is absent, and a null value
     * is passed on as-is on retry.
     */
    String orderNo;
    String resourceId;
    String resourceType;
    String orderName;
    String orderCover;
    String orderEditor;
    String orderID;
    String orderPrice;

    @Override
    protected void initViews() {
        applyTvTitle.setText(getResources().getString(R.string.payment_fail));
        applyHeadRightTv.setText(getResources().getString(R.string.finish));

        // The key "orderNO" is spelled with a capital NO. It must match both the sender and
        // ConfirmPaymentActivity.
        orderNo = getIntent().getStringExtra("orderNO");
        resourceId = getIntent().getStringExtra("resourceId");
        resourceType = getIntent().getStringExtra("resourceType");
        orderName = getIntent().getStringExtra("orderName");
        orderCover = getIntent().getStringExtra("orderCover");
        orderEditor = getIntent().getStringExtra("orderEditor");
        orderID = getIntent().getStringExtra("orderID");
        orderPrice = getIntent().getStringExtra("orderPrice");
    }

    @OnClick({R.id.ac_payment_fail_repayment_tv,R.id.apply_head_right_tv,R.id.apply_rl_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_payment_fail_repayment_tv:
                Intent intent = new Intent(PaymentFailActivity.this, ConfirmPaymentActivity.class);
                intent.putExtra("orderNO", orderNo);
                intent.putExtra("resourceId", resourceId);
                intent.putExtra("resourceType", resourceType);
                intent.putExtra("orderName", orderName);
                intent.putExtra("orderCover", orderCover);
                intent.putExtra("orderEditor", orderEditor);
                intent.putExtra("orderID", orderID);
                intent.putExtra("orderPrice", orderPrice);
                // With FLAG_ACTIVITY_CLEAR_TOP, if ConfirmPaymentActivity is already in the task,
                // the activities above it are closed instead of a second copy being stacked on
                // top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            // Back and finish behave the same way. If MainActivity is already in the task,
            // CLEAR_TOP closes the activities above it, including this one.
            case R.id.apply_rl_back:
                Intent intent1 = new Intent(PaymentFailActivity.this, MainActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                break;
            case R.id.apply_head_right_tv:
                Intent intent2 = new Intent(PaymentFailActivity.this, MainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ac_payment_fail;
    }
}
