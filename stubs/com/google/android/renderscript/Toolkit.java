// Stand-in for the RenderScript Intrinsics Replacement Toolkit's Toolkit object: only the blur the
// launcher's gradient views call, computed in plain Java.
package com.google.android.renderscript;

import android.graphics.Bitmap;

/**
 * Image operations; reached through the single {@link #INSTANCE}.
 */
public final class Toolkit {

    public static final Toolkit INSTANCE = new Toolkit();

    private Toolkit() {
    }

    /**
     * Returns a new ARGB_8888 bitmap holding inputBitmap blurred with a Gaussian of
     * sigma = radius / 2, approximated by three box passes in each direction. The colours are
     * blurred premultiplied, so transparent pixels do not darken their neighbours.
     *
     * @param radius 1 to 25
     */
    public Bitmap blur(Bitmap inputBitmap, int radius) {
        // The library throws IllegalArgumentException for a radius outside 1 to 25 or for a bitmap
        // that is neither ARGB_8888 nor ALPHA_8; this stub checks neither.
        int w = inputBitmap.getWidth();
        int h = inputBitmap.getHeight();
        int[] pixels = new int[w * h];
        inputBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = premultiply(pixels[i]);
        }

        // Three boxes of half-width b have variance b(b + 1), which matches sigma^2 = radius^2 / 4.
        float sigma = radius / 2f;
        int box = Math.max(1, Math.round((float) Math.sqrt(sigma * sigma + 0.25f) - 0.5f));
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, 1, w, box);   // rows
            boxBlur(tmp, pixels, h, w, w, 1, box);   // columns
        }

        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = unpremultiply(pixels[i]);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * One running-sum box pass along lines of length len; step is the distance between pixels of a
     * line and lineStep the distance between lines. Edge pixels are repeated past the ends.
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int step, int lineStep, int box) {
        int size = 2 * box + 1;
        int half = size / 2;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -box; i <= box; i++) {
                int c = src[base + clamp(i, len) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = ((a + half) / size) << 24 | ((r + half) / size) << 16
                        | ((g + half) / size) << 8 | ((b + half) / size);
                int in = src[base + clamp(i + box + 1, len) * step];
                int out = src[base + clamp(i - box, len) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int premultiply(int c) {
        int a = c >>> 24;
        int r = ((c >> 16) & 0xff) * a / 255;
        int g = ((c >> 8) & 0xff) * a / 255;
        int b = (c & 0xff) * a / 255;
        return a << 24 | r << 16 | g << 8 | b;
    }

    private static int unpremultiply(int c) {
        int a = c >>> 24;
        if (a == 0) {
            return 0;
        }
        int r = Math.min(255, ((c >> 16) & 0xff) * 255 / a);
        int g = Math.min(255, ((c >> 8) & 0xff) * 255 / a);
        int b = Math.min(255, (c & 0xff) * 255 / a);
        return a << 24 | r << 16 | g << 8 | b;
    }
}
