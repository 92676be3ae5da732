/*
 * Draws a blurred, coloured shape over the layout and fades it in. When the view's size changes, a
 * worker thread paints either a circle or a top-edge oval into an offscreen bitmap, blurs it,
 * stores it in gradient and posts an invalidate to the UI thread. Each later draw paints that
 * bitmap after the layout's own content with an alpha that rises by one per frame until the fade
 * is done. reset zeroes the fade so the next frames fade in again.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.renderscript.Toolkit;
import com.daltario.launcher.R;

public class GradientCircle extends ConstraintLayout {

    private int canvasWidth = 0;
    private int canvasHeight = 0;

    /**
     * Set from the pivotTop attribute: true draws an oval cut by the top edge, false draws a
     * circle centred on the bottom edge.
     */
    boolean pivotTop; // Pivot circle to top

    Handler handler;
    Paint paint; // Shape Paint
    Bitmap gradient; // Gradient

    int color = 0;
    /**
     * Fade step used as the paint alpha. It climbs from 0 to 256 and stops, so the paint is left
     * at 255.
     */
    int opacity = 0;

    public GradientCircle(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public GradientCircle(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GradientCircle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    void init(Context context, @Nullable AttributeSet attrs){

        // ATTRS
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientView);
            // If the colour attribute is absent, 0 makes the shape fully transparent.
            color = typedArray.getColor(R.styleable.GradientView_gradientColor, 0);
            pivotTop = typedArray.getBoolean(R.styleable.GradientView_pivotTop, false);

            typedArray.recycle();
        }

        // VARS

        setWillNotDraw(false); // Is Necessary for the draw method to work

        // Bound to the thread that runs init, the UI thread for a view, so the worker thread can
        // post its invalidate back here.
        handler = new Handler();
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    // VIEW UPDATE

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // onMeasure and onSizeChanged both compare against the stored size, so a bitmap is
        // generated only once for each real size change. Inside onMeasure, getWidth still holds
        // the last laid-out size.
        if (canvasWidth != getWidth() || canvasHeight != getHeight()){
            canvasWidth = getWidth();
            canvasHeight = getHeight();

            // Bitmap.createBitmap throws on a zero width or height, so an unlaid-out view is
            // skipped.
            if (canvasWidth > 0 && canvasHeight > 0)
                generateBitmap();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (canvasWidth != getWidth() || canvasHeight != getHeight()){
            canvasWidth = getWidth();
            canvasHeight = getHeight();

            if (canvasWidth > 0 && canvasHeight > 0)
                generateBitmap();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);

        if (gradient == null)
            return;

        // Each frame raises alpha by one and calls invalidate to ask for the next frame, so the
        // fade lasts about 256 frames. From 256 on, the bitmap is drawn with alpha 255 and no
        // further frames are requested.
        if (opacity <= 255) {

            paint.setAlpha(opacity++);
            canvas.drawBitmap(gradient, 0, 0, paint);
            invalidate();
        }else{
            canvas.drawBitmap(gradient, 0, 0, paint);
        }
    }

    // Blur
    public Bitmap blur(Bitmap image, int iteration){

        // Runs iteration + 1 passes at radius 25, the largest radius the Toolkit blur accepts. For
        // example, 50 gives 51 passes.
        for (int i = iteration; i >= 0; i--){

            image = Toolkit.INSTANCE.blur(image, 25);
        }

        return image;
    }

    // Canvas
    public void generateBitmap(){

        // canvasWidth and canvasHeight are read when the thread runs, not when it was started.
        new Thread(() -> {

            Bitmap pre = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(pre);

            c.setBitmap(pre);
            // A copy, so the fade's alpha on the UI thread and this full alpha do not meet.
            Paint shape = new Paint(paint);
            shape.setAlpha(255);

            if (pivotTop){
                // The bounds span -w/4 to w/4 vertically. With width 400, the oval is 400 by 200
                // and only its lower 100 pixels fall inside the bitmap.
                c.drawOval(0, -(canvasWidth/4f), canvasWidth, canvasWidth/4f, shape);
            }else{
                // Radius is half the height, centred at the bottom middle. With 400x300, the
                // centre is (200, 300), the radius is 150 and only the upper half shows.
                c.drawCircle(canvasWidth/2f, canvasHeight, canvasHeight/2f, shape);
            }

            gradient = blur(pre, 50)
                    .copy(Bitmap.Config.ARGB_8888,true);

            // A fade that is still running keeps its current alpha, and only a finished fade
            // restarts from 0.
            opacity = opacity >= 255 ? 0 : opacity;

            // invalidate has to run on the UI thread, so it is posted there 10 ms later.
            handler.postDelayed(this::invalidate, 10);
        }).start();
    }

    public void reset(){
        opacity = 0;
    }
}
