/*
 * One Robolectric test follows a fan from the signed-in member's fans list to that fan's public
 * page. It checks the page's counts, button text and published articles, follows the fan back and
 * opens the fan's basic-info screen. The setup runs through Backend commands: the visitor follows
 * the host and publishes one article before the list is built.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import backend.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class PersonForOtherActivityTest {

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void fanOpenedFromFansListShowsProfileAndCanBeFollowedBack() throws Exception {
		MobileServer server = Backend.start();
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "j11host");
		String fan = Backend.member("j11visitor", "secret1", "", "").getString("id");
		// The visitor follows the host, which puts the visitor on the host's fans list. Because
		// the host does not follow back yet, the page should offer to follow.
		Backend.command("Attend", new JSONObject().put("UserName", "j11visitor").put("MsgToName", "j11host").put("OperType", "Attend"));
		Backend.command("YArticlePublish", new JSONObject().put("UserName", "j11visitor").put("Subject", "熬夜后怎么补觉").put("Tags", "9"));

		// The data extra picks the fans list and uid names whose fans are listed, as the count
		// below expects.
		Intent fans = new Intent(RuntimeEnvironment.getApplication(), FalseActivity.class).putExtra("data", "我的粉丝").putExtra("uid", me);
		Activity list = Robolectric.buildActivity(FalseActivity.class, fans).setup().get();
		Backend.settle();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pullListview)).getRefreshableView();
		assertEquals(1, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
		// Position 1 skips the header row, and the same number is passed as both position and id.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Activity page = Backend.follow(list);
		Backend.settle();

		assertEquals(PersonForOtherActivity.class, page.getClass());
		assertEquals("j11visitor", text(page, R.id.username));
		// The visitor has no fans of its own, so the count reads 0.
		assertEquals("0", text(page, R.id.myfansnumber));
		assertEquals("加关注", text(page, R.id.addAttention));
		List<String> shown = new ArrayList<>();
		Backend.texts(page.findViewById(R.id.listforScrollview), shown);
		assertTrue(shown.toString(), shown.contains("熬夜后怎么补觉"));

		page.findViewById(R.id.addAttendrl).performClick();
		Backend.settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消关注", text(page, R.id.addAttention));
		// Following back must store exactly one Attend row, with the host as MemberID and the fan
		// as ToMemberID.
		assertEquals(1, server.store.select("Attend", r -> me.equals(r.optString("MemberID")) && fan.equals(r.optString("ToMemberID"))).size());

		page.findViewById(R.id.basicInforl).performClick();
		Activity info = Backend.follow(page);
		Backend.settle();
		assertEquals(PersonActivityforOthter.class, info.getClass());
		assertEquals("j11visitor", text(info, R.id.personName));
	}
}
