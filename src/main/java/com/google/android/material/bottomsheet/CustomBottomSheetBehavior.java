/*
 * Extends the Material bottom sheet behavior so it can claim touch gestures itself while the sheet
 * is not expanded and the parent CustomCoordinatorLayout has a proxy view. From ACTION_DOWN it
 * tracks the raw Y position. Once the finger moves downward, the rest of the gesture is left to
 * the base class, while an upward move beyond the touch slop is intercepted. It sits in the
 * library's package, which lets it assign nestedScrollingChildRef directly. setSkipIntercept turns
 * interception off entirely until it is reset.
 */
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.daltario.launcher.ui.CustomCoordinatorLayout;
import com.daltario.launcher.ui.CustomFastScroller;

import java.lang.ref.WeakReference;

public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private float initialY;
    /**
     * Set by any event that arrives while the sheet is expanded or there is no proxy view; while
     * set, the slop check cannot claim a gesture until an UP or CANCEL clears it.
     */
    private boolean ignoreUntilClose;
    private boolean ignore = false;
    private boolean skipIntercept = false;

    float downY = 0;
    float moveY;

    private final int touchSlop;

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        if (isDraggable()) {
            // Re-pointed at the current scroll target each time a nested scroll starts, so the
            // base class follows whichever scrolling child started the gesture.
            nestedScrollingChildRef = new WeakReference<>(target);
        }
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, MotionEvent event) {

        if (skipIntercept) return false;

        // A disabled fast scroller sheet never intercepts.
        if (child instanceof CustomFastScroller) if (!child.isEnabled()) return false;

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
                    // Any downward movement (rawY above the down position) latches ignore for the
                    // rest of the gesture; for example, down at 800 and move to 810.
                    if (moveY - downY > 0) ignore = true;
                    // For example, with a slop of 24, down at 800 and move to 770 gives a distance
                    // of 30 > 24, so the gesture is intercepted; smaller moves defer to the base
                    // class.
                    if (!ignore) return (!ignoreUntilClose && Math.abs(initialY - Math.abs(event.getRawY())) > touchSlop) || super.onInterceptTouchEvent(parent, child, event);
                    break;
            }
            return super.onInterceptTouchEvent(parent, child, event);
        }
        ignoreUntilClose = true;
        return super.onInterceptTouchEvent(parent, child, event);
    }

    public void setSkipIntercept(boolean skip) {
        skipIntercept = skip;
    }

    /**
     * Does the same lookup as BottomSheetBehavior.from but returns this subclass type; the view's
     * layout params must be CoordinatorLayout params.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> CustomBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        return (CustomBottomSheetBehavior<V>) behavior;
    }
}
