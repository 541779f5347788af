/*
 * Binds the twelve row views of a MyOrderUnFinishAdapter.ItemHolder by id from the inflated item
 * view and nulls them again in unbind. The holder's ButterKnife.bind call finds this class by name
 * and runs the constructor once per holder. unbind works only while the stored target is set, so
 * it can run only once.
 */
package com.fenvoza.healthcommunication.module.order.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.healthcommunication.R;

public class MyOrderUnFinishAdapter$ItemHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to reject a second call.
   */
  private MyOrderUnFinishAdapter.ItemHolder target;

  /**
   * A missing id or a view of an unexpected class throws at once, with the field named in the
   * message, so the row layout must supply every id with the expected type.
   */
  @UiThread
  public MyOrderUnFinishAdapter$ItemHolder_ViewBinding(MyOrderUnFinishAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.itemOrderTv = Utils.findRequiredViewAsType(source, R.id.item_order_tv, "field 'itemOrderTv'", TextView.class);
    target.itemOrderNumTv = Utils.findRequiredViewAsType(source, R.id.item_order_num_tv, "field 'itemOrderNumTv'", TextView.class);
    target.itemOrderStatusTv = Utils.findRequiredViewAsType(source, R.id.item_order_status_tv, "field 'itemOrderStatusTv'", TextView.class);
    target.itemOrderRl = Utils.findRequiredViewAsType(source, R.id.item_order_rl, "field 'itemOrderRl'", RelativeLayout.class);
    target.itemOrderCoverIv = Utils.findRequiredViewAsType(source, R.id.item_order_cover_iv, "field 'itemOrderCoverIv'", ImageView.class);
    target.itemOrderSummary = Utils.findRequiredViewAsType(source, R.id.item_order_summary, "field 'itemOrderSummary'", TextView.class);
    target.itemOrderDate = Utils.findRequiredViewAsType(source, R.id.item_order_date, "field 'itemOrderDate'", TextView.class);
    target.itemOrderCount = Utils.findRequiredViewAsType(source, R.id.item_order_count, "field 'itemOrderCount'", TextView.class);
    target.itemOrderBookdetaiLl = Utils.findRequiredViewAsType(source, R.id.item_order_bookdetai_ll, "field 'itemOrderBookdetaiLl'", LinearLayout.class);
    target.itemOrderPayTv = Utils.findRequiredViewAsType(source, R.id.item_order_pay_tv, "field 'itemOrderPayTv'", TextView.class);
    target.itemOrderCancleTv = Utils.findRequiredViewAsType(source, R.id.item_order_cancle_tv, "field 'itemOrderCancleTv'", TextView.class);
    target.itemOrderOperateRl = Utils.findRequiredViewAsType(source, R.id.item_order_operate_rl, "field 'itemOrderOperateRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing the field before the views means a repeated call fails at the null check with
    // "Bindings already cleared." instead of passing silently.
    MyOrderUnFinishAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference keeps a lingering holder from holding on to its detached views.
    target.itemOrderTv = null;
    target.itemOrderNumTv = null;
    target.itemOrderStatusTv = null;
    target.itemOrderRl = null;
    target.itemOrderCoverIv = null;
    target.itemOrderSummary = null;
    target.itemOrderDate = null;
    target.itemOrderCount = null;
    target.itemOrderBookdetaiLl = null;
    target.itemOrderPayTv = null;
    target.itemOrderCancleTv = null;
    target.itemOrderOperateRl = null;
  }
}
