/*
 * Draws a pager indicator from three values: a page count, the scroll position and an offset
 * fraction, all fed from a ViewPager through initViewPager and its scroll listener. onMeasure and
 * onDraw use the same content width: count dots, plus the gaps between them, plus the extra length
 * of one stretched dot. That extra length fits because the stretch is shared by at most two dots
 * whose shares add to one. Each scroll callback stores the new position and offset and redraws.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.color.MaterialColors;

/**
 * A row of dots, one per page of a ViewPager. The current page's dot is stretched into a pill,
 * and brighter; while the pager scrolls, both pass over to the next dot.
 */
public class ExtensiblePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Pixel sizes from dp: the dot diameter and the gap are 6 dp, and a fully stretched pill is 18
     * dp long.
     */
    private final float dot, gap, extended;

    private int count = 0;
    private int position = 0;
    private float offset = 0;

    public ExtensiblePageIndicator(Context context) {
        this(context, null);
    }

    public ExtensiblePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dot = 6 * density;
        gap = 6 * density;
        extended = 18 * density;
        paint.setColor(MaterialColors.getColor(this, androidx.appcompat.R.attr.colorPrimary, Color.WHITE));
    }

    /**
     * Takes the page count from the pager's adapter, which must be set, and follows its scrolling.
     */
    public void initViewPager(ViewPager viewPager) {
        count = viewPager.getAdapter().getCount();
        position = viewPager.getCurrentItem();
        offset = 0;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ExtensiblePageIndicator.this.position = position;
                offset = positionOffset;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 1 with 3 pages: 3·6 + 2·6 + 18 − 6 = 42 px, plus padding.
        int width = (int) Math.ceil(count == 0 ? 0 : count * dot + (count - 1) * gap + extended - dot)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dot) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float content = count == 0 ? 0 : count * dot + (count - 1) * gap + extended - dot;
        // Centres the row horizontally, and top centres the dots vertically, so any extra space
        // from the parent is split evenly.
        float x = (getWidth() - content) / 2f;
        float top = (getHeight() - dot) / 2f;
        for (int i = 0; i < count; i++) {
            // The current dot holds 1 - offset of the stretch and the next one holds offset.
            float share = i == position ? 1 - offset : i == position + 1 ? offset : 0;
            float width = dot + (extended - dot) * share;
            rect.set(x, top, x + width, top + dot);
            // Alpha runs from 110 for a plain dot to 255 for a full pill. Halfway through a
            // scroll, both dots get 110 + 72.5, cast to 182.
            paint.setAlpha((int) (110 + 145 * share));
            canvas.drawRoundRect(rect, dot / 2, dot / 2, paint);
            // Advancing by the drawn width keeps the row's total length fixed while the stretch
            // moves across, because the two shares add to one.
            x += width + gap;
        }
    }
}
