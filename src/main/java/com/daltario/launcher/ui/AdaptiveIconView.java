/*
 * Keeps the icon, its scale settings and a decaying velocity as view state. Each setter stores a
 * value and invalidates. onDraw then rebuilds a rounded-rect clip path and draws the background
 * and the offset foreground inside it. onDraw also advances the velocity decay and re-posts itself
 * until both components reach zero, so a single setVelocityX call produces a short settling
 * animation.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws an adaptive icon as a rounded square of the view's smaller side times the scale, centred
 * in the view, so a scale above 1 reaches past the view's bounds (parents leave clipChildren off).
 * Each layer is drawn larger than the shape: a layer factor of 0.7 shows the middle 70% of the
 * layer. While the icon moves, its velocity shifts the foreground within the shape.
 */
public class AdaptiveIconView extends View {

    private AdaptiveIconDrawable icon = null;

    private float backgroundScaleFactor = 1f;
    private float foregroundScaleFactor = 1f;
    private float scale = 1f;
    private float radius = 0f;

    private float velocityX = 0f;
    private float velocityY = 0f;

    /**
     * Reused on every draw rather than allocated per frame.
     */
    private final Path mask = new Path();
    private final RectF maskRect = new RectF();

    public AdaptiveIconView(Context context) {
        super(context);
    }

    public AdaptiveIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null draws nothing.
     */
    public void setIcon(@Nullable AdaptiveIconDrawable icon) {
        this.icon = icon;
        invalidate();
    }

    public AdaptiveIconDrawable getAdaptiveIcon() {
        return icon;
    }

    /**
     * Share of the background layer's side that shows inside the shape.
     */
    public void setBackgroundScaleFactor(float backgroundScaleFactor) {
        this.backgroundScaleFactor = backgroundScaleFactor;
        invalidate();
    }

    /**
     * Share of the foreground layer's side that shows inside the shape.
     */
    public void setForegroundScaleFactor(float foregroundScaleFactor) {
        this.foregroundScaleFactor = foregroundScaleFactor;
        invalidate();
    }

    /**
     * Side of the shape relative to the view's smaller side.
     */
    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    /**
     * Corner radius in pixels: 0 draws a square, anything past half the side a circle.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Movement in pixels per touch event or frame; a quarter of it shifts the foreground, at most
     * a tenth of the shape's side.
     */
    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
        invalidate();
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (icon == null) return;

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Example: a 120×80 view at scale 1.25 gives a 100 px shape centred at (60, 40), so it
        // reaches 10 px past the top and bottom edges.
        float side = Math.min(getWidth(), getHeight()) * scale;

        maskRect.set(centerX - side / 2f, centerY - side / 2f, centerX + side / 2f, centerY + side / 2f);
        // Clamping to half the side keeps the radii within the rectangle. A radius of 80 on a 100
        // px shape becomes 50, a circle.
        float cornerRadius = Math.min(radius, side / 2f);
        mask.reset();
        mask.addRoundRect(maskRect, cornerRadius, cornerRadius, Path.Direction.CW);

        // Example: a 100 px shape allows up to 10 px of shift. A velocity of 60 gives 15, which is
        // clamped to 10, and -20 gives -5.
        float limit = side / 10f;
        float shiftX = Math.max(-limit, Math.min(limit, velocityX / 4f));
        float shiftY = Math.max(-limit, Math.min(limit, velocityY / 4f));

        // Saving before the clip and restoring after keeps the mask from staying on the canvas
        // once onDraw returns.
        canvas.save();
        canvas.clipPath(mask);
        // Example: a 100 px shape and factor 0.7 give a layer about 142.9 px wide, of which the
        // middle 100 px shows. The foreground is centred on the shifted point, so it slides under
        // the fixed clip.
        drawLayer(canvas, icon.getBackground(), side / backgroundScaleFactor, centerX, centerY);
        drawLayer(canvas, icon.getForeground(), side / foregroundScaleFactor, centerX + shiftX, centerY + shiftY);
        canvas.restore();

        // Once the icon stops being moved, the foreground eases back to the centre
        if (velocityX != 0 || velocityY != 0) {
            // Each frame keeps 80% of the velocity: 10 becomes 8, then 6.4, then 5.12. Once a
            // value is below 1 it snaps to 0, so the redraw loop can end.
            velocityX = Math.abs(velocityX) < 1 ? 0 : velocityX * 0.8f;
            velocityY = Math.abs(velocityY) < 1 ? 0 : velocityY * 0.8f;
            // Posting from onDraw drives the animation one frame at a time until both velocities
            // are zero.
            postInvalidateOnAnimation();
        }
    }

    private static void drawLayer(Canvas canvas, @Nullable Drawable layer, float side, float centerX, float centerY) {
        if (layer == null) return;
        // Drawable bounds are integers, so the float edges are rounded and a layer can move by up
        // to half a pixel.
        layer.setBounds(Math.round(centerX - side / 2f), Math.round(centerY - side / 2f),
                Math.round(centerX + side / 2f), Math.round(centerY + side / 2f));
        layer.draw(canvas);
    }
}
