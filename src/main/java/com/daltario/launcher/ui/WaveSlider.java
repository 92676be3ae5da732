/*
 * A seek bar that takes a drag only when the gesture starts inside its own on-screen bounds and
 * its first real movement is more horizontal than vertical. It handles its own touches and also
 * touch events forwarded over an RxBus subscription, which tracks attachment: init subscribes
 * (every constructor calls it), detaching disposes, and re-attaching subscribes again. The fields
 * location, initX, initY and swipe carry one gesture's state across calls to onTouchEvent. When a
 * horizontal drag is detected, the slider asks the CustomScrollView last taken from a bus event to
 * stop scrolling.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class WaveSlider extends androidx.appcompat.widget.AppCompatSeekBar {

    public WaveSlider(Context context) {
        super(context);
        init();
    }

    public WaveSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Filled with the view's screen position on each down; its x is reused on every later event to
     * shift x into view-local coordinates.
     */
    int[] location = new int[2];
    /**
     * -1 means there is no gesture origin to compare against; the direction check below needs both
     * values above zero.
     */
    float initY = -1, initX = -1;
    private boolean swipe = false;
    CustomScrollView coordinator = null;
    private Disposable subscription;

    public void init() {
        RxBus.getInstance().toObservable().subscribe(new Observer<RxBus.Event>() {
            @Override
            public void onSubscribe(Disposable d) {
                subscription = d;
            }

            @Override
            public void onNext(RxBus.Event event) {
                // The event is handled before coordinator is updated, so this call sees the parent
                // from the previous bus event (null on the first).
                onTouchEvent(event.event);
                coordinator = event.parent;
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    // The bus holds the slider only while it is attached.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The subscription is disposed on detach, so a re-attached slider subscribes again here.
        if (subscription.isDisposed()) init();
    }

    @Override
    protected void onDetachedFromWindow() {
        subscription.dispose();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            getLocationOnScreen(location);

            // The down counts only when strictly inside the rectangle: with the view at screen x
            // 100 and width 200, raw x 150 qualifies but raw x 100 does not.
            if (location[0] < motionEvent.getRawX() && location[0] + getWidth() > motionEvent.getRawX()) {
                if (location[1] < motionEvent.getRawY() && location[1] + getHeight() > motionEvent.getRawY()) {
                    initY = motionEvent.getRawY();
                    initX = motionEvent.getRawX();
                    swipe = true;
                }
            }

        }

        if (swipe && initX > 0 && initY > 0) {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // Direction is decided on the first move that actually changes position: a drift
                // of 12 px across and 5 px down keeps swipe and disables scrolling, while 3 px
                // across and 8 px down clears swipe so the rest of the gesture is ignored.
                if (initX != motionEvent.getRawX() || initY != motionEvent.getRawY()) {

                    float sw = Math.abs(motionEvent.getRawX() - initX);
                    float sh = Math.abs(motionEvent.getRawY() - initY);

                    if (sw > sh) {
                        if (coordinator != null) coordinator.disableScroll();
                    } else swipe = false;

                    // Clearing initY makes the guard above fail for later moves, so the direction
                    // is decided only once per gesture.
                    initY = -1;

                }
            }
        }

        // Only x is made relative to the view, using the location saved at down; y is passed on as
        // the raw screen value.
        motionEvent.setLocation(motionEvent.getRawX() - location[0], motionEvent.getRawY());

        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

            // The seek bar sees the closing event only if it had the drag, so it can end tracking;
            // swipe is then cleared, so the return below yields false.
            if (swipe) super.onTouchEvent(motionEvent);
            swipe = false;
        }

        // While swipe is false the seek bar's own handling never runs and the event is reported as
        // unhandled.
        return swipe && super.onTouchEvent(motionEvent);
    }

}
