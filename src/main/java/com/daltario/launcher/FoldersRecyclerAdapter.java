/*
 * Shows a fixed row of four icon slots that preview one app category, reading that category's apps
 * from Globals.categories and the hidden-app flags from the "HiddenApps" preferences. Slots take
 * the category's visible apps in order. When there are more visible apps than slots, the last slot
 * shows an arrow instead. The arrow and any empty slot share one listener that broadcasts
 * OPEN_CATEGORY. Tapping an app slot launches it, either with a scale-up animation or through
 * ActivityPlaceholder with a shared-element transition, depending on the "legacyAnimation"
 * setting. setCategory and hideIcons store their value and then rebind every slot.
 */
package com.daltario.launcher;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.window.SplashScreen;

import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.ui.AdaptiveIconView;

import java.util.concurrent.atomic.AtomicInteger;

public class FoldersRecyclerAdapter extends RecyclerView.Adapter<FoldersRecyclerAdapter.ViewHolder> {
    public static final String TAG = "FoldersRecyclerAdapter";
    /**
     * Number of slots reported by getItemCount. It is also the count of visible apps above which
     * the last slot turns into an overflow arrow.
     */
    public static final int LIMIT = 4;
    /**
     * Action of the broadcast sent by the shared listener. Its "position" extra is the category's
     * index in Globals.categoryIds.
     */
    public static final String OPEN_CATEGORY = "com.daltario.launcher.OPEN_CATEGORY";

    public PackageManager packageManager;
    public SharedPreferences hiddenPreferences;
    public SharedPreferences sharedPreferences;
    public Context context;
    public float scale;
    public View.OnClickListener listener;

    /**
     * Until setCategory is called, binding takes the empty branch unless Globals.categories
     * happens to hold a -2 key.
     */
    public int category = -2;
    public boolean hideIcons = false;

    public FoldersRecyclerAdapter(Context context, float scale) {
        this.context = context;
        this.scale = scale;
        this.packageManager = context.getPackageManager();
        this.hiddenPreferences = context.getSharedPreferences("HiddenApps", Context.MODE_PRIVATE);
        this.sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        // Shared by the overflow slot and empty slots. It vibrates for 1 ms at amplitude 0xFF when
        // "vibrations" is on (default true), then asks for the category to be opened.
        this.listener = v -> {
            if (sharedPreferences.getBoolean("vibrations", true)) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(VibrationEffect.createOneShot(1, 0xFF));
            }
            Intent intent = new Intent(OPEN_CATEGORY);
            // indexOf gives -1 when the category is not listed in Globals.categoryIds.
            intent.putExtra("position", Globals.categoryIds.indexOf(category));
            context.sendBroadcast(intent);
        };
    }

    public void hideIcons(boolean hide) {
        this.hideIcons = hide;
        // Rebinds all four slots so each one sees the new visibility.
        notifyDataSetChanged();
    }

    public void setCategory(int category) {
        this.category = category;
        // Rebinds every slot against the new category's apps and the shared listener.
        notifyDataSetChanged();
    }

    @Override
    public FoldersRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FoldersRecyclerAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.folder_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(FoldersRecyclerAdapter.ViewHolder holder, int position) {
        // Globals.categories must be assigned before binding, since containsKey is called on it
        // directly.
        if (Globals.categories.containsKey(category)) {

            AppsList appsList = Globals.categories.get(category);

            if (hideIcons) {
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                if (appsList != null) {

                    // Visible apps only. For example, 7 apps with 2 hidden gives 5, which is over
                    // LIMIT, so slots 0 to 2 show the first three visible apps and slot 3 shows
                    // the arrow.
                    int count = appsList.size() - getHiddenItemsCount(category);

                    // The overflow check hard-codes slot 3. Changing LIMIT needs this condition
                    // changed with it.
                    if (position == 3 && count > LIMIT) {
                        TypedValue typedValue = new TypedValue();
                        // Resolves the theme's colorPrimary so the arrow's background matches the
                        // theme.
                        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                        RotateDrawable rotateDrawable = new RotateDrawable();
                        rotateDrawable.setDrawable(context.getDrawable(R.drawable.ic_arrow_back));
                        // From and to angles are equal, so the arrow is drawn at a fixed 135
                        // degrees instead of animating.
                        rotateDrawable.setFromDegrees(135);
                        rotateDrawable.setToDegrees(135);
                        holder.icon.setIcon(BitmapManipulations.convertToAdaptive(rotateDrawable, typedValue.data, 0.5f));
                        // Uses the same 5000 radius as ordinary app icons below.
                        holder.icon.setRadius(5000);
                        holder.itemView.setOnClickListener(listener);
                    } else if (position < count) {
                        // Position limiting what can be seen. In case there is no app, there won't be an icon

                        holder.icon.setVisibility(View.VISIBLE);

                        // Looked up with the hidden-app preferences, in line with count, which
                        // already excludes hidden apps.
                        AppInfo appInfo = appsList.getActual(position, hiddenPreferences);
                        AdaptiveIconDrawable adaptiveIconDrawable = appInfo.icon;

                        if (adaptiveIconDrawable != null) {
                            holder.icon.setIcon(adaptiveIconDrawable);
                            holder.icon.setVisibility(View.VISIBLE);
                            // Icons whose background is a ColorDrawable of exactly 0x03000000 get
                            // radius 0. All others get 5000.
                            if (adaptiveIconDrawable.getBackground() instanceof ColorDrawable && ((ColorDrawable) adaptiveIconDrawable.getBackground()).getColor() == 0x03000000) {
                                holder.icon.setRadius(0);
                            } else {
                                holder.icon.setRadius(5000);
                            }
                        }

                        // The app is looked up again at click time from the captured position, so
                        // it follows the list as it is when tapped.
                        holder.itemView.setOnClickListener(v -> {
                            if (sharedPreferences.getBoolean("vibrations", true)) {
                                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(VibrationEffect.createOneShot(1, 0xFF));
                            }

                            if (sharedPreferences.getBoolean("legacyAnimation", false)) {
                                final String packageName = appsList.getActual(position, hiddenPreferences).packageName;
                                // Scales up from the icon's own bounds. On Android 13 and later
                                // the splash screen shows the app icon.
                                ActivityOptions options = ActivityOptions.makeScaleUpAnimation(holder.icon, 0, 0, holder.icon.getWidth(), holder.icon.getHeight());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                                    options.setSplashScreenStyle(SplashScreen.SPLASH_SCREEN_STYLE_ICON);
                                // A null package name does nothing. Any exception from
                                // startActivity is caught and shown as a toast.
                                if (packageName != null) try {
                                    context.startActivity(packageManager.getLaunchIntentForPackage(packageName), options.toBundle());
                                } catch (Exception e) {
                                    Toast.makeText(context, "Unable to open app", Toast.LENGTH_LONG).show();
                                    Log.e(TAG, "onClick: App not installed");
                                }
                            } else {
                                try {
                                    // Screen coordinates of the icon's centre. For example, an
                                    // 80x80 icon at (100, 200) gives startX 140 and startY 240.
                                    final int[] location = new int[2];
                                    holder.icon.getLocationOnScreen(location);

                                    Intent intent = new Intent(context, ActivityPlaceholder.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    intent.putExtra("package", appsList.getActual(position, hiddenPreferences).packageName);
                                    intent.putExtra("startX", location[0] + holder.icon.getWidth() / 2);
                                    intent.putExtra("startY", location[1] + holder.icon.getHeight() / 2);
                                    ((Activity) context).getWindow().setExitTransition(null);
                                    // The icon becomes the shared element named "package_logo",
                                    // which the started activity can pick up.
                                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, holder.icon, "package_logo");

                                    context.startActivity(intent, options.toBundle());
                                } catch (Exception e) {
                                    Toast.makeText(context, "Unable to open app", Toast.LENGTH_LONG).show();
                                    Log.e(TAG, "onClick: App not installed");
                                }
                            }
                        });
                    } else {
                        //Item is outside of actual installed applications. Show nothing
                        holder.icon.setIcon(null);
                        // Clears any icon left over from a recycled holder, so a tap opens the
                        // category instead.
                        holder.itemView.setOnClickListener(listener);
                    }
                } else {
                    holder.icon.setIcon(null);
                    holder.itemView.setOnClickListener(listener);
                }
            }
        } else {
            holder.icon.setIcon(null);
            holder.itemView.setOnClickListener(listener);
        }
    }

    /**
     * Counts keys in the hidden preferences whose package is in the category. A key's presence is
     * what counts, not its value. An AtomicInteger is used because the lambda cannot reassign a
     * local int. Returns 0 when the preferences or the category are missing.
     */
    private int getHiddenItemsCount(int category) {
        if (hiddenPreferences != null) {
            final AtomicInteger count = new AtomicInteger(0);

            AppsList appsList = Globals.categories.get(category);

            if (appsList != null)
                hiddenPreferences.getAll().forEach((k, v) -> {
                    if (appsList.containsPackage(k) != -1) {
                        count.getAndIncrement();
                    }
                });

            return count.get();
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        // Always four slots, whatever the category holds. Slots beyond the app count bind as
        // empty.
        return FoldersRecyclerAdapter.LIMIT;
    }

    /**
     * Inner class, so it reads the adapter's scale. Icon layers are scaled to 0.7 times that
     * value.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public AdaptiveIconView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            // Built-in haptics are off on the item; clicks vibrate through the listeners when
            // "vibrations" is enabled.
            itemView.setHapticFeedbackEnabled(false);
            this.icon = itemView.findViewById(R.id.icon);
            this.icon.setBackgroundScaleFactor(0.7f * scale);
            this.icon.setForegroundScaleFactor(0.7f * scale);
            this.icon.setScale(1.1f);
        }
    }
}
