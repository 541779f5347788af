/*
 * Connects MyPurchaseRecordActivity's annotated fields to views found under a root view and sends
 * clicks on the back, search, home and personal views to onViewClicked. Each lookup is required: a
 * missing id or a view of the wrong type fails at bind time, and the description string names the
 * field in the error. unbind reverses the work by clearing the activity fields and removing the
 * four listeners. It can run only once.
 */
package com.fenvoza.healthcommunication.module.order.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.example.healthcommunication.R;

public class MyPurchaseRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null marks the binding as already released.
   */
  private MyPurchaseRecordActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity's
   * fields have been cleared.
   */
  private View paidBackRlView;

  private View paidSearchGoTvView;

  private View paidHomeRlView;

  private View paidPersonalRlView;

  @UiThread
  public MyPurchaseRecordActivity_ViewBinding(MyPurchaseRecordActivity target) {
    // Uses the activity's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPurchaseRecordActivity_ViewBinding(final MyPurchaseRecordActivity target, View source) {
    this.target = target;

    View view;
    target.purchaseRecordListRv = Utils.findRequiredViewAsType(source, R.id.purchase_record_list_rv, "field 'purchaseRecordListRv'", RecyclerView.class);
    target.purchaseRecordListPtr = Utils.findRequiredViewAsType(source, R.id.purchase_record_list_ptr, "field 'purchaseRecordListPtr'", PtrClassicFrameLayout.class);
    // The same view serves as both the field and the click source, so it is found once and then
    // cast. The message names both the field and the method for the error.
    view = Utils.findRequiredView(source, R.id.paid_back_rl, "field 'paidBackRl' and method 'onViewClicked'");
    target.paidBackRl = Utils.castView(view, R.id.paid_back_rl, "field 'paidBackRl'", RelativeLayout.class);
    paidBackRlView = view;
    // The listener calls the target captured as a constructor parameter, not this.target, so it
    // keeps working until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.paidSearchTypeTv = Utils.findRequiredViewAsType(source, R.id.paid_search_type_tv, "field 'paidSearchTypeTv'", TextView.class);
    target.paidSearchIconIv = Utils.findRequiredViewAsType(source, R.id.paid_search_icon_iv, "field 'paidSearchIconIv'", ImageView.class);
    target.paidSearchContentEt = Utils.findRequiredViewAsType(source, R.id.paid_search_content_et, "field 'paidSearchContentEt'", EditText.class);
    target.paidSearchLl = Utils.findRequiredViewAsType(source, R.id.paid_search_ll, "field 'paidSearchLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.paid_search_go_tv, "field 'paidSearchGoTv' and method 'onViewClicked'");
    target.paidSearchGoTv = Utils.castView(view, R.id.paid_search_go_tv, "field 'paidSearchGoTv'", TextView.class);
    paidSearchGoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.paidCourseIv = Utils.findRequiredViewAsType(source, R.id.paid_course_iv, "field 'paidCourseIv'", ImageView.class);
    target.paidCourseTv = Utils.findRequiredViewAsType(source, R.id.paid_course_tv, "field 'paidCourseTv'", TextView.class);
    target.paidCourseRl = Utils.findRequiredViewAsType(source, R.id.paid_course_rl, "field 'paidCourseRl'", RelativeLayout.class);
    target.paidHomeIv = Utils.findRequiredViewAsType(source, R.id.paid_home_iv, "field 'paidHomeIv'", ImageView.class);
    target.paidHomeTv = Utils.findRequiredViewAsType(source, R.id.paid_home_tv, "field 'paidHomeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.paid_home_rl, "field 'paidHomeRl' and method 'onViewClicked'");
    target.paidHomeRl = Utils.castView(view, R.id.paid_home_rl, "field 'paidHomeRl'", RelativeLayout.class);
    paidHomeRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.paidPersonalIv = Utils.findRequiredViewAsType(source, R.id.paid_personal_iv, "field 'paidPersonalIv'", ImageView.class);
    target.paidPersonalTv = Utils.findRequiredViewAsType(source, R.id.paid_personal_tv, "field 'paidPersonalTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.paid_personal_rl, "field 'paidPersonalRl' and method 'onViewClicked'");
    target.paidPersonalRl = Utils.castView(view, R.id.paid_personal_rl, "field 'paidPersonalRl'", RelativeLayout.class);
    paidPersonalRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPurchaseRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.purchaseRecordListRv = null;
    target.purchaseRecordListPtr = null;
    target.paidBackRl = null;
    target.paidSearchTypeTv = null;
    target.paidSearchIconIv = null;
    target.paidSearchContentEt = null;
    target.paidSearchLl = null;
    target.paidSearchGoTv = null;
    target.paidCourseIv = null;
    target.paidCourseTv = null;
    target.paidCourseRl = null;
    target.paidHomeIv = null;
    target.paidHomeTv = null;
    target.paidHomeRl = null;
    target.paidPersonalIv = null;
    target.paidPersonalTv = null;
    target.paidPersonalRl = null;

    // Removing the listeners stops these views from keeping a reference to the activity through
    // the anonymous click handlers.
    paidBackRlView.setOnClickListener(null);
    paidBackRlView = null;
    paidSearchGoTvView.setOnClickListener(null);
    paidSearchGoTvView = null;
    paidHomeRlView.setOnClickListener(null);
    paidHomeRlView = null;
    paidPersonalRlView.setOnClickListener(null);
    paidPersonalRlView = null;
  }
}
