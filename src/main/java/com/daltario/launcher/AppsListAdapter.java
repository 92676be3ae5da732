package com.daltario.launcher;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Process;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.ui.AdaptiveIconView;
import com.daltario.launcher.ui.CustomRecyclerView;
import com.daltario.launcher.ui.RecyclerViewFastScroller;
import com.daltario.launcher.ui.TouchDisablerViewPager;
import com.daltario.launcher.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Adapter for the RecyclerView containing apps
 * Handles app launching and long-click to create drag shadow
 */

public class AppsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFastScroller.OnPopupViewUpdate, RecyclerViewFastScroller.OnPopupViewReset {

    //The context is always the home screen, passed through the constructor
    public Context context;
    public GridLayoutManager layoutManager;
    public RecyclerView recyclerView;

    private static final String TAG = "CustomRecyclerAdapter";
    private final TouchDisablerViewPager viewPager;
    private final View appsTitle;
    private final IconPackManager iconPackManager;

    private final SharedPreferences hiddenPreferences, sharedPreferences, categoryPreferences;
    private final PackageManager packageManager;
    /**
     * The number of pixels per dp, used to turn the dp sizes in touch tests and pivots into
     * pixels.
     */
    private final float dp;

    private boolean updating = false;
    /**
     * This map goes from adapter position to the last holder bound there. It is filled only in
     * onBindViewHolder, so positions that were never bound have no entry.
     */
    private final HashMap<Integer, ViewHolderApps> holders = new HashMap<>();

    public class ViewHolderApps extends RecyclerView.ViewHolder {
        public TextView textView;
        public AdaptiveIconView icon;
        public View notification;
        public ConstraintLayout root;

        public ViewHolderApps(final View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.section_root);
            textView = itemView.findViewById(R.id.textView);
            icon = itemView.findViewById(R.id.icon);
            notification = itemView.findViewById(R.id.notification_dot);

            //Set the pivot points to the center of the item for animations
            itemView.setPivotX(42 * dp);
            // The pivot is fixed at 42dp on both axes rather than taken from the measured size.
            itemView.setPivotY(42 * dp);

            //Disable haptic feedback for the whole object
            //Haptic feedback will be added manually and without delay or at the moment of the touch
            itemView.setHapticFeedbackEnabled(false);

            /*
             * Set the background and foreground scale factors to match the ones from the icon packs
             * calibrator When adding custom drawables which aren't from the latter, this might not
             * fit well */
            icon.setBackgroundScaleFactor(.7f);
            icon.setForegroundScaleFactor(.7f);

            //Set the scale of the icon to overflow 1.1x the original size
            icon.setScale(1.1f);

            //Track the icon being moved on the screen.
            //Used to pass the TranslationXY value to the created overlay image
            AtomicReference<AdaptiveIconView> movingIcon = new AtomicReference<>();

            //Track the touch position within the item view
            float[] getPos_x = {0};
            float[] getPos_y = {0};

            //Store the view that was clicked.
            //Used to show it again if the item is dropped within its area or invalid
            AtomicReference<View> invisibleView = new AtomicReference<>();

            //Launch the app on click
            itemView.setOnClickListener(v -> {
                //If when the user lifted the finger, the icon was not cleared or moved out of the view
                //In other words, if clicked and not dragged outside
                if (movingIcon.get() == null) click(getAbsoluteAdapterPosition(), icon);

                //When the function finishes, the icon is cleared to allow for further clicks
                movingIcon.set(null);
            });

            //Keep track of the x and y coordinates of the finger on the screen while within the item and call the listener to remove the floating icon
            itemView.setOnTouchListener((v, event) -> {

                //If user placed the finger back on the screen
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //Do not move or drag anything. It is user's choice to place the finger where it is and as such may not want any action
                    movingIcon.set(null);
                }

                //If the icon being dragged exists
                if (movingIcon.get() != null) {
                    //If the object being dragged exists (suitable for dragging)
                    if (movingIcon.get().getAdaptiveIcon() != null) {

                        //Prevent the viewpager from intercepting the move event
                        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);

                        //Calculate the velocity by subtracting the current position from the previous and multiplying by 2
                        //Essentially the difference in finger position multiplied by 2
                        movingIcon.get().setVelocityX(((event.getRawX() - getPos_x[0]) * 2));
                        // Velocity is twice the raw movement since the previous event, so a 20 px
                        // step gives a velocity of 40.
                        movingIcon.get().setVelocityY(((event.getRawY() - getPos_y[0]) * 2));
                    }

                    //Apply the translation value
                    movingIcon.get().setTranslationX((movingIcon.get().getTranslationX() - getPos_x[0]) + event.getRawX());
                    // The new translation is the old translation plus the finger movement since
                    // the last event. For example, a translation of 100 with the finger going from
                    // 300 to 320 gives 120.
                    movingIcon.get().setTranslationY((movingIcon.get().getTranslationY() - getPos_y[0]) + event.getRawY());
                }

                //Save the new coordinates of the finger
                getPos_x[0] = event.getRawX();
                getPos_y[0] = event.getRawY();
                Globals.objectPositionOnScreen.set(new float[]{getPos_x[0], getPos_y[0]});

                /* If you move the finger to a location which is not part of the view, it will cancel
                 the event. This is only true when moving the finger out of the item view, not when
                 moving it out of the screen Alternative solution is to check if the coordinates
                 match This solution works properly, unlike requestDisallowInterceptTouchEvent The
                 object being moved will be removed */
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {

                    //If the object being moved is not null
                    if (movingIcon.get() != null) {
                        ((Launcher) context).removeFromRootView(movingIcon.get());

                        // After a drop, the list goes back to the top and the title is reset. The
                        // hidden source row is shown again because longClick made it INVISIBLE.
                        recyclerView.scrollToPosition(0);
                        appsTitle.setTranslationY(0);

                        if (invisibleView.get() != null) {
                            invisibleView.get().setVisibility(View.VISIBLE);
                        }
                    }
                }

                //Return false to retain the list's scrolling function
                return false;
            });

            //Only start dragging when the long press lands on the icon view
            itemView.setOnLongClickListener(v -> {

                //Create an integer array for the location on screen as the returned array has 2 values
                final int[] location = new int[2];
                icon.getLocationOnScreen(location);

                //Prevent the recyclerView from attempting to open categories
                ((ViewGroup) itemView).requestDisallowInterceptTouchEvent(true);

                /* Check if long click on icon view*/
                if (location[0] + 10 * dp < getPos_x[0] && getPos_x[0] < location[0] + 60 * dp) {
                    if (location[1] + 10 * dp < getPos_y[0] && getPos_y[0] < location[1] + 60 * dp) {

                        // If no holder is bound for this position, longClick returns null and no
                        // drag begins.
                        int pos_correct = getAbsoluteAdapterPosition();
                        AppInfo actual = Globals.appsList.getActual(pos_correct, hiddenPreferences);

                        if (actual != null) {
                            Globals.updatingCategory.set(actual.packageName);

                            invisibleView.set(holders.get(pos_correct).itemView);

                            //Trigger the long click haptic feedback and bring the initial custom view
                            movingIcon.set(longClick(pos_correct));
                        }
                    }
                }

                // The long click is not consumed, so Android still delivers the click on release.
                // The movingIcon check in the click listener is what keeps a finished drag from
                // also launching the app.
                return false;
            });
        }

        //Handle the click event of each app shortcut
        public void click(int position, View pos_view) {
            //Only attempt to launch the app if the item's requested position is within the bounds
            //Apps inside a list are not included while empty space is
            if (position >= 0 && position < Globals.appsList.size()) {

                //If vibrations are enabled system-wide
                if (sharedPreferences.getBoolean("vibrations", true)) {
                    //Get the vibrator object
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                    //One shot, one energy unit, max value available
                    v.vibrate(VibrationEffect.createOneShot(1, 255));
                }

                //Launch the app using classic pop-up animation
                if (sharedPreferences.getBoolean("legacyAnimation", false)) {
                    String packageName = Globals.appsList.getActual(position, hiddenPreferences).packageName;

                    //Pop-up animation
                    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(pos_view, 0, 0, pos_view.getWidth(), pos_view.getHeight());

                    //Set the splash screen style
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // setSplashScreenStyle exists only from API 33, hence the version check.
                        options.setSplashScreenStyle(SplashScreen.SPLASH_SCREEN_STYLE_ICON);
                    }

                    //If the app exists
                    if (packageName != null) try {
                        //Apply the package's launch intent and create the animation from the bundled options
                        context.startActivity(packageManager.getLaunchIntentForPackage(packageName), options.toBundle());
                    } catch (Exception e) {
                        //Launching the app failed
                        Toast.makeText(context, "Unable to open app", Toast.LENGTH_LONG).show();
                        Log.e(TAG, "onClick: App not installed");
                    }
                }
                //If not, use the new, fancy animation
                else {
                    // Any exception while building or starting the launch intent ends in the toast
                    // below, not in a crash.
                    try {
                        //Instantiate an integer array to place the icon's screen coordinate
                        final int[] startingLocation = new int[2];

                        //Get the icon placed inside the shortcut
                        AdaptiveIconView appLogo = holders.get(position).icon;

                        //Get the icon coordinates to know where to animate from
                        appLogo.getLocationOnScreen(startingLocation);

                        Intent intent = new Intent(context, ActivityPlaceholder.class);
                        intent.setFlags((Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        intent.putExtra("package", Globals.appsList.getActual(position, hiddenPreferences).packageName);
                        // The start point is the icon's centre, using integer division. For
                        // example, an icon at x = 200 with width 121 gives 260.
                        intent.putExtra("startX", startingLocation[0] + (appLogo.getWidth() / 2));
                        intent.putExtra("startY", startingLocation[1] + (appLogo.getHeight() / 2));

                        //Disable the exit transition of the current activity
                        ((Activity) context).getWindow().setExitTransition(null);

                        // The shared element name "package_logo" must match the name used by the
                        // receiving activity's transition.
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, appLogo, "package_logo");

                        context.startActivity(intent, options.toBundle());

                    } catch (Exception e) {
                        //Launching the app failed
                        Toast.makeText(context, "Unable to open app", Toast.LENGTH_LONG).show();
                        Log.e(TAG, "onClick: App not installed");
                    }

                }
            }
        }

        //Long click method
        public AdaptiveIconView longClick(int position) {

            //Create an Icon object
            //The object will be moved using the x and y coordinates
            AdaptiveIconView movingIcon;

            if (position < Globals.appsList.size()) {
                //If vibrations are enabled system-wide
                if (sharedPreferences.getBoolean("vibrations", true)) {
                    //Get the vibrator object
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                    //One shot, one energy unit, max value available
                    v.vibrate(VibrationEffect.createOneShot(1, 255));
                }

                //Initiate the first stage view. This displays all available categories
                if (holders.containsKey(position)) {

                    //Slow down the scroll for the viewPager regardless if it was paused before or not
                    viewPager.setScrollDurationFactor(3.0);
                    viewPager.setCurrentItem(1, true);

                    //Instantiate an integer array to place the icon's screen coordinate
                    final int[] startingLocation = new int[2];

                    //Get the icon coordinates to know where to animate from
                    holders.get(position).icon.getLocationInWindow(startingLocation);

                    // INVISIBLE keeps the row's space in the grid while the floating copy is
                    // dragged. The touch listener makes the row visible again on UP or CANCEL.
                    holders.get(position).itemView.setVisibility(View.INVISIBLE);

                    //Create the icon view
                    movingIcon = Utils.createIconView(context, dp);

                    AppInfo actual = Globals.appsList.getActual(position, hiddenPreferences);
                    if (actual != null) {
                        AdaptiveIconDrawable icon = actual.icon;

                        if (icon != null) {
                            movingIcon.setIcon(icon);

                            //Fix minor issues with the calibration of the foreground and background
                            movingIcon.setBackgroundScaleFactor(.7f);
                            movingIcon.setForegroundScaleFactor(.7f);

                            //Set the scale of the icon to overflow 1.1x the original size
                            movingIcon.setScale(1.1f);

                            //Rounded radius for rounding the background if it contains a color. This
                            // doesn't apply to custom backgrounds ( .png, .jpg, etc )
                            movingIcon.setRadius((icon.getBackground() instanceof ColorDrawable && ((ColorDrawable) icon.getBackground()).getColor() == 0x3000000) ? 0 : 5000);
                        }
                    }

                    //Add the icon view on top of the screen, independent from everything else
                    ((Launcher) context).addToRootView(movingIcon, startingLocation);

                    //Return the object to get the pointer right into it and be able to update the position
                    return movingIcon;
                }
            }

            return null;
        }
    }

    public void updateList(String intentPackageName, String action, final CustomRecyclerView listView, AppFolders appFolders) {

        //Ignore the launcher's package
        if (intentPackageName.equals("com.daltario.launcher")) {
            return;
        }

        //Get the updated value of the package from the arguments passed.
        //The app is then added into the array of apps which is sorted alphabetically, or replaces a
        // single item entirely

        //Get the package manager
        PackageManager packageManager = context.getPackageManager();

        ApplicationInfo applicationInfo = null;
        if (Launcher.isPackageInstalled(intentPackageName, packageManager)) {
            try {
                applicationInfo = packageManager.getApplicationInfo(intentPackageName, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Handle removals of apps from the array
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED) || action.equals(Intent.ACTION_PACKAGE_FULLY_REMOVED) || (applicationInfo != null && !applicationInfo.enabled)) {

            //Remove the package from the installed icon packs list
            if (Globals.iconPacks.contains(intentPackageName)) {
                Globals.iconPacks.remove(intentPackageName);

                context.sendBroadcast(new Intent("com.daltario.launcher.REFRESH_ICONS"));
            }

            //Remove the corresponding shortcuts if they got uninstalled
            final SharedPreferences dockApps = listView.getContext().getSharedPreferences("DockApps", Context.MODE_PRIVATE);
            // Shortcut slots 0 to 3 are checked, and each slot holding this package is cleared
            // with its own update broadcast.
            for (int i = 0; i < 4; i++) {
                if (dockApps.getString("shortcut" + i, "").equals(intentPackageName)) {
                    dockApps.edit().putString("shortcut" + i, null).apply();
                    context.sendBroadcast(new Intent(HomeScreen.UPDATE_SHORTCUTS));
                }
            }

            // Only the first entry with a matching package is removed, then the method returns. If
            // none matches, execution falls through to the add path, which does nothing when
            // applicationInfo is null.
            for (int i = 0; i < Globals.appsList.size(); i++) {
                if (Globals.appsList.get(i).packageName.equals(intentPackageName)) {

                    AppInfo removeItem = Globals.appsList.get(i);
                    removeItem.info = applicationInfo;
                    if (appFolders.adapter != null && appFolders.drawer != null) {
                        appFolders.adapter.updateList(action, appFolders.drawer, removeItem);
                    }

                    //Remove the item from the list
                    Globals.appsList.remove(i);

                    // Notify the adapter that the item has been removed. A hidden app had no row.
                    int finalI = Globals.appsList.getPosition(i, hiddenPreferences);
                    boolean hidden = hiddenPreferences.contains(intentPackageName);
                    // The adapter is notified from a posted task, so the notification runs on the
                    // UI thread after the list has already been changed.
                    recyclerView.post(() -> {
                        if (!hidden) notifyItemRemoved(finalI);
                        notifyItemRangeChanged(finalI, getItemCount());
                    });

                    //Break out of the function as the request mode was only to remove the item and nothing more
                    return;
                }
            }
        }

        //Only called when an app is added/modified/others from outside the home screen
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);

        //Only handle installed packages that have launchable activities
        if (applicationInfo != null && launcherApps.getActivityList(intentPackageName, Process.myUserHandle()).size() > 0) {
            //Initiate a new object from the class "App"
            AppInfo appInfo = new AppInfo();

            //Set values for each of the variables
            appInfo.label = applicationInfo.loadLabel(packageManager).toString();
            appInfo.packageName = applicationInfo.packageName;
            // A category saved by the user in categoryPreferences takes precedence over the one
            // the system reports.
            appInfo.category = categoryPreferences.getInt(applicationInfo.packageName, applicationInfo.category);
            appInfo.isSystemPackage = ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            appInfo.info = applicationInfo;

            //Load the icon for each icon pack in the list
            //If successful, place it in the array
            AdaptiveIconDrawable icon = null;

            final HashMap<String, IconPackManager.IconPack> packs = iconPackManager.getAvailableIconPacks(true);
            // The icon packs are tried in list order and the first non-null icon wins. If none
            // matches, appInfo.icon stays null and onBindViewHolder skips setting an icon.
            for (String pack : Globals.iconPacks) {
                if (pack.equals("com.daltario.launcher.DEFAULT_ICON")) {
                    //Apply the default icon as a regular adaptive icon
                    icon = BitmapManipulations.addBackground(appInfo.info, packageManager);
                } else if (packs.containsKey(pack)) {
                    icon = packs.get(pack).getDrawableIconForPackage(appInfo.packageName);
                } else {
                    icon = null;
                }

                //If the app had an icon declared in the pack, break out of the loop. Otherwise, continue as the user may have a different icon pack
                if (icon != null) {
                    appInfo.icon = icon;
                    break;
                }
            }

            //Double check if the app is a system package or not
            appInfo.isSystemPackage = ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);

            //Set the app's label
            appInfo.label = applicationInfo.loadLabel(packageManager).toString();


            // For change-type actions, a package already in the list is replaced only when the new
            // AppInfo differs. Either way the method returns, and a package not found falls
            // through to insertion.
            if (action.equals(Intent.ACTION_PACKAGE_CHANGED) || action.equals(Intent.ACTION_PACKAGE_VERIFIED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                for (int i = 0; i < Globals.appsList.size(); i++) {

                    if (Globals.appsList.get(i).packageName.equals(intentPackageName)) {
                        if (!Globals.appsList.get(i).equals(appInfo)) {

                            //Replace the element at the position of the current list
                            appInfo.info = applicationInfo;
                            Globals.appsList.set(i, appInfo);

                            if (appFolders.adapter != null && appFolders.drawer != null) {
                                appFolders.adapter.updateList(action, appFolders.drawer, appInfo);
                            }

                            // Notify the adapter that the item has been changed
                            int finalI1 = Globals.appsList.getPosition(i, hiddenPreferences);
                            recyclerView.post(() -> {
                                notifyItemChanged(finalI1);
                            });
                        }
                        return;
                    }
                }
            }

            //Add the app if it was just installed or is enabled
            if (action.equals(Intent.ACTION_PACKAGE_ADDED) || applicationInfo.enabled) {
                //Get each icon pack installed and add it if it doesn't exist
                if (packs.containsKey(intentPackageName) && !Globals.iconPacks.contains(intentPackageName)) {
                    Globals.iconPacks.add(intentPackageName);
                }

                //Place the app in alphabetical order.
                for (int i = 0; i < Globals.appsList.size(); i++) {

                    //If the app is already in the list, stop
                    if (Globals.appsList.get(i).packageName.equals(appInfo.packageName)) return;

                    //Compare the labels of each two apps to determine whether the item should be placed before or after them
                    if (Globals.appsList.get(i).label.toLowerCase().compareTo(appInfo.label.toLowerCase()) >= 0) {

                        //Add the new element to the position of the current list
                        appInfo.info = applicationInfo;
                        Globals.appsList.add(i, appInfo);

                        if (appFolders.adapter != null && appFolders.drawer != null) {
                            appFolders.adapter.updateList(action, appFolders.drawer, appInfo);
                        }

                        // Notify the adapter that the item has been inserted
                        int finalI = Globals.appsList.getPosition(i, hiddenPreferences);
                        recyclerView.post(() -> {
                            notifyItemInserted(finalI);
                            notifyItemRangeChanged(finalI, getItemCount()); // Refresh the bindViewHolder of every view
                        });

                        //Break out of the for loop
                        return;
                    }
                }

            /* If this is not a removal request, or the updated app does not exist in the list (possibly a newly installed app)
             * and the app name is larger than all the current entries (like a Z), it will be placed at the end of the list */
                appInfo.info = applicationInfo;
                // This appends when no existing label sorts at or after the new one, including the
                // case of an empty list.
                Globals.appsList.add(appInfo);

                if (appFolders.adapter != null && appFolders.drawer != null) {
                    appFolders.adapter.updateList(action, appFolders.drawer, appInfo);
                }

                // Notify the adapter that the item has been inserted
                int finalI = Globals.appsList.getPosition(Globals.appsList.size() - 1, hiddenPreferences);
                recyclerView.post(() -> {
                    notifyItemInserted(finalI);
                });

                //Redraw the list
                listView.invalidate();
            }
        }

        // The view cache is sized to the number of apps, so bound rows stay cached rather than
        // being rebound. Early returns above skip this.
        listView.setItemViewCacheSize(Globals.appsList.size());
    }

    //Used to update the item and its notification state.
    public void updateItem(String pkg, int notifications) {

        // The list lookup runs off the UI thread, and every view change is posted back to it.
        new Thread(() -> {
            int pos = Globals.appsList.containsPackage(pkg);

            //If it does not exist, skip
            if (pos == -1) return;

            AppInfo appInfo = Globals.appsList.get(pos);

            // The entry is re-checked because the list may have changed between containsPackage
            // and get.
            if (appInfo == null || !appInfo.packageName.equals(pkg)) return;

            appInfo.notificationCount = notifications;

            int pos_correct = Globals.appsList.getPosition(pos, hiddenPreferences);

            // A bound row has its dot toggled directly. Otherwise the item is marked changed, so
            // the next bind reads the stored notificationCount. Both read the count when they run,
            // so the last update wins whichever thread posts first.
            ((Activity) context).runOnUiThread(() -> {
                if (holders.containsKey(pos_correct)) {
                    holders.get(pos_correct).notification.setVisibility(appInfo.notificationCount == 0 ? View.GONE : View.VISIBLE);
                } else {
                    recyclerView.post(() -> notifyItemChanged(pos_correct));
                }
            });
        }).start();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions from the visible-app count up to getItemCount() are padding slots and are left
        // invisible.
        if (position < (Globals.appsList.size() - getHiddenItemsCount())) {
            ViewHolderApps holderApps = (ViewHolderApps) holder;
            holders.put(position, holderApps);

            AppInfo actual = Globals.appsList.getActual(position, hiddenPreferences);
            if (actual != null) {

                holderApps.textView.setText(actual.label);
                holderApps.notification.setVisibility(actual.notificationCount > 0 ? View.VISIBLE : View.GONE);

                AdaptiveIconDrawable icon = actual.icon;
                if (icon != null) {
                    holderApps.icon.setIcon(icon);

                    //Rounded radius for rounding the background if it contains a color. This doesn't apply to custom backgrounds ( .png, .jpg, etc )
                    holderApps.icon.setRadius((icon.getBackground() instanceof ColorDrawable && ((ColorDrawable) icon.getBackground()).getColor() == 0x3000000) ? 0 : 5000);

                    holderApps.icon.invalidate();
                }
            }

            // While the fast-scroller popup is active, newly bound rows are dimmed to match the
            // rows that onUpdate already dimmed.
            if (updating) {
                holder.itemView.setAlpha(.5f);
            } else {
                holder.itemView.setAlpha(1);
            }
            // Visibility is always set back to VISIBLE, because a holder may have been hidden by a
            // drag or used earlier as the padding slot.
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            //Hide the padding item used to complete the last row
            holder.itemView.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public int getItemCount() {

        //If the list isn't available, there are no items
        if (Globals.appsList == null) {
            return 0;
        }

        //Make sure that even rows of elements are shown only
        int hiddenCount = getHiddenItemsCount();

        // The count is padded to an even number. For example, 9 apps with 2 hidden gives 7 visible
        // items, so 8 are reported and the extra one is the invisible padding item handled in
        // onBindViewHolder.
        if ((Globals.appsList.size() - hiddenCount) % 2 == 0) {
            return (Globals.appsList.size() - hiddenCount);
        } else {
            return (Globals.appsList.size() - hiddenCount + 1);
        }
    }


    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ViewHolderApps(inflater.inflate(R.layout.drawer_section, parent, false));
    }


    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView never reuses a holder bound at
        // one position for another. This keeps each entry in holders tied to a single item, and it
        // is what lets click, longClick and updateItem reach a row through holders.get(position).
        return position;
    }

    @Override
    public void onUpdate(int position, TextView textView) {
        for (int i = 0; i <= Globals.appsList.size(); i++) {
            if (holders.containsKey(i)) {
                ViewHolderApps holder = holders.get(i);
                if (holder != null) {
                    if (i != position) {
                        holder.itemView.setAlpha(.5f);
                    } else {
                        holder.itemView.setAlpha(1);
                    }
                }
            }
        }

        // This flag makes rows bound during fast scrolling start dimmed. onReset clears it.
        updating = true;

        //Check if the holders for both, the old and the new position are still available
        if (holders.containsKey(position) && holders.containsKey(oldPos)) {

            // Haptic feedback and scaling happen only when the popup moves to a different
            // position. The amplitude of 64 is lighter than the 255 used for click and long click.
            if (oldPos != position) {
                //If vibrations are enabled system-wide
                if (sharedPreferences.getBoolean("vibrations", true)) {
                    //Get the vibrator object
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                    //One shot, one energy unit
                    v.vibrate(VibrationEffect.createOneShot(1, 64));
                }

                //Increase the size of the icon like Google Phone's recent calls section
                holders.get(position).itemView.animate().scaleX(1.15f).scaleY(1.15f).setDuration(200);

                //Scale down the previous item back to its normal size
                if (holders.containsKey(oldPos)) {
                    holders.get(oldPos).itemView.animate().scaleX(1f).scaleY(1f).setDuration(200);

                }
            }
        }

        //Update the old position and use it next time to hide the previous item
        oldPos = position;

        AppInfo actual = Globals.appsList.getActual(position, hiddenPreferences);

        if (actual != null) {

            // The popup shows the first character of the label in upper case, or an empty string
            // when the label is empty.
            textView.setText((actual.label != null && actual.label.length() > 0) ? Globals.appsList.getActual(position, hiddenPreferences).label.substring(0, 1).toUpperCase() : "");
        }
    }

    /**
     * This holds the last position shown by the fast scroller, so that row can be scaled back down
     * on the next update.
     */
    int oldPos = 0;

    @Override
    public void onReset(int position) {

        // Clearing the flag first means rows bound after the reset are shown at full alpha.
        updating = false;

        if (holders.containsKey(position)) {
            //Scale the icon back to its normal size
            holders.get(position).itemView.animate().scaleX(1).scaleY(1).setDuration(200);
        }

        for (int i = 0; i < Globals.appsList.size(); i++) {
            if (holders.containsKey(i)) {
                ViewHolderApps holder = holders.get(i);
                if (holder != null) {
                    holder.itemView.setAlpha(1);
                }
            }
        }
    }

    public AppsListAdapter(Context context, final RecyclerView recyclerView, float dp, final GridLayoutManager layoutManager, TouchDisablerViewPager viewPager, View appsTitle) {

        this.context = context;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.dp = dp;
        this.viewPager = viewPager;
        this.appsTitle = appsTitle;
        this.iconPackManager = new IconPackManager(context);

        hiddenPreferences = context.getSharedPreferences("HiddenApps", Context.MODE_PRIVATE);
        sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        categoryPreferences = context.getSharedPreferences("Categories", Context.MODE_PRIVATE);
        packageManager = context.getPackageManager();
    }

    //Count the hidden apps that are present in the list
    private int getHiddenItemsCount() {
        // Only hidden keys whose package is still in the list are counted, so entries left over
        // for uninstalled apps do not shrink the item count.
        AtomicInteger count = new AtomicInteger(0);
        if (hiddenPreferences != null) {

            hiddenPreferences.getAll().forEach((key, value) -> {
                if (Globals.appsList.containsPackage(key) != -1) {
                    count.getAndIncrement();
                }
            });
        }
        return count.get();
    }
}
