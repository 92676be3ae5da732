/*
 * Links the bottom sheet's slide progress to the overlay fade, the warning's visibility and the
 * query field's focus.
 */
package com.daltario.launcher;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final View overlayView;
    public final View warningVisibleView;
    public final EditText queryField;
    public final View dummyView;

    public SheetCallback (View overlayView, View warningVisibleView, EditText queryField, View dummyView) {
        this.overlayView = overlayView;
        this.warningVisibleView = warningVisibleView;
        this.queryField = queryField;
        this.dummyView = dummyView;
    }

    @Override
    public void onSlide (View view, float offset) {
        // offset runs from 0 when collapsed to 1 when expanded, and the warning lags by 0.2; at
        // 0.5 the overlay alpha is 0.4 and the warning's is 0.3.
        overlayView.setAlpha(0.8f * offset);
        warningVisibleView.setAlpha(offset - 0.2f);

        // Focus goes to the query only when fully expanded; any other offset clears it and brings
        // back dummyView, whose click listener FeedConfig sets.
        if (offset == 1f) {
            queryField.requestFocus();
            dummyView.setVisibility(View.GONE);
        } else {
            queryField.clearFocus();
            dummyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStateChanged (View view, int state) {
    }
}
