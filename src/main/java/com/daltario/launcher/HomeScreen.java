/*
 * Drives the launcher's home page: a date and greeting, a weather chip, clock, battery and media
 * shortcuts, and a four-column dock of shortcut apps. onCreateView wires the click, long-click and
 * touch handlers, then registers three broadcast receivers that refresh the dock's app list and
 * notification counts; onDestroy unregisters them. onResume rebuilds the date and greeting. When
 * weather is enabled, it also starts a background thread that finds a location (stored coordinates
 * or an IP lookup), fetches a forecast, caches both in the shared data map and posts the
 * temperature and icon back to the UI thread. Picking a location by long-pressing the chip stores
 * new coordinates and empties that cache, so the next resume fetches again.
 */
package com.daltario.launcher;

import static android.window.SplashScreen.SPLASH_SCREEN_STYLE_ICON;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.maps.LocationPickerActivity;
import com.daltario.launcher.ui.CustomCoordinatorLayout;
import com.daltario.launcher.ui.CustomRecyclerView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class HomeScreen extends Fragment {
    private ImageView weatherIcon;
    private TextView date, Welcome, weather;
    private ConstraintLayout Home;
    /**
     * Opened on the "AppSettings" file; read for the "vibrations", "weather", "imperial" and
     * "isNDon" flags and for the stored "latCoord"/"lonCoord" strings.
     */
    public SharedPreferences sharedPreferences;
    private CustomCoordinatorLayout coordinatorLayout;
    public CustomRecyclerView shortcutsRecycler;
    /**
     * Broadcast action that makes the dock re-read its apps from the "DockApps" preferences.
     */
    public static String UPDATE_SHORTCUTS = "com.daltario.launcher.UPDATE_SHORTCUTS";
    public ShortcutsAdapter shortcutsAdapter;
    /**
     * Kept in fields so onDestroy can unregister the same instances that onCreateView registered.
     */
    public BroadcastReceiver receiver , broadcastReceiverInitial, broadcastReceiverNotifications;
    /**
     * Weather cache with keys "time" (fetch start millis), "location" (double[] of latitude then
     * longitude), "weatherData" (forecast JSONObject) and "ip". It is synchronized because the
     * fetch thread writes it while the chip's click handler reads it on the UI thread.
     */
    public Map<String, Object> data = Collections.synchronizedMap(new HashMap<>());
    /**
     * Request code used by the location picker launch and matched again in onActivityResult.
     */
    public static int LOCATION_REQUEST_CODE = 345267;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment framework attaches the
        // returned view itself.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.home_screen, container, false);
        sharedPreferences = view.getContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) view.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Home = view.findViewById(R.id.home);
        date = view.findViewById(R.id.date);
        weather = view.findViewById(R.id.weather);
        Welcome = view.findViewById(R.id.welcome);
        weatherIcon = view.findViewById(R.id.weather_icon);

        // Captured by every handler below, each of which vibrates for 1 ms at full amplitude when
        // "vibrations" is on (the default).
        Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Builds a calendar URI ending in /time/ and the current epoch millis, which opens the
        // calendar app at today. Any exception, such as no calendar app, is swallowed; because the
        // vibration comes after startActivity, a failed launch also skips the vibration.
        View.OnClickListener datePressListener = v -> {
            try {
                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                builder.appendPath("time");
                ContentUris.appendId(builder, Calendar.getInstance().getTimeInMillis());
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(builder.build());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent, ActivityOptions.makeClipRevealAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle());

                if (sharedPreferences.getBoolean("vibrations", true))
                    vibrator.vibrate(VibrationEffect.createOneShot(1, 255));
            } catch (Exception ignored) {
            }
        };
        // The date and the greeting share one handler, so tapping either opens the calendar.
        date.setOnClickListener(datePressListener);
        Welcome.setOnClickListener(datePressListener);



        // The weather text's parent is the tappable chip; system haptics are off because the
        // handlers vibrate through the Vibrator themselves.
        View weatherButton = (View) weather.getParent();
        weatherButton.setHapticFeedbackEnabled(false);
        weatherButton.setOnClickListener(v -> {
            if (sharedPreferences.getBoolean("vibrations", true))
                vibrator.vibrate(VibrationEffect.createOneShot(1, 255));

            // Without a cached location (before the first fetch finishes, or after
            // onActivityResult clears the cache) a tap only vibrates and opens nothing.
            if (data.containsKey("location")) {
                double[] location = (double[]) data.get("location");
                if (location != null) {
                    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    // The icon-style splash screen option exists only from API 33 on, hence the
                    // version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) options.setSplashScreenStyle(SPLASH_SCREEN_STYLE_ICON);

                    // Coordinates are joined with Double's string form in latitude, longitude
                    // order, for example 51.5 and -0.12 give "51.5,-0.12".
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://weather.com/weather/today/l/" + location[0] + "," + location[1])), options.toBundle());

                    if (sharedPreferences.getBoolean("vibrations", true))
                        vibrator.vibrate(VibrationEffect.createOneShot(1, 255));
                }
            }
        });
        // Opens the location picker for a result; the chosen coordinates come back through
        // onActivityResult under LOCATION_REQUEST_CODE.
        weatherButton.setOnLongClickListener(v -> {
            if (sharedPreferences.getBoolean("vibrations", true))
                vibrator.vibrate(VibrationEffect.createOneShot(1, 255));
            startActivityForResult(new Intent(weather.getContext(), LocationPickerActivity.class), LOCATION_REQUEST_CODE, ActivityOptions.makeSceneTransitionAnimation((Activity) weather.getContext()).toBundle());

            // Consumed, so the release does not also fire the click and open the forecast page.
            return true;
        });
        // On press, the chip grows to 1.2x and lifts over the long-press timeout, so the growth
        // completes as a long press would fire; release or cancel animates it back. Returning
        // false leaves the event unconsumed, so the click and long-click listeners still run.
        weatherButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                weatherButton
                        .animate()
                        .scaleY(1.2f)
                        .scaleX(1.2f)
                        .translationZ(10f)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .setDuration(ViewConfiguration.getLongPressTimeout());
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                weatherButton
                        .animate()
                        .scaleY(1f)
                        .scaleX(1f)
                        .translationZ(0f)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .setDuration(ViewConfiguration.getLongPressTimeout());
            }
            return false;
        });
        // Opens the alarms list of the clock app; failures are logged instead of crashing the
        // launcher.
        view.findViewById(R.id.clock).setOnClickListener(v -> {
            try {
                Intent clockIntent = new Intent();
                clockIntent.setAction(AlarmClock.ACTION_SHOW_ALARMS);
                clockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) options.setSplashScreenStyle(SPLASH_SCREEN_STYLE_ICON);
                startActivity(clockIntent, options.toBundle());

                if (sharedPreferences.getBoolean("vibrations", true))
                    vibrator.vibrate(VibrationEffect.createOneShot(1, 255));
            } catch (Exception e) {
                Log.e("HomeScreen", "onClick: ", e);
            }
        });

        // resolveActivity is checked first because startActivity throws when no app handles the
        // power-usage intent; in that case the battery saver settings screen is tried instead.
        view.findViewById(R.id.battery).setOnClickListener(v -> {
            Intent batteryIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (view.getContext().getPackageManager().resolveActivity(batteryIntent, 0) != null) {
                startActivity(batteryIntent, ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle());
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent, ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle());
                } catch (Exception ee) {
                    Log.e("HomeScreen", "onClick: ", ee);
                }
            }

            // Vibrates whichever branch ran, including when the fallback launch failed and was
            // only logged.
            if (sharedPreferences.getBoolean("vibrations", true))
                vibrator.vibrate(VibrationEffect.createOneShot(1, 255));
        });

        // Both media taps are forwarded to views owned by the host activity, so the real media
        // behavior lives there and these lines need that activity's layout to contain those ids.
        view.findViewById(R.id.media).setOnClickListener(v -> getActivity().findViewById(R.id.container_media).performClick());
        view.findViewById(R.id.button).setOnClickListener(v -> getActivity().findViewById(R.id.play_pause).performClick());

        // The host activity's coordinator gets Home as its proxy view here; isDrawerEnabled later
        // swaps it between Home and null.
        coordinatorLayout = getActivity().findViewById(R.id.coordinator);
        coordinatorLayout.setProxyView(Home);
        coordinatorLayout.setClipChildren(false);

        shortcutsRecycler = view.findViewById(R.id.shortcuts);
        // Four spans per row, so shortcut five starts the second row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);

        shortcutsAdapter = new ShortcutsAdapter(view.getContext(), shortcutsRecycler);
        layoutManager.setReverseLayout(false);
        shortcutsRecycler.setLayoutManager(layoutManager);
        shortcutsRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Every kind of item change in the dock animates over 200 ms.
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(200);
        itemAnimator.setRemoveDuration(200);
        itemAnimator.setChangeDuration(200);
        itemAnimator.setMoveDuration(200);
        shortcutsRecycler.setItemAnimator(itemAnimator);
        shortcutsRecycler.setAdapter(shortcutsAdapter);

        // Sets the dock's bottom margin to half the search bar's measured height plus 40 dp.
        // Example: a 120 px search bar at density 2.75 gives 60 + (int) 110.0 = 170 px. If the
        // search bar is not measured yet, h is 0 and only the 40 dp part applies.
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            int h = getActivity().findViewById(R.id.search).getMeasuredHeight();
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) shortcutsRecycler.getLayoutParams());
            layoutParams.bottomMargin = (h / 2) + (int) (40 * getResources().getDisplayMetrics().density);

            return insets;
        });

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Re-reads "DockApps" each time the shortcuts broadcast arrives.
                if (shortcutsAdapter != null)
                    shortcutsAdapter.update(view.getContext().getSharedPreferences("DockApps", Context.MODE_PRIVATE));
            }
        };

        // From API 33 on, a runtime receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits senders to this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            view.getContext().registerReceiver(receiver, new IntentFilter(UPDATE_SHORTCUTS), Context.RECEIVER_NOT_EXPORTED);
        else
            view.getContext().registerReceiver(receiver, new IntentFilter(UPDATE_SHORTCUTS));

        // Handles the initial snapshot of notification counts. The adapter is called even when
        // "isNDon" is off (the default), and then it receives null instead of the map.
        broadcastReceiverInitial = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HashMap<String, Integer> activeNotifications = null;
                if (sharedPreferences.getBoolean("isNDon", false))
                    activeNotifications = (HashMap<String, Integer>) intent.getSerializableExtra("activeNotifications");

                shortcutsAdapter.updateNotifications(activeNotifications);
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            view.getContext().registerReceiver(broadcastReceiverInitial, new IntentFilter("com.daltario.launcher.NOTIFICATIONS_LISTENER_EVENT"), Context.RECEIVER_NOT_EXPORTED);
        else
            view.getContext().registerReceiver(broadcastReceiverInitial, new IntentFilter("com.daltario.launcher.NOTIFICATIONS_LISTENER_EVENT"));


        broadcastReceiverNotifications = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Handles a single-entry update; a missing "count" extra is read as 0.
                String activeNotification = intent.getStringExtra("activeNotification");
                int count = intent.getIntExtra("count", 0);

                // Like the first snapshot, counts only reach the dock while "isNDon" is on.
                if (sharedPreferences.getBoolean("isNDon", false))
                    shortcutsAdapter.updateNotifications(activeNotification, count);
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            view.getContext().registerReceiver(broadcastReceiverNotifications, new IntentFilter("com.daltario.launcher.UPDATE_NOTIFICATIONS"), Context.RECEIVER_NOT_EXPORTED);
        else
            view.getContext().registerReceiver(broadcastReceiverNotifications, new IntentFilter("com.daltario.launcher.UPDATE_NOTIFICATIONS"));

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the location request is handled; other results fall through
        // after the superclass call.
        if (requestCode == LOCATION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras.containsKey("lat") && extras.containsKey("lon")) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Stored as strings because the fetch thread reads them back with
                // Double.parseDouble; for example 48.8566 is stored as "48.8566".
                editor.putString("latCoord", String.valueOf(extras.getDouble("lat")));
                editor.putString("lonCoord", String.valueOf(extras.getDouble("lon")));
                editor.apply();

                // Emptying the cache makes the next onResume refetch because its key checks fail.
                // Until then, tapping the chip opens nothing.
                this.data.clear();
            }
        }
    }

    @Override
    public void onResume() {
        Calendar calendar = Calendar.getInstance();
        Resources res = date.getContext().getResources();
        // Day of month from 1 to 31.
        int theDateNumber = calendar.get(Calendar.DATE);
        int word = -1;

        // The checks for 11, 12 and 13 send those days to "th" despite their last digit. So 1, 21
        // and 31 get "st", 22 gets "nd", 13 gets "th" and 23 gets "rd".
        if (theDateNumber % 10 == 1 && theDateNumber != 11)
            word = R.string.number_suffix_st;
        else if (theDateNumber % 10 == 2 && theDateNumber != 12)
            word = R.string.number_suffix_nd;
        else if (theDateNumber % 10 == 3 && theDateNumber != 13)
            word = R.string.number_suffix_rd;
        else {
            word = R.string.number_suffix_th;
        }
        // The listed languages get day-first text without a suffix, such as "5 " plus the month
        // name. All others get the month name, the day and the suffix. The months array is indexed
        // by Calendar.MONTH, which is 0 for January.
        String language = Locale.getDefault().getLanguage();
        if (language.equals("ro")
                || language.equals("el")
                || language.equals("sk")
                || language.equals("fr")
                || language.equals("de")
                || language.equals("fi")
                || language.equals("it")
                || language.equals("lv")
                || language.equals("tr")
                || language.equals("no")
                || language.equals("nl")
                || language.equals("hu")) {
            date.setText(theDateNumber + " " + res.getString(Globals.months[calendar.get(Calendar.MONTH)]));
        } else
            date.setText(res.getString(Globals.months[calendar.get(Calendar.MONTH)]) + " " + theDateNumber + res.getString(word));

        String greeting = res.getString(R.string.good_morning);
        // Hours 12 to 17 get the afternoon greeting and evening starts at 18. Hours 0 to 11 get
        // the morning greeting.
        if (12 <= calendar.get(Calendar.HOUR_OF_DAY) && 18 > calendar.get(Calendar.HOUR_OF_DAY))
            greeting = res.getString(R.string.good_afternoon);
        else if (18 <= calendar.get(Calendar.HOUR_OF_DAY))
            greeting = res.getString(R.string.good_evening);

        Welcome.setText(greeting);

        // The network requests cannot run on the main thread, so fetching and parsing happen on a
        // separate thread. Any failure there is only logged.
        // The weather is fetched and shown only while Settings' weather switch is on.
        if (sharedPreferences.getBoolean("weather", false))
        new Thread(() -> {
            try {
                long currTime = System.currentTimeMillis();
                // Refetch when cached data is incomplete or older than 15 minutes
                if (!data.containsKey("time")
                        || !data.containsKey("location")
                        || !data.containsKey("weatherData")
                        || data.get("location") == null
                        || data.get("weatherData") == null
                        || (currTime - (long) data.get("time")) > 900000L) {

                    // The timestamp is taken before fetching; a failed fetch still leaves a null
                    // location or forecast, so the null checks above force a retry on the next
                    // resume whatever the time.
                    data.put("time", currTime);

                    JSONObject weatherInfo;
                    double[] locationInfo;

                    // Stored coordinates take priority over the IP lookup; the "0" defaults are
                    // never used because both keys are checked first.
                    if (sharedPreferences.contains("latCoord") && sharedPreferences.contains("lonCoord")) {
                        locationInfo = new double[]{Double.parseDouble(sharedPreferences.getString("latCoord", "0")), Double.parseDouble(sharedPreferences.getString("lonCoord", "0"))};
                    } else {
                        // The IP and location helpers return null on failure, and getWeatherInfo
                        // turns a null location into a null forecast.
                        String ip = getPublicIPAddress(date.getContext());
                        locationInfo = getLocationInfo(ip);

                        data.put("ip", ip);
                    }

                    weatherInfo = getWeatherInfo(locationInfo);

                    // Both values are stored even when null, which skips the display below and
                    // makes the next resume refetch.
                    data.put("location", locationInfo);
                    data.put("weatherData", weatherInfo);
                }

                if (data.get("weatherData") != null) {
                    // Reads the first timeseries entry of the forecast. A missing key throws
                    // JSONException, which the catch below only logs, so the chip keeps its
                    // previous state.
                    JSONObject weatherData = ((JSONObject) data.get("weatherData")).getJSONObject("properties").getJSONArray("timeseries").getJSONObject(0).getJSONObject("data");
                    double temp = weatherData.getJSONObject("instant").getJSONObject("details").getDouble("air_temperature");
                    String icon = weatherData.getJSONObject("next_1_hours").getJSONObject("summary").getString("symbol_code");

                    ((Activity) weather.getContext()).runOnUiThread(() -> {
                        // Imperial converts Celsius by temp * 1.8 + 32 before rounding. For
                        // example, 21.4 becomes 70.52, shown as "71°F"; in metric it is shown as
                        // "21°C".
                        weather.setText(Math.round(sharedPreferences.getBoolean("imperial", false) ? (temp * 1.8f + 32f) : temp) + (sharedPreferences.getBoolean("imperial", false) ? "°F" : "°C"));
                        ((View) weather.getParent()).setVisibility(View.VISIBLE);

                        if (weatherIcon != null) {
                            // An empty symbol code hides the icon instead of showing the fallback.
                            // The map is keyed without the _day/_night/_polartwilight suffix.
                            if (icon.length() > 0) {
                                // The lookup result goes to getIconForTimeOfDay, which picks the
                                // day or night drawable or falls back when the symbol is not in
                                // the map.
                                weatherIcon.setImageDrawable(res.getDrawable(getIconForTimeOfDay(Globals.weatherIcons.get(icon.split("_")[0])), date.getContext().getTheme()));
                                weatherIcon.setVisibility(View.VISIBLE);
                            } else
                                weatherIcon.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("HomeScreen", "onResume: ", e);
            }
        }).start();
        else
            ((View) weather.getParent()).setVisibility(View.GONE);

        // Requests a redraw of the dock each time the page resumes.
        if (shortcutsRecycler != null)
            shortcutsRecycler.invalidate();

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Each unregister has its own try, because unregisterReceiver throws for a receiver that
        // is not registered and one failure must not skip the other two. Home comes from the same
        // inflated view whose context registered them.
        try {
            Home.getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e("HomeScreen", "onDestroy: Themes receiver not registered");
        }

        try {
            Home.getContext().unregisterReceiver(broadcastReceiverInitial);
        } catch (Exception e) {
            Log.e("HomeScreen", "onDestroy: Themes receiver not registered");
        }

        try {
            Home.getContext().unregisterReceiver(broadcastReceiverNotifications);
        } catch (Exception e) {
            Log.e("HomeScreen", "onDestroy: Themes receiver not registered");
        }

        super.onDestroy();
    }

    /**
     * Returns ic_clear when the symbol had no map entry. A two-entry array is read as day then
     * night, and night covers hours below 6 or above 19, so 19:30 counts as day and 20:00 as
     * night; any other length uses the first entry.
     */
    private int getIconForTimeOfDay(Integer[] icons) {
        if (icons == null)
            return R.drawable.ic_clear;

        if (icons.length == 2) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour < 6 || hour > 19)
                return icons[1];
            else
                return icons[0];
        } else
            return icons[0];
    }

    /**
     * Before onCreateView has run, coordinatorLayout is null and this call does nothing; otherwise
     * it points the coordinator at Home or detaches it with null.
     */
    public void isDrawerEnabled(boolean isDrawerEnabled) {
        if (coordinatorLayout != null) {
            if (isDrawerEnabled)
                coordinatorLayout.setProxyView(Home);
            else
                coordinatorLayout.setProxyView(null);
        }
    }

    /**
     * Asks a public IP-echo service for this device's address. It returns null with no connected
     * network or on any exception, and an empty string when the reply is not HTTP 200.
     */
    public static String getPublicIPAddress(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        StringBuilder response  = new StringBuilder();

        // The deprecated NetworkInfo check skips the request entirely when there is no active
        // connected network.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL("http://checkip.amazonaws.com/").openConnection();
                urlConnection.setRequestProperty("User-Agent", "Android-device");
                // Each request waits at most 15 seconds to connect and 15 seconds between reads.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-type", "application/json");
                urlConnection.connect();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    String inputLine;
                    // Lines are joined without separators, so a one-line reply comes back without
                    // its line break.
                    while ((inputLine = reader.readLine()) != null) {
                        response.append(inputLine);
                    }
                }

                return response.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Looks up latitude and longitude for an IP through a public geolocation service. A null IP
     * returns null. A non-200 reply leaves the body empty, so the JSONObject parse throws and the
     * method also returns null.
     */
    public static double[] getLocationInfo(String ip) {
        if (ip != null) {
            StringBuilder response  = new StringBuilder();

            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL("http://ip-api.com/json/" + ip).openConnection();
                urlConnection.setRequestProperty("User-Agent", "Android-device");
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-type", "application/json");
                urlConnection.connect();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    String inputLine;
                    while ((inputLine = reader.readLine()) != null) {
                        response.append(inputLine);
                    }
                }

                JSONObject data = new JSONObject(response.toString());

                // Latitude first, then longitude, matching how location[0] and location[1] are
                // used for the weather request and the forecast link.
                return new double[]{data.getDouble("lat"), data.getDouble("lon")};
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Fetches the compact forecast for the given coordinates from a public weather API. It returns
     * the whole parsed JSON, or null for a null location, a non-200 reply (empty body fails to
     * parse) or any other exception.
     */
    public static JSONObject getWeatherInfo(double[] location) {
        if (location != null) {
            StringBuilder response  = new StringBuilder();

            HttpURLConnection urlConnection = null;
            try {
                // Coordinates are written with Double's string form, for example
                // lat=48.8566&lon=2.3522.
                urlConnection = (HttpURLConnection) new URL("https://api.met.no/weatherapi/locationforecast/2.0/compact?lat=" + location[0] + "&lon=" + location[1]).openConnection();
                urlConnection.setRequestProperty("User-Agent", "Android-device");
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-type", "application/json");
                urlConnection.connect();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    String inputLine;
                    while ((inputLine = reader.readLine()) != null) {
                        response.append(inputLine);
                    }
                }

                return new JSONObject(response.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
        }
        return null;
    }
}
