/*
 * Robolectric tests of the circles grid on the main screen. One test opens a circle and then one
 * of its parts to check the resources listed, and the other toggles a circle's favourite and
 * checks its count. The grid lives in a ColumeMoreFragment that appears only after the circles
 * entry is tapped, so grid returns null until then. The tests wait for it with Backend.waitFor and
 * then find cells by their text through texts and tap.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcomunication.fragment.ColumeMoreFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgramFocuseActivityTest {

	private static List<String> texts(AdapterView<?> items) {
		List<String> texts = new ArrayList<>();
		// Counts through the adapter, not the laid-out children, so cells that are not on screen
		// are read too.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			Backend.texts(items.getAdapter().getView(i, null, items), texts);
		}
		return texts;
	}

	/** Taps the cell of the grid or list that shows the text. */
	private static void tap(AdapterView<?> items, String text) {
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<>();
			Backend.texts(items.getAdapter().getView(i, null, items), texts);
			if (texts.contains(text)) {
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
				return;
			}
		}
		// The failure lists the texts of every cell, so the message shows what was there instead.
		throw new AssertionError("no " + text + " in " + texts(items));
	}

	/** The circles grid the home page's circles entry shows, once its fragment is there. */
	private static AdapterView<?> grid(MainActivity main) {
		// Every fragment is searched because this one is added only on tap, and one whose view is
		// not created yet is skipped.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ColumeMoreFragment && f.getView() != null) {
				return ((PullToRefreshGridView) f.getView().findViewById(R.id.pullgridview)).getRefreshableView();
			}
		}
		// null tells waitFor that the grid is not ready yet.
		return null;
	}

	@Test
	public void circlesListOpensProgramAndItsResources() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j11circles");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		main.findViewById(R.id.yuelanmuRL).performClick();
		// grid is looked up again on every check because the fragment, its adapter and its data
		// arrive at separate moments, and the wait ends once a known circle's text is shown.
		Backend.waitFor(() -> grid(main) != null && grid(main).getAdapter() != null && texts(grid(main)).contains("慢病管理"));
		tap(grid(main), "孕产课堂");

		Activity program = Backend.follow(main);
		Backend.settle();
		assertEquals(ProgramFocuseActivity.class, program.getClass());
		assertEquals("孕产课堂", ((TextView) program.findViewById(R.id.info_title)).getText().toString());
		AdapterView<?> parts = (AdapterView<?>) program.findViewById(R.id.myGridview);
		// This circle is expected to have exactly two parts.
		assertEquals(2, parts.getAdapter().getCount());
		tap(parts, "分娩准备");

		Activity resources = Backend.follow(program);
		Backend.settle();
		assertEquals(ProgramResourceActivity.class, resources.getClass());
		assertEquals("分娩准备", ((TextView) resources.findViewById(R.id.title)).getText().toString());
		List<String> shown = texts((AdapterView<?>) resources.findViewById(R.id.programreslistview));
		assertTrue(shown.toString(), shown.contains("李华：产前营养"));
		// The other title must not appear, showing the resources are limited to the chosen part.
		assertTrue(shown.toString(), !shown.contains("张林：孕期保健答疑"));
	}

	private static String count(View cell) {
		return ((TextView) cell.findViewById(R.id.collectNumber)).getText().toString();
	}

	@Test
	public void circleFavouriteCountStaysWhenItsCellIsBoundAgain() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j11circlefan");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		main.findViewById(R.id.yuelanmuRL).performClick();
		// The wait is for a laid-out child and not just the adapter, because the cell is taken
		// from the grid's children.
		Backend.waitFor(() -> grid(main) != null && grid(main).getChildCount() > 0);
		AdapterView<?> grid = grid(main);
		View cell = grid.getChildAt(0);
		// The starting count is read rather than fixed, so the test holds for whatever count the
		// data starts with.
		int before = Integer.parseInt(count(cell));

		cell.findViewById(R.id.collectRl).performClick();
		Backend.settle();
		// The count is read from a freshly bound view for position 0, so it checks the adapter's
		// data and not just the tapped label. The second tap on the same cell removes the
		// favourite and brings the count back to where it started.
		assertEquals(String.valueOf(before + 1), count(grid.getAdapter().getView(0, null, grid)));
		cell.findViewById(R.id.collectRl).performClick();
		Backend.settle();
		assertEquals(String.valueOf(before), count(grid.getAdapter().getView(0, null, grid)));
	}
}
