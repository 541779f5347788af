package com.fenvoza.healthcommunication.module.paid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.MobileServer;

/** The paid list (opened from the home page's "more"): search, paging, and a resource's detail. */
@RunWith(RobolectricTestRunner.class)
public class PaidListActivityTest {

	/** The rows shown by the list, footer and header left out. */
	static int rows(RecyclerView list) {
		RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) list.getAdapter();
		return adapter.getItemCount() - adapter.getFootSize();
	}

	private static String firstTitle(RecyclerView list) {
		RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
		return row == null ? null : ((TextView) row.itemView.findViewById(R.id.item_paid_title_tv)).getText().toString();
	}

	@Test
	public void searchPagesTheListAndOpensTheDetail() throws Exception {
		MobileServer server = Backend.start();
		List<JSONObject> added = new ArrayList<>();
		for (int i = 1; i <= 12; i++) {
			added.add(server.store.insert("PaidResource", new JSONObject().put("ResType", "1").put("Title", "翻页课" + i)
					.put("AuthorID", "1").put("Price", "20.00").put("DisPrice", "10.00").put("Video", "N").put("Audio", "N")
					.put("Image", "Y").put("FreeSeeType", "0").put("TrySeeMessage", "<p>试读</p>").put("Introduction", "<p>介绍</p>")));
		}
		try {
			pageAndOpen();
		} finally {
			// Other tests see the seed's paid resources only.
			server.store.table("PaidResource").removeAll(added);
		}
	}

	@Test
	public void aListLeftWhileItLoadsTakesNoLateReply() {
		Backend.start();
		Backend.leaveWhileLoading(Robolectric.buildActivity(PaidListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PaidListActivity.class)).setup());
	}

	private static void pageAndOpen() {
		PaidListActivity activity = Robolectric.buildActivity(PaidListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PaidListActivity.class)).setup().get();
		RecyclerView list = activity.findViewById(R.id.paid_list_rv);
		Backend.waitFor(() -> rows(list) >= 3);

		((EditText) activity.findViewById(R.id.paid_search_content_et)).setText("翻页课");
		activity.findViewById(R.id.paid_search_go_tv).performClick();
		// The search's first page: ten of the twelve, replacing the unfiltered page.
		Backend.waitFor(() -> rows(list) == 10 && "翻页课1".equals(firstTitle(list)));
		// Scrolling to the end loads the next page: the last two.
		list.scrollBy(0, 100000);
		Backend.waitFor(() -> rows(list) == 12);
		// A short page was the last: no further load.
		list.scrollBy(0, 100000);
		Backend.waitFor(() -> true);
		assertEquals(12, rows(list));

		list.scrollToPosition(0);
		Backend.waitFor(() -> true);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		PaidDetailActivity detail = (PaidDetailActivity) Backend.follow(activity);
		Backend.waitFor(() -> ((TextView) detail.findViewById(R.id.apply_tv_title)).getText().length() > 0);
		List<String> texts = new ArrayList<>();
		Backend.texts(detail.getWindow().getDecorView(), texts);
		assertTrue(texts.toString(), texts.contains("翻页课1") && texts.contains("¥ 10.00"));

		// A search that matches nothing empties the list.
		((EditText) activity.findViewById(R.id.paid_search_content_et)).setText("无此课程");
		activity.findViewById(R.id.paid_search_go_tv).performClick();
		Backend.waitFor(() -> rows(list) == 0);
	}
}
