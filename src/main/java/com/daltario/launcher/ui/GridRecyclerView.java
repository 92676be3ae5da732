/*
 * Limits a RecyclerView to GridLayoutManager and gives each child grid layout-animation parameters
 * (index, counts, row, column). A GridLayoutAnimationController can then stagger children by row
 * and column. Without an adapter or a grid manager, it falls back to the default parameters.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridRecyclerView extends CustomRecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // Any other manager, including null, throws at once.
        if (!(layoutManager instanceof GridLayoutManager))
            throw new ClassCastException("You should only use a GridLayoutManager with GridRecyclerView.");

        super.setLayoutManager(layoutManager);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {

        if (getAdapter() == null || !(getLayoutManager() instanceof GridLayoutManager)) {
            super.attachLayoutAnimationParameters(child, params, index, count);
            return;
        }

        // Reuses the parameters object already stored on the child's layout params across layout
        // passes. An existing object is assumed to be the grid type.
        GridLayoutAnimationController.AnimationParameters animationParams =
                (GridLayoutAnimationController.AnimationParameters)
                        params.layoutAnimationParameters;

        if (animationParams == null) {
            animationParams = new GridLayoutAnimationController.AnimationParameters();
            params.layoutAnimationParameters = animationParams;
        }

        final GridLayoutManager lm = (GridLayoutManager) getLayoutManager();

        // The span count is read on each call, so a changed span count takes effect on the next
        // layout animation.
        final int columns = lm.getSpanCount();

        animationParams.count = count;
        animationParams.index = index;
        animationParams.columnsCount = columns;
        // Rounded up: 10 children in 4 columns give 3 rows.
        animationParams.rowsCount = (count + columns - 1) / columns;

        // Positions are counted back from the last child, so the last child always lands in the
        // last column of the last row. With 10 children and 4 columns, index 6 gives column 0, row
        // 2.
        final int invertedIndex = count - 1 - index;
        animationParams.column = columns - 1 - (invertedIndex % columns);
        animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
    }
}
