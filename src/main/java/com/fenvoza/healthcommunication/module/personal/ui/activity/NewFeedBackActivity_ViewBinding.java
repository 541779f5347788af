/*
 * Connects the views of NewFeedBackActivity's layout to the activity's fields and sends clicks on
 * the back, submit and add-picture views to the activity's onViewClicked. Construction does every
 * lookup at once: a missing view or a view of the wrong type makes it throw. unbind undoes this
 * and may run only once per instance.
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

public class NewFeedBackActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null so that a second unbind can be
   * detected.
   */
  private NewFeedBackActivity target;

  /**
   * These are the views that received listeners, kept so that unbind can detach them without
   * searching the hierarchy again.
   */
  private View headBackRlView;
  private View feedbackSubmitTvView;
  private View addPictureIvView;

  @UiThread
  public NewFeedBackActivity_ViewBinding(NewFeedBackActivity target) {
    // Uses the window's decor view as the root, so the whole window hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewFeedBackActivity_ViewBinding(final NewFeedBackActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception message if the view is absent.
    view = Utils.findRequiredView(source, R.id.head_back_rl, "field 'headBackRl' and method 'onViewClicked'");
    target.headBackRl = Utils.castView(view, R.id.head_back_rl, "field 'headBackRl'", RelativeLayout.class);
    headBackRlView = view;
    // The debouncing listener drops a second click that arrives before the previous click has been
    // handled, so a quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same method, so onViewClicked must tell the views apart by
        // their id.
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are only looked up and cast.
    target.headTitleMtv = Utils.findRequiredViewAsType(source, R.id.head_title_mtv, "field 'headTitleMtv'", MarqueeTextView.class);
    target.feedbackTitleEt = Utils.findRequiredViewAsType(source, R.id.feedback_title_et, "field 'feedbackTitleEt'", EditText.class);
    target.feedbackContentEt = Utils.findRequiredViewAsType(source, R.id.feedback_content_et, "field 'feedbackContentEt'", EditText.class);
    target.feedbackNameEt = Utils.findRequiredViewAsType(source, R.id.feedback_name_et, "field 'feedbackNameEt'", EditText.class);
    target.feedbackMobileEt = Utils.findRequiredViewAsType(source, R.id.feedback_mobile_et, "field 'feedbackMobileEt'", EditText.class);
    target.feedbackEmailEt = Utils.findRequiredViewAsType(source, R.id.feedback_email_et, "field 'feedbackEmailEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.feedback_submit_tv, "field 'feedbackSubmitTv' and method 'onViewClicked'");
    target.feedbackSubmitTv = Utils.castView(view, R.id.feedback_submit_tv, "field 'feedbackSubmitTv'", TextView.class);
    feedbackSubmitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_picture_iv, "field 'addPictureIv' and method 'onViewClicked'");
    target.addPictureIv = Utils.castView(view, R.id.add_picture_iv, "field 'addPictureIv'", ImageView.class);
    addPictureIvView = view;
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
    NewFeedBackActivity target = this.target;
    // A second call throws here because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so any code in the activity that uses
    // them after unbinding fails.
    target.headBackRl = null;
    target.headTitleMtv = null;
    target.feedbackTitleEt = null;
    target.feedbackContentEt = null;
    target.feedbackNameEt = null;
    target.feedbackMobileEt = null;
    target.feedbackEmailEt = null;
    target.feedbackSubmitTv = null;
    target.addPictureIv = null;

    // Clearing the listener drops the anonymous class, which captures target, so the view no
    // longer references the activity.
    headBackRlView.setOnClickListener(null);
    headBackRlView = null;
    feedbackSubmitTvView.setOnClickListener(null);
    feedbackSubmitTvView = null;
    addPictureIvView.setOnClickListener(null);
    addPictureIvView = null;
  }
}
