/*
 * Applies the bottom sheet's interception rules, mirrored, to the top sheet behavior. While the
 * sheet is not expanded and the parent CustomCoordinatorLayout has a proxy view, a downward move
 * beyond the touch slop is claimed. Any upward movement leaves the rest of the gesture to the base
 * class. A disabled NestedScrollView child never intercepts.
 */
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.daltario.launcher.ui.CustomCoordinatorLayout;
import com.daltario.launcher.ui.TopSheetBehavior;

public class CustomTopSheetBehavior<V extends View> extends TopSheetBehavior<V> {

    private float initialY;
    private boolean ignoreUntilClose;
    private boolean ignore = false;

    float downY = 0;
    float moveY;

    private final int touchSlop;

    public CustomTopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, MotionEvent event) {

        if (child instanceof NestedScrollView) if (!child.isEnabled()) return false;

        if (getState() != STATE_EXPANDED && ((CustomCoordinatorLayout) parent).getProxyView() != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) ignore = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialY = Math.abs(event.getRawY());
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ignore = false;
                    initialY = 0;
                    ignoreUntilClose = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveY = event.getRawY();
                    // Upward movement (rawY below the down position) latches ignore until the next
                    // ACTION_DOWN; this is the bottom sheet's check reversed.
                    if (moveY - downY < 0) ignore = true;
                    if (!ignore) return (!ignoreUntilClose && Math.abs(initialY - Math.abs(event.getRawY())) > touchSlop) || super.onInterceptTouchEvent(parent, child, event);
                    break;
            }
            return super.onInterceptTouchEvent(parent, child, event);
        }
        // Reached while expanded or without a proxy view; this blocks the slop check until the
        // tracked branch sees an UP or CANCEL.
        ignoreUntilClose = true;
        return super.onInterceptTouchEvent(parent, child, event);
    }
}
