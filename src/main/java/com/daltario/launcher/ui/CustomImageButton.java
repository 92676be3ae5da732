/*
 * An image button that takes touch events both directly and as MotionEvents relayed over RxBus,
 * and decides for itself whether a gesture is a click. A down inside the view bounds plus a 30px
 * margin arms a tap, and a move of more than 20px disarms it. An up within 100ms of the down fires
 * performClick. The bus subscription is made on construction, disposed on detach and remade on
 * reattach.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class CustomImageButton extends CustomImageView {
    /**
     * Reused buffer for the view's on-screen position, refreshed on every touch event.
     */
    private final int[] location = new int[2];

    /**
     * Raw screen point of the down that armed the tap; set to positive infinity when the down
     * lands outside the margin.
     */
    private float initY = -1, initX = -1;
    private boolean touch = false;
    /**
     * time is when the last down arrived; lastAction is when the last click or up happened, for
     * the 10ms guard.
     */
    private long time = 0, lastAction = 0;
    private Disposable subscription;

    @Override
    public boolean performClick() {
        // Example: an up at 1000ms sets lastAction to 1000, so a click request at 1005ms is
        // refused while one at 1015ms goes through.
        if (System.currentTimeMillis() - lastAction < 10L) {
            return false;
        }
        lastAction = System.currentTimeMillis();
        return super.performClick();
    }

    public CustomImageButton(Context context) {
        super(context);
        init();
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Feeds each bus event's MotionEvent through onTouchEvent exactly like a direct touch, and
     * keeps the Disposable so detach can end it; errors and completion are ignored.
     */
    public void init() {
        RxBus.getInstance().toObservable().subscribe(new Observer<RxBus.Event>() {
            @Override
            public void onSubscribe(Disposable d) {
                subscription = d;
            }

            @Override
            public void onNext(RxBus.Event event) {
                onTouchEvent(event.event);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    // The bus holds the button only while it is attached.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resubscribes only after a detach has disposed the old subscription, so the first attach
        // doesn't add a second one.
        if (subscription.isDisposed()) init();
    }

    @Override
    protected void onDetachedFromWindow() {
        subscription.dispose();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getLocationOnScreen(location);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            time = System.currentTimeMillis();

            // Hit test in raw screen coordinates with 30px of slack on every side; e.g. a
            // 100px-wide button at x=200 accepts downs strictly between x=170 and x=330.
            if (location[0] - 30 < event.getRawX() && location[0]
                    + getWidth() + 30 > event.getRawX()
                        && location[1] - 30 < event.getRawY()
                            && location[1] + getHeight() + 30 > event.getRawY()) {
                initY = event.getRawY();
                initX = event.getRawX();
                touch = true;
                setClickable(true);
            }else {
                initY = Float.POSITIVE_INFINITY;
                initX = Float.POSITIVE_INFINITY;
                touch = false;
                setClickable(false);
            }
        } if (touch && event.getAction() == MotionEvent.ACTION_MOVE
                && (Math.abs(event.getRawX() - initX) > 20
                    || Math.abs(event.getRawY() - initY) > 20)) {
            touch = false;
            setClickable(false);

        } if (event.getAction() == MotionEvent.ACTION_UP){
            // The up always reaches super; a click then fires only if the tap is still armed and
            // lasted at most 100ms.
            super.onTouchEvent(event);

            if (touch && System.currentTimeMillis() - time <= 100L)
                performClick();

            lastAction = System.currentTimeMillis();

            touch = false;
            setClickable(false);
        }
         // After an up, touch is false, so the up reports unhandled; otherwise the event goes to
         // super only while a tap is armed.
         return touch && super.onTouchEvent(event);

    }
}
