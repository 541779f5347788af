// Stand-in for the jude SwipeBackHelper library (not served by any registry): the swipe-back settings
// of one activity, which change nothing since no swipe gesture is drawn.
package com.jude.swipbackhelper;

public class SwipeBackPage {
    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int offset) {
        return this;
    }
}
