/*
 * Hosts an app widget with its own long-press detection so that it can be dragged around the
 * launcher. A down seen in onInterceptTouchEvent records the origin, resets the drift, posts
 * CheckForLongPress after the system long-press timeout and adjusts any list-like children. Move
 * events then widen maxX/maxY, and a press that drifts 30 px or more on either axis never becomes
 * a long click. After a long click, the listener broadcasts MOVE_HOST with the widget id, and
 * later events are intercepted and kept from ancestors. Up or cancel broadcasts PLACE_HOST, drops
 * the pointer listeners and re-enables the children, and every event's raw position is published
 * through position.
 */
package com.daltario.launcher.widgets;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterViewFlipper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.daltario.launcher.ListeningFloat;
import com.daltario.launcher.ui.CustomScrollView;

import java.util.ArrayList;

public class LauncherAppWidgetHostView extends AppWidgetHostView {
    /**
     * The largest absolute distance from the down point on each axis during the current gesture,
     * tested against 30 in CheckForLongPress.
     */
    float maxX, maxY;
    /**
     * Updated with the raw pointer on every dispatched event, so that listeners added by
     * setPointerPositionListener can follow the drag until up or cancel removes them.
     */
    private final ListeningFloat position = new ListeningFloat(new float[]{0, 0});
    /**
     * False while enableChildren(false) is in effect; the delayed re-enable after a drag checks
     * it.
     */
    private boolean clickable = true;
    int[] location = new int[2];
    /**
     * Raw screen coordinates of the latest down, returned by reference from getInitialPosition.
     */
    float[] initialTouchPos = new float[]{0, 0};

    public LauncherAppWidgetHostView(
            Context context) {
        super(context);

        // Runs through performLongClick in CheckForLongPress; disallowing interception keeps
        // ancestors from taking the drag that follows the broadcast.
        setOnLongClickListener(view -> {
            requestDisallowInterceptTouchEvent(true);

            Intent intent = new Intent();
            intent.setAction("com.daltario.launcher.MOVE_HOST");
            intent.putExtra("id", getAppWidgetId());
            context.sendBroadcast(intent);

            return true;
        });

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            initialTouchPos[0] = event.getRawX();
            initialTouchPos[1] = event.getRawY();

            // Reset on each down so that drift from an earlier gesture cannot block this one's
            // long press.
            maxX = 0;
            maxY = 0;

            // Also clears mHasPerformedLongPress, so the checks below treat this as a new gesture.
            postCheckForLongClick();

            CustomScrollView scrollView = findScrollView(this);
            if (scrollView != null) scrollView.notifyInterceptSheet(true);

            for (View v : getAllChildren(this)) {

                if (v instanceof AbsListView || v instanceof AdapterViewFlipper || v instanceof ViewFlipper) {
                    v.getLocationInWindow(location);

                    // An empty StateListDrawable as selector removes the pressed highlight from
                    // list items.
                    if (v instanceof ListView) ((ListView) v).setSelector(new StateListDrawable());
                    else if (v instanceof GridView) ((GridView) v).setSelector(new StateListDrawable());

                    // Only a list-like view under the finger gets nested scrolling and loses its
                    // overscroll effect; window coordinates are compared with raw screen
                    // coordinates here.
                    if (location[0] < event.getRawX() && location[0] + v.getWidth() > event.getRawX() &&
                            location[1] < event.getRawY() && location[1] + v.getHeight() > event.getRawY()) {

                        v.setNestedScrollingEnabled(true);
                        v.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    }
                }
            }
        }

        // Once a long press has fired, every later event is intercepted so children stop receiving
        // the drag.
        if (mHasPerformedLongPress) {
            requestDisallowInterceptTouchEvent(true);
            if (mPendingCheckForLongPress != null) {
                removeCallbacks(mPendingCheckForLongPress);
            }
            return true;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            maxX = Math.max(maxX, Math.abs(event.getRawX() - initialTouchPos[0]));
            maxY = Math.max(maxY, Math.abs(event.getRawY() - initialTouchPos[1]));
        }
        else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            // Releasing before the timeout removes the pending check, so no long press fires for
            // this gesture.
            if (mPendingCheckForLongPress != null) removeCallbacks(mPendingCheckForLongPress);
        }

        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {

        // Recorded before any branching, so listeners see every event, including ones a child
        // consumes.
        position.set(new float[]{event.getRawX(), event.getRawY()});

        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {

            if (mPendingCheckForLongPress != null) removeCallbacks(mPendingCheckForLongPress);

            // Pointer listeners last for one gesture; the next drag must register again.
            if (position.getListenerCount() > 0)
                position.removeListeners();

            // PLACE_HOST is sent only when the gesture was a long-press drag. Because the
            // re-enable is posted 50 ms later, the up event dispatched below still reaches
            // children that are disabled.
            if (mHasPerformedLongPress) {

                Intent intent = new Intent();
                intent.setAction("com.daltario.launcher.PLACE_HOST");
                intent.putExtra("id", getAppWidgetId());
                getContext().sendBroadcast(intent);

                postDelayed(() -> {
                    if (!clickable)
                        enableChildren(true);
                }, 50);

            }

            CustomScrollView scrollView = findScrollView(this);
            if (scrollView != null) scrollView.notifyInterceptSheet(true);
        }
        else if (mHasPerformedLongPress) {

            // Keeps ancestors from intercepting for the rest of the drag and drops any check that
            // is still pending.
            requestDisallowInterceptTouchEvent(true);
            if (mPendingCheckForLongPress != null) {
                removeCallbacks(mPendingCheckForLongPress);
            }
            return super.dispatchTouchEvent(event);
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            maxX = Math.max(maxX, Math.abs(event.getRawX() - initialTouchPos[0]));
            maxY = Math.max(maxY, Math.abs(event.getRawY() - initialTouchPos[1]));
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Flattens the tree: a non-group yields itself, and a group is added once before each child's
     * subtree, so a group with no children is omitted. Example: this holding a FrameLayout with
     * two TextViews gives [this, FrameLayout, TextView1, FrameLayout, TextView2].
     */
    private ArrayList<View> getAllChildren(View v) {

        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<>();

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    /**
     * Walks up the parents to the nearest CustomScrollView and returns null when the chain ends at
     * a parent that is not a View.
     */
    private CustomScrollView findScrollView(View view) {
        if (view != null && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof CustomScrollView) {
                return (CustomScrollView)parent;
            } else {
                return findScrollView(parent);
            }
        } else {
            return null;
        }
    }

    /**
     * Disables every descendant so taps during the drag do nothing; they are re-enabled 50 ms
     * after PLACE_HOST.
     */
    public void setPointerPositionListener(ListeningFloat.OnSet listener) {
        this.position.addOnSetListener(listener);
        enableChildren(false);
    }

    public void enableChildren(boolean clickable) {

        for(View v : getAllChildren(this)) {
            v.setEnabled(clickable);
        }

        this.clickable = clickable;
    }

    public float[] getInitialPosition() {
        return initialTouchPos;
    }

    public float[] getLastKnownPosition() {
        return position.get();
    }

    /**
     * Fires only if the view is still attached, its window has focus, it has not been re-attached
     * since posting, no long press has fired yet, and drift stayed under 30 px on both axes. For
     * example, 12 px across and 40 px down gives maxY 40, so no long click happens.
     */
    class CheckForLongPress implements Runnable {

        private int mOriginalWindowAttachCount;

        @Override
        public void run() {
            if (getParent() != null && hasWindowFocus()
                    && mOriginalWindowAttachCount == getWindowAttachCount()
                    && !mHasPerformedLongPress) {

                if (maxX < 30 && maxY < 30) {

                    if (performLongClick()) {
                        CustomScrollView scrollView = findScrollView(LauncherAppWidgetHostView.this);
                        if (scrollView != null) scrollView.notifyInterceptSheet(true);
                        // Set only when the long click was handled; from here on, both touch
                        // methods treat the gesture as a drag.
                        mHasPerformedLongPress = true;
                    }
                }
            }
        }

        public void rememberWindowAttachCount() {
            mOriginalWindowAttachCount = getWindowAttachCount();
        }
    }

    private boolean mHasPerformedLongPress;
    private CheckForLongPress mPendingCheckForLongPress;

    /**
     * One runnable is reused. Each post clears the flag and records the attach count that run()
     * compares against.
     */
    private void postCheckForLongClick() {
        mHasPerformedLongPress = false;

        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }

        mPendingCheckForLongPress.rememberWindowAttachCount();

        postDelayed(mPendingCheckForLongPress,
                ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public void cancelLongPress() {
        // The superclass cancels only its own pending press, so the custom check is removed as
        // well.
        super.cancelLongPress();

        if (mPendingCheckForLongPress != null) removeCallbacks(mPendingCheckForLongPress);
    }

    public int getDescendantFocusability() {
        return FOCUS_BLOCK_DESCENDANTS;
    }

}
