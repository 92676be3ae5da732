/*
 * Holds a static dp-to-pixel conversion that uses the given context's display metrics. The cast
 * truncates toward zero, so 10.5 dp at density 1.5 gives 15.
 */
package com.daltario.launcher.irshulx.utilities;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit helpers for the editor and the views that share it.
 */
public class Utilities {
    /**
     * Converts dp to pixels with the context's display metrics: 30 dp at density 2 gives 60.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
