/*
 * A NestedScrollView whose parent is a ConstraintLayout driven by TopSheetBehavior. After the
 * first layout it looks up that behaviour. While the sheet is not fully open it swallows every
 * touch, and while the sheet is expanded it reports the distance left to the bottom to a listener.
 * Its touch events are also sent to RxBus, and disableScroll stops scrolling until the current
 * gesture ends.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

public class CustomScrollView extends NestedScrollView {

    /**
     * Looked up after the first layout, once the view has a parent; null until then.
     */
    TopSheetBehavior<ConstraintLayout> behavior;
    OnScroll listener = null;
    /**
     * scroll is cleared by disableScroll and restored on the next up or cancel.
     */
    boolean scroll = true, notifyIntercept = true;

    public CustomScrollView(Context context) {
        super(context);
        init();
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        // Nested scrolling is off, so scrolls here are not offered to ancestors.
        setNestedScrollingEnabled(false);

        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        behavior = TopSheetBehavior.from(
                                ((ConstraintLayout) CustomScrollView.this.getParent()));
                        // Removed after one call so the lookup happens only once.
                        CustomScrollView.this.
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v,
                                       int scrollX,
                                       int scrollY,
                                       int oldScrollX,
                                       int oldScrollY) {

                // Reports the remaining scroll distance; e.g. with range 800 and scrollY 300 the
                // listener gets 500, and 0 at the bottom.
                if (listener != null && behavior != null && behavior.getState() == TopSheetBehavior.STATE_EXPANDED)
                    listener.onScroll(computeScrollRange() - scrollY);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Repeats the report after measuring, because a size change alters the range even when
        // scrollY stays put.
        if (listener != null && behavior != null && behavior.getState() == TopSheetBehavior.STATE_EXPANDED)
            listener.onScroll(computeScrollRange() - getScrollY());
    }

    public int computeScrollRange()
    {
        // Maximum scrollY is the content height plus vertical padding minus the view height, e.g.
        // 1500 + 20 + 20 - 1000 = 540; it needs a first child.
        return getChildAt(0).getHeight() + getPaddingBottom() + getPaddingTop() - getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any slide offset other than 1 means the sheet is not fully expanded, so the event is
        // consumed without scrolling or being sent to the bus.
        if (behavior.getSlideOffset() != 1f)
            return true;
        RxBus.getInstance().sendMotionEvent(event, this);

        // After disableScroll the rest of the gesture is ignored; its up or cancel re-enables
        // scrolling for the next one.
        if (!scroll && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            scroll = true;
            return false;
        }
        return scroll && super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Consuming here keeps children from seeing touches while the sheet is moving or
        // collapsed.
        if (behavior.getSlideOffset() != 1f)
            return true;
        return super.dispatchTouchEvent(event);
    }

    public void disableScroll() {
        scroll = false;
    }

    public interface OnScroll {
        void onScroll(int y);
    }

    public void setOnScrollListener(OnScroll listener) {
        this.listener = listener;
    }

    public void notifyInterceptSheet(boolean bool) {
        this.notifyIntercept = bool;
    }

    public boolean getInterceptSheet() {
        return this.notifyIntercept;
    }
}
