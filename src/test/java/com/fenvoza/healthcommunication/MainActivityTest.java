/*
 * Exercises MainActivity's home feed, tabs, publish menu, scan button and update check under
 * Robolectric against the test backend. Most tests start the backend, set the signed-in state,
 * build the activity and settle pending work. They then compare the views with what the backend's
 * commands return for the same requests, or inspect the intents the activity started. The timers()
 * helper snapshots java.util.Timer threads, so a test can show that the home pagers stop after a
 * recreate. The update test adds an AppVersion row under the store's lock and removes it in
 * finally, so the row does not stay in the store.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.activity.MipcaCaptureActivity;
import com.fenvoza.healthcommunication.activity.V3PublicArticleActivity;
import com.fenvoza.healthcommunication.activity.V3PublishAskActivity;
import com.fenvoza.healthcommunication.module.paid.ui.activity.PaidDetailActivity;
import com.fenvoza.healthcommunication.module.paid.ui.activity.PaidListActivity;
import com.fenvoza.healthcommunication.module.personal.ui.activity.FeedBackActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The permissions the home page asks for before the scan button works. */
	private static void grantPermissions() {
		// Grants the permissions at application level, so any activity built afterwards sees them.
		// The scan test builds its second activity only after this call.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
	}

	/** The running threads of java.util.Timer. */
	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		// Thread.getAllStackTraces covers every live thread, and java.util.Timer names its threads
		// "Timer-" followed by a number, so the prefix picks those threads out.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-")) {
				timers.add(thread);
			}
		}
		return timers;
	}

	/** The screen the activity started last, or null. */
	private static String started(MainActivity main) {
		Intent next = shadowOf(main).getNextStartedActivity();
		// Taking the intent also removes it from the queue, so each call sees only what was
		// started since the previous one.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void feedShowsBackendListsAndItemsOpenTheirDetail() throws Exception {
		Backend.start();
		Backend.signOut(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();

		// The same commands the home page uses are sent again here, so the expected counts come
		// from the backend's data and not from fixed numbers. MemberID is empty because the user
		// was signed out above.
		JSONArray carousel = Backend.command("RecommendCarouselList", new JSONObject().put("MemberID", "")).getJSONArray("Data");
		JSONArray blogs = Backend.command("LastBlogList", new JSONObject().put("PageSize", "7").put("PageIndex", "0")).getJSONArray("Data");
		JSONObject home = Backend.command("RecommendList", new JSONObject()).getJSONObject("Data");
		JSONArray paid = home.getJSONArray("Resource");
		// If any of these lists were empty, the count checks below would pass without testing
		// anything, so each list must have items.
		assertTrue(carousel.length() > 0 && blogs.length() > 0 && home.getJSONArray("Faq").length() > 0 && paid.length() > 0);

		ViewPager banner = (ViewPager) main.findViewById(R.id.blockfirst_viewpager);
		assertEquals(carousel.length(), banner.getAdapter().getCount());
		assertEquals(blogs.length(), ((ViewPager) main.findViewById(R.id.lastgeng)).getAdapter().getCount());
		assertEquals(home.getJSONArray("Faq").length(), ((ListView) main.findViewById(R.id.yedaListview)).getAdapter().getCount());
		assertEquals(home.getJSONArray("Expert").length(), ((ViewPager) main.findViewById(R.id.block7vp)).getAdapter().getCount());
		assertEquals(home.getJSONArray("Column").length(), ((GridView) main.findViewById(R.id.yuelanmuGridview)).getAdapter().getCount());
		RecyclerView paidList = (RecyclerView) main.findViewById(R.id.home_paid_area_rv);
		assertEquals(paid.length(), paidList.getAdapter().getItemCount());
		List<String> texts = new ArrayList<>();
		// Collects the texts shown under the decor view, so the titles must actually be on screen
		// and not just held in an adapter.
		Backend.texts(main.getWindow().getDecorView(), texts);
		assertTrue(texts.toString(), texts.contains(paid.getJSONObject(0).getString("title")));
		assertTrue(texts.toString(), texts.contains(home.getJSONArray("Course").getJSONObject(0).getString("title")));

		// The first carousel page opens its detail screen with the item's id.
		banner.setCurrentItem(0);
		// The condition is always true, so this call only passes through the backend's wait before
		// the page's fragment is read.
		Backend.waitFor(() -> true);
		((Fragment) banner.getAdapter().instantiateItem(banner, 0)).getView().performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		// Items with contenttype "7" pass their id under CourseID, and all other items pass it
		// under data.
		assertEquals(carousel.getJSONObject(0).getString("id"), detail.getStringExtra(
				"7".equals(carousel.getJSONObject(0).getString("contenttype")) ? "CourseID" : "data"));

		// An expert's page carries the expert label.
		int expert = 0;
		// Walks to the first carousel item with contenttype "3". The loop has no bound, so the
		// seeded carousel must contain such an item, or getJSONObject throws JSONException.
		while (!"3".equals(carousel.getJSONObject(expert).getString("contenttype"))) {
			expert++;
		}
		banner.setCurrentItem(expert);
		Backend.waitFor(() -> true);
		View expertPage = ((Fragment) banner.getAdapter().instantiateItem(banner, expert)).getView();
		// getCreatedFromResId reports which drawable resource the label's background was loaded
		// from.
		assertEquals(R.drawable.expertbg, shadowOf(expertPage.findViewById(R.id.contenType).getBackground()).getCreatedFromResId());

		// A paid cell opens the paid detail screen for that resource.
		paidList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		paidList.layout(0, 0, 1080, paidList.getMeasuredHeight());
		paidList.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent paidDetail = shadowOf(main).getNextStartedActivity();
		assertEquals(PaidDetailActivity.class.getName(), paidDetail.getComponent().getClassName());
		assertEquals(paid.getJSONObject(0).getString("id"), paidDetail.getStringExtra("id"));
		main.findViewById(R.id.paid_recommand_more_rl).performClick();
		assertEquals(PaidListActivity.class.getName(), started(main));
	}

	@Test
	public void feedPagesComeBackAfterTheScreenIsRecreated() throws Exception {
		Backend.start();
		Backend.signOut(RuntimeEnvironment.getApplication());
		// Timer threads already alive from earlier work are set aside, so only the threads this
		// activity starts are tracked.
		Set<Thread> earlier = timers();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		Set<Thread> pagerTimers = timers();
		pagerTimers.removeAll(earlier);
		// The home pagers must have started at least one Timer, or the wait after the recreate
		// would pass with nothing to check.
		assertFalse(pagerTimers.isEmpty());
		// A rotation restores the home page's pager fragments through their empty constructors.
		MainActivity main = controller.recreate().get();
		Backend.settle();
		// The old page's pager timers stop with its view.
		Backend.waitFor(() -> pagerTimers.stream().noneMatch(Thread::isAlive));

		// The expected first carousel item is read again from the backend to compare with the
		// recreated pager.
		JSONObject first = Backend.command("RecommendCarouselList", new JSONObject().put("MemberID", "")).getJSONArray("Data").getJSONObject(0);
		ViewPager banner = (ViewPager) main.findViewById(R.id.blockfirst_viewpager);
		banner.setCurrentItem(0);
		Backend.waitFor(() -> true);
		((Fragment) banner.getAdapter().instantiateItem(banner, 0)).getView().performClick();
		assertEquals(first.getString("id"), shadowOf(main).getNextStartedActivity().getStringExtra(
				"7".equals(first.getString("contenttype")) ? "CourseID" : "data"));
	}

	@Test
	public void tabsSwitchAndPublishButtonsOpenEditors() throws Exception {
		Backend.start();
		// Signs in as j8tabs, and the message added next is addressed to that account, so the home
		// badge should show one unread item.
		Backend.signIn(RuntimeEnvironment.getApplication(), "j8tabs");
		JSONObject sent = Backend.command("AddMessage", new JSONObject().put("Userid", "zhanglin").put("MsgToid", "j8tabs").put("Message", "你好"));
		// The whole reply is used as the failure message, so a send the backend refuses shows its
		// reason.
		assertEquals(sent.toString(), "OK", sent.getString("_FENVOZA_STATUS"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		// Clears the intents started during setup, so started(main) below sees only the menu's
		// targets.
		shadowOf(main).clearNextStartedActivities();
		TextView badge = (TextView) MainActivity.getHomepagefragment().getView().findViewById(R.id.messageTv);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());

		main.findViewById(R.id.me).performClick();
		// A tab switch shows one fragment and hides the other, and the test waits for the shown
		// one before checking that the other is hidden.
		Backend.waitFor(() -> MainActivity.getMefragment().isVisible());
		assertTrue(MainActivity.getHomepagefragment().isHidden());
		main.findViewById(R.id.home).performClick();
		Backend.waitFor(() -> MainActivity.getHomepagefragment().isVisible());
		assertTrue(MainActivity.getMefragment().isHidden());

		// A member who is no expert gets "publish article", "ask" and feedback in the menu.
		main.findViewById(R.id.tabHome).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.publicArticle).getVisibility());
		main.findViewById(R.id.publicArticle).performClick();
		assertEquals(V3PublicArticleActivity.class.getName(), started(main));
		main.findViewById(R.id.tabHome).performClick();
		main.findViewById(R.id.publicAsk).performClick();
		assertEquals(V3PublishAskActivity.class.getName(), started(main));
		main.findViewById(R.id.tabHome).performClick();
		main.findViewById(R.id.writeArticle).performClick();
		assertEquals(FeedBackActivity.class.getName(), started(main));
	}

	@Test
	public void signedOutMeTabAndPublishOpenLogin() {
		Backend.start();
		Backend.signOut(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		shadowOf(main).clearNextStartedActivities();

		// While signed out, the me tab starts login instead of switching tabs, and the home
		// fragment stays visible.
		main.findViewById(R.id.me).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
		Backend.waitFor(() -> true);
		assertTrue(MainActivity.getHomepagefragment().isVisible());
		main.findViewById(R.id.tabHome).performClick();
		main.findViewById(R.id.publicArticle).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
	}

	@Test
	public void scanButtonOpensCaptureOnlyWithPermissions() {
		Backend.start();
		// This activity is built before any permissions are granted. Its scan click shows a toast
		// and a dialog and starts nothing.
		MainActivity denied = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		shadowOf(denied).clearNextStartedActivities();
		denied.findViewById(R.id.home_help).performClick();
		assertEquals("请先允许app所需要的权限", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(denied).getNextStartedActivity());

		grantPermissions();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.home_help).performClick();
		// Backend.follow gives the activity that the main screen started, so the capture screen
		// itself can be checked and closed.
		Activity capture = Backend.follow(main);
		assertTrue(capture instanceof MipcaCaptureActivity);
		assertEquals("增值服务", ((TextView) capture.findViewById(R.id.mipca_capture_title_tv)).getText().toString());
		capture.findViewById(R.id.mipca_capture_back_rl).performClick();
		assertTrue(capture.isFinishing());
	}

	@Test
	public void updateOfferedOnlyWhenBackendHoldsNewerVersion() throws Exception {
		// The server is kept so the test can reach its store and build a download URL on it.
		MobileServer server = Backend.start();
		grantPermissions();
		// The seeded latest version is the installed one (versionCode 1): no dialog.
		Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		// No alert dialog of any kind may appear while the seeded version matches the installed
		// one.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// VersionCode 2 is above the installed 1, so the next main screen should offer the update.
		// The download URL points at the test server, so the intent's data can be compared
		// exactly.
		JSONObject newer = new JSONObject().put("Platform", "Android").put("VersionCode", 2).put("VersionName", "1.1")
				.put("UpdateLog", "修复若干问题").put("DownloadURL", server.url() + "/files/app-1.1.apk");
		// The store is changed while holding its lock, as is the removal in finally.
		synchronized (server.store) {
			server.store.insert("AppVersion", newer);
		}
		// The finally block removes the added version even when an assertion fails, so the newer
		// row does not stay in the store.
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			Backend.settle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(dialog);
			assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
			// Accepting the dialog must hand the download URL to a VIEW intent, which is checked
			// through its action and data.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent download = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(server.url() + "/files/app-1.1.apk", download.getDataString());
		} finally {
			synchronized (server.store) {
				server.store.table("AppVersion").remove(newer);
			}
		}
	}
}
