/*
 * Subclasses RecyclerViewFastScroller without changing its behaviour. Each of the three
 * constructors passes its context, attributes and default style straight to the matching
 * superclass constructor.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;

public class CustomFastScroller extends RecyclerViewFastScroller {
    float y, x;
    public CustomFastScroller(Context context) {
        super(context);
    }

    public CustomFastScroller(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFastScroller(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
