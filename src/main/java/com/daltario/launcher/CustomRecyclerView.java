/*
 * RecyclerView that can be drawn in gray and can ignore touches, each toggled by its setter.
 * Absolute scrolling through scrollTo is ignored.
 */
package com.daltario.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    public boolean grayscaleEnabled = false;
    public boolean touchEnabled = true;

    public final Paint grayscalePaint = new Paint();

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ColorMatrix colorMatrix = new ColorMatrix();

        // Each output of red, green and blue is 0.33 times the sum of the input red, green and
        // blue, and alpha is kept. Pure red (255, 0, 0) becomes about (84, 84, 84).
        colorMatrix.set(new float[] {
                0.33f, 0.33f, 0.33f, 0, 0,
                0.33f, 0.33f, 0.33f, 0, 0,
                0.33f, 0.33f, 0.33f, 0, 0,
                0, 0, 0, 1, 0
        });

        grayscalePaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    @Override
    public final void scrollTo(int x, int y) {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // When touch is off, this returns false without passing the event on, so no drag or fling
        // starts.
        return touchEnabled && super.onTouchEvent(event);
    }

    public void setGrayscale(boolean grayscale) {
        // Nothing is redrawn here, so the change shows at the next draw.
        grayscaleEnabled = grayscale;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (grayscaleEnabled) {
            // The content is drawn into an offscreen layer, and restore composites that layer
            // through the gray filter.
            canvas.saveLayer(null, grayscalePaint);
        }
        super.onDraw(canvas);
        if (grayscaleEnabled) {
            canvas.restore();
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The same wrapping around child drawing turns the items gray as well as this view's own
        // drawing.
        if (grayscaleEnabled) {
            canvas.saveLayer(null, grayscalePaint);
        }
        super.dispatchDraw(canvas);
        if (grayscaleEnabled) {
            canvas.restore();
        }
    }

    public void setTouchable(boolean touchable) {
        touchEnabled = touchable;
    }
}
