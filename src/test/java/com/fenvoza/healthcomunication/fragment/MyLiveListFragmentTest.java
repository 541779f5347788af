/*
 * Opens the live list from the home banner and checks its seeded lives and the booking badge. list
 * finds the MyLiveListFragment whose view exists and returns the inner list of its pull-to-refresh
 * view. The tests build rows straight from the adapter, skipping the first and last positions.
 * Signed in, a tap on the upcoming row's badge books the live and a second tap cancels, and
 * LiveBook rows are counted for the member. Signed out, the badge must start LoginActivity and add
 * no booking.
 */
package com.fenvoza.healthcomunication.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.MobileServer;

/** The live list the home page opens: the seeded lives, and booking the upcoming one. */
@RunWith(RobolectricTestRunner.class)
public class MyLiveListFragmentTest {

	@Test
	public void homeLiveListShowsLivesAndBookingTogglesTheBadge() {
		MobileServer server = Backend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The nanoTime suffix gives each run a fresh member name, so no earlier booking counts
		// toward this member's LiveBook rows.
		String uid = Backend.signIn(main, "j12book" + System.nanoTime());
		Backend.waitFor(() -> main.findViewById(R.id.live_home_banner_rl) != null);
		main.findViewById(R.id.live_home_banner_rl).performClick();
		// More than two adapter items means at least one row besides the first and last positions,
		// which the loops below skip.
		Backend.waitFor(() -> list(main) != null && list(main).getAdapter() != null && list(main).getAdapter().getCount() > 2);

		ListAdapter adapter = list(main).getAdapter();
		List<String> titles = new ArrayList<>();
		View upcoming = null;
		// Positions 0 and count-1 are left out, so with five items rows 1 to 3 are built; getView
		// gets no view to reuse, so each row is built fresh.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			View row = adapter.getView(i, null, list(main));
			Backend.texts(row, titles);
			// The last row whose type label reads 预约直播 is kept as the one to book.
			if ("预约直播".equals(text(row, R.id.v3_item_live_type_name_tv))) {
				upcoming = row;
			}
		}
		// Live now, upcoming, replay: the seeded lives in the order the list keeps.
		assertTrue(titles.toString(), titles.containsAll(List.of("直播中", "糖尿病患者的日常管理", "孕期营养怎么吃", "直播回放", "宝宝辅食添加")));
		assertTrue(titles.indexOf("直播中") < titles.indexOf("预约直播"));

		View badge = upcoming.findViewById(R.id.v3_item_live_type_ll);
		badge.performClick();
		Backend.waitFor(() -> "预约成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("已预约", text(upcoming, R.id.v3_item_live_type_name_tv));
		assertEquals(1, bookings(server, uid));

		// A second tap cancels the booking.
		badge.performClick();
		Backend.waitFor(() -> "已取消预约".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("预约直播", text(upcoming, R.id.v3_item_live_type_name_tv));
		assertEquals(0, bookings(server, uid));
	}

	@Test
	public void signedOutBookingOpensLogin() {
		MobileServer server = Backend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.signOut(main);
		// The LiveBook total is taken before any tap, so the final check needs no member id.
		int before = server.store.table("LiveBook").size();
		Backend.waitFor(() -> main.findViewById(R.id.live_home_banner_rl) != null);
		main.findViewById(R.id.live_home_banner_rl).performClick();
		Backend.waitFor(() -> list(main) != null && list(main).getAdapter() != null && list(main).getAdapter().getCount() > 2);

		// Only what the badge opens counts.
		shadowOf(main).clearNextStartedActivities();
		ListAdapter adapter = list(main).getAdapter();
		// The badge of every row labelled 预约直播 is tapped.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			View row = adapter.getView(i, null, list(main));
			if ("预约直播".equals(text(row, R.id.v3_item_live_type_name_tv))) {
				row.findViewById(R.id.v3_item_live_type_ll).performClick();
			}
		}
		// The activity the taps started must be LoginActivity.
		assertEquals(LoginActivity.class, Backend.follow(main).getClass());
		Backend.waitFor(() -> true);
		// After one waitFor pass, the LiveBook total must be unchanged.
		assertEquals(before, server.store.table("LiveBook").size());
	}

	private static ListView list(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyLiveListFragment && f.getView() != null) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.v3_livelist_ptr)).getRefreshableView();
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int bookings(MobileServer server, String uid) {
		// Counts this member's LiveBook rows: 0 before booking, 1 after booking and 0 after
		// cancelling.
		int n = 0;
		for (JSONObject b : server.store.table("LiveBook")) {
			n += uid.equals(b.optString("MemberID")) ? 1 : 0;
		}
		return n;
	}
}
