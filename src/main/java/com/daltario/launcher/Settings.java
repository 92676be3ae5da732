/*
 * Shows the launcher's settings screen, where switches, pickers and bottom sheets read and write
 * the AppSettings and HiddenApps preference files. onCreate applies the stored theme before
 * inflating the layout, fills the switches from stored values and only then attaches their
 * listeners, so the initial setChecked calls write nothing back. onResume rebuilds the window
 * transitions and re-syncs the notification switches, search engine label and icon pack label,
 * since the user may come back from a system settings screen with different permissions. Theme
 * changes send the UPDATE_THEME broadcast and are applied here through the overridden recreate,
 * which fades the root out first. onStop compares the two notification flags with the values
 * captured in onCreate and signals any change to the rest of the app.
 */
package com.daltario.launcher;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.role.RoleManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.color.DynamicColors;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.transition.platform.MaterialFadeThrough;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.daltario.launcher.ui.GradientCircle;
import com.daltario.launcher.ui.ImageColorPreview;

import java.util.Objects;

public class Settings extends AppCompatActivity {

    // Shared preferences key-value pairs
    private SharedPreferences sharedPreferences, hiddenPreferences;

    /**
     * Two dialog slots with different lifetimes: bottomSheet holds the search engine, icon pack
     * and hidden apps pickers and is dismissed in onPause, while bottomSheetDialog holds the
     * permission prompts and the color sheet and is dismissed in onStop. Each new sheet replaces
     * the reference, so only the most recently opened one in each slot is dismissed.
     */
    private BottomSheetDialog bottomSheet, bottomSheetDialog;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy; it turns a home key press
     * into a back navigation.
     */
    private BroadcastReceiver homeWatcher;
    /**
     * Cached in onCreate and used by onResume to turn the first icon pack package name into an
     * application label.
     */
    private PackageManager packageManager;
    /**
     * Faded in and out by the listeners on the enter and return transitions that onResume
     * installs.
     */
    private GradientCircle gradient;

    /**
     * Values of isMAon and isNDon as read in onCreate. onStop compares them with the current
     * preferences to detect whether the user changed either flag; they are not refreshed
     * afterwards, so every later onStop sees a difference while the stored value still differs
     * from this snapshot.
     */
    private boolean isMAon = false, isNDon = false;
    /**
     * Kept as fields, unlike the other switches, because onResume has to re-check them against the
     * notification listener permission each time the screen comes back.
     */
    private MaterialSwitch switchCompatMA, switchCompatND;

    /**
     * Order matters here: the theme is set and the transition feature requested before
     * super.onCreate and setContentView, because the window feature has to be requested before
     * content is added and the theme must be in place before views are inflated from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppSettings holds every option on this screen; HiddenApps is only counted here and
        // handed to the hidden apps adapter.
        sharedPreferences = getSharedPreferences("AppSettings", MODE_PRIVATE);
        hiddenPreferences = getSharedPreferences("HiddenApps", MODE_PRIVATE);

        // Dark styling is used when the system is in night mode or when the user turned on
        // forceDark in the color sheet, whichever comes first.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean dark = nightModeFlags == Configuration.UI_MODE_NIGHT_YES || sharedPreferences.getBoolean("forceDark", false);

        // Index 3 in the array holds the light theme
        // Index 2 holds the dark theme
        setTheme(Objects.requireNonNull(Globals.themes.get(sharedPreferences.getString("theme", "red")))[dark ? 2 : 3]);

        // Allowing overlap lets the MaterialFadeThrough transitions set in onResume run while the
        // previous activity's transition is still playing.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);
        getWindow().setAllowReturnTransitionOverlap(true);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        ScrollView scrollView = findViewById(R.id.scroll_view);
        View close = findViewById(R.id.close);

        // Disable the overscroll effect
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Moves and fades the close button as the content scrolls under it. With a 120 px button
        // and y = 60, axis becomes -60, the button moves up 30 px and its alpha is (120 - 60) /
        // 120 = 0.5; any y of 120 or more gives alpha 0, and negative y is clamped to 0 so the
        // button stays fully shown.
        scrollView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            // Clamp the offset to the height of the close button
            int axis = -Math.max(0, Math.min(y, close.getHeight()));

            // Animating to simulate the scroll on the close button
            close.setTranslationY(((float) axis /  2f));
            // Alpha falls linearly from 1 at the top of the scroll to 0 once the scroll offset
            // reaches the button height.
            close.setAlpha(((float) close.getHeight() + axis) / (float) close.getHeight());

            // A fully faded button is set to GONE so it no longer receives taps while invisible.
            if (close.getAlpha() == 0)  close.setVisibility(View.GONE);
            else                        close.setVisibility(View.VISIBLE);
        });

        // Content is laid out behind the system bars; the top padding added in the global layout
        // listener below keeps the scroll content clear of the close button.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        packageManager = getPackageManager();

        // Stored defaults: every flag starts off except vibrations, which defaults to on.
        isMAon = sharedPreferences.getBoolean("isMAon", false);
        isNDon = sharedPreferences.getBoolean("isNDon", false);
        boolean isGSon = sharedPreferences.getBoolean("isGSon", false);
        boolean isAMPMon = sharedPreferences.getBoolean("isAMPMon", false);
        boolean isWeatherOn = sharedPreferences.getBoolean("weather", false);
        boolean imperial = sharedPreferences.getBoolean("imperial", false);
        boolean legacyAnimation = sharedPreferences.getBoolean("legacyAnimation", false);
        boolean hideStatusBar = sharedPreferences.getBoolean("hideStatusBar", false);
        boolean vibrationsOn = sharedPreferences.getBoolean("vibrations", true);

        switchCompatMA = findViewById(R.id.enableMA);
        switchCompatND = findViewById(R.id.enableND);
        MaterialSwitch switchCompatGS = findViewById(R.id.enableGS);
        MaterialSwitch switchCompatAMPM = findViewById(R.id.enableAMPM);
        MaterialSwitch enableWeather = findViewById(R.id.weather);
        MaterialSwitch imperialSwitch = findViewById(R.id.imperial);
        MaterialSwitch disableAnimations = findViewById(R.id.legacy);
        MaterialSwitch enableVibrations = findViewById(R.id.vibrations);
        MaterialSwitch hideStatusBarSwitch = findViewById(R.id.status_bar);
        TextView unit = findViewById(R.id.unit);
        // The gradient view at the bottom of the screen, faded by the transition listeners in
        // onResume.
        gradient = findViewById(R.id.bottom);

        // typedValue is resolved twice, first to colorSecondary and at the color accent step to
        // colorAccent. The lambdas further down read typedValue.data when they run, so the dialog
        // button backgrounds and the color preview all get the accent color, not the secondary
        // one.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();

        theme.resolveAttribute(R.attr.colorSecondary, typedValue, true);
        // The first spec matches any state without state_checked, the second matches checked;
        // ColorStateList picks the first spec that matches, so unchecked gets index 0 of the color
        // arrays and checked gets index 1.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked },
                new int[] { android.R.attr.state_checked }
        };
        // Thumb colors: unchecked is colorSecondary with its alpha replaced by 40 out of 255,
        // about 16 percent opacity, and checked is the full colorSecondary.
        int[] colors = new int[] {
                Color.argb(40, Color.red(typedValue.data),
                Color.green(typedValue.data),
                Color.blue(typedValue.data)),
                typedValue.data
        };

        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        // Track colors follow the same pattern with colorAccent: a faint accent when off and the
        // full accent when on.
        int[] colors2 = new int[] {
                Color.argb(40, Color.red(typedValue.data),
                        Color.green(typedValue.data),
                        Color.blue(typedValue.data)),
                typedValue.data
        };

        // Track tints use the accent list and thumb tints the secondary list; the same two lists
        // are reused for every switch on the screen and in the sheets.
        ColorStateList trackColorState = new ColorStateList(states, colors2);
        ColorStateList thumbColorState = new ColorStateList(states, colors);

        switchCompatGS.setTrackTintList(trackColorState);
        switchCompatGS.setThumbTintList(thumbColorState);

        switchCompatAMPM.setTrackTintList(trackColorState);
        switchCompatAMPM.setThumbTintList(thumbColorState);

        switchCompatMA.setTrackTintList(trackColorState);
        switchCompatMA.setThumbTintList(thumbColorState);

        switchCompatND.setTrackTintList(trackColorState);
        switchCompatND.setThumbTintList(thumbColorState);

        enableWeather.setTrackTintList(trackColorState);
        enableWeather.setThumbTintList(thumbColorState);

        imperialSwitch.setTrackTintList(trackColorState);
        imperialSwitch.setThumbTintList(thumbColorState);

        disableAnimations.setTrackTintList(trackColorState);
        disableAnimations.setThumbTintList(thumbColorState);

        enableVibrations.setTrackTintList(trackColorState);
        enableVibrations.setThumbTintList(thumbColorState);

        hideStatusBarSwitch.setTrackTintList(trackColorState);
        hideStatusBarSwitch.setThumbTintList(thumbColorState);

        // Without notification listener access the two notification switches are shown off
        // whatever is stored. jumpDrawablesToCurrentState skips the toggle animation so the screen
        // opens already in its final state.
        if (!isNotificationServiceEnabled(this)) {
            switchCompatMA.setChecked(false);
            switchCompatMA.jumpDrawablesToCurrentState();

            switchCompatND.setChecked(false);
            switchCompatND.jumpDrawablesToCurrentState();
        } else {
            switchCompatMA.setChecked(isMAon);
            switchCompatMA.jumpDrawablesToCurrentState();

            switchCompatND.setChecked(isNDon);
            switchCompatND.jumpDrawablesToCurrentState();
        }

        // These setChecked calls happen before any listener is attached, so restoring the stored
        // state does not write it back.
        switchCompatGS.setChecked(isGSon);
        switchCompatGS.jumpDrawablesToCurrentState();

        switchCompatAMPM.setChecked(isAMPMon);
        switchCompatAMPM.jumpDrawablesToCurrentState();

        enableWeather.setChecked(isWeatherOn);
        enableWeather.jumpDrawablesToCurrentState();

        imperialSwitch.setChecked(imperial);
        imperialSwitch.jumpDrawablesToCurrentState();

        disableAnimations.setChecked(legacyAnimation);
        disableAnimations.jumpDrawablesToCurrentState();

        hideStatusBarSwitch.setChecked(hideStatusBar);
        hideStatusBarSwitch.jumpDrawablesToCurrentState();

        enableVibrations.setChecked(vibrationsOn);
        enableVibrations.jumpDrawablesToCurrentState();

        // Only the imperial case changes the unit label here; otherwise the text from the layout
        // stays until the imperial switch is toggled.
        if (imperial) {
            unit.setText("Fahrenheit");
        }

        // Grid of dock shortcuts
        RecyclerView shortcutView = findViewById(R.id.dock);
        // Four columns of dock shortcuts with no item animator, so the notifyDataSetChanged from
        // the GS switch redraws them without animating.
        GridLayoutManager shortcutViewLayoutManager = new GridLayoutManager(this, 4);
        DockAdapter shortcutAdapter = new DockAdapter(this);

        shortcutViewLayoutManager.setReverseLayout(false);
        shortcutView.setLayoutManager(shortcutViewLayoutManager);
        shortcutView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        shortcutView.setItemAnimator(null);
        shortcutView.setAdapter(shortcutAdapter);

        // Turning this switch on without notification listener access reverts it and offers a
        // sheet that leads to the system permission screen. The revert calls this listener again
        // with false, which stores false; the outer call then still reaches the write at the end
        // and stores true. onResume later rewrites both notification keys to false while access is
        // missing.
        switchCompatMA.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && !isNotificationServiceEnabled(Settings.this)) {
                switchCompatMA.setChecked(false);

                // The new dialog replaces bottomSheetDialog, so onStop dismisses it if the user
                // leaves for the system settings screen.
                bottomSheetDialog = new BottomSheetDialog(Settings.this);
                bottomSheetDialog.setContentView(R.layout.select_media_notifications);

                // The switch in the sheet only illustrates the setting: consuming every touch
                // stops the user from toggling it, and the delayed setChecked turns it on 500 ms
                // after opening so the sheet shows it switching.
                MaterialSwitch mediaOnly = bottomSheetDialog.findViewById(R.id.animation);

                mediaOnly.setOnTouchListener((view, motionEvent) -> true);
                mediaOnly.setTrackTintList(trackColorState);
                mediaOnly.setThumbTintList(thumbColorState);

                // typedValue.data holds colorAccent by now, so both buttons get the accent color
                // at alpha 40.
                bottomSheetDialog.findViewById(R.id.proceed).setBackgroundColor(Color.argb(40, Color.red(typedValue.data), Color.green(typedValue.data), Color.blue(typedValue.data)));
                bottomSheetDialog.findViewById(R.id.cancel).setBackgroundColor(Color.argb(40, Color.red(typedValue.data), Color.green(typedValue.data), Color.blue(typedValue.data)));

                // Opens the system notification listener screen. The extras carry this app's
                // listener in flattened component form, package name, a slash and the class name;
                // the sheet stays open until the user cancels or onStop dismisses it.
                bottomSheetDialog.findViewById(R.id.proceed).setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    String showArgs = getPackageName() + "/" + NotificationsService.class.getName();

                    bundle.putString(":settings:fragment_args_key", showArgs);

                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    intent.putExtra(":settings:fragment_args_key", showArgs);
                    intent.putExtra(":settings:show_fragment_args", bundle);

                    // FLAG_ACTIVITY_NEW_TASK starts the system screen in its own task rather than
                    // on top of this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                });

                bottomSheetDialog.findViewById(R.id.cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());

                mediaOnly.postDelayed(() -> runOnUiThread(() -> mediaOnly.setChecked(true)), 500);

                bottomSheetDialog.show();
            }

            // Runs on every call, including the one that offered the permission sheet; onStop
            // compares the stored value with the isMAon snapshot.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isMAon", isChecked);
            editor.apply();
        });

        // Same flow as the MA switch, with the same sheet layout and permission screen, but it
        // stores isNDon; onStop reacts to a change of this key by broadcasting to the notification
        // listener.
        switchCompatND.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && !isNotificationServiceEnabled(Settings.this)) {
                switchCompatND.setChecked(false);

                bottomSheetDialog = new BottomSheetDialog(Settings.this);
                bottomSheetDialog.setContentView(R.layout.select_media_notifications);

                MaterialSwitch nonMediaSwitch = bottomSheetDialog.findViewById(R.id.animation);

                nonMediaSwitch.setOnTouchListener((view, motionEvent) -> true);
                nonMediaSwitch.setTrackTintList(trackColorState);
                nonMediaSwitch.setThumbTintList(thumbColorState);

                bottomSheetDialog.findViewById(R.id.proceed).setBackgroundColor(Color.argb(40, Color.red(typedValue.data), Color.green(typedValue.data), Color.blue(typedValue.data)));
                bottomSheetDialog.findViewById(R.id.cancel).setBackgroundColor(Color.argb(40, Color.red(typedValue.data), Color.green(typedValue.data), Color.blue(typedValue.data)));

                bottomSheetDialog.findViewById(R.id.proceed).setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    String showArgs = getPackageName() + "/" + NotificationsService.class.getName();

                    bundle.putString(":settings:fragment_args_key", showArgs);

                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    intent.putExtra(":settings:fragment_args_key", showArgs);
                    intent.putExtra(":settings:show_fragment_args", bundle);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                });

                bottomSheetDialog.findViewById(R.id.cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());

                nonMediaSwitch.postDelayed(() -> runOnUiThread(() -> nonMediaSwitch.setChecked(true)), 500);

                bottomSheetDialog.show();
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isNDon", isChecked);
            editor.apply();
        });

        // SharedPreferences.apply updates the in-memory values at once, so the dock adapter sees
        // the new isGSon value when it is rebound right after.
        switchCompatGS.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isGSon", isChecked);
            editor.apply();

            // Refresh the dock shortcuts
            shortcutView.getAdapter().notifyDataSetChanged();
        });

        switchCompatAMPM.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isAMPMon", isChecked);
            editor.apply();
        });

        enableWeather.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("weather", isChecked);
            editor.apply();
        });

        // Besides storing the flag, the label next to the switch is switched between the two unit
        // names so it matches without a restart.
        imperialSwitch.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("imperial", isChecked);
            editor.apply();

            if (isChecked) {
                unit.setText("Fahrenheit");
            } else {
                unit.setText("Celsius");
            }
        }));

        disableAnimations.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("legacyAnimation", isChecked);
            editor.apply();
        }));

        enableVibrations.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("vibrations", isChecked);
            editor.apply();
        }));

        hideStatusBarSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("hideStatusBar", isChecked);
            editor.apply();
        });

        // Back navigation, which plays the return transition installed in onResume.
        close.setOnClickListener((v) -> onBackPressed());

        // Search engine picker. Each option stores a fixed name under searchEngine, updates the
        // engine_name label on this screen, not in the sheet, and closes the sheet.
        findViewById(R.id.search_engine).setOnClickListener((view) -> {
            bottomSheet = new BottomSheetDialog(Settings.this);
            bottomSheet.setContentView(R.layout.picker);

            View google = bottomSheet.findViewById(R.id.google);
            View neeva = bottomSheet.findViewById(R.id.neeva);
            View brave = bottomSheet.findViewById(R.id.brave);
            View duck = bottomSheet.findViewById(R.id.duck);
            View bing = bottomSheet.findViewById(R.id.bing);
            View yahoo = bottomSheet.findViewById(R.id.yahoo);

            google.setOnClickListener(v -> {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("searchEngine", "Google");

                TextView tv = findViewById(R.id.engine_name);
                tv.setText("Google");

                editor.apply();
                bottomSheet.dismiss();
            });

            brave.setOnClickListener(v -> {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("searchEngine", "Brave");

                TextView tv = findViewById(R.id.engine_name);
                tv.setText("Brave");

                editor.apply();
                bottomSheet.dismiss();
            });

            // This option stores one value and shows a different label; onResume applies the same
            // replacement when it reads the key back, so the label stays the same across resumes.
            neeva.setOnClickListener(v -> {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("searchEngine", "Neeva");

                TextView tv = findViewById(R.id.engine_name);
                tv.setText("Yandex");

                editor.apply();
                bottomSheet.dismiss();
            });

            duck.setOnClickListener(v -> {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("searchEngine", "DuckDuckGo");

                TextView tv = findViewById(R.id.engine_name);
                tv.setText("DuckDuckGo");

                editor.apply();
                bottomSheet.dismiss();
            });

            // Writing before or after updating the label makes no difference, because apply
            // commits to memory at once and writes to disk later.
            bing.setOnClickListener(v -> {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("searchEngine", "Bing");
                editor.apply();

                TextView tv = findViewById(R.id.engine_name);
                tv.setText("Bing");
                bottomSheet.dismiss();
            });

            yahoo.setOnClickListener(v -> {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("searchEngine", "Yahoo");
                editor.apply();

                TextView tv = findViewById(R.id.engine_name);
                tv.setText("Yahoo");
                bottomSheet.dismiss();
            });

            bottomSheet.show();
        });

        // Icon pack sheet. The adapter gets the pack_name label from this screen so it can update
        // it, and the rows can be dragged up and down to reorder them; swiping is disabled by
        // passing 0 as the swipe directions.
        findViewById(R.id.icon_pack).setOnClickListener(v -> {
            bottomSheet = new BottomSheetDialog(Settings.this);
            bottomSheet.setContentView(R.layout.icons);

            RecyclerView rv = bottomSheet.findViewById(R.id.icon_pack_recycler);
            rv.setLayoutManager(new LinearLayoutManager(Settings.this));

            IconsRecyclerAdapter adapter = new IconsRecyclerAdapter(sharedPreferences, packageManager, findViewById(R.id.pack_name));
            rv.setAdapter(adapter);

            ItemTouchHelper.SimpleCallback sc = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder, @NonNull RecyclerView.ViewHolder target) {
                    // Reordering is left to the adapter using absolute positions; returning true
                    // tells ItemTouchHelper the move was applied so it keeps dragging from the new
                    // slot.
                    adapter.onItemMove(holder.getAbsoluteAdapterPosition(), target.getAbsoluteAdapterPosition());
                    adapter.updateArrows((IconsRecyclerAdapter.ViewHolder) holder, (IconsRecyclerAdapter.ViewHolder) target);

                    return true;
                }

                // Never called, because no swipe directions were given to the callback.
                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

                }

                // A non-null holder means a drag has started: its label shrinks to 90 percent at
                // 70 percent opacity over 200 ms. On release the holder is null and clearView
                // restores the label.
                @Override
                public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);

                    if (viewHolder != null) {
                        ((IconsRecyclerAdapter.ViewHolder) viewHolder).textView.animate().scaleY(0.9f).scaleX(0.9f).alpha(0.7f).setDuration(200);
                    }
                }

                @Override
                public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    ((IconsRecyclerAdapter.ViewHolder) viewHolder).textView.animate().scaleY(1f).scaleX(1f).alpha(1f).setDuration(200);
                }

                // Keeps the dragged row inside the list. With a row whose top is 10 and height 50,
                // a drag of dY = -20 gives top = -10, so the row is drawn with dY = 0 at its
                // resting place instead of above the list; the bottom limit also subtracts the
                // list's bottom padding.
                @Override
                public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    float top = viewHolder.itemView.getTop() + dY;
                    float bottom = top + viewHolder.itemView.getHeight();

                    if ((top > 0 && bottom < recyclerView.getHeight() - recyclerView.getPaddingBottom())) {
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    } else {
                        // this will prevent the view from being dragged out of bounds
                        super.onChildDraw(c, recyclerView, viewHolder, dX, 0, actionState, isCurrentlyActive);
                    }
                }
            };

            // Attaching the helper is what enables long-press dragging on the rows with the
            // callback above.
            ItemTouchHelper ith = new ItemTouchHelper(sc);
            ith.attachToRecyclerView(rv);

            bottomSheet.show();
        });

        TextView hiddenCount = findViewById(R.id.hide_count);

        // Counts every entry in HiddenApps regardless of its value; the hidden apps adapter
        // receives this TextView so it can update the count.
        hiddenCount.setText(getResources().getString(R.string.hidden_apps) + ": " + hiddenPreferences.getAll().size());

        // The hidden apps sheet opens fully expanded, and skipCollapsed makes a downward drag
        // dismiss it instead of stopping at the peek height.
        findViewById(R.id.hide).setOnClickListener(v -> {
            bottomSheet = new BottomSheetDialog(Settings.this);
            bottomSheet.setContentView(R.layout.hide);

            bottomSheet.getBehavior().setSkipCollapsed(true);
            bottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

            RecyclerView rv = bottomSheet.findViewById(R.id.hide_recycler);

            rv.setItemAnimator(null);
            rv.setLayoutManager(new LinearLayoutManager(Settings.this));

            HiddenRecyclerAdapter adapter = new HiddenRecyclerAdapter(hiddenCount,
                    hiddenPreferences, thumbColorState, trackColorState);
            rv.setAdapter(adapter);
            bottomSheet.show();
        });

        findViewById(R.id.licenses).setOnClickListener((v) -> {
            // The scene transition bundle makes the exit transition set in onResume play when the
            // licenses screen opens.
            startActivity(new Intent(this, Licenses.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        });

        // ProcessPhoenix restarts the app process, so every setting is read again from scratch.
        findViewById(R.id.restart).setOnClickListener((v) -> ProcessPhoenix.triggerRebirth(this));

        // Link rows play the small bounce animation on the tapped view, then open a fixed address
        // with ACTION_VIEW.
        findViewById(R.id.translate).setOnClickListener((v) -> {
            v.startAnimation(AnimationUtils.loadAnimation(Settings.this, R.anim.bounce_small));

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://translate.example/project"));
            startActivity(intent);
        });

        findViewById(R.id.report).setOnClickListener((v) -> {
            v.startAnimation(AnimationUtils.loadAnimation(Settings.this, R.anim.bounce_small));

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://forms.example/report"));
            startActivity(intent);
        });

        // Same sheet pattern as the notification prompts, with its own layout, but proceed opens
        // the accessibility settings and names this app's AccessibilityService in the extras.
        findViewById(R.id.lock).setOnClickListener((v) -> {
            bottomSheetDialog = new BottomSheetDialog(Settings.this);
            bottomSheetDialog.setContentView(R.layout.select_lock);

            MaterialSwitch mediaOnly = bottomSheetDialog.findViewById(R.id.animation);

            mediaOnly.setOnTouchListener((view, motionEvent) -> true);
            mediaOnly.setTrackTintList(trackColorState);
            mediaOnly.setThumbTintList(thumbColorState);

            bottomSheetDialog.findViewById(R.id.proceed).setBackgroundColor(Color.argb(40, Color.red(typedValue.data), Color.green(typedValue.data), Color.blue(typedValue.data)));
            bottomSheetDialog.findViewById(R.id.cancel).setBackgroundColor(Color.argb(40, Color.red(typedValue.data), Color.green(typedValue.data), Color.blue(typedValue.data)));

            bottomSheetDialog.findViewById(R.id.proceed).setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                String showArgs = getPackageName() + "/" + AccessibilityService.class.getName();

                bundle.putString(":settings:fragment_args_key", showArgs);

                Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.putExtra(":settings:fragment_args_key", showArgs);
                intent.putExtra(":settings:show_fragment_args", bundle);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            });

            bottomSheetDialog.findViewById(R.id.cancel).setOnClickListener(view -> bottomSheetDialog.dismiss());
            mediaOnly.postDelayed(() -> runOnUiThread(() -> mediaOnly.setChecked(true)), 500);

            bottomSheetDialog.show();
        });

        // Color sheet. The active theme is marked with a check, and tapping another swatch stores
        // it, sends UPDATE_THEME and recreates the screen; tapping the active swatch does nothing.
        findViewById(R.id.color_change).setOnClickListener(view -> {
            bottomSheetDialog = new BottomSheetDialog(Settings.this);
            bottomSheetDialog.setContentView(R.layout.color_change);

            String currentTheme = sharedPreferences.getString("theme", "red");

            ViewGroup dynamic = bottomSheetDialog.findViewById(R.id.dynamic);
            ImageView black = bottomSheetDialog.findViewById(R.id.black);
            ImageView red = bottomSheetDialog.findViewById(R.id.red);
            ImageView orange = bottomSheetDialog.findViewById(R.id.orange);
            ImageView yellow = bottomSheetDialog.findViewById(R.id.yellow);
            ImageView lime = bottomSheetDialog.findViewById(R.id.lime);
            ImageView green = bottomSheetDialog.findViewById(R.id.green);
            ImageView turquoise = bottomSheetDialog.findViewById(R.id.turquoise);
            ImageView cyan = bottomSheetDialog.findViewById(R.id.cyan);
            ImageView blue = bottomSheetDialog.findViewById(R.id.blue);
            ImageView purple = bottomSheetDialog.findViewById(R.id.purple);
            ImageView pink = bottomSheetDialog.findViewById(R.id.pink);
            ImageColorPreview preview = bottomSheetDialog.findViewById(R.id.image);

            // typedValue.data holds colorAccent at this point, so the preview shows the current
            // theme's accent.
            preview.setColor(typedValue.data);

            // The dynamic swatch is hidden when dynamic colors are unavailable; otherwise it shows
            // the colorAccent of the dynamic theme, read through a wrapped context. getColor falls
            // back to 0, fully transparent, if the attribute is missing, and the TypedArray is
            // recycled after the read.
            if (!DynamicColors.isDynamicColorAvailable()) {
                dynamic.setVisibility(View.GONE);
            } else {
                Context dynamicContext = DynamicColors.wrapContextIfAvailable(Settings.this, R.style.Theme_Dark_Dynamic);
                TypedArray ta = dynamicContext.obtainStyledAttributes(new int[]{R.attr.colorAccent});

                dynamic.setBackgroundColor(ta.getColor(0, 0));
                ta.recycle();
            }

            // A one-element array so the click lambdas can read the active swatch, since the
            // switch below assigns it. A theme name not listed leaves it null, so no swatch is
            // marked and any tap applies.
            View[] current = {null};

            switch (currentTheme) {
                case "red":
                    red.setImageResource(R.drawable.ic_check);
                    current[0] = red;
                    break;
                case "orange":
                    orange.setImageResource(R.drawable.ic_check);
                    current[0] = orange;
                    break;
                case "yellow":
                    yellow.setImageResource(R.drawable.ic_check);
                    current[0] = yellow;
                    break;
                case "lime":
                    lime.setImageResource(R.drawable.ic_check);
                    current[0] = lime;
                    break;
                case "green":
                    green.setImageResource(R.drawable.ic_check);
                    current[0] = green;
                    break;
                case "turquoise":
                    turquoise.setImageResource(R.drawable.ic_check);
                    current[0] = turquoise;
                    break;
                case "cyan":
                    cyan.setImageResource(R.drawable.ic_check);
                    current[0] = cyan;
                    break;
                case "blue":
                    blue.setImageResource(R.drawable.ic_check);
                    current[0] = blue;
                    break;
                case "purple":
                    purple.setImageResource(R.drawable.ic_check);
                    current[0] = purple;
                    break;
                case "pink":
                    pink.setImageResource(R.drawable.ic_check);
                    current[0] = pink;
                    break;
                case "black":
                    black.setImageResource(R.drawable.ic_check);
                    current[0] = black;
                    break;
                case "dynamic":
                    // The dynamic swatch is a ViewGroup, so instead of an image change its second
                    // child is made visible as the marker.
                    dynamic.getChildAt(1).setVisibility(View.VISIBLE);
                    current[0] = dynamic;
                    break;
            }

            // Each swatch listener follows one pattern: the theme is stored first so the broadcast
            // receivers and the recreated activity both read the new value, then the sheet is
            // dismissed and the overridden recreate fades the screen out.
            dynamic.setOnClickListener(v -> {
                if (current[0] != dynamic) {
                    sharedPreferences.edit().putString("theme", "dynamic").apply();

                    Intent intent = new Intent();
                    intent.setAction("com.daltario.launcher.UPDATE_THEME");
                    sendBroadcast(intent);

                    bottomSheetDialog.dismiss();
                    recreate();
                }
            });

            red.setOnClickListener(v -> {
                if (current[0] != red) {
                    sharedPreferences.edit().putString("theme", "red").apply();

                    Intent intent = new Intent();
                    intent.setAction("com.daltario.launcher.UPDATE_THEME");
                    sendBroadcast(intent);

                    bottomSheetDialog.dismiss();
                    recreate();
                }
            });

            black.setOnClickListener(v -> {
                if (current[0] != black) {
                    sharedPreferences.edit().putString("theme", "black").apply();

                    Intent intent = new Intent();
                    intent.setAction("com.daltario.launcher.UPDATE_THEME");
                    sendBroadcast(intent);

                    bottomSheetDialog.dismiss();
                    recreate();
                }
            });

            orange.setOnClickListener(v -> {
                if (current[0] != orange) {
                    sharedPreferences.edit().putString("theme", "orange").apply();

                    Intent intent = new Intent();
                    intent.setAction("com.daltario.launcher.UPDATE_THEME");
                    sendBroadcast(intent);

                    bottomSheetDialog.dismiss();
                    recreate();
                }
            });

            yellow.setOnClickListener(v -> {
                if (current[0] != yellow) {
                    sharedPreferences.edit().putString("theme", "yellow").apply();

                    Intent intent = new Intent();
                    intent.setAction("com.daltario.launcher.UPDATE_THEME");
                    sendBroadcast(intent);

                    bottomSheetDialog.dismiss();
                    recreate();
                }
            });

            lime.setOnClickListener(v -> {
                if (current[0] != lime) {
                    sharedPreferences.edit().putString("theme", "lime").apply();

                    Intent intent = new Intent();
                    intent.setAction("com.daltario.launcher.UPDATE_THEME");
                    sendBroadcast(intent);

                    bottomSheetDialog.dismiss();
                    recreate();
                }
            });

            green.setOnClickListener(v -> {
                if (current[0] != green) {
                    sharedPreferences.edit().putString("theme", "green").apply();

                    Intent intent = new Intent();
                    intent.setAction("com.daltario.launcher.UPDATE_THEME");
                    sendBroadcast(intent);

                    bottomSheetDialog.dismiss();
                    recreate();
                }
            });

            turquoise.setOnClickListener(v -> {
                if (current[0] != turquoise) {
                    sharedPreferences.edit().putString("theme", "turquoise").apply();

                    Intent intent = new Intent();
                    intent.setAction("com.daltario.launcher.UPDATE_THEME");
                    sendBroadcast(intent);

                    bottomSheetDialog.dismiss();
                    recreate();
                }
            });

            cyan.setOnClickListener(v -> {
                if (current[0] != cyan) {
                    sharedPreferences.edit().putString("theme", "cyan").apply();

                    Intent intent = new Intent();
                    intent.setAction("com.daltario.launcher.UPDATE_THEME");
                    sendBroadcast(intent);

                    bottomSheetDialog.dismiss();
                    recreate();
                }
            });

            blue.setOnClickListener(v -> {
                if (current[0] != blue) {
                    sharedPreferences.edit().putString("theme", "blue").apply();

                    Intent intent = new Intent();
                    intent.setAction("com.daltario.launcher.UPDATE_THEME");
                    sendBroadcast(intent);

                    bottomSheetDialog.dismiss();
                    recreate();
                }
            });

            purple.setOnClickListener(v -> {
                if (current[0] != purple) {
                    sharedPreferences.edit().putString("theme", "purple").apply();

                    Intent intent = new Intent();
                    intent.setAction("com.daltario.launcher.UPDATE_THEME");
                    sendBroadcast(intent);

                    bottomSheetDialog.dismiss();
                    recreate();
                }
            });

            pink.setOnClickListener(v -> {
                if (current[0] != pink) {
                    sharedPreferences.edit().putString("theme", "pink").apply();

                    Intent intent = new Intent();
                    intent.setAction("com.daltario.launcher.UPDATE_THEME");
                    sendBroadcast(intent);

                    bottomSheetDialog.dismiss();
                    recreate();
                }
            });

            // The force dark switch skips the current-swatch check: any toggle stores the flag,
            // broadcasts UPDATE_THEME and recreates, and onCreate then picks the dark theme
            // variant from it.
            MaterialSwitch forceDark = bottomSheetDialog.findViewById(R.id.force_dark);

            forceDark.setTrackTintList(trackColorState);
            forceDark.setThumbTintList(thumbColorState);

            forceDark.setChecked(sharedPreferences.getBoolean("forceDark", false));
            forceDark.jumpDrawablesToCurrentState();

            forceDark.setOnCheckedChangeListener((buttonView, isChecked) -> {
                sharedPreferences.edit().putBoolean("forceDark", isChecked).apply();

                Intent intent = new Intent();
                intent.setAction("com.daltario.launcher.UPDATE_THEME");
                sendBroadcast(intent);

                bottomSheetDialog.dismiss();
                recreate();
            });

            // The sheet is shown first and then forced to the expanded state with collapsing
            // skipped, so it opens at full height.
            bottomSheetDialog.show();
            bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        });

        // On Android 10 and above the home role is requested through RoleManager when not yet
        // held; the request code must match the one checked in onActivityResult. If the role is
        // already held the home settings screen opens instead, and if the role is unavailable
        // nothing happens. Older versions always open the home settings screen.
        findViewById(R.id.def_launcher).setOnClickListener((v) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // For android 10 and above
                RoleManager roleManager = getApplicationContext().getSystemService(RoleManager.class);

                if (roleManager.isRoleAvailable(RoleManager.ROLE_HOME)) {
                    if (!roleManager.isRoleHeld(RoleManager.ROLE_HOME)) {
                        Intent roleRequestIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME);
                        startActivityForResult(roleRequestIntent, 27070418);
                    } else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_HOME_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            } else {
                // For older android versions
                Intent intent = new Intent(android.provider.Settings.ACTION_HOME_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        findViewById(R.id.clear_cache).setOnClickListener((v) -> {
            // Opens this app's system details page, identified by a package: URI with this app's
            // package name.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        });

        // Waits for a layout pass in which the close button measures more than 10 px in both
        // dimensions, then pads the scroll content by the button height, removes itself so this
        // runs only once, sets the button's pivot to its top center and fades the root in over 150
        // ms.
        findViewById(R.id.root).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if ((close.getMeasuredHeight() > 10 && close.getMeasuredWidth() > 10)) {
                    // Offset the scroll content by the height of the close button
                    scrollView.setPadding(0, close.getMeasuredHeight(), 0, scrollView.getPaddingBottom());

                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    close.setPivotY(0);
                    close.setPivotX(close.getMeasuredWidth() / 2);

                    // Fade in the root layout
                    findViewById(R.id.root).animate().alpha(1).setDuration(150);
                }
            }
        });

        ((TextView) findViewById(R.id.version)).setText("v1.41 \u2022 Alex Example");

        findViewById(R.id.donate).setOnClickListener((v) -> {
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_small));

            Uri uri = Uri.parse("https://donate.example/developer");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        findViewById(R.id.code).setOnClickListener((v) -> {
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_small));

            Uri uri = Uri.parse("https://developer.example");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        findViewById(R.id.twitter).setOnClickListener((v) -> {
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_small));

            Uri uri = Uri.parse("http://social.example/developer");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        findViewById(R.id.discord).setOnClickListener((v) -> {
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_small));

            Uri uri = Uri.parse("https://chat.example/invite");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        // ACTION_CLOSE_SYSTEM_DIALOGS with the reason homekey arrives when the home key is
        // pressed; if this window has focus at that moment the screen navigates back. Any
        // exception while reading the intent is swallowed and the broadcast is ignored.
        homeWatcher = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = intent.getStringExtra("reason");
                        if (reason != null) {
                            if (reason.equals("homekey") && hasWindowFocus()) {
                                onBackPressed();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Something went wrong
                }
            }
        };

        // From API 33 the overload with an export flag is used; RECEIVER_EXPORTED lets this
        // broadcast reach the receiver from outside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(homeWatcher, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(homeWatcher, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * Only a granted result for the home role request sent by the default launcher row leads
     * anywhere; every other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 27070418 && resultCode == Activity.RESULT_OK) {
            // The home role was granted, leave the settings
            onBackPressed();
        }
    }

    /**
     * Transitions are built again on every resume. Enter and reenter fade the bottom gradient to
     * half opacity when they start; return and exit fade it to 0. The status and navigation bar
     * backgrounds are excluded so they do not fade with the content.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MaterialFadeThrough enterTransition = new MaterialFadeThrough();
        enterTransition.excludeTarget(android.R.id.statusBarBackground, true);
        enterTransition.excludeTarget(android.R.id.navigationBarBackground, true);
        enterTransition.setDuration(300);
        enterTransition.setInterpolator(new FastOutSlowInInterpolator());

        // Fade in the bottom gradient the moment the transition starts
        enterTransition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                super.onTransitionStart(transition);

                gradient.animate().alpha(0.5F).setDuration(280);
            }
        });

        getWindow().setEnterTransition(enterTransition);
        getWindow().setReenterTransition(enterTransition);

        MaterialFadeThrough returnTransition = new MaterialFadeThrough();
        returnTransition.excludeTarget(android.R.id.statusBarBackground, true);
        returnTransition.excludeTarget(android.R.id.navigationBarBackground, true);
        returnTransition.setDuration(300);
        returnTransition.setInterpolator(new FastOutSlowInInterpolator());

        returnTransition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                super.onTransitionStart(transition);

                gradient.animate().alpha(0F).setDuration(280);
            }
        });

        getWindow().setReturnTransition(returnTransition);
        getWindow().setExitTransition(returnTransition);

        // The user may have changed notification listener access in system settings meanwhile.
        // Without access both switches are unchecked and both keys forced to false; with access
        // the switches show the stored values. The MA and ND listeners are attached by now, so
        // these setChecked calls also run them.
        if (!isNotificationServiceEnabled(this)) {
            switchCompatMA.setChecked(false);
            switchCompatMA.jumpDrawablesToCurrentState();

            switchCompatND.setChecked(false);
            switchCompatND.jumpDrawablesToCurrentState();

            sharedPreferences.edit().putBoolean("isMAon", false).apply();
            sharedPreferences.edit().putBoolean("isNDon", false).apply();
        } else {
            switchCompatMA.setChecked(sharedPreferences.getBoolean("isMAon", false));
            switchCompatMA.jumpDrawablesToCurrentState();

            switchCompatND.setChecked(sharedPreferences.getBoolean("isNDon", false));
            switchCompatND.jumpDrawablesToCurrentState();
        }

        TextView engineName = findViewById(R.id.engine_name);
        // The same replacement as the search engine picker, so the stored value and the shown
        // label match.
        engineName.setText(sharedPreferences.getString("searchEngine", "Google").replace("Neeva", "Yandex"));

        // Only the first icon pack in Globals.iconPacks is shown. The DEFAULT_ICON name shows the
        // default text; any other name shows that app's label, or the literal text null when the
        // package is not installed.
        if (Globals.iconPacks != null && Globals.iconPacks.size() > 0) {
            String packName = Globals.iconPacks.get(0);

            if (packName.equals("com.daltario.launcher.DEFAULT_ICON")) {
                ((TextView) findViewById(R.id.pack_name)).setText(getResources().getString(R.string.default_text));
            } else {
                try {
                    ApplicationInfo ai = packageManager.getApplicationInfo(packName, 0);
                    ((TextView) findViewById(R.id.pack_name)).setText(ai != null ? packageManager.getApplicationLabel(ai) : "null");
                } catch (PackageManager.NameNotFoundException e) {
                    ((TextView) findViewById(R.id.pack_name)).setText("null");
                }
            }
        }
    }

    /**
     * Reads the secure setting enabled_notification_listeners, a colon-separated list of flattened
     * component names, and returns true as soon as one entry belongs to this app's package. For
     * example, a value with two entries where the second starts with this package name returns
     * true on the second. The check is by package only, not by service class; an empty or missing
     * setting returns false, and entries that cannot be parsed are skipped.
     */
    public static boolean isNotificationServiceEnabled(Context context) {
        String pkgName = context.getPackageName();

        final String flat = android.provider.Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");

        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");

            for (String name : names) {
                final ComponentName cn = ComponentName.unflattenFromString(name);

                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only the picker slot is dismissed here; the permission and color sheets in bottomSheetDialog
     * are closed in onStop.
     */
    @Override
    public void onPause() {
        // Dismiss any open bottom sheet
        if (bottomSheet != null) bottomSheet.dismiss();

        super.onPause();
    }

    @Override
    protected void onStop() {
        // A changed media flag is only signalled through Globals.updateMediaPlayer.
        if (isMAon != sharedPreferences.getBoolean("isMAon", false)) {
            Globals.updateMediaPlayer.set(true);
        }

        // A changed ND flag is broadcast to this app's own package. When the snapshot was off,
        // meaning the flag is now on, and listener access is granted, the current notifications
        // from the running service instance are attached; if the service has no instance the
        // broadcast goes out without them.
        if (isNDon != sharedPreferences.getBoolean("isNDon", false)) {
            Intent intent = new Intent();
            intent.setAction("com.daltario.launcher.NOTIFICATIONS_LISTENER_EVENT");
            intent.setPackage(getPackageName());

            if (!isNDon && isNotificationServiceEnabled(Settings.this)) {
                NotificationsService nService = NotificationsService.getInstance();
                if (nService != null) {
                    intent.putExtra("activeNotifications", NotificationsService.convertToNotificationLists(nService.getActiveNotifications()));
                }
            }

            sendBroadcast(intent);
        }

        // Dismissing here closes a permission sheet the user left open while switching to system
        // settings.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered; the exception is logged
        // and destruction carries on.
        try {
            unregisterReceiver(homeWatcher);
        } catch (Exception e) {
            Log.e("Settings", "onDestroy: HomeWatcher receiver not registered");
        }

        super.onDestroy();
    }

    /**
     * Not calling super skips the framework's restore of view state, so switches and labels keep
     * the values read from preferences in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Intentionally does not restore state
    }

    /**
     * The persistable variant is overridden the same way and restores nothing.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // Intentionally does not restore state
    }

    /**
     * Only the persistable variant of saving is overridden; the single-argument
     * onSaveInstanceState is left to the superclass.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // Intentionally does not save state
    }

    /**
     * Fades the root out over 150 ms and only then recreates, on the UI thread; the theme swatches
     * and the force dark switch go through this instead of an immediate recreate.
     */
    @Override
    public void recreate() {
        findViewById(R.id.root).animate().alpha(0F).setDuration(150).withEndAction(() -> runOnUiThread(super::recreate));
    }
}
