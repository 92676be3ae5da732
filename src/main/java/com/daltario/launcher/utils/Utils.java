/*
 * Builds the icon view for the drawer's floating overlays, sized in pixels from a density the
 * caller passes in.
 */
package com.daltario.launcher.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.daltario.launcher.ui.AdaptiveIconView;

/**
 * Helpers shared by the drawer's lists.
 */
public class Utils {

    /**
     * A free-standing icon view of the lists' icon size, 70dp square, for the overlays that are
     * added to the root view and moved by translation. dp is the display density.
     */
    public static AdaptiveIconView createIconView(Context context, float dp) {
        AdaptiveIconView iconView = new AdaptiveIconView(context);
        // At density 2.75, 70 × 2.75 = 192.5, truncated to 192 px.
        int size = (int) (70 * dp);
        iconView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return iconView;
    }
}
