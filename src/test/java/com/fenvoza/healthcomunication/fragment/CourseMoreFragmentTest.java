package com.fenvoza.healthcomunication.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The course list (约课 on the home page): a course's favourite count. */
@RunWith(RobolectricTestRunner.class)
public class CourseMoreFragmentTest {

	@Test
	public void favouriteCountStaysWhenTheRowIsBoundAgain() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j8coursefavourer");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		main.findViewById(R.id.yuekeRL).performClick();
		Backend.waitFor(() -> find(main) != null && find(main).getView() != null);
		PullToRefreshListView list = (PullToRefreshListView) find(main).getView().findViewById(R.id.courseListview);
		Backend.waitFor(() -> {
			ListAdapter adapter = list.getRefreshableView().getAdapter();
			return adapter != null && ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() > 0;
		});
		ListView inner = list.getRefreshableView();
		View row = inner.getChildAt(1 - inner.getFirstVisiblePosition());
		int before = Integer.parseInt(((TextView) row.findViewById(R.id.collectNumber)).getText().toString());

		row.findViewById(R.id.collectRl).performClick();
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(before + 1), rebound(inner, 1));
		row.findViewById(R.id.collectRl).performClick();
		Backend.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(before), rebound(inner, 1));
	}

	/** The count a row shows when it is bound again (scrolled away and back). */
	private static String rebound(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.collectNumber)).getText().toString();
	}

	private static Fragment find(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof CourseMoreFragment) {
				return f;
			}
		}
		return null;
	}
}
