/*
 * Extends SmartTabLayout so that the first and last tabs can reach the centre when the indicator
 * is kept in the centre. After a size change, it waits for the next global layout and then sets
 * start and end padding so that the first tab can sit centred at the start and the last tab at the
 * end. It sits in the library's package to reach tabStrip and Utils.
 */
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

public class CustomSmartTabLayout extends SmartTabLayout {

    public CustomSmartTabLayout(Context context) {
        super(context);
    }

    public CustomSmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSmartTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (tabStrip.isIndicatorAlwaysInCenter()) {
            reSize();
        }
    }

    public void reSize() {
        if (tabStrip.getChildCount() > 0) {
            // Measurement happens inside a layout listener because child widths are only known
            // after layout.
            this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View firstChild = tabStrip.getChildAt(0);
                    View lastChild = tabStrip.getChildAt(tabStrip.getChildCount() - 1);

                    int firstChildWidth = Utils.getMeasuredWidth(firstChild);
                    int lastChildWidth = Utils.getMeasuredWidth(lastChild);
                    // Zero widths mean the tabs are not measured yet; returning early keeps the
                    // listener registered so it retries on the next layout.
                    if (firstChildWidth == 0 || lastChildWidth == 0) {
                        return;
                    }

                    // For example, a 1080-pixel-wide layout and a 200-pixel first tab with no
                    // margin give 440 pixels of padding, so the tab spans 440 to 640 and is
                    // centred at 540.
                    int paddingStart = (getWidth() - firstChildWidth) / 2 - Utils.getMarginStart(firstChild);
                    int paddingEnd = (getWidth() - lastChildWidth) / 2 - Utils.getMarginEnd(lastChild);
                    tabStrip.setMinimumWidth(tabStrip.getMeasuredWidth());
                    ViewCompat.setPaddingRelative(CustomSmartTabLayout.this, paddingStart, getPaddingTop(), paddingEnd, getPaddingBottom());
                    setClipToPadding(false);
                    // Removed after one successful pass; each reSize call registers a new
                    // listener.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

}
