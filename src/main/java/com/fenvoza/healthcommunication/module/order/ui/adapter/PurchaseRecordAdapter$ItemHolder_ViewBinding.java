/*
 * Connects a PurchaseRecordAdapter.ItemHolder to its row: the constructor fills four view fields
 * (the logo image and the title, speaker and price texts) from the row by id, and unbind sets them
 * back to null. ButterKnife.bind in the holder's constructor finds this class by the holder's
 * class name with _ViewBinding appended, so the names here must follow ItemHolder.
 */
package com.fenvoza.healthcommunication.module.order.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.healthcommunication.R;

public class PurchaseRecordAdapter$ItemHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is caught.
   */
  private PurchaseRecordAdapter.ItemHolder target;

  @UiThread
  public PurchaseRecordAdapter$ItemHolder_ViewBinding(PurchaseRecordAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // Throws an IllegalStateException that names the quoted field when the id is absent from
    // source or the view is not of the given type, so item_purchase_record_list must define all
    // four ids.
    target.itemPurchaseRecordLogoIv = Utils.findRequiredViewAsType(source, R.id.item_purchase_record_logo_iv, "field 'itemPurchaseRecordLogoIv'", ImageView.class);
    target.itemPurchaseRecordTitleTv = Utils.findRequiredViewAsType(source, R.id.item_purchase_record_title_tv, "field 'itemPurchaseRecordTitleTv'", TextView.class);
    target.itemPurchaseRecordSpeakerTv = Utils.findRequiredViewAsType(source, R.id.item_purchase_record_speaker_tv, "field 'itemPurchaseRecordSpeakerTv'", TextView.class);
    target.itemPurchaseRecordPriceTv = Utils.findRequiredViewAsType(source, R.id.item_purchase_record_price_tv, "field 'itemPurchaseRecordPriceTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseRecordAdapter.ItemHolder target = this.target;
    // Calling unbind twice fails here instead of silently repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemPurchaseRecordLogoIv = null;
    target.itemPurchaseRecordTitleTv = null;
    target.itemPurchaseRecordSpeakerTv = null;
    target.itemPurchaseRecordPriceTv = null;
  }
}
