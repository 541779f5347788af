/*
 * Tests the home page's experts list against the local backend, keeping the opened activity and
 * list in fields that rows, names and find read. open builds the main activity, taps the experts
 * button and waits until rows exist, so it has to run before the other helpers. One test follows
 * and then unfollows the first expert, checking the Attend rows each time. The other test pulls
 * past the last page, then picks a tag from the sort popup and compares the names shown with those
 * a direct ExpertList command returns for that group.
 */
package com.fenvoza.healthcomunication.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.ExpertItem;
import com.fenvoza.android.bean.ExpertTagItem;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class ExpertMoreFragmentTest {

	/**
	 * Set by open; rows, names and find throw NullPointerException if they are called before it.
	 */
	private MainActivity main;
	private PullToRefreshListView list;

	private int rows() {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		// Positions run from 1 to rows() inclusive because position 0 is the header; with three
		// experts, positions 1, 2 and 3 are read.
		for (int i = 1; i <= rows(); i++) {
			names.add(((ExpertItem) list.getRefreshableView().getItemAtPosition(i)).getuserName());
		}
		return names;
	}

	/** Opens the experts list from the home page. */
	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		main.findViewById(R.id.yuezhuanjiaRL).performClick();
		Backend.waitFor(() -> find() != null && find().getView() != null);
		list = (PullToRefreshListView) find().getView().findViewById(R.id.expertmoreListview);
		Backend.waitFor(() -> rows() > 0);
		// Settles again after rows appear, so the tests read the list only after remaining work
		// has finished.
		Backend.settle();
	}

	private Fragment find() {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ExpertMoreFragment) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void followButtonFollowsAndUnfollows() {
		MobileServer server = Backend.start();
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "j8follower");
		open();
		ListView inner = list.getRefreshableView();
		String expertId = ((ExpertItem) inner.getItemAtPosition(1)).getId();
		// The button comes from the child view at position 1, offset by the first visible
		// position.
		Button follow = (Button) inner.getChildAt(1 - inner.getFirstVisiblePosition()).findViewById(R.id.focusButton);
		assertEquals("+关注", follow.getText().toString());

		follow.performClick();
		Backend.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, attends(server, me, expertId));
		// The button is looked up again from the list's current child, so the check reads the row
		// as the list shows it after the follow.
		Button followed = (Button) inner.getChildAt(1 - inner.getFirstVisiblePosition()).findViewById(R.id.focusButton);
		assertEquals("已关注", followed.getText().toString());

		followed.performClick();
		Backend.waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, attends(server, me, expertId));
	}

	private static long attends(MobileServer server, String me, String expertId) {
		synchronized (server.store) {
			return server.store.table("Attend").stream()
					.filter(a -> me.equals(a.optString("MemberID")) && expertId.equals(a.optString("ToMemberID"))).count();
		}
	}

	@Test
	public void tagChosenAfterLastPageShowsOnlyThatGroup() throws Exception {
		Backend.start();
		// Signed out, matching the empty MemberID that the direct ExpertList command sends below.
		Backend.signOut(RuntimeEnvironment.getApplication());
		open();
		int all = rows();

		// Pulling past the last page finds no more experts.
		ListView inner = list.getRefreshableView();
		// Scrolls to the bottom, then sends a 400 px upward drag in ten 40 px steps, 10 ms apart.
		Backend.waitFor(() -> {
			inner.scrollListBy(inner.getHeight());
			return !inner.canScrollVertically(1);
		});
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 400 - i * 40, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 0, 0));
		Backend.waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// Finding no more data leaves the row count unchanged.
		assertEquals(all, rows());

		find().getView().findViewById(R.id.expertSortcontainer).performClick();
		ListView tags = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tagsList);
		// Item 3 of the popup's tag list is chosen, and its tag id is the GroupID asked of the
		// backend for the expected names.
		String groupId = ((ExpertTagItem) tags.getAdapter().getItem(3)).getTagId();
		tags.performItemClick(null, 3, 3);
		// Page 0 with size 10 is asked for, so the expected list holds at most ten names.
		JSONArray group = Backend.command("ExpertList", new JSONObject().put("MemberID", "").put("GroupID", groupId)
				.put("PageSize", "10").put("PageIndex", "0")).getJSONArray("Data");
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < group.length(); i++) {
			expected.add(group.getJSONObject(i).getString("username"));
		}
		// The group must be smaller than the whole list; otherwise rows() != all could not signal
		// the refresh.
		assertTrue(expected.size() < all);
		Backend.waitFor(() -> rows() != all);
		assertEquals(expected, names());
	}
}
