/*
 * Connects the views of the paid-content detail screen to fields on a PaidDetailActivity, and
 * sends clicks on eighteen of those views to the activity's single onViewClicked handler. The
 * two-argument constructor does every lookup under a root view. It stores each widget on the
 * activity and keeps a private reference to each clickable view. The one-argument constructor just
 * passes the window's decor view as that root. unbind undoes this: it nulls every activity field
 * the constructor assigned, detaches each click listener and drops the held references. Construct
 * only once the layout exists, and call unbind only once per instance.
 */
package com.fenvoza.healthcommunication.module.paid.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.healthcommunication.R;
import com.fenvoza.android.widget.MarqueeTextView;
import com.fenvoza.healthcommunication.module.jzvd.JZVideoPlayerStandard;

/**
 * Works through the library's Unbinder interface, whose single unbind method reverses everything
 * the constructor set up.
 */
public class PaidDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until unbind, and unbind uses null
   * here to mark that the bindings were already cleared.
   */
  private PaidDetailActivity target;

  /**
   * Each view field below holds one clickable view found in the constructor. It is kept only so
   * unbind can remove that view's listener. There are eighteen, one for each view wired to
   * onViewClicked.
   */
  private View view2131297552;

  private View view2131297550;

  private View view2131297551;

  private View view2131297529;

  private View view2131296711;

  private View view2131296708;

  private View view2131296714;

  private View view2131297544;

  private View view2131297513;

  private View view2131297514;

  private View view2131297535;

  private View view2131297522;

  private View view2131297523;

  private View view2131297543;

  private View view2131296385;

  private View view2131297554;

  private View view2131296443;

  private View view2131297524;

  /**
   * Only for use on the main thread, like the other constructor it delegates to.
   */
  @UiThread
  public PaidDetailActivity_ViewBinding(PaidDetailActivity target) {
    // Uses the decor view as the search root, so ids are looked up across the whole window. The
    // content view must already be set, or the required lookups in the other constructor fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * For each id, this looks up the widget under source, checks it against the declared field type
   * and stores it on target. For clickable views it also attaches a debouncing listener that
   * forwards to target.onViewClicked. target is final because every anonymous listener below
   * captures it.
   */
  @UiThread
  public PaidDetailActivity_ViewBinding(final PaidDetailActivity target, View source) {
    // Set first so the instance holds its target before any lookup can throw partway through.
    this.target = target;

    // A reused scratch variable. It holds each clickable view just long enough to cast it, store
    // it in a private field and attach its listener.
    View view;
    // findRequiredView throws an IllegalStateException when the id is absent under source. This
    // description string goes into that message, so it names both the field and the click method
    // that could not be bound.
    view = Utils.findRequiredView(source, R.id.paid_detail_tab_video_tv, "field 'paidDetailTabVideoTv' and method 'onViewClicked'");
    // castView checks the found view against TextView and reports a layout type mismatch as an
    // IllegalStateException naming the field, instead of a bare ClassCastException.
    target.paidDetailTabVideoTv = Utils.castView(view, R.id.paid_detail_tab_video_tv, "field 'paidDetailTabVideoTv'", TextView.class);
    // Kept only so unbind can later detach this listener. Without it the view would stay reachable
    // only through the activity field, which unbind nulls first.
    view2131297552 = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has finished
    // with the previous debounced click. A quick double tap therefore runs onViewClicked once, not
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view shares this one handler. The activity tells them apart by the view
        // passed in as p0.
        target.onViewClicked(p0);
      }
    });
    // Same pattern as the video tab: the field is assigned, the view is kept for unbind, and
    // clicks go to the shared handler.
    view = Utils.findRequiredView(source, R.id.paid_detail_tab_audio_tv, "field 'paidDetailTabAudioTv' and method 'onViewClicked'");
    target.paidDetailTabAudioTv = Utils.castView(view, R.id.paid_detail_tab_audio_tv, "field 'paidDetailTabAudioTv'", TextView.class);
    view2131297550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paid_detail_tab_graphic_tv, "field 'paidDetailTabGraphicTv' and method 'onViewClicked'");
    target.paidDetailTabGraphicTv = Utils.castView(view, R.id.paid_detail_tab_graphic_tv, "field 'paidDetailTabGraphicTv'", TextView.class);
    view2131297551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views use findRequiredViewAsType, which does the lookup and the type check in
    // one call and attaches no listener. So no private reference is kept for them.
    target.paidDetailGraphicTitleTv = Utils.findRequiredViewAsType(source, R.id.paid_detail_graphic_title_tv, "field 'paidDetailGraphicTitleTv'", TextView.class);
    target.paidDetailGraphicAuthorTv = Utils.findRequiredViewAsType(source, R.id.paid_detail_graphic_author_tv, "field 'paidDetailGraphicAuthorTv'", TextView.class);
    // A WebView is bound here only as a field; its content and settings are left to the activity.
    target.paidDetailGraphicContentWb = Utils.findRequiredViewAsType(source, R.id.paid_detail_graphic_content_wb, "field 'paidDetailGraphicContentWb'", WebView.class);
    // The expand image has its own click binding, separate from the title and author text above
    // it.
    view = Utils.findRequiredView(source, R.id.paid_detail_graphic_expend_iv, "field 'paidDetailGraphicExpendIv' and method 'onViewClicked'");
    target.paidDetailGraphicExpendIv = Utils.castView(view, R.id.paid_detail_graphic_expend_iv, "field 'paidDetailGraphicExpendIv'", ImageView.class);
    view2131297529 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both price views are display-only; nothing here reacts to them.
    target.paidDetailPriceTv = Utils.findRequiredViewAsType(source, R.id.paid_detail_price_tv, "field 'paidDetailPriceTv'", TextView.class);
    target.paidDetailOriginalPriceTv = Utils.findRequiredViewAsType(source, R.id.paid_detail_original_price_tv, "field 'paidDetailOriginalPriceTv'", TextView.class);
    target.detailSummaryCourseTv = Utils.findRequiredViewAsType(source, R.id.detail_summary_course_tv, "field 'detailSummaryCourseTv'", TextView.class);
    // Divider lines are bound as plain View with no cast, so any widget type in the layout
    // satisfies them.
    target.detailSummaryCourseLine = Utils.findRequiredView(source, R.id.detail_summary_course_line, "field 'detailSummaryCourseLine'");
    // The whole LinearLayout row is made clickable, so a tap anywhere in the row reaches
    // onViewClicked, not just a tap on its text.
    view = Utils.findRequiredView(source, R.id.detail_summary_course_ll, "field 'detailSummaryCourseLl' and method 'onViewClicked'");
    target.detailSummaryCourseLl = Utils.castView(view, R.id.detail_summary_course_ll, "field 'detailSummaryCourseLl'", LinearLayout.class);
    view2131296711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.detailSummaryAuthorTv = Utils.findRequiredViewAsType(source, R.id.detail_summary_author_tv, "field 'detailSummaryAuthorTv'", TextView.class);
    target.detailSummaryAuthorLine = Utils.findRequiredView(source, R.id.detail_summary_author_line, "field 'detailSummaryAuthorLine'");
    // Same row pattern as the course row: text, divider, and a clickable container.
    view = Utils.findRequiredView(source, R.id.detail_summary_author_ll, "field 'detailSummaryAuthorLl' and method 'onViewClicked'");
    target.detailSummaryAuthorLl = Utils.castView(view, R.id.detail_summary_author_ll, "field 'detailSummaryAuthorLl'", LinearLayout.class);
    view2131296708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.detailSummaryPurchaseNoticeTv = Utils.findRequiredViewAsType(source, R.id.detail_summary_purchase_notice_tv, "field 'detailSummaryPurchaseNoticeTv'", TextView.class);
    target.detailSummaryPurchaseNoticeLine = Utils.findRequiredView(source, R.id.detail_summary_purchase_notice_line, "field 'detailSummaryPurchaseNoticeLine'");
    // Third clickable summary row, wired the same way as the course and author rows.
    view = Utils.findRequiredView(source, R.id.detail_summary_purchase_notice_ll, "field 'detailSummaryPurchaseNoticeLl' and method 'onViewClicked'");
    target.detailSummaryPurchaseNoticeLl = Utils.castView(view, R.id.detail_summary_purchase_notice_ll, "field 'detailSummaryPurchaseNoticeLl'", LinearLayout.class);
    view2131296714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.paidDetailSummaryContentTv = Utils.findRequiredViewAsType(source, R.id.paid_detail_summary_content_tv, "field 'paidDetailSummaryContentTv'", TextView.class);
    target.paidDetailSummaryContentMoreTv = Utils.findRequiredViewAsType(source, R.id.paid_detail_summary_content_more_tv, "field 'paidDetailSummaryContentMoreTv'", TextView.class);
    // Expand control for the summary content block. The text and more-text views above it are
    // bound without listeners.
    view = Utils.findRequiredView(source, R.id.paid_detail_summary_content_expend_iv, "field 'paidDetailSummaryContentExpendIv' and method 'onViewClicked'");
    target.paidDetailSummaryContentExpendIv = Utils.castView(view, R.id.paid_detail_summary_content_expend_iv, "field 'paidDetailSummaryContentExpendIv'", ImageView.class);
    view2131297544 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.paidDetailAuthorHeadIv = Utils.findRequiredViewAsType(source, R.id.paid_detail_author_head_iv, "field 'paidDetailAuthorHeadIv'", ImageView.class);
    target.paidDetailAuthorNameTv = Utils.findRequiredViewAsType(source, R.id.paid_detail_author_name_tv, "field 'paidDetailAuthorNameTv'", TextView.class);
    // The attend text is the only clickable widget in the author header; the head image and name
    // are display-only.
    view = Utils.findRequiredView(source, R.id.paid_detail_author_attend_tv, "field 'paidDetailAuthorAttendTv' and method 'onViewClicked'");
    target.paidDetailAuthorAttendTv = Utils.castView(view, R.id.paid_detail_author_attend_tv, "field 'paidDetailAuthorAttendTv'", TextView.class);
    view2131297513 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.paidDetailAuthorSummaryTv = Utils.findRequiredViewAsType(source, R.id.paid_detail_author_summary_tv, "field 'paidDetailAuthorSummaryTv'", TextView.class);
    target.paidDetailAuthorSummaryMoreTv = Utils.findRequiredViewAsType(source, R.id.paid_detail_author_summary_more_tv, "field 'paidDetailAuthorSummaryMoreTv'", TextView.class);
    // Expand control for the author summary, following the same shape as the summary content
    // expand above.
    view = Utils.findRequiredView(source, R.id.paid_detail_author_expend_iv, "field 'paidDetailAuthorExpendIv' and method 'onViewClicked'");
    target.paidDetailAuthorExpendIv = Utils.castView(view, R.id.paid_detail_author_expend_iv, "field 'paidDetailAuthorExpendIv'", ImageView.class);
    view2131297514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Expand control for the purchase notice. Its text, more-text, frame and WebView are bound
    // further down, not next to it.
    view = Utils.findRequiredView(source, R.id.paid_detail_purchase_notice_expend_iv, "field 'paidDetailPurchaseNoticeExpendIv' and method 'onViewClicked'");
    target.paidDetailPurchaseNoticeExpendIv = Utils.castView(view, R.id.paid_detail_purchase_notice_expend_iv, "field 'paidDetailPurchaseNoticeExpendIv'", ImageView.class);
    view2131297535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The RecyclerView is bound as a field only; nothing here sets its adapter or layout manager.
    target.paidDetailRelatedSuggestionRv = Utils.findRequiredViewAsType(source, R.id.paid_detail_related_suggestion_rv, "field 'paidDetailRelatedSuggestionRv'", RecyclerView.class);
    // One of the bottom-bar actions, along with collect, share and write-comment further down.
    view = Utils.findRequiredView(source, R.id.paid_detail_buy_now_tv, "field 'paidDetailBuyNowTv' and method 'onViewClicked'");
    target.paidDetailBuyNowTv = Utils.castView(view, R.id.paid_detail_buy_now_tv, "field 'paidDetailBuyNowTv'", TextView.class);
    view2131297522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The count text itself is display-only. Its neighbouring image, bound last in this
    // constructor, is the clickable part.
    target.paidDetailCommendCountTv = Utils.findRequiredViewAsType(source, R.id.paid_detail_commend_count_tv, "field 'paidDetailCommendCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.paid_detail_collect_iv, "field 'paidDetailCollectIv' and method 'onViewClicked'");
    target.paidDetailCollectIv = Utils.castView(view, R.id.paid_detail_collect_iv, "field 'paidDetailCollectIv'", ImageView.class);
    view2131297523 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paid_detail_share_iv, "field 'paidDetailShareIv' and method 'onViewClicked'");
    target.paidDetailShareIv = Utils.castView(view, R.id.paid_detail_share_iv, "field 'paidDetailShareIv'", ImageView.class);
    view2131297543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The frame layouts that wrap the summary, author and purchase-notice sections are bound
    // without listeners.
    target.paidDetailSummaryContentFl = Utils.findRequiredViewAsType(source, R.id.paid_detail_summary_content_fl, "field 'paidDetailSummaryContentFl'", FrameLayout.class);
    target.paidDetailAuthorSummaryFl = Utils.findRequiredViewAsType(source, R.id.paid_detail_author_summary_fl, "field 'paidDetailAuthorSummaryFl'", FrameLayout.class);
    // The player is bound by its concrete class JZVideoPlayerStandard. The layout entry must be
    // that class or a subclass, or the type check throws.
    target.videoplayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoplayer'", JZVideoPlayerStandard.class);
    // Header back area, bound as a RelativeLayout so the whole region takes the click.
    view = Utils.findRequiredView(source, R.id.apply_rl_back, "field 'applyRlBack' and method 'onViewClicked'");
    target.applyRlBack = Utils.castView(view, R.id.apply_rl_back, "field 'applyRlBack'", RelativeLayout.class);
    view2131296385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The header title is checked against MarqueeTextView, not plain TextView, so the layout must
    // use that widget there.
    target.applyTvTitle = Utils.findRequiredViewAsType(source, R.id.apply_tv_title, "field 'applyTvTitle'", MarqueeTextView.class);
    target.applyHeadRightTv = Utils.findRequiredViewAsType(source, R.id.apply_head_right_tv, "field 'applyHeadRightTv'", TextView.class);
    // The search region is bound but gets no click listener here.
    target.applyRlSearch = Utils.findRequiredViewAsType(source, R.id.apply_rl_search, "field 'applyRlSearch'", RelativeLayout.class);
    target.paidDetailPurchaseNoticeTv = Utils.findRequiredViewAsType(source, R.id.paid_detail_purchase_notice_tv, "field 'paidDetailPurchaseNoticeTv'", TextView.class);
    target.paidDetailPurchaseNoticeMoreTv = Utils.findRequiredViewAsType(source, R.id.paid_detail_purchase_notice_more_tv, "field 'paidDetailPurchaseNoticeMoreTv'", TextView.class);
    target.paidDetailPurchaseNoticeFl = Utils.findRequiredViewAsType(source, R.id.paid_detail_purchase_notice_fl, "field 'paidDetailPurchaseNoticeFl'", FrameLayout.class);
    // The scroll container is bound so the activity can reach it; no scroll listener is attached
    // here.
    target.paidDetailNsv = Utils.findRequiredViewAsType(source, R.id.paid_detail_nsv, "field 'paidDetailNsv'", NestedScrollView.class);
    // Write-comment control, another bottom-bar action routed to the shared handler.
    view = Utils.findRequiredView(source, R.id.paid_detail_write_commend_iv, "field 'paidDetailWriteCommendIv' and method 'onViewClicked'");
    target.paidDetailWriteCommendIv = Utils.castView(view, R.id.paid_detail_write_commend_iv, "field 'paidDetailWriteCommendIv'", ImageView.class);
    view2131297554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.audioTitleTv = Utils.findRequiredViewAsType(source, R.id.audio_title_tv, "field 'audioTitleTv'", TextView.class);
    target.audioCoverIv = Utils.findRequiredViewAsType(source, R.id.audio_cover_iv, "field 'audioCoverIv'", ImageView.class);
    target.audioCurrentTv = Utils.findRequiredViewAsType(source, R.id.audio_current_tv, "field 'audioCurrentTv'", TextView.class);
    // The SeekBar gets no listener here. Any progress handling must be attached by the activity
    // itself.
    target.audioBottomSeekProgress = Utils.findRequiredViewAsType(source, R.id.audio_bottom_seek_progress, "field 'audioBottomSeekProgress'", SeekBar.class);
    target.audioTotalTv = Utils.findRequiredViewAsType(source, R.id.audio_total_tv, "field 'audioTotalTv'", TextView.class);
    target.audioLayoutBottom = Utils.findRequiredViewAsType(source, R.id.audio_layout_bottom, "field 'audioLayoutBottom'", LinearLayout.class);
    // The audio play control is the only clickable view in the audio block; title, cover, time
    // labels and seek bar are display-only.
    view = Utils.findRequiredView(source, R.id.audio_player_iv, "field 'audioPlayerIv' and method 'onViewClicked'");
    target.audioPlayerIv = Utils.castView(view, R.id.audio_player_iv, "field 'audioPlayerIv'", ImageView.class);
    view2131296443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.paidDetailPurchaseNoticeWb = Utils.findRequiredViewAsType(source, R.id.paid_detail_purchase_notice_wb, "field 'paidDetailPurchaseNoticeWb'", WebView.class);
    // The four gradient images are bound by field only, with no click handling.
    target.paidDetailSummaryContentGradientIv = Utils.findRequiredViewAsType(source, R.id.paid_detail_summary_content_gradient_iv, "field 'paidDetailSummaryContentGradientIv'", ImageView.class);
    target.paidDetailAuthorGradientIv = Utils.findRequiredViewAsType(source, R.id.paid_detail_author_gradient_iv, "field 'paidDetailAuthorGradientIv'", ImageView.class);
    target.paidDetailPurchaseNoticeGradientIv = Utils.findRequiredViewAsType(source, R.id.paid_detail_purchase_notice_gradient_iv, "field 'paidDetailPurchaseNoticeGradientIv'", ImageView.class);
    target.paidDetailGraphicGradientIv = Utils.findRequiredViewAsType(source, R.id.paid_detail_graphic_gradient_iv, "field 'paidDetailGraphicGradientIv'", ImageView.class);
    target.paidDetailSummaryContentWb = Utils.findRequiredViewAsType(source, R.id.paid_detail_summary_content_wb, "field 'paidDetailSummaryContentWb'", WebView.class);
    // The only clickable binding with no activity field. Just the listener is attached, so the
    // description mentions only the method, and the reference kept below is the only handle to
    // this view.
    view = Utils.findRequiredView(source, R.id.paid_detail_commend_count_iv, "method 'onViewClicked'");
    view2131297524 = view;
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
    PaidDetailActivity target = this.target;
    // A second call throws instead of silently doing nothing; the check works because the first
    // call nulls target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field and listener work, so any later call fails at the check above even
    // if something below throws.
    this.target = null;

    // Activity code that reads any of these fields after unbind sees null, so it must not touch
    // views once unbinding has run.
    target.paidDetailTabVideoTv = null;
    target.paidDetailTabAudioTv = null;
    target.paidDetailTabGraphicTv = null;
    target.paidDetailGraphicTitleTv = null;
    target.paidDetailGraphicAuthorTv = null;
    target.paidDetailGraphicContentWb = null;
    target.paidDetailGraphicExpendIv = null;
    target.paidDetailPriceTv = null;
    target.paidDetailOriginalPriceTv = null;
    target.detailSummaryCourseTv = null;
    target.detailSummaryCourseLine = null;
    target.detailSummaryCourseLl = null;
    target.detailSummaryAuthorTv = null;
    target.detailSummaryAuthorLine = null;
    target.detailSummaryAuthorLl = null;
    target.detailSummaryPurchaseNoticeTv = null;
    target.detailSummaryPurchaseNoticeLine = null;
    target.detailSummaryPurchaseNoticeLl = null;
    target.paidDetailSummaryContentTv = null;
    target.paidDetailSummaryContentMoreTv = null;
    target.paidDetailSummaryContentExpendIv = null;
    target.paidDetailAuthorHeadIv = null;
    target.paidDetailAuthorNameTv = null;
    target.paidDetailAuthorAttendTv = null;
    target.paidDetailAuthorSummaryTv = null;
    target.paidDetailAuthorSummaryMoreTv = null;
    target.paidDetailAuthorExpendIv = null;
    target.paidDetailPurchaseNoticeExpendIv = null;
    target.paidDetailRelatedSuggestionRv = null;
    target.paidDetailBuyNowTv = null;
    target.paidDetailCommendCountTv = null;
    target.paidDetailCollectIv = null;
    target.paidDetailShareIv = null;
    target.paidDetailSummaryContentFl = null;
    target.paidDetailAuthorSummaryFl = null;
    target.videoplayer = null;
    target.applyRlBack = null;
    target.applyTvTitle = null;
    target.applyHeadRightTv = null;
    target.applyRlSearch = null;
    target.paidDetailPurchaseNoticeTv = null;
    target.paidDetailPurchaseNoticeMoreTv = null;
    target.paidDetailPurchaseNoticeFl = null;
    target.paidDetailNsv = null;
    target.paidDetailWriteCommendIv = null;
    target.audioTitleTv = null;
    target.audioCoverIv = null;
    target.audioCurrentTv = null;
    target.audioBottomSeekProgress = null;
    target.audioTotalTv = null;
    target.audioLayoutBottom = null;
    target.audioPlayerIv = null;
    target.paidDetailPurchaseNoticeWb = null;
    target.paidDetailSummaryContentGradientIv = null;
    target.paidDetailAuthorGradientIv = null;
    target.paidDetailPurchaseNoticeGradientIv = null;
    target.paidDetailGraphicGradientIv = null;
    target.paidDetailSummaryContentWb = null;

    // Each listener captures the activity, so a view that outlives the activity would keep it
    // reachable. The listener is removed before the reference is dropped, because afterward this
    // class can no longer reach the view. None of these references can be null here: the
    // constructor sets all eighteen, and the target check blocks a second pass.
    view2131297552.setOnClickListener(null);
    view2131297552 = null;
    view2131297550.setOnClickListener(null);
    view2131297550 = null;
    view2131297551.setOnClickListener(null);
    view2131297551 = null;
    view2131297529.setOnClickListener(null);
    view2131297529 = null;
    view2131296711.setOnClickListener(null);
    view2131296711 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;
    view2131296714.setOnClickListener(null);
    view2131296714 = null;
    view2131297544.setOnClickListener(null);
    view2131297544 = null;
    view2131297513.setOnClickListener(null);
    view2131297513 = null;
    view2131297514.setOnClickListener(null);
    view2131297514 = null;
    view2131297535.setOnClickListener(null);
    view2131297535 = null;
    view2131297522.setOnClickListener(null);
    view2131297522 = null;
    view2131297523.setOnClickListener(null);
    view2131297523 = null;
    view2131297543.setOnClickListener(null);
    view2131297543 = null;
    // The back control is detached the same way as the other clickable views.
    view2131296385.setOnClickListener(null);
    view2131296385 = null;
    view2131297554.setOnClickListener(null);
    view2131297554 = null;
    view2131296443.setOnClickListener(null);
    view2131296443 = null;
    // The field-less count image is released last, which also drops the only handle this class had
    // to it.
    view2131297524.setOnClickListener(null);
    view2131297524 = null;
  }
}
