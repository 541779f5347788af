package com.fenvoza.healthcommunication.module.order.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.healthcommunication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The build: an Activity of the first commit starts through the manifest and the resource APK. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFailActivityTest {

	@Test
	public void startsWithItsLayout() {
		PaymentFailActivity activity = Robolectric.buildActivity(PaymentFailActivity.class).setup().get();
		TextView title = activity.findViewById(R.id.apply_tv_title);
		assertEquals(activity.getString(R.string.payment_fail), title.getText().toString());
	}
}
