/*
 * Clamps the layout's horizontal translation so its edges stay at least 30 dp inside the display
 * width, unless limiting is switched off with skipTranslationLimiting.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.constraintlayout.widget.ConstraintLayout;

public class LimitingTranslationConstraint extends ConstraintLayout {

    float limit = 0f;
    float parentWidth = 0;
    boolean skip = false;

    public LimitingTranslationConstraint(Context context) {
        super(context);
        init(context);
    }

    public LimitingTranslationConstraint(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public LimitingTranslationConstraint(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // 30 dp in pixels, for example 90 at density 3. parentWidth is the full display width, not
        // the parent's measured width.
        limit = displayMetrics.density * 30f;
        parentWidth = displayMetrics.widthPixels;
    }

    @Override
    public void setTranslationX(float translationX) {

        if (!skip){
            // The left edge is checked first and wins when both would be crossed. With left 100,
            // limit 90 and translation -50: 100 - 50 = 50 < 90, so translation becomes -10.
            if (getLeft() + translationX < limit){
                translationX = limit - getLeft();
            }else if (getRight() + translationX > parentWidth - limit){
                translationX = (parentWidth - limit) - getRight();
            }
        }

        super.setTranslationX(translationX);
    }

    /**
     * With skip true, translations pass through unchanged until it is set back to false.
     */
    public void skipTranslationLimiting(boolean skip){
        this.skip = skip;
    }
}
