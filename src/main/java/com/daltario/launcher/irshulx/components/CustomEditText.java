/*
 * A plain AppCompatEditText with only the two-argument constructor that XML layouts use to inflate
 * a view, and no added behavior.
 */
package com.daltario.launcher.irshulx.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of an Editor block: a list row (from its layout) or a paragraph.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
