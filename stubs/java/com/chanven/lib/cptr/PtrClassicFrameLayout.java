// Stand-in for the chanven cptr library (not served by any registry): PtrFrameLayout with the classic
// text header.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Gives PtrFrameLayout a plain centred text header whose text follows each pull state, in place of
 * the library's arrow-and-progress header.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private final TextView mHeaderText;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHeaderText.setPadding(0, pad, 0, pad);
        setHeaderView(mHeaderText);
    }

    @Override
    void onHeaderState(int state) {
        super.onHeaderState(state);
        if (state == HEADER_PULL) {
            mHeaderText.setText("下拉刷新");
        } else if (state == HEADER_RELEASE) {
            mHeaderText.setText("释放刷新");
        } else if (state == HEADER_REFRESHING) {
            mHeaderText.setText("正在刷新...");
        }
    }
}
