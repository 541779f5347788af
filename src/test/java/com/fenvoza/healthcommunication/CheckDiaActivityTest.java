/*
 * A single Robolectric test of the conversation screen, using the list helpers from
 * CheckAllCommentActiviyTest. It publishes an article, has one member comment on it, and signs in
 * a second member, who replies with that comment as ParID. It then opens the conversation with the
 * parent's id as commentId and the resource type. The parent is expected first and the reply
 * second. A delete popup should appear only for the signed-in member's own reply, and after
 * deleting it the parent must stay both on screen and in the server store.
 */
package com.fenvoza.healthcommunication;

import static com.fenvoza.healthcommunication.CheckAllCommentActiviyTest.item;
import static com.fenvoza.healthcommunication.CheckAllCommentActiviyTest.list;
import static com.fenvoza.healthcommunication.CheckAllCommentActiviyTest.popup;
import static com.fenvoza.healthcommunication.CheckAllCommentActiviyTest.row;
import static com.fenvoza.healthcommunication.CheckAllCommentActiviyTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.example.healthcommunication.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.MobileServer;

/** Comments: a conversation (opened from a comment's "查看对话" with commentId and resType) and deleting one's own reply in it. */
@RunWith(RobolectricTestRunner.class)
public class CheckDiaActivityTest {

	@Test
	public void theReplierDeletesOwnReplyButNotTheCommentAbove() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MobileServer server = Backend.start();
		String articleId = Backend.command("ArticlePublish", new JSONObject().put("UserName", "lihua").put("Subject", "辅食过敏")
				.put("Introduction", "过敏怎么办").put("Message", "<p>少量尝试。</p>").put("Tags", "4").put("Flag", "1")).getString("ArticleID");
		String other = Backend.signIn(app, "j9asks");
		Backend.command("AddCommentReply", new JSONObject().put("MemberID", other).put("ResID", articleId).put("ResType", "Article").put("Message", "鸡蛋过敏吗"));
		String parent = server.store.find("Comment", "Message", "鸡蛋过敏吗").getString("id");
		String me = Backend.signIn(app, "j9answers");
		// The reply is sent with ParID only, with no ResID or ResType.
		Backend.command("AddCommentReply", new JSONObject().put("MemberID", me).put("ParID", parent).put("Message", "先试蛋黄"));

		Intent intent = new Intent(app, CheckDiaActivity.class).putExtra("commentId", parent).putExtra("resType", "Article");
		CheckDiaActivity a = Robolectric.buildActivity(CheckDiaActivity.class, intent).setup().get();
		Backend.settle();
		assertEquals(2, rows(a));
		assertEquals("鸡蛋过敏吗", item(a, 0).getMessage());

		// Position 1 is the other member's parent and gives no popup. Position 2 is the reader's
		// own reply and does.
		list(a).performItemClick(row(a, 0), 1, 0);
		assertNull(popup());
		list(a).performItemClick(row(a, 1), 2, 0);
		assertNotNull(popup());
		popup().findViewById(R.id.btn_camera_pop_album).performClick();
		Backend.waitFor(() -> "评论删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(a));
		// Only the reply is gone from the store; the parent's id still resolves.
		assertNull(server.store.find("Comment", "Message", "先试蛋黄"));
		assertNotNull(server.store.find("Comment", "id", parent));
	}
}
