/*
 * Robolectric tests of the profile editor. Each field row on PersonActivity starts
 * EditPersonDataActivity, which saves through the backend and then closes. Afterwards the profile
 * is paused and resumed, as on a real return, so it reloads. The edit helper builds the editor
 * from the intent the row click started, and save checks the toast and that the editor is
 * finishing before resuming the given controller. Tests then compare the stored Member object, the
 * profile labels and the main screen.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.utils.SharePreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the profile row and opens the editor it starts. */
	private static Activity edit(Activity person, int row) {
		person.findViewById(row).performClick();
		// The started intent is captured rather than followed, and the editor is built from it by
		// hand, so the profile's own controller stays with the test for the pause and resume in
		// save.
		Activity editor = Robolectric.buildActivity(EditPersonDataActivity.class, shadowOf(person).getNextStartedActivity()).setup().get();
		Backend.settle();
		return editor;
	}

	/** Saves, waits for the reply, and comes back to the profile as the closed editor does. */
	private static void save(Activity editor, ActivityController<?> back, String toast) {
		editor.findViewById(R.id.saveButton).performClick();
		Backend.settle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		// Robolectric does not go back to the earlier screen by itself, so pausing and resuming
		// its controller plays the return, and the settle after it lets the reload finish.
		back.pause().resume();
		Backend.settle();
	}

	@Test
	public void editsSavedShowOnReturn() {
		MobileServer server = Backend.start();
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "j11editor");
		// member is read once, and the asserts on it further down rely on each save changing this
		// same object.
		JSONObject member = server.store.find("Member", "id", me);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.me).performClick();
		Backend.settle();
		assertEquals("j11editor", text(main.get(), R.id.username));
		main.get().findViewById(R.id.editPersondata).performClick();
		ActivityController<PersonActivity> profile = Robolectric.buildActivity(PersonActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		Backend.settle();
		Activity person = profile.get();

		Activity editor = edit(person, R.id.introduceRl);
		((EditText) editor.findViewById(R.id.inputEt)).setText("爱跑步的新手妈妈");
		save(editor, profile, "简介更改成功");
		assertEquals("爱跑步的新手妈妈", member.optString("Introduce"));
		assertEquals("爱跑步的新手妈妈", text(person, R.id.personIntroduce));

		editor = edit(person, R.id.sexRl);
		editor.findViewById(R.id.sex_woman).performClick();
		save(editor, profile, "性别修改成功");
		// Tapping the woman option stores Sex as 0 and shows the female label on the profile.
		assertEquals("0", member.optString("Sex"));
		assertEquals("女", text(person, R.id.personSex));

		editor = edit(person, R.id.tagRl);
		// Tags are chosen by tapping their text in the group, and the chosen label gets a leading
		// #. The stored value is the tag's number, 3 for this one, not its label.
		Backend.clickText(editor.findViewById(R.id.allTagsgroup), "营养");
		assertEquals("#营养", text(editor, R.id.chooseIngtag));
		save(editor, profile, "标签修改成功");
		assertEquals("3", member.optString("Tags"));
		assertEquals("#营养", text(person, R.id.personGoodat));
		// The chosen tag is also kept in shared preferences, read back here with the profile as
		// the context.
		assertEquals("#营养", SharePreferencesUtils.getUserTags(person));

		editor = edit(person, R.id.nameRl);
		((EditText) editor.findViewById(R.id.inputEt)).setText("林小满");
		save(editor, profile, "姓名更改成功");
		assertEquals("林小满", member.optString("RealName"));
		assertEquals("林小满", text(person, R.id.personName));

		// The profile is paused before the main screen resumes, as when it is left, so the main
		// screen's 'me' tab reloads and shows the new name and introduction.
		profile.pause();
		main.pause().resume();
		Backend.settle();
		assertEquals("林小满", text(main.get(), R.id.username));
		assertEquals("爱跑步的新手妈妈", text(main.get(), R.id.info));
	}

	@Test
	public void emptyNameAndNoTagsAreRefused() {
		MobileServer server = Backend.start();
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "j11emptyedit");
		Activity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
		Backend.settle();

		Activity editor = edit(person, R.id.nameRl);
		((EditText) editor.findViewById(R.id.inputEt)).setText("");
		editor.findViewById(R.id.saveButton).performClick();
		Backend.settle();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		// A refused save leaves the editor open.
		assertFalse(editor.isFinishing());

		editor = edit(person, R.id.tagRl);
		// The save is tapped without choosing any tag, so it must be refused.
		editor.findViewById(R.id.saveButton).performClick();
		Backend.settle();
		assertEquals("标签不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		// The new member's RealName and Tags are still empty, which shows that neither refused
		// save reached the store.
		assertEquals("", server.store.find("Member", "id", me).optString("RealName"));
		assertEquals("", server.store.find("Member", "id", me).optString("Tags"));
	}
}
