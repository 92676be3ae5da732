/*
 * Drives the launcher's home page under Robolectric and checks what it shows and what it starts.
 * It covers the date and greeting against the clock, the clock and battery shortcuts, the battery
 * panel, weather from saved or looked-up coordinates, the location picker, and the dock. Each test
 * builds a fresh Launcher and reaches the HomeScreen fragment's view through home(). Settings go
 * through the "AppSettings" and "DockApps" preferences. Web answers come from LocalWeb, which is
 * cleared first so that its request counts start at zero.
 */
package com.daltario.launcher;

import static com.daltario.launcher.DrawerTest.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.maps.LocationPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * One application object for the test; the launcher under test reads the same preferences
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Preferences are committed before the Launcher is built or resumed, because those are the
     * points where the home screen reads them.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("AppSettings", 0);

    @Test
    public void dateAndGreetingFollowTheClockAndTapOpensCalendar() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        View home = home(controller.get());
        TextView date = home.findViewById(R.id.date), welcome = home.findViewById(R.id.welcome);
        // The hours sit on both sides of each greeting boundary. The expected texts below show
        // morning up to 11, afternoon from 12 to 17, and evening from 18.
        int[] hours = {11, 12, 17, 18, 23};
        int[] greetings = {R.string.good_morning, R.string.good_afternoon, R.string.good_afternoon, R.string.good_evening, R.string.good_evening};
        TimeZone saved = TimeZone.getDefault();
        try {
            for (int i = 0; i < hours.length; i++) {
                // A zone whose local hour is hours[i] right now.
                int offset = hours[i] - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
                // Example: for target hour 11 when UTC is at 14, the offset is -3 and the zone
                // becomes "GMT-3".
                TimeZone.setDefault(TimeZone.getTimeZone(offset >= 0 ? "GMT+" + offset : "GMT-" + -offset));
                // Pausing and resuming makes the home screen redraw the date and greeting for the
                // new default zone.
                controller.pause().resume();
                Calendar now = Calendar.getInstance();
                int day = now.get(Calendar.DATE);
                // Days 10 to 19 and days ending in 0 or 4 to 9 take "th"; otherwise the last digit
                // picks st, nd or rd. Example: 12 gives "th" through day/10 == 1, 22 gives "nd",
                // and 31 gives "st".
                int suffix = day / 10 == 1 || day % 10 > 3 || day % 10 == 0 ? R.string.number_suffix_th
                        : new int[]{0, R.string.number_suffix_st, R.string.number_suffix_nd, R.string.number_suffix_rd}[day % 10];
                // The expected text is the month's string from Globals.months, a space, the day,
                // and the suffix, all read in the zone just set.
                assertEquals(app.getString(Globals.months[now.get(Calendar.MONTH)]) + " " + day + app.getString(suffix), date.getText().toString());
                // The "hour N" message names the loop step that failed.
                assertEquals("hour " + hours[i], app.getString(greetings[i]), welcome.getText().toString());
            }
        } finally {
            // Restoring the saved zone keeps the faked offset from leaking into later tests in the
            // same JVM.
            TimeZone.setDefault(saved);
        }
        // Tapping the date starts a view intent on the calendar's time URI; only its prefix is
        // checked, since the rest is the moment of the tap.
        date.performClick();
        Intent calendar = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        assertTrue(calendar.getDataString(), calendar.getDataString().startsWith("content://com.android.calendar/time/"));
    }

    @Test
    public void clockAndBatteryOpenTheirScreensAndPanelShowsBattery() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View home = home(launcher);
        ShadowActivity shadow = shadowOf(launcher);
        // Each tap starts one activity, and getNextStartedActivity takes them off in order, so
        // each assert sees only the latest tap.
        home.findViewById(R.id.clock).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadow.getNextStartedActivity().getAction());
        // With nothing resolving the power usage intent yet, the battery tap falls back to the
        // battery saver settings.
        home.findViewById(R.id.battery).performClick();
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, shadow.getNextStartedActivity().getAction());
        ResolveInfo usage = new ResolveInfo();
        usage.activityInfo = new ActivityInfo();
        usage.activityInfo.packageName = "com.android.settings";
        usage.activityInfo.name = "com.android.settings.PowerUsageSummary";
        // Once an activity resolves ACTION_POWER_USAGE_SUMMARY, the same tap prefers it over the
        // battery saver screen.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), usage);
        home.findViewById(R.id.battery).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadow.getNextStartedActivity().getAction());

        // Level 45 on the scale of 50 set in battery() gives 45 * 100 / 50 = 90%. The charging
        // status is what shows the bolt.
        launcher.sendStickyBroadcast(battery(45, BatteryManager.BATTERY_STATUS_CHARGING));
        // Idling the main looper delivers the sticky broadcast before the panel is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90%", launcher.binding.batteryPercentage.getText().toString());
        assertEquals(View.VISIBLE, launcher.binding.bolt.getVisibility());
        // Level 44 of 50 gives 88%, and the discharging status hides the bolt with GONE.
        launcher.sendStickyBroadcast(battery(44, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("88%", launcher.binding.batteryPercentage.getText().toString());
        assertEquals(View.GONE, launcher.binding.bolt.getVisibility());
    }

    @Test
    public void weatherForSavedCoordinatesIsCachedAndFollowsUnits() throws Exception {
        // Saved coordinates mean no IP lookup is needed; the coordinates are stored as strings.
        prefs.edit().putBoolean("weather", true).putString("latCoord", "59.91").putString("lonCoord", "10.75").commit();
        LocalWeb.clear();
        // The served forecast reads 21.4 degrees with a rain-showers symbol; the prefix serves any
        // forecast path and query.
        LocalWeb.serve("api.met.no/weatherapi/locationforecast", "application/json", forecast(21.4, "rainshowers_day"));
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        View home = home(controller.get());
        TextView weather = home.findViewById(R.id.weather);
        // 21.4 is rounded to the whole degree shown. The fetch runs in the background, so the test
        // waits for the text.
        waitFor(() -> weather.getText().toString().equals("21°C"));
        assertEquals(View.VISIBLE, ((View) weather.getParent()).getVisibility());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        ImageView icon = home.findViewById(R.id.weather_icon);
        // The rain symbol maps to the night icon before 06:00 and after 19:00, and to the sun icon
        // otherwise, by the device's local hour.
        assertEquals(hour < 6 || hour > 19 ? R.drawable.ic_rain_night : R.drawable.ic_rain_sun, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The coordinates from the preferences go into the query unchanged, and exactly one
        // forecast request is made.
        assertEquals(1, LocalWeb.requests("api.met.no/weatherapi/locationforecast/2.0/compact?lat=59.91&lon=10.75"));

        // Within 15 minutes a resume shows the cached forecast again, now in Fahrenheit.
        prefs.edit().putBoolean("imperial", true).commit();
        controller.pause().resume();
        // The Fahrenheit text is converted from the unrounded cached value: 21.4 * 9 / 5 + 32 =
        // 70.52 shows as 71. Converting the rounded 21 would have given 70.
        waitFor(() -> weather.getText().toString().equals("71°F"));
        // Still one request to the forecast host in total, so the resume used the cached forecast
        // and did not fetch again.
        assertEquals(1, LocalWeb.requests("api.met.no/"));
    }

    @Test
    public void weatherSwitchAndIpLookupAndTapOpensForecastPage() throws Exception {
        // Weather is off at first, so neither the IP lookup nor the forecast may run.
        prefs.edit().putBoolean("weather", false).commit();
        LocalWeb.clear();
        // The address is served with a trailing newline; the lookup URL checked later has it
        // without one.
        LocalWeb.serve("checkip.amazonaws.com/", "text/plain", "203.0.113.7\n");
        LocalWeb.serve("ip-api.com/json/", "application/json", "{\"lat\":51.5,\"lon\":-0.12}");
        LocalWeb.serve("api.met.no/weatherapi/locationforecast", "application/json", forecast(9.6, "cloudy"));
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        View home = home(controller.get());
        TextView weather = home.findViewById(R.id.weather);
        View row = (View) weather.getParent();
        // The sleep gives any background fetch time to run, so the zero-request check below is
        // meaningful.
        Thread.sleep(300);
        assertEquals(View.GONE, row.getVisibility());
        // The empty prefix matches every path, so this counts all requests of any kind.
        assertEquals(0, LocalWeb.requests(""));

        prefs.edit().putBoolean("weather", true).commit();
        controller.pause().resume();
        // With no saved coordinates, the public IP is fetched, then geolocated, then used for the
        // forecast; 9.6 is rounded to 10°C.
        waitFor(() -> weather.getText().toString().equals("10°C"));
        assertEquals(View.VISIBLE, row.getVisibility());
        // The lookup appends the fetched address to its path.
        assertEquals(1, LocalWeb.requests("ip-api.com/json/203.0.113.7"));
        assertEquals(1, LocalWeb.requests("api.met.no/weatherapi/locationforecast/2.0/compact?lat=51.5&lon=-0.12"));

        row.performClick();
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Tapping the row opens the web forecast for the same looked-up coordinates, joined by a
        // comma.
        assertEquals("https://weather.com/weather/today/l/51.5,-0.12", page.getDataString());
    }

    @Test
    public void longPressWeatherPicksLocationAndSavesIt() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The long press is consumed, so its release opens no forecast page.
        assertTrue(((View) home(launcher).findViewById(R.id.weather).getParent()).performLongClick());
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        // The long press starts LocationPickerActivity, and that intent is reused both to build
        // the picker and to return its result.
        assertEquals(LocationPickerActivity.class.getName(), pick.getComponent().getClassName());

        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, pick).setup().get();
        // The user moved the map; its position shows in the page's URL.
        ((WebView) picker.findViewById(R.id.webView)).loadUrl("https://www.openstreetmap.org/#map=12/48.8566/2.3522");
        // The button reads the position from the page URL's "#map=zoom/lat/lon" fragment; here
        // that gives lat 48.8566 and lon 2.3522.
        picker.findViewById(R.id.button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(48.8566, result.getExtras().getDouble("lat"), 0);

        // The result is handed back to the launcher under the same request intent; after idling,
        // the coordinates are saved as strings.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("48.8566", prefs.getString("latCoord", null));
        assertEquals("2.3522", prefs.getString("lonCoord", null));
    }

    @Test
    public void dockShowsSavedAppsLaunchesAndRefreshes() throws Exception {
        // Packages are installed and stored as shortcut0 to shortcut3 in "DockApps" before the
        // Launcher starts, so the dock loads them on creation.
        String[] packages = {"org.example.mail", "org.example.maps", "org.example.music", "org.example.camera"};
        SharedPreferences.Editor dock = app.getSharedPreferences("DockApps", 0).edit();
        for (int i = 0; i < 4; i++) {
            install(packages[i]);
            dock.putString("shortcut" + i, packages[i]);
        }
        dock.commit();
        // Clearing the shared app list makes the Launcher build it again, including the newly
        // installed packages.
        Globals.appsList = null;
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        RecyclerView shortcuts = home(launcher).findViewById(R.id.shortcuts);
        // The test waits until the fourth slot is laid out and visible, which means every dock
        // icon has loaded.
        waitFor(() -> shortcuts.getChildCount() == 4 && shortcuts.getChildAt(3).getVisibility() == View.VISIBLE);
        for (int i = 0; i < 4; i++)
            assertNotNull(((ShortcutsAdapter.ViewHolder) shortcuts.findViewHolderForAdapterPosition(i)).icon.getAdaptiveIcon());

        // Launching goes through ActivityPlaceholder, which carries the target package as the
        // "package" extra.
        shortcuts.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent launch = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityPlaceholder.class.getName(), launch.getComponent().getClassName());
        assertEquals("org.example.music", launch.getStringExtra("package"));

        // With the legacy animation, a docked app that has no launch intent shows the toast.
        prefs.edit().putBoolean("legacyAnimation", true).commit();
        // Deleting the package leaves the saved shortcut without a launch intent, and the click
        // shows the toast instead.
        shadowOf(app.getPackageManager()).deletePackage("org.example.music");
        shortcuts.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Unable to open app", ShadowToast.getTextOfLatestToast());

        app.getSharedPreferences("DockApps", 0).edit().remove("shortcut1").commit();
        // The broadcast makes the dock read "DockApps" again. The removed slot 1 turns INVISIBLE
        // and keeps its place, while slot 0 stays visible.
        launcher.sendBroadcast(new Intent(HomeScreen.UPDATE_SHORTCUTS));
        waitFor(() -> shortcuts.findViewHolderForAdapterPosition(1).itemView.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, shortcuts.findViewHolderForAdapterPosition(0).itemView.getVisibility());
    }

    /**
     * get() throws if no HomeScreen fragment is attached, and requireView throws if its view does
     * not exist yet.
     */
    private static View home(Launcher launcher) {
        return launcher.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeScreen).findFirst().get().requireView();
    }

    /**
     * The scale is fixed at 50, so the shown percentage is twice the level passed in.
     */
    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /**
     * Builds a forecast JSON with only the fields the home screen reads: the first timeseries
     * entry's air temperature and its next-hour symbol code.
     */
    private static String forecast(double temperature, String symbol) {
        return "{\"properties\":{\"timeseries\":[{\"data\":{\"instant\":{\"details\":{\"air_temperature\":" + temperature
                + "}},\"next_1_hours\":{\"summary\":{\"symbol_code\":\"" + symbol + "\"}}}}]}}";
    }

    /** Installs an app whose launcher activity LauncherApps lists. */
    private void install(String packageName) {
        // substring(12) drops the "org.example." prefix, so "org.example.mail" is installed with
        // the label "mail".
        Start.install(app, packageName, packageName.substring(12), ApplicationInfo.CATEGORY_UNDEFINED);
    }
}
