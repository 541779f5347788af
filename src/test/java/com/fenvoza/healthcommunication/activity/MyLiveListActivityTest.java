/*
 * Checks the list of a speaker's own lives that is opened from the me page. opener builds the
 * intent that page uses, with the list title as data, and list unwraps the ListView inside the
 * pull-to-refresh view. A speaker opens a running live and lands on the broadcasting screen with
 * its push address and room info. Another user's ended live is refused, and a signed-out load
 * fails.
 */
package com.fenvoza.healthcommunication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.example.healthcommunication.R;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.live.activity.EnterLiveActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** "My lives" (opened from the me page): the speaker's lives, and opening one. */
@RunWith(RobolectricTestRunner.class)
public class MyLiveListActivityTest {

	private static Intent opener() {
		// As Mefragment opens it.
		return new Intent(RuntimeEnvironment.getApplication(), MyLiveListActivity.class).putExtra("data", "我的直播");
	}

	private static ListView list(MyLiveListActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.mylive_pullListview)).getRefreshableView();
	}

	@Test
	public void speakerOpensHisLiveRoomFromTheList() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "zhanglin");
		MyLiveListActivity activity = Robolectric.buildActivity(MyLiveListActivity.class, opener()).setup().get();
		// The list loads asynchronously; a count of 3 means it has arrived with exactly one live.
		Backend.waitFor(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == 3);
		// Header, the one live zhanglin speaks in, footer.
		assertEquals("孕期营养怎么吃", ((DataRow) list(activity).getAdapter().getItem(1)).getString("title"));

		// Position 1 is that live, right after the header.
		list(activity).performItemClick(null, 1, 1);
		Activity room = Backend.follow(activity);
		assertEquals(EnterLiveActivity.class, room.getClass());
		// The push URL and liveId come from the backend's live record, while the room info is
		// fetched after the screen opens.
		assertEquals("rtmp://127.0.0.1/push/10001", room.getIntent().getStringExtra("pushUrl"));
		assertEquals("1", room.getIntent().getStringExtra("liveId"));
		Backend.waitFor(() -> ((EnterLiveActivity) room).getRoomInfo() != null);
		assertEquals("10001", ((EnterLiveActivity) room).getRoomInfo().getRoomId());
	}

	@Test
	public void endedLiveIsNotOpenedAndSignedOutListFails() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "lihua");
		MyLiveListActivity activity = Robolectric.buildActivity(MyLiveListActivity.class, opener()).setup().get();
		Backend.waitFor(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == 3);
		list(activity).performItemClick(null, 1, 1);
		assertEquals("直播已结束！", ShadowToast.getTextOfLatestToast());
		// A waitFor with an always-true condition lets pending work run, so the null check below
		// would catch a late start.
		Backend.waitFor(() -> true);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Signing out and building a new screen shows that the list request fails without a user:
		// a failure toast appears and no adapter is set.
		Backend.signOut(activity);
		MyLiveListActivity signedOut = Robolectric.buildActivity(MyLiveListActivity.class, opener()).setup().get();
		Backend.waitFor(() -> "数据加载失败...".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(list(signedOut).getAdapter());
	}
}
