/*
 * Subclasses the Material circular progress indicator with only the XML inflation constructor, so
 * layouts can use it under this package's name; it adds no behavior.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The battery ring of the launcher layout: material's circular indicator, its level set with
 * setProgress.
 */
public class CircularProgressIndicator extends com.google.android.material.progressindicator.CircularProgressIndicator {
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
