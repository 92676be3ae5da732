/*
 * An editable text field that fades only the edges whose flag has been turned on. The constructor
 * enables fading on both axes and sets a 14 dp edge length, while each strength getter returns
 * full or zero strength from its flag. All four flags start false, so no edge fades until a setter
 * turns one on.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

public class FadingEditText extends AppCompatEditText {

    public final Context context;
    public boolean fadeTop, fadeBottom, fadeLeft, fadeRight;

    public FadingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This must be set before the setEdgeLength call below, because that method reads context.
        this.context = context;
        setHorizontalFadingEdgeEnabled(true);
        setVerticalFadingEdgeEnabled(true);
        setEdgeLength(14);
    }

    @Override
    public final boolean hasOverlappingRendering() {
        return true;
    }

    /**
     * Returning false leaves alpha to the framework instead of the view applying it while drawing.
     */
    @Override
    public final boolean onSetAlpha(int alpha) {
        return false;
    }

    public void setEdgeLength(int length) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts dp to pixels for this display. For example, 14 dp at density 2.0 gives 28 px,
        // and the int cast truncates any fraction.
        float edgeLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, length, metrics);
        setFadingEdgeLength((int) edgeLength);
    }

    public void setFadeTop(boolean fadeTop) {
        this.fadeTop = fadeTop;
    }

    public void setFadeBottom(boolean fadeBottom) {
        this.fadeBottom = fadeBottom;
    }

    public void setFadeLeft(boolean fadeLeft) {
        this.fadeLeft = fadeLeft;
    }

    public void setFadeRight(boolean fadeRight) {
        this.fadeRight = fadeRight;
    }

    @Override
    public float getTopFadingEdgeStrength() {
        return fadeTop ? 1.0f : 0f;
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        return fadeBottom ? 1.0f : 0f;
    }

    @Override
    public float getLeftFadingEdgeStrength() {
        return fadeLeft ? 1.0f : 0f;
    }

    @Override
    public float getRightFadingEdgeStrength() {
        return fadeRight ? 1.0f : 0f;
    }

}
