/*
 * Shows an image tinted by a chosen colour, cut to a mask shape. setColor stores the colour, loads
 * the mask drawable and sets the paint to DST_IN, then invalidates. onDraw draws the image, blends
 * the colour over it in OVERLAY mode and draws the mask stretched to the view, keeping only the
 * pixels under the mask's opaque areas.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.daltario.launcher.R;

public class ImageColorPreview extends ImageView {

    Bitmap bitmap = null;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int color = Color.WHITE;

    public ImageColorPreview(Context context) {
        super(context);
        init();
    }

    public ImageColorPreview(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public ImageColorPreview(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // White means no tint, so nothing is blended. It is also the initial colour, so bitmap is
        // not read before setColor has loaded it.
        if (color != Color.WHITE) {
            canvas.drawColor(color, PorterDuff.Mode.OVERLAY);
            canvas.drawBitmap(bitmap, null, new RectF(0, 0, getWidth(), getHeight()), paint);
        }
    }

    public void init(){
        // Drawing into an offscreen software layer lets DST_IN clear only this view's pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setColor(int color){
        this.color = color;

        // The mask is decoded again on every call.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.theme_preview_mask);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // With DST_IN only the source alpha counts. Opaque black keeps the paint alpha at 255, so
        // the mask's own alpha passes through unchanged.
        paint.setColor(Color.BLACK);

        invalidate();
    }
}
