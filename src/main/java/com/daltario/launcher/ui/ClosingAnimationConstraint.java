/*
 * A ConstraintLayout subclass that adds no behaviour. Only the constructor taking attributes
 * exists, so it is built through layout inflation.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Root ConstraintLayout of the launcher layout.
 */
public class ClosingAnimationConstraint extends ConstraintLayout {
    public ClosingAnimationConstraint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
