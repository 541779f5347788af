/*
 * Tests entering a live's chat room from the home live list. Each test starts the backend, builds
 * the main screen and signs in a fresh member, then tapLive opens the live list and clicks the row
 * with the wanted title. The started screen is taken with Backend.follow, and its room info is
 * awaited before any chat input. shownTexts lays the room out at a fixed size so that the sent
 * message can be looked for among the drawn texts.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.MainActivity;
import com.fenvoza.healthcomunication.fragment.MyLiveListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Watching a live from the home live list: the room opens and chat messages are sent to it. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

	/** Opens the home live list and taps the row of the live with the title. */
	private static void tapLive(MainActivity main, String title) {
		// The banner shows MyLiveListFragment; the lookup below polls until its list has loaded.
		main.findViewById(R.id.live_home_banner_rl).performClick();
		// More than 2 entries means at least one live besides the header and the last position.
		Backend.waitFor(() -> list(main) != null && list(main).getAdapter() != null && list(main).getAdapter().getCount() > 2);
		ListAdapter adapter = list(main).getAdapter();
		// Position 0 and the last position are skipped as non-live rows.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			// getView builds the row so its title can be read and its click listener fired.
			View row = adapter.getView(i, null, list(main));
			if (title.equals(((TextView) row.findViewById(R.id.v3_item_live_title)).getText().toString())) {
				row.performClick();
				return;
			}
		}
		// Fails the test when no row carries the title.
		throw new AssertionError("no live " + title);
	}

	private static ListView list(MainActivity main) {
		// Returns null until the fragment exists and has a view, which the wait above allows for.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyLiveListFragment && f.getView() != null) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.v3_livelist_ptr)).getRefreshableView();
			}
		}
		return null;
	}

	private static List<String> shownTexts(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Measures and lays out the window at 1080×1920 so list rows exist before their texts are
		// collected.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		List<String> texts = new ArrayList<>();
		Backend.texts(root, texts);
		return texts;
	}

	@Test
	public void watchingALiveOpensItsRoomWhereATypedMessageShows() {
		Backend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The nanoTime suffix gives a new member name on each run.
		Backend.signIn(main, "j12watch" + System.nanoTime());
		tapLive(main, "糖尿病患者的日常管理");

		Activity room = Backend.follow(main);
		assertEquals(ChatRoomActivity.class, room.getClass());
		assertEquals("10002", room.getIntent().getStringExtra("ROOM_ID"));
		assertEquals("rtmp://127.0.0.1/live/10002", room.getIntent().getStringExtra("extra_url"));
		// Room info stays null until the room has been joined, so chat is tried only after that.
		Backend.waitFor(() -> ((ChatRoomActivity) room).getRoomInfo() != null);
		assertEquals("10002", ((ChatRoomActivity) room).getRoomInfo().getRoomId());

		// This opens the text input, which must be done before typing.
		room.findViewById(R.id.textMessageLayout).performClick();
		((EditText) room.findViewById(R.id.chat_room_input_et)).setText("请问空腹血糖多少算正常");
		room.findViewById(R.id.chat_room_input_send_btn).performClick();
		Backend.waitFor(() -> true);
		assertTrue(shownTexts(room).toString(), shownTexts(room).contains("请问空腹血糖多少算正常"));
		// The room took it: no failed-send notice.
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
				ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().startsWith("消息发送失败"));
	}

	@Test
	public void emptyMessageIsRefusedAndSignedOutViewerIsSentToLogin() {
		Backend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.signIn(main, "j12empty" + System.nanoTime());
		tapLive(main, "糖尿病患者的日常管理");
		Activity room = Backend.follow(main);
		Backend.waitFor(() -> ((ChatRoomActivity) room).getRoomInfo() != null);

		room.findViewById(R.id.textMessageLayout).performClick();
		((EditText) room.findViewById(R.id.chat_room_input_et)).setText("   ");
		room.findViewById(R.id.chat_room_input_send_btn).performClick();
		// Spaces alone count as empty content.
		assertEquals(room.getString(R.string.msg_content_not_empty), ShadowToast.getTextOfLatestToast());
		// The input stays open after the refusal.
		assertEquals(View.VISIBLE, room.findViewById(R.id.chat_room_input_et).getVisibility());

		Backend.signOut(room);
		// Once signed out, opening the text input sends the viewer to login.
		room.findViewById(R.id.textMessageLayout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
	}
}
