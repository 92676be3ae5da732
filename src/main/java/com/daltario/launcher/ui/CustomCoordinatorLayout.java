/*
 * A CoordinatorLayout that also treats a point as inside a child when it falls within an optional
 * proxy view. It declines to intercept gestures that move more horizontally than vertically, which
 * leaves them to its children.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomCoordinatorLayout extends CoordinatorLayout {
    private View proxyView;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin for judging a gesture's
     * direction.
     */
    private float X = 0, Y = 0;
    public CustomCoordinatorLayout(Context context) {
        super(context);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CustomCoordinatorLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isPointInChildBounds(View child, int x, int y) {
        if (super.isPointInChildBounds(child, x, y))
            return true;
        if (proxyView != null)
            return super.isPointInChildBounds(proxyView, x, y);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Down always reaches super so CoordinatorLayout can set up its own gesture state, but it
        // is never intercepted here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            X = ev.getRawX();
            Y = ev.getRawY();
            super.onInterceptTouchEvent(ev);
            return false;
        }
        // Example: moving 30px right and 10px up from the down point is mostly horizontal, so the
        // event stays with the children.
        if (Math.abs(X - ev.getRawX()) > Math.abs(Y - ev.getRawY()))
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    public void setProxyView(View view) {
        this.proxyView = view;
    }

    public View getProxyView() {
        return proxyView;
    }
}
