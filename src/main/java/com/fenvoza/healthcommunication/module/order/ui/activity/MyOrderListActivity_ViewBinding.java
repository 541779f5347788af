/*
 * Binds MyOrderListActivity's views and click handlers in the ButterKnife style. The constructor
 * looks up each view by ID under the given root, casts it to the field's type and stores it on the
 * target. Four of those views are wired to target.onClick through DebouncingOnClickListener and
 * are also kept in fields here, so unbind can detach their listeners. unbind clears every bound
 * field on the target and may run only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.fenvoza.healthcommunication.module.order.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.example.healthcommunication.R;
import com.fenvoza.android.widget.MarqueeTextView;

/**
 * 我的订单列表页面的视图绑定
 */
public class MyOrderListActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value means the binding has already
     * been released.
     */
    private MyOrderListActivity target;

    /**
     * Only views that received click listeners are kept, so unbind can reset those listeners; the
     * other bound views need no such tracking.
     */
    private View applyRlBackView;
    private View paidMasterClassTvView;
    private View paidSpecialCourseTvView;
    private View paidMemberAreaTvView;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set when this runs.
     */
    @UiThread
    public MyOrderListActivity_ViewBinding(MyOrderListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyOrderListActivity_ViewBinding(final MyOrderListActivity target, View source) {
        this.target = target;

        // The local view is reused for each clickable view. Each one is found, cast and stored on
        // the target, then remembered in its own field before its listener is attached.
        View view;
        // findRequiredView throws if the ID is absent under source; the description string names
        // the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.apply_rl_back, "field 'applyRlBack' and method 'onClick'");
        target.applyRlBack = Utils.castView(view, R.id.apply_rl_back, "field 'applyRlBack'", RelativeLayout.class);
        applyRlBackView = view;
        // DebouncingOnClickListener ignores a click that arrives while a previous one is still
        // pending, so rapid taps reach onClick once. All four listeners call the same
        // target.onClick and pass it the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without click handlers are found and cast in one step by findRequiredViewAsType.
        target.applyTvTitle = Utils.findRequiredViewAsType(source, R.id.apply_tv_title, "field 'applyTvTitle'", MarqueeTextView.class);
        target.applyHeadRightTv = Utils.findRequiredViewAsType(source, R.id.apply_head_right_tv, "field 'applyHeadRightTv'", TextView.class);
        target.applyRlSearch = Utils.findRequiredViewAsType(source, R.id.apply_rl_search, "field 'applyRlSearch'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.paid_master_class_tv, "field 'paidMasterClassTv' and method 'onClick'");
        target.paidMasterClassTv = Utils.castView(view, R.id.paid_master_class_tv, "field 'paidMasterClassTv'", TextView.class);
        paidMasterClassTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.paid_special_course_tv, "field 'paidSpecialCourseTv' and method 'onClick'");
        target.paidSpecialCourseTv = Utils.castView(view, R.id.paid_special_course_tv, "field 'paidSpecialCourseTv'", TextView.class);
        paidSpecialCourseTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.paid_member_area_tv, "field 'paidMemberAreaTv' and method 'onClick'");
        target.paidMemberAreaTv = Utils.castView(view, R.id.paid_member_area_tv, "field 'paidMemberAreaTv'", TextView.class);
        paidMemberAreaTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // One RecyclerView and PtrClassicFrameLayout pair is bound for each of the total,
        // unfinished and completed lists.
        target.orderTotalListRv = Utils.findRequiredViewAsType(source, R.id.order_total_list_rv, "field 'orderTotalListRv'", RecyclerView.class);
        target.orderTotalListPtr = Utils.findRequiredViewAsType(source, R.id.order_total_list_ptr, "field 'orderTotalListPtr'", PtrClassicFrameLayout.class);
        target.orderUnfinishedListRv = Utils.findRequiredViewAsType(source, R.id.order_unfinished_list_rv, "field 'orderUnfinishedListRv'", RecyclerView.class);
        target.orderUnfinishedListPtr = Utils.findRequiredViewAsType(source, R.id.order_unfinished_list_ptr, "field 'orderUnfinishedListPtr'", PtrClassicFrameLayout.class);
        target.orderCompletedListRv = Utils.findRequiredViewAsType(source, R.id.order_completed_list_rv, "field 'orderCompletedListRv'", RecyclerView.class);
        target.orderCompletedListPtr = Utils.findRequiredViewAsType(source, R.id.order_completed_list_ptr, "field 'orderCompletedListPtr'", PtrClassicFrameLayout.class);
        target.moduleAcMyOrderTotalLl = Utils.findRequiredViewAsType(source, R.id.module_ac_my_order_total_ll, "field 'moduleAcMyOrderTotalLl'", LinearLayout.class);
        target.moduleAcMyOrderUnfinishLl = Utils.findRequiredViewAsType(source, R.id.module_ac_my_order_unfinish_ll, "field 'moduleAcMyOrderUnfinishLl'", LinearLayout.class);
        target.moduleAcMyOrderCompletedLl = Utils.findRequiredViewAsType(source, R.id.module_ac_my_order_completed_ll, "field 'moduleAcMyOrderCompletedLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local lets this.target be cleared before the fields are, so any
        // later call fails the null check instead of clearing them again.
        MyOrderListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is reset here so the activity holds no view
        // references after unbinding.
        target.applyRlBack = null;
        target.applyTvTitle = null;
        target.applyHeadRightTv = null;
        target.applyRlSearch = null;
        target.paidMasterClassTv = null;
        target.paidSpecialCourseTv = null;
        target.paidMemberAreaTv = null;
        target.orderTotalListRv = null;
        target.orderTotalListPtr = null;
        target.orderUnfinishedListRv = null;
        target.orderUnfinishedListPtr = null;
        target.orderCompletedListRv = null;
        target.orderCompletedListPtr = null;
        target.moduleAcMyOrderTotalLl = null;
        target.moduleAcMyOrderUnfinishLl = null;
        target.moduleAcMyOrderCompletedLl = null;

        // The anonymous listeners capture target, so they are removed from the stored views; left
        // in place, they would keep the activity reachable from those views.
        applyRlBackView.setOnClickListener(null);
        applyRlBackView = null;
        paidMasterClassTvView.setOnClickListener(null);
        paidMasterClassTvView = null;
        paidSpecialCourseTvView.setOnClickListener(null);
        paidSpecialCourseTvView = null;
        paidMemberAreaTvView.setOnClickListener(null);
        paidMemberAreaTvView = null;
    }
}
