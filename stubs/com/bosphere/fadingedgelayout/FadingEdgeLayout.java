// Stand-in for the FadingEdgeLayout library's FadingEdgeLayout: a FrameLayout that fades its
// children out towards the edges whose fade sizes are set.
package com.bosphere.fadingedgelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws the children into a layer, then masks each edge band with a DST_IN gradient that runs from
 * transparent at the edge to opaque at the band's inner side. A size of 0 leaves that edge sharp.
 */
public class FadingEdgeLayout extends FrameLayout {

    private static final int TOP = 0, LEFT = 1, BOTTOM = 2, RIGHT = 3;

    private final int[] sizes = new int[4];
    private final Paint[] paints = new Paint[4];

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        // The library's fel_edge and fel_size_* attributes are not read here, so every edge stays
        // sharp until setFadeSizes is called.
        super(context, attrs);
        for (int i = 0; i < 4; i++) {
            paints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints[i].setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
    }

    /**
     * Sets the length in pixels of the fade at each edge and redraws.
     */
    public void setFadeSizes(int top, int left, int bottom, int right) {
        sizes[TOP] = top;
        sizes[LEFT] = left;
        sizes[BOTTOM] = bottom;
        sizes[RIGHT] = right;
        updateShaders(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShaders(w, h);
    }

    private void updateShaders(int w, int h) {
        paints[TOP].setShader(gradient(0, 0, 0, sizes[TOP]));
        paints[LEFT].setShader(gradient(0, 0, sizes[LEFT], 0));
        paints[BOTTOM].setShader(gradient(0, h, 0, h - sizes[BOTTOM]));
        paints[RIGHT].setShader(gradient(w, 0, w - sizes[RIGHT], 0));
    }

    /** Transparent at (x0, y0), opaque at (x1, y1). */
    private static Shader gradient(float x0, float y0, float x1, float y1) {
        return new LinearGradient(x0, y0, x1, y1, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || (sizes[TOP] | sizes[LEFT] | sizes[BOTTOM] | sizes[RIGHT]) == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        if (sizes[TOP] > 0) {
            canvas.drawRect(0, 0, w, sizes[TOP], paints[TOP]);
        }
        if (sizes[LEFT] > 0) {
            canvas.drawRect(0, 0, sizes[LEFT], h, paints[LEFT]);
        }
        if (sizes[BOTTOM] > 0) {
            canvas.drawRect(0, h - sizes[BOTTOM], w, h, paints[BOTTOM]);
        }
        if (sizes[RIGHT] > 0) {
            canvas.drawRect(w - sizes[RIGHT], 0, w, h, paints[RIGHT]);
        }
        canvas.restoreToCount(save);
    }
}
