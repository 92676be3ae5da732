/*
 * Draws the image into an offscreen layer and then fades its left and right sides by drawing two
 * linear gradients with DST_IN, so the gradient alpha scales the content alpha. The gradient
 * rectangles and shaders are rebuilt lazily inside draw, only when their dirty bits are set; init
 * sets both bits and only a width change sets them again. Any exception during drawing is caught
 * and answered with invalidate, which requests another frame.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import carbon.widget.ImageView;

public class RecyclerImageView extends ImageView {

    /** 左遮罩*/

    private static final int[] FADE_COLORS = {Color.argb(0.3f, 0, 0, 0), Color.argb(0.65f, 0, 0, 0), Color.argb(0.88f, 0, 0, 0), 0xff000000};

    /**
     * 标志位
     */

    private static final int DIRTY_FLAG_LEFT = 0x4;

    private static final int DIRTY_FLAG_RIGHT = 0x8;

    private Rect gradientRectLeft;

    private Paint gradientPaintLeft;

    private Rect gradientRectRight;

    /** 右遮罩 */

    private static final int[] FADE_COLORS_REVERSE = {0xff000000, Color.argb(0.88f, 0, 0, 0), Color.argb(0.5f, 0, 0, 0), Color.argb(0.3f, 0, 0, 0)};

    private Paint gradientPaintRight;

    public RecyclerImageView(Context context) {

        super(context);

        init();

    }

    public RecyclerImageView(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();

    }

    public RecyclerImageView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        init();

    }

    private void init() {

        // One DST_IN mode object is shared by both paints.
        PorterDuffXfermode dstinMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        gradientPaintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);

        gradientPaintLeft.setXfermode(dstinMode);

        gradientPaintRight = new Paint(Paint.ANTI_ALIAS_FLAG);

        gradientPaintRight.setXfermode(dstinMode);

        // Both bits start set so the first real draw builds both gradients.
        gradientDirtyFlags = DIRTY_FLAG_LEFT | DIRTY_FLAG_RIGHT;

        gradientRectLeft = new Rect();

        gradientRectRight = new Rect();

    }

    @Override

    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {


        super.onSizeChanged(width, height, oldWidth, oldHeight);

        if (width != oldWidth) {

            gradientDirtyFlags |= DIRTY_FLAG_LEFT | DIRTY_FLAG_RIGHT;

        }

    }

    @Override

    public void draw(Canvas canvas) {
        try {

            int w = getWidth();

            int h = getHeight();

            // A gone or zero-sized view skips the layer and gradients, and leaves the flags set so
            // the gradients are built on the first draw with a real size.
            if (getVisibility() == GONE || w == 0 || h == 0) {

                super.draw(canvas);

                return;

            }

            if ((gradientDirtyFlags & (DIRTY_FLAG_LEFT)) == DIRTY_FLAG_LEFT) {

                // The bit is cleared before the rebuild, so an exception inside initLeftGradient
                // is not retried until the width changes.
                gradientDirtyFlags &= ~DIRTY_FLAG_LEFT;

                initLeftGradient();

            }

            if ((gradientDirtyFlags & (DIRTY_FLAG_RIGHT)) == DIRTY_FLAG_RIGHT) {

                gradientDirtyFlags &= ~DIRTY_FLAG_RIGHT;

                initRightGradient();

            }

            // 在离屏图层上绘制内容，再用 DST_IN 渐变淡出左右两侧
            int sc = canvas.saveLayer(0, 0,

                    getWidth(), getHeight(),

                    null, Canvas.ALL_SAVE_FLAG);

            // The content must be in the layer before the masks are drawn, since DST_IN keeps the
            // existing pixels scaled by the gradient alpha.
            super.draw(canvas);

            canvas.drawRect(gradientRectLeft, gradientPaintLeft);

            canvas.drawRect(gradientRectRight, gradientPaintRight);

            // Restoring composites the masked layer back onto the real canvas.
            canvas.restoreToCount(sc);

        } catch (Exception e) {

            invalidate();

        }


    }

    @Override

    public void onDraw(Canvas canvas) {

        try {

            super.onDraw(canvas);

        } catch (Exception e) {

            invalidate();

        }

    }

    /**
     * Bitmask of DIRTY_FLAG_LEFT and DIRTY_FLAG_RIGHT marking which gradient needs rebuilding.
     */
    private int gradientDirtyFlags;

    private void initLeftGradient() {

        // Example: width 1000 with 20 padding on each side gives contentWidth=960 and
        // w=min(500,960)=500, so the left rect spans 20..520.
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        int w = Math.min(getWidth() / 2, contentWidth);

        int x = getPaddingLeft();

        int y = getPaddingTop();

        int r = x + w;

        int b = getHeight() - getPaddingBottom();

        gradientRectLeft.set(x, y, r, b);

        LinearGradient gradient = new LinearGradient(x, y, r, y,

                FADE_COLORS, null, Shader.TileMode.CLAMP);

        gradientPaintLeft.setShader(gradient);

    }

    private void initRightGradient() {

        // With width 1000 and 20 padding each side, x=20+960-500=480 and r=980, so this rect
        // overlaps the left one on 480..520, where both masks multiply.
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        int w = Math.min(getWidth() / 2, contentWidth);

        int x = getPaddingLeft() + contentWidth - w;

        int y = getPaddingTop();

        int r = x + w;

        int b = getHeight() - getPaddingBottom();

        gradientRectRight.set(x, y, r, b);

        LinearGradient gradient = new LinearGradient(x, y, r, y,

                FADE_COLORS_REVERSE, null, Shader.TileMode.CLAMP);

        gradientPaintRight.setShader(gradient);

}

}
