/*
 * Connects FavoritePaidListActivity's annotated fields to views in its layout and wires the back
 * row's click to onViewClicked. Constructing it with only the activity searches the window's decor
 * view. Each required lookup fails if the id is missing or the view has the wrong type. unbind
 * clears the fields and the click listener once, and a second call throws.
 */
package com.fenvoza.healthcommunication.module.paid.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.example.healthcommunication.R;

public class FavoritePaidListActivity_ViewBinding implements Unbinder {
  private FavoritePaidListActivity target;

  private View favoriteBackView;

  @UiThread
  public FavoritePaidListActivity_ViewBinding(FavoritePaidListActivity target) {
    // Delegates, using the activity's whole window as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavoritePaidListActivity_ViewBinding(final FavoritePaidListActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method for the error raised when this lookup
    // fails.
    view = Utils.findRequiredView(source, R.id.favorite_back_rl, "field 'favoriteBackRl' and method 'onViewClicked'");
    target.favoriteBackRl = Utils.castView(view, R.id.favorite_back_rl, "field 'favoriteBackRl'", RelativeLayout.class);
    // The view is kept so that unbind can remove its listener later.
    favoriteBackView = view;
    // The debouncing listener forwards clicks to onViewClicked while ignoring rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.favoriteTitleTv = Utils.findRequiredViewAsType(source, R.id.favorite_title_tv, "field 'favoriteTitleTv'", TextView.class);
    target.favoriteTitleRl = Utils.findRequiredViewAsType(source, R.id.favorite_title_rl, "field 'favoriteTitleRl'", RelativeLayout.class);
    target.favoriteRl = Utils.findRequiredViewAsType(source, R.id.favorite_rl, "field 'favoriteRl'", RelativeLayout.class);
    target.divideLine = Utils.findRequiredViewAsType(source, R.id.divideLine, "field 'divideLine'", TextView.class);
    target.paidListRv = Utils.findRequiredViewAsType(source, R.id.paid_list_rv, "field 'paidListRv'", RecyclerView.class);
    target.paidListPtr = Utils.findRequiredViewAsType(source, R.id.paid_list_ptr, "field 'paidListPtr'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritePaidListActivity target = this.target;
    // A null target marks a binding that has already been cleared, so a second unbind throws
    // instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favoriteBackRl = null;
    target.favoriteTitleTv = null;
    target.favoriteTitleRl = null;
    target.favoriteRl = null;
    target.divideLine = null;
    target.paidListRv = null;
    target.paidListPtr = null;

    // Removing the listener drops the anonymous handler's reference back to the activity.
    favoriteBackView.setOnClickListener(null);
    favoriteBackView = null;
  }
}
