/*
 * A GridLayoutManager that reports it can scroll in neither direction, so its RecyclerView lays
 * items out in a grid but never scrolls them.
 */
package com.daltario.launcher.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
