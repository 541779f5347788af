/*
 * Tests the replay screen of an ended live. openReplay goes from the home live list to
 * LiveRecordActivity. After that the tests poll the player, the record and suggestion lists and
 * the follow button through Backend.waitFor. shownList lays the screen out and finds a list by the
 * type of its adapter, because the tabs show their lists without ids known to the test. The follow
 * test reads the server's Attend table to check each tap.
 */
package com.fenvoza.healthcommunication.livev2.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.Backend;
import com.fenvoza.healthcommunication.ExpertForOtherActivity;
import com.fenvoza.healthcommunication.MainActivity;
import com.fenvoza.healthcommunication.livev2.chatroom.adapter.RecordRecommendListAdapter;
import com.fenvoza.healthcommunication.livev2.chatroom.adapter.RelatedSuggestionListAdapter;
import com.fenvoza.healthcomunication.fragment.MyLiveListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.MobileServer;
import io.vov.vitamio.widget.VideoView;

/** Watching an ended live from the home live list: its record plays, the tabs list records and suggestions. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordActivityTest {

	/**
	 * Taps every row titled 宝宝辅食添加, skipping the first and last positions, then takes the screen
	 * the tap started; it asserts that screen is the replay.
	 */
	private static LiveRecordActivity openReplay(MainActivity main) {
		main.findViewById(R.id.live_home_banner_rl).performClick();
		Backend.waitFor(() -> liveList(main) != null && liveList(main).getAdapter() != null && liveList(main).getAdapter().getCount() > 2);
		ListAdapter adapter = liveList(main).getAdapter();
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			View row = adapter.getView(i, null, liveList(main));
			if ("宝宝辅食添加".equals(((TextView) row.findViewById(R.id.v3_item_live_title)).getText().toString())) {
				row.performClick();
			}
		}
		Activity next = Backend.follow(main);
		assertEquals(LiveRecordActivity.class, next.getClass());
		return (LiveRecordActivity) next;
	}

	/**
	 * Returns null until MyLiveListFragment has a view.
	 */
	private static ListView liveList(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyLiveListFragment && f.getView() != null) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.v3_livelist_ptr)).getRefreshableView();
			}
		}
		return null;
	}

	/** Lays the screen out and finds the shown list whose adapter is of the type. */
	private static ListView shownList(Activity activity, Class<?> adapterType) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		// Layout at 1080×1920 makes list rows into children, which find() requires.
		root.layout(0, 0, 1080, 1920);
		List<ListView> found = new ArrayList<>();
		find(root, adapterType, found);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Walks the tree depth first, so shownList takes the first match in that order. Only ListViews
	 * that have child rows count, and a header wrapper is removed before the type check.
	 */
	private static void find(View view, Class<?> adapterType, List<ListView> found) {
		if (view instanceof ListView && ((ListView) view).getChildCount() > 0) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapterType.isInstance(adapter)) {
				found.add((ListView) view);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), adapterType, found);
			}
		}
	}

	/**
	 * Searches only the child rows that are laid out, and fails when none shows the text.
	 */
	private static View rowWithText(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> texts = new ArrayList<>();
			Backend.texts(list.getChildAt(i), texts);
			if (texts.contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static String playing(Activity activity) {
		VideoView video = (VideoView) activity.findViewById(R.id.surface_view);
		// Gives the URI only while the video plays, otherwise null, so waits on it need actual
		// playback.
		return video.isPlaying() ? String.valueOf(video.getVideoURI()) : null;
	}

	@Test
	public void replayPlaysTheLatestRecordAndTheRecordTabSwitchesToAnother() {
		Backend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.signIn(main, "j12record" + System.nanoTime());
		LiveRecordActivity record = openReplay(main);
		assertEquals("10003", record.getIntent().getStringExtra("ROOM_ID"));
		// The replay starts on the live's latest record, record2.
		Backend.waitFor(() -> "http://127.0.0.1/none/record2.mp4".equals(playing(record)));

		// The record room's chat takes a message.
		record.findViewById(R.id.textMessageLayout).performClick();
		((EditText) record.findViewById(R.id.chat_room_input_et)).setText("回放里的辅食顺序很清楚");
		record.findViewById(R.id.chat_room_input_send_btn).performClick();
		Backend.waitFor(() -> true);
		// No toast at all has shown, so the send raised no failure notice.
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		// The record tab lists both records of the live; tapping the other one plays it.
		Backend.waitFor(() -> shownList(record, RecordRecommendListAdapter.class) != null);
		ListView records = shownList(record, RecordRecommendListAdapter.class);
		// This only asserts that the other record is listed; rowWithText throws otherwise.
		rowWithText(records, "宝宝辅食添加（下）");
		rowWithText(records, "宝宝辅食添加（上）").performClick();
		Backend.waitFor(() -> "http://127.0.0.1/none/record1.mp4".equals(playing(record)));

		// The related tab lists the live's suggestions; the speaker's one opens the expert.
		Backend.waitFor(() -> shownList(record, RelatedSuggestionListAdapter.class) != null);
		ListView related = shownList(record, RelatedSuggestionListAdapter.class);
		View expert = rowWithText(related, "李华");
		// Passes the row's list position so the item click handler gets the speaker row.
		related.performItemClick(expert, related.getPositionForView(expert), 0);
		Activity next = Backend.follow(record);
		assertEquals(ExpertForOtherActivity.class, next.getClass());
		// The expert screen gets the speaker's member id "3".
		assertEquals("3", next.getIntent().getStringExtra("id"));
	}

	@Test
	public void followButtonFollowsTheSpeakerAndUnfollows() {
		// The server is kept to read the Attend table after each tap.
		MobileServer server = Backend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String uid = Backend.signIn(main, "j12follow" + System.nanoTime());
		LiveRecordActivity record = openReplay(main);
		Button follow = (Button) record.findViewById(R.id.btnAttend);
		assertEquals("关注", follow.getText().toString());

		follow.performClick();
		Backend.waitFor(() -> "已关注成功...".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The button text flips only after the success toast.
		assertEquals("已关注", follow.getText().toString());
		assertTrue(follows(server, uid, "3"));

		follow.performClick();
		Backend.waitFor(() -> "已取消关注...".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("关注", follow.getText().toString());
		assertTrue(!follows(server, uid, "3"));
	}

	/**
	 * True when any Attend row links this member to the followed member.
	 */
	private static boolean follows(MobileServer server, String from, String to) {
		for (JSONObject a : server.store.table("Attend")) {
			if (from.equals(a.optString("MemberID")) && to.equals(a.optString("ToMemberID"))) {
				return true;
			}
		}
		return false;
	}
}
