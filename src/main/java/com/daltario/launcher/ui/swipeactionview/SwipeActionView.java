/*
 * Tracks a sideways drag on the row. onInterceptTouchEvent watches gestures aimed at the children
 * and claims one once checkStart sees a sideways move. From then on, onTouchEvent moves the top
 * child with the finger and, on release, picks the side from the sign of its translation. downX,
 * downY and swiping are shared by both paths and reset on every ACTION_DOWN, so each gesture is
 * judged from its own start point.
 */
package com.daltario.launcher.ui.swipeactionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose last (top-most) child slides sideways under the finger, uncovering the action icons
 * laid beneath it. Released past a quarter of the width the swipe counts as done and the listener
 * is told its side; the content then slides back.
 */
public class SwipeActionView extends FrameLayout {

    public interface SwipeListener {
        /**
         * The content was swiped to the left, uncovering the right icon.
         */
        void onSwipedLeft(SwipeActionView view);

        /**
         * The content was swiped to the right, uncovering the left icon.
         */
        void onSwipedRight(SwipeActionView view);
    }

    /**
     * Pixels a finger may drift before a move can count as a swipe, from the system's scaled value
     * for this display.
     */
    private final int touchSlop;
    private SwipeListener listener;
    private float downX, downY;
    private boolean swiping = false;

    public SwipeActionView(Context context) {
        this(context, null);
    }

    public SwipeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    /**
     * Children are drawn in order, so the last one is the one covering the icons.
     */
    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * Starts a swipe on a mostly sideways move past the slop and keeps ancestors from taking the
     * rest of the gesture.
     */
    private void checkStart(MotionEvent event) {
        float dx = event.getX() - downX;
        // Sideways must beat vertical: with slop 16, dx 30 and dy 10 start a swipe, while dx 30
        // and dy 40 leave the move to a vertical scroller above.
        if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
            swiping = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swiping = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkStart(event);
        }
        // Returning true takes the rest of the gesture from the touched child, which gets
        // ACTION_CANCEL, and routes later events to onTouchEvent.
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStart(event);
                // Translation is the raw distance from the down point, so the content tracks the
                // finger one to one.
                if (swiping) content().setTranslationX(event.getX() - downX);
                break;
            case MotionEvent.ACTION_UP:
                // The side comes from where the content sits, not from the last event. On a 400 px
                // row, a release at -120 px reports onSwipedLeft; at -90 px it only springs back.
                float moved = content().getTranslationX();
                if (swiping && listener != null && Math.abs(moved) > getWidth() / 4f) {
                    if (moved < 0) listener.onSwipedLeft(this);
                    else listener.onSwipedRight(this);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // Reached after both release and cancel, so the content always animates back to 0
                // whether or not the listener was called.
                content().animate().translationX(0);
                break;
        }
        // Consuming every event keeps the rest of a gesture coming here even when it began on the
        // row itself.
        return true;
    }
}
