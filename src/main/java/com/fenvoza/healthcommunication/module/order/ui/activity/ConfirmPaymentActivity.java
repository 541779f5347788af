/*
 * Shows an order's cover, name, editor and price, loads the available payment methods through
 * ConfirmPaymentPresenter, and submits the payment request when the confirm text is tapped. The
 * presenter's list arrives in showPaymentList, which selects the first method by default. The
 * server's reply arrives in showConfirmPaymentRes, which hands the data to Alipay on a background
 * AsyncTask or to WeChat through IWXAPI, depending on the selected paymentCode. The selection is
 * held in paymentName, paymentCode and appPaymentId, and payClickListener overwrites them when
 * another row is tapped. Alipay results become toasts and navigation to the success or fail page
 * here, while nothing in this class receives a WeChat result.
 */
package com.fenvoza.healthcommunication.module.order.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.healthcommunication.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.android.widget.MarqueeTextView;
import com.fenvoza.healthcmmunication.app.interf.OnItemClickListener;
import com.fenvoza.healthcmmunication.app.model.entity.CommonDataBean;
import com.fenvoza.healthcommunication.alipay.PayResult;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.module.order.presenter.ConfirmPayContract;
import com.fenvoza.healthcommunication.module.order.presenter.ConfirmPaymentPresenter;
import com.fenvoza.healthcommunication.module.order.ui.adapter.PaymentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认支付页面
 */

public class ConfirmPaymentActivity extends Activity implements ConfirmPayContract.View, OnItemClickListener {

    LinearLayout acComfirmPaymentHeadLl;
    ImageView orderCoverIv;
    RecyclerView acPaymentListRv;

    private LinearLayout acConfirmPaymentNoticeLl;
    TextView acConfirmPaymentOrdernameTv;
    TextView acConfirmPaymentPriceTv;
    TextView orderEditorTv;
    TextView acConfirmPaymentTv;
    TextView acConfirmPaymentTotalTv;
    RelativeLayout acConfirmPaymentRl;

    CheckBox acConfirmPaymentWechatCb;
    CheckBox acConfirmPaymentAlipayCb;
    RelativeLayout acConfirmPaymentWechatRl;
    RelativeLayout acConfirmPaymentAlipayRl;

    RelativeLayout rlBack;

    MarqueeTextView tvTitle;

    TextView headRightIv;

    RelativeLayout rlSearch;

    // 支付方式列表
    List<CommonDataBean> mPaymentList;
    /**
     * Created over mPaymentList itself, so showPaymentList refills that same list in place and
     * then calls notifyDataSetChanged rather than handing the adapter a new list.
     */
    PaymentAdapter paymentAdapter;

    private IWXAPI api;

    ConfirmPaymentPresenter confirmPaymentPresenter;


    /**
     * Order details come from the launching Intent in initView and are passed on unchanged: into
     * the payment JSON, into AppContext for WeChat, and to the fail page after an Alipay cancel.
     * orderId and orderNo are later overwritten by the server response in showConfirmPaymentRes.
     */
    String uid, orderId, orderCover, orderEditor, orderName, orderPrice;
    String resourceId, resourceType, orderNO, orderNo;
    /**
     * appPaymentId is assigned only as a copy of paymentCode, and both stay null until
     * showPaymentList runs or a row is tapped.
     */
    String appPaymentId, orderAmount, paymentCode, paymentName;
    private static final String TAG = "ConfirmPaymentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_ac_confirm_payment);
        initView();
    }

    /**
     * Order matters here. Views are looked up first because later steps write to them. The
     * presenter is attached before getPaymentList asks it for data. initPaymentRv must build
     * mPaymentList and the adapter before that data can reach showPaymentList.
     */
    public void initView() {
        acConfirmPaymentNoticeLl = (LinearLayout) findViewById(R.id.ac_confirm_payment_notice_ll);
        acConfirmPaymentOrdernameTv = (TextView) findViewById(R.id.ac_confirm_payment_ordername_tv);
        acConfirmPaymentPriceTv = (TextView) findViewById(R.id.ac_confirm_payment_price_tv);
        orderEditorTv = (TextView) findViewById(R.id.ac_confirm_payment_editor_tv);
        acConfirmPaymentTv = (TextView) findViewById(R.id.ac_confirm_payment_tv);
        acConfirmPaymentTotalTv = (TextView) findViewById(R.id.ac_confirm_payment_total_tv);
        acConfirmPaymentRl = (RelativeLayout) findViewById(R.id.ac_confirm_payment_rl);

        rlBack = (RelativeLayout) findViewById(R.id.apply_rl_back);
        tvTitle = (MarqueeTextView) findViewById(R.id.apply_tv_title);
        headRightIv = (TextView) findViewById(R.id.apply_head_right_tv);
        rlSearch = (RelativeLayout) findViewById(R.id.apply_rl_search);

        acComfirmPaymentHeadLl = (LinearLayout) findViewById(R.id.ac_comfirm_payment_head_ll);
        orderCoverIv = (ImageView) findViewById(R.id.ac_confirm_payment_icon_iv);
        acPaymentListRv = (RecyclerView) findViewById(R.id.ac_confirm_payment_list_rv);

        // Each extra is read by key, and a missing one leaves its field null; note that the order
        // ID arrives under "orderID".
        orderName = getIntent().getStringExtra("orderName");
        orderCover = getIntent().getStringExtra("orderCover");
        orderEditor = getIntent().getStringExtra("orderEditor");
        orderPrice = getIntent().getStringExtra("orderPrice");
        orderNO = getIntent().getStringExtra("orderNO");
        resourceId = getIntent().getStringExtra("resourceId");
        resourceType = getIntent().getStringExtra("resourceType");
        orderId = getIntent().getStringExtra("orderID");
        uid = SharePreferencesUtils.getUid(this);
        // A stored uid equal to "####" is replaced with an empty string before it is sent as
        // UserId.
        if ("####".equals(uid)) {
            uid = "";
        }

        // The same bundled icon is shown while the cover loads and if loading fails; RESULT caches
        // the transformed image on disk rather than the source.
        Glide.with(this).load(orderCover).diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade()
                .placeholder(io.vov.vitamio.R.drawable.icon).error(io.vov.vitamio.R.drawable.icon).into(orderCoverIv);
        acConfirmPaymentOrdernameTv.setText(orderName);
        orderEditorTv.setText(orderEditor);
        // The price is shown exactly as passed: with orderPrice "99.00" the labels read "¥ 99.00"
        // and "实付金额：¥ 99.00".
        acConfirmPaymentPriceTv.setText("¥ " + orderPrice);
        acConfirmPaymentTotalTv.setText("实付金额：¥ " + orderPrice);
        headRightIv.setVisibility(View.GONE);
        tvTitle.setText(getResources().getString(R.string.confirm_payment));

        // 设置onclick事件
        setOnclickLitener();
        confirmPaymentPresenter = new ConfirmPaymentPresenter();
        confirmPaymentPresenter.attachView(this);

        // 初始化支付方式列表并获取支付列表
        initPaymentRv();
        getPaymentList();
    }

    public void initPaymentRv() {
        mPaymentList = new ArrayList<>();
        paymentAdapter = new PaymentAdapter(mPaymentList, this);
        paymentAdapter.setOnItemClickListener(this);
        acPaymentListRv.setLayoutManager(new LinearLayoutManager(this));
        acPaymentListRv.setAdapter(paymentAdapter);
    }

    // 获取支付列表
    public void getPaymentList() {
        // The device summary travels with the request, and getConfirmPayRes builds it again for
        // the submit call.
        DeviceInfo info = new DeviceInfo(this);
        Log.e(TAG, info.getSummary());
        confirmPaymentPresenter.getPaymentList(info.getSummary());
    }

    // 确认提交
    public void getConfirmPayRes() {
        DeviceInfo info = new DeviceInfo(this);
        // JSONObject.put removes a key whose value is null, so a request built before the payment
        // list has loaded carries no AppPaymentID at all.
        JSONObject jsonObjectl = new JSONObject();

        try {
            jsonObjectl.put("UserId", uid);
            jsonObjectl.put("ResourceId", resourceId);
            jsonObjectl.put("ResourceType", resourceType);
            jsonObjectl.put("AppPaymentID", appPaymentId);
            jsonObjectl.put("ClientIP", info.getLocalIpAddress());
            jsonObjectl.put("OrderAmount", orderAmount);
            jsonObjectl.put("GoodsAmount", orderPrice);
            jsonObjectl.put("OrderID", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, info.getSummary());
        // The JSON goes to the presenter as a string together with the device summary; nothing
        // here waits for the reply.
        confirmPaymentPresenter.getPayment(jsonObjectl.toString(), info.getSummary());
    }

    @Override
    public void showConfirmPaymentRes(CommonDataBean commonDataBean) {
        // Server values replace the Intent's orderId and orderNo so the result pages receive the
        // server's identifiers; the + "" turns the returned ID into text, e.g. 1234 becomes
        // "1234".
        orderNo = commonDataBean.getOrderno();
        orderId = commonDataBean.getOrderID() + "";
        // Only the codes 9003 and 9008 start a payment. With any other selected code, this
        // callback stores the IDs and does nothing more.
        if ("9003".equals(paymentCode)) {
            // 支付宝
            String orderInfo = commonDataBean.getPaymessage();  // 设置订单信息
            // The Alipay pay call blocks until the user finishes or leaves the flow, so it runs in
            // the task's background thread rather than here on the UI thread.
            PayThreadTask payThreadTask = new PayThreadTask();
            payThreadTask.execute(orderInfo);

        } else if ("9008".equals(paymentCode)) {
            // 微信支付
            AppContext.orderID = orderId;
            AppContext.orderNO = orderNo;
            AppContext.resourceId = resourceId;
            AppContext.resourceType = resourceType;
            AppContext.orderName = orderName;
            AppContext.orderCover = orderCover;
            AppContext.orderEditor = orderEditor;
            AppContext.orderPrice = orderPrice;

            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            // Every PayReq value, including sign, is copied from the server response without
            // change.
            PayReq req = new PayReq();
            req.appId = commonDataBean.getAppid();
            req.partnerId = commonDataBean.getPartnerid();
            req.prepayId = commonDataBean.getPrepayid();
            req.nonceStr = commonDataBean.getNoncestr();
            req.timeStamp = commonDataBean.getTimestamp();
            req.packageValue = commonDataBean.getPackages();
            req.sign = commonDataBean.getSign();
            api.sendReq(req);
        }
    }

    /**
     * 在后台线程中调用支付宝支付
     */

    private class PayThreadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // Only the first argument is used: the order string taken from getPaymessage().
            String payInfo = params[0];

            // 构造PayTask 对象
            PayTask alipay = new PayTask(ConfirmPaymentActivity.this);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(payInfo, true);
            Log.e("TAG", "支付结果result=:" + result);


            // The raw result string is passed to onPostExecute, which runs back on the UI thread
            // where toasts and navigation are allowed.
            return result;
        }

        /**
         * 后台任务执行之后 UI线程中执行
         *
         * @param s 支付宝返回结果字段
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Toast toast;


            // PayResult parses the raw string, and only its resultStatus decides what happens
            // next.
            PayResult payResult = new PayResult(s);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为“9000”则代表支付成功
            Intent intent;
            Log.i("resultStatus", resultStatus);

            // Statuses other than 9000, 8000 and 6001 match no branch, so the user stays on this
            // page with no message.
            if (TextUtils.equals(resultStatus, "9000")) {
                toast = Toast.makeText(ConfirmPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                intent = new Intent(ConfirmPaymentActivity.this, PaymentSuccessActivity.class);
                // The success page receives the server's order number under the key "orderID".
                intent.putExtra("orderID", orderNo);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish() removes this page, so going back from the result page does not return
                // here.
                finish();

            } else if (TextUtils.equals(resultStatus, "8000")) {
                // “8000”代表支付结果还在等待确认
                toast = Toast.makeText(ConfirmPaymentActivity.this, "支付结果确认中...", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            } else if (TextUtils.equals(resultStatus, "6001")) {
                // 取消支付，跳转到支付失败页面
                toast = Toast.makeText(ConfirmPaymentActivity.this, "已取消支付", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // The fail page receives the same extras this activity reads in initView, with
                // orderNO filled from the server's orderNo.
                intent = new Intent(ConfirmPaymentActivity.this, PaymentFailActivity.class);
                intent.putExtra("orderNO", orderNo);
                intent.putExtra("resourceId", resourceId);
                intent.putExtra("resourceType", resourceType);
                intent.putExtra("orderName", orderName);
                intent.putExtra("orderCover", orderCover);
                intent.putExtra("orderEditor", orderEditor);
                intent.putExtra("orderID", orderId);
                intent.putExtra("orderPrice", orderPrice);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void showPaymentList(List<CommonDataBean> list) {
        // Refills the adapter's list in place and expects at least one method. The first entry
        // becomes the default selection, and its key becomes both paymentCode and appPaymentId
        // until a row is tapped.
        mPaymentList.clear();
        mPaymentList.addAll(list);

        mPaymentList.get(0).setCheck(true);
        paymentAdapter.changeState(0);
        paymentName = mPaymentList.get(0).getValue();
        paymentCode = mPaymentList.get(0).getKey();
        appPaymentId = paymentCode;
        paymentAdapter.notifyDataSetChanged();
    }

    //=============================================== 请求数据回调============================================//
    @Override
    public void showFailsMsg(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showError() {
        ToastUtil.showToast(this, getResources().getString(R.string.net_msg));
    }

    /**
     * The back row only finishes the page; each tap on the confirm text calls getConfirmPayRes and
     * sends one request.
     */
    public void setOnclickLitener() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        acConfirmPaymentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getConfirmPayRes();
            }
        });
    }

    @Override
    public void complete() {

    }

    @Override
    public void payClickListener(int postion) {
        // The tapped row's key and value become the current selection; changeState is given the
        // new position and the row is flagged checked before the list is redrawn.
        paymentName = mPaymentList.get(postion).getValue();
        paymentCode = mPaymentList.get(postion).getKey();
        appPaymentId = paymentCode;

        paymentAdapter.changeState(postion);
        mPaymentList.get(postion).setCheck(true);
        paymentAdapter.notifyDataSetChanged();
    }

    @Override
    public void delClickListener(int postion) {

    }

}
