/*
 * Wires FeedBackActivity's views into its fields and sends its three clickable views to
 * onViewClicked. The constructor looks up each view by id in source, fails fast if one is missing
 * or has the wrong type, and attaches debouncing click listeners. unbind may run once; it nulls
 * the target's fields and removes the listeners so the views stop calling the activity.
 */
package com.fenvoza.healthcommunication.module.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.healthcommunication.R;
import com.fenvoza.android.widget.MarqueeTextView;

/**
 * Connects the views of FeedBackActivity to its fields and click handler; unbind reverses every
 * assignment.
 */
public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private FeedBackActivity target;

  /**
   * References to the three clickable views, kept only so unbind can remove their listeners.
   */
  private View headBackRlView;
  private View feedbackSubmitTvView;
  private View addPictureIvView;

  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent from source; the description string names the field and method
    // in the error message.
    view = Utils.findRequiredView(source, R.id.head_back_rl, "field 'headBackRl' and method 'onViewClicked'");
    target.headBackRl = Utils.castView(view, R.id.head_back_rl, "field 'headBackRl'", RelativeLayout.class);
    headBackRlView = view;
    // The debouncing listener collapses rapid repeat clicks before doClick runs, so onViewClicked
    // is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound by type with no click handler; a view of another class makes the cast fail at bind
    // time.
    target.headTitleMtv = Utils.findRequiredViewAsType(source, R.id.head_title_mtv, "field 'headTitleMtv'", MarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.feedback_submit_tv, "field 'feedbackSubmitTv' and method 'onViewClicked'");
    target.feedbackSubmitTv = Utils.castView(view, R.id.feedback_submit_tv, "field 'feedbackSubmitTv'", TextView.class);
    feedbackSubmitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.feedbackTitleEt = Utils.findRequiredViewAsType(source, R.id.feedback_title_et, "field 'feedbackTitleEt'", EditText.class);
    target.feedbackContentEt = Utils.findRequiredViewAsType(source, R.id.feedback_content_et, "field 'feedbackContentEt'", EditText.class);
    target.feedbackEmailEt = Utils.findRequiredViewAsType(source, R.id.feedback_email_et, "field 'feedbackEmailEt'", EditText.class);
    target.feedbackMobileEt = Utils.findRequiredViewAsType(source, R.id.feedback_mobile_et, "field 'feedbackMobileEt'", EditText.class);
    // The third and last clickable view; all three share the single onViewClicked handler with the
    // clicked view passed in.
    view = Utils.findRequiredView(source, R.id.add_picture_iv, "field 'addPictureIv' and method 'onViewClicked'");
    target.addPictureIv = Utils.castView(view, R.id.add_picture_iv, "field 'addPictureIv'", ImageView.class);
    addPictureIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.feedbackNameEt = Utils.findRequiredViewAsType(source, R.id.feedback_name_et, "field 'feedbackNameEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call fails at the check above.
    this.target = null;

    target.headBackRl = null;
    target.headTitleMtv = null;
    target.feedbackSubmitTv = null;
    target.feedbackTitleEt = null;
    target.feedbackContentEt = null;
    target.feedbackEmailEt = null;
    target.feedbackMobileEt = null;
    target.addPictureIv = null;
    target.feedbackNameEt = null;

    // Removing the listeners drops the anonymous listeners that hold target, so the views no
    // longer keep the activity reachable.
    headBackRlView.setOnClickListener(null);
    headBackRlView = null;
    feedbackSubmitTvView.setOnClickListener(null);
    feedbackSubmitTvView = null;
    addPictureIvView.setOnClickListener(null);
    addPictureIvView = null;
  }
}
