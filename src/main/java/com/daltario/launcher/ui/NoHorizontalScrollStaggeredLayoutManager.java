/*
 * StaggeredGridLayoutManager that always reports it cannot scroll horizontally, so the
 * RecyclerView never scrolls it sideways.
 */
package com.daltario.launcher.ui;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class NoHorizontalScrollStaggeredLayoutManager extends StaggeredGridLayoutManager {

    public NoHorizontalScrollStaggeredLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
