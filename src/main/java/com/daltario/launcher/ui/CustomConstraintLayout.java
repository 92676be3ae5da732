/*
 * Draws this layout and all its children in gray whenever grayscaleEnabled is set, by routing both
 * drawing passes through an offscreen layer filtered by grayscalePaint. The flag starts false, so
 * drawing is unchanged until setGrayscale(true), which takes effect on the next draw.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CustomConstraintLayout extends ConstraintLayout {

    public boolean grayscaleEnabled;
    public final Paint grayscalePaint;

    public CustomConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        grayscaleEnabled =  false;
        grayscalePaint = new Paint();

        // Each output color channel becomes about a third of red plus green plus blue, and alpha
        // is kept. For example, pure red (255, 0, 0) becomes roughly (84, 84, 84).
        ColorMatrix matrix = new ColorMatrix(new float[] {
                0.33f, 0.33f, 0.33f, 0, 0,
                0.33f, 0.33f, 0.33f, 0, 0,
                0.33f, 0.33f, 0.33f, 0, 0,
                0, 0, 0, 1, 0

        });
        grayscalePaint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (grayscaleEnabled) {
            // A null bounds layer covers the whole canvas, and restore() later composites it back
            // through the grayscale filter, so the children drawn in between come out gray.
            canvas.saveLayer(null, grayscalePaint);
        }
        super.dispatchDraw(canvas);

        if (grayscaleEnabled) {
            // This must match the saveLayer above. Both checks read the same flag, so every save
            // gets its restore.
            canvas.restore();
        }
    }

    @Override
    public  final void onDraw(Canvas canvas){
        if (grayscaleEnabled) {
             // Does the same as in dispatchDraw, but for the layout's own content drawn in onDraw.
             canvas.saveLayer(null, grayscalePaint);
        }
        super.onDraw(canvas);

        if (grayscaleEnabled) {
            canvas.restore();
        }
    }

    public void setGrayscale(boolean isGray) {
        this.grayscaleEnabled = isGray;
    }
}
