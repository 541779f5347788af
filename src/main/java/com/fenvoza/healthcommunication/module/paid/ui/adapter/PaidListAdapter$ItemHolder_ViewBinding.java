/*
 * Connects a PaidListAdapter.ItemHolder to the six views of a paid-content row: a cover image plus
 * title, speaker, page views, original price and discounted price text views. The constructor
 * finds each view by id in the item view and assigns it to the holder. unbind nulls every field
 * and the stored holder, so only the first call succeeds and any later call throws.
 */
package com.fenvoza.healthcommunication.module.paid.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.healthcommunication.R;

public class PaidListAdapter$ItemHolder_ViewBinding implements Unbinder {
  private PaidListAdapter.ItemHolder target;

  @UiThread
  public PaidListAdapter$ItemHolder_ViewBinding(PaidListAdapter.ItemHolder target, View source) {
    this.target = target;

    // A required lookup throws, naming the field, when the id is absent or the view has another
    // type, so a layout mismatch shows up at bind time.
    target.itemPaidLogoIv = Utils.findRequiredViewAsType(source, R.id.item_paid_logo_iv, "field 'itemPaidLogoIv'", ImageView.class);
    target.itemPaidTitleTv = Utils.findRequiredViewAsType(source, R.id.item_paid_title_tv, "field 'itemPaidTitleTv'", TextView.class);
    target.itemPaidSpeakerTv = Utils.findRequiredViewAsType(source, R.id.item_paid_speaker_tv, "field 'itemPaidSpeakerTv'", TextView.class);
    target.itemPaidPageViewsTv = Utils.findRequiredViewAsType(source, R.id.item_paid_page_views_tv, "field 'itemPaidPageViewsTv'", TextView.class);
    target.itemPaidOriginalPriceTv = Utils.findRequiredViewAsType(source, R.id.item_paid_original_price_tv, "field 'itemPaidOriginalPriceTv'", TextView.class);
    target.itemPaidPriceTv = Utils.findRequiredViewAsType(source, R.id.item_paid_price_tv, "field 'itemPaidPriceTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaidListAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored holder before its fields is what makes a repeated unbind fail at the
    // null check.
    this.target = null;

    target.itemPaidLogoIv = null;
    target.itemPaidTitleTv = null;
    target.itemPaidSpeakerTv = null;
    target.itemPaidPageViewsTv = null;
    target.itemPaidOriginalPriceTv = null;
    target.itemPaidPriceTv = null;
  }
}
