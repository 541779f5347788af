/*
 * One Robolectric test follows a single private message from the recipient's profile page through
 * sending, the unread badge and inbox, the detail and reply screens, and deletion from a
 * long-press menu. At each step it checks both the UI and the Message rows in the backend store.
 * It reads those rows through messages, which filters by recipient id.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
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

import java.util.List;

import backend.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

	private static List<JSONObject> messages(MobileServer server, String to) {
		// Matches on MemberID, the recipient; the sender is kept in FromID, as asserted below.
		return server.store.select("Message", r -> to.equals(r.optString("MemberID")));
	}

	@Test
	public void messageSentToMemberIsListedReadAndDeleted() {
		MobileServer server = Backend.start();
		String sender = Backend.signIn(RuntimeEnvironment.getApplication(), "j11sender");
		String reader = Backend.signIn(RuntimeEnvironment.getApplication(), "j11reader");
		// The reader is signed in only to obtain its id, and signing the sender in again makes it
		// the current user for the send step.
		Backend.signIn(RuntimeEnvironment.getApplication(), "j11sender");

		// the reader's page, as the fans list opens it
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), PersonForOtherActivity.class)
				.putExtra("name", "j11reader").putExtra("id", reader).putExtra("expertType", "PT").putExtra("hasAttend", "0");
		Activity page = Robolectric.buildActivity(PersonForOtherActivity.class, profile).setup().get();
		Backend.settle();
		page.findViewById(R.id.sendMessagerl).performClick();
		Activity write = Backend.follow(page);
		assertEquals("j11reader", ((TextView) write.findViewById(R.id.title)).getText().toString());
		// The first tap on send, with the field still empty, must only show the prompt toast and
		// send nothing.
		write.findViewById(R.id.sendMessage).performClick();
		assertEquals("请输入消息", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.messageEt)).setText("周末一起去义诊吗？");
		write.findViewById(R.id.sendMessage).performClick();
		Backend.settle();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(write.isFinishing());
		assertEquals(1, messages(server, reader).size());
		JSONObject row = messages(server, reader).get(0);
		assertEquals(sender, row.optString("FromID"));
		// A new message is stored with IsNew 0, and only opening the detail turns it to 1, which
		// is why the badge below counts it.
		assertEquals("0", row.optString("IsNew"));

		Backend.signIn(RuntimeEnvironment.getApplication(), "j11reader");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.me).performClick();
		Backend.settle();
		assertEquals("1", ((TextView) main.findViewById(R.id.messageCount)).getText().toString());
		main.findViewById(R.id.myMessageRl).performClick();
		Activity inbox = Backend.follow(main);
		Backend.settle();
		ListView rows = ((PullToRefreshListView) inbox.findViewById(R.id.pullListview)).getRefreshableView();
		// The list adapter is wrapped with one header row, so the real row count comes from the
		// wrapped adapter and the single message sits at position 1.
		assertEquals(1, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
		View item = rows.getAdapter().getView(1, null, rows);
		String title = shadowOf((WebView) item.findViewById(R.id.mesageTitle)).getLastLoadDataWithBaseURL().data;
		assertTrue(title, title.contains("j11sender"));
		assertEquals(View.VISIBLE, item.findViewById(R.id.isNew).getVisibility());

		item.findViewById(R.id.message_tv).performClick();
		Activity detail = Backend.follow(inbox);
		Backend.settle();
		// row is the object read from the store before the detail opened, so this checks that the
		// stored entry itself was changed.
		assertEquals("1", row.optString("IsNew"));
		assertEquals("周末一起去义诊吗？", shadowOf((WebView) detail.findViewById(R.id.messageContent)).getLastLoadDataWithBaseURL().data);
		assertEquals("回复", ((TextView) detail.findViewById(R.id.checkMessage)).getText().toString());
		detail.findViewById(R.id.checkMessage).performClick();
		// The reply intent is captured without being launched, and it carries the sender's id in
		// its data extra.
		Intent reply = shadowOf(detail).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(sender, reply.getStringExtra("data"));

		// A fresh row view is taken for the long-press, which opens a popup window whose delete
		// item is found by its text rather than by an id.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.message_tv).performLongClick();
		Backend.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
		Backend.settle();
		assertTrue(messages(server, reader).isEmpty());
		// Deleting empties both the store and the list, while the inbox itself stays open.
		assertEquals(0, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
		assertFalse(inbox.isFinishing());
	}
}
