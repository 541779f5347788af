package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.PersonInfo;
import com.fenvoza.android.utils.SharePreferencesUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.MobileServer;

/** Test helper: the backend stand-in on this machine, and waiting for the app's background work. */
public final class Backend {

	private static MobileServer server;

	/** The app's AsyncTasks, run one at a time as AsyncTask.execute does; counted until done. */
	private static final AtomicInteger tasks = new AtomicInteger();
	private static final ExecutorService serial = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "app-tasks");
		thread.setDaemon(true);
		return thread;
	});
	private static final Executor counted = task -> {
		tasks.incrementAndGet();
		serial.execute(() -> {
			try {
				task.run();
			} finally {
				tasks.decrementAndGet();
			}
		});
	};

	private Backend() {
	}

	/**
	 * Starts the backend stand-in once, points the app's server setting at it, mounts the device's storage,
	 * and drops the preferences handle an earlier test's app left in the static (this test's app is read).
	 */
	public static MobileServer start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharePreferencesUtils.sp = null;
		ShadowPausedAsyncTask.overrideExecutor(counted);
		try {
			if (server == null) {
				server = MobileServer.start(0);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("healthcommunication.server", server.url());
		return server;
	}

	/** Runs the main looper (and its delayed posts) until the condition holds, or fails after 30 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Leaves the screen once its first request is sent; the reply must not reach the closed screen. */
	public static void leaveWhileLoading(ActivityController<?> controller) {
		// The list's first request goes out 150 ms after the screen opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		controller.pause().stop().destroy();
		// A reply that reached the closed screen would end the app through this handler.
		Thread main = Thread.currentThread();
		Thread.UncaughtExceptionHandler crash = main.getUncaughtExceptionHandler();
		List<Throwable> crashes = new ArrayList<>();
		main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			long end = System.currentTimeMillis() + 2000;
			waitFor(() -> System.currentTimeMillis() > end);
		} finally {
			main.setUncaughtExceptionHandler(crash);
		}
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	/**
	 * Favourites the list row's item through its button, then takes the favourite back; each time the row,
	 * bound again as a scroll does, shows the changed count.
	 */
	public static void favouriteCountStaysWhenBoundAgain(ListView list, int position, int button, int count) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		int before = Integer.parseInt(((TextView) row.findViewById(count)).getText().toString());
		row.findViewById(button).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(before + 1), rebound(list, position, count));
		row.findViewById(button).performClick();
		waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(before), rebound(list, position, count));
	}

	/** The count (view id) that the list's row shows when it is bound again, as a scroll does. */
	public static String rebound(ListView list, int position, int count) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(count)).getText().toString();
	}

	/** Waits until the app's AsyncTasks have done their background work, without delivering their results. */
	public static void waitForBackground() {
		long end = System.currentTimeMillis() + 30000;
		while (tasks.get() > 0) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Waits until the app's AsyncTasks, also those that their results or the screens shown start, have run and delivered their results. */
	public static void settle() {
		do {
			waitFor(() -> tasks.get() == 0);
		} while (tasks.get() > 0);
	}

	/** Adds a member without tags to the backend's store (give each test its own names) and returns its row. */
	public static JSONObject member(String userName, String password, String mobile, String email) {
		try {
			JSONObject m = new JSONObject().put("UserName", userName).put("Password", password).put("Mobile", mobile)
					.put("Email", email).put("RealName", "").put("IsExpert", "false").put("Tags", "");
			return start().store.insert("Member", m);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Signs in on the login screen as a person does and returns the screen it opens (the main screen). */
	public static Activity logIn(String userName, String password) {
		SharePreferencesUtils.sp = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(userName);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		return follow(login);
	}

	/** Waits until an activity has been started, then creates and shows it from the intent it was given. */
	public static Activity follow(Activity from) {
		// Intents without a component (a permission request) open no screen of the app: skipped.
		waitFor(() -> {
			Intent peek = shadowOf(from).peekNextStartedActivity();
			if (peek != null && peek.getComponent() == null) {
				shadowOf(from).getNextStartedActivity();
				return false;
			}
			return peek != null;
		});
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Keeps the member signed in as LoginActivity does (the saved user), registering it with the
	 * backend stand-in first unless it is there already (a seeded one); returns the member's id.
	 */
	public static String signIn(Context context, String userName) {
		try {
			String id = memberId(userName);
			if (id == null) {
				Map<String, String> params = new HashMap<>();
				params.put("Command", "Register");
				params.put("JSON", new JSONObject().put("UserName", userName).put("Password", "secret1").toString());
				JSONObject reply = server.answer(params);
				assertTrue(reply.toString(), "OK".equals(reply.optString("_FENVOZA_STATUS")));
				id = memberId(userName);
			}
			PersonInfo person = new PersonInfo();
			person.setUid(id);
			person.setUserName(userName);
			person.setRealName(userName);
			person.setIsExpert(String.valueOf("true".equals(server.store.find("Member", "id", id).optString("IsExpert"))));
			SharePreferencesUtils.sp = null;
			SharePreferencesUtils.saveUser(context, person);
			return id;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends one command to the backend stand-in as the app does (a test's own data) and returns the reply. */
	public static JSONObject command(String command, JSONObject json) {
		Map<String, String> params = new HashMap<>();
		params.put("Command", command);
		params.put("JSON", json.toString());
		try {
			return start().answer(params);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The newest SMS code the backend sent to the mobile number, or null. */
	public static String sentCode(String mobile) {
		String code = null;
		for (JSONObject row : start().store.table("SmsCode")) {
			if (mobile.equals(row.optString("Mobile"))) {
				code = row.optString("Code");
			}
		}
		return code;
	}

	/** Forgets the saved user as the settings screen's sign-out does: the app then reads "####". */
	public static void signOut(Context context) {
		SharePreferencesUtils.sp = null;
		SharePreferencesUtils.remove(context, "userName");
		SharePreferencesUtils.remove(context, "uid");
	}

	private static String memberId(String userName) {
		for (JSONObject m : server.store.table("Member")) {
			if (userName.equals(m.optString("UserName"))) {
				return m.optString("id");
			}
		}
		return null;
	}

	/** Clicks the first TextView under the view that shows the text (e.g. a dialog's button). */
	public static void clickText(View view, String text) {
		View found = findText(view, text);
		assertTrue("no \"" + text + "\" shown", found != null);
		found.performClick();
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Puts a PNG picture (file name) into the device's gallery and returns what the gallery hands
	 * back to an ACTION_PICK: an Intent whose data is the picture's media Uri (its "_data" the file).
	 */
	public static Intent galleryPick(String name) {
		try {
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Robolectric.setupContentProvider(Gallery.class, "media");
		return new Intent().setData(Uri.parse("content://media/external/images/media/" + name));
	}

	/** The gallery's media provider: a picture's row holds its file path in "_data". */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
			File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
			if (file.exists()) {
				cursor.addRow(new Object[] {file.getAbsolutePath()});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Clicks the text under the view once it is shown there (e.g. a tag a popup's grid loads), then lets the app settle. */
	public static void tap(View root, String label) {
		waitFor(() -> findText(root, label) != null);
		clickText(root, label);
		settle();
	}

	/** The texts of the shown TextViews under the view, in order. */
	public static void texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}
