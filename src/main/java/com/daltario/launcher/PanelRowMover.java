/*
 * Reorders the rows of the launcher's widget panel while a widget or shortcut host is dragged. On
 * MOVE_HOST, onReceive finds the row whose tag matches the intent and installs a pointer listener
 * on that row's host view. Each pointer update calls move with the vertical distance from the
 * drag's start; move derives a target index from row midpoints and walks the neighbouring rows
 * past the dragged one. PLACE_HOST only asks the launcher to save the panel's current order. Every
 * panel child must be a ViewGroup tagged with a WidgetHolder or a ShortcutHolder.
 */
package com.daltario.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.daltario.launcher.widgets.LauncherAppWidgetHostView;
import com.daltario.launcher.widgets.LauncherShortcutHostView;
import com.daltario.launcher.widgets.ShortcutHolder;
import com.daltario.launcher.widgets.WidgetHolder;
import com.google.android.flexbox.FlexboxLayout;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Moves the rows of the Launcher's panel. MOVE_HOST (extra id for a widget, uuid for a shortcut)
 * makes the row follow the pointer of the host view being dragged; PLACE_HOST saves the order.
 */
public class PanelRowMover extends BroadcastReceiver {
    private final Launcher launcher;

    public PanelRowMover(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // PLACE_HOST is checked first; every other action reaching this receiver is handled as a
        // move request.
        if ("com.daltario.launcher.PLACE_HOST".equals(intent.getAction())) {
            launcher.savePanel();
            return;
        }

        FlexboxLayout widgets = launcher.binding.widgets;
        for (int i = 0; i < widgets.getChildCount(); i++) {
            ViewGroup view = (ViewGroup) widgets.getChildAt(i);
            // The host is the row's last child; a widget's host view sits inside it.
            View host = view.getChildAt(view.getChildCount() - 1);
            // The row's top and height when the drag starts, and its index as it moves.
            int[] sizes = new int[]{view.getTop(), view.getHeight()};
            // Starts at the row's index; move overwrites it from the panel before every use.
            AtomicInteger counter = new AtomicInteger(i);

            // A widget row matches on the int id extra and a shortcut row on the uuid string; the
            // instanceof test runs before each cast, so a row of the other kind never reaches it.
            if (view.getTag() instanceof WidgetHolder
                    && ((WidgetHolder) view.getTag()).id == intent.getIntExtra("id", -1)) {
                // A widget's host view is the first child of the row's host container.
                LauncherAppWidgetHostView hostView = (LauncherAppWidgetHostView) ((ViewGroup) host).getChildAt(0);
                hostView.setPointerPositionListener(new WidgetPointerListener(this, hostView, sizes, view, counter));
            } else if (view.getTag() instanceof ShortcutHolder
                    && ((LauncherShortcutHostView) host).getUUID().equals(intent.getStringExtra("uuid"))) {
                LauncherShortcutHostView hostView = (LauncherShortcutHostView) host;
                // pointer[1] is the pointer's y; subtracting the host's initial y gives the
                // distance dragged, which is 0 when the drag starts.
                hostView.setPointerPositionListener(pointer -> move(sizes, view, counter, pointer[1] - hostView.getInitialPosition()[1]));
            }
        }
    }

    public void followWidgetPointer(LauncherAppWidgetHostView hostView, int[] sizes, View view, AtomicInteger counter, float[] pointer) {
        // Same offset as the shortcut lambda, reached through WidgetPointerListener for widget
        // rows.
        move(sizes, view, counter, pointer[1] - hostView.getInitialPosition()[1]);
    }

    /**
     * Carries the row's middle down by dy from where the drag started, and puts the row after
     * every other row whose middle is above it.
     */
    private void move(int[] sizes, View view, AtomicInteger counter, float dy) {
        FlexboxLayout widgets = launcher.binding.widgets;
        // Measured from the size recorded when the drag started, not the row's current position: a
        // row with top 200 and height 100, dragged by dy 150, has its middle at 400.
        float middle = sizes[0] + sizes[1] / 2f + dy;

        int index = 0;
        for (int i = 0; i < widgets.getChildCount(); i++) {
            View child = widgets.getChildAt(i);
            // The dragged row itself is skipped. With other rows' midpoints at 50, 350 and 500 and
            // a middle of 400, index is 2.
            if (child != view && child.getTop() + child.getHeight() / 2f < middle) index++;
        }

        // The neighbours move round the row: removing the dragged row would cancel its gesture.
        // A second long press of the same gesture adds a second listener, so the index is read
        // back from the panel.
        counter.set(widgets.indexOfChild(view));
        // Each step moves the row below to just above the dragged one, so the dragged row goes
        // down by one place without being detached. Moving from 0 to 2: the row at 1 goes to 0,
        // then the row at 2 goes to 1.
        while (counter.get() < index) {
            View next = widgets.getChildAt(counter.get() + 1);
            widgets.removeView(next);
            widgets.addView(next, counter.getAndIncrement());
        }
        // Mirror of the loop above: the row just above moves below the dragged one until the
        // dragged row reaches index.
        while (counter.get() > index) {
            View previous = widgets.getChildAt(counter.get() - 1);
            widgets.removeView(previous);
            widgets.addView(previous, counter.getAndDecrement());
        }
    }
}
