/*
 * Binds PaidListActivity's fields to the views of its layout and routes clicks on eight of them to
 * onViewClicked. The constructor looks up each view by id in source, checks its type and stores it
 * in the activity's field. For clickable views it also installs a DebouncingOnClickListener and
 * keeps the view in a private field. unbind reverses this: it clears every activity field, removes
 * each click listener and drops its own references, and it may run only once.
 */
package com.fenvoza.healthcommunication.module.paid.ui.activity;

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

public class PaidListActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private PaidListActivity target;

  /**
   * Views that received click listeners, kept only so unbind can remove those listeners. The other
   * bound views need nothing beyond nulling the activity's fields.
   */
  private View paidBackRlView;
  private View paidSearchGoTvView;
  private View paidMasterClassTvView;
  private View paidSpecialCourseTvView;
  private View paidMemberAreaTvView;
  private View paidCourseRlView;
  private View paidHomeRlView;
  private View paidPersonalRlView;

  @UiThread
  public PaidListActivity_ViewBinding(PaidListActivity target) {
    // Uses the window's decor view as the search root so any id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaidListActivity_ViewBinding(final PaidListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the quoted text names the field
    // and method in the error message. castView then throws if the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.paid_back_rl, "field 'paidBackRl' and method 'onViewClicked'");
    target.paidBackRl = Utils.castView(view, R.id.paid_back_rl, "field 'paidBackRl'", RelativeLayout.class);
    paidBackRlView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the first has been handled,
    // then passes the clicked view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are looked up and type-checked in a single
    // findRequiredViewAsType call.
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
    view = Utils.findRequiredView(source, R.id.paid_master_class_tv, "field 'paidMasterClassTv' and method 'onViewClicked'");
    target.paidMasterClassTv = Utils.castView(view, R.id.paid_master_class_tv, "field 'paidMasterClassTv'", TextView.class);
    paidMasterClassTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paid_special_course_tv, "field 'paidSpecialCourseTv' and method 'onViewClicked'");
    target.paidSpecialCourseTv = Utils.castView(view, R.id.paid_special_course_tv, "field 'paidSpecialCourseTv'", TextView.class);
    paidSpecialCourseTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paid_member_area_tv, "field 'paidMemberAreaTv' and method 'onViewClicked'");
    target.paidMemberAreaTv = Utils.castView(view, R.id.paid_member_area_tv, "field 'paidMemberAreaTv'", TextView.class);
    paidMemberAreaTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.paidListRv = Utils.findRequiredViewAsType(source, R.id.paid_list_rv, "field 'paidListRv'", RecyclerView.class);
    // paidListPtr must be a PtrClassicFrameLayout or binding fails here with a type error.
    target.paidListPtr = Utils.findRequiredViewAsType(source, R.id.paid_list_ptr, "field 'paidListPtr'", PtrClassicFrameLayout.class);
    target.nosourceIv = Utils.findRequiredViewAsType(source, R.id.nosource_iv, "field 'nosourceIv'", ImageView.class);
    target.nomsgTv = Utils.findRequiredViewAsType(source, R.id.nomsg_tv, "field 'nomsgTv'", TextView.class);
    target.paidCourseIv = Utils.findRequiredViewAsType(source, R.id.paid_course_iv, "field 'paidCourseIv'", ImageView.class);
    target.paidCourseTv = Utils.findRequiredViewAsType(source, R.id.paid_course_tv, "field 'paidCourseTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.paid_course_rl, "field 'paidCourseRl' and method 'onViewClicked'");
    target.paidCourseRl = Utils.castView(view, R.id.paid_course_rl, "field 'paidCourseRl'", RelativeLayout.class);
    paidCourseRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    PaidListActivity target = this.target;
    // Copying target to a local and then nulling the field makes a second unbind fail fast with
    // IllegalStateException instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity no longer holds its views, and any later use of these fields in it
    // meets null.
    target.paidBackRl = null;
    target.paidSearchTypeTv = null;
    target.paidSearchIconIv = null;
    target.paidSearchContentEt = null;
    target.paidSearchLl = null;
    target.paidSearchGoTv = null;
    target.paidMasterClassTv = null;
    target.paidSpecialCourseTv = null;
    target.paidMemberAreaTv = null;
    target.paidListRv = null;
    target.paidListPtr = null;
    target.nosourceIv = null;
    target.nomsgTv = null;
    target.paidCourseIv = null;
    target.paidCourseTv = null;
    target.paidCourseRl = null;
    target.paidHomeIv = null;
    target.paidHomeTv = null;
    target.paidHomeRl = null;
    target.paidPersonalIv = null;
    target.paidPersonalTv = null;
    target.paidPersonalRl = null;

    // Each listener is removed before its view reference is dropped, so the views stop holding
    // listeners that point back at the activity.
    paidBackRlView.setOnClickListener(null);
    paidBackRlView = null;
    paidSearchGoTvView.setOnClickListener(null);
    paidSearchGoTvView = null;
    paidMasterClassTvView.setOnClickListener(null);
    paidMasterClassTvView = null;
    paidSpecialCourseTvView.setOnClickListener(null);
    paidSpecialCourseTvView = null;
    paidMemberAreaTvView.setOnClickListener(null);
    paidMemberAreaTvView = null;
    paidCourseRlView.setOnClickListener(null);
    paidCourseRlView = null;
    paidHomeRlView.setOnClickListener(null);
    paidHomeRlView = null;
    paidPersonalRlView.setOnClickListener(null);
    paidPersonalRlView = null;
  }
}
