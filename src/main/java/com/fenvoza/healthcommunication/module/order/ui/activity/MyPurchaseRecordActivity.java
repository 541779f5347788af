/*
 * Shows the signed-in member's purchase records as a paged, pull-to-refresh list with keyword
 * search and a three-tab bottom bar. initViews attaches the presenter, reads the stored uid and
 * builds the list, which schedules an automatic refresh. A refresh sets pageNo to 0 and loadMore
 * increments it; both call getRecordList, which sends a JSON request through the presenter. The
 * presenter answers through showPurchaseRecord, showNoMore, showError or showFailsMsg, and each of
 * these checks pageNo to decide whether to finish the refresh or the load-more state. pageNo and
 * keywords are shared between the request builder and these callbacks, and the presenter is
 * detached in onDestroy.
 */
package com.fenvoza.healthcommunication.module.order.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.DeviceInfo;
import com.fenvoza.android.utilty.ToastUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcmmunication.app.common.base.BaseActivity;
import com.fenvoza.healthcmmunication.app.model.entity.CommonDataBean;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.MainActivity;
import com.fenvoza.healthcommunication.module.order.presenter.PurchaseRecordContract;
import com.fenvoza.healthcommunication.module.order.presenter.PurchaseRecordPresenter;
import com.fenvoza.healthcommunication.module.order.ui.adapter.PurchaseRecordAdapter;
import com.fenvoza.healthcommunication.module.paid.ui.activity.PaidDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的购买记录
 */

public class MyPurchaseRecordActivity extends BaseActivity implements OnLoadMoreListener, PurchaseRecordContract.View, RecyclerAdapterWithHF.OnItemClickListener {

    /**
     * Log tag used when the outgoing request is printed in getRecordList.
     */
    private static final String TAG = "MyPurchaseRecord";
    @BindView(R.id.purchase_record_list_rv)
    RecyclerView purchaseRecordListRv;
    @BindView(R.id.purchase_record_list_ptr)
    PtrClassicFrameLayout purchaseRecordListPtr;
    /**
     * Created and attached in initViews, so it is null until then; onDestroy checks for that.
     */
    PurchaseRecordPresenter purchaseRecordPresenter;
    PurchaseRecordAdapter purchaseRecordAdapter;
    /**
     * Wraps purchaseRecordAdapter to add header and footer support; this wrapper is what the
     * RecyclerView holds and what reports item clicks.
     */
    RecyclerAdapterWithHF mAdapter;
    @BindView(R.id.paid_back_rl)
    RelativeLayout paidBackRl;
    @BindView(R.id.paid_search_type_tv)
    TextView paidSearchTypeTv;
    @BindView(R.id.paid_search_icon_iv)
    ImageView paidSearchIconIv;
    @BindView(R.id.paid_search_content_et)
    EditText paidSearchContentEt;
    @BindView(R.id.paid_search_ll)
    LinearLayout paidSearchLl;
    @BindView(R.id.paid_search_go_tv)
    TextView paidSearchGoTv;
    @BindView(R.id.paid_course_iv)
    ImageView paidCourseIv;
    @BindView(R.id.paid_course_tv)
    TextView paidCourseTv;
    @BindView(R.id.paid_course_rl)
    RelativeLayout paidCourseRl;
    @BindView(R.id.paid_home_iv)
    ImageView paidHomeIv;
    @BindView(R.id.paid_home_tv)
    TextView paidHomeTv;
    @BindView(R.id.paid_home_rl)
    RelativeLayout paidHomeRl;
    @BindView(R.id.paid_personal_iv)
    ImageView paidPersonalIv;
    @BindView(R.id.paid_personal_tv)
    TextView paidPersonalTv;
    @BindView(R.id.paid_personal_rl)
    RelativeLayout paidPersonalRl;
    /**
     * Backing list shared with purchaseRecordAdapter. It is changed in place and never reassigned
     * after initRecordRv, so the adapter sees every change once notifyDataSetChanged is called.
     */
    List<CommonDataBean> commonDataBeanList;

    /**
     * Zero-based page index sent as PageIndex; the callbacks treat 0 as a refresh that replaces
     * the list and any higher value as a page to append.
     */
    int pageNo = 0;
    /**
     * Member id sent as MemberID; the stored value "####" is turned into an empty string.
     */
    private String uid;
    /**
     * Current search text, sent URL-encoded as ResourceName. It stays set after a search, so later
     * pull-to-refresh and load-more requests keep the same filter.
     */
    private String keywords = "";

    /**
     * Sets the title, attaches the presenter, highlights the course tab and makes it unclickable,
     * then loads the uid and builds the list. The waiting dialog shown at the end is closed by
     * whichever presenter callback answers first.
     */
    @Override
    protected void initViews() {
        paidSearchTypeTv.setText(getResources().getString(R.string.payment_record));
        purchaseRecordPresenter = new PurchaseRecordPresenter();
        purchaseRecordPresenter.attachView(this);
        paidCourseRl.setClickable(false);
        setBottomUnSelect();
        setBottomSelectTab(2);
        uid = SharePreferencesUtils.getUid(this);
        // "####" is the stored placeholder for no logged-in member, so the request goes out with
        // an empty MemberID.
        if ("####".equals(uid)) {
            uid = "";
        }
        initRecordRv();
        showWaitingDialog();
    }

    /**
     * Binds the shared list to the adapter and configures the pull-to-refresh frame. The first
     * load is not requested directly: the delayed autoRefresh triggers onRefreshBegin, which
     * fetches page 0.
     */
    public void initRecordRv() {
        commonDataBeanList = new ArrayList<>();

        purchaseRecordListRv.setHasFixedSize(true);
        purchaseRecordListRv.setNestedScrollingEnabled(false);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setAutoMeasureEnabled(true);
        purchaseRecordListRv.setLayoutManager(manager);
        purchaseRecordAdapter = new PurchaseRecordAdapter(commonDataBeanList, this);
        mAdapter = new RecyclerAdapterWithHF(purchaseRecordAdapter);
        mAdapter.setOnItemClickListener(MyPurchaseRecordActivity.this);

        purchaseRecordListRv.setAdapter(mAdapter);
        purchaseRecordListPtr.setAutoLoadMoreEnable(true);
        purchaseRecordListPtr.disableWhenHorizontalMove(true);
        // Posting the refresh, rather than calling it directly, means it runs after this method
        // returns, by which point the refresh handler and the load-more listener below are both
        // set.
        purchaseRecordListPtr.postDelayed(new Runnable() {
            @Override
            public void run() {
                purchaseRecordListPtr.autoRefresh(true);
            }
        }, 150);
        purchaseRecordListPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh always restarts at page 0, so showPurchaseRecord replaces the list
                // instead of appending to it.
                pageNo = 0;
                getRecordList();
            }
        });

        purchaseRecordListPtr.setOnLoadMoreListener(this);

    }

    /**
     * Builds the request with every value as a string. For example, with no search and pageNo 2 it
     * sends MemberID uid, Page "true", PageSize "10", PageIndex "2" and ResourceName "". The page
     * size of 10 must match the threshold of 10 used in showPurchaseRecord.
     */
    public void getRecordList() {
        String keywords_encode = "";
        try {
            // If encoding fails, ResourceName stays empty and the request goes out unfiltered.
            // UTF-8 is a standard Java charset, so this catch is not expected to run.
            keywords_encode = URLEncoder.encode(keywords, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("MemberID", uid);
            json.put("Page", "true");
            json.put("PageSize", "10");
            json.put("PageIndex", "" + pageNo);
            json.put("ResourceName", keywords_encode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The device summary is passed to the presenter next to the JSON body, not inside it.
        DeviceInfo info = new DeviceInfo(MyPurchaseRecordActivity.this);
        Log.e(TAG, "getOrderList: " + json.toString() + "---" + info.getSummary());
        purchaseRecordPresenter.getPurchaseRecord(json.toString(), info.getSummary());
    }

    @Override
    public void loadMore() {
        pageNo++;
        getRecordList();
    }

    @Override
    public void showPurchaseRecord(List<CommonDataBean> mList) {
        dismissWaitingDialog();
        if (mList != null && mList.size() != 0) {
            if (pageNo == 0) {
                commonDataBeanList.clear();
                commonDataBeanList.addAll(mList);
                purchaseRecordAdapter.notifyDataSetChanged();
                purchaseRecordListPtr.refreshComplete();
                // Inside this branch mList is non-null, so the test reduces to size < 10. A short
                // first page means there is nothing left to load.
                if (mList != null && mList.size() < 10 || mList == null) {
                    purchaseRecordListPtr.setLoadMoreEnable(false);
                } else {
                    purchaseRecordListPtr.setLoadMoreEnable(true);
                }
            } else {
                commonDataBeanList.addAll(mList);
                purchaseRecordAdapter.notifyDataSetChanged();

                // Same short-page test for appended pages. Passing false tells the frame there are
                // no more pages to load.
                if (mList != null && mList.size() < 10 || mList == null) {
                    purchaseRecordListPtr.loadMoreComplete(false);
                } else {
                    purchaseRecordListPtr.loadMoreComplete(true);
                }

            }

        } else {
            // An empty first page also turns load-more off. An empty later page only ends the
            // current load-more.
            if (pageNo == 0) {
                purchaseRecordListPtr.refreshComplete();
                purchaseRecordListPtr.setLoadMoreEnable(false);
            } else {
                purchaseRecordListPtr.loadMoreComplete(false);
            }
            ToastUtil.showToast(MyPurchaseRecordActivity.this, getResources().getString(R.string.load_all_datas));
        }
    }

    @Override
    public void showNoMore() {
        dismissWaitingDialog();
        if (pageNo == 0) {
            purchaseRecordListPtr.refreshComplete();
            purchaseRecordListPtr.setLoadMoreEnable(false);
        } else {
            purchaseRecordListPtr.loadMoreComplete(false);
        }
    }

    @Override
    public void showError() {
        dismissWaitingDialog();
        Toast.makeText(MyPurchaseRecordActivity.this, getResources().getString(R.string.net_msg), Toast.LENGTH_SHORT).show();
        if (pageNo == 0) {
            purchaseRecordListPtr.refreshComplete();
        } else {
            purchaseRecordListPtr.loadMoreComplete(true);
        }
        if (pageNo > 0) {
            pageNo--;
        }
    }

    @Override
    public void showFailsMsg(String msg) {
        dismissWaitingDialog();
        purchaseRecordListPtr.refreshComplete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ac_my_purchase_record;
    }

    @Override
    public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
        String id = commonDataBeanList.get(position).getResourceid();
        Intent intent = new Intent(MyPurchaseRecordActivity.this, PaidDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @OnClick({R.id.paid_home_rl, R.id.paid_personal_rl, R.id.paid_back_rl, R.id.paid_search_go_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.paid_home_rl:
                setBottomUnSelect();
                setBottomSelectTab(1);
                Intent intent = new Intent(MyPurchaseRecordActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.paid_personal_rl:
                setBottomUnSelect();
                setBottomSelectTab(3);
                // The uid is read again here so the check uses the value stored now, not the one
                // read in initViews.
                uid = SharePreferencesUtils.getUid(this);
                if (!"####".equals(uid) && !StringUtil.isNull(uid)) {
                    Intent intent1 = new Intent(MyPurchaseRecordActivity.this, MainActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.putExtra("toPersonal", "true");
                    startActivity(intent1);
                    finish();
                } else {
                    Intent intent2 = new Intent(MyPurchaseRecordActivity.this, LoginActivity.class);
                    startActivity(intent2);
                }

                break;
            case R.id.paid_back_rl:
                finish();
                break;
            case R.id.paid_search_go_tv:
                hideSoftKeyboard();
                // keywords is assigned before the empty check. An empty search therefore sends no
                // request now, but it does clear the filter for later refreshes.
                keywords = paidSearchContentEt.getText().toString().trim();
                if (!StringUtil.isNull(keywords)) {
                    pageNo = 0;
                    getRecordList();
                } else {
                    ToastUtil.showToast(MyPurchaseRecordActivity.this, getResources().getString(R.string.paid_search_no_keywords_tip));
                }
                break;
        }
    }

    /**
     * peekDecorView returns null when the window has no decor yet, and the token is null while the
     * view is detached. In either case the keyboard is left alone.
     */
    public void hideSoftKeyboard() {
        View v = getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Resets all three tabs to their unselected colour and icon. Callers then call
     * setBottomSelectTab to highlight exactly one tab.
     */
    private void setBottomUnSelect() {
        paidHomeTv.setTextColor(getResources().getColor(R.color.home_light_gray_text));
        paidCourseTv.setTextColor(getResources().getColor(R.color.home_light_gray_text));
        paidPersonalTv.setTextColor(getResources().getColor(R.color.home_light_gray_text));
        paidHomeIv.setBackground(getResources().getDrawable(R.drawable.homeno));
        paidCourseIv.setBackground(getResources().getDrawable(R.drawable.v4_paid_course_unselect_icon));
        paidPersonalIv.setBackground(getResources().getDrawable(R.drawable.tabbarme));
    }

    /**
     * 1 is home, 2 is course and 3 is personal. Any other value leaves every tab unselected.
     */
    private void setBottomSelectTab(int tabIndex) {
        switch (tabIndex) {
            case 1:
                paidHomeTv.setTextColor(getResources().getColor(R.color.home_gray_text));
                paidHomeIv.setBackground(getResources().getDrawable(R.drawable.tabbarhome));
                break;
            case 2:
                paidCourseTv.setTextColor(getResources().getColor(R.color.home_gray_text));
                paidCourseIv.setBackground(getResources().getDrawable(R.drawable.v4_paid_course_select_icon));
                break;
            case 3:
                paidPersonalTv.setTextColor(getResources().getColor(R.color.home_gray_text));
                paidPersonalIv.setBackground(getResources().getDrawable(R.drawable.meyes));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (purchaseRecordPresenter != null) {
            purchaseRecordPresenter.detachView();
        }
    }
}
