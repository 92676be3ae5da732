// Stand-in for the SwipeToLoadLayout library's SwipeToLoadLayout: a pull-down-to-refresh container
// whose target child slides down to uncover a header child that follows the pull.
package com.aspsine.swipetoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds two children found by their id names: swipe_target, the content, and swipe_refresh_header,
 * a {@link SwipeTrigger} (and {@link SwipeRefreshTrigger}) laid out just above it. Pulling the
 * target down by half the finger's travel opens the header; letting go once the header is fully
 * open settles there and refreshes, letting go earlier slides back.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final float DRAG_RATIO = 0.5f;
    private static final int DURATION = 200;

    private final int touchSlop;
    private View header;
    private View target;
    private OnRefreshListener onRefreshListener;

    /** How far the target is moved down, which is how far the header is open. */
    private int offset;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float dragStartY;
    private ValueAnimator animator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The library also takes a swipe_load_more_footer child for pull-up loading with its own
        // listener; this stub has no footer, so only pull-down refreshing exists.
        header = findViewById(idNamed("swipe_refresh_header"));
        target = findViewById(idNamed("swipe_target"));
    }

    private int idNamed(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * true opens the header and refreshes as if pulled; false ends a refresh and closes the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) {
            return;
        }
        if (refreshing) {
            trigger().onPrepare();
            startRefresh();
        } else {
            this.refreshing = false;
            trigger().onComplete();
            animateTo(0, true, () -> trigger().onReset());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(target, widthMeasureSpec, heightMeasureSpec);
        measureChild(header, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                resolveSize(target.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(target.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                // Kept so that presses and clicks on the layout itself still work.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startDragIfPulled(ev.getY())) {
                    // The pull is no click: end the press that began on ACTION_DOWN.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    moveTo(Math.max(0, (int) ((ev.getY() - dragStartY) * DRAG_RATIO)), false, false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Starts a drag when the finger has moved down past the touch slop, the layout is at rest and
     * the target is scrolled to its top.
     */
    private boolean startDragIfPulled(float y) {
        // Nothing here can switch pulling off, unlike the library, whose setRefreshEnabled(false)
        // stops a pull from starting.
        if (!dragging && !refreshing && animator == null
                && y - downY > touchSlop && !target.canScrollVertically(-1)) {
            dragging = true;
            dragStartY = y;
            getParent().requestDisallowInterceptTouchEvent(true);
            trigger().onPrepare();
        }
        return dragging;
    }

    private void release() {
        if (offset > 0 && offset >= header.getHeight()) {
            trigger().onRelease();
            startRefresh();
        } else {
            animateTo(0, false, () -> trigger().onReset());
        }
    }

    private void startRefresh() {
        refreshing = true;
        animateTo(header.getHeight(), false, () -> {
            ((SwipeRefreshTrigger) header).onRefresh();
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        });
    }

    /** Slides the target to y, reporting every step to the header, then runs end. */
    private void animateTo(int y, boolean isComplete, Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        ValueAnimator slide = ValueAnimator.ofInt(offset, y);
        slide.setDuration(DURATION);
        slide.addUpdateListener(a -> moveTo((Integer) a.getAnimatedValue(), isComplete, true));
        slide.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    animator = null;
                    end.run();
                }
            }
        });
        animator = slide;
        slide.start();
    }

    private void moveTo(int y, boolean isComplete, boolean automatic) {
        offset = y;
        layoutChildren();
        trigger().onMove(y, isComplete, automatic);
    }

    private SwipeTrigger trigger() {
        return (SwipeTrigger) header;
    }
}
