package com.daltario.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.daltario.launcher.databinding.LauncherBinding;
import com.daltario.launcher.rss.Feed;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.color.DynamicColors;

import java.net.URLEncoder;
import java.util.Objects;

/**
 * The home activity: the pages (feed, home, notes), the panel above them and the app drawer with
 * the search bar below them.
 */
public class Launcher extends AppCompatActivity {
    /**
     * The marker that AccessibilityService looks for in the text of the lock event.
     */
    public static String LOCK = "com.daltario.launcher.locknow";
    public static final String UPDATE_THEME = "com.daltario.launcher.UPDATE_THEME";

    public LauncherBinding binding;
    private SharedPreferences sharedPreferences;
    private BottomSheetBehavior<View> drawerBehavior;
    private BroadcastReceiver themeReceiver, batteryReceiver;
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
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sharedPreferences = getSharedPreferences("AppSettings", 0);

        // Dark when the system is in night mode or the user forced it; slot 0 is light, 1 dark.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean dark = nightModeFlags == Configuration.UI_MODE_NIGHT_YES || sharedPreferences.getBoolean("forceDark", false);
        Globals.nightMode.set(dark);
        String theme = sharedPreferences.getString("theme", "red");
        setTheme(Objects.requireNonNull(Globals.themes.get(theme))[dark ? 1 : 0]);
        if (theme.equals(Globals.THEME_DYNAMIC)) DynamicColors.applyToActivityIfAvailable(this);

        // The pages are made anew; saved fragments would be put back before the layout exists.
        super.onCreate(null);

        if (sharedPreferences.getBoolean("hideStatusBar", false))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        binding = LauncherBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Globals.topInset.set(bars.top);
            Globals.bottomInset.set(bars.bottom);
            return insets;
        });

        binding.viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new Feed() : position == 1 ? new HomeScreen() : new Notes();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        binding.viewPager.setCurrentItem(1, false);
        binding.flexibleIndicator.initViewPager(binding.viewPager);

        binding.appLists.setAdapter(new ApplicationsAdapter(getSupportFragmentManager()));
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
                    hideKeyboard(true);
                    resetDrawer();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        setSearch();

        binding.settings.setOnClickListener(v -> startActivity(new Intent(this, Settings.class)));

        binding.playPause.setOnClickListener(v -> {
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
                if (mediaController != null) mediaController.getTransportControls().seekTo(seekBar.getProgress());
            }
        });

        // A double tap on the free space locks the screen through AccessibilityService.
        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (manager.isEnabled()) {
                    AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                    event.getText().add(LOCK);
                    manager.sendAccessibilityEvent(event);
                }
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
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int percentage = Math.round(level * 100f / scale);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                binding.progressCircular.setProgress(percentage);
                binding.batteryPercentage.setText(percentage + "%");
                binding.bolt.setVisibility(status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL ? View.VISIBLE : View.GONE);
            }
        };
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(themeReceiver, new IntentFilter(UPDATE_THEME), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(themeReceiver, new IntentFilter(UPDATE_THEME));
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Back never leaves the launcher: it closes the drawer and resets the lists.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeDrawer();
            }
        });
    }

    private void setSearch() {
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
                searchAdapter.getFilter().filter(s);
                webAdapter.getFilter().filter(s);
                binding.appLists.setVisibility(s.length() > 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        binding.query.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH || v.getText().length() == 0) return false;
            Object[] searchEngine = Globals.searchEngines.get(sharedPreferences.getString("searchEngine", "Google"));
            try {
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
        binding.getRoot().addView(view);
        view.setTranslationX(coordinates[0]);
        view.setTranslationY(coordinates[1]);
        // While the icon is dragged the folders take drops, new folders and the uninstall target.
        sendBroadcast(new Intent(ApplicationsAdapter.ENABLE_EDIT_MODE_ADAPTER).setPackage(getPackageName()));
        sendBroadcast(new Intent(ApplicationsAdapter.TOGGLE_EDIT_MODE).setPackage(getPackageName()));
    }

    public void removeFromRootView(View view) {
        binding.getRoot().removeView(view);
        sendBroadcast(new Intent(ApplicationsAdapter.TOGGLE_EDIT_MODE).setPackage(getPackageName()));
    }

    public void hideKeyboard(boolean clear) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(binding.query.getWindowToken(), 0);
        binding.query.clearFocus();
        if (clear) binding.query.setText("");
    }

    private void resetDrawer() {
        sendBroadcast(new Intent(ApplicationsAdapter.RESET_APPS).setPackage(getPackageName()));
        sendBroadcast(new Intent(ApplicationsAdapter.RESET_FOLDERS).setPackage(getPackageName()));
    }

    private void closeDrawer() {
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
        // The engine may have been changed in Settings meanwhile.
        binding.searchEngine.setImageResource((int) Globals.searchEngines.get(sharedPreferences.getString("searchEngine", "Google"))[1]);
        if (Globals.updateMediaPlayer.getAndSet(false) || mediaController == null) setMedia();
    }

    /**
     * Follows the active media session of another app while the media setting is on.
     */
    private void setMedia() {
        if (mediaController != null) mediaController.unregisterCallback(mediaCallback);
        mediaController = null;
        NotificationsService service = NotificationsService.getInstance();
        if (sharedPreferences.getBoolean("isMAon", false) && service != null)
            mediaController = service.getActiveMediaController();
        if (mediaController != null) mediaController.registerCallback(mediaCallback);
        showMedia();
    }

    private void showMedia() {
        MediaMetadata metadata = mediaController == null ? null : mediaController.getMetadata();
        binding.containerMedia.setVisibility(metadata == null ? View.GONE : View.VISIBLE);
        if (metadata == null) return;
        binding.aboutSong.setText(metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        binding.aboutArtist.setText(metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
        binding.albumCover.setImageBitmap(metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART));
        binding.slider.setMax((int) metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
        PlaybackState state = mediaController.getPlaybackState();
        if (state != null) {
            binding.slider.setProgress((int) state.getPosition());
            binding.playPause.setImageResource(state.getState() == PlaybackState.STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(themeReceiver);
        unregisterReceiver(batteryReceiver);
        if (mediaController != null) mediaController.unregisterCallback(mediaCallback);
        super.onDestroy();
    }

    public void addWidget(android.appwidget.AppWidgetProviderInfo info, int size, View view) {
    }

    public void addShortcut(android.content.pm.ShortcutInfo info) {
    }
}
