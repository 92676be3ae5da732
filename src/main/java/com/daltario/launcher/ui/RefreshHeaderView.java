/*
 * Header view for a swipe-to-load layout that shows a text prompt for the current pull state and
 * forwards each pull offset to an optional listener. Every state except an incomplete move shows
 * the same farewell text.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.daltario.launcher.R;

public class RefreshHeaderView extends TextView implements
        SwipeRefreshTrigger, SwipeTrigger {

    private OnMoveListener listener = null;

    public RefreshHeaderView(Context context) {
        super(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRefresh() {
        setText(R.string.bye);
    }

    @Override
    public void onPrepare() {
        setText(R.string.bye);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // The listener is told of every move, including moves where isComplete is true.
        if (listener != null) {
            listener.onMove(y);
        }

        // Text changes only when isComplete is false. Pulling to at least the header's own height
        // shows the release prompt.
        if (!isComplete) {
            if (y >= getHeight()) {
                setText(R.string.release_to_remove);
                return;
            }
            setText(R.string.drag_to_remove);
        }

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        setText(R.string.bye);
    }

    @Override
    public void onReset() {
        setText(R.string.bye);
    }
    /**
     * Holds a single listener; a new call replaces the old one and null stops forwarding.
     */
    public void setOnMoveListener(OnMoveListener listener) {
        this.listener = listener;
    }

    public interface OnMoveListener {
        public void onMove(int y);
    }
}
