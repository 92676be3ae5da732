/*
 * Clips both the layout's own drawing and its children to a rounded rectangle with 30 dp corners.
 * Corner heights are divided by scaleY, so the corners keep their on-screen shape while the view
 * is scaled vertically. The path is rebuilt on every draw and on every scaleY change.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltario.launcher.irshulx.utilities.Utilities;

public class MediaConstraintLayout extends ConstraintLayout {

    /**
     * Reset and refilled on every clip call, so no path is allocated while drawing.
     */
    private final Path path = new Path();

    public MediaConstraintLayout(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public MediaConstraintLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public MediaConstraintLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        // The clip path depends on scaleY, so a change has to trigger a redraw.
        invalidate();
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // dispatchDraw runs inside draw on the same canvas. Intersecting with the same path a
        // second time narrows nothing further.
        super.dispatchDraw(clip(canvas));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(clip(canvas));
    }

    @NonNull
    public Canvas clip(@NonNull Canvas canvas){
        path.reset();

        // Top left corner
        path.moveTo(0, 0);
        // Each corner arc sits in a 60 dp box, giving a 30 dp radius. The box height is divided by
        // scaleY: at 0.5 it is 120 dp in view units, which is 60 dp on screen.
        path.addArc(0, 0,
                Utilities.dpToPx(getContext(), 60),
                Utilities.dpToPx(getContext(), 60)/getScaleY(), 180, 90);

        // Top Edge
        path.lineTo(getWidth() - Utilities.dpToPx(getContext(), 30), 0);

        // Top right corner
        path.addArc(getWidth() - Utilities.dpToPx(getContext(), 60), 0,
                getWidth(),
                Utilities.dpToPx(getContext(), 60)/getScaleY(), 270, 90);

        // Right edge
        path.lineTo(getWidth(), getHeight() - Utilities.dpToPx(getContext(), 30)/getScaleY());

        // Bottom right corner
        path.addArc(getWidth() - Utilities.dpToPx(getContext(), 60),
                getHeight() - Utilities.dpToPx(getContext(), 60)/getScaleY(),
                getWidth(), getHeight(), 0, 90);

        // Bottom edge
        path.lineTo(Utilities.dpToPx(getContext(), 30), getHeight());

        // Back to the end of the top edge
        path.lineTo(getWidth() - Utilities.dpToPx(getContext(), 30), 0);

        // Bottom left corner
        path.addArc(0, getHeight() - Utilities.dpToPx(getContext(), 60)/getScaleY(),
                Utilities.dpToPx(getContext(), 60),
                getHeight(), 90, 90);

        // Left edge
        path.lineTo(0, Utilities.dpToPx(getContext(), 30)/getScaleY());

        // Back to the end of the top edge
        path.lineTo(getWidth() - Utilities.dpToPx(getContext(), 30), 0);

        // clipPath intersects the current clip with the path's filled area. The canvas is returned
        // so callers can pass it straight to super.
        canvas.clipPath(path);
        return canvas;
    }
}
