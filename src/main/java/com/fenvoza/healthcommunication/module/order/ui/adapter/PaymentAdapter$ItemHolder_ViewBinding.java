/*
 * Connects a PaymentAdapter.ItemHolder to the views of its row. The constructor looks up four
 * views by id and stores them in the holder's fields, and unbind later sets those fields back to
 * null. ButterKnife.bind in the holder's constructor finds this class from the holder's class name
 * with _ViewBinding appended, so the class name and the field names must stay in step with
 * ItemHolder.
 */
package com.fenvoza.healthcommunication.module.order.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.healthcommunication.R;

public class PaymentAdapter$ItemHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private PaymentAdapter.ItemHolder target;

  @UiThread
  public PaymentAdapter$ItemHolder_ViewBinding(PaymentAdapter.ItemHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws an IllegalStateException that names the quoted field if
    // source has no view with this id or the view has another type, so the row layout must contain
    // all four ids.
    target.itemPaymentIv = Utils.findRequiredViewAsType(source, R.id.item_payment_iv, "field 'itemPaymentIv'", ImageView.class);
    target.itemPaymentTv = Utils.findRequiredViewAsType(source, R.id.item_payment_tv, "field 'itemPaymentTv'", TextView.class);
    target.acPaymentWechatCb = Utils.findRequiredViewAsType(source, R.id.ac_payment_wechat_cb, "field 'acPaymentWechatCb'", CheckBox.class);
    target.itemPaymentRl = Utils.findRequiredViewAsType(source, R.id.item_payment_rl, "field 'itemPaymentRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentAdapter.ItemHolder target = this.target;
    // A second unbind call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemPaymentIv = null;
    target.itemPaymentTv = null;
    target.acPaymentWechatCb = null;
    target.itemPaymentRl = null;
  }
}
