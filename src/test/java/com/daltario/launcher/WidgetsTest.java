/*
 * Tests that widgets and shortcuts added through the Launcher show up as rows in binding.widgets.
 * It also checks that they come back after a restart, can be reordered by a long-press drag, and
 * are removed by a left swipe. start builds a focused Launcher and installs a clock provider that
 * may be bound. restart destroys that activity and builds a new one, so any row still shown
 * afterwards came from saved state. The StartingLauncherApps shadow replaces LauncherApps for the
 * whole class, so shortcut queries and launches can be observed without a real system.
 */
package com.daltario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltario.launcher.widgets.LauncherAppWidgetHostView;
import com.daltario.launcher.widgets.LauncherShortcutHostView;
import com.daltario.launcher.widgets.WidgetHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * J17-J19: widgets and shortcuts on the panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.StartingLauncherApps.class)
public class WidgetsTest {

    /**
     * Records the shortcut started through LauncherApps, and answers the picker's query (dynamic
     * and manifest shortcuts) as Robolectric does a dynamic and pinned one.
     */
    @Implements(LauncherApps.class)
    public static class StartingLauncherApps extends ShadowLauncherApps {
        /**
         * Static, so a test reads the recorded shortcut through the class instead of the shadow
         * instance.
         */
        static ShortcutInfo started;

        @Implementation
        protected List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
            // Replaces whatever flags the caller set, so every query matches dynamic and pinned
            // shortcuts. That is how a shortcut added with addDynamicShortcut is found.
            query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
            return super.getShortcuts(query, user);
        }

        @Implementation
        protected void startShortcut(ShortcutInfo shortcut, Rect sourceBounds, Bundle startActivityOptions) {
            // Records the shortcut instead of launching anything, so a tap is checked by reading
            // the stored shortcut's id.
            started = shortcut;
        }
    }

    /**
     * A single provider object is shared: start gives it a component and installs it, and
     * addWidget passes the same instance to Launcher.addWidget.
     */
    private final AppWidgetProviderInfo provider = new AppWidgetProviderInfo();

    /**
     * Kept so that restart can take the current activity through pause, stop and destroy before
     * building the next one.
     */
    private ActivityController<Launcher> controller;

    private Launcher start() {
        // Unlike restart, this also gives the window focus.
        controller = Robolectric.buildActivity(Launcher.class).setup().windowFocusChanged(true);
        Launcher launcher = controller.get();
        provider.provider = new ComponentName("com.example.clock", "com.example.clock.ClockProvider");
        shadowOf(AppWidgetManager.getInstance(launcher)).addInstalledProvider(provider);
        // Allows binding, so bind requests for the provider succeed without a permission prompt.
        shadowOf(AppWidgetManager.getInstance(launcher)).setAllowedToBindAppWidgets(true);
        return launcher;
    }

    private Launcher restart() {
        // The old activity is destroyed first, so the new one can only show what was saved. The
        // new activity is not given window focus.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(Launcher.class).setup();
        return controller.get();
    }

    private void addWidget(Launcher launcher, int id) {
        // appWidgetHost is a private field, read by reflection. Telling its shadow which id to
        // allocate makes the widget id known in advance, for example 7 in j17.
        AppWidgetHost host = ReflectionHelpers.getField(launcher, "appWidgetHost");
        shadowOf(host).setAppWidgetIdToAllocate(id);
        // Clicks the panel's widget button, then calls addWidget directly with the shared provider
        // instead of going through a picker.
        launcher.binding.widget.performClick();
        launcher.addWidget(provider, 0, null);
        // Idling runs posted work, so the new row is in binding.widgets before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each child of binding.widgets is a row, and the hosted view is taken as that row's last
     * child.
     */
    private static View host(Launcher launcher, int row) {
        ViewGroup swiper = (ViewGroup) launcher.binding.widgets.getChildAt(row);
        return swiper.getChildAt(swiper.getChildCount() - 1);
    }

    private static int widgetId(Launcher launcher, int row) {
        // A widget row's host wraps a LauncherAppWidgetHostView as its first child. The cast fails
        // on a shortcut row, so this works only for widget rows.
        return ((LauncherAppWidgetHostView) ((ViewGroup) host(launcher, row)).getChildAt(0)).getAppWidgetId();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event goes straight to dispatchTouchEvent, so x and y are in the view's own
        // coordinates, not the screen's.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        event.setLocation(x, y);
        view.dispatchTouchEvent(event);
        // idle() runs only work that is already due. Delayed work such as a long-press timeout
        // needs idleFor, which j18 uses.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j17AddedWidgetIsOnThePanelAndComesBack() {
        Launcher launcher = start();
        addWidget(launcher, 7);

        assertEquals(1, launcher.binding.widgets.getChildCount());
        assertEquals(7, widgetId(launcher, 0));

        // The widget must come back with the same id, which only saved state can supply.
        launcher = restart();
        assertEquals(1, launcher.binding.widgets.getChildCount());
        assertEquals(7, widgetId(launcher, 0));
    }

    @Test
    public void j18MoveAWidgetPastAnotherThenRemoveOne() {
        Launcher launcher = start();
        addWidget(launcher, 1);
        addWidget(launcher, 2);

        // A long press on the first widget, then a drag down past the second one.
        View first = ((ViewGroup) host(launcher, 0)).getChildAt(0);
        // The height of one row. Moving the finger to 10 + 1.5 × height puts it past the middle of
        // the second row.
        float height = launcher.binding.widgets.getChildAt(0).getHeight();
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        // Advancing the clock by one second lets the long-press timeout fire, which starts the
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(first, MotionEvent.ACTION_MOVE, 10, 10 + height * 1.5f);
        touch(first, MotionEvent.ACTION_UP, 10, 10 + height * 1.5f);

        assertEquals(2, widgetId(launcher, 0));
        assertEquals(1, widgetId(launcher, 1));
        // Widget 1 is saved under key "1" in the Widgets preferences. After the move, its stored
        // position is 1, the second place.
        assertEquals(1, WidgetHolder.deserialize(launcher.getSharedPreferences("Widgets", 0).getString("1", null)).position);

        // A swipe to the left removes the row.
        View row = launcher.binding.widgets.getChildAt(0);
        // The swipe runs from near the right edge, through the middle, to near the left edge, so
        // the row sees a leftward drag across almost its whole width.
        touch(row, MotionEvent.ACTION_DOWN, row.getWidth() - 10, 10);
        touch(row, MotionEvent.ACTION_MOVE, row.getWidth() / 2f, 10);
        touch(row, MotionEvent.ACTION_MOVE, 10, 10);
        touch(row, MotionEvent.ACTION_UP, 10, 10);

        assertEquals(1, launcher.binding.widgets.getChildCount());
        assertEquals(1, widgetId(launcher, 0));
        // Removing the row also deletes widget 2's saved entry, so after the restart only widget 1
        // is left.
        assertNull(launcher.getSharedPreferences("Widgets", 0).getString("2", null));
        launcher = restart();
        assertEquals(1, launcher.binding.widgets.getChildCount());
        assertEquals(1, widgetId(launcher, 0));
    }

    @Test
    public void j18HostsOutsideThePanelTakeATouch() {
        Launcher launcher = start();
        // Held in the window but with no scroll view above them, the walk up ends at the window.
        for (View host : new View[]{new LauncherAppWidgetHostView(launcher), new LauncherShortcutHostView(launcher)}) {
            // Added straight to the root at 100×100, outside binding.widgets. The test passes as
            // long as down and up do not throw.
            launcher.binding.getRoot().addView(host, 100, 100);
            touch(host, MotionEvent.ACTION_DOWN, 10, 10);
            touch(host, MotionEvent.ACTION_UP, 10, 10);
        }
    }

    @Test
    public void j19AddAShortcutAndTapIt() {
        Launcher launcher = start();
        // The id "compose" is what startShortcut records, and the short label is what the row
        // shows.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(launcher, "compose")
                .setShortLabel("Compose")
                .setIntent(new Intent(Intent.ACTION_VIEW))
                .build();
        // Published as a dynamic shortcut, which the shadow's getShortcuts override always
        // matches.
        shadowOf(launcher.getSystemService(LauncherApps.class)).addDynamicShortcut(shortcut);

        launcher.binding.widget.performClick();
        // A restart follows at once, so the row checked below is rebuilt from saved state.
        launcher.addShortcut(shortcut);
        launcher = restart();

        // For a shortcut, the row's last child is the LauncherShortcutHostView itself, not a
        // wrapper as with widgets.
        LauncherShortcutHostView host = (LauncherShortcutHostView) host(launcher, 0);
        assertEquals("Compose", ((TextView) host.findViewById(R.id.name)).getText().toString());
        host.performClick();
        // The click on the restored host reached LauncherApps.startShortcut, which the shadow
        // recorded.
        assertEquals("compose", StartingLauncherApps.started.getId());
    }
}
