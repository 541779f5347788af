/*
 * Robolectric tests of the draft editor. The first publishes a draft with tag 5 and opens it from
 * the drafts list. It checks the tag label, picks tags from the popup grid up to the limit of two,
 * and adds and removes a cover. It then saves as a draft and checks that the same stored article
 * now has tags 5,6, no cover and IsDraft 1. The second points the app at an unreachable server
 * before opening the editor and checks that tapping the tag area then opens no popup.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.MobileServer;

/** Publishing: a draft reopened from "我的草稿" keeps its tags; at most two may be chosen; saved again as a draft. */
@RunWith(RobolectricTestRunner.class)
public class DraftPublicActivityTest {

	@Test
	public void theDraftKeepsItsTagAndAtMostTwoTagsMayBeChosen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MobileServer server = Backend.start();
		String me = Backend.signIn(app, "lihua");
		String draftId = Backend.command("ArticlePublish", new JSONObject().put("UserName", "lihua").put("Subject", "控体重的早餐")
				.put("Introduction", "少油").put("Message", "<p>鸡蛋加燕麦。</p>").put("Tags", "5").put("Flag", "0")).getString("ArticleID");

		FalseActivity drafts = Robolectric.buildActivity(FalseActivity.class,
				new Intent(app, FalseActivity.class).putExtra("data", "我的草稿").putExtra("uid", me)).setup().get();
		Backend.settle();
		ListView list = ((PullToRefreshListView) drafts.findViewById(R.id.pullListview)).getRefreshableView();
		// Position 1 is the first row after the header. The item click opens the editor, and
		// Backend.follow returns that started activity.
		list.performItemClick(null, 1, 0);
		Activity edit = Backend.follow(drafts);
		Backend.settle();
		assertEquals("膳食营养", ((TextView) edit.findViewById(R.id.tv_sendarticle_showmark)).getText().toString());

		edit.findViewById(R.id.tag_ll).performClick();
		View tags = shadowOf(app).getLatestPopupWindow().getContentView();
		// The draft already holds one tag, so adding 体重管理 makes two, and tapping 高血压 is refused
		// with the limit toast.
		Backend.tap(tags.findViewById(R.id.tagGridView), "体重管理");
		Backend.tap(tags.findViewById(R.id.tagGridView), "高血压");
		assertEquals("最多选择2个标签", ShadowToast.getTextOfLatestToast());
		// Confirming writes the chosen names into the label, joined by a comma and a space, with
		// the existing tag first.
		tags.findViewById(R.id.tag_truev2).performClick();
		assertEquals("膳食营养, 体重管理", ((TextView) edit.findViewById(R.id.tv_sendarticle_showmark)).getText().toString());

		// A cover picked and then removed is not sent.
		((DraftPublicActivity) edit).onActivityResult(300, Activity.RESULT_OK, Backend.galleryPick("j8cover.png"));
		edit.findViewById(R.id.ibtn_sendarticle_imgdel).performClick();
		edit.findViewById(R.id.btn_sendarticle_fordraft).performClick();
		Backend.waitFor(() -> "草稿保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Saving as a draft leaves the editor open.
		assertFalse(edit.isFinishing());
		JSONObject draft = server.store.find("Article", "id", draftId);
		// Tags are stored as ids: 5 for the kept tag and 6 for the added one. Only one article
		// with this subject exists, so the draft was updated rather than copied.
		assertEquals("5,6", draft.getString("Tags"));
		assertEquals("1", draft.getString("IsDraft"));
		assertEquals("", draft.getString("Cover"));
		assertEquals(1, server.store.select("Article", r -> "控体重的早餐".equals(r.optString("Subject"))).size());
	}

	@Test
	public void theTagAreaOpensNothingWhenTheTagListFailedToLoad() {
		Application app = RuntimeEnvironment.getApplication();
		Backend.start();
		Backend.signIn(app, "lihua");
		// Nothing listens on port 1, so the tag request fails.
		System.setProperty("healthcommunication.server", "http://127.0.0.1:1");
		Activity edit = Robolectric.buildActivity(DraftPublicActivity.class,
				new Intent(app, DraftPublicActivity.class).putExtra("tagList", "5")).setup().get();
		Backend.settle();
		edit.findViewById(R.id.tag_ll).performClick();
		assertNull(shadowOf(app).getLatestPopupWindow());
		// start is called again after the check, because the property still points at port 1.
		Backend.start();
	}
}
