/*
 * Eases values through a cubic Bezier with control points (0.5, 0) and (0.5, 1): slow at both ends
 * and fastest in the middle.
 */
package com.daltario.launcher.utils;

import android.view.animation.BaseInterpolator;
import android.view.animation.PathInterpolator;

public class BezierInterpolator extends BaseInterpolator {

    PathInterpolator pathInterpolator = new PathInterpolator(0.5f, 0, 0.5f, 1);

    public float getInterpolation(float input) {
        return pathInterpolator.getInterpolation(input);
    }

}
