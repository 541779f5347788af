/*
 * Favours a paid resource on its detail screen, then checks that the favourite list shows it and
 * opens it, and that the list is empty once the resource is unfavoured. It reaches a loaded detail
 * through PaidDetailActivityTest's open() and waitShown(), and counts rows with
 * PaidListActivityTest.rows(). The same detail instance favours and unfavours, since one icon
 * toggles between the two, told apart only by their toasts.
 */
package com.fenvoza.healthcommunication.module.paid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Favouring a paid resource on its detail, and the favourite paid list (opened from "my favourites"). */
@RunWith(RobolectricTestRunner.class)
public class FavoritePaidListActivityTest {

	/**
	 * Each call builds a new list activity with its own load, so the list opened after unfavouring
	 * does not reuse the earlier rows.
	 */
	private static FavoritePaidListActivity openList() {
		return Robolectric.buildActivity(FavoritePaidListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FavoritePaidListActivity.class)).setup().get();
	}

	/**
	 * The same icon favours and unfavours, so the expected toast is what tells the two outcomes
	 * apart.
	 */
	private static void collect(PaidDetailActivity detail, String toast) {
		detail.findViewById(R.id.paid_detail_collect_iv).performClick();
		Backend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void favouredResourceIsListedUntilUnfavoured() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j13favourer");
		PaidDetailActivity detail = PaidDetailActivityTest.open("1").get();
		PaidDetailActivityTest.waitShown(detail);
		collect(detail, "收藏成功");

		FavoritePaidListActivity list = openList();
		RecyclerView rows = list.findViewById(R.id.paid_list_rv);
		// One row, since the member favoured only resource 1.
		Backend.waitFor(() -> PaidListActivityTest.rows(rows) == 1);
		rows.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(PaidDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("id"));
		// The row's title must belong to resource 1, the one favoured.
		assertEquals("孕期营养全攻略", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_paid_title_tv)).getText().toString());

		// Bound clicks are taken once per frame.
		Backend.waitFor(() -> true);
		// A second tap on the same detail's icon unfavours it.
		collect(detail, "取消收藏成功");
		FavoritePaidListActivity empty = openList();
		// An empty result shows the no-result layout; the row count is also checked to be zero.
		Backend.waitFor(() -> empty.findViewById(R.id.favorite_paid_list_nores_layout).getVisibility() == View.VISIBLE);
		assertEquals(0, PaidListActivityTest.rows(empty.findViewById(R.id.paid_list_rv)));
	}

	@Test
	public void aListLeftWhileItLoadsTakesNoLateReply() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j13favourer");
		// The controller is handed over after setup(), so the screen has been created and resumed
		// when leaveWhileLoading takes it.
		Backend.leaveWhileLoading(Robolectric.buildActivity(FavoritePaidListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FavoritePaidListActivity.class)).setup());
	}
}
