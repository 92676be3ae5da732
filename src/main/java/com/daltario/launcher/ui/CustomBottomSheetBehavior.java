package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/*
    Custom bottom sheet behavior that lets the sheet work alongside a transparent ProxyView below its surface.

    While the sheet is not expanded and a proxy view is present, a move is intercepted once the finger
    has travelled past the touch slop, unless the finger is being pulled down by more than 20 pixels.
*/

public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Both Y values are raw screen coordinates. startTouchY is the absolute value, so it is never
     * negative.
     */
    public float startTouchY;
    public float downRawY = 0.0F;
    public int touchSlop;
    /**
     * Set true only while the sheet is expanded or has no proxy view. It is cleared on UP or
     * CANCEL in the other branch.
     */
    public boolean dragAllowed;
    public boolean scrollingDown = false;

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // When the sheet is expanded or there is no proxy view, the custom interception is skipped
        // entirely.
        if (getState() == BottomSheetBehavior.STATE_EXPANDED || ((CustomCoordinatorLayout)parent).getProxyView() == null) {
            dragAllowed = true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scrollingDown = false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startTouchY = Math.abs(event.getRawY());
                    downRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The 20 is raw pixels, not dp. Once set, scrollingDown stays true until the
                    // next DOWN, UP or CANCEL.
                    if ((event.getRawY() - downRawY) > 20) {
                        scrollingDown = true;
                    }
                    if (!scrollingDown) {
                        // Moving in either direction counts. For example, with a 24 px slop, going
                        // from Y 1000 to 970 (30 px) intercepts.
                        return (!dragAllowed && Math.abs(startTouchY - Math.abs(event.getRawY())) > touchSlop) || super.onInterceptTouchEvent(parent, child, event);
                    }
                    return super.onInterceptTouchEvent(parent, child, event);

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    scrollingDown = false;
                    startTouchY = 0;
                    dragAllowed = false;
                    break;
                default:
                    break;
            }
        }

        return super.onInterceptTouchEvent(parent, child, event);
    }
}
