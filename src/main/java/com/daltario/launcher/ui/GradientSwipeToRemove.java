/*
 * Paints a faded colour gradient under the content of a SwipeToLoadLayout. When the view grows
 * taller, a worker thread fills an 18 by 32 grid of rectangles with the colour, each with its own
 * alpha. It then blurs the result into a bitmap and posts an invalidate. onDraw runs before the
 * children are drawn and fades that bitmap in once, up to alpha 128.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.android.renderscript.Toolkit;
import com.daltario.launcher.R;

public class GradientSwipeToRemove extends SwipeToLoadLayout {

    private int canvasWidth;
    private int canvasHeight;
    /**
     * Grid columns (W) and rows (H) of the gradient.
     */
    static final int W = 18;
    static final int H = 32;

    Handler handler;
    Paint paint; // Shape Paint
    /**
     * Indexed [column][row]. The paints are recoloured and reused on every regeneration.
     */
    Paint[][] paints; // MainPaints
    Bitmap gradient; // Gradient

    /**
     * Size of one grid cell in pixels, set by the worker thread.
     */
    float widthF;
    float heightF;

    int color = 0;
    int opacity = 0;

    public GradientSwipeToRemove(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public GradientSwipeToRemove(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GradientSwipeToRemove(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    void init(Context context, @Nullable AttributeSet attrs){

        // ATTRS
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientView);
            // The default has no alpha bits, but each cell's alpha is set separately before
            // drawing, so only its RGB is used.
            color = typedArray.getColor(R.styleable.GradientView_gradientColor, 0xffffff);

            typedArray.recycle();
        }

        // VARS

        setWillNotDraw(false); // Is Necessary for the draw method to work

        // One paint per grid cell of the gradient
        paints = new Paint[W][H];
        for (int i = 0; i < W; i++){
            for (int j = 0; j < H; j++){
                paints[i][j] = new Paint();
                paints[i][j].setStyle(Paint.Style.FILL);
            }
        }

        handler = new Handler();
        paint = new Paint();
    }

    // VIEW UPDATE

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The gradient is rebuilt only when the height grows. Shrinking or a width-only change
        // keeps the existing bitmap.
        if (canvasHeight < h){
            canvasWidth = w;
            canvasHeight = h;
            generateBitmap();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {

        if (gradient == null)
            return;

        // opacity is never reset here, so the fade runs once per instance. After the step that
        // sets alpha 128, the paint stays at 128.
        if (opacity <= 128) {

            paint.setAlpha(opacity++);
            canvas.drawBitmap(gradient, 0, 0, paint);
            invalidate();
        }else{
            canvas.drawBitmap(gradient, 0, 0, paint);
        }
    }

    // Blur
    public Bitmap blur(Bitmap image, int iteration){

        // iteration + 1 blur passes at radius 25. For example, 5 gives 6 passes.
        for (int i = iteration; i >= 0; i--){

            image = Toolkit.INSTANCE.blur(image, 25);
        }

        return image;
    }

    // Canvas
    public void generateBitmap(){

        new Thread(() -> {

            Bitmap pre = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(pre);
            int alpha;

            c.setBitmap(pre);

            widthF = canvasWidth / (float) W;
            heightF = canvasHeight / (float) H;

            for (int x = 0; x < W; x++){
                for (int y = 0; y < H; y++) {

                    // Horizontal factor 1 - (2x - W)/W runs from 2 at x=0 down to about 0.11 at
                    // x=17. Vertical factor (H - y)/H runs from 1 at y=0 down to 1/32. For x=9,
                    // y=16: 1 × 0.5 × 255 = 127.5, which the long cast truncates to 127.
                    alpha = Math.toIntExact((long) (Math.round(255f) * Math.abs((1 - (2 * x - W) / (float) W) * ((H - (y * 1f)) / H))));
                    alpha = alpha < 0 ? 0 : alpha;

                    paints[x][y].setColor(color);
                    paints[x][y].setAlpha(alpha);
                    // Rows are flipped: y=0 is the bottom strip, from (H-1)·heightF to H·heightF,
                    // so alpha grows towards the bottom.
                    c.drawRect(
                            x * widthF,
                            (H - y - 1) * heightF,
                            (x + 1) * widthF,
                            (H - y) * heightF,
                            paints[x][y]);
                }
            }

            // A mutable ARGB_8888 copy of the blurred result is what onDraw paints.
            gradient = blur(pre, 5)
                    .copy(Bitmap.Config.ARGB_8888,true);

            // Posted so invalidate runs on the handler's thread, not the worker.
            handler.postDelayed(this::invalidate, 10);
        }).start();
    }
}
