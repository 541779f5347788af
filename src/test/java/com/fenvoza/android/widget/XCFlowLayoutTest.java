/*
 * Lays three children of 100 x 40 with 5 px margins into an XCFlowLayout 250 wide, then checks the
 * measured size and each child's position.
 */
package com.fenvoza.android.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XCFlowLayoutTest {

	@Test
	public void wrapsChildrenIntoANewRowWhenTheWidthIsExceeded() {
		Context context = RuntimeEnvironment.getApplication();
		XCFlowLayout layout = new XCFlowLayout(context, null);
		for (int i = 0; i < 3; i++) {
			View child = new View(context);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(100, 40);
			lp.setMargins(5, 5, 5, 5);
			child.setLayoutParams(lp);
			layout.addView(child);
		}

		// Each child takes 110 x 50 with its margins: two fit in 250, the third wraps.
		layout.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
		layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

		assertEquals(250, layout.getMeasuredWidth());
		// Two rows of 50 give 100, even though AT_MOST allowed up to 1000.
		assertEquals(100, layout.getMeasuredHeight());

		View first = layout.getChildAt(0);
		View second = layout.getChildAt(1);
		View third = layout.getChildAt(2);
		assertEquals(5, first.getLeft());
		assertEquals(5, first.getTop());
		// 115 is the first child's 5 left margin, 100 width and 5 right margin, plus the second
		// child's own 5 left margin.
		assertEquals(115, second.getLeft());
		assertEquals(5, second.getTop());
		assertEquals(5, third.getLeft());
		// 55 is the first row's height of 50 plus the third child's top margin of 5.
		assertEquals(55, third.getTop());
		assertEquals(100, third.getWidth());
		assertEquals(40, third.getHeight());
	}
}
