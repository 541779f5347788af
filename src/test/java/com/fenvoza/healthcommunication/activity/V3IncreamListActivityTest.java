/*
 * Tests the book's increments list screen and its search screen against the backend's
 * IncrementList command. A seeded member reaches a book through the me tab and the bookshelf, and
 * the rows each screen shows are compared with what the command returns for the same book, chapter
 * id and key. Search runs through screen hops: the book list opens the search screen, and a
 * chapter tap or a typed key opens a fresh increments list. rows() is polled through
 * Backend.waitFor because a list has no adapter until its data has arrived.
 */
package com.fenvoza.healthcommunication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.healthcommunication.R;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.healthcommunication.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class V3IncreamListActivityTest {

	/**
	 * Returns the data adapter behind a pull-to-refresh list by unwrapping the
	 * HeaderViewListAdapter of its refreshable ListView; it gives null while no adapter is set,
	 * which is the condition the tests wait on.
	 */
	private static ListAdapter rows(Activity screen, int id) {
		ListAdapter adapter = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView().getAdapter();
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	/**
	 * Reads one named field from every row in adapter order; each item must be a DataRow.
	 */
	private static List<String> column(ListAdapter adapter, String name) {
		List<String> values = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			values.add(((DataRow) adapter.getItem(i)).getString(name));
		}
		return values;
	}

	/** The subjects the backend lists for the book (and chapter, and key). */
	private static List<String> increments(String chapter, String key) throws Exception {
		// Asks the backend directly (book 1, first page of 10), so expected subjects come from the
		// backend and are not written into the tests.
		JSONArray data = Backend.command("IncrementList", new JSONObject().put("BookID", "1").put("ID", chapter).put("Query", key)
				.put("PageSize", "10").put("PageIndex", "0")).getJSONArray("Data");
		List<String> subjects = new ArrayList<>();
		for (int i = 0; i < data.length(); i++) {
			subjects.add(data.getJSONObject(i).getString("subject"));
		}
		return subjects;
	}

	/** A seeded member signs in, opens 我的书架 from the me tab and taps the book there. */
	private static Activity openFromShelf(String bookName) {
		Activity main = Backend.logIn("chenxi", "123456");
		main.findViewById(R.id.me).performClick();
		Backend.settle();
		main.findViewById(R.id.mybookshelf_rl).performClick();
		// Backend.follow gives the screen that the bookshelf tap started.
		Activity shelf = Backend.follow(main);
		Backend.settle();
		ListView books = ((PullToRefreshListView) shelf.findViewById(R.id.v3_livelist_ptr)).getRefreshableView();
		List<String> names = column(rows(shelf, R.id.v3_livelist_ptr), "name");
		// The shelf must list exactly these two books in this order, because the position below is
		// worked out from it.
		assertEquals(List.of("孕产期营养指南", "糖尿病自我管理手册"), names);
		// The +1 skips the header at list position 0: the first book is at position 1 and the
		// second at 2.
		int position = names.indexOf(bookName) + 1;
		// getView builds the row, so the click does not need the row to be laid out.
		books.performItemClick(books.getAdapter().getView(position, null, books), position, position);
		return Backend.follow(shelf);
	}

	/** The increments list as the book shelf opens it. */
	private static Activity openBook(String bookId) {
		// These are the same extras the shelf passes; fromSearch is the string "false".
		Intent intent = new Intent().putExtra("bookId", bookId).putExtra("Id", "").putExtra("fromSearch", "false");
		return Robolectric.buildActivity(V3IncreamListActivity.class, intent).setup().get();
	}

	@Test
	public void chapterListNarrowsTheBookToOneChapter() throws Exception {
		Backend.start();
		Activity book = openFromShelf("孕产期营养指南");
		assertEquals("1", book.getIntent().getStringExtra("bookId"));
		Backend.waitFor(() -> rows(book, R.id.v3_incrementlist_ptr) != null);
		assertEquals(increments("", ""), column(rows(book, R.id.v3_incrementlist_ptr), "subject"));

		book.findViewById(R.id.increment_search_rl).performClick();
		Activity search = Backend.follow(book);
		// Opening the search screen finishes the book list.
		assertTrue(book.isFinishing());
		Backend.waitFor(() -> rows(search, R.id.v3_increment_search_chapterlist_ptr) != null);
		ListAdapter chapters = rows(search, R.id.v3_increment_search_chapterlist_ptr);
		assertEquals(List.of("孕早期", "孕中晚期"), column(chapters, "name"));
		List<String> shown = new ArrayList<>();
		Backend.texts(search.getWindow().getDecorView(), shown);
		// This checks that the chapter is drawn on screen, not only held in the adapter.
		assertTrue(shown.toString(), shown.contains("孕中晚期"));

		// Tapping the second chapter lists that chapter's increments only.
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.v3_increment_search_chapterlist_ptr)).getRefreshableView();
		// Position 2 is the second chapter after the header; getChildAt needs the index relative
		// to the first visible row.
		list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, 2);
		Activity chapter = Backend.follow(search);
		assertEquals("2", chapter.getIntent().getStringExtra("Id"));
		Backend.waitFor(() -> rows(chapter, R.id.v3_incrementlist_ptr) != null);
		List<String> inChapter = increments("2", "");
		// Narrowing is shown by a chapter list that is not empty and is shorter than the whole
		// book's list.
		assertTrue(!inChapter.isEmpty() && inChapter.size() < increments("", "").size());
		assertEquals(inChapter, column(rows(chapter, R.id.v3_incrementlist_ptr), "subject"));
	}

	@Test
	public void typedKeySearchesTheBook() throws Exception {
		Backend.start();
		Activity book = openFromShelf("孕产期营养指南");
		book.findViewById(R.id.increment_search_rl).performClick();
		Activity search = Backend.follow(book);
		((EditText) search.findViewById(R.id.v3_increamlist_search_et)).setText(" 饮食 ");
		search.findViewById(R.id.v3_increamlist_search_tv).performClick();
		Activity found = Backend.follow(search);
		Backend.waitFor(() -> rows(found, R.id.v3_incrementlist_ptr) != null);
		// The expected list is queried with the trimmed key, so the screen's rows must match it
		// even though the typed key has spaces around it.
		List<String> expected = increments("", "饮食");
		assertEquals(1, expected.size());
		assertEquals(expected, column(rows(found, R.id.v3_incrementlist_ptr), "subject"));
	}

	@Test
	public void unknownBookReportsLoadFailure() {
		Backend.start();
		// No book has this id, so loading fails and the screen shows a toast.
		Activity book = openBook("no-such-book");
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("数据加载失败...", ShadowToast.getTextOfLatestToast());
	}
}
