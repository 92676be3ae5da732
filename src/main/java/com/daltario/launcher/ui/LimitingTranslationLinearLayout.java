/*
 * Clamps the layout's horizontal translation so both edges stay at least 30 dp inside the display
 * width.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.LinearLayoutCompat;

public class LimitingTranslationLinearLayout extends LinearLayoutCompat {

    float limit = 0f;
    float parentWidth = 0;

    public LimitingTranslationLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public LimitingTranslationLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public LimitingTranslationLinearLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // limit is 30 dp in pixels. parentWidth is the display width in pixels, not the parent's
        // width.
        limit = displayMetrics.density * 30f;
        parentWidth = displayMetrics.widthPixels;
    }

    @Override
    public void setTranslationX(float translationX) {

        // Left edge first, then right. With display 1080, limit 90, right 900 and translation 150:
        // 1050 > 990, so translation becomes 90 and the right edge lands at 990.
        if (getLeft() + translationX < limit){
            translationX = limit - getLeft();
        }else if (getRight() + translationX > parentWidth - limit){
            translationX = (parentWidth - limit) - getRight();
        }

        super.setTranslationX(translationX);
    }
}
