/*
 * Checks the purchase-record screen against orders seeded with MyOrderListActivityTest.order():
 * paging by scrolling, a keyword search and opening a row's detail, plus a screen left before its
 * reply comes. Results are polled with that class's rows() and text().
 */
package com.fenvoza.healthcommunication.module.order.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.module.paid.ui.activity.PaidDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.MobileServer;

/** Purchase records (opened from the me page): what was paid for, paged and searched. */
@RunWith(RobolectricTestRunner.class)
public class MyPurchaseRecordActivityTest {

	@Test
	public void paidOrdersArePagedSearchedAndOpened() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j13records");
		// Eleven paid orders for resource 1, one paid for resource 2 and one unpaid make 12
		// purchases: the first page holds 10, scrolling brings the other 2, and the unpaid one
		// never shows.
		for (int i = 1; i <= 11; i++) {
			MyOrderListActivityTest.order(server, uid, "1", "1", "已购课" + i);
		}
		MyOrderListActivityTest.order(server, uid, "1", "2", "控糖饮食21天");
		MyOrderListActivityTest.order(server, uid, "0", "1", "未付课");
		MyPurchaseRecordActivity activity = Robolectric.buildActivity(MyPurchaseRecordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyPurchaseRecordActivity.class)).setup().get();
		RecyclerView list = activity.findViewById(R.id.purchase_record_list_rv);
		Backend.waitFor(() -> MyOrderListActivityTest.rows(list) == 10);
		// The rest of the paid ones; the unpaid order is no purchase.
		list.scrollBy(0, 100000);
		Backend.waitFor(() -> MyOrderListActivityTest.rows(list) == 12);
		// Row 0 is scrolled back into view so its holder exists again before text() reads it.
		list.scrollToPosition(0);
		// The paid order inserted last, for resource 2, is first, and its row shows the money paid
		// (45.00), not the price.
		assertEquals("控糖饮食21天", MyOrderListActivityTest.text(list, 0, R.id.item_purchase_record_title_tv));
		assertEquals("45.00", MyOrderListActivityTest.text(list, 0, R.id.item_purchase_record_price_tv));

		((EditText) activity.findViewById(R.id.paid_search_content_et)).setText("控糖");
		activity.findViewById(R.id.paid_search_go_tv).performClick();
		// The search replaces the twelve rows with the single order that matches.
		Backend.waitFor(() -> MyOrderListActivityTest.rows(list) == 1);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaidDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail is opened by the order's resource id, 2, not by the order's own id.
		assertEquals("2", detail.getStringExtra("id"));
	}

	@Test
	public void aListLeftWhileItLoadsTakesNoLateReply() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j13records");
		// The controller is handed over after setup(), so the screen has been created and resumed
		// when leaveWhileLoading takes it.
		Backend.leaveWhileLoading(Robolectric.buildActivity(MyPurchaseRecordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyPurchaseRecordActivity.class)).setup());
	}
}
