package com.fenvoza.healthcommunication.module.paid.ui.activity;

import com.fenvoza.healthcommunication.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class J13ScratchTest {
	@Test
	public void audio() {
		ShadowLog.stream = System.out;
		Backend.start();
		Backend.signIn(RuntimeEnvironment.getApplication(), "j13audio");
		PaidDetailActivity d = PaidDetailActivityTest.open("3").get();
		for (int i = 0; i < 20; i++) Backend.waitFor(() -> true);
		System.out.println("J13DBG toast=" + ShadowToast.getTextOfLatestToast());
	}
}
