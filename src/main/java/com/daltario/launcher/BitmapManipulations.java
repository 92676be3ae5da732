/*
 * Turns app icons into the adaptive icons the lists draw. addBackground keeps an adaptive icon
 * unchanged and wraps a legacy one through calculateMultiplier and convertToAdaptive.
 * calculateMultiplier relies on drawableToBitmap to render any drawable so it can scan the pixels.
 * All methods are static and keep no state between calls.
 */
package com.daltario.launcher;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.Gravity;

/**
 * Turns app icons and other drawables into the adaptive icons the lists draw, and drawables into
 * bitmaps.
 */
public class BitmapManipulations {

    /**
     * The app's own icon as an adaptive icon. An adaptive icon is returned as it is; a legacy one
     * becomes the foreground over a 0x03000000 background, enlarged by calculateMultiplier like
     * the legacy icons of icon packs. The lists draw icons with that background square (radius 0),
     * since a legacy icon brings its own shape.
     */
    public static AdaptiveIconDrawable addBackground(ApplicationInfo applicationInfo, PackageManager packageManager) {
        Drawable icon = packageManager.getApplicationIcon(applicationInfo);
        if (icon instanceof AdaptiveIconDrawable) return (AdaptiveIconDrawable) icon;
        // The multiplier is measured on the unwrapped legacy icon before it is placed in the
        // ScaleDrawable layer.
        return convertToAdaptive(icon, 0x03000000, calculateMultiplier(icon));
    }

    /**
     * How much a legacy icon is enlarged so that its opaque part, not its transparent margin,
     * fills the icon. 1 for an icon without margin (or one that is fully transparent), at most
     * 10000 / 6400, which brings the ScaleDrawable level used with it (6400 × multiplier) to 10000.
     */
    public static float calculateMultiplier(Drawable icon) {
        Bitmap bitmap = drawableToBitmap(icon);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Bounding box of the pixels that are not (nearly) transparent
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The top byte of an ARGB pixel is its alpha, so pixels with alpha up to 16 count
                // as margin.
                if ((pixels[y * width + x] >>> 24) > 16) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // No pixel passed the alpha test, so right kept its starting -1 and the icon keeps its own
        // size.
        if (right < 0) return 1f;

        // The box side furthest from filling its dimension decides, so the content keeps inside
        float multiplier = Math.min((float) width / (right - left + 1), (float) height / (bottom - top + 1));
        // A multiplier of 1.2 stays under the cap of 1.5625. Content only 24 px wide in 48 would
        // give 2, which is held back to 1.5625.
        return Math.min(multiplier, 10000f / 6400f);
    }

    /**
     * Puts a drawable over a plain background of the given colour. The drawable is the foreground
     * layer, drawn at 64% × scale of the layer's side (ScaleDrawable level 6400 × scale), the same
     * size the icon packs' legacy icons get.
     */
    public static AdaptiveIconDrawable convertToAdaptive(Drawable drawable, int color, float scale) {
        Drawable foreground = new ScaleDrawable(drawable, Gravity.CENTER, 1f, 1f);
        // Example: a scale of 1.2 gives level 7680, which draws the icon at 76.8% of the layer.
        // The cap in calculateMultiplier keeps the level at or below 10000, the full layer.
        foreground.setLevel((int) (6400 * scale));
        // Reports that no configuration change affects this layer; the background layer below is
        // set the same way.
        foreground.setChangingConfigurations(0);

        ColorDrawable background = new ColorDrawable(color);
        background.setChangingConfigurations(0);

        return new AdaptiveIconDrawable(background, foreground);
    }

    /**
     * A bitmap of the drawable at its intrinsic size (1 px for a drawable without one). A
     * BitmapDrawable gives its own bitmap. The drawable's bounds are restored afterwards, since it
     * may be shown elsewhere.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // calculateMultiplier only reads pixels from the result, so handing back the drawable's
        // own bitmap is enough.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // A drawable with no intrinsic size reports -1, so the floor of 1 px keeps createBitmap
        // from rejecting a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Rect bounds = drawable.copyBounds();
        // draw paints into the drawable's bounds, so they are set to the whole bitmap before
        // drawing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(bounds);
        return bitmap;
    }
}
