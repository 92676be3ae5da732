/*
 * Runs the home screen. onCreate applies the saved theme before inflating the layout, then sets up
 * the three-page pager on the home page, the app-list pager, the clock pager and the drawer as a
 * bottom sheet. It then wires up search, the panel of widgets and shortcuts, the media card, the
 * battery display and a double-tap lock. The drawer and the app lists communicate through
 * broadcasts limited to this package with actions from ApplicationsAdapter, and a theme broadcast
 * recreates the activity. Adding a widget goes through allocate, bind, configure, add row and
 * save, and savePanel writes each row's child index back as its stored position.
 */
package com.daltario.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.res.Configuration;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.daltario.launcher.databinding.LauncherBinding;
import com.daltario.launcher.databinding.ShortcutSwiperBinding;
import com.daltario.launcher.databinding.WidgetPickerBinding;
import com.daltario.launcher.databinding.WidgetSwiperBinding;
import com.daltario.launcher.rss.Feed;
import com.daltario.launcher.ui.swipeactionview.SwipeActionView;
import com.daltario.launcher.widgets.LauncherAppWidgetHostView;
import com.daltario.launcher.widgets.LauncherShortcutHostView;
import com.daltario.launcher.widgets.ShortcutHolder;
import com.daltario.launcher.widgets.WidgetHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.color.DynamicColors;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The home activity: the pages (feed, home, notes), the panel above them and the app drawer with
 * the search bar below them.
 */
public class Launcher extends AppCompatActivity {
    /**
     * The marker that AccessibilityService looks for in the text of the lock event.
     */
    public static String LOCK = "com.daltario.launcher.locknow";
    /**
     * Action of the broadcast that makes the Launcher recreate itself.
     */
    public static final String UPDATE_THEME = "com.daltario.launcher.UPDATE_THEME";

    public LauncherBinding binding;
    private SharedPreferences sharedPreferences;
    private BottomSheetBehavior<View> drawerBehavior;
    private BroadcastReceiver themeReceiver, batteryReceiver;
    /**
     * The media session shown in the media card. It is null when the setting is off or no session
     * exists, and mediaCallback must be unregistered from it before it is replaced.
     */
    private MediaController mediaController;
    private final MediaController.Callback mediaCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            showMedia();
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            showMedia();
        }
    };

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // With flags 0 nothing extra is fetched, since only the NameNotFoundException matters
            // here.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, because setTheme must run before any view is created.
        sharedPreferences = getSharedPreferences("AppSettings", MODE_PRIVATE);

        // Dark when the system is in night mode or the user forced it; slot 0 is light, 1 dark.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean dark = nightModeFlags == Configuration.UI_MODE_NIGHT_YES || sharedPreferences.getBoolean("forceDark", false);
        Globals.nightMode.set(dark);
        String theme = sharedPreferences.getString("theme", "red");
        // Each theme name maps to a pair of style ids. requireNonNull makes an unknown theme name
        // fail right away rather than later.
        setTheme(Objects.requireNonNull(Globals.themes.get(theme))[dark ? 1 : 0]);
        // The dynamic theme additionally takes its colours from the system where that is
        // available.
        if (theme.equals(Globals.THEME_DYNAMIC)) DynamicColors.applyToActivityIfAvailable(this);

        // The pages are made anew; saved fragments would be put back before the layout exists.
        super.onCreate(null);

        // Content is drawn behind the system bars, and the listener below records the bar sizes in
        // Globals.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        binding = LauncherBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Globals.topInset.set(bars.top);
            Globals.bottomInset.set(bars.bottom);
            return insets;
        });

        // Only the page on screen is resumed; the other pages stay started.
        binding.viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Positions 0, 1 and 2 give the feed, home and notes pages.
                return position == 0 ? new Feed() : position == 1 ? new HomeScreen() : new Notes();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // Starts on the middle, home page without animation, so the feed and the notes are one
        // swipe away on either side.
        binding.viewPager.setCurrentItem(1, false);
        binding.flexibleIndicator.initViewPager(binding.viewPager);
        // Only the home page hands its drags to the panel and the drawer; the feed and notes pages
        // keep theirs (pull to refresh, scrolling the notes).
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // drawerBehavior is assigned later in onCreate, but this code runs only on a page
                // change, after onCreate has finished.
                drawerBehavior.setDraggable(position == 1);
                for (Fragment fragment : getSupportFragmentManager().getFragments())
                    if (fragment instanceof HomeScreen) ((HomeScreen) fragment).isDrawerEnabled(position == 1);
            }
        });

        binding.appLists.setAdapter(new ApplicationsAdapter(getSupportFragmentManager()));
        // The app-list pager starts at index 2 without animation.
        binding.appLists.setCurrentItem(2, false);

        binding.clockWidgets.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new AnalogClockFragment() : new DigitalClockFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        // The drawer closing puts the app lists back at their start.
        drawerBehavior = BottomSheetBehavior.from((View) binding.search.getParent());
        drawerBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Clearing the query also runs the text watcher with empty text, which brings
                    // the app lists back into view.
                    hideKeyboard(true);
                    resetDrawer();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        setSearch();
        setPanel();

        binding.settings.setOnClickListener(v -> startActivity(new Intent(this, Settings.class)));
        binding.phone.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL)));

        binding.playPause.setOnClickListener(v -> {
            // With no session or no playback state the button does nothing; otherwise it toggles
            // based on the current state.
            if (mediaController == null || mediaController.getPlaybackState() == null) return;
            if (mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING)
                mediaController.getTransportControls().pause();
            else
                mediaController.getTransportControls().play();
        });
        binding.rewind.setOnClickListener(v -> {
            if (mediaController != null) mediaController.getTransportControls().rewind();
        });
        binding.forward.setOnClickListener(v -> {
            if (mediaController != null) mediaController.getTransportControls().fastForward();
        });
        binding.slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the thumb is released, in milliseconds, the same unit showMedia
                // uses for the slider's range.
                if (mediaController != null) mediaController.getTransportControls().seekTo(seekBar.getProgress());
            }
        });

        // A double tap on the free space locks the screen through AccessibilityService.
        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
                // Without an enabled accessibility service no event is sent, and the double tap
                // does nothing.
                if (manager.isEnabled()) {
                    AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                    event.getText().add(LOCK);
                    manager.sendAccessibilityEvent(event);
                }
                // The double tap counts as handled whether or not the lock event was sent.
                return true;
            }
        });
        binding.gestureDetector.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

        themeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                recreate();
            }
        };
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Example: level 37 with scale 50 gives round(37 × 100 / 50) = 74%. A missing
                // scale extra falls back to 100.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int percentage = Math.round(level * 100f / scale);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                binding.progressCircular.setProgress(percentage);
                binding.batteryPercentage.setText(percentage + "%");
                // The bolt shows while the battery is charging or full, and hides for any other
                // status.
                binding.bolt.setVisibility(status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL ? View.VISIBLE : View.GONE);
            }
        };
        // From API 33 a receiver registered at runtime must state whether it is exported; this one
        // takes no broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(themeReceiver, new IntentFilter(UPDATE_THEME), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(themeReceiver, new IntentFilter(UPDATE_THEME));
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state at once
        // and the display fills without waiting for a change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Back never leaves the launcher: it closes the drawer and resets the lists.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The callback is always enabled, so back is never passed on to finish the
                // activity.
                closeDrawer();
            }
        });
    }

    private void setSearch() {
        // Each adapter gets its own RecyclerView and the query field.
        SearchRecyclerAdapter searchAdapter = new SearchRecyclerAdapter(this, binding.searchItems, binding.query);
        binding.searchItems.setLayoutManager(new LinearLayoutManager(this));
        binding.searchItems.setAdapter(searchAdapter);
        SearchWebRecyclerAdapter webAdapter = new SearchWebRecyclerAdapter(this, binding.searchWeb, binding.query);
        binding.searchWeb.setLayoutManager(new LinearLayoutManager(this));
        binding.searchWeb.setAdapter(webAdapter);

        binding.query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both lists filter on every edit. The app lists hide while any query text is
                // present; INVISIBLE keeps their layout space.
                searchAdapter.getFilter().filter(s);
                webAdapter.getFilter().filter(s);
                binding.appLists.setVisibility(s.length() > 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        binding.query.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action with non-empty text is handled; returning false leaves any
            // other action to the default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || v.getText().length() == 0) return false;
            // Item 0 of the engine entry is the prefix of the query URL, and item 1 is its icon
            // resource, as read in onResume.
            Object[] searchEngine = Globals.searchEngines.get(sharedPreferences.getString("searchEngine", "Google"));
            try {
                // The query is URL-encoded and added after the prefix, so "a b" becomes "a+b".
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(searchEngine[0] + URLEncoder.encode(v.getText().toString(), "UTF-8"))));
            } catch (Exception ignored) {
            }
            return true;
        });
    }

    /**
     * Floats a dragged icon over everything, at the given window coordinates.
     */
    public void addToRootView(View view, int[] coordinates) {
        // Added last to the root, so the icon draws above the other children.
        binding.getRoot().addView(view);
        // The translation is measured from the root's top-left corner.
        view.setTranslationX(coordinates[0]);
        view.setTranslationY(coordinates[1]);
        // While the icon is dragged the folders take drops, new folders and the uninstall target.
        sendBroadcast(new Intent(ApplicationsAdapter.ENABLE_EDIT_MODE_ADAPTER).setPackage(getPackageName()));
        // removeFromRootView sends TOGGLE_EDIT_MODE again, so each drag turns it on and off once;
        // the two calls must stay paired.
        sendBroadcast(new Intent(ApplicationsAdapter.TOGGLE_EDIT_MODE).setPackage(getPackageName()));
    }

    public void removeFromRootView(View view) {
        binding.getRoot().removeView(view);
        sendBroadcast(new Intent(ApplicationsAdapter.TOGGLE_EDIT_MODE).setPackage(getPackageName()));
    }

    public void hideKeyboard(boolean clear) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The query field's window token names the window whose keyboard is hidden.
        manager.hideSoftInputFromWindow(binding.query.getWindowToken(), 0);
        binding.query.clearFocus();
        // Clearing the text re-runs both filters with an empty query and shows the app lists
        // again.
        if (clear) binding.query.setText("");
    }

    private void resetDrawer() {
        // setPackage limits both reset broadcasts to this app's receivers.
        sendBroadcast(new Intent(ApplicationsAdapter.RESET_APPS).setPackage(getPackageName()));
        sendBroadcast(new Intent(ApplicationsAdapter.RESET_FOLDERS).setPackage(getPackageName()));
    }

    private void closeDrawer() {
        // When the sheet was open, the collapse callback also runs resetDrawer; the call below
        // covers a drawer that was already collapsed.
        if (drawerBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED)
            drawerBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        resetDrawer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Home key brings the home page back.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            closeDrawer();
            // Returns to the home page with animation, unlike the first start.
            binding.viewPager.setCurrentItem(1, true);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Nothing is put back: the pages are made anew in onCreate, and the pagers' saved state
        // names fragments that no longer exist (a theme change recreates the Launcher).
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar and the engine may have been changed in Settings meanwhile.
        getWindow().setFlags(sharedPreferences.getBoolean("hideStatusBar", false) ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding.searchEngine.setImageResource((int) Globals.searchEngines.get(sharedPreferences.getString("searchEngine", "Google"))[1]);
        // getAndSet(false) uses up the flag, so one change in Settings leads to one rebuild. A
        // missing controller is tried again on every resume, since the service may have connected
        // in the meantime.
        if (Globals.updateMediaPlayer.getAndSet(false) || mediaController == null) setMedia();
    }

    /**
     * Follows the active media session of another app while the media setting is on.
     */
    private void setMedia() {
        // The old controller loses the callback first, so it no longer drives showMedia.
        if (mediaController != null) mediaController.unregisterCallback(mediaCallback);
        mediaController = null;
        NotificationsService service = NotificationsService.getInstance();
        // When the setting is off or the service instance is null, no session is followed.
        if (sharedPreferences.getBoolean("isMAon", false) && service != null)
            mediaController = service.getActiveMediaController();
        if (mediaController != null) mediaController.registerCallback(mediaCallback);
        // Runs even without a controller, so that the media card hides.
        showMedia();
    }

    private void showMedia() {
        MediaMetadata metadata = mediaController == null ? null : mediaController.getMetadata();
        binding.containerMedia.setVisibility(metadata == null ? View.GONE : View.VISIBLE);
        if (metadata == null) return;
        binding.aboutSong.setText(metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        binding.aboutArtist.setText(metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
        binding.albumCover.setImageBitmap(metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART));
        // The duration in milliseconds becomes the slider's maximum, and the playback position
        // below uses the same unit.
        binding.slider.setMax((int) metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
        PlaybackState state = mediaController.getPlaybackState();
        if (state != null) {
            binding.slider.setProgress((int) state.getPosition());
            binding.playPause.setImageResource(state.getState() == PlaybackState.STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    @Override
    protected void onDestroy() {
        // The receivers registered in onCreate are dropped here, matching that lifetime.
        unregisterReceiver(themeReceiver);
        unregisterReceiver(batteryReceiver);
        if (mediaController != null) mediaController.unregisterCallback(mediaCallback);
        super.onDestroy();
    }

    /**
     * WIDGET_HOST_ID identifies this app's widget host; the two request codes tell the bind and
     * configure results apart in onActivityResult.
     */
    private static final int WIDGET_HOST_ID = 1024, REQUEST_BIND_WIDGET = 1025, REQUEST_CONFIGURE_WIDGET = 1026;
    private AppWidgetHost appWidgetHost;
    /**
     * Registered in onStart for the MOVE_HOST and PLACE_HOST actions and unregistered in onStop.
     */
    private final BroadcastReceiver hostReceiver = new PanelRowMover(this);
    private BottomSheetDialog widgetPicker;
    /**
     * The widget id and size that wait for the bind and configure results. A second addWidget
     * before the first finishes overwrites them.
     */
    private int pendingWidgetId, pendingWidgetSize;

    /**
     * Widgets and shortcuts on the panel: prefs file Widgets holds a WidgetHolder per widget id,
     * Shortcuts a ShortcutHolder per row uuid; their positions give the order of the rows.
     */
    private void setPanel() {
        // Every hosted widget is created as a LauncherAppWidgetHostView instead of the default
        // host view.
        appWidgetHost = new AppWidgetHost(this, WIDGET_HOST_ID) {
            @Override
            protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
                return new LauncherAppWidgetHostView(context);
            }
        };

        binding.widget.setOnClickListener(v -> {
            // A new picker is made on each tap. addWidget and addShortcut dismiss the one stored
            // here, so they must be reached from an open picker.
            widgetPicker = new BottomSheetDialog(this);
            WidgetPickerBinding picker = WidgetPickerBinding.inflate(getLayoutInflater());
            picker.appsTitle.setText(R.string.widget_many);
            picker.containerWidgets.setLayoutManager(new LinearLayoutManager(this));
            picker.containerWidgets.setAdapter(new WidgetsRecyclerAdapter(this, AppWidgetManager.getInstance(this), picker.containerWidgets, widgetPicker.getBehavior()));
            widgetPicker.setContentView(picker.getRoot());
            widgetPicker.show();
        });

        // Keyed by saved position, so rows are rebuilt in ascending order whatever order the prefs
        // files iterate in.
        TreeMap<Integer, Runnable> rows = new TreeMap<>();
        for (Map.Entry<String, ?> entry : getSharedPreferences("Widgets", MODE_PRIVATE).getAll().entrySet()) {
            WidgetHolder holder = WidgetHolder.deserialize((String) entry.getValue());
            // Each row is deferred as a Runnable so that widgets and shortcuts interleave by
            // position. A holder that fails to parse is skipped.
            if (holder != null) rows.put(holder.position, () -> addWidgetRow(holder.id, holder.size));
        }
        for (Map.Entry<String, ?> entry : getSharedPreferences("Shortcuts", MODE_PRIVATE).getAll().entrySet()) {
            ShortcutHolder holder = ShortcutHolder.deserialize((String) entry.getValue());
            if (holder != null) rows.put(holder.position, () -> {
                // The holder's id is the package, a slash, and the shortcut's id.
                String[] id = holder.id.split("/", 2);
                LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery()
                        .setPackage(id[0])
                        .setShortcutIds(List.of(id[1]))
                        .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
                try {
                    List<ShortcutInfo> shortcuts = getSystemService(LauncherApps.class).getShortcuts(query, Process.myUserHandle());
                    // The prefs key, which is the row's uuid, is reused, so savePanel overwrites
                    // the same entry rather than adding a new one.
                    if (shortcuts != null && !shortcuts.isEmpty()) addShortcutRow(shortcuts.get(0), entry.getKey());
                } catch (SecurityException ignored) {
                    // Only the default launcher may read shortcuts.
                }
            });
        }
        for (Runnable row : rows.values()) row.run();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The host receives widget updates only while listening, which here covers the time
        // between onStart and onStop, like hostReceiver.
        appWidgetHost.startListening();
        IntentFilter filter = new IntentFilter("com.daltario.launcher.MOVE_HOST");
        filter.addAction("com.daltario.launcher.PLACE_HOST");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(hostReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(hostReceiver, filter);
    }

    @Override
    protected void onStop() {
        // Undoes onStart in reverse order.
        unregisterReceiver(hostReceiver);
        appWidgetHost.stopListening();
        super.onStop();
    }

    /**
     * Binds a new widget id to the provider, asking the user when this app may not bind by
     * itself, then lets the provider configure it; size 0, 1 or 2 is small, medium or large.
     */
    public void addWidget(AppWidgetProviderInfo info, int size, View view) {
        widgetPicker.dismiss();
        // A fresh id from this host; onActivityResult deletes it again if binding or configuring
        // is refused.
        pendingWidgetId = appWidgetHost.allocateAppWidgetId();
        pendingWidgetSize = size;
        // Binds at once when this app is allowed to. Otherwise the system asks the user, and the
        // answer returns as REQUEST_BIND_WIDGET.
        if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(pendingWidgetId, info.provider)) {
            configureWidget();
        } else {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
            startActivityForResult(intent, REQUEST_BIND_WIDGET);
        }
    }

    private void configureWidget() {
        // A provider with a configure activity must finish it before the row exists; the row is
        // added when REQUEST_CONFIGURE_WIDGET returns RESULT_OK.
        if (AppWidgetManager.getInstance(this).getAppWidgetInfo(pendingWidgetId).configure != null) {
            appWidgetHost.startAppWidgetConfigureActivityForResult(this, pendingWidgetId, 0, REQUEST_CONFIGURE_WIDGET, null);
        } else {
            addWidgetRow(pendingWidgetId, pendingWidgetSize);
            savePanel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests are ignored and leave the pending id untouched.
        if (requestCode != REQUEST_BIND_WIDGET && requestCode != REQUEST_CONFIGURE_WIDGET) return;

        if (resultCode != RESULT_OK) {
            // A cancel at either step frees the allocated id, so the host keeps no widget that has
            // no row.
            appWidgetHost.deleteAppWidgetId(pendingWidgetId);
        } else if (requestCode == REQUEST_BIND_WIDGET) {
            configureWidget();
        } else {
            addWidgetRow(pendingWidgetId, pendingWidgetSize);
            savePanel();
        }
    }

    private void addWidgetRow(int id, int size) {
        WidgetSwiperBinding row = WidgetSwiperBinding.inflate(getLayoutInflater(), binding.widgets, false);
        AppWidgetHostView hostView = appWidgetHost.createView(this, id, AppWidgetManager.getInstance(this).getAppWidgetInfo(id));
        // Small, medium and large are one, two and three rows of 100dp.
        int height = Math.round((size + 1) * 100 * getResources().getDisplayMetrics().density);
        row.hostView.addView(hostView, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The child count before adding is the index the new row takes at the end of the panel.
        row.getRoot().setTag(new WidgetHolder(id, binding.widgets.getChildCount(), size));
        row.getRoot().setSwipeListener(panelSwipeListener);
        binding.widgets.addView(row.getRoot());
    }

    public void addShortcut(ShortcutInfo info) {
        widgetPicker.dismiss();
        // A new uuid keys the shortcut in the Shortcuts prefs and on its host view.
        addShortcutRow(info, UUID.randomUUID().toString());
        savePanel();
    }

    private void addShortcutRow(ShortcutInfo info, String uuid) {
        ShortcutSwiperBinding row = ShortcutSwiperBinding.inflate(getLayoutInflater(), binding.widgets, false);
        LauncherApps launcherApps = getSystemService(LauncherApps.class);
        // The icon is loaded for the display's density.
        row.icon.setImageDrawable(launcherApps.getShortcutIconDrawable(info, getResources().getDisplayMetrics().densityDpi));
        row.name.setText(info.getShortLabel());
        row.hostView.setUUID(uuid);
        row.hostView.setOnClickListener(v -> launcherApps.startShortcut(info, null, null));
        // Joins the package and the shortcut id with a slash, the form that setPanel splits again.
        row.getRoot().setTag(new ShortcutHolder(info.getPackage() + "/" + info.getId(), binding.widgets.getChildCount()));
        row.getRoot().setSwipeListener(panelSwipeListener);
        binding.widgets.addView(row.getRoot());
    }

    /**
     * A swipe to either side removes the row, and frees its widget id.
     */
    private final SwipeActionView.SwipeListener panelSwipeListener = new SwipeActionView.SwipeListener() {
        @Override
        public void onSwipedLeft(SwipeActionView view) {
            removeRow(view);
        }

        @Override
        public void onSwipedRight(SwipeActionView view) {
            removeRow(view);
        }
    };

    private void removeRow(SwipeActionView view) {
        binding.widgets.removeView(view);
        // Widget rows are recognised by their tag; every other row is treated as a shortcut.
        if (view.getTag() instanceof WidgetHolder) {
            int id = ((WidgetHolder) view.getTag()).id;
            // Releases the widget from the host and removes its prefs entry under the same id.
            appWidgetHost.deleteAppWidgetId(id);
            getSharedPreferences("Widgets", MODE_PRIVATE).edit().remove(String.valueOf(id)).apply();
        } else {
            // The host view is the swipe row's last child, and it holds the uuid used as the prefs
            // key.
            String uuid = ((LauncherShortcutHostView) view.getChildAt(view.getChildCount() - 1)).getUUID();
            getSharedPreferences("Shortcuts", MODE_PRIVATE).edit().remove(uuid).apply();
        }
        // Saving after a removal renumbers the remaining rows, so positions stay 0 to n-1 without
        // gaps.
        savePanel();
    }

    /**
     * Saves every row with its place on the panel.
     */
    void savePanel() {
        SharedPreferences.Editor widgets = getSharedPreferences("Widgets", MODE_PRIVATE).edit();
        SharedPreferences.Editor shortcuts = getSharedPreferences("Shortcuts", MODE_PRIVATE).edit();
        // Positions come from the child index at save time, so the stored order follows the panel
        // as it is now.
        for (int i = 0; i < binding.widgets.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) binding.widgets.getChildAt(i);
            if (row.getTag() instanceof WidgetHolder) {
                WidgetHolder holder = (WidgetHolder) row.getTag();
                // The tag object is updated as well, so later saves and removals see the row's
                // current place.
                holder.position = i;
                widgets.putString(String.valueOf(holder.id), holder.serialize());
            } else {
                ShortcutHolder holder = (ShortcutHolder) row.getTag();
                holder.position = i;
                // A shortcut is keyed by its host view's uuid, the same key that removeRow
                // deletes.
                shortcuts.putString(((LauncherShortcutHostView) row.getChildAt(row.getChildCount() - 1)).getUUID(), holder.serialize());
            }
        }
        // Both files are written in the background with apply.
        widgets.apply();
        shortcuts.apply();
    }
}
