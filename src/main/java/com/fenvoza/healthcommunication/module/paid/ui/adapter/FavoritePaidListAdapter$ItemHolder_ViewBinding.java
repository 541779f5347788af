/*
 * Connects a FavoritePaidListAdapter.ItemHolder to its two text views and later releases them. The
 * constructor finds the title and content views in the inflated item by id and stores them in the
 * holder's fields. unbind clears those fields and the stored holder, so it can succeed only once.
 */
package com.fenvoza.healthcommunication.module.paid.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.healthcommunication.R;

public class FavoritePaidListAdapter$ItemHolder_ViewBinding implements Unbinder {
  private FavoritePaidListAdapter.ItemHolder target;

  @UiThread
  public FavoritePaidListAdapter$ItemHolder_ViewBinding(FavoritePaidListAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // A missing view or a view of another type stops binding with an exception naming the field in
    // the quoted label, instead of leaving the field null.
    target.itemPaidTitleTv = Utils.findRequiredViewAsType(source, R.id.item_paid_title_tv, "field 'itemPaidTitleTv'", TextView.class);
    target.itemPaidContentTv = Utils.findRequiredViewAsType(source, R.id.item_paid_content_tv, "field 'itemPaidContentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritePaidListAdapter.ItemHolder target = this.target;
    // The null check makes a second unbind fail loudly rather than silently clear nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemPaidTitleTv = null;
    target.itemPaidContentTv = null;
  }
}
