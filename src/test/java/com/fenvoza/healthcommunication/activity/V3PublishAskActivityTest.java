/*
 * Tests the ask-a-question screen and shares two popup helpers with V3PublicArticleActivityTest.
 * Each test starts the backend and signs in a new member. open() launches the screen, chooseTag
 * and the expert popup fill in the choices, and publish() sends them. The stored Question row and
 * the asker's list are checked afterwards; when fields are missing, the refusal toasts and the
 * absence of a row are checked instead.
 */
package com.fenvoza.healthcommunication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.PublicArticleExpertItem;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.FalseActivity;
import com.fenvoza.healthcommunication.QusetionActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.MobileServer;

/** Job: ask a question (opened from the main screen's ask button): tags, an expert, title; then in the asker's list. */
@RunWith(RobolectricTestRunner.class)
public class V3PublishAskActivityTest {

	private Application app;
	private MobileServer server;
	private V3PublishAskActivity ask;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start();
	}

	private void open() {
		ask = Robolectric.buildActivity(V3PublishAskActivity.class, new Intent(app, V3PublishAskActivity.class)).setup().get();
		Backend.settle();
	}

	/** The list position of the expert's row (0 is the list's header), or -1. */
	static int row(ListView experts, String name) {
		// Scans from position 1 up to count - 2, so the header at 0 and the last position are
		// skipped; a null adapter returns -1. Example: with 5 entries, i runs over 1, 2 and 3.
		for (int i = 1; experts.getAdapter() != null && i < experts.getAdapter().getCount() - 1; i++) {
			if (name.equals(((PublicArticleExpertItem) experts.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	static View popup() {
		// Gives the content of the application's latest popup window, so the popup must already be
		// open.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Picks the group in the first grid and then the tag in the second, then confirms.
	 */
	private void chooseTag(String group, String tag) {
		ask.findViewById(R.id.tagRl).performClick();
		View tags = popup();
		Backend.tap(tags.findViewById(R.id.first_tag_gv), group);
		Backend.tap(tags.findViewById(R.id.tagGridview), tag);
		tags.findViewById(R.id.confirm).performClick();
		Backend.settle();
	}

	private void publish(String title, String explanation) {
		((EditText) ask.findViewById(R.id.titleEt)).setText(title);
		((EditText) ask.findViewById(R.id.addexplan)).setText(explanation);
		// The screen's own checks decide whether the question is sent.
		ask.findViewById(R.id.publicArticlebutton).performClick();
	}

	@Test
	public void theQuestionGoesToTheChosenExpertAndIntoTheAskersList() {
		String me = Backend.signIn(app, "j9newasker");
		open();
		chooseTag("孕产", "分娩");
		assertEquals("分娩", ((TextView) ask.findViewById(R.id.tagTv)).getText().toString());

		ask.findViewById(R.id.expertRl).performClick();
		ListView experts = ((PullToRefreshListView) popup().findViewById(R.id.expertListview)).getRefreshableView();
		Backend.waitFor(() -> row(experts, "张林") > 0);
		experts.performItemClick(null, row(experts, "张林"), 0);
		assertEquals("张林", ((TextView) ask.findViewById(R.id.expertTv)).getText().toString());
		// confirm2 closes the expert popup before publishing.
		popup().findViewById(R.id.confirm2).performClick();

		publish("顺产还是剖宫产", "胎位正常");
		Activity question = Backend.follow(ask);
		// The successful send finishes this screen and opens the new question.
		assertEquals("约答发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isFinishing());
		assertTrue(question instanceof QusetionActivity);
		// The question screen's "id" extra is the stored row's id.
		JSONObject saved = server.store.find("Question", "id", question.getIntent().getStringExtra("id"));
		assertEquals("顺产还是剖宫产", saved.optString("Description"));
		assertEquals("胎位正常", saved.optString("Supplement"));
		// "2" and "1" are the backend's ids for the chosen tag and expert.
		assertEquals("2", saved.optString("Tags"));
		assertEquals("1", saved.optString("ExpertID"));
		assertEquals(me, saved.optString("MemberID"));

		Intent mine = new Intent(app, FalseActivity.class).putExtra("data", "我的约答").putExtra("uid", me);
		FalseActivity list = Robolectric.buildActivity(FalseActivity.class, mine).setup().get();
		Backend.settle();
		List<String> shown = new ArrayList<>();
		Backend.texts(list.getWindow().getDecorView(), shown);
		// In the asker's list the title is shown with "(审核通过)" appended.
		assertTrue(shown.toString(), shown.contains("顺产还是剖宫产(审核通过)"));
	}

	@Test
	public void aTitleAndATagAreRequired() {
		Backend.signIn(app, "j9hastyasker");
		open();
		// The missing title is reported first; the second call has a title but no tag.
		publish("", "没写标题");
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		publish("只有标题", "");
		assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
		Backend.settle();
		assertFalse(ask.isFinishing());
		// Nothing was stored for the refused question.
		assertTrue(server.store.select("Question", r -> "只有标题".equals(r.optString("Description"))).isEmpty());
	}
}
