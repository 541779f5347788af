package com.fenvoza.healthcommunication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class J11ScratchTest {

	private static void dump(Activity a) {
		for (int i = 0; i < 5; i++) Backend.waitFor(() -> true);
		Backend.settle();
		List<String> texts = new ArrayList<>();
		Backend.texts(a.getWindow().getDecorView(), texts);
		System.out.println("SCREEN " + a.getClass().getSimpleName() + " " + texts + " toast=" + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void explore() {
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j11scratch");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ExpertForOtherActivity.class);
		i.putExtra("name", "王健").putExtra("id", "2").putExtra("hasAttend", "0").putExtra("expertType", "ZJ");
		Activity a = Robolectric.buildActivity(ExpertForOtherActivity.class, i).setup().get();
		dump(a);
		a.findViewById(com.example.healthcommunication.R.id.addAttendrl).performClick();
		dump(a);
		a.findViewById(com.example.healthcommunication.R.id.basicInforl).performClick();
		dump(Backend.follow(a));
	}
}
