/*
 * Connects a PaymentFailActivity to its layout. The constructor looks up five views by id, stores
 * them in the activity's fields, and attaches click listeners to the back container, the header
 * right text and the repayment text, all routed to the activity's single onClick. The three
 * clickable views are also kept here so that unbind can detach their listeners. Binding must
 * happen after the activity's content view is set, since each lookup throws when a required view
 * is absent, and unbind may run only once.
 */
package com.fenvoza.healthcommunication.module.order.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.healthcommunication.R;
import com.fenvoza.android.widget.MarqueeTextView;

public class PaymentFailActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, so a second unbind call sees the null and throws.
   */
  private PaymentFailActivity target;

  /**
   * Kept only so unbind can remove the listener set on the back container.
   */
  private View view2131296385;

  private View view2131296384;

  private View view2131296314;

  @UiThread
  public PaymentFailActivity_ViewBinding(PaymentFailActivity target) {
    // Uses the window's decor view as the search root, so the whole activity view hierarchy is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentFailActivity_ViewBinding(final PaymentFailActivity target, View source) {
    this.target = target;

    View view;
    // The message string is used in the exception thrown when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.apply_rl_back, "field 'applyRlBack' and method 'onClick'");
    target.applyRlBack = Utils.castView(view, R.id.apply_rl_back, "field 'applyRlBack'", RelativeLayout.class);
    view2131296385 = view;
    // The debouncing wrapper ignores a click that arrives right after another one, then passes the
    // clicked view to onClick so the activity can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.applyTvTitle = Utils.findRequiredViewAsType(source, R.id.apply_tv_title, "field 'applyTvTitle'", MarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.apply_head_right_tv, "field 'applyHeadRightTv' and method 'onClick'");
    target.applyHeadRightTv = Utils.castView(view, R.id.apply_head_right_tv, "field 'applyHeadRightTv'", TextView.class);
    view2131296384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.applyRlSearch = Utils.findRequiredViewAsType(source, R.id.apply_rl_search, "field 'applyRlSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ac_payment_fail_repayment_tv, "field 'acPaymentFailRepaymentTv' and method 'onClick'");
    target.acPaymentFailRepaymentTv = Utils.castView(view, R.id.ac_payment_fail_repayment_tv, "field 'acPaymentFailRepaymentTv'", TextView.class);
    view2131296314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentFailActivity target = this.target;
    // Guard makes unbind single-use; the binding drops its own reference to the activity before
    // clearing the activity's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.applyRlBack = null;
    target.applyTvTitle = null;
    target.applyHeadRightTv = null;
    target.applyRlSearch = null;
    target.acPaymentFailRepaymentTv = null;

    // Listeners are removed through the stored views, not the activity fields, because those
    // fields were set to null above.
    view2131296385.setOnClickListener(null);
    view2131296385 = null;
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
    view2131296314.setOnClickListener(null);
    view2131296314 = null;
  }
}
