/*
 * An image view from the Carbon library that keeps a readable copy of its corner radius. The copy
 * starts at 15dp converted to pixels by screen density and is updated by every setCornerRadius
 * call.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;

import carbon.widget.ImageView;

public class CustomImageView extends ImageView {
    float cornerRadius = 0.f;

    public CustomImageView(Context context) {
        super(context);
        // 15 density-independent pixels, e.g. 45px at density 3.
        cornerRadius = context.getResources().getDisplayMetrics().density * 15;
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = context.getResources().getDisplayMetrics().density * 15;
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = context.getResources().getDisplayMetrics().density * 15;
    }


    @Override
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        super.setCornerRadius(radius);
    }

    public float getCornerRadius() {
        return this.cornerRadius;
    }
}
