/*
 * A RecyclerView that never scrolls horizontally and claims the touch stream from its parents on
 * each down. It reports to a listener when scrolling without a finger down reaches the top or
 * bottom edge. It also offers a hit test on child layout bounds that ignores translation.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView{
    private ScrollStoppedListener listener;
    private boolean touching = false;
    public CustomRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollStoppedListener(ScrollStoppedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            requestDisallowInterceptTouchEvent(true);
        // touching stays true for every event until an up or cancel arrives.
        touching = !(event.getAction() == MotionEvent.ACTION_CANCEL
                     || event.getAction() == MotionEvent.ACTION_UP);

        return super.onTouchEvent(event);
    }

    /**
     * Scroll offset at the last edge report, or -1 while away from both edges, so each arrival at
     * an edge is reported once.
     */
    int lastCall = 0;

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        int currY = computeVerticalScrollOffset();

        // Example: with range 500 and extent 200 the edges are offsets 0 and 300; passing 150
        // resets lastCall to -1, then reaching 300 reports once.
        if (currY != 0 && currY != computeVerticalScrollRange() - computeVerticalScrollExtent())
            lastCall = -1;

        else if (currY != lastCall) {

            if (!touching) {
                scrollBy(-1, 0);

                if (listener != null)
                    listener.onScrollStopped(dy);
            }

            lastCall = currY;
            nestedScrollBy(1, 0);
        }

        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    public View findChildViewUnderIgnoringTranslation(float x, float y) {
        final int count = getChildCount();

        // Walks children from last to first so the topmost drawn child wins where bounds overlap;
        // edges count as inside.
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);

            if (x >= child.getLeft() && x <= child.getRight()
                    && y >= child.getTop() && y <= child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }


    public interface ScrollStoppedListener {
        void onScrollStopped(int y);
    }
}
