/*
 * Tests the article-request screen. Each test starts the backend and signs in a fresh member, and
 * open() launches the screen directly. The tag and the expert are picked in popup windows through
 * V3PublishAskActivityTest's helpers. Afterwards the stored YArticle row and the requester's own
 * list are checked, or, when fields are missing, the refusal toasts and the absence of a row.
 */
package com.fenvoza.healthcommunication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.FalseActivity;
import com.fenvoza.healthcommunication.ReaddingTextActivity;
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

/** Job: request an article ("约文", opened from the main screen's publish button): tags, an expert, title. */
@RunWith(RobolectricTestRunner.class)
public class V3PublicArticleActivityTest {

	private Application app;
	private MobileServer server;
	/**
	 * Set by open(), which each test must call before touching the screen.
	 */
	private V3PublicArticleActivity publish;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start();
	}

	private void open() {
		publish = Robolectric.buildActivity(V3PublicArticleActivity.class, new Intent(app, V3PublicArticleActivity.class)).setup().get();
		Backend.settle();
	}

	/**
	 * Fills both fields and taps publish; the screen's own checks decide whether anything is sent.
	 */
	private void send(String title, String explanation) {
		((EditText) publish.findViewById(R.id.titleEt)).setText(title);
		((EditText) publish.findViewById(R.id.addexplan)).setText(explanation);
		publish.findViewById(R.id.publicArticlebutton).performClick();
	}

	@Test
	public void theRequestGoesToTheChosenExpertAndOpensForReading() {
		String me = Backend.signIn(app, "j9requester");
		open();
		publish.findViewById(R.id.tagRl).performClick();
		// popup() returns the latest popup, so it is read only after the click that shows it.
		View tags = V3PublishAskActivityTest.popup();
		Backend.tap(tags.findViewById(R.id.first_tag_gv), "慢病");
		// The tag grid is tapped after the group, because the group choice comes first.
		Backend.tap(tags.findViewById(R.id.tagGridview), "糖尿病");
		tags.findViewById(R.id.confirm).performClick();
		Backend.settle();
		assertEquals("糖尿病", ((TextView) publish.findViewById(R.id.tagTv)).getText().toString());

		publish.findViewById(R.id.expertRl).performClick();
		// The expert chooser is a new popup, so popup() is called again after its click.
		ListView experts = ((PullToRefreshListView) V3PublishAskActivityTest.popup().findViewById(R.id.expertListview)).getRefreshableView();
		// A position above 0 means the expert's row has loaded, since 0 is the header.
		Backend.waitFor(() -> V3PublishAskActivityTest.row(experts, "王健") > 0);
		experts.performItemClick(null, V3PublishAskActivityTest.row(experts, "王健"), 0);
		assertEquals("王健", ((TextView) publish.findViewById(R.id.expertTv)).getText().toString());
		// confirm2 closes the expert popup before the request is sent.
		V3PublishAskActivityTest.popup().findViewById(R.id.confirm2).performClick();

		send("胰岛素怎么打", "第一次用笔");
		// The successful send finishes this screen and opens the new request for reading.
		Activity request = Backend.follow(publish);
		assertEquals("约文发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(publish.isFinishing());
		assertTrue(request instanceof ReaddingTextActivity);
		Backend.settle();
		assertEquals("胰岛素怎么打", ((TextView) request.findViewById(R.id.articleTitle)).getText().toString());
		// The reading screen's "data" extra holds the stored request's id.
		JSONObject saved = server.store.find("YArticle", "id", request.getIntent().getStringExtra("data"));
		assertEquals("第一次用笔", saved.optString("Introduction"));
		// "8" and "2" are the backend's ids for the chosen tag and expert.
		assertEquals("8", saved.optString("Tags"));
		assertEquals("2", saved.optString("ExpertID"));
		assertEquals(me, saved.optString("MemberID"));

		// The requester's own list of requests is opened for the member's uid.
		FalseActivity mine = Robolectric.buildActivity(FalseActivity.class,
				new Intent(app, FalseActivity.class).putExtra("data", "我的约文").putExtra("uid", me)).setup().get();
		Backend.settle();
		List<String> shown = new ArrayList<>();
		Backend.texts(mine.getWindow().getDecorView(), shown);
		// A substring check on the joined texts, so a row whose text holds more than the title
		// still passes.
		assertTrue(shown.toString(), shown.toString().contains("胰岛素怎么打"));
	}

	@Test
	public void aTitleAndATagAreRequired() {
		Backend.signIn(app, "j9hastyrequester");
		open();
		// With no title the title toast comes first; the second send has a title but no tag.
		send("", "没有标题");
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		send("只有标题的约文", "");
		assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
		Backend.settle();
		assertFalse(publish.isFinishing());
		// Nothing was stored for the refused request.
		assertTrue(server.store.select("YArticle", r -> "只有标题的约文".equals(r.optString("Subject"))).isEmpty());
	}
}
