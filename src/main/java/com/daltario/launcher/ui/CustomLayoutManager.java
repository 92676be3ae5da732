/*
 * A two-column grid layout manager that catches exceptions thrown during child layout instead of
 * letting them propagate.
 */
package com.daltario.launcher.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLayoutManager extends GridLayoutManager {

    public CustomLayoutManager(Context context) {
        super(context, 2);
    }

    /**
     * Always returns false.
     */
    @Override
    public final boolean K0() {
        return false;
    }

    /**
     * Always returns false.
     */
    @Override
    public final boolean f() {
        return false;
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception during layout is printed and then ignored, so the pass ends early rather
        // than crashing.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
