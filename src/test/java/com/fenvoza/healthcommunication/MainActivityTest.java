package com.fenvoza.healthcommunication;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void explore() {
		Backend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.waitFor(() -> true);
		for (int i = 0; i < 30; i++) Backend.waitFor(() -> true);
		List<String> texts = new ArrayList<>();
		Backend.texts(main.getWindow().getDecorView(), texts);
		System.out.println("TEXTS " + texts);
		assertNotNull(main);
	}
}
