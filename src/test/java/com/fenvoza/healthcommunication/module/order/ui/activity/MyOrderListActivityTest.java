/*
 * Drives the my-orders screen against the test backend: each test starts the server, signs a
 * member in, seeds Order rows into the server's store with order(), then opens the activity and
 * polls its lists. rows() and text() read the recycler views being polled, and the purchase-record
 * and payment tests use them too. cancelOrDelete() goes through a row's button and its
 * confirmation dialog. The JSONObject that order() returns is the one the store holds, so tests
 * read status and Deleted off it after the screen has acted.
 */
package com.fenvoza.healthcommunication.module.order.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.MobileServer;

/** My orders (opened from the me page): all, unpaid and paid tabs; cancelling, deleting, paying. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest {

	/**
	 * Every order gets price 49.00 and paid money 45.00, so a row shows which amount it took:
	 * unpaid rows show the price, paid rows the money. The store gives the id on insert, and the
	 * order number is built from it afterwards, so id 7 gives J137.
	 */
	static JSONObject order(MobileServer server, String uid, String status, String resourceId, String name) throws Exception {
		JSONObject o = server.store.insert("Order", new JSONObject().put("MemberID", uid).put("status", status)
				.put("resourceid", resourceId).put("resourcetype", "1").put("resourcename", name).put("resourceprice", "49.00")
				.put("money", "45.00").put("authorname", "李华").put("addtime", "2017-05-01 10:00:00"));
		// put returns the same object, so the order number lands on the stored row and the caller
		// gets that row back.
		return o.put("orderno", "J13" + o.getString("id"));
	}

	/**
	 * setup() creates, starts and resumes the screen, so tests begin from a shown screen with its
	 * first load under way.
	 */
	static MyOrderListActivity open() {
		return Robolectric.buildActivity(MyOrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class)).setup().get();
	}

	/**
	 * The adapter's count includes its footer views, which are taken off: two orders and one
	 * footer give 3 - 1 = 2.
	 */
	static int rows(RecyclerView list) {
		RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) list.getAdapter();
		return adapter.getItemCount() - adapter.getFootSize();
	}

	static String text(RecyclerView list, int row, int id) {
		// Gives queued work a pass before the row is read; findViewHolderForAdapterPosition
		// returns null for a row that is not laid out.
		Backend.waitFor(() -> true);
		return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
	}

	/** Taps the row's cancel/delete button and confirms the question asked. */
	static void cancelOrDelete(RecyclerView list, int row, String question) {
		// The same button cancels an unpaid order and deletes a cancelled one; the question passed
		// in tells which is expected.
		list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_order_cancle_tv).performClick();
		// The dialog appears after the tap, so the wait needs it to exist and be showing before
		// its views are searched.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Backend.clickText(dialog, question);
		Backend.clickText(dialog, "确定");
	}

	@Test
	public void cancellingThenDeletingAnOrderChangesTheList() throws Exception {
		// One unpaid and one paid order; the unpaid one is taken from cancelled (status 2) to
		// deleted (Deleted 1), with the toast, the row and the stored row checked at each step.
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j13orders");
		JSONObject unpaid = order(server, uid, "0", "1", "孕期营养全攻略");
		order(server, uid, "1", "2", "控糖饮食21天");
		MyOrderListActivity activity = open();
		RecyclerView list = activity.findViewById(R.id.order_total_list_rv);
		Backend.waitFor(() -> rows(list) == 2);
		// Newest first: the unpaid order is the second row.
		assertEquals(unpaid.getString("orderno"), text(list, 1, R.id.item_order_num_tv));
		assertEquals("待支付", text(list, 1, R.id.item_order_status_tv));

		cancelOrDelete(list, 1, "您确定取消此订单吗？");
		Backend.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
		// The row's status changes only when the reply comes back, so it is awaited rather than
		// asserted.
		Backend.waitFor(() -> "已取消".equals(text(list, 1, R.id.item_order_status_tv)));
		assertEquals("2", unpaid.getString("status"));
		// Once the order is cancelled, the same button offers deletion, which the second
		// cancelOrDelete relies on.
		assertEquals("删除订单", text(list, 1, R.id.item_order_cancle_tv));

		cancelOrDelete(list, 1, "您确定删除此订单吗？");
		Backend.waitFor(() -> "订单已删除".equals(ShadowToast.getTextOfLatestToast()));
		// After deletion only the paid order is left, so it moves up to row 0.
		Backend.waitFor(() -> rows(list) == 1);
		assertEquals("控糖饮食21天", text(list, 0, R.id.item_order_summary));
		// Deletion sets a Deleted flag on the stored order instead of dropping it, so the same
		// object can still be read.
		assertEquals("1", unpaid.getString("Deleted"));
	}

	@Test
	public void eachTabGetsItsOwnPageWhenTheTabChangesBeforeTheReply() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j13tabswitch");
		order(server, uid, "0", "1", "孕期营养全攻略");
		order(server, uid, "1", "2", "控糖饮食21天");
		// The unpaid tab is chosen before the all tab's first page has been asked for.
		MyOrderListActivity activity = open();
		activity.findViewById(R.id.paid_special_course_tv).performClick();
		RecyclerView unfinished = activity.findViewById(R.id.order_unfinished_list_rv);
		RecyclerView total = activity.findViewById(R.id.order_total_list_rv);
		// Both lists are awaited together: a reply landing in the wrong tab would give 2 unpaid
		// rows or 1 total row, and the wait would not pass.
		Backend.waitFor(() -> rows(unfinished) == 1 && rows(total) == 2);
		assertEquals("孕期营养全攻略", text(unfinished, 0, R.id.item_order_summary));
	}

	@Test
	public void tabsSplitUnpaidFromPaidAndOnlyUnpaidIsPaidFor() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j13tabs");
		JSONObject unpaid = order(server, uid, "0", "1", "孕期营养全攻略");
		order(server, uid, "1", "2", "控糖饮食21天");
		MyOrderListActivity activity = open();
		// The all tab is loaded first, so the tab changes below start from a settled screen.
		Backend.waitFor(() -> rows(activity.findViewById(R.id.order_total_list_rv)) == 2);

		activity.findViewById(R.id.paid_special_course_tv).performClick();
		RecyclerView unfinished = activity.findViewById(R.id.order_unfinished_list_rv);
		Backend.waitFor(() -> rows(unfinished) == 1);
		assertEquals("孕期营养全攻略", text(unfinished, 0, R.id.item_order_summary));
		assertEquals("¥ 49.00", text(unfinished, 0, R.id.item_order_count));
		unfinished.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_order_pay_tv).performClick();
		// Robolectric only records the intent, so the orders screen stays the current activity for
		// the rest of the test.
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConfirmPaymentActivity.class.getName(), pay.getComponent().getClassName());
		// The payment screen is given the existing order's id along with its resource id.
		assertEquals(unpaid.getString("id"), pay.getStringExtra("orderID"));
		assertEquals("1", pay.getStringExtra("resourceId"));

		// Gives queued work a pass before the next tab is tapped.
		Backend.waitFor(() -> true);
		activity.findViewById(R.id.paid_member_area_tv).performClick();
		RecyclerView completed = activity.findViewById(R.id.order_completed_list_rv);
		Backend.waitFor(() -> rows(completed) == 1);
		assertEquals("控糖饮食21天", text(completed, 0, R.id.item_order_summary));
		// A paid order shows what was paid, and can't be paid again.
		assertEquals("¥ 45.00", text(completed, 0, R.id.item_order_count));
		// The pay button is GONE, so the row takes no space for it at all.
		assertEquals(View.GONE, completed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_order_pay_tv).getVisibility());
	}
}
