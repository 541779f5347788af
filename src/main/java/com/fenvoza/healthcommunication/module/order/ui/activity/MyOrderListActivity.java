/*
 * Lists the orders of the member whose ID is kept in shared preferences, loading them ten at a
 * time through OrderListPresenter, and lets the user pay for, cancel or delete an order. initViews
 * builds the all-orders tab and starts its first refresh, while the unfinished and completed tabs
 * are built only on their first tab click. getOrderList, orderDel and orderCancle each send a JSON
 * body plus a device summary to the presenter, and results come back through the
 * OrderListContract.View callbacks below. The shared orderStatus field marks the visible tab and
 * routes load-more, failures, row clicks and reloads after a delete or cancel, so onClick sets it
 * before sending a tab's request.
 */
package com.fenvoza.healthcommunication.module.order.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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
import com.fenvoza.android.widget.CommomDialog;
import com.fenvoza.android.widget.MarqueeTextView;
import com.fenvoza.healthcmmunication.app.common.base.BaseActivity;
import com.fenvoza.healthcmmunication.app.interf.OnItemClickListener;
import com.fenvoza.healthcmmunication.app.model.entity.CommonDataBean;
import com.fenvoza.healthcommunication.module.order.presenter.OrderListContract;
import com.fenvoza.healthcommunication.module.order.presenter.OrderListPresenter;
import com.fenvoza.healthcommunication.module.order.ui.adapter.MyOrderCompletedAdapter;
import com.fenvoza.healthcommunication.module.order.ui.adapter.MyOrderListAdapter;
import com.fenvoza.healthcommunication.module.order.ui.adapter.MyOrderUnFinishAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts three order tabs (all, unfinished, completed). Each tab has its own list, adapter,
 * pull-to-refresh layout and page counter. A page of orders goes to the tab it was asked for; the
 * other presenter callbacks update the tab in orderStatus at the moment they arrive.
 */
public class MyOrderListActivity extends BaseActivity implements OnLoadMoreListener, OrderListContract.View, OnItemClickListener {
    private final static String TAG = "MyOrderListActivity";

    @BindView(R.id.apply_rl_back)
    RelativeLayout applyRlBack;
    @BindView(R.id.apply_tv_title)
    MarqueeTextView applyTvTitle;
    @BindView(R.id.apply_head_right_tv)
    TextView applyHeadRightTv;
    @BindView(R.id.apply_rl_search)
    RelativeLayout applyRlSearch;

    @BindView(R.id.paid_master_class_tv)
    TextView paidMasterClassTv;
    @BindView(R.id.paid_special_course_tv)
    TextView paidSpecialCourseTv;
    @BindView(R.id.paid_member_area_tv)
    TextView paidMemberAreaTv;
    @BindView(R.id.module_ac_my_order_total_ll)
    LinearLayout moduleAcMyOrderTotalLl;
    @BindView(R.id.module_ac_my_order_unfinish_ll)
    LinearLayout moduleAcMyOrderUnfinishLl;
    @BindView(R.id.module_ac_my_order_completed_ll)
    LinearLayout moduleAcMyOrderCompletedLl;
    @BindView(R.id.order_total_list_rv)
    RecyclerView orderTotalListRv;
    @BindView(R.id.order_total_list_ptr)
    PtrClassicFrameLayout orderTotalListPtr;
    @BindView(R.id.order_unfinished_list_ptr)
    PtrClassicFrameLayout orderUnfinishedListPtr;
    @BindView(R.id.order_unfinished_list_rv)
    RecyclerView orderUnfinishedListRv;
    @BindView(R.id.order_completed_list_rv)
    RecyclerView orderCompletedListRv;
    @BindView(R.id.order_completed_list_ptr)
    PtrClassicFrameLayout orderCompletedListPtr;
    /**
     * Read once in initViews and sent as MemberID in every request body built below.
     */
    private String uid;//用户ID
    private String orderStatus;//订单状态，0：未支付，1：已支付，""：全部状态
    //是否第几次加载未完成，已完成数据
    boolean isUnFinish = false;
    /**
     * Like isUnFinish for the unfinished tab, this stays true until the completed tab is first
     * clicked; onClick then builds the tab through initOrderCompleted and clears the flag, and
     * later clicks only refetch page 0.
     */
    boolean isCompleted = false;
    boolean isDel = false;
    /**
     * Page counters, one per tab. A refresh resets them to 0, loadMore raises the active one and
     * showError lowers it again; showOrderList and showNoMore read them to tell a first page
     * (replace the list, end the refresh) from a later page (append, end the load-more).
     */
    int totalPage = 0;
    int unfinishedPage = 0;
    int completedPage = 0;

    /**
     * Each list is handed to its adapter's constructor once and afterwards only changed in place
     * with clear and addAll, followed by notifyDataSetChanged on that adapter.
     */
    List<CommonDataBean> mOrderTotalList;
    List<CommonDataBean> mOrderUnFinishedList;
    List<CommonDataBean> mOrderCompletedList;
    MyOrderListAdapter totalAdapter;
    MyOrderUnFinishAdapter unfinishedAdapter;
    MyOrderCompletedAdapter completedAdapter;
    /**
     * Header/footer wrappers around the three adapters; the RecyclerViews are given these, while
     * data-change notifications go to the inner adapters.
     */
    RecyclerAdapterWithHF totalMAdapter;
    RecyclerAdapterWithHF unFinishedMAdapter;
    RecyclerAdapterWithHF completedMAdapter;
    /**
     * Attached in initViews and detached in onDestroy.
     */
    OrderListPresenter orderListPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ac_my_order_list;
    }

    @Override
    protected void initViews() {
        // An empty status selects the all-orders tab; the same empty string is sent as Status to
        // ask for orders of every status.
        orderStatus = "";
        // Both flags start true so that the first click on the unfinished or completed tab builds
        // that tab before loading it.
        isUnFinish = true;
        isCompleted = true;
        applyTvTitle.setText(getResources().getString(R.string.order_title));

        orderListPresenter = new OrderListPresenter();
        orderListPresenter.attachView(this);

        paidMasterClassTv.setText(getResources().getString(R.string.order_total));
        paidSpecialCourseTv.setText(getResources().getString(R.string.order_unfinished));
        paidMemberAreaTv.setText(getResources().getString(R.string.order_completed));
        uid = SharePreferencesUtils.getUid(MyOrderListActivity.this);
        // A stored uid of "####" is replaced so MemberID is sent as an empty string.
        if ("####".equals(uid)) {
            uid = "";
        }
        //初始化适配器
        initOrderTotal();
        // Only the all-orders panel is visible at start, matching orderStatus "" set above.
        moduleAcMyOrderTotalLl.setVisibility(View.VISIBLE);
        moduleAcMyOrderUnfinishLl.setVisibility(View.GONE);
        moduleAcMyOrderCompletedLl.setVisibility(View.GONE);
    }

    //初始化全部订单列表
    public void initOrderTotal() {
        // Sets up the all-orders tab; called once, from initViews.
        mOrderTotalList = new ArrayList<>();
        orderTotalListRv.setHasFixedSize(true);
        orderTotalListRv.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(MyOrderListActivity.this);
        manager.setAutoMeasureEnabled(true);
        orderTotalListRv.setLayoutManager(manager);
        totalAdapter = new MyOrderListAdapter(mOrderTotalList, MyOrderListActivity.this);
        totalAdapter.setOnItemClickListener(this);
        totalMAdapter = new RecyclerAdapterWithHF(totalAdapter);
        orderTotalListRv.setAdapter(totalMAdapter);

        // Lets the layout call loadMore when the user scrolls to the end of the list.
        orderTotalListPtr.setAutoLoadMoreEnable(true);
        orderTotalListPtr.disableWhenHorizontalMove(true);
        // The 150 ms delay means the refresh handler below is already set when autoRefresh runs,
        // so the first page-0 request comes from that handler.
        orderTotalListPtr.postDelayed(new Runnable() {
            @Override
            public void run() {
                orderTotalListPtr.autoRefresh(true);
            }
        }, 150);

        orderTotalListPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 0 makes showOrderList replace the list with the response rather
                // than append to it.
                totalPage = 0;
                getOrderList("", totalPage + "");
            }
        });
        // The activity itself is the listener; loadMore picks the tab from orderStatus, not from
        // which layout called it.
        orderTotalListPtr.setOnLoadMoreListener(this);
    }

    /**
     * Builds the paged list query. The result comes back through showOrderList or showNoMore, for
     * the tab of this type, or through showFailsMsg or showError, for the tab active when it arrives.
     */
    public void getOrderList(String type, String pageNo) {
        // Status is "", "0" or "1" from the callers in this class, and pageNo is the tab's page
        // counter as text, starting at 0.
        JSONObject json = new JSONObject();
        try {
            json.put("MemberID", uid);
            json.put("Status", type);
            json.put("Page", true);
            // The page size of 10 is what showOrderList compares against: a page with fewer than
            // 10 rows is taken as the last one.
            json.put("PageSize", 10);//分页，每页10条
            json.put("PageIndex", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceInfo info = new DeviceInfo(MyOrderListActivity.this);
        Log.e(TAG, "getOrderList: " + json.toString() + "---" + info.getSummary());
        orderListPresenter.getOrderList(json.toString(), info.getSummary());
    }

    /**
     * Builds the same MemberID/OrderNo body as orderCancle but passes it to the presenter's delete
     * call; tipDialog chooses between the two by the row's payment status.
     */
    public void orderDel(String orderNo) {
        JSONObject json = new JSONObject();
        try {
            json.put("MemberID", uid);
            json.put("OrderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceInfo info = new DeviceInfo(MyOrderListActivity.this);
        Log.e(TAG, "orderDel: " + json.toString() + "---" + info.getSummary());
        orderListPresenter.getOrderDelRes(json.toString(), info.getSummary());
    }

    /**
     * Sends the cancel request for one order; called from tipDialog only for rows whose status is
     * "0".
     */
    public void orderCancle(String orderNo) {
        JSONObject json = new JSONObject();
        try {
            json.put("MemberID", uid);
            json.put("OrderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceInfo info = new DeviceInfo(MyOrderListActivity.this);
        Log.e(TAG, "orderDel: " + json.toString() + "---" + info.getSummary());
        orderListPresenter.getOrderCancel(json.toString(), info.getSummary());
    }

    //初始化未完成订单列表
    public void initOrderUnFinished() {
        // Sets up the unfinished tab the same way as initOrderTotal but with status "0"; runs only
        // once, from the first click on that tab.
        mOrderUnFinishedList = new ArrayList<>();
        orderUnfinishedListRv.setHasFixedSize(true);
        orderUnfinishedListRv.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(MyOrderListActivity.this);
        manager.setAutoMeasureEnabled(true);
        orderUnfinishedListRv.setLayoutManager(manager);
        unfinishedAdapter = new MyOrderUnFinishAdapter(mOrderUnFinishedList, MyOrderListActivity.this);
        unfinishedAdapter.setOnItemClickListener(this);
        unFinishedMAdapter = new RecyclerAdapterWithHF(unfinishedAdapter);
        orderUnfinishedListRv.setAdapter(unFinishedMAdapter);

        orderUnfinishedListPtr.setAutoLoadMoreEnable(true);
        orderUnfinishedListPtr.disableWhenHorizontalMove(true);
        // After 150 ms this fires the refresh handler below, which asks for page 0 of status "0".
        orderUnfinishedListPtr.postDelayed(new Runnable() {
            @Override
            public void run() {
                orderUnfinishedListPtr.autoRefresh(true);
            }
        }, 150);

        orderUnfinishedListPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                unfinishedPage = 0;
                getOrderList("0", unfinishedPage + "");
            }
        });
        orderUnfinishedListPtr.setOnLoadMoreListener(this);
    }

    //初始化已完成订单列表
    public void initOrderCompleted() {
        // Sets up the completed tab with status "1"; runs only once, from the first click on that
        // tab.
        mOrderCompletedList = new ArrayList<>();
        orderCompletedListRv.setHasFixedSize(true);
        orderCompletedListRv.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(MyOrderListActivity.this);
        manager.setAutoMeasureEnabled(true);
        orderCompletedListRv.setLayoutManager(manager);
        completedAdapter = new MyOrderCompletedAdapter(mOrderCompletedList, MyOrderListActivity.this);
        completedAdapter.setOnItemClickListener(this);
        completedMAdapter = new RecyclerAdapterWithHF(completedAdapter);
        orderCompletedListRv.setAdapter(completedMAdapter);
        orderCompletedListPtr.setAutoLoadMoreEnable(true);
        orderCompletedListPtr.disableWhenHorizontalMove(true);
        orderCompletedListPtr.postDelayed(new Runnable() {
            @Override
            public void run() {
                orderCompletedListPtr.autoRefresh(true);
            }
        }, 150);

        orderCompletedListPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                completedPage = 0;
                getOrderList("1", completedPage + "");
            }
        });
        orderCompletedListPtr.setOnLoadMoreListener(this);
    }

    /**
     * Applies a received page to the tab of its status. On page 0 it replaces the list and ends the
     * refresh. On a later page it appends and ends the load-more.
     */
    @Override
    public void showOrderList(String status, List<CommonDataBean> mList) {
        // Closes any waiting dialog before updating the tab.
        dismissWaitingDialog();
        // Routing uses the status passed in, not orderStatus, so a page that arrives after the
        // user switched tabs still lands in the tab it was asked for.
        if ("".equals(status)) {
            if (mList != null && mList.size() != 0) {
                // Page 0 means the response answers a refresh, tab click or reload after delete or
                // cancel, so it replaces what the tab shows.
                if (totalPage == 0) {
                    mOrderTotalList.clear();
                    mOrderTotalList.addAll(mList);
                    totalAdapter.notifyDataSetChanged();
                    orderTotalListPtr.refreshComplete();
                    // With a page size of 10, a first page of 10 rows keeps load-more on because
                    // more may follow, while a page of 7 rows turns it off.
                    if ((mList != null && mList.size() < 10) || mList == null) {
                        orderTotalListPtr.setLoadMoreEnable(false);
                    } else {
                        orderTotalListPtr.setLoadMoreEnable(true);
                    }
                } else {
                    // A later page is appended; a short page ends load-more with no further
                    // loading, a full page of 10 leaves it available.
                    mOrderTotalList.addAll(mList);
                    totalAdapter.notifyDataSetChanged();
                    if ((mList != null && mList.size() < 10) || mList == null) {
                        orderTotalListPtr.loadMoreComplete(false);
                    } else {
                        orderTotalListPtr.loadMoreComplete(true);
                    }
                }
            } else {
                // An empty page clears the tab's list whichever page was asked for, ends the
                // refresh or the load-more by the page counter, stops further loading and shows
                // the all-loaded toast.
                mOrderTotalList.clear();
                mOrderTotalList.addAll(mList);
                totalAdapter.notifyDataSetChanged();
                if (totalPage == 0) {
                    orderTotalListPtr.refreshComplete();
                    orderTotalListPtr.setLoadMoreEnable(false);
                } else {
                    orderTotalListPtr.loadMoreComplete(false);
                }
                ToastUtil.showToast(MyOrderListActivity.this, getResources().getString(R.string.load_all_datas));
            }
        } else if ("0".equals(status)) {
            // Same handling as the all-orders branch, for the unfinished tab and its counter.
            if (mList != null && mList.size() != 0) {
                if (unfinishedPage == 0) {
                    mOrderUnFinishedList.clear();
                    mOrderUnFinishedList.addAll(mList);
                    unfinishedAdapter.notifyDataSetChanged();
                    orderUnfinishedListPtr.refreshComplete();
                    if ((mList != null && mList.size() < 10) || mList == null) {
                        orderUnfinishedListPtr.setLoadMoreEnable(false);
                    } else {
                        orderUnfinishedListPtr.setLoadMoreEnable(true);
                    }
                } else {
                    mOrderUnFinishedList.addAll(mList);
                    unfinishedAdapter.notifyDataSetChanged();
                    if ((mList != null && mList.size() < 10) || mList == null) {
                        orderUnfinishedListPtr.loadMoreComplete(false);
                    } else {
                        orderUnfinishedListPtr.loadMoreComplete(true);
                    }
                }
            } else {
                mOrderUnFinishedList.clear();
                mOrderUnFinishedList.addAll(mList);
                unfinishedAdapter.notifyDataSetChanged();
                if (unfinishedPage == 0) {
                    orderUnfinishedListPtr.refreshComplete();
                    orderUnfinishedListPtr.setLoadMoreEnable(false);
                } else {
                    orderUnfinishedListPtr.loadMoreComplete(false);
                }
                ToastUtil.showToast(MyOrderListActivity.this, getResources().getString(R.string.load_all_datas));
            }
        } else if ("1".equals(status)) {
            // Same handling as the all-orders branch, for the completed tab and its counter.
            if (mList != null && mList.size() != 0) {
                if (completedPage == 0) {
                    mOrderCompletedList.clear();
                    mOrderCompletedList.addAll(mList);
                    completedAdapter.notifyDataSetChanged();
                    orderCompletedListPtr.refreshComplete();
                    if ((mList != null && mList.size() < 10) || mList == null) {
                        orderCompletedListPtr.setLoadMoreEnable(false);
                    } else {
                        orderCompletedListPtr.setLoadMoreEnable(true);
                    }
                } else {
                    mOrderCompletedList.addAll(mList);
                    completedAdapter.notifyDataSetChanged();
                    if ((mList != null && mList.size() < 10) || mList == null) {
                        orderCompletedListPtr.loadMoreComplete(false);
                    } else {
                        orderCompletedListPtr.loadMoreComplete(true);
                    }
                }
            } else {
                mOrderCompletedList.clear();
                mOrderCompletedList.addAll(mList);
                completedAdapter.notifyDataSetChanged();
                if (completedPage == 0) {
                    orderCompletedListPtr.refreshComplete();
                    orderCompletedListPtr.setLoadMoreEnable(false);
                } else {
                    orderCompletedListPtr.loadMoreComplete(false);
                }
                ToastUtil.showToast(MyOrderListActivity.this, getResources().getString(R.string.load_all_datas));
            }
        }
    }

    @Override
    public void showNoMore(String status) {
        // Unlike the empty-page case in showOrderList, this leaves the tab's list as it is and
        // only ends the refresh or load-more and stops further loading, for the tab named by
        // status.
        dismissWaitingDialog();
        if ("".equals(status)) {
            Log.e(TAG, "showNoMore: 0000000000000");
            totalAdapter.notifyDataSetChanged();
            if (totalPage == 0) {
                orderTotalListPtr.refreshComplete();
                orderTotalListPtr.setLoadMoreEnable(false);
            } else {
                orderTotalListPtr.loadMoreComplete(false);
            }
        } else if ("0".equals(status)) {
            Log.e(TAG, "showNoMore: 111111111111");
            unfinishedAdapter.notifyDataSetChanged();
            if (unfinishedPage == 0) {
                orderUnfinishedListPtr.refreshComplete();
                orderUnfinishedListPtr.setLoadMoreEnable(false);
            } else {
                orderUnfinishedListPtr.loadMoreComplete(false);
            }
        } else if ("1".equals(status)) {
            Log.e(TAG, "showNoMore: 3333333333");
            completedAdapter.notifyDataSetChanged();
            if (completedPage == 0) {
                orderCompletedListPtr.refreshComplete();
                orderCompletedListPtr.setLoadMoreEnable(false);
            } else {
                orderCompletedListPtr.loadMoreComplete(false);
            }
        }
        Toast.makeText(this, "已加载全部数据!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads the active tab from page 0, so the response replaces the list.
     */
    @Override
    public void showOrderDel(String msg) {
        isDel = true;
        ToastUtil.showToast(MyOrderListActivity.this, msg);
        // The reload targets the tab in orderStatus when the result arrives, which may differ from
        // the tab the order was deleted from.
        if ("".equals(orderStatus)) {
            totalPage = 0;
            getOrderList("", totalPage + "");
        } else if ("0".equals(orderStatus)) {
            unfinishedPage = 0;
            getOrderList("0", unfinishedPage + "");
        } else if ("1".equals(orderStatus)) {
            completedPage = 0;
            getOrderList("1", completedPage + "");
        }
    }

    /**
     * Same reload of the active tab from page 0 as showOrderDel, without setting isDel.
     */
    @Override
    public void showOrderCancle(String msg) {
        ToastUtil.showToast(MyOrderListActivity.this, msg);
        if ("".equals(orderStatus)) {
            totalPage = 0;
            getOrderList("", totalPage + "");
        } else if ("0".equals(orderStatus)) {
            unfinishedPage = 0;
            getOrderList("0", unfinishedPage + "");
        } else if ("1".equals(orderStatus)) {
            completedPage = 0;
            getOrderList("1", completedPage + "");
        }
    }

    /**
     * Only ends the refresh spinner of the active tab; it changes neither load-more state nor any
     * page counter.
     */
    @Override
    public void showFailsMsg(String msg) {
        dismissWaitingDialog();
        if ("".equals(orderStatus)) {
            orderTotalListPtr.refreshComplete();
        } else if ("0".equals(orderStatus)) {
            orderUnfinishedListPtr.refreshComplete();
        } else if ("1".equals(orderStatus)) {
            orderCompletedListPtr.refreshComplete();
        }
    }

    /**
     * Ends the pending refresh or load-more of the active tab and rolls back a load-more page so
     * it can be asked for again.
     */
    @Override
    public void showError() {
        dismissWaitingDialog();
        Toast.makeText(this, getResources().getString(R.string.net_msg), Toast.LENGTH_SHORT).show();
        if ("".equals(orderStatus)) {
            if (totalPage == 0) {
                orderTotalListPtr.refreshComplete();
            } else {
                // Passing true keeps load-more available, so the user can scroll again to retry
                // the page that failed.
                orderTotalListPtr.loadMoreComplete(true);
            }
            // Example: a load-more for totalPage 3 fails, the counter drops to 2, and the next
            // loadMore raises it back to 3 and asks for the same page; a failed page 0 stays at 0.
            if (totalPage > 0) {
                totalPage--;
            }
        } else if ("0".equals(orderStatus)) {
            if (unfinishedPage == 0) {
                orderUnfinishedListPtr.refreshComplete();
            } else {
                orderUnfinishedListPtr.loadMoreComplete(true);
            }
            if (unfinishedPage > 0) {
                unfinishedPage--;
            }
        } else if ("1".equals(orderStatus)) {
            if (completedPage == 0) {
                orderCompletedListPtr.refreshComplete();
            } else {
                orderCompletedListPtr.loadMoreComplete(true);
            }
            if (completedPage > 0) {
                completedPage--;
            }
        }
    }

    /**
     * Raises the active tab's counter before the request so showOrderList sees a page above 0 and
     * appends. Example: after page 0 of the unfinished tab, the first load-more sends PageIndex
     * "1".
     */
    @Override
    public void loadMore() {
        if ("".equals(orderStatus)) {
            //加载更多
            totalPage++;
            getOrderList("", totalPage + "");
        } else if ("0".equals(orderStatus)) {
            //加载更多
            unfinishedPage++;
            getOrderList("0", unfinishedPage + "");
        } else if ("1".equals(orderStatus)) {
            //加载更多
            completedPage++;
            getOrderList("1", completedPage + "");
        }
    }

    //删除订单
    @Override
    public void delClickListener(int position) {
        // The position comes from the row adapter; a negative value is ignored, and any other
        // value indexes the active tab's list.
        if (position < 0) return;
        List<CommonDataBean> list = mOrderTotalList;
        if ("0".equals(orderStatus)) {
            list = mOrderUnFinishedList;
        } else if ("1".equals(orderStatus)) {
            list = mOrderCompletedList;
        }
        // An unpaid row ("0") gets the cancel prompt and any other status the delete prompt;
        // tipDialog reads the row again when the user confirms.
        if ("0".equals(list.get(position).getStatus())) {
            tipDialog(getResources().getString(R.string.paid_cancel_tip), position);
        } else {
            tipDialog(getResources().getString(R.string.paid_delete_tip), position);
        }
    }

    //支付
    @Override
    public void payClickListener(int position) {
        // Reads the clicked row from the active tab's list; only a row whose status is "0" leads
        // anywhere.
        if (position < 0) return;
        String orderNo = "";
        String orderId = "";
        String resourceId = "";
        String resourceType = "";
        String orderPaymentStatus = "";
        String orderName = "";
        String orderCover = "";
        String orderEditor = "";
        String orderPrice = "";
        if ("".equals(orderStatus)) {
            orderNo = mOrderTotalList.get(position).getOrderno();
            orderId = mOrderTotalList.get(position).getId();
            orderPaymentStatus = mOrderTotalList.get(position).getStatus();
            orderName = mOrderTotalList.get(position).getResourcename();
            orderCover = mOrderTotalList.get(position).getResourcecover();
            orderPrice = mOrderTotalList.get(position).getResourceprice();
            resourceId = mOrderTotalList.get(position).getResourceid();
            resourceType = mOrderTotalList.get(position).getResourcetype();
            orderEditor = mOrderTotalList.get(position).getAuthorname();
        } else if ("0".equals(orderStatus)) {
            orderNo = mOrderUnFinishedList.get(position).getOrderno();
            orderId = mOrderUnFinishedList.get(position).getId();
            orderPaymentStatus = mOrderUnFinishedList.get(position).getStatus();
            orderName = mOrderUnFinishedList.get(position).getResourcename();
            orderCover = mOrderUnFinishedList.get(position).getResourcecover();
            orderPrice = mOrderUnFinishedList.get(position).getResourceprice();
            resourceId = mOrderUnFinishedList.get(position).getResourceid();
            resourceType = mOrderUnFinishedList.get(position).getResourcetype();
            orderEditor = mOrderUnFinishedList.get(position).getAuthorname();
        } else if ("1".equals(orderStatus)) {
            orderNo = mOrderCompletedList.get(position).getOrderno();
            orderId = mOrderCompletedList.get(position).getId();
            orderPaymentStatus = mOrderCompletedList.get(position).getStatus();
            orderName = mOrderCompletedList.get(position).getResourcename();
            orderCover = mOrderCompletedList.get(position).getResourcecover();
            orderPrice = mOrderCompletedList.get(position).getResourceprice();
            resourceId = mOrderCompletedList.get(position).getResourceid();
            resourceType = mOrderCompletedList.get(position).getResourcetype();
            orderEditor = mOrderCompletedList.get(position).getAuthorname();
        }
        // An unpaid order opens ConfirmPaymentActivity with the row's resource name, cover,
        // author, price, order ID and resource ID and type as extras; other statuses do nothing.
        if ("0".equals(orderPaymentStatus)) {
            Intent intent = new Intent(MyOrderListActivity.this, ConfirmPaymentActivity.class);
            intent.putExtra("orderName", orderName);
            intent.putExtra("orderCover", orderCover);
            intent.putExtra("orderEditor", orderEditor);
            intent.putExtra("orderPrice", orderPrice);
            intent.putExtra("orderID", orderId);
            intent.putExtra("resourceId", resourceId);
            intent.putExtra("resourceType", resourceType);
            startActivity(intent);
        }
    }

    /**
     * 点击监听
     */
    @OnClick({R.id.apply_rl_back, R.id.paid_master_class_tv, R.id.paid_member_area_tv, R.id.paid_special_course_tv})
    public void onClick(View view) {
        // Tab switching: each tab case sets orderStatus first, so callbacks that read it
        // (load-more, failures, row clicks, reloads) act on the newly shown tab.
        switch (view.getId()) {
            case R.id.apply_rl_back:
                finish();
                break;
            case R.id.paid_master_class_tv:
                orderStatus = "";
                // The all-orders tab was built in initViews, so each click on it refetches page 0
                // straight away.
                totalPage = 0;
                getOrderList("", totalPage + "");
                paidMasterClassTv.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.white));
                paidMasterClassTv.setBackground(getResources().getDrawable(R.drawable.tab_select_left));
                paidSpecialCourseTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                paidSpecialCourseTv.setBackground(getResources().getDrawable(R.drawable.tab_unselect_center));
                paidMemberAreaTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                paidMemberAreaTv.setBackground(getResources().getDrawable(R.drawable.tab_unselect_right));
                moduleAcMyOrderUnfinishLl.setVisibility(View.GONE);
                moduleAcMyOrderCompletedLl.setVisibility(View.GONE);
                moduleAcMyOrderTotalLl.setVisibility(View.VISIBLE);
                break;
            case R.id.paid_member_area_tv:
                orderStatus = "1";
                // The first click builds the tab, whose delayed auto-refresh asks for page 0;
                // later clicks reset the counter and ask directly.
                if (isCompleted) {
                    isCompleted = false;
                    initOrderCompleted();
                } else {
                    completedPage = 0;
                    getOrderList("1", completedPage + "");
                }
                paidMasterClassTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                paidMasterClassTv.setBackground(getResources().getDrawable(R.drawable.tab_unselect_left));
                paidSpecialCourseTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                paidSpecialCourseTv.setBackground(getResources().getDrawable(R.drawable.tab_unselect_center));
                paidMemberAreaTv.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.white));
                paidMemberAreaTv.setBackground(getResources().getDrawable(R.drawable.tab_select_right));
                moduleAcMyOrderUnfinishLl.setVisibility(View.GONE);
                moduleAcMyOrderCompletedLl.setVisibility(View.VISIBLE);
                moduleAcMyOrderTotalLl.setVisibility(View.GONE);
                break;
            case R.id.paid_special_course_tv:
                orderStatus = "0";
                // Same lazy build-then-refetch as the completed tab, guarded by isUnFinish.
                if (isUnFinish) {
                    isUnFinish = false;
                    initOrderUnFinished();
                } else {
                    unfinishedPage = 0;
                    getOrderList("0", unfinishedPage + "");
                }
                paidMasterClassTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                paidMasterClassTv.setBackground(getResources().getDrawable(R.drawable.tab_unselect_left));
                paidSpecialCourseTv.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.white));
                paidSpecialCourseTv.setBackground(getResources().getDrawable(R.drawable.tab_select_center));
                paidMemberAreaTv.setTextColor(getResources().getColor(R.color.paid_title_blue));
                paidMemberAreaTv.setBackground(getResources().getDrawable(R.drawable.tab_unselect_right));
                moduleAcMyOrderUnfinishLl.setVisibility(View.VISIBLE);
                moduleAcMyOrderCompletedLl.setVisibility(View.GONE);
                moduleAcMyOrderTotalLl.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initViews.
        if (orderListPresenter != null) {
            orderListPresenter.detachView();
        }
    }

    //我的订单列表提示dialog
    public void tipDialog(String title, final int position) {
        // The position is captured when the prompt opens; on confirm the row is read from the list
        // of whichever tab orderStatus names at that moment.
        new CommomDialog(this, R.style.dialog, title,
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                            String orderNo = "";
                            String orderPaymentStatus = "";
                            if ("".equals(orderStatus)) {
                                orderNo = mOrderTotalList.get(position).getOrderno();
                                orderPaymentStatus = mOrderTotalList.get(position).getStatus();
                            } else if ("0".equals(orderStatus)) {
                                orderNo = mOrderUnFinishedList.get(position).getOrderno();
                                orderPaymentStatus = mOrderUnFinishedList.get(position).getStatus();
                            } else if ("1".equals(orderStatus)) {
                                orderNo = mOrderCompletedList.get(position).getOrderno();
                                orderPaymentStatus = mOrderCompletedList.get(position).getStatus();
                            }
                            // Statuses "1", "2" and "3" delete the order and "0" cancels it; any
                            // other status only closes the dialog.
                            if ("1".equals(orderPaymentStatus) || "2".equals(orderPaymentStatus) || "3".equals(orderPaymentStatus)) {
                                //删除
                                orderDel(orderNo);
                            } else if ("0".equals(orderPaymentStatus)) {
                                //取消
                                orderCancle(orderNo);
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").show();
    }

    //确认取消订单dialog
    public void noticeCancelDialog() {
        // Both buttons only dismiss the dialog; no request is sent.
        new CommomDialog(this, R.style.dialog, "您确定取消此订单吗？",
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").show();
    }
}
