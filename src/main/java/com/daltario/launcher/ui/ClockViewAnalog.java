/*
 * Draws an analog clock whose face is the largest centered square chosen in onMeasure. onDraw
 * paints the face, rim, ticks, numerals, number ring and hands around the face center, then
 * re-posts its own invalidation so the clock keeps animating. Attributes from
 * R.styleable.ClockView are read once in the constructor into color and width fields and then into
 * Paint objects. Only setCenterCircleColor and setSweepHandColor reach the paints afterwards. Each
 * hand tip goes through extendBounds, whose extremes size the next partial invalidate and are then
 * cleared. realTime and tickBasedRedraw choose between reading the live time and drawing the
 * preset time fields.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.daltario.launcher.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Analog clock drawn around the center of faceBounds. Angles are in radians from the positive x
 * axis and run clockwise, because canvas y grows downward.
 */
public class ClockViewAnalog extends View {
    /**
     * Used as the second hand color when the layout sets none. The center circle starts in the
     * same color as the second hand.
     */
    public static final int defaultHandColor = Color.parseColor("#7575ff");

    /**
     * These defaults use the system display metrics, not the view's context. They are fixed once,
     * when the class loads.
     */
    public static final float rimWidthDefault = dpToPx(1f);
    public static final float numberRingWidthDefault = dpToPx(1f);
    public static final float majorTickWidthDefault = dpToPx(3f);
    public static final float majorTickLengthDefault = dpToPx(20f);
    public static final float minorTickWidthDefault = dpToPx(1f);
    public static final float minorTickLengthDefault = dpToPx(10f);
    public static final float numberTextSizeDefault = dpToPx(18f);
    public static final float hourHandWidthDefault = dpToPx(5f);
    public static final float minuteHandWidthDefault = dpToPx(3f);
    public static final float secondHandWidthDefault = dpToPx(1f);
    public static final float centerCircleRadiusDefault = dpToPx(5f);

    /**
     * Bounding box of the hand tips, relative to the face center. extendBounds grows it during
     * onDraw, and onDraw resets it to zero after each partial invalidate.
     */
    public int minX, minY, maxX, maxY;
    /**
     * realTime and tickBasedRedraw set the mode of onDraw. With realTime on or tickBasedRedraw
     * off, the time is read from the calendar and only the hands' region is invalidated. With
     * realTime off and tickBasedRedraw on, the preset time fields are drawn and the whole view is
     * invalidated. realTime is not read from attributes.
     */
    public boolean showMajorTicks = true,
            showMinorTicks = true,
            showNumbers = true,
            showSecondHand = true,
            realTime = true,
            tickBasedRedraw = true;

    /**
     * The time the hands show. onDraw overwrites these when it reads the calendar; otherwise they
     * keep the values set from outside, with millis as the offset within the minute that drives
     * the second hand.
     */
    public float hours, minutes, seconds;
    public int millis;

    /**
     * Replaced by a fresh instance on every frame that reads the time.
     */
    public Calendar calendar;

    /**
     * Set in onMeasure. Every radius and the drawing origin in onDraw come from it, and it is
     * empty until the first measure.
     */
    public Rect faceBounds = new Rect();

    /**
     * Configured once in the constructor from the color and width fields. Changing those fields
     * later does not reach these paints.
     */
    public Paint facePaint = new Paint(),
            rimPaint = new Paint(),
            numberRingPaint = new Paint(),
            majorTickPaint = new Paint(),
            minorTickPaint = new Paint(),

            hourHandPaint = new Paint(),
            minuteHandPaint = new Paint(),
            secondHandPaint = new Paint(),
            centerDotPaint = new Paint(),
            centerCirclePaint = new Paint();

    public TextPaint numberPaint = new TextPaint();

    public int faceColor,
            rimColor,
            numberRingColor,
            majorTickColor,
            minorTickColor,
            numberColor,

            hourHandColor,
            minuteHandColor,
            secondHandColor,
            centerDotColor;

    public float rimWidth,
            numberRingWidth,
            majorTickWidth,
            minorTickWidth,
            numberTextSize,

            hourHandWidth,
            minuteHandWidth,
            secondHandWidth,
            centerCircleRadius;

    /**
     * Read once in the constructor. Changing timeZoneId later does not change timeZone, which is
     * what onDraw uses.
     */
    public String timeZoneId;

    public TimeZone timeZone;
    /**
     * 50 dp in pixels, used by onMeasure for any dimension that is not EXACTLY.
     */
    public int defaultWidth, defaultHeight;

    /**
     * Only the value 2 changes drawing, to roman numerals. Any other value, including the unset
     * default 0, draws digits.
     */
    public int numeralType;

    /**
     * Index 0 is the one o'clock numeral and index 11 the twelve, matching the order in which the
     * number loop walks the face.
     */
    public static final String[] romanNumerals = {
            "Ⅰ",
            "Ⅱ",
            "Ⅲ",
            "Ⅳ",
            "Ⅴ",
            "Ⅵ",
            "Ⅶ",
            "Ⅷ",
            "Ⅸ",
            "Ⅹ",
            "Ⅺ",
            "Ⅻ"
    };

    public ClockViewAnalog(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Face, rim, ring, tick and number colors default to fully transparent, so those parts
        // stay invisible unless set.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClockView);
        faceColor = a.getColor(R.styleable.ClockView_faceColor, 0x00000000);
        rimColor = a.getColor(R.styleable.ClockView_rimColor, 0x00000000);
        numberRingColor = a.getColor(R.styleable.ClockView_numberRingColor, 0x00000000);
        majorTickColor = a.getColor(R.styleable.ClockView_majorTickColor, 0x00000000);
        minorTickColor = a.getColor(R.styleable.ClockView_minorTickColor, 0x00000000);
        numberColor = a.getColor(R.styleable.ClockView_numberColor, 0x00000000);

        // Hands and the center dot default to opaque black, unlike the face parts.
        hourHandColor = a.getColor(R.styleable.ClockView_hourHandColor, 0xFF000000);
        minuteHandColor = a.getColor(R.styleable.ClockView_minuteHandColor, 0xFF000000);
        secondHandColor = a.getColor(R.styleable.ClockView_secondHandColor, defaultHandColor);
        centerDotColor = a.getColor(R.styleable.ClockView_centerDotColor, 0xFF000000);

        rimWidth = a.getDimension(R.styleable.ClockView_rimWidth, rimWidthDefault);
        numberRingWidth = a.getDimension(R.styleable.ClockView_numberRingWidth, numberRingWidthDefault);
        majorTickWidth = a.getDimension(R.styleable.ClockView_majorTickWidth, majorTickWidthDefault);
        minorTickWidth = a.getDimension(R.styleable.ClockView_minorTickWidth, minorTickWidthDefault);

        numberTextSize = a.getDimension(R.styleable.ClockView_numberTextSize, numberTextSizeDefault);

        hourHandWidth = a.getDimension(R.styleable.ClockView_hourHandWidth, hourHandWidthDefault);
        minuteHandWidth = a.getDimension(R.styleable.ClockView_minuteHandWidth, minuteHandWidthDefault);
        secondHandWidth = a.getDimension(R.styleable.ClockView_secondHandWidth, secondHandWidthDefault);
        centerCircleRadius = a.getDimension(R.styleable.ClockView_centerCircleRadius, centerCircleRadiusDefault);

        // The field initializers act as the attribute defaults, so each of these stays true when
        // unset.
        showMajorTicks = a.getBoolean(R.styleable.ClockView_showMajorTicks, showMajorTicks);
        showMinorTicks = a.getBoolean(R.styleable.ClockView_showMinorTicks, showMinorTicks);
        showNumbers = a.getBoolean(R.styleable.ClockView_showNumbers, showNumbers);
        showSecondHand = a.getBoolean(R.styleable.ClockView_showSecondHand, showSecondHand);
        tickBasedRedraw = a.getBoolean(R.styleable.ClockView_tickBasedRedraw, tickBasedRedraw);

        timeZoneId = a.getString(R.styleable.ClockView_timeZoneId);
        numeralType = a.getInt(R.styleable.ClockView_numeralType, 0);

        // A missing or empty id falls back to the device zone. An unknown id yields GMT, as
        // TimeZone.getTimeZone does.
        if (!TextUtils.isEmpty(timeZoneId)) {
            timeZone = TimeZone.getTimeZone(timeZoneId);
        } else {
            timeZone = TimeZone.getDefault();
        }
        // All attributes must be read before recycle. The TypedArray must not be used afterwards.
        a.recycle();

        // Truncated to whole pixels, using the system display metrics like the class defaults.
        defaultWidth = (int) dpToPx(50f);
        defaultHeight = (int) dpToPx(50f);

        facePaint.setAntiAlias(true);
        facePaint.setColor(faceColor);
        facePaint.setStyle(Paint.Style.FILL);

        rimPaint.setAntiAlias(true);
        rimPaint.setColor(rimColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        numberRingPaint.setAntiAlias(true);
        numberRingPaint.setColor(numberRingColor);
        numberRingPaint.setStyle(Paint.Style.STROKE);
        numberRingPaint.setStrokeWidth(numberRingWidth);

        majorTickPaint.setAntiAlias(true);
        majorTickPaint.setColor(majorTickColor);
        majorTickPaint.setStyle(Paint.Style.STROKE);
        majorTickPaint.setStrokeWidth(majorTickWidth);

        minorTickPaint.setAntiAlias(true);
        minorTickPaint.setColor(minorTickColor);
        minorTickPaint.setStyle(Paint.Style.STROKE);
        minorTickPaint.setStrokeWidth(minorTickWidth);

        // The numerals always use this bundled font; no attribute changes it.
        final Typeface typeFace = ResourcesCompat.getFont(getContext(), R.font.sk_modernist_regular);

        numberPaint.setAntiAlias(true);
        numberPaint.setColor(numberColor);
        numberPaint.setTextSize(numberTextSize);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTypeface(typeFace);

        hourHandPaint.setAntiAlias(true);
        hourHandPaint.setColor(hourHandColor);
        hourHandPaint.setStyle(Paint.Style.STROKE);
        hourHandPaint.setStrokeCap(Paint.Cap.ROUND);
        hourHandPaint.setStrokeWidth(hourHandWidth);

        minuteHandPaint.setAntiAlias(true);
        minuteHandPaint.setColor(minuteHandColor);
        minuteHandPaint.setStyle(Paint.Style.STROKE);
        minuteHandPaint.setStrokeCap(Paint.Cap.ROUND);
        minuteHandPaint.setStrokeWidth(minuteHandWidth);

        secondHandPaint.setAntiAlias(true);
        secondHandPaint.setColor(secondHandColor);
        secondHandPaint.setStyle(Paint.Style.STROKE);
        secondHandPaint.setStrokeWidth(secondHandWidth);

        centerDotPaint.setAntiAlias(true);
        centerDotPaint.setColor(centerDotColor);
        centerDotPaint.setStyle(Paint.Style.FILL);

        centerCirclePaint.setAntiAlias(true);
        // The center circle starts in the second hand color. setCenterCircleColor and
        // setSweepHandColor change the two separately later.
        centerCirclePaint.setColor(secondHandColor);
        centerCirclePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only the paint changes and no redraw is requested. The new color shows on the next frame,
     * which the clock's own invalidate loop triggers.
     */
    public void setCenterCircleColor(int c) {
        centerCirclePaint.setColor(c);
    }

    /**
     * Changes only the paint. The stored secondHandColor field keeps its old value.
     */
    public void setSweepHandColor(int c) {
        secondHandPaint.setColor(c);
    }

    @Override
    public final void onDraw(Canvas c) {
        super.onDraw(c);
        // All drawing below uses coordinates relative to the face center.
        c.translate(faceBounds.centerX(), faceBounds.centerY());
        // The width is divided as an int, so an odd face such as 201 px gets radius 100.
        c.drawCircle(0, 0, faceBounds.width() / 2, facePaint);

        // The rim is inset by the minor tick length. For example, a 200 px face at density 2 gives
        // 100 - 20 = 80 px.
        float radius = faceBounds.width() / 2 - minorTickLengthDefault;
        
        // With the default transparent rim color this stroke draws nothing visible.
        c.drawCircle(0,0, radius, rimPaint);

        if (showMajorTicks) {
            radius = faceBounds.width() / 2;

            // Twelve ticks, one every 30°, each running inward from the face edge.
            for (int tickAngle = 0; tickAngle < 360; tickAngle += 30) {
                // Tick lengths come from the class defaults, not from attributes, so only the
                // width and color of ticks can be styled.
                float sX = radius * (float) Math.cos(Math. PI * tickAngle / 180);
                float sY = radius * (float) Math.sin(Math.PI * tickAngle / 180);
                float eX = (radius - majorTickLengthDefault) * (float) Math.cos(Math.PI * tickAngle / 180);
                float eY = (radius - majorTickLengthDefault) * (float) Math.sin(Math.PI * tickAngle / 180);

                c.drawLine(sX, sY, eX, eY, majorTickPaint);
            }
        }

        if (showMinorTicks) {
            radius = faceBounds.width() / 2;

            // 60 positions, one every 6°. Multiples of 30 are skipped so minor ticks never
            // overdraw the major ones.
            for (int tickAngle = 0; tickAngle < 360; tickAngle += 6) {
                // Example: angles 6, 12, 18 and 24 draw and 30 is skipped, giving 48 minor ticks
                // in all.
                if (tickAngle % 30 == 0) {
                    continue;
                }

                float sX = radius * (float) Math.cos(Math. PI * tickAngle / 180);
                float sY = radius * (float) Math.sin(Math.PI * tickAngle / 180);
                float eX = (radius - minorTickLengthDefault) * (float) Math.cos(Math.PI * tickAngle / 180);
                float eY = (radius - minorTickLengthDefault) * (float) Math.sin(Math.PI * tickAngle / 180);

                c.drawLine(sX, sY, eX, eY, minorTickPaint);
            }
        }

        if (showNumbers) {
            // numeral type 2 selects roman numerals
            boolean roman = numeralType == 2;
            radius = faceBounds.width() / 2;

            Paint.FontMetrics fontMetrics = numberPaint.getFontMetrics();
            // Ascent is negative, so descent minus ascent is the full line height.
            float textHeight = (fontMetrics.descent - fontMetrics.ascent);

            // Starting at -60° puts the first numeral at the 1 o'clock spot. num runs 1..12 for
            // digits (pre-increment) and 0..11 as a roman index (post-increment).
            for (int tickAngle = -60, num = 0; tickAngle < 300; tickAngle += 30) {
                // Each numeral's center sits half a text height inside the face edge.
                float textY = radius - (textHeight / 2);
                // textY still holds the distance from the center here and is turned into the y
                // component on the next line, so these two lines must stay in this order. Example:
                // a distance of 90 at -60° gives x = 45 and y ≈ -77.9, above and to the right of
                // the center.
                float textX = textY * (float) Math.cos(Math.PI * tickAngle / 180);

                textY *= (float) Math.sin(Math.PI * tickAngle / 180);

                String number;
                if (roman) {
                    // Roman numerals take the index before it increments, so index 0 goes to the 1
                    // o'clock spot.
                    number = romanNumerals[num++];
                } else {
                    // Digits increment first, giving 1 at -60° and 12 at 270°, straight up.
                    number = String.valueOf(++num);
                }

                // Shifting by half of descent + ascent moves the baseline so the glyphs are
                // vertically centered on the computed point.
                textY -= ((fontMetrics.descent + fontMetrics.ascent) / 2);

                c.drawText(number, textX, textY, numberPaint);
            }
        }

        radius = faceBounds.width() / 2;

        final Paint.FontMetrics fontMetrics = numberPaint.getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent;

        // The number ring sits inside the numerals: the radius minus the tick length, the text
        // height and the font bottom.
        radius = radius - majorTickLengthDefault - textHeight - fontMetrics.bottom;
        // Drawn after the numerals and before the hands, so the hands cover it.
        c.drawCircle(0,0, radius, numberRingPaint);

        // Time is read only here. Otherwise hours, minutes, seconds and millis keep whatever was
        // set before.
        if (realTime || !tickBasedRedraw) {
            calendar = Calendar.getInstance(timeZone);

            // HOUR runs 0..11, so 12 o'clock reads as 0. millis is the offset within the current
            // minute, 0..59999.
            hours = calendar.get(Calendar.HOUR);
            minutes = calendar.get(Calendar.MINUTE);
            seconds = calendar.get(Calendar.SECOND);
            // seconds is a float, so the product is formed in float and truncated: 42 s and 305 ms
            // give 42305.
            millis = (int) (seconds * 1000 + calendar.get(Calendar.MILLISECOND));
        }

        float sX, sY;
        // Minute hand length is half the face less 5 dp, truncated. A 200 px face at density 2
        // gives 90 px.
        radius = (int) (faceBounds.width() / 2 - dpToPx(5f));

        // angle 0 points right, so the minute hand is shifted back by 15 minutes
        double alp = seconds * Math.PI / 1800.0 + (minutes - 15f) * Math.PI / 30.0;

        // Example: 30 min 0 s gives alp = 15·π/30 = π/2, so the hand points straight down.
        sX = radius * (float) Math.cos(alp);
        sY = radius * (float) Math.sin(alp);

        // Drawn before the hour hand, so the hour hand covers it where they overlap.
        c.drawLine(0, 0, sX, sY, minuteHandPaint);

        // Record the tip so the invalidate region below covers it.
        extendBounds((int) sX, (int) sY);

        // Recomputed from the same paint, so it equals the textHeight computed above.
        final Paint.FontMetrics fontMetrics1 = numberPaint.getFontMetrics();
        float textHeight1 = fontMetrics1.descent - fontMetrics1.ascent;

        // The hour hand is shorter and stays inside the numerals by the text height, the font
        // bottom and 3 dp.
        radius = (int) (faceBounds.width() / 2 - textHeight1 - fontMetrics1.bottom - dpToPx(3f));

        // same shift for the hour hand: back by 3 hours
        alp = seconds * Math.PI / 21600.0 + (minutes * Math.PI / 360.0 + (hours - 3f) * Math.PI / 6.0);

        // Example: 3:00:00 gives alp = 0, pointing right. 6:00 gives π/2, pointing down. Each
        // minute adds π/360, which is 0.5°.
        sX = radius * (float) Math.cos(alp);
        sY = radius * (float) Math.sin(alp);

        c.drawLine(0 ,0, sX, sY, hourHandPaint);
        extendBounds((int) sX, (int) sY);

        // The full-radius dot is drawn after both hands and covers their inner ends. The second
        // hand and the half-radius circle go on top of it.
        c.drawCircle(0,0, centerCircleRadius, centerDotPaint);

        if (showSecondHand) {
            // The second hand reaches the face edge, longer than the other two hands.
            radius = faceBounds.width() / 2;
            // millis = 15000 (15 s) gives angle 0, pointing right. A full 60000 ms is 2π, and the
            // millisecond part makes the sweep continuous.
            alp = Math.PI * (millis - 15000) / 30000f;

            // The tail reaches 10 dp past the center, opposite the tip.
            float taSX = -dpToPx(10f) * (float) Math.cos(alp);
            // Negating the tip direction points the tail the opposite way. At density 2 the tail
            // is 20 px long.
            float taSY = -dpToPx(10f) * (float) Math.sin(alp);
            sX = radius * (float) Math.cos(alp);
            sY = radius * (float) Math.sin(alp);

            c.drawLine(taSX, taSY, sX, sY, secondHandPaint);
            extendBounds((int) sX, (int) sY);
        }

        // Drawn last, so it sits over the pivot of all three hands.
        c.drawCircle(0,0, centerCircleRadius / 2, centerCirclePaint);

        // In this mode the whole view is invalidated every frame.
        if (tickBasedRedraw && !realTime) {
            // Returning here skips the reset below, so in this mode the extremes are left as they
            // are.
            postInvalidate();
            return;
        }

        // The dirty region is the face center plus the hand-tip extremes, padded by the major tick
        // width. The extremes start at zero, so the center is always included.
        int startX = faceBounds.centerX() + minX - (int) majorTickWidth;
        int startY = faceBounds.centerY() + minY - (int) majorTickWidth;
        int endX = faceBounds.centerX() + maxX + (int) majorTickWidth;
        int endY = faceBounds.centerY() + maxY + (int) majorTickWidth;

        // Requesting a redraw from onDraw keeps the clock animating frame after frame.
        postInvalidate(startX, startY, endX, endY);

        // Reset so the next frame's bounds start again from the center.
        minX = minY = maxX = maxY = 0;
    }

    /**
     * Example: at system density 2.0, dpToPx(10f) returns 20.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().getDisplayMetrics()
        );
    }

    /**
     * Called from onDraw with each hand tip. Because the extremes start at 0, they always include
     * the center.
     */
    public final void extendBounds(int x, int y) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    /**
     * Padding requests are ignored. The face always fills the centered square chosen in onMeasure.
     */
    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth, chosenHeight;

        // Any mode other than EXACTLY uses the 50 dp default, whatever size is offered.
        if (widthMode == MeasureSpec.EXACTLY) {
            chosenWidth = widthSize;
        } else {
            chosenWidth = defaultWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            chosenHeight = heightSize;
        } else {
            chosenHeight = defaultHeight;
        }

        // The face is the largest centered square. Example: 300×200 gives 200 and bounds (50, 0,
        // 250, 200).
        int chosenDimension = Math.min(chosenWidth, chosenHeight);

        // Odd halves are truncated: a 301×200 view gives 150 - 100 = 50 and 150 + 100 = 250, a 200
        // px square that leaves the extra pixel on the right.
        int chosenLeft = chosenWidth / 2 - chosenDimension / 2;
        int chosenTop = chosenHeight / 2 - chosenDimension / 2;
        int chosenRight = chosenWidth / 2 + chosenDimension / 2;
        int chosenBottom = chosenHeight / 2 + chosenDimension / 2;

        // onDraw reads only faceBounds, never getWidth, so the bounds set here decide where the
        // face is drawn and how large it is.
        faceBounds.set(chosenLeft, chosenTop, chosenRight, chosenBottom);

        // The view keeps the full chosen size; only the face is square.
        setMeasuredDimension(chosenWidth, chosenHeight);
    }
}
