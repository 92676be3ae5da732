/*
 * Shows the apps of an apps list as a RecyclerView of sections, each with an icon, a label and a
 * notification dot, and launches or drags them. Binding records the holder at each position in a
 * map, which click and longClick read to find the on-screen icon. Apps are looked up with
 * getActual against the "HiddenApps" preferences, and the matching hidden count is taken off the
 * item count. Each holder's touch, click and long-click listeners share a floating-icon reference
 * and the last raw touch point: a long press on the icon floats a copy in the root view, moves
 * drag it, and up or cancel removes it.
 */
package com.daltario.launcher;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.window.SplashScreen;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.ui.AdaptiveIconView;
import com.daltario.launcher.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@SuppressWarnings("CanBeFinal")
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "CategoryAdapter";

    /**
     * Cast to Activity in click and to Launcher in longClick and the touch listener, so those
     * paths need the hosting Launcher activity here.
     */
    public Context context;
    /**
     * Scale factor for density-independent sizes; it multiplies the 42 pivot and the 10 to 60 icon
     * hit box.
     */
    private final float dp;
    private final PackageManager packageManager;
    private final SharedPreferences sharedPreferences;
    private final SharedPreferences hiddenPreferences;
    /**
     * Only setAppsList fills it: it clears this instance and adds every entry of a clone of the
     * passed list, so the field itself is never replaced.
     */
    private final AppsList appsList = new AppsList();
    private int hideIcons = 0;
    /**
     * Written in onBindViewHolder and never cleared; click and longClick read the icon view bound
     * at a position from it.
     */
    private final HashMap<Integer, ViewHolderApps> holders = new HashMap<>();
    public AppFolders appFolders;

    public CategoryAdapter(Context context, float dp, AppFolders appFolders) {
        this.context = context;
        this.dp = dp;
        this.appFolders = appFolders;
        this.hiddenPreferences = context.getSharedPreferences("HiddenApps", Context.MODE_PRIVATE);
        this.sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        this.packageManager = context.getPackageManager();
    }

    public void setAppsList(AppsList appsList) {
        this.appsList.clear();
        this.appsList.addAll((AppsList) appsList.clone());
        // Rebinds every position, which also refreshes the holders map.
        notifyDataSetChanged();
    }

    /**
     * Only positions 0 to 3 are rebound here, so a count above 4 affects later positions only when
     * they are next bound; hideIcons(2) hides the icons at 0 and 1, and hideIcons(0) shows them
     * again.
     */
    public void hideIcons(int count) {
        this.hideIcons = count;
        notifyItemRangeChanged(0, 4);
    }

    /**
     * Positions past the list end, and -1 (no position), are ignored. The default path starts
     * ActivityPlaceholder with a shared-element transition from the bound icon. Any exception ends
     * in the toast, including when no holder is bound at pos.
     */
    public void click(int pos, View view) {
        if (pos >= 0 && pos < appsList.size()) {
            // Vibrates for 1 ms at amplitude 255 when "vibrations" is true or has never been set.
            if (sharedPreferences.getBoolean("vibrations", true))
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(1, 255));

            // Legacy path: starts the package's launch intent directly, scaling up from the tapped
            // view's full bounds.
            if (sharedPreferences.getBoolean("legacyAnimation", false)) {
                String packageName = appsList.getActual(pos, hiddenPreferences).packageName;
                ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
                // The icon splash style is only set on API 33 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    options.setSplashScreenStyle(SplashScreen.SPLASH_SCREEN_STYLE_ICON);
                // A null package skips the launch with no toast; exceptions from startActivity end
                // in the toast and the log entry.
                if (packageName != null) try {
                    context.startActivity(packageManager.getLaunchIntentForPackage(packageName), options.toBundle());
                } catch (Exception e) {
                    Toast.makeText(context, "Unable to open app", Toast.LENGTH_LONG).show();
                    Log.e(TAG, "onClick: App not installed");
                }
            } else try {
                AdaptiveIconView icon = holders.get(pos).icon;
                int[] coordinates = new int[2];
                icon.getLocationOnScreen(coordinates);

                Intent intent = new Intent(context, ActivityPlaceholder.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("package", appsList.getActual(pos, hiddenPreferences).packageName);
                // The centre of the icon on screen; an icon at (100, 400) that is 80 by 80 gives
                // startX 140 and startY 440.
                intent.putExtra("startX", coordinates[0] + icon.getWidth() / 2);
                intent.putExtra("startY", coordinates[1] + icon.getHeight() / 2);

                ((Activity) context).getWindow().setExitTransition(null);
                // The shared-element name pairs this icon with the view of the same transition
                // name in the started activity.
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, icon, "package_logo");
                context.startActivity(intent, options.toBundle());
            } catch (Exception e) {
                Toast.makeText(context, "Unable to open app", Toast.LENGTH_LONG).show();
                Log.e(TAG, "onClick: App not installed");
            }
        }
    }

    /**
     * Returns the floating copy, or null when pos is at or past the list end or no holder is bound
     * there; -1 passes the size check but has no map entry, so it also yields null. Needs the
     * context to be a Launcher.
     */
    public AdaptiveIconView longClick(int pos) {
        if (pos < appsList.size()) {
            if (sharedPreferences.getBoolean("vibrations", true))
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(1, 255));

            if (holders.containsKey(pos)) {
                appFolders.reset(false);

                int[] coordinates = new int[2];
                // The window position is taken before the cell is hidden, so the copy is placed
                // exactly over the original; the cell stays invisible until onBindViewHolder makes
                // it visible again.
                holders.get(pos).icon.getLocationInWindow(coordinates);
                holders.get(pos).itemView.setVisibility(View.INVISIBLE);

                AdaptiveIconView icon = Utils.createIconView(context, dp);
                AppInfo app = appsList.getActual(pos, hiddenPreferences);
                if (app != null && app.icon != null) {
                    icon.setIcon(app.icon);
                    // Same scales as the holder icons, so the copy matches the cell.
                    icon.setBackgroundScaleFactor(0.7f);
                    icon.setForegroundScaleFactor(0.7f);
                    icon.setScale(1.1f);

                    // Same radius rule as onBindViewHolder, so square and round icons keep their
                    // shape while floating.
                    if (app.icon.getBackground() instanceof ColorDrawable &&
                            ((ColorDrawable) app.icon.getBackground()).getColor() == 0x03000000)
                        icon.setRadius(0);
                    else icon.setRadius(5000);
                }

                ((Launcher) context).addToRootView(icon, coordinates);
                return icon;
            }
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions at or past the visible count are the padding cell from getItemCount and are
        // shown blank; with 5 apps and none hidden there are 6 items, and position 5 is invisible.
        if (position < appsList.size() - getHiddenItemsCount()) {
            ViewHolderApps holderApps = (ViewHolderApps) holder;
            // Recorded before the app lookup, so a position whose lookup returns null still maps
            // to its holder.
            holders.put(position, holderApps);
            AppInfo app = appsList.getActual(position, hiddenPreferences);

            if (app != null) {
                holderApps.textView.setText(app.label);
                holderApps.notification.setVisibility(app.notificationCount > 0 ? View.VISIBLE : View.INVISIBLE);
                // Only the icon is hidden; the label and the notification dot still bind.
                if (position < hideIcons)
                    holderApps.icon.setVisibility(View.INVISIBLE);
                else {
                    holderApps.icon.setVisibility(View.VISIBLE);
                    if (app.icon != null) {
                        holderApps.icon.setIcon(app.icon);
                        if (app.icon.getBackground() instanceof ColorDrawable &&
                                ((ColorDrawable) app.icon.getBackground()).getColor() == 0x03000000)
                            holderApps.icon.setRadius(0);
                        else holderApps.icon.setRadius(5000);
                    }
                }
            }

            // Undoes the INVISIBLE that longClick sets on a dragged cell.
            holder.itemView.setVisibility(View.VISIBLE);
        } else holder.itemView.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        int count = getHiddenItemsCount();
        // Rounds the visible count up to even; 7 apps with 2 hidden gives 5, returned as 6.
        if ((appsList.size() - count) % 2 == 0) return appsList.size() - count;
        else return appsList.size() - count + 1;
    }

    /**
     * Counts hidden-preference keys whose package is in the list; keys for absent packages are
     * ignored and the stored values are never read. It scans all preferences on every call,
     * including each bind.
     */
    private int getHiddenItemsCount() {
        if (hiddenPreferences != null) {
            // A mutable holder because the lambda cannot assign a local int.
            AtomicInteger count = new AtomicInteger(0);
            hiddenPreferences.getAll().forEach((key, o) -> {
                if (appsList.containsPackage(key) != -1) {
                    count.getAndIncrement();
                }
            });
            return count.get();
        } else return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolderApps(inflater.inflate(R.layout.drawer_section, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so RecyclerView only reuses a holder at the position it was
        // created for, which keeps each holders entry matched to its position.
        return position;
    }

    public class ViewHolderApps extends RecyclerView.ViewHolder {
        public ConstraintLayout root;
        public TextView textView;
        public AdaptiveIconView icon;
        public View notification;

        public ViewHolderApps(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.section_root);
            textView = itemView.findViewById(R.id.textView);
            icon = itemView.findViewById(R.id.icon);
            notification = itemView.findViewById(R.id.notification_dot);
            // Scaling of the cell pivots 42 units in from its top-left corner.
            itemView.setPivotX(42 * dp);
            itemView.setPivotY(42 * dp);
            // Turned off so a long press does not add the system haptic on top of the adapter's
            // own vibration.
            itemView.setHapticFeedbackEnabled(false);
            icon.setBackgroundScaleFactor(0.7f);
            icon.setForegroundScaleFactor(0.7f);
            icon.setScale(1.1f);

            // movingIcon holds the floating icon while a drag is active. x and y keep the last raw
            // touch point, which the long-click bounds check reads.
            AtomicReference<AdaptiveIconView> movingIcon = new AtomicReference<>();
            float[] x = new float[]{0};
            float[] y = new float[]{0};

            itemView.setOnClickListener(view -> {
                // A drag icon that is still set blocks the launch; the reference is cleared either
                // way.
                if (movingIcon.get() == null)
                    click(getAbsoluteAdapterPosition(), icon);
                movingIcon.set(null);
            });
            itemView.setOnTouchListener((view, event) -> {
                // A new press clears any drag icon left from an earlier gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    movingIcon.set(null);
                AdaptiveIconView moving = movingIcon.get();
                if (moving != null) {
                    ((ViewGroup) view).requestDisallowInterceptTouchEvent(true);
                    // Translation moves by the raw delta since the last event and velocity is
                    // twice that delta; going from raw x 300 to 310 shifts the icon by 10 and sets
                    // velocity X to 20.
                    moving.setVelocityX((-x[0] + event.getRawX()) * 2);
                    moving.setVelocityY((-y[0] + event.getRawY()) * 2);
                    moving.setTranslationX(moving.getTranslationX() - x[0] + event.getRawX());
                    moving.setTranslationY(moving.getTranslationY() - y[0] + event.getRawY());
                }
                x[0] = event.getRawX();
                y[0] = event.getRawY();

                // Publishes the latest pointer position to the shared global state on every event.
                Globals.objectPositionOnScreen.set(new float[]{x[0], y[0]});

                // The floating icon leaves the root view on up or cancel, but the reference stays
                // set until the next down or click.
                if (((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) && movingIcon.get() != null)
                    ((Launcher) context).removeFromRootView(movingIcon.get());
                // Returning false lets the view's own click and long-click detection still run.
                return false;
            });
            itemView.setOnLongClickListener(view -> {
                int[] coordinates = new int[2];
                icon.getLocationOnScreen(coordinates);

                ((ViewGroup) itemView).requestDisallowInterceptTouchEvent(true);

                // Only start dragging when the press lies on the icon itself
                if (coordinates[0] + dp * 10 < x[0] && x[0] < coordinates[0] + dp * 60 &&
                        coordinates[1] + dp * 10 < y[0] && y[0] < coordinates[1] + dp * 60) {
                    // The press passed the hit box, which runs from 10 to 60 units past the icon's
                    // screen corner on both axes; with dp 2 and the icon at (100, 200), x must lie
                    // between 120 and 220.
                    int pos = getAbsoluteAdapterPosition();
                    AppInfo app = appsList.getActual(pos, hiddenPreferences);
                    if (app != null) {
                        // The package is published to the global state before the floating copy is
                        // made.
                        Globals.updatingCategory.set(app.packageName);
                        movingIcon.set(longClick(pos));
                    }
                }

                // Consumes the long press even outside the hit box, so no click follows it.
                return true;
            });
        }
    }
}
