/*
 * A CoordinatorLayout behaviour that lays the child out normally and takes that top as the open
 * position. When closed, it shifts the child up so only the bottom peekHeight pixels stay inside
 * the parent. Touch handling has two stages. onInterceptTouchEvent records the down and claims the
 * gesture once movesSheet sees a move in the direction that changes the state. onTouchEvent then
 * feeds the ViewDragHelper and captures the child itself. On release the helper settles the child
 * at one end; SettleRunnable drives this frame by frame and sets the final state. Layout, touch
 * and settle code all share the state field, and STATE_DRAGGING or STATE_SETTLING keeps the child
 * where it was across a relayout.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;

/**
 * A bottom sheet turned upside down: the child hangs above the parent's top edge, showing only its
 * peek height (app:behavior_peekHeight, 0 by default), and is dragged down to open and up to close.
 * States and slide offset are numbered as in BottomSheetBehavior (offset 1 is fully open).
 */
public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    private final int peekHeight;
    private int state = STATE_COLLAPSED;
    /**
     * Child tops in parent coordinates, recomputed on every layout. collapsedOffset is the smaller
     * whenever the child is taller than peekHeight, since the sheet closes by moving up.
     */
    private int expandedOffset, collapsedOffset;

    private ViewDragHelper viewDragHelper;
    private WeakReference<V> viewRef;
    /**
     * Weak references do not stop the child or its scroll view from being garbage collected.
     */
    private WeakReference<NestedScrollView> scrollingChildRef;

    /**
     * ignoreEvents marks gestures that start outside the child or arrive while it is hidden.
     * initialY is the y of the down, the baseline that movesSheet measures from.
     */
    private boolean ignoreEvents;
    private int initialY;

    public TopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.google.android.material.R.styleable.BottomSheetBehavior_Layout);
        peekHeight = a.getDimensionPixelSize(
                com.google.android.material.R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, 0);
        a.recycle();
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // Saved so that a sheet in the middle of a drag or a settle can be put back where it was
        // after the parent lays it out again.
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        // The laid-out place is the open one; closed, only the bottom peekHeight pixels show.
        expandedOffset = child.getTop();
        // Example: a child 800 tall laid out at top 0 with peek 100 gets a collapsed top of −700,
        // so only child rows 700 to 800 show.
        collapsedOffset = expandedOffset + peekHeight - child.getHeight();
        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, expandedOffset - child.getTop());
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, collapsedOffset - child.getTop());
        } else {
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        }
        // The helper is created once and reused. The references are refreshed on every layout, so
        // they point at the child and scroll view last laid out.
        if (viewDragHelper == null) viewDragHelper = ViewDragHelper.create(parent, dragCallback);
        viewRef = new WeakReference<>(child);
        // Only the first NestedScrollView found is watched. When there is none the reference holds
        // null, which movesSheet treats as a list already at its end.
        scrollingChildRef = new WeakReference<>(findScrollingChild(child));
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, MotionEvent event) {
        if (!child.isShown() || viewDragHelper == null) {
            ignoreEvents = true;
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            initialY = (int) event.getY();
            // The parent may count touches outside the child as its own (a proxy view).
            ignoreEvents = !parent.isPointInChildBounds(child, (int) event.getX(), initialY);
        }
        // The helper only records the gesture here; the sheet is captured explicitly below.
        viewDragHelper.shouldInterceptTouchEvent(event);
        // Up and cancel never claim the gesture, so taps reach the child's own views.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) return false;
        // Claiming only on a qualifying move lets downs and small moves reach the sheet's content.
        // Once the state is STATE_DRAGGING, onTouchEvent already owns the gesture.
        return action == MotionEvent.ACTION_MOVE && !ignoreEvents && state != STATE_DRAGGING && movesSheet(event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown() || viewDragHelper == null) return false;
        int action = event.getActionMasked();
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) return true;
        viewDragHelper.processTouchEvent(event);
        // The helper only captures the top-most child under the finger, so the sheet is captured
        // here once the finger has moved past the slop in the direction that changes its state.
        if (action == MotionEvent.ACTION_MOVE && !ignoreEvents
                && viewDragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING && movesSheet(event))
            viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
        // Returning true for a gesture that began inside the child keeps its later events coming
        // to this behaviour.
        return !ignoreEvents;
    }

    /**
     * True for a move down past the slop while closed, or up past the slop while open with the
     * scrolling child already at its end.
     */
    private boolean movesSheet(MotionEvent event) {
        int dy = (int) event.getY() - initialY;
        // Example with a slop of 16: while closed, a finger moving from y 200 to 220 gives dy 20
        // and starts a drag; moving up never does.
        if (state == STATE_COLLAPSED) return dy > viewDragHelper.getTouchSlop();
        if (state == STATE_EXPANDED) {
            NestedScrollView scroll = scrollingChildRef == null ? null : scrollingChildRef.get();
            // While open, the list scrolls until it can go no further down before an upward drag
            // starts closing the sheet.
            return -dy > viewDragHelper.getTouchSlop() && (scroll == null || !scroll.canScrollVertically(1));
        }
        return false;
    }

    private NestedScrollView findScrollingChild(View view) {
        // Searches depth-first and returns the first match, without looking inside a
        // NestedScrollView it finds.
        if (view instanceof NestedScrollView) return (NestedScrollView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                NestedScrollView scroll = findScrollingChild(group.getChildAt(i));
                if (scroll != null) return scroll;
            }
        }
        return null;
    }

    public final int getState() {
        return state;
    }

    /**
     * Slides the sheet to STATE_EXPANDED or STATE_COLLAPSED; before the first layout it is placed
     * there directly.
     */
    public void setState(int state) {
        // Asking for the current state does nothing.
        if (state == this.state) return;
        V child = viewRef == null ? null : viewRef.get();
        if (child == null) {
            // With no child yet, the stored state is applied by the next onLayoutChild.
            this.state = state;
            return;
        }
        settle(child, state, false);
    }

    /**
     * 0 when closed, 1 when fully open.
     */
    public float getSlideOffset() {
        V child = viewRef == null ? null : viewRef.get();
        if (child == null) return state == STATE_EXPANDED ? 1f : 0f;
        // Example with tops 0 and −700: a top of −350 gives (−350 + 700)/700 = 0.5. With no child,
        // only 0 or 1 is reported.
        return (float) (child.getTop() - collapsedOffset) / (expandedOffset - collapsedOffset);
    }

    private void settle(View child, int target, boolean released) {
        int top = target == STATE_EXPANDED ? expandedOffset : collapsedOffset;
        // After a drag, settleCapturedViewAt reuses the release velocity. smoothSlideViewTo moves
        // a view that is not captured, as setState needs.
        boolean moving = released
                ? viewDragHelper.settleCapturedViewAt(child.getLeft(), top)
                : viewDragHelper.smoothSlideViewTo(child, child.getLeft(), top);
        if (moving) {
            state = STATE_SETTLING;
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, target));
        } else {
            // The child is already at the target, so there is no animation and the state changes
            // at once.
            state = target;
        }
    }

    private class SettleRunnable implements Runnable {
        private final View view;
        private final int target;

        SettleRunnable(View view, int target) {
            this.view = view;
            this.target = target;
        }

        @Override
        public void run() {
            // continueSettling(true) moves the child one step per frame and returns false once the
            // slide is done.
            if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else if (state == STATE_SETTLING) {
                state = target;
            }
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Captured only through captureChildView, after the direction check.
            return false;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // Leaving STATE_DRAGGING is handled by onViewReleased through settle.
            if (dragState == ViewDragHelper.STATE_DRAGGING) state = STATE_DRAGGING;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // A fling down opens and a fling up closes; otherwise the nearer end wins.
            int target;
            if (yvel > 0 && Math.abs(yvel) > Math.abs(xvel)) {
                target = STATE_EXPANDED;
            } else if (yvel < 0 && Math.abs(yvel) > Math.abs(xvel)) {
                target = STATE_COLLAPSED;
            } else {
                // With tops 0 and −700 the midpoint is −350: released at −300 the sheet opens, at
                // −400 it closes. A mostly vertical fling overrides this.
                target = releasedChild.getTop() > (expandedOffset + collapsedOffset) / 2
                        ? STATE_EXPANDED : STATE_COLLAPSED;
            }
            settle(releasedChild, target, true);
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Keeps the top between the closed and open places, so the sheet cannot be dragged
            // past either end.
            return Math.max(collapsedOffset, Math.min(top, expandedOffset));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Locks horizontal movement to the current left.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // The helper uses this range when timing settle animations.
            return expandedOffset - collapsedOffset;
        }
    };

    /**
     * Throws IllegalArgumentException when the view is not a CoordinatorLayout child or has
     * another behaviour. The cast is unchecked, so V is whatever the caller asks for.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> TopSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof TopSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with TopSheetBehavior");
        }
        return (TopSheetBehavior<V>) behavior;
    }
}
