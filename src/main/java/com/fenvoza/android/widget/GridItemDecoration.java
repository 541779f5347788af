/*
 * Gives each grid item offsets that split a fixed gap between neighbours, then paints those offset
 * areas so the gaps show the colour.
 */
package com.fenvoza.android.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a grid of spanCount columns: equal gaps between columns and between rows (none on
 * the outer edges), painted in the given colour.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
	private static final int SPACE_DP = 5;

	private final int spanCount;
	private final Paint paint = new Paint();

	public GridItemDecoration(int spanCount, int color) {
		this.spanCount = spanCount;
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}

	private int space(RecyclerView parent) {
		// Converts 5 dp to pixels with rounding; for example, density 2.0 gives 10.
		return (int) (SPACE_DP * parent.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// An item that is being removed can have no adapter position; it gets no gap.
		if (position == RecyclerView.NO_POSITION) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		int space = space(parent);
		int column = position % spanCount;
		// Each column takes part of the gap on its left and the rest on its right, so neighbours
		// add up to one full gap and the outer edges get none. With 3 columns and space 10, the
		// lefts are 0, 3, 6 and the rights are 7, 4, 0.
		outRect.left = column * space / spanCount;
		outRect.right = space - (column + 1) * space / spanCount;
		// Only rows after the first get a top gap, and no item gets a bottom gap.
		outRect.top = position >= spanCount ? space : 0;
		outRect.bottom = 0;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		if (lm == null) {
			return;
		}
		// Fill each child's offset area (the gaps) with the colour.
		Rect bounds = new Rect();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			lm.getDecoratedBoundsWithMargins(child, bounds);
			int left = child.getLeft();
			int top = child.getTop();
			int right = child.getRight();
			int bottom = child.getBottom();
			c.drawRect(bounds.left, bounds.top, bounds.right, top, paint);
			c.drawRect(bounds.left, bottom, bounds.right, bounds.bottom, paint);
			c.drawRect(bounds.left, top, left, bottom, paint);
			c.drawRect(right, top, bounds.right, bottom, paint);
		}
	}
}
