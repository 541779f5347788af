/*
 * Runs one favourite check on two home-page lists, courses and questions, through a shared helper.
 * favouriteInList signs in and opens the list through its home button. It then waits until the
 * wrapped adapter holds rows and hands position 1, the first row after the header, to
 * Backend.favouriteCountStaysWhenBoundAgain with the favourite button and count ids. find returns
 * the first fragment of the given class.
 */
package com.fenvoza.healthcomunication.fragment;

import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home page's course and question lists (约课, 约答): an item's favourite count. */
@RunWith(RobolectricTestRunner.class)
public class CourseMoreFragmentTest {

	@Test
	public void courseFavouriteCountStaysWhenTheRowIsBoundAgain() {
		favouriteInList("j8coursefavourer", R.id.yuekeRL, CourseMoreFragment.class, R.id.courseListview);
	}

	@Test
	public void questionFavouriteCountStaysWhenTheRowIsBoundAgain() {
		favouriteInList("j8questionfavourer", R.id.yuedaRl, QuestionMoreFragment.class, R.id.questionListview);
	}

	/** Opens the home page's list through its button, signed in, and favourites its first row. */
	private static void favouriteInList(String user, int opener, Class<? extends Fragment> type, int listId) {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), user);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		main.findViewById(opener).performClick();
		Backend.waitFor(() -> find(main, type) != null && find(main, type).getView() != null);
		PullToRefreshListView list = (PullToRefreshListView) find(main, type).getView().findViewById(listId);
		// The adapter is null until the list is filled, and after that it wraps the data adapter
		// with the header, so the wrapped adapter's count tells whether data has arrived.
		Backend.waitFor(() -> {
			ListAdapter adapter = list.getRefreshableView().getAdapter();
			return adapter != null && ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() > 0;
		});
		Backend.favouriteCountStaysWhenBoundAgain(list.getRefreshableView(), 1, R.id.collectRl, R.id.collectNumber);
	}

	private static Fragment find(MainActivity main, Class<? extends Fragment> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// isInstance lets one lookup serve both fragment classes; the first match is returned.
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}
}
