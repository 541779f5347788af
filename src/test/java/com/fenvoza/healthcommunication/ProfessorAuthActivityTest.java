/*
 * Robolectric tests of the expert-application form, reached from the main screen's 'me' tab. One
 * test sends a full application and sees the entry switch to its under-review state, and one walks
 * the form's checks one field at a time. The last edits an application that was sent back. Helpers
 * fill fields, tick a skill tag in the grid and submit, returning the latest toast. me builds
 * MainActivity and opens the tab, and the entry text there depends on the stored application's
 * Status.
 */
package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.healthcommunication.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import backend.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class ProfessorAuthActivityTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void chooseTag(Activity form, int position) {
		GridView tags = (GridView) form.findViewById(R.id.skilledGv);
		// The tag cell is inflated anew for the click, and its position serves as both position
		// and id.
		tags.performItemClick(tags.getAdapter().getView(position, null, tags), position, position);
	}

	private static String submit(Activity form) {
		form.findViewById(R.id.submitTv).performClick();
		Backend.settle();
		// Returns the latest toast, so if this tap shows none, an earlier toast comes back again.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the "me" tab of the main screen. */
	private static ActivityController<MainActivity> me() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.me).performClick();
		Backend.settle();
		return main;
	}

	@Test
	public void applicationIsSentAndThenShownAsUnderReview() {
		MobileServer server = Backend.start();
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "j11applicant");
		ActivityController<MainActivity> main = me();
		assertEquals("申请专家认证", text(main.get(), R.id.professauthtv));
		main.get().findViewById(R.id.professauth).performClick();
		Activity form = Backend.follow(main.get());
		Backend.settle();

		// The name field starts out filled with the signed-in member's user name.
		assertEquals("j11applicant", text(form, R.id.nameEt));
		type(form, R.id.phoneEt, "13912345678");
		type(form, R.id.emailEt, "j11@example.com");
		type(form, R.id.companyEt, "社区医院");
		type(form, R.id.identity_et, "护士");
		type(form, R.id.person_info_et, "社区护理十年。");
		Intent picked = Backend.galleryPick("j11cert.png");
		form.findViewById(R.id.expert_upload_tv).performClick();
		// The upload tap starts a gallery request for a result, and the test answers it with the
		// picture intent from Backend.galleryPick and RESULT_OK.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		chooseTag(form, 0);
		// Tag position 0 is the first skill, and each chosen tag is shown followed by a space.
		assertEquals("孕期保健 ", text(form, R.id.skillTv));
		assertEquals("您的申请提交成功，请等待审核", submit(form));
		assertTrue(form.isFinishing());

		JSONObject apply = server.store.find("ExpertApply", "MemberID", me);
		// A sent application is stored with Status 1, the identity in Prop4, and the chosen tag's
		// number in ChoiceTags. Its picture is uploaded and kept as a URL under this server's
		// files path.
		assertEquals("1", apply.optString("Status"));
		assertEquals("护士", apply.optString("Prop4"));
		assertEquals("1", apply.optString("ChoiceTags"));
		assertTrue(apply.optString("Cover"), apply.optString("Cover").startsWith(server.url() + "/files/"));

		main.pause().resume();
		Backend.settle();
		assertEquals("认证申请审核中", text(main.get(), R.id.professauthtv));
		// Only what the button opens now counts (not the gallery pick).
		shadowOf(main.get()).clearNextStartedActivities();
		main.get().findViewById(R.id.professauth).performClick();
		// While Status is 1 the entry only shows a toast and starts nothing.
		assertEquals("认真审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void missingOrWrongFieldsAreRefused() {
		MobileServer server = Backend.start();
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "j11incomplete");
		// The form is opened directly with an expertStatus extra of 0 instead of from the main
		// screen.
		Activity form = Robolectric.buildActivity(ProfessorAuthActivity.class, new Intent().putExtra("expertStatus", "0")).setup().get();
		Backend.settle();

		type(form, R.id.nameEt, "");
		// Each submit fills in only the field the previous toast named, so the toasts show the
		// checks run in order: name, phone, identity, skill tag, certificate. The company field is
		// left empty and is never refused.
		assertEquals("用户名不能为空", submit(form));
		type(form, R.id.nameEt, "陈护士");
		// This number has eleven digits and is still refused, so the check looks at the number's
		// form and not only its length.
		type(form, R.id.phoneEt, "15412345678");
		assertEquals("您输入的手机号有误", submit(form));
		type(form, R.id.phoneEt, "13912345678");
		type(form, R.id.emailEt, "j11@example.com");
		assertEquals("个人身份不能为空", submit(form));
		type(form, R.id.identity_et, "护士");
		type(form, R.id.person_info_et, "社区护理十年。");
		assertEquals("擅长领域不能为空", submit(form));
		chooseTag(form, 1);
		assertEquals("证件不能为空", submit(form));

		assertFalse(form.isFinishing());
		assertNull(server.store.find("ExpertApply", "MemberID", me));
	}

	@Test
	public void applicationSentBackForChangesIsModified() throws Exception {
		MobileServer server = Backend.start();
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "j11modifier");
		// The application is created through the backend with a three-byte Base64 picture and
		// ChoiceTags 5, followed by a semicolon.
		Backend.command("ExpertApplySave", new JSONObject().put("MemberID", me).put("UserName", "周医生").put("Email", "zhou@example.com")
				.put("TelePhone", "13912345678").put("Institution", "社区医院").put("Prop4", "医师").put("Prop3", "全科医生。")
				.put("Cover", Base64.getEncoder().encodeToString(new byte[] {1, 2, 3})).put("Type", "Base64").put("ChoiceTags", "5;"));
		JSONObject apply = server.store.find("ExpertApply", "MemberID", me);
		String cover = apply.getString("Cover");
		// Setting Status to 2 on the stored object marks the application as sent back, which the
		// main screen shows as an offer to modify it.
		apply.put("Status", "2");

		ActivityController<MainActivity> main = me();
		assertEquals("修改专家认证审核信息", text(main.get(), R.id.professauthtv));
		main.get().findViewById(R.id.professauth).performClick();
		Activity form = Backend.follow(main.get());
		Backend.settle();
		assertEquals("医师", text(form, R.id.identity_et));
		// ChoiceTags 5 is shown as this tag label.
		assertEquals("膳食营养 ", text(form, R.id.skillTv));
		type(form, R.id.companyEt, "市第二医院");
		assertEquals("您的申请提交成功，请等待审核", submit(form));

		assertEquals("市第二医院", apply.optString("Institution"));
		assertEquals("1", apply.optString("Status"));
		// Resubmitting without picking a new picture keeps the stored Cover, and Status goes back
		// to 1.
		assertEquals(cover, apply.optString("Cover"));
	}
}
