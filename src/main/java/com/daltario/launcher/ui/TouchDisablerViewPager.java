/*
 * Pager from ViewPagerCustomDuration whose touch input can be switched off through setTouchable.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchDisablerViewPager extends ViewPagerCustomDuration {
    public boolean touchEnabled = true;

    public TouchDisablerViewPager(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // When touch is off, this returns false before the pages or the pager see the event, so
        // swiping cannot change the page.
        return touchEnabled && super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    public void setTouchable(boolean touchable) {
        touchEnabled = touchable;
    }
}
