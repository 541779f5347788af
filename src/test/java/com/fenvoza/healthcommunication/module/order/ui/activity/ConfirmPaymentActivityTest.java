package com.fenvoza.healthcommunication.module.order.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.example.healthcommunication.wxapi.WXPayEntryActivity;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.app.AppContext;
import com.fenvoza.healthcommunication.module.paid.ui.activity.PaidDetailActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.MobileServer;

/** Buying a paid resource: the order is confirmed, and no payment goes through unless a test says so. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPaymentActivityTest {

	/** Opens resource 1 as the home page does and taps "buy now": the confirm screen, its payment methods shown. */
	static ConfirmPaymentActivity buyResourceOne() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaidDetailActivity.class).putExtra("id", "1").putExtra("type", "1");
		PaidDetailActivity detail = Robolectric.buildActivity(PaidDetailActivity.class, intent).setup().get();
		Backend.waitFor(() -> ((TextView) detail.findViewById(R.id.apply_tv_title)).getText().length() > 0);
		detail.findViewById(R.id.paid_detail_buy_now_tv).performClick();
		ConfirmPaymentActivity confirm = (ConfirmPaymentActivity) Backend.follow(detail);
		RecyclerView methods = confirm.findViewById(R.id.ac_confirm_payment_list_rv);
		Backend.waitFor(() -> methods.getAdapter().getItemCount() == 2);
		return confirm;
	}

	static List<JSONObject> orders(MobileServer server, String uid) {
		return server.store.select("Order", o -> uid.equals(o.optString("MemberID")));
	}

	@Test
	public void alipayOrderEndsUnpaidOnTheFailScreenAndIsPaidAgainAsTheSameOrder() {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j13alipay");
		ConfirmPaymentActivity confirm = buyResourceOne();
		assertEquals("实付金额：¥ 49.00", ((TextView) confirm.findViewById(R.id.ac_confirm_payment_total_tv)).getText().toString());

		// Alipay is chosen first; with no Alipay on the device the payment is cancelled.
		confirm.findViewById(R.id.ac_confirm_payment_tv).performClick();
		Activity fail = Backend.follow(confirm);
		assertEquals(PaymentFailActivity.class, fail.getClass());
		assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
		assertEquals(1, orders(server, uid).size());
		JSONObject order = orders(server, uid).get(0);
		assertEquals("0", order.optString("status"));
		assertEquals(order.optString("orderno"), fail.getIntent().getStringExtra("orderNO"));

		// Paying again goes back to the confirm screen for the same order.
		fail.findViewById(R.id.ac_payment_fail_repayment_tv).performClick();
		ConfirmPaymentActivity again = (ConfirmPaymentActivity) Backend.follow(fail);
		RecyclerView methods = again.findViewById(R.id.ac_confirm_payment_list_rv);
		Backend.waitFor(() -> methods.getAdapter().getItemCount() == 2);
		again.findViewById(R.id.ac_confirm_payment_tv).performClick();
		assertEquals(PaymentFailActivity.class, Backend.follow(again).getClass());
		assertEquals(1, orders(server, uid).size());
		assertEquals("0", orders(server, uid).get(0).optString("status"));
	}

	@Test
	public void wechatPaymentShowsSuccessOnlyWhenItsResultSaysPaid() throws Exception {
		MobileServer server = Backend.start();
		String uid = Backend.signIn(RuntimeEnvironment.getApplication(), "j13wechat");
		ConfirmPaymentActivity confirm = buyResourceOne();
		RecyclerView methods = confirm.findViewById(R.id.ac_confirm_payment_list_rv);
		methods.findViewHolderForAdapterPosition(1).itemView.performClick();
		confirm.findViewById(R.id.ac_confirm_payment_tv).performClick();
		Backend.waitFor(() -> orders(server, uid).size() == 1);
		JSONObject order = orders(server, uid).get(0);
		// The reply is kept for WeChat's answer; with no WeChat on the device the request goes
		// nowhere and the order stays unpaid.
		Backend.waitFor(() -> order.optString("orderno").equals(AppContext.orderNO));
		assertNull(shadowOf(confirm).getNextStartedActivity());
		assertEquals("9008", order.optString("payment"));
		assertEquals("0", order.optString("status"));

		// WeChat's answers, fed to its entry screen as the SDK hands them on: cancelled, then paid.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		PayResp cancelled = new PayResp();
		cancelled.errCode = -2;
		entry.onResp(cancelled);
		Intent fail = shadowOf(entry).getNextStartedActivity();
		assertEquals(PaymentFailActivity.class.getName(), fail.getComponent().getClassName());
		assertEquals(order.optString("id"), fail.getStringExtra("orderID"));

		// Paid: WeChat's server tells the backend (here the test), and the SDK hands the app its result.
		order.put("status", "1");
		WXPayEntryActivity paidEntry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		PayResp paid = new PayResp();
		paid.errCode = 0;
		paidEntry.onResp(paid);
		Activity success = Backend.follow(paidEntry);
		assertEquals(PaymentSuccessActivity.class, success.getClass());
		assertEquals(order.optString("orderno"), ((TextView) success.findViewById(R.id.ac_payment_success_orderno_tv)).getText().toString());

		// "Check the order": it is among the paid ones.
		success.findViewById(R.id.ac_payment_success_checkorder_tv).performClick();
		MyOrderListActivity myOrders = (MyOrderListActivity) Backend.follow(success);
		myOrders.findViewById(R.id.paid_member_area_tv).performClick();
		RecyclerView completed = myOrders.findViewById(R.id.order_completed_list_rv);
		Backend.waitFor(() -> MyOrderListActivityTest.rows(completed) == 1);
		assertEquals(order.optString("orderno"), MyOrderListActivityTest.text(completed, 0, R.id.item_order_num_tv));
	}
}
