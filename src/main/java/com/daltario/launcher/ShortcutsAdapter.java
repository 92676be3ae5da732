/*
 * Shows four fixed dock slots, each holding the app chosen in settings with a notification badge,
 * and launches that app on tap. update resolves the package names saved under shortcut0 to
 * shortcut3 against Globals.appsList, then swaps in the new dockApps array on the UI thread
 * through recyclerView.post and refreshes all four rows. The two updateNotifications methods
 * change the counts stored on the AppInfo objects in dockApps and redraw the badge directly on any
 * holder currently attached, without a rebind. Each holder remembers the position it was last
 * bound to, and its click listener uses that index to choose which dock entry to launch.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.window.SplashScreen;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.ui.AdaptiveIconView;

import java.util.HashMap;

public class ShortcutsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ShortcutsAdapter";

    /**
     * Cast to Activity in the default launch path, so the adapter must be built with an Activity
     * context.
     */
    private final Context context;

    /**
     * Inner rather than static so its click listener can read dockApps, preferences and the
     * package manager of the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Stays -1 until the first bind; the click listener ignores any value outside 0 to 3.
         */
        public int position = -1;

        public AdaptiveIconView icon;
        public TextView count;

        public ViewHolder(View item_layout) {
            super(item_layout);

            this.icon = item_layout.findViewById(R.id.icon);
            this.count = item_layout.findViewById(R.id.notification_count);

            icon.setBackgroundScaleFactor(0.7f);
            icon.setForegroundScaleFactor(0.7f);
            icon.setScale(1.1f);

            item_layout.setOnClickListener(view -> {
                if (position >= 0 && position < 4) {
                    if (dockApps[position] != null) {
                        if (sharedPreferences.getBoolean("vibrations", true)) {
                            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(VibrationEffect.createOneShot(1, 255));
                        }

                        // Chooses between two launch paths. With "legacyAnimation" on, the app's
                        // launch intent starts directly with a scale-up from the tapped view;
                        // otherwise, the default, ActivityPlaceholder starts with the icon as a
                        // shared element.
                        if (sharedPreferences.getBoolean("legacyAnimation", false)) {
                            String package_name = dockApps[position].packageName;

                            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                options.setSplashScreenStyle(SplashScreen.SPLASH_SCREEN_STYLE_ICON);
                            }

                            // A null package name does nothing; any exception from starting the
                            // activity shows the toast and is logged.
                            if (package_name != null) try {
                                context.startActivity(packageManager.getLaunchIntentForPackage(package_name), options.toBundle());
                            } catch (Exception e) {
                                Toast.makeText(context, "Unable to open app", Toast.LENGTH_LONG).show();
                                Log.e(TAG, "onClick: App not installed", e);
                            }
                        } else {
                            try {
                                // containsPackage gives -1 for a package that is not in the app
                                // list, and then this path does nothing, with no toast.
                                if (dockApps[position] != null && Globals.appsList.containsPackage(dockApps[position].packageName) != -1) {
                                    int[] point = new int[2];
                                    icon.getLocationInWindow(point);

                                    Intent intent = new Intent(context, ActivityPlaceholder.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    intent.putExtra("package", dockApps[position].packageName);
                                    // Passes the icon centre in window coordinates: an icon at
                                    // (100, 2000) of size 120 by 120 gives startX 160 and startY
                                    // 2060.
                                    intent.putExtra("startX", point[0] + (icon.getWidth() / 2));
                                    intent.putExtra("startY", point[1] + (icon.getHeight() / 2));

                                    ((Activity) context).getWindow().setExitTransition(null);

                                    // The exit transition is cleared just before this, and the
                                    // icon is paired with the started activity under the
                                    // transition name "package_logo".
                                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, icon, "package_logo");
                                    context.startActivity(intent, options.toBundle());
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, "Unable to open app", Toast.LENGTH_LONG).show();
                                Log.e(TAG, "onClick: App not installed", e);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Called from onBindViewHolder so the click listener always uses the position the holder
         * was last bound to.
         */
        void sendPosition(int position) {
            this.position = position;
        }
    }

    private final SharedPreferences sharedPreferences;
    private final PackageManager packageManager;

    private final RecyclerView recyclerView;

    /**
     * One slot per dock position, matching getItemCount; a null slot is drawn invisible and
     * ignores taps. update replaces the array whole rather than editing it.
     */
    private AppInfo[] dockApps = new AppInfo[]{null, null, null, null};

    public ShortcutsAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;

        sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);

        packageManager = context.getPackageManager();
    }

    /**
     * Reads the shortcut keys from the given preferences rather than the field, and does nothing
     * while Globals.appsList is null. A slot holds whatever getByPackage returns for its key, and
     * onBindViewHolder hides the slot when that is null.
     */
    public void update(SharedPreferences sharedPreferences) {
        if (Globals.appsList != null) {
            AppInfo shortcut0 = Globals.appsList.getByPackage(sharedPreferences.getString("shortcut0", null));
            AppInfo shortcut1 = Globals.appsList.getByPackage(sharedPreferences.getString("shortcut1", null));
            AppInfo shortcut2 = Globals.appsList.getByPackage(sharedPreferences.getString("shortcut2", null));
            AppInfo shortcut3 = Globals.appsList.getByPackage(sharedPreferences.getString("shortcut3", null));

            AppInfo[] dock = new AppInfo[]{shortcut0, shortcut1, shortcut2, shortcut3};

            // The lookups run on the caller's thread, but the swap and refresh are posted to the
            // view's thread so a bind never sees the array half-replaced; Globals.updateIcons is
            // cleared only after that refresh.
            recyclerView.post(() -> {
                dockApps = dock;

                notifyItemRangeChanged(0, getItemCount());

                Globals.updateIcons.set(false);
            });
        }
    }

    /**
     * Updates only slots whose package matches and whose holder is attached; a detached slot keeps
     * its old stored count. The badge is redrawn when the stored count differs from the new one,
     * or, that being equal, when the badge text differs; a count of 0 hides the badge's parent
     * view.
     */
    public void updateNotifications(String packageName, int count) {
        for (int x = 0; x < 4; x++) {
            ViewHolder holder = ((ViewHolder) recyclerView
                    .findViewHolderForAdapterPosition(x));

            if (dockApps[x] != null) {
                if (holder != null && dockApps[x].packageName.equals(packageName) &&
                        (dockApps[x].notificationCount != count || count != Integer.parseInt((String) holder.count.getText()))) {

                    dockApps[x].notificationCount = count;

                    if (dockApps[x].notificationCount == 0) {
                        ((View) holder.count.getParent()).setVisibility(View.GONE);
                    } else {
                        holder.count.setText(Integer.toString(dockApps[x].notificationCount));
                        ((View) holder.count.getParent()).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Applies a whole map of package to count; null means no app has notifications. A slot with a
     * non-zero count whose package is missing from the map drops to 0 and hides its badge, and a
     * slot found in the map takes the mapped value. Example: mail showing 3 and a null map becomes
     * 0 with the badge hidden.
     */
    public void updateNotifications(@Nullable HashMap<String, Integer> notificationCounts) {
        for (int x = 0; x < 4; x++) {
            if (dockApps[x] != null) {
                if (dockApps[x].notificationCount != 0 && (notificationCounts == null ||
                        !(notificationCounts.containsKey(dockApps[x].packageName)))) {
                    dockApps[x].notificationCount = 0;

                    ViewHolder holder = ((ViewHolder) recyclerView
                            .findViewHolderForAdapterPosition(x));

                    if (holder != null) {
                        if (dockApps[x].notificationCount == 0) {
                            ((View) holder.count.getParent()).setVisibility(View.GONE);
                        } else {
                            holder.count.setText(Integer.toString(dockApps[x].notificationCount));
                            ((View) holder.count.getParent()).setVisibility(View.VISIBLE);
                        }
                    }
                } else if (notificationCounts != null && notificationCounts.containsKey(dockApps[x].packageName)) {
                    // Unboxes the mapped Integer.
                    dockApps[x].notificationCount = notificationCounts.get(dockApps[x].packageName);

                    ViewHolder holder = ((ViewHolder) recyclerView
                            .findViewHolderForAdapterPosition(x));

                    if (holder != null) {
                        if (dockApps[x].notificationCount == 0) {
                            ((View) holder.count.getParent()).setVisibility(View.GONE);
                        } else {
                            holder.count.setText(Integer.toString(dockApps[x].notificationCount));
                            ((View) holder.count.getParent()).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the bound position in the holder for its click listener, then draws the icon, corner
     * radius and badge from the slot's AppInfo.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder theHolder = (ViewHolder) holder;

        theHolder.sendPosition(position);

        AppInfo app = dockApps[position];
        if (app != null && app.icon != null) {
            theHolder.icon.setIcon(app.icon);

            // An icon whose background is a ColorDrawable of exactly this colour value gets radius
            // 0; every other icon gets 5000.
            if (app.icon.getBackground() instanceof ColorDrawable &&
                    ((ColorDrawable) app.icon.getBackground()).getColor() == 0x03000000) {
                theHolder.icon.setRadius(0);
            } else {
                theHolder.icon.setRadius(5000);
            }

            theHolder.itemView.setVisibility(View.VISIBLE);

            if (app.notificationCount == 0) {
                ((View) theHolder.count.getParent()).setVisibility(View.GONE);
            } else {
                theHolder.count.setText(Integer.toString(app.notificationCount));
                ((View) theHolder.count.getParent()).setVisibility(View.VISIBLE);
            }
        } else {
            // An empty slot is made INVISIBLE, not GONE, so it keeps its space and the other slots
            // do not shift.
            theHolder.icon.setIcon(null);

            theHolder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.shortcut_section, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Always four, matching the length of dockApps and the loops in updateNotifications.
     */
    @Override
    public int getItemCount() {
        return 4;
    }
}
