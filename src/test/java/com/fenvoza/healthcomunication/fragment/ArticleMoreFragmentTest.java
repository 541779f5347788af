/*
 * Exercises the home page's article list, opened through the yuewenRl button, against the local
 * backend. rows counts the wrapped adapter's items, leaving out header and footer views. subject
 * reads the item at a list position, where position 0 is the header, so data starts at 1. The
 * paging test seeds twelve articles that are the newest, expects ten on the first page and pulls
 * up for the rest, then removes its seeds. The second test toggles a favourite twice and taps
 * share, checking the row and the store each time.
 */
package com.fenvoza.healthcomunication.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.ReadedText;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleMoreFragmentTest {

	private static int rows(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		// A null adapter means the list is not filled yet and counts as zero. Otherwise the
		// adapter is a HeaderViewListAdapter, and the count is asked of the wrapped adapter so
		// header and footer views are left out.
		return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}

	private static String subject(PullToRefreshListView list, int position) {
		return ((ReadedText) list.getRefreshableView().getItemAtPosition(position)).getSubject();
	}

	/** A finger pulling the list up from its bottom end. */
	private static void pullUp(PullToRefreshListView list) {
		// Scrolls by one list height on each waitFor pass until the list cannot scroll down any
		// further, so the pull starts at the bottom end.
		ListView inner = list.getRefreshableView();
		Backend.waitFor(() -> {
			inner.scrollListBy(inner.getHeight());
			return !inner.canScrollVertically(1);
		});
		long t = SystemClock.uptimeMillis();
		// The drag goes down at y 400, then makes ten moves of 40 px upward, 10 ms apart, and
		// lifts at y 0 after 120 ms, giving a 400 px upward pull.
		float x = 50, y = 400;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	@Test
	public void morePagingLoadsSecondPage() throws Exception {
		MobileServer server = Backend.start();
		List<JSONObject> added = new ArrayList<>();
		// The rows are inserted under the store's lock, the same lock the readers in this class
		// take.
		synchronized (server.store) {
			for (int i = 0; i < 12; i++) {
				// AddTime in 2099, with seconds 10 to 21 rising with i, puts these rows after
				// every other article and orders them by i, so article 11 is the newest.
				added.add(server.store.insert("Article", new JSONObject().put("MemberID", "1").put("Subject", "分页文章" + i)
						.put("Introduction", "").put("Message", "<p>正文</p>").put("Cover", "").put("Tags", "1")
						.put("IsDraft", "0").put("AuditStatus", "1").put("AddTime", "2099-01-01 09:00:" + (10 + i))));
			}
		}
		// The finally block removes the twelve rows even when an assertion fails.
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			Backend.settle();
			main.findViewById(R.id.yuewenRl).performClick();
			Backend.waitFor(() -> find(main) != null && find(main).getView() != null);
			PullToRefreshListView list = (PullToRefreshListView) find(main).getView().findViewById(R.id.articleListview);
			Backend.waitFor(() -> rows(list) > 0);
			assertEquals(10, rows(list));

			// The added articles are the newest: the first page holds ten of them, the second the other two.
			assertEquals("分页文章11", subject(list, 1));
			// The list is newest first, so position 1 holds article 11 and position 10 holds
			// article 2 (11 minus 9). Articles 1 and 0 are left for page two, at positions 11 and
			// 12.
			assertEquals("分页文章2", subject(list, 10));
			pullUp(list);
			Backend.waitFor(() -> rows(list) > 10);
			assertEquals("分页文章1", subject(list, 11));
			assertEquals("分页文章0", subject(list, 12));
		} finally {
			synchronized (server.store) {
				server.store.table("Article").removeAll(added);
			}
		}
	}

	@Test
	public void favouriteAndShareButtonsReachBackend() throws Exception {
		MobileServer server = Backend.start();
		String memberId = Backend.signIn(RuntimeEnvironment.getApplication(), "j8favourer");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		main.findViewById(R.id.yuewenRl).performClick();
		Backend.waitFor(() -> find(main) != null && find(main).getView() != null);
		PullToRefreshListView list = (PullToRefreshListView) find(main).getView().findViewById(R.id.articleListview);
		Backend.waitFor(() -> rows(list) > 0);
		ListView inner = list.getRefreshableView();
		String articleId = ((ReadedText) inner.getItemAtPosition(1)).getId();
		// getChildAt takes an index among the visible children, so position 1 is offset by the
		// first visible position.
		View row = inner.getChildAt(1 - inner.getFirstVisiblePosition());
		TextView count = (TextView) row.findViewById(R.id.collectNumber);
		// The starting count is parsed from the row, so the test holds for whatever count the seed
		// gives.
		int before = Integer.parseInt(count.getText().toString());

		row.findViewById(R.id.collectRl).performClick();
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(before + 1), count.getText().toString());
		// Both the live row and Backend.rebound for position 1 must show the new count.
		assertEquals(String.valueOf(before + 1), Backend.rebound(inner, 1, R.id.collectNumber));
		assertEquals(1, favourites(server, memberId, articleId));

		// A second tap on the same row undoes the favourite: the count goes back down and no
		// Favorite row remains.
		row.findViewById(R.id.collectRl).performClick();
		Backend.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(before), count.getText().toString());
		assertEquals(String.valueOf(before), Backend.rebound(inner, 1, R.id.collectNumber));
		assertEquals(0, favourites(server, memberId, articleId));

		// Share: the backend hands back the link and the share board opens on it.
		row.findViewById(R.id.shareRl).performClick();
		// Waits for any alert dialog to show before it looks for a Share row whose PesID is the
		// article id.
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		synchronized (server.store) {
			assertTrue(server.store.table("Share").stream().anyMatch(r -> articleId.equals(r.optString("PesID"))));
		}
	}

	private static long favourites(MobileServer server, String memberId, String articleId) {
		synchronized (server.store) {
			// Counts, under the store's lock, the Favorite rows that link this member to this
			// article; the test expects 1 after favouriting and 0 after undoing.
			return server.store.table("Favorite").stream().filter(f -> memberId.equals(f.optString("MemberID"))
					&& articleId.equals(f.optString("SourceId"))).count();
		}
	}

	private static Fragment find(MainActivity main) {
		// Returns the first ArticleMoreFragment among the support manager's fragments, or null
		// while none is added.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ArticleMoreFragment) {
				return f;
			}
		}
		return null;
	}
}
