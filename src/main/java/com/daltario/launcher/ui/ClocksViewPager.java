/*
 * Receives touch events relayed over the shared RxBus, plus its own, and decides for each gesture
 * whether the clock pager or the enclosing scroll view handles it. Each bus event also supplies
 * the scroll view that is disabled once a drag proves mostly horizontal. The subscription starts
 * at construction, ends on detach and is renewed on reattach.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class ClocksViewPager extends ViewPager
{
    /**
     * Taken from the latest bus event; while null, a horizontal drag disables nothing.
     */
    CustomScrollView coordinator = null;

    int[] location = new int[2];
    /**
     * -1 means no direction check is pending for the current gesture.
     */
    float initY = -1f;
    float initX = -1f;
    private boolean swipe = false;
    private Disposable subscription;

    public ClocksViewPager(Context context)
    {
        super(context);
        init();
    }

    public ClocksViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public void init()
    {
        RxBus.getInstance().toObservable().subscribe(new Observer<RxBus.Event>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
                subscription = d;
            }

            @Override
            public void onNext(RxBus.Event event)
            {
                onTouchEvent(event.event);
                coordinator = event.parent;
            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    // The bus holds the pager only while it is attached.
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Construction already subscribed, so only a subscription disposed by a detach is renewed,
        // avoiding duplicate delivery.
        if (subscription.isDisposed()) init();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        subscription.dispose();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        getLocationOnScreen(location);

        // Raw screen coordinates are compared because relayed events come from another view; a
        // down exactly on an edge does not count.
        if (event.getAction() == MotionEvent.ACTION_DOWN && location[0] < event.getRawX()
                && (location[0] + getWidth()) > event.getRawX() && location[1] < event.getRawY()
                && (location[1] + getHeight()) > event.getRawY())
        {
            initY = event.getRawY();
            initX = event.getRawX();
            swipe = true;
        }

        if (swipe && initX > 0 && initY > 0 && event.getAction() == MotionEvent.ACTION_MOVE
                && (initX != event.getRawX() || initY != event.getRawY()))
        {
            // Down at (100,200), move to (130,210): 30 > 10, so the parent stops scrolling; move
            // to (105,240) instead: 5 < 40, so the pager gives up the gesture.
            if (Math.abs(event.getRawX() - initX) > Math.abs(event.getRawY() - initY))
            {
                if (coordinator != null) coordinator.disableScroll();
            } else
            {
                swipe = false;
            }

            // Clearing initY fails the initY > 0 test, so direction is decided only once per
            // gesture.
            initY = -1;
        }

        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // The pager always sees the end of a gesture, and clearing swipe keeps the return
            // below from passing it again.
            super.onTouchEvent(event);
            swipe = false;
        }

        // Short-circuit: super gets events only while swipe holds.
        return swipe && super.onTouchEvent(event);
    }
}
