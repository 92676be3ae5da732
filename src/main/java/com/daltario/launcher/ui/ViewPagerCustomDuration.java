/*
 * Changes how long ViewPager's page-change animation runs by swapping the pager's private
 * Scroller, through reflection in the constructor, for a subclass that multiplies every scroll
 * duration. The swap happens once. setScrollDurationFactor then changes the factor that each later
 * startScroll reads, so a new factor applies from the next page change on.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page scroll duration is multiplied by a factor, 1 by default.
 */
public class ViewPagerCustomDuration extends ViewPager {
    /**
     * Same object that was written into ViewPager's mScroller, so a factor set here reaches the
     * pager's own scrolls.
     */
    private ScrollerCustomDuration scroller;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * Puts a scaling Scroller, with ViewPager's own interpolator, in place of ViewPager's private one.
     */
    private void postInitViewPager() {
        try {
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // get(null) because sInterpolator is static; reusing it keeps the pager's easing curve
            // and changes only the timing.
            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            mScroller.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            // A field that cannot be reached fails the constructor with an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Multiplies the duration of every following page scroll, e.g. 3 makes it three times slower.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        scroller.scrollFactor = scrollFactor;
    }

    /**
     * Scroller that stretches each scroll's duration by scrollFactor.
     */
    private static class ScrollerCustomDuration extends Scroller {
        private double scrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // A 200 ms scroll with factor 3 runs 600 ms; the cast truncates, so 201 ms at factor
            // 0.5 gives 100.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
