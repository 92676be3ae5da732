/*
 * Drives the Settings activity under Robolectric and checks that each choice is saved to the
 * "AppSettings", "HiddenApps" or "DockApps" preferences and reaches the Launcher. A fresh Launcher
 * is built before every test, and openSettings opens Settings from the intent the Launcher's
 * settings button starts, so both activities run side by side. Most tests click a control, pick an
 * option in the dialog it shows, then read the preference, the started intent or the Launcher's
 * views. The main looper is idled wherever the Launcher must recreate itself or lay out.
 * installApps and clickRow serve the tests on hidden apps and the dock.
 */
package com.daltario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.rss.FeedConfig;
import com.daltario.launcher.ui.ClockViewAnalog;
import com.daltario.launcher.ui.ClockViewDigital;
import com.daltario.launcher.ui.TopSheetBehavior;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.jakewharton.processphoenix.ProcessPhoenix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Rebuilt before each test and replaced by installApps, so launcher() always returns the
     * current instance.
     */
    private ActivityController<Launcher> launcherController;
    /**
     * Set only by openSettings; homeKeyClosesSettingsLicensesEditorAndFeedConfig uses it to give
     * Settings the window focus.
     */
    private ActivityController<Settings> settingsController;
    private Context app;

    @Before
    public void startLauncher() {
        app = RuntimeEnvironment.getApplication();
        launcherController = Robolectric.buildActivity(Launcher.class).setup();
    }

    private Launcher launcher() {
        return launcherController.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

    /** Opens Settings as the Launcher's settings button does. */
    private Settings openSettings() {
        launcher().binding.settings.performClick();
        Intent intent = shadowOf(launcher()).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        // Settings is built from the intent the button actually started, so extras set by the
        // Launcher reach it.
        settingsController = Robolectric.buildActivity(Settings.class, intent).setup();
        return settingsController.get();
    }

    private int colorPrimary(Context context) {
        TypedValue value = new TypedValue();
        // resolveAttribute with resolveRefs true follows references, so value.data holds the final
        // colour value.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    private int themeColor(String theme, int slot) {
        // Globals.themes maps a theme name to an array of style resources. Slot 0 gives the normal
        // colour, and slot 1 gives the one asserted once forceDark is on.
        return colorPrimary(new ContextThemeWrapper(app, Globals.themes.get(theme)[slot]));
    }

    @Test
    public void colourAndForceDarkRecreateTheLauncher() {
        Settings settings = openSettings();
        settings.findViewById(R.id.color_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.blue).performClick();
        assertEquals("blue", prefs().getString("theme", null));
        // The theme change recreates the Launcher through posted work, so the looper is idled
        // before the new colour is read.
        idle();
        assertEquals(themeColor("blue", 0), colorPrimary(launcher()));

        settings.findViewById(R.id.color_change).performClick();
        ((MaterialSwitch) ShadowDialog.getLatestDialog().findViewById(R.id.force_dark)).setChecked(true);
        assertTrue(prefs().getBoolean("forceDark", false));
        idle();
        assertEquals(themeColor("blue", 1), colorPrimary(launcher()));
        // Guards against the previous assertion passing only because both slots resolve to the
        // same colour.
        assertTrue(themeColor("blue", 1) != themeColor("blue", 0));
    }

    @Test
    public void chosenSearchEngineShowsInTheLauncher() {
        Settings settings = openSettings();
        settings.findViewById(R.id.search_engine).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.duck).performClick();
        assertEquals("DuckDuckGo", prefs().getString("searchEngine", null));
        assertEquals("DuckDuckGo", ((TextView) settings.findViewById(R.id.engine_name)).getText().toString());

        // Back in the Launcher the engine icon is the chosen one.
        launcherController.pause().resume();
        assertEquals(R.drawable.ic_duck, shadowOf(launcher().binding.searchEngine.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void doubleTapLocksTheScreenThroughTheAccessibilityService() {
        Settings settings = openSettings();
        settings.findViewById(R.id.lock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed).performClick();
        // Proceeding only opens the system accessibility settings; the lock itself needs the
        // service below.
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        AccessibilityManager manager = (AccessibilityManager) launcher().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // The Launcher sends its lock request as an accessibility event, which the manager accepts
        // only once enabled.
        shadowOf(manager).setEnabled(true);
        View area = launcher().binding.gestureDetector;
        long t = SystemClock.uptimeMillis();
        // Two taps at (10, 10), each held for 50 ms and started 150 ms apart, count as a double
        // tap.
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 10, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 10, 10, 0));
        // Looks among all sent events for the one whose text carries Launcher.LOCK, and takes null
        // if there is none.
        AccessibilityEvent event = shadowOf(manager).getSentAccessibilityEvents().stream()
                .filter(e -> e.getText().toString().contains(Launcher.LOCK)).findFirst().orElse(null);
        assertNotNull(event);

        AccessibilityService service = Robolectric.setupService(AccessibilityService.class);
        // The event is handed over by hand; a service receiving it must perform
        // GLOBAL_ACTION_LOCK_SCREEN.
        service.onAccessibilityEvent(event);
        assertEquals(android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN,
                (int) shadowOf(service).getGlobalActionsPerformed().get(0));
    }

    @Test
    public void appInfoRestartAndLicenses() {
        Settings settings = openSettings();
        settings.findViewById(R.id.clear_cache).performClick();
        Intent info = shadowOf(settings).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        // The details screen is opened for this app's own package.
        assertEquals("package:" + app.getPackageName(), info.getDataString());

        settings.findViewById(R.id.restart).performClick();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        // The restart goes through ProcessPhoenix's activity.
        assertEquals(ProcessPhoenix.class.getName(), restart.getComponent().getClassName());

        settings.findViewById(R.id.licenses).performClick();
        Intent licensesIntent = shadowOf(settings).getNextStartedActivity();
        Licenses licenses = Robolectric.buildActivity(Licenses.class, licensesIntent).setup().get();
        // The licence list fills and lays out only after posted work runs, so the looper is idled
        // before checking its children.
        idle();
        RecyclerView list = licenses.findViewById(R.id.licenses);
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertTrue(list.getChildCount() > 0);
        assertEquals("AndroidX", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void homeKeyClosesSettingsLicensesEditorAndFeedConfig() {
        Settings settings = openSettings();
        settings.findViewById(R.id.licenses).performClick();
        ActivityController<Licenses> licenses = Robolectric.buildActivity(Licenses.class, shadowOf(settings).getNextStartedActivity()).setup();
        ActivityController<NotesEditor> editor = Robolectric.buildActivity(NotesEditor.class,
                new Intent(launcher(), NotesEditor.class).putExtra("selection", Globals.notes.size())).setup();
        ActivityController<FeedConfig> feedConfig = Robolectric.buildActivity(FeedConfig.class, new Intent(launcher(), FeedConfig.class)).setup();
        // The editor loads its note when its enter transition ends; Robolectric runs none, so end it here.
        android.transition.Transition enter = editor.get().getWindow().getEnterTransition();
        // Every listener registered on the enter transition is told it ended, since Robolectric
        // never runs transitions.
        for (Object l : (java.util.List<?>) ReflectionHelpers.getField(enter, "mListeners"))
            ((android.transition.Transition.TransitionListener) l).onTransitionEnd(enter);
        idle();
        Activity[] activities = {settings, licenses.get(), editor.get(), feedConfig.get()};
        // Each is in front in turn; the system gives the front window the focus.
        for (ActivityController<?> c : new ActivityController<?>[]{settingsController, licenses, editor, feedConfig})
            c.windowFocusChanged(true);

        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" when Home is pressed,
        // and every open screen must finish on it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        for (Activity activity : activities)
            assertTrue(activity.getClass().getSimpleName(), activity.isFinishing());
    }

    @Test
    public void clockWidgetsHoldAnalogAndDigitalPages() {
        idle();
        // The clock pager has two pages, with the analog clock at child 0.
        assertEquals(2, launcher().binding.clockWidgets.getAdapter().getCount());
        View analog = launcher().binding.clockWidgets.getChildAt(0);
        assertTrue(analog instanceof ClockViewAnalog);

        // With the panel open, a drag to the left on the analog clock brings the digital one.
        TopSheetBehavior.from((View) launcher().binding.scroller.getParent()).setState(TopSheetBehavior.STATE_EXPANDED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] at = new int[2];
        analog.getLocationOnScreen(at);
        // Starts 90% of the way across the analog clock, at half its height, and drags left by 8%
        // of its width, enough to turn to page 1.
        NotesTest.drag(launcher().getWindow().getDecorView(), new int[]{at[0] + (int) (analog.getWidth() * 0.9f), at[1] + analog.getHeight() / 2},
                -(int) (analog.getWidth() * 0.08f), 0);
        assertEquals(1, launcher().binding.clockWidgets.getCurrentItem());
        idle();
        boolean digital = false;
        // The pager may keep several children, so any child that is a ClockViewDigital counts.
        for (int i = 0; i < launcher().binding.clockWidgets.getChildCount(); i++)
            digital |= launcher().binding.clockWidgets.getChildAt(i) instanceof ClockViewDigital;
        assertTrue(digital);

        // The analog clock reads its look from the ClockView attributes.
        ClockViewAnalog clock = new ClockViewAnalog(launcher(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hourHandColor, "#ff0000")
                .addAttribute(R.attr.showSecondHand, "false")
                .addAttribute(R.attr.numeralType, "roman").build());
        // "#ff0000" has no alpha, so the parsed colour is opaque, 0xffff0000.
        assertEquals(0xffff0000, clock.hourHandColor);
        assertFalse(clock.showSecondHand);
        // The "roman" numeral type is read as the value 2.
        assertEquals(2, clock.numeralType);
    }

    @Test
    public void switchesSaveAndTakeEffect() {
        Settings settings = openSettings();
        int[] switches = {R.id.vibrations, R.id.legacy, R.id.imperial, R.id.enableAMPM, R.id.status_bar};
        String[] keys = {"vibrations", "legacyAnimation", "imperial", "isAMPMon", "hideStatusBar"};
        for (int i = 0; i < switches.length; i++) {
            // The default read here matches the switch's own default: true for "vibrations" and
            // false for the rest, so "before" is the state the switch starts from.
            boolean before = prefs().getBoolean(keys[i], keys[i].equals("vibrations"));
            ((MaterialSwitch) settings.findViewById(switches[i])).toggle();
            // Each toggle must have saved the opposite value under its key.
            assertEquals(keys[i], !before, prefs().getBoolean(keys[i], false));
        }
        // With "imperial" switched on, the unit label reads Fahrenheit.
        assertEquals("Fahrenheit", ((TextView) settings.findViewById(R.id.unit)).getText().toString());

        // Back from Settings, the Launcher hides the status bar, and shows it again once switched back.
        launcherController.pause().stop().restart().resume();
        assertTrue((launcher().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ((MaterialSwitch) settings.findViewById(R.id.status_bar)).toggle();
        // Toggling status_bar back needs only a pause and resume to clear the flag again.
        launcherController.pause().resume();
        assertEquals(0, launcher().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The Launcher started anew shows AM/PM.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        // Page 1 holds the digital clock, whose text should end in AM or PM now that "isAMPMon" is
        // set.
        launcher.binding.clockWidgets.setCurrentItem(1, false);
        idle();
        String time = null;
        for (int i = 0; i < launcher.binding.clockWidgets.getChildCount(); i++)
            if (launcher.binding.clockWidgets.getChildAt(i) instanceof ClockViewDigital)
                time = ((TextView) launcher.binding.clockWidgets.getChildAt(i)).getText().toString();
        assertTrue(time, time.endsWith("AM") || time.endsWith("PM"));
    }

    @Test
    public void becomeDefaultLauncherAndLinks() {
        Settings settings = openSettings();
        // The role request is made only when the home role is available, so it is added first.
        shadowOf(app.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_HOME);
        settings.findViewById(R.id.def_launcher).performClick();
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertNotNull(home);
        assertEquals("android.app.role.action.REQUEST_ROLE", home.getAction());
        assertEquals(RoleManager.ROLE_HOME, home.getStringExtra("android.intent.extra.ROLE_NAME"));

        // Each link button must open an http address with ACTION_VIEW.
        for (int id : new int[]{R.id.donate, R.id.code, R.id.twitter, R.id.discord, R.id.translate, R.id.report}) {
            settings.findViewById(id).performClick();
            Intent link = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertTrue(link.getDataString().startsWith("http"));
        }
    }

    @Test
    public void mediaAndDotSwitchesAskForNotificationAccess() {
        Settings settings = openSettings();
        ((MaterialSwitch) settings.findViewById(R.id.enableND)).setChecked(true);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        // Without notification access, switching enableND on shows a sheet instead of only saving.
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.proceed).performClick();
        assertEquals(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        // With access granted the switches only save.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationsService.class.getName());
        sheet.dismiss();
        ((MaterialSwitch) settings.findViewById(R.id.enableMA)).setChecked(true);
        // The latest dialog is still the dismissed sheet, so switching enableMA on opened no new
        // one.
        assertEquals(sheet, ShadowDialog.getLatestDialog());
        assertTrue(prefs().getBoolean("isMAon", false));
    }

    /** Installs two apps and starts the Launcher anew so Globals.appsList holds them. */
    private void installApps() throws InterruptedException {
        Start.install(app, "com.example.camera", "Camera", android.content.pm.ApplicationInfo.CATEGORY_IMAGE);
        Start.install(app, "com.example.mail", "Mail", android.content.pm.ApplicationInfo.CATEGORY_SOCIAL);
        launcherController = Robolectric.buildActivity(Launcher.class).setup();
        // Waits at most 100 passes of 50 ms, about 5 s, for Mail, the second install, to appear in
        // the loaded list.
        for (int i = 0; i < 100 && (Globals.appsList == null || Globals.appsList.getByPackage("com.example.mail") == null); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Clicks the row of the list whose app_name reads label. */
    private void clickRow(RecyclerView list, String label, int clickId) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
                (clickId == 0 ? row : row.findViewById(clickId)).performClick();
                return;
            }
        }
        // Only rows currently laid out as children are searched, so a label missing from them
        // fails here.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void hiddenAppLeavesTheDrawer() throws InterruptedException {
        installApps();
        Settings settings = openSettings();
        settings.findViewById(R.id.hide).performClick();
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.hide_recycler), "Camera", R.id.application);
        SharedPreferences hidden = app.getSharedPreferences("HiddenApps", Context.MODE_PRIVATE);
        assertTrue(hidden.getBoolean("com.example.camera", false));

        // getActual skips hidden apps, so positions below this count cover every app still shown
        // in the drawer.
        int visible = Globals.appsList.size() - hidden.getAll().size();
        assertTrue(visible > 0);
        for (int i = 0; i < visible; i++)
            assertFalse(Globals.appsList.getActual(i, hidden).packageName.equals("com.example.camera"));

        // Showing Camera again and hiding Mail keeps the number of hidden apps.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.hide_recycler);
        // Unhiding Camera and hiding Mail keep one hidden app, so the same number of visible
        // positions is checked again.
        clickRow(list, "Camera", R.id.application);
        clickRow(list, "Mail", R.id.application);
        for (int i = 0; i < visible; i++)
            assertFalse(Globals.appsList.getActual(i, hidden).packageName.equals("com.example.mail"));
    }

    @Test
    public void pickedAppFillsTheDockSlot() throws InterruptedException {
        installApps();
        Settings settings = openSettings();
        idle();
        RecyclerView dock = settings.findViewById(R.id.dock);
        // Settings shows the four dock slots; index 2 is saved under "shortcut2".
        assertEquals(4, dock.getChildCount());
        dock.getChildAt(2).performClick();
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.app_recycler), "Mail", 0);
        assertEquals("com.example.mail", app.getSharedPreferences("DockApps", Context.MODE_PRIVATE).getString("shortcut2", null));
    }
}
