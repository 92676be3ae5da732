/*
 * A LinearLayoutManager whose horizontal scrolling can be switched off at runtime; it scrolls
 * horizontally only when the flag is set and its orientation allows it.
 */
package com.daltario.launcher.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean canScroll = true;
    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    public void setCanScrollHorizontally(boolean canScroll) {
        this.canScroll = canScroll;
    }
    @Override
    public boolean canScrollHorizontally() {
        return canScroll && super.canScrollHorizontally();
    }
}
