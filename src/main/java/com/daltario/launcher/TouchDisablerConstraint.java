/*
 * ConstraintLayout whose touch handling can be switched off through setTouchable, for itself and
 * for every child.
 */
package com.daltario.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class TouchDisablerConstraint extends ConstraintLayout {
    public boolean touchEnabled = true;

    public TouchDisablerConstraint(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // When touch is off, this returns false before any child sees the event, so the parent
        // treats it as not handled.
        return touchEnabled && super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    public void setTouchable(boolean touchable) {
        touchEnabled = touchable;
    }
}
