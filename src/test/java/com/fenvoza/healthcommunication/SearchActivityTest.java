/*
 * Drives search end to end against the backend's existing data. openSearch starts MainActivity,
 * clicks its search bar, builds SearchActivity from the started intent and focuses the key field;
 * searchAs picks a content type from the label's popup, searches and follows into the results
 * screen, and results collects each result row's texts. Tests check the default type and type
 * filtering, blank keys on both screens, the no-result view, the search history and opening a
 * result.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.activity.V2SearchResultActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/** Opens the search screen from the home page's search bar. */
	private static Activity openSearch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		main.findViewById(R.id.editText1).performClick();
		// The search screen is built from the intent MainActivity actually started, so the extras
		// it receives are the real ones.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		Activity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		search.findViewById(R.id.et_seach).requestFocus();
		return search;
	}

	/** Picks a type in the label's drop-down, searches the key and returns the results screen. */
	private static Activity searchAs(Activity search, int type, String key) {
		search.findViewById(R.id.currentShowtv).performClick();
		// The type's id is looked up inside the latest popup, so the label click must come first.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(type).performClick();
		((EditText) search.findViewById(R.id.et_seach)).setText(key);
		search.findViewById(R.id.textView).performClick();
		Activity result = Backend.follow(search);
		Backend.settle();
		return result;
	}

	/**
	 * The list is wrapped in a HeaderViewListAdapter; the count comes from the wrapped adapter and
	 * rows are read at positions 1 to count, on the assumption that one header comes first. With
	 * three results, positions 1, 2 and 3 are read; a missing adapter gives an empty list.
	 */
	private static List<String> results(Activity screen) {
		ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.resultListview)).getRefreshableView();
		List<String> texts = new ArrayList<>();
		int count = rows.getAdapter() == null ? 0 : ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
		for (int i = 1; i <= count; i++) {
			Backend.texts(rows.getAdapter().getView(i, null, rows), texts);
		}
		return texts;
	}

	@Test
	public void keywordSearchShowsMatchesAndIsKeptInHistory() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j11seeker");
		Activity search = openSearch();
		// The type label defaults to "文  章", with two spaces.
		assertEquals("文  章", ((TextView) search.findViewById(R.id.currentShowtv)).getText().toString());
		// Drops what the main screen started (its permission request).
		shadowOf(search).clearNextStartedActivities();
		((EditText) search.findViewById(R.id.et_seach)).setText("  ");
		search.findViewById(R.id.textView).performClick();
		// A key of only spaces is refused with a toast, starts nothing and is not added to the
		// history.
		assertEquals("seach不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		assertEquals("a blank key is kept out of the history", 0, ((ViewGroup) search.findViewById(R.id.flowLayout)).getChildCount());

		((EditText) search.findViewById(R.id.et_seach)).setText("糖尿病");
		search.findViewById(R.id.textView).performClick();
		Activity result = Backend.follow(search);
		Backend.settle();
		assertEquals(V2SearchResultActivity.class, result.getClass());
		List<String> found = results(result);
		assertTrue(found.toString(), found.contains("糖尿病患者如何选择主食"));
		assertFalse("the picker's default is 文章", found.contains("慢病管理"));
		assertFalse(found.toString(), found.contains("孕期补钙的正确方法"));

		((EditText) result.findViewById(R.id.et_seach)).setText("无此内容的词");
		result.findViewById(R.id.search_go_tv).performClick();
		Backend.settle();
		assertEquals(View.VISIBLE, result.findViewById(R.id.search_result_noresource_bg).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.resultListview).getVisibility());
		((EditText) result.findViewById(R.id.et_seach)).setText("  ");
		result.findViewById(R.id.search_go_tv).performClick();
		assertEquals("检索词不能为空", ShadowToast.getTextOfLatestToast());

		// A second search screen shows the earlier key in its history; clicking it fills the key
		// field.
		Activity again = openSearch();
		Backend.clickText(again.findViewById(R.id.flowLayout), "糖尿病");
		assertEquals("糖尿病", ((EditText) again.findViewById(R.id.et_seach)).getText().toString());

		// The faq type finds the question "孕32周腿抽筋怎么办？" but not the article that matches in the
		// default type.
		found = results(searchAs(again, R.id.faq, "孕"));
		assertTrue(found.toString(), found.contains("孕32周腿抽筋怎么办？"));
		assertFalse(found.toString(), found.contains("孕期补钙的正确方法"));
	}

	@Test
	public void requestSearchListsTheAnsweredRequestsArticleAndOpensIt() {
		Backend.start();
		Activity result = searchAs(openSearch(), R.id.readText, "血糖");
		ListView rows = ((PullToRefreshListView) result.findViewById(R.id.resultListview)).getRefreshableView();
		// Under the readText type exactly one result matches "血糖".
		assertEquals(1, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
		assertTrue(results(result).toString(), results(result).contains("孕妇血糖高怎么吃"));

		// Clearing first means the next started activity is the one from the row click.
		shadowOf(result).clearNextStartedActivities();
		rows.getAdapter().getView(1, null, rows).performClick();
		Intent open = shadowOf(result).getNextStartedActivity();
		assertEquals(ReadedtextActivity.class.getName(), open.getComponent().getClassName());
		// The first row after the header opens ReadedtextActivity with "5" under "data".
		assertEquals("5", open.getStringExtra("data"));
	}
}
