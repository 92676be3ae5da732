/*
 * Wraps a launcher shortcut, identified by a uuid string, so that it can be dragged after a long
 * click. Unlike the widget host, it relies on the standard long-click callback: the listener sets
 * mHasPerformedLongPress and broadcasts MOVE_HOST with the uuid. dispatchTouchEvent clears that
 * flag on each down and publishes every raw pointer position to listeners. On up or cancel it
 * drops those listeners, broadcasts PLACE_HOST if a drag happened, re-enables children after 50 ms
 * and notifies the enclosing CustomScrollView.
 */
package com.daltario.launcher.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltario.launcher.ListeningFloat;
import com.daltario.launcher.ui.CustomScrollView;

import java.util.ArrayList;

public class LauncherShortcutHostView extends LinearLayout {
    /**
     * Set by the long-click listener and cleared on the next down.
     */
    private boolean mHasPerformedLongPress;
    private final ListeningFloat position = new ListeningFloat(new float[]{0, 0});
    private boolean clickable = true;
    /**
     * Sent as the uuid extra in both broadcasts; stays null until setUUID is called.
     */
    private String uuid = null;
    float[] initialTouchPos = new float[]{0, 0};

    public LauncherShortcutHostView(Context context) {
        super(context);
        init(context);
    }

    public LauncherShortcutHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LauncherShortcutHostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {

        setOnLongClickListener(view -> {
            requestDisallowInterceptTouchEvent(true);
            // Marks the gesture as a drag, so the remaining events keep ancestors from
            // intercepting.
            mHasPerformedLongPress = true;

            Intent intent = new Intent();
            intent.setAction("com.daltario.launcher.MOVE_HOST");
            intent.putExtra("uuid", uuid);
            context.sendBroadcast(intent);

            return true;
        });

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Only records the origin; interception itself is left to LinearLayout.
            initialTouchPos[0] = event.getRawX();
            initialTouchPos[1] = event.getRawY();

        }

        return super.onInterceptTouchEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {

        position.set(new float[]{event.getRawX(), event.getRawY()});

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Cleared before super dispatch, so a long click can only be set later in this
            // gesture.
            mHasPerformedLongPress = false;
        }

        else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {

            if (position.getListenerCount() > 0)
                position.removeListeners();

            // Only a drag broadcasts PLACE_HOST; the posted re-enable lets the up event below
            // reach children that are still disabled.
            if (mHasPerformedLongPress) {

                Intent intent = new Intent();
                intent.setAction("com.daltario.launcher.PLACE_HOST");
                intent.putExtra("uuid", uuid);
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
            // Both branches dispatch normally; a drag differs only in blocking ancestor
            // interception.
            requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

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
     * Same flattening as in the widget host: each group appears once before each child's subtree,
     * and a group without children is left out.
     */
    private ArrayList<View> getAllChildren(View v) {

        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    /**
     * Disables all descendants for the drag; they are re-enabled 50 ms after the PLACE_HOST
     * broadcast.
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

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDescendantFocusability() {
        return FOCUS_BLOCK_DESCENDANTS;
    }

}
