/*
 * Binds the fourteen views of one order list row to the fields of
 * MyOrderCompletedAdapter.ItemHolder. The constructor looks each view up by id under the given row
 * view and casts it to the field's type, throwing if a view is missing or has another type. unbind
 * sets the same fields back to null and may be called only once. No click listeners are set here;
 * ItemHolder attaches its own after this binding has filled its fields.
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

public class MyOrderCompletedAdapter$ItemHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; cleared on unbind so that a repeat call throws.
   */
  private MyOrderCompletedAdapter.ItemHolder target;

  @UiThread
  public MyOrderCompletedAdapter$ItemHolder_ViewBinding(MyOrderCompletedAdapter.ItemHolder target,
      View source) {
    // source is the inflated row root, and every lookup searches only below it, so the same ids in
    // other rows do not clash.
    this.target = target;

    // Each lookup fails fast with the quoted field name in the message if the row layout lacks the
    // id or the view has another type.
    target.itemOrderTv = Utils.findRequiredViewAsType(source, R.id.item_order_tv, "field 'itemOrderTv'", TextView.class);
    target.itemOrderNumTv = Utils.findRequiredViewAsType(source, R.id.item_order_num_tv, "field 'itemOrderNumTv'", TextView.class);
    target.itemOrderStatusTv = Utils.findRequiredViewAsType(source, R.id.item_order_status_tv, "field 'itemOrderStatusTv'", TextView.class);
    target.itemOrderRl = Utils.findRequiredViewAsType(source, R.id.item_order_rl, "field 'itemOrderRl'", RelativeLayout.class);
    target.itemOrderCoverIv = Utils.findRequiredViewAsType(source, R.id.item_order_cover_iv, "field 'itemOrderCoverIv'", ImageView.class);
    target.itemOrderSummary = Utils.findRequiredViewAsType(source, R.id.item_order_summary, "field 'itemOrderSummary'", TextView.class);
    target.itemOrderDate = Utils.findRequiredViewAsType(source, R.id.item_order_date, "field 'itemOrderDate'", TextView.class);
    target.itemOrderCount = Utils.findRequiredViewAsType(source, R.id.item_order_count, "field 'itemOrderCount'", TextView.class);
    target.itemOrderContentRl = Utils.findRequiredViewAsType(source, R.id.item_order_content_rl, "field 'itemOrderContentRl'", RelativeLayout.class);
    target.itemOrderBookdetaiLl = Utils.findRequiredViewAsType(source, R.id.item_order_bookdetai_ll, "field 'itemOrderBookdetaiLl'", LinearLayout.class);
    target.itemOrderPayTv = Utils.findRequiredViewAsType(source, R.id.item_order_pay_tv, "field 'itemOrderPayTv'", TextView.class);
    target.itemOrderPayLl = Utils.findRequiredViewAsType(source, R.id.item_order_pay_ll, "field 'itemOrderPayLl'", LinearLayout.class);
    target.itemOrderCancleTv = Utils.findRequiredViewAsType(source, R.id.item_order_cancle_tv, "field 'itemOrderCancleTv'", TextView.class);
    target.itemOrderOperateRl = Utils.findRequiredViewAsType(source, R.id.item_order_operate_rl, "field 'itemOrderOperateRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOrderCompletedAdapter.ItemHolder target = this.target;
    // Single-use guard: a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to the row's views; nothing else on the
    // holder is changed.
    target.itemOrderTv = null;
    target.itemOrderNumTv = null;
    target.itemOrderStatusTv = null;
    target.itemOrderRl = null;
    target.itemOrderCoverIv = null;
    target.itemOrderSummary = null;
    target.itemOrderDate = null;
    target.itemOrderCount = null;
    target.itemOrderContentRl = null;
    target.itemOrderBookdetaiLl = null;
    target.itemOrderPayTv = null;
    target.itemOrderPayLl = null;
    target.itemOrderCancleTv = null;
    target.itemOrderOperateRl = null;
  }
}
