/*
 * Shows a paged, pull-to-refresh list of paid resources with a search box, three category tabs and
 * a bottom navigation bar. initViews attaches a PaidListPresenter, builds the RecyclerView and
 * schedules an automatic refresh. Refresh, load-more and search each set pageIndex and call
 * getPaidListData, which sends a JSON query through the presenter. The presenter answers through
 * showPaidListData, showError or showFailsMsg, which read the same pageIndex to decide whether to
 * replace or append rows and how to end the indicator. Bottom-bar clicks check the stored uid and
 * open login, purchase records or the main screen.
 */
package com.fenvoza.healthcommunication.module.paid.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.fenvoza.healthcmmunication.app.model.entity.PaidListDataBean;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.MainActivity;
import com.fenvoza.healthcommunication.module.order.ui.activity.MyPurchaseRecordActivity;
import com.fenvoza.healthcommunication.module.paid.presenter.PaidListContact;
import com.fenvoza.healthcommunication.module.paid.presenter.PaidListPresenter;
import com.fenvoza.healthcommunication.module.paid.ui.adapter.PaidListAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费列表页（带搜索、标签切换和底部导航栏）
 */
public class PaidListActivity extends BaseActivity implements PaidListContact.View,
        OnLoadMoreListener, RecyclerAdapterWithHF.OnItemClickListener {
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
    @BindView(R.id.paid_master_class_tv)
    TextView paidMasterClassTv;
    @BindView(R.id.paid_special_course_tv)
    TextView paidSpecialCourseTv;
    @BindView(R.id.paid_member_area_tv)
    TextView paidMemberAreaTv;
    @BindView(R.id.paid_list_rv)
    RecyclerView paidListRv;
    @BindView(R.id.paid_list_ptr)
    PtrClassicFrameLayout paidListPtr;
    @BindView(R.id.nosource_iv)
    ImageView nosourceIv;
    @BindView(R.id.nomsg_tv)
    TextView nomsgTv;

    // 底部导航栏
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

    PaidListPresenter paidListPresenter;
    /**
     * User id from SharePreferencesUtils. The stored value "####" is treated like no login:
     * initViews maps it to "", and onViewClicked sends it to LoginActivity.
     */
    private String uid;

    /**
     * Zero-based index of the page last requested. Refresh and search reset it to 0, and loadMore
     * increments it before the request. After a failed load-more, showError and showFailsMsg step
     * it back so the next attempt asks for the same page.
     */
    private int pageIndex = 0;
    /**
     * Sent as the PageSize string. showPaidListData tests for fewer than 10 rows with a literal,
     * so the two must change together.
     */
    private String pageSize = "10";
    String resType = "1";
    String keyWords = "";

    /**
     * Backing list shared with PaidListAdapter, which is built on this same instance. Rows change
     * by clearing or adding to it and then calling notifyDataSetChanged, not by replacing the
     * list.
     */
    List<PaidListDataBean> mDataList;

    @Override
    protected void initViews() {
        // The presenter must be attached before initListDataRv, because that method schedules a
        // refresh that calls paidListPresenter.getPaidList.
        paidListPresenter = new PaidListPresenter();
        paidListPresenter.attachView(this);

        uid = SharePreferencesUtils.getUid(this);
        if ("####".equals(uid)) {
            uid = "";
        }

        setBottomUnSelect();

        initListDataRv();

        // setUnSelect hides both content layouts and unhighlights every tab; setSelectTab(1) then
        // highlights the first tab and shows only the list layout. The waiting dialog is dismissed
        // by whichever presenter callback arrives.
        setUnSelect();
        setSelectTab(1);
        showWaitingDialog();
    }

    /**
     * Header/footer wrapper around paidListAdapter. It is the adapter the RecyclerView holds and
     * the one that reports item clicks.
     */
    RecyclerAdapterWithHF mAdapter;
    PaidListAdapter paidListAdapter;

    /** 设置列表的 recyclerView */
    private void initListDataRv() {
        mDataList = new ArrayList();
        paidListRv.setHasFixedSize(true);
        paidListRv.setNestedScrollingEnabled(false);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setAutoMeasureEnabled(true);
        paidListRv.setLayoutManager(manager);

        paidListAdapter = new PaidListAdapter(mDataList, this);//当前列表对应的 adapter
        mAdapter = new RecyclerAdapterWithHF(paidListAdapter);//包装 adapter
        mAdapter.setOnItemClickListener(this);

        paidListRv.setAdapter(mAdapter);

        paidListPtr.setAutoLoadMoreEnable(true);
        paidListPtr.disableWhenHorizontalMove(true);
        // The first load starts 150 ms later through autoRefresh, which fires onRefreshBegin. The
        // handler set below is already in place by then, because the delayed task runs only after
        // this method returns.
        paidListPtr.postDelayed(new Runnable() {

            @Override
            public void run() {
                paidListPtr.autoRefresh(true);
            }
        }, 150);

        paidListPtr.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh restarts at the first page, so showPaidListData replaces rows rather
                // than appending them.
                pageIndex = 0;
                getPaidListData();//请求列表
            }
        });
        paidListPtr.setOnLoadMoreListener(this);
    }

    /** 请求列表数据 */
    private void getPaidListData() {
        // Title comes from the live text in the search box, not from keyWords, so a
        // pull-to-refresh after a search still filters by whatever is typed. URLEncoder turns "a
        // b" into "a+b". If encoding throws, Title is sent empty and the request still goes out.
        String keyWordsEncode = "";
        try {
            keyWordsEncode = URLEncoder.encode(paidSearchContentEt.getText().toString().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every value is sent as a string. For example, with pageIndex 2 the body holds
        // "PageIndex":"2" and "PageSize":"10".
        JSONObject json = new JSONObject();
        try {
            json.put("ResourceType", resType);
            json.put("Title", keyWordsEncode);
            json.put("Page", "true");
            json.put("PageSize", pageSize);
            json.put("PageIndex", "" + pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceInfo info = new DeviceInfo(this);
        paidListPresenter.getPaidList(json.toString(), info.getSummary());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v4_module_paid_list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (paidListPresenter != null) {
            paidListPresenter.detachView();
            paidListPresenter = null;
        }
    }

    @Override
    public void loadMore() {
        // Incrementing before the request means the response handler sees pageIndex > 0 and
        // appends; a failure undoes the step.
        pageIndex++;
        getPaidListData();// 请求下一页
    }

    @Override
    public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
        // The position indexes mDataList directly, and the chosen item's id travels to
        // PaidDetailActivity as the "id" extra.
        String id = mDataList.get(position).getId();
        Intent intent = new Intent(this, PaidDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void showPaidListData(List<PaidListDataBean> mList, int total) {
        dismissWaitingDialog();
        // Handles an empty or null result. On page 0 the list is cleared and load-more is switched
        // off; on a later page, loadMoreComplete(false) marks the end. Either way the "all loaded"
        // toast appears.
        if (mList == null || mList.size() == 0) {// 如果为空
            dismissWaitingDialog();
            if (pageIndex == 0) {
                mDataList.clear();
                paidListAdapter.notifyDataSetChanged();
                paidListPtr.refreshComplete();
                paidListPtr.setLoadMoreEnable(false);
            } else {
                paidListPtr.loadMoreComplete(false);
            }
            ToastUtil.showToast(this, getResources().getString(R.string.load_all_datas));
        } else {// 不为空
            // Page 0 replaces the rows and keeps load-more on only if a full page arrived: 10 rows
            // enable it, 7 rows disable it.
            if (pageIndex == 0) {
                mDataList.clear();
                mDataList.addAll(mList);
                paidListAdapter.notifyDataSetChanged();
                paidListPtr.refreshComplete();
                if ((mList != null && mList.size() < 10) || mList == null) {
                    paidListPtr.setLoadMoreEnable(false);
                } else {
                    paidListPtr.setLoadMoreEnable(true);
                }
            } else {
                // Later pages are appended. A short page ends load-more; for example, 4 rows after
                // two full pages leaves 24 rows and no further load-more.
                mDataList.addAll(mList);
                paidListAdapter.notifyDataSetChanged();
                if ((mList != null && mList.size() < 10) || mList == null) {
                    paidListPtr.loadMoreComplete(false);
                } else {
                    paidListPtr.loadMoreComplete(true);
                }
            }
        }
    }

    /**
     * One handler serves all eight clickable views. Each bottom-bar case repaints the bar first
     * and then navigates.
     */
    @OnClick({R.id.paid_course_rl, R.id.paid_home_rl, R.id.paid_personal_rl, R.id.paid_back_rl,
            R.id.paid_search_go_tv, R.id.paid_master_class_tv, R.id.paid_special_course_tv, R.id.paid_member_area_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.paid_back_rl:// 搜索框返回
                finish();
                break;
            // 底部点击事件
            case R.id.paid_course_rl:
                setBottomUnSelect();
                setBottomSelectTab(2);
                // uid is re-read here rather than taken from the field, so a login made after this
                // screen opened is picked up. A value of "####" or an empty value sends the user
                // to LoginActivity.
                uid = SharePreferencesUtils.getUid(this);
                if ("####".equals(uid) || StringUtil.isNull(uid)) {//未登录 跳转登录
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    //->已登录 跳转我的购买列表
                    Intent courseIntent = new Intent(this, MyPurchaseRecordActivity.class);
                    startActivity(courseIntent);
                }
                break;
            case R.id.paid_home_rl:
                setBottomUnSelect();
                setBottomSelectTab(1);
                Intent homeIntent = new Intent(this, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP plus finish(), an existing MainActivity in the task
                // is brought back instead of a new one being stacked over this screen.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                break;
            case R.id.paid_personal_rl:
                setBottomUnSelect();
                setBottomSelectTab(3);
                uid = SharePreferencesUtils.getUid(this);
                if ("####".equals(uid) || StringUtil.isNull(uid)) {//未登录-> 跳转登陆
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {//已登录-> 跳转个人中心
                    // Returns to MainActivity in the same way, with "toPersonal" set to "true".
                    // When not logged in, this screen stays open beneath LoginActivity.
                    Intent personalIntent = new Intent(this, MainActivity.class);
                    personalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    personalIntent.putExtra("toPersonal", "true");
                    startActivity(personalIntent);
                    finish();
                }

                break;
            // 标签切换
            case R.id.paid_master_class_tv:
                // Switching tabs only changes the highlight and which layout is visible; no
                // request is made. Only tab 1 shows the list, while tabs 2 and 3 show the
                // no-resource layout.
                setUnSelect();
                setSelectTab(1);
                break;
            case R.id.paid_special_course_tv:
                setUnSelect();
                setSelectTab(2);
                break;
            case R.id.paid_member_area_tv:
                setUnSelect();
                setSelectTab(3);
                break;

            // 搜索按钮
            case R.id.paid_search_go_tv:
                hideSoftKeyboard();
                keyWords = paidSearchContentEt.getText().toString().trim();
                // A blank query only shows a tip. A non-empty one forces tab 1 and reloads from
                // page 0 with the typed text.
                if (StringUtil.isNull(keyWords)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.paid_search_no_keywords_tip));
                } else {
                    setUnSelect();
                    setSelectTab(1);
                    pageIndex = 0;
                    getPaidListData();
                }
                break;
            default:

                break;
        }
    }

    /**
     * Resets all three category tabs to the unselected look and hides both the list and
     * no-resource layouts, so the following setSelectTab call alone decides which layout is
     * visible.
     */
    private void setUnSelect() {
        // 标签重置
        paidMasterClassTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
        paidMasterClassTv.setBackground(getResources().getDrawable(R.drawable.paid_detail_tab_unselect));
        paidSpecialCourseTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
        paidSpecialCourseTv.setBackground(getResources().getDrawable(R.drawable.paid_detail_tab_unselect));
        paidMemberAreaTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
        paidMemberAreaTv.setBackground(getResources().getDrawable(R.drawable.paid_detail_tab_unselect));

        findViewById(R.id.paid_list_layout).setVisibility(View.GONE);
        findViewById(R.id.paid_list_nores_layout).setVisibility(View.GONE);
    }

    /** 填充已选中的 tab */
    private void setSelectTab(int tabIndex) {
        // Any value other than 1 to 3 leaves everything in the reset state, with no layout
        // visible.
        switch (tabIndex) {
            case 1:
                paidMasterClassTv.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.white));
                paidMasterClassTv.setBackground(getResources().getDrawable(R.drawable.paid_detail_tab_select));
                findViewById(R.id.paid_list_layout).setVisibility(View.VISIBLE);
                break;
            case 2:
                paidSpecialCourseTv.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.white));
                paidSpecialCourseTv.setBackground(getResources().getDrawable(R.drawable.paid_detail_tab_select));
                findViewById(R.id.paid_list_nores_layout).setVisibility(View.VISIBLE);
                break;
            case 3:
                paidMemberAreaTv.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.white));
                paidMemberAreaTv.setBackground(getResources().getDrawable(R.drawable.paid_detail_tab_select));
                findViewById(R.id.paid_list_nores_layout).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showError() {
        dismissWaitingDialog();
        ToastUtil.showToast(this, getResources().getString(R.string.net_msg));
        // On page 0 this ends the refresh indicator. A failed load-more passes true so load-more
        // stays on for a retry.
        if (pageIndex == 0) {
            paidListPtr.refreshComplete();
        } else {
            paidListPtr.loadMoreComplete(true);
        }
        // Steps back the page that failed: a failure loading page 3 leaves pageIndex at 2, so the
        // next loadMore asks for page 3 again.
        if (pageIndex > 0) {
            pageIndex--;
        }
    }

    @Override
    public void showFailsMsg(String msg) {
        dismissWaitingDialog();
        // Ends the refresh indicator on page 0, or completes load-more and steps pageIndex back.
        if (pageIndex == 0) {
            paidListPtr.refreshComplete();
        } else {
            paidListPtr.loadMoreComplete(true);
            pageIndex--;
        }
    }

    /**
     * 隐藏输入键盘
     */
    public void hideSoftKeyboard() {
        // peekDecorView returns null before the window's decor exists, and the token is null while
        // the view is not attached. In either case nothing is hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            if (null != v.getWindowToken()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }


    /** 底部导航栏设为 未选择态 */
    private void setBottomUnSelect() {
        //修改对应的颜色和字体
        paidHomeTv.setTextColor(getResources().getColor(R.color.home_light_gray_text));
        paidCourseTv.setTextColor(getResources().getColor(R.color.home_light_gray_text));
        paidPersonalTv.setTextColor(getResources().getColor(R.color.home_light_gray_text));
        //修改对应的图标
        paidHomeIv.setBackground(getResources().getDrawable(R.drawable.homeno));
        paidCourseIv.setBackground(getResources().getDrawable(R.drawable.v4_paid_course_unselect_icon));
        paidPersonalIv.setBackground(getResources().getDrawable(R.drawable.tabbarme));
    }
    /**
     * 设置不同index的tab选中态
     *
     * @param tabIndex tab条的标识位 当前1，2，3
     */
    private void setBottomSelectTab(int tabIndex) {
        // Only the chosen item gets the darker text and selected icon. Callers run
        // setBottomUnSelect first so that exactly one item looks selected.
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
            default:
                break;
        }
    }


}
