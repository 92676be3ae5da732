/*
 * Draws four dots that bob up and down in a staggered wave. Each dot has its own animator running
 * 0 to 1 over 500 ms, reversing forever, started 150 ms after the one before. Each update stores
 * the value in positions and invalidates. onDraw offsets each dot downwards by its value times
 * animDistance. Dot size and travel come from the measured height. The animators start when the
 * view is attached and end when it is detached.
 */
package com.daltario.launcher.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;

import com.daltario.launcher.R;

import java.util.ArrayList;

public class LoadingView extends View {

    private float circleRadius = 20f;
    private float circleMargin = 20f;
    private float animDistance = 20f;
    private int color = Color.parseColor("#F0F0F0");

    /**
     * Current animated value, 0 to 1, for each of the four dots.
     */
    private final float[] positions = {0, 0, 0, 0};
    private final AnimatorSet animatorSet = new AnimatorSet();
    private final ArrayList<Animator> animators = new ArrayList<>();
    private final Paint paint = new Paint();

    public LoadingView(Context context) {
        super(context);
        init(null);
    }

    public LoadingView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, a height of 100 gives radius 20, margin 20 and a travel of 10.
        circleMargin = circleRadius = MeasureSpec.getSize(heightMeasureSpec)/5f;
        animDistance = circleRadius/2f;
    }

    private void init(AttributeSet attrs){

        // Attributes
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingView);
            color = a.getColor(R.styleable.LoadingView_dotColor, Color.parseColor("#F0F0F0"));
            a.recycle();
        }

        // Animators
        for (int i = 0; i < 4; i++){
            // Created without a target, it only produces values, which the update listener
            // consumes.
            ValueAnimator animator = ObjectAnimator.ofFloat(0f, 1f);
            animator.setDuration(500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // Delays of 0, 150, 300 and 450 ms produce the wave.
            animator.setStartDelay(i * 150L);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animators.add(animator);

            final int index = i;
            ((ValueAnimator) animators.get(i)).addUpdateListener(e -> {
                positions[index] = (float) e.getAnimatedValue();
                invalidate();
            });
        }

        // All four start together. The per-animator start delays create the stagger.
        animatorSet.playTogether(animators);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Centres the row: the first and last centres sit 3·(r + m/2) either side of the middle.
        // Width 200 with r = m = 20 gives centres 10, 70, 130 and 190. getWidth()/2 is integer
        // division.
        float startPos = (getWidth()/2) - (circleRadius + circleMargin/2) * 3;
        for (int i = 0; i < 4; i++){
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            // The centre moves down from mid-height by up to animDistance. With height 100 it
            // moves from 50 to 60.
            canvas.drawCircle(startPos, getHeight()/2f + positions[i] * animDistance, circleRadius, paint);
            startPos += circleRadius * 2 + circleMargin;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ending the set stops the infinite animators. A later attach starts them again.
        animatorSet.end();
    }
}
