/*
 * Grid layout manager whose layout pass prints exceptions instead of letting them crash. Its two
 * overridden one-letter methods always return false.
 */
package com.daltario.launcher;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLayoutManager extends GridLayoutManager {
    public CustomLayoutManager(Context ctx) {
        super(ctx);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A failed pass leaves the children as the failure left them.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean g() {
        return false;
    }

    @Override
    public final boolean J0() {
        return false;
    }
}
