/*
 * Robolectric tests drive the favourites screens and an expert's received-requests screens against
 * the in-process Backend. Each test starts the backend and signs a member in or creates members,
 * and adds records through Backend commands before building any activity. It then clicks through
 * real screens and reads the rows their pull-to-refresh lists render. The open and rows helpers
 * combine, so one line taps an entry, follows the screen it started, waits for Backend.settle and
 * collects the row texts. open can only be called on a screen that is already shown and holds the
 * entry.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.activity.V3MyFavoriteListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFavorLayoutActivityTest {

	/** Taps the entry and shows the screen it opens. */
	private static Activity open(Activity from, int entry) {
		// Backend.follow is called straight after the click so it picks up the activity this click
		// started, and settle comes after it, so the new screen's requests are answered before any
		// rows are read.
		from.findViewById(entry).performClick();
		Activity next = Backend.follow(from);
		Backend.settle();
		return next;
	}

	/** The texts of the rows of the pull-to-refresh list or grid. */
	private static List<String> rows(Activity screen, int id) {
		// The cast expects the view with this id to be a PullToRefreshAdapterViewBase, and it is
		// the inner refreshable AdapterView, not the wrapper, that holds the adapter used for the
		// count and the row views.
		AdapterView<ListAdapter> items = ((PullToRefreshAdapterViewBase<?>) screen.findViewById(id)).getRefreshableView();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < items.getCount(); i++) {
			// Each row is inflated anew with a null convertView, and Backend.texts appends to the
			// one shared list, so the result is a flat list of every text over all rows, not one
			// entry per row.
			Backend.texts(items.getAdapter().getView(i, null, items), texts);
		}
		return texts;
	}

	private static void favorite(String type, String id) throws Exception {
		// Each call records one favourite of the given type and source id for the fixed user
		// j11collector, so it is only meaningful once that member has been signed in.
		Backend.command("AddFavorite", new JSONObject().put("UserName", "j11collector").put("Type", type).put("SourceId", id)
				.put("OrCancel", "Collection"));
	}

	@Test
	public void favouritesAreListed() throws Exception {
		Backend.start();
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "j11collector");
		favorite("Article", "2");
		favorite("Course", "1");
		favorite("ASK", "1");
		favorite("Program", "2");
		favorite("IncreArticle", "4");
		// MainActivity is built only after every favourite exists, so the lists find them on their
		// first load.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.me).performClick();
		Backend.settle();

		Activity kinds = open(main, R.id.mycollect);
		List<String> articles = rows(open(kinds, R.id.ArticleFavor), R.id.pullListview);
		assertTrue(articles.toString(), articles.contains("糖尿病患者如何选择主食"));
		// This title is expected in the incremental-article list further down, which is favourited
		// as IncreArticle 4, so its absence here checks that the two kinds of article are kept
		// apart.
		assertTrue(articles.toString(), !articles.contains("孕早期营养要点"));
		assertTrue(rows(open(kinds, R.id.CourseFavor), R.id.pullListview).contains("孕期瑜伽入门"));
		assertTrue(rows(open(kinds, R.id.QuesFavor), R.id.pullListview).contains("孕32周腿抽筋怎么办？"));
		// Columns are shown in a grid rather than a list, hence the other view id.
		assertTrue(rows(open(kinds, R.id.ColumnFavor), R.id.pullgridview).contains("慢病管理"));
		Activity incre = open(kinds, R.id.increment_article_favor_rl);
		assertEquals(V3MyFavoriteListActivity.class, incre.getClass());
		assertTrue(rows(incre, R.id.increment_favorite_ptr).contains("孕早期营养要点"));

	}

	@Test
	public void emptyFavouritesShowTheNoDataView() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j11nofavorites");
		// The list is opened directly with a type extra instead of through the main screen, and
		// the title below is expected to follow from that extra.
		Activity list = Robolectric.buildActivity(MyFavorLayoutActivity.class, new Intent().putExtra("type", "Course")).setup().get();
		Backend.settle();
		assertEquals("课程收藏", ((TextView) list.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.noMessagerl).getVisibility());
	}

	@Test
	public void expertSeesTheRequestsAddressedToThem() throws Exception {
		Backend.start();
		// The test relies on these puts reaching the stored member, since the received-articles
		// entry is later expected to be visible only for an expert.
		String doctor = Backend.member("j11doctor", "123456", "", "").put("IsExpert", "true").put("Tags", "4").getString("id");
		Backend.member("j11patient", "123456", "", "");
		Backend.command("YArticlePublish", new JSONObject().put("UserName", "j11patient").put("Subject", "血压早晚差别大正常吗")
				.put("Tags", "7").put("ExpertID", doctor));
		Backend.command("QuestionAdd", new JSONObject().put("UserName", "j11patient").put("Description", "降压药能停吗？")
				.put("Tag", "7").put("ExpertID", doctor));
		Activity main = Backend.logIn("j11doctor", "123456");
		main.findViewById(R.id.me).performClick();
		Backend.settle();

		assertEquals(View.VISIBLE, main.findViewById(R.id.receive_article_rl).getVisibility());
		Activity received = open(main, R.id.receive_article_rl);
		assertEquals("我领取的文章", ((TextView) received.findViewById(R.id.title)).getText().toString());
		assertTrue(rows(received, R.id.v3_receive_article_ptr).toString(), rows(received, R.id.v3_receive_article_ptr).contains("血压早晚差别大正常吗"));
		received = open(main, R.id.receive_question_rl);
		// The received-questions screen is read through the same list id as the received-articles
		// screen.
		assertTrue(rows(received, R.id.v3_receive_article_ptr).toString(), rows(received, R.id.v3_receive_article_ptr).contains("降压药能停吗？"));
	}
}
