/*
 * A RecyclerView that never intercepts touches, so every gesture goes first to the child under the
 * finger.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class WebRecyclerView extends RecyclerView {
    public WebRecyclerView(Context context) {
        super(context);
    }

    public WebRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Always false, even after a drag begins, so a child can never lose a gesture to this
        // list.
        return false;
    }

}
