/*
 * Shows every launchable app of the current user in a two-column grid, grouped by category, and
 * keeps a sibling AppFolders fragment in step. On first creation a background thread reads the
 * launcher activities, sorts them by label and posts each app to the UI thread, where it is added
 * to the shared Globals lists and announced to both adapters. Icons are resolved afterwards by
 * getIcons, which tries the ordered Globals.iconPacks for each app and keeps the first icon found.
 * Receivers registered in onCreateView follow package changes, notification counts, icon-pack
 * refreshes and reset requests, and onDestroy unregisters them. Notification badges go through a
 * counter that must reach two, once when icon loading finishes and once when the first
 * notification snapshot arrives.
 */
package com.daltario.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.ui.CustomFastScroller;
import com.daltario.launcher.ui.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public class AppList extends Fragment {

    /**
     * Action of the broadcast that reloads icons; its receiver below fetches the current icon
     * packs again and runs getIcons with no finish counter.
     */
    public static final String REFRESH_ICONS = "com.daltario.launcher.REFRESH_ICONS";
    private static final String TAG = "AppList";
    // Apps list adapter
    public AppsListAdapter adapter;
    /**
     * The drawer's direct parent is cast to CustomFastScroller in onCreateView, so the layout must
     * nest the list directly inside the scroller.
     */
    public CustomRecyclerView drawer;
    public CustomFastScroller fastScroller;
    /**
     * Found lazily by requireAppFolders; stays null until an AppFolders fragment is added to the
     * same fragment manager.
     */
    private AppFolders appFolders;
    /**
     * Registered on the root view's context in onCreateView and unregistered through the drawer's
     * context in onDestroy.
     */
    private BroadcastReceiver broadcastReceiverApps, broadcastReset, broadcastReceiverNotifications, broadcastReceiverInitial;
    /**
     * categoryPreferences maps a package name to a saved category; hiddenPreferences is passed to
     * AppsList.getPosition to turn list indexes into adapter positions.
     */
    private SharedPreferences categoryPreferences, hiddenPreferences;
    public BroadcastReceiver refreshIcons;
    private DisplayMetrics displayMetrics;
    /**
     * Density and scaled density, multiplied by dp and sp sizes below to get pixels.
     */
    private float dp, sp;
    private IconPackManager iconPackManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Tried as early as possible; if the fragment is not added yet, requireAppFolders returns
        // at once and later callers try again.
        requireAppFolders();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public @NonNull View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {

        @SuppressLint("InflateParams") ViewGroup root = (ViewGroup) inflater.inflate(R.layout.app_list, container, false);

        iconPackManager = new IconPackManager(root.getContext());

        SharedPreferences sharedPreferences = root.getContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        categoryPreferences = root.getContext().getSharedPreferences("Categories", Context.MODE_PRIVATE);
        hiddenPreferences = root.getContext().getSharedPreferences("HiddenApps", Context.MODE_PRIVATE);

        // Installed icon packs keyed by pack name; the names are matched against the saved order
        // in Globals.iconPacks.
        HashMap<String, IconPackManager.IconPack> iconPackMap = iconPackManager.getAvailableIconPacks(true);

        // Restore the icon pack order, or start with the default icon as the first item on the list
        if (Globals.iconPacks == null) {
            // The saved order is one semicolon-joined string; it is only read when
            // Globals.iconPacks is still null, so one restore serves every later view creation.
            if (sharedPreferences.contains("iconPackSerialized")) {
                String iconPacks = sharedPreferences.getString("iconPackSerialized", "");
                ArrayList<String> iconPackList = new ArrayList<>();
                Collections.addAll(iconPackList, iconPacks.split(";"));
                // A saved order that is empty or has no more entries than installed packs is
                // replaced by the default icon followed by the map's key order. For example, with
                // two packs installed, a saved "a;b" (two entries) is rebuilt, while a three-entry
                // string is kept.
                if (iconPacks.length() == 0 || iconPackList.size() <= iconPackMap.size()) {
                    Globals.iconPacks = new ArrayList<>(iconPackMap.keySet());
                    Globals.iconPacks.add(0, "com.daltario.launcher.DEFAULT_ICON");
                } else {
                    Globals.iconPacks = iconPackList;
                    // A kept order drops names of packs no longer installed, and the default entry
                    // is appended last if it is missing, so performIconCheck always has it as a
                    // fallback.
                    Globals.iconPacks.removeIf(e -> !e.equals("com.daltario.launcher.DEFAULT_ICON") && !iconPackMap.containsKey(e));
                    if (!Globals.iconPacks.contains("com.daltario.launcher.DEFAULT_ICON"))
                        Globals.iconPacks.add("com.daltario.launcher.DEFAULT_ICON");
                }
            } else {
                Globals.iconPacks = new ArrayList<> (iconPackMap.keySet());
                Globals.iconPacks.add(0, "com.daltario.launcher.DEFAULT_ICON");
            }
        }

        displayMetrics = getResources().getDisplayMetrics();
        dp = displayMetrics.density;
        sp = displayMetrics.scaledDensity;

        drawer = root.findViewById(R.id.drawer);
        // The scroller is the drawer's parent, so its scale and pivot below move the list and its
        // track together.
        fastScroller = (CustomFastScroller) drawer.getParent();

        // Disable scrolling through the title
        View appsTitle = root.findViewById(R.id.apps_title);
        PackageManager packageManager = root.getContext().getPackageManager();
        // Returning false lets the title's touches pass through without being consumed.
        appsTitle.setOnTouchListener((view, motionEvent) -> false);
        // Decides on the first movement whether a gesture is horizontal or vertical: vertical
        // keeps the ancestor three levels up from intercepting, horizontal hands the gesture back
        // to it. It returns false, so the list still handles every event.
        drawer.setOnTouchListener(new View.OnTouchListener() {

            float startX = 0, startY = 0;

            @Override
            public boolean onTouch(View view, @NonNull MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = motionEvent.getRawX();
                    startY = motionEvent.getRawY();
                    // Interception is blocked by default on touch-down, so the list owns the
                    // gesture until a direction is known.
                    drawer.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Resetting the start to the current point makes both differences zero, so up
                    // and cancel never trigger a direction decision.
                    startX = motionEvent.getRawX();
                    startY = motionEvent.getRawY();
                }

                // Scrolling has started
                if (startX - motionEvent.getRawX() != 0 || startY - motionEvent.getRawY() != 0) {
                    // X gesture
                    if (Math.abs(startX - motionEvent.getRawX()) > Math.abs(startY - motionEvent.getRawY())) {
                        drawer.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        // Setting startX to MAX_VALUE locks the choice for the rest of the
                        // gesture: with a first move of dx 30 and dy 5, later moves see a
                        // horizontal difference of about two billion, which keeps winning.
                        startX = Integer.MAX_VALUE;
                    }
                    // Y gesture
                    else {
                        drawer.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        // Likewise a huge startY keeps later moves in the vertical branch until
                        // the next down, up or cancel.
                        startY = Integer.MAX_VALUE;
                    }
                }

                return false;
            }
        });

        fastScroller.setOverScrollMode(View.OVER_SCROLL_NEVER);

        drawer.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // With the pivot at the bottom of the screen, the stretch grows upward.
        fastScroller.setPivotY(displayMetrics.heightPixels);

        // The spring settles at 0 with stiffness 400 and no bounce; the value 0 maps to a scale of
        // 1 in the property below.
        SpringForce springForce = new SpringForce();
        springForce.setFinalPosition(0);
        springForce.setStiffness(400f);
        springForce.setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);

        // SpringAnimation needs a target object; this hidden view fills that role while the custom
        // property writes to the scroller's scaleY.
        View dummyView = new View(getActivity());
        dummyView.setVisibility(View.GONE);

        // Holds the latest animation so the scroll listener can skip it; a lambda cannot reassign
        // a local variable.
        AtomicReference<SpringAnimation> springAnimation = new AtomicReference<>();

        drawer.setOnScrollStoppedListener(velocity -> {
            // The pivot is 200dp from the top while more content lies below, otherwise at the
            // scroller's bottom edge, so the stretch is anchored at the end where scrolling
            // stopped.
            if (drawer.canScrollVertically(1))
                fastScroller.setPivotY(200 * dp);
            else
                fastScroller.setPivotY(fastScroller.getMeasuredHeight());
            springAnimation.set(new SpringAnimation(dummyView, new FloatPropertyCompat<View>("") {
                @Override
                public void setValue(View object, float value) {
                    // Scale is one plus the value's share of the screen height: a velocity of 5000
                    // gives a start value of 1000, which on a 2000px screen is a scale of 1.5
                    // easing back to 1.
                    fastScroller.setScaleY(Math.abs(value / displayMetrics.heightPixels) + 1.0f);
                }

                @Override
                public float getValue(View object) {
                    // The start value is set explicitly below, so the spring never needs to read
                    // the current value.
                    return 0;
                }
            }).setSpring(springForce));

            springAnimation.get().setStartValue(velocity / 5.0f).start();
        });

        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(drawer.getContext(), 2);
        gridLayoutManager.setItemPrefetchEnabled(true);

        drawer.setLayoutManager(gridLayoutManager);

        adapter = new AppsListAdapter(
                drawer.getContext(),
                drawer,
                displayMetrics.density,
                (GridLayoutManager) drawer.getLayoutManager(),
                ((Activity) container.getContext()).findViewById(R.id.app_lists),
                appsTitle
        );

        adapter.setHasStableIds(false);

        // Keeps up to 100 off-screen rows bound, and with no item animator, notify calls rebind
        // rows without change animations.
        drawer.setItemViewCacheSize(100);
        drawer.setItemAnimator(null);

        drawer.setAdapter(adapter);

        drawer.setHasFixedSize(true);

        drawer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The title moves up with the list and shrinks and fades in proportion to the
                // offset: an offset of 500 on a 2000px screen gives scale and alpha of 0.75.
                appsTitle.setTranslationY(-drawer.computeVerticalScrollOffset());
                appsTitle.setScaleX(1 - ((float) drawer.computeVerticalScrollOffset() / displayMetrics.heightPixels));
                appsTitle.setScaleY(1 - ((float) drawer.computeVerticalScrollOffset() / displayMetrics.heightPixels));
                appsTitle.setAlpha(1 - ((float) drawer.computeVerticalScrollOffset() / displayMetrics.heightPixels));

                // A running stretch is jumped to its end, so the list is at scale 1 while it
                // scrolls.
                if (springAnimation.get() != null) {
                    springAnimation.get().skipToEnd();
                }
            }
        });

        broadcastReceiverApps = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @NonNull Intent intent) {
                // The package name is the scheme-specific part of the broadcast's package: URI;
                // the event is dropped while no added AppFolders fragment is known.
                requireAppFolders();
                if (appFolders != null && appFolders.isAdded()) {
                    adapter.updateList(intent.getData().getSchemeSpecificPart(), intent.getAction(), drawer, appFolders);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_VERIFIED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);

        // A filter without a data scheme matches only intents that carry no data, and package
        // broadcasts carry a package: URI, so the scheme is required.
        intentFilter.addDataScheme("package");

        // From API 33 a runtime receiver must state whether it is exported; it is exported here
        // because the system sends the package broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            root.getContext().registerReceiver(
                    broadcastReceiverApps,
                    intentFilter,
                    Context.RECEIVER_EXPORTED
            );
        } else {
            root.getContext().registerReceiver(
                    broadcastReceiverApps,
                    intentFilter
            );
        }

        // Fixed track margins, handle height and bottom offset, converted from dp and sp to
        // pixels.
        fastScroller.setTrackMarginStart(0);
        fastScroller.setTrackMarginEnd((int) (10 * dp));
        fastScroller.setHandleHeight((int) (50 * dp));
        fastScroller.setBottomOffset((int) ((18 * sp) + (37 * dp)));

        // Handle top inset changes
        Globals.topInset.addOnSetListener(topInset -> {
            drawer.setPadding(
                    drawer.getPaddingLeft(), (int) (200 * dp) + topInset, drawer.getPaddingRight(), (int) (Math.max(45 * dp, (38.5 * dp) + (9 * sp)))
            );

            ((ViewGroup.MarginLayoutParams) appsTitle.getLayoutParams()).topMargin = topInset;
            fastScroller.setTopOffset(topInset + (int) (217 * dp));
        });

        // Counts the two events that must both happen before badges are applied; the one-element
        // array lets the lambdas and the receiver share and replace the same map.
        ListeningInteger finishedRunnables = new ListeningInteger(0);
        final HashMap[] notifications = new HashMap[]{null};

        // When notification badges are turned off, nothing is applied. Otherwise, once the count
        // reaches two and a map is present, an empty map clears every badge, and a filled map
        // gives each app its count or zero and is then cleared.
        finishedRunnables.addOnSetListener(finishedRunnables_ -> {
            if (!sharedPreferences.getBoolean("isNDon", false))
                return;
            if (finishedRunnables_ >= 2 && notifications[0] != null) {
                if (notifications[0].size() == 0) {
                    for (AppInfo appInfo : Globals.appsList) {
                        adapter.updateItem(appInfo.packageName, 0);
                    }
                } else {
                    for (AppInfo appInfo : Globals.appsList) {
                        adapter.updateItem(appInfo.packageName, (int) notifications[0].getOrDefault(appInfo.packageName, 0));
                    }
                    notifications[0].clear();
                }
            }
        });

        // The list is rebuilt when any shared structure is null or empty; otherwise the existing
        // lists are reused and only icons are reloaded.
        if (Globals.appsList == null || Globals.appsList.size() <= 0 || Globals.categories == null || Globals.categories.size() <= 0 || Globals.categoryIds.size() <= 0) {
            Globals.appsList = new AppsList();
            Globals.categories = new HashMap<>();
            Globals.categoryIds.clear();

            // Load the app list on a background thread, then fetch the icons
            Thread thread = new Thread(() -> {
                LauncherApps launcherApps = (LauncherApps) root.getContext().getSystemService(Context.LAUNCHER_APPS_SERVICE);
                // A null package asks for every launcher activity of this user profile, so a
                // package with several launcher activities appears more than once here.
                List<LauncherActivityInfo> list =
                        launcherApps.getActivityList(
                                null,
                                Process.myUserHandle()
                        );
                list.sort((o1, o2) -> String.CASE_INSENSITIVE_ORDER.compare(
                        o1.getApplicationInfo().loadLabel(packageManager).toString(),
                        o2.getApplicationInfo().loadLabel(packageManager).toString())
                );

                for (int i = 0; i < list.size(); i++) {
                    ApplicationInfo applicationInfo = list.get(i).getApplicationInfo();

                    if (applicationInfo != null) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.label = applicationInfo.loadLabel(packageManager).toString();
                        appInfo.packageName = applicationInfo.packageName;
                        // A saved category for the package overrides the one the system reports.
                        appInfo.category = categoryPreferences.getInt(applicationInfo.packageName, applicationInfo.category);
                        appInfo.isSystemPackage = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                        appInfo.info = applicationInfo;

                        // The shared lists are changed on the UI thread, where the adapters read them.
                        ((Activity) root.getContext()).runOnUiThread(() -> {
                            // Skips the launcher itself and packages already added, so each
                            // package appears once however many activities it has.
                            if (appInfo.packageName.equals("com.daltario.launcher") || Globals.appsList.containsPackage(appInfo.packageName) != -1) return;

                            Globals.appsList.add(appInfo);

                            // Decides whether the folder adapter is told of a changed folder or a
                            // newly inserted one.
                            boolean hadCategory = true;

                            // Update the categories list
                            if (!Globals.categories.containsKey(appInfo.category)) {
                                Globals.categories.put(appInfo.category, new AppsList());
                                hadCategory = false;
                            }
                            if (!Globals.categoryIds.contains(appInfo.category)) {
                                Globals.categoryIds.add(appInfo.category);
                                // Category ids are sorted again after each new id so that indexOf
                                // gives the same position the folder adapter shows.
                                Globals.categoryIds.sort(CategoryComparator.getInstance(root.getContext()));
                            }
                            Objects.requireNonNull(Globals.categories.get(appInfo.category)).add(appInfo);

                            // The appended app's index is mapped through hiddenPreferences to its
                            // adapter position.
                            adapter.notifyItemInserted(Globals.appsList.getPosition(Globals.appsList.size() - 1, hiddenPreferences));
                            drawer.scrollToPosition(0);

                            requireAppFolders();
                            if (appFolders != null
                                    && appFolders.adapter != null
                                    && appFolders.drawer != null) {
                                if (hadCategory)
                                    appFolders.adapter.notifyItemChanged(Globals.categoryIds.indexOf(appInfo.category));
                                else
                                    appFolders.adapter.notifyItemInserted(Globals.categoryIds.indexOf(appInfo.category));

                                appFolders.drawer.scrollToPosition(0);
                            }
                        });
                    }

                }

                // Icons are loaded only after the whole list is built, so the load is queued on the
                // UI thread behind the inserts.
                ((Activity) root.getContext()).runOnUiThread(() -> getIcons(finishedRunnables, packageManager, iconPackMap));
            });
            thread.start();
        } else {
            getIcons(finishedRunnables, packageManager, iconPackMap);
        }

        // Stores the snapshot only when badges are on. Once the counter is already above one, the
        // snapshot is applied here, and a null map clears every badge above zero. Otherwise the
        // counter goes up, and its listener applies the badges when it reaches two.
        broadcastReceiverInitial = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @NonNull Intent intent) {
                if (sharedPreferences.getBoolean("isNDon", false))
                    notifications[0] = (HashMap) intent.getSerializableExtra("activeNotifications");

                if (finishedRunnables.get() > 1) {
                    if (notifications[0] != null) {
                        if (notifications[0].size() == 0) {
                            for (AppInfo appInfo : Globals.appsList) {
                                adapter.updateItem(appInfo.packageName, 0);
                            }
                        } else {
                            for (AppInfo appInfo : Globals.appsList) {
                                adapter.updateItem(appInfo.packageName, (int) notifications[0].getOrDefault(appInfo.packageName, 0));
                            }
                            notifications[0].clear();
                        }
                    } else {
                        for (AppInfo appInfo : Globals.appsList) {
                            if (appInfo.notificationCount > 0)
                                adapter.updateItem(appInfo.packageName, 0);
                        }
                    }
                } else {
                    finishedRunnables.set(finishedRunnables.get() + 1);
                }
            }
        };

        ContextCompat.registerReceiver(
                root.getContext(),
                broadcastReceiverInitial,
                new IntentFilter("com.daltario.launcher.NOTIFICATIONS_LISTENER_EVENT"),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );

        // Sets a single package's badge count, with zero when the count extra is missing.
        broadcastReceiverNotifications = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @NonNull Intent intent) {
                if (sharedPreferences.getBoolean("isNDon", false)) {
                    String packageName = intent.getStringExtra("activeNotification");
                    int count = intent.getIntExtra("count", 0);

                    adapter.updateItem(packageName, count);
                }
            }
        };

        ContextCompat.registerReceiver(
                root.getContext(),
                broadcastReceiverNotifications,
                new IntentFilter("com.daltario.launcher.UPDATE_NOTIFICATIONS"),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );

        broadcastReset = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @NonNull Intent intent) {
                // Scrolls to the top and puts the title back in its unscrolled state.
                drawer.scrollToPosition(0);
                appsTitle.setAlpha(1.0f);
                appsTitle.setScaleX(1.0f);
                appsTitle.setScaleY(1.0f);
                appsTitle.setTranslationY(0);
            }
        };

        ContextCompat.registerReceiver(
                root.getContext(),
                broadcastReset,
                new IntentFilter("com.daltario.launcher.AppList.RESET_APPS"),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );

        refreshIcons = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @NonNull Intent intent) {
                HashMap<String, IconPackManager.IconPack> iconPackMap = iconPackManager.getAvailableIconPacks(true);
                // No counter is passed, so a refresh never counts toward the badge threshold.
                getIcons(null, packageManager, iconPackMap);
            }
        };

        ContextCompat.registerReceiver(
                root.getContext(),
                refreshIcons,
                new IntentFilter(REFRESH_ICONS),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );

        drawer.scrollToPosition(0);

        return root;
    }

    /**
     * Scans the parent fragment manager and keeps the last AppFolders found, but only if it is
     * added. Once found, it is cached and no later scan is done.
     */
    private void requireAppFolders() {
        // getParentFragmentManager throws when the fragment is not attached, so the scan only runs
        // while it is added.
        if (!isAdded()) return;

        if (appFolders == null) {
            AppFolders temp = null;
            for (Fragment fragment : getParentFragmentManager().getFragments()) {
                if (fragment instanceof AppFolders) temp = (AppFolders) fragment;
            }
            if (temp != null && temp.isAdded())
                appFolders = temp;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The scroller handle is recolored with the theme accent on each resume.
        drawer.invalidate();
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.track_thumb);
        TypedValue accent = new TypedValue();
        drawer.getContext().getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        drawable.setColor(accent.data);
        fastScroller.setHandleDrawable(drawable);

        // Icon jobs run on a separate thread; getIcons only queues work, and Globals.updateIcons
        // is not reset here.
        if (Globals.updateIcons.get())
            new Thread(() -> {
                getIcons(null, drawer.getContext().getPackageManager(), iconPackManager.getAvailableIconPacks(true));
            }).start();

        // A positive count means hidden apps changed, so every row is rebound; the count is
        // decremented on every resume, whether or not a rebind ran.
        if (Globals.updateHidden.get() > 0 && adapter != null)
            adapter.notifyDataSetChanged();

        Globals.updateHidden.set(Globals.updateHidden.get() - 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The list reopens at the top.
        if (drawer != null)
            drawer.scrollToPosition(0);
    }

    @Override
    public void onDestroy() {

        // A null drawer means onCreateView never ran. Each unregister has its own try, so a
        // receiver that fails does not stop the rest.
        if (drawer != null) {
            try {
                drawer.getContext().unregisterReceiver(broadcastReceiverApps);
            } catch (Exception ignored) {
                Log.e(TAG, "onDestroy: Apps receiver not registered");
            } // Already unregistered.
            try {
                drawer.getContext().unregisterReceiver(broadcastReceiverNotifications);
            } catch (Exception ignored) {
                Log.e(TAG, "onDestroy: Notifications receiver not registered");
            } // Already unregistered.
            try {
                drawer.getContext().unregisterReceiver(broadcastReset);
            } catch (Exception ignored) {
                Log.e(TAG, "onDestroy: Reset receiver not registered");
            } // Already unregistered.
            try {
                drawer.getContext().unregisterReceiver(broadcastReceiverInitial);
            } catch (Exception ignored) {
                Log.e(TAG, "onDestroy: Initial receiver not registered");
            } // Already unregistered.
            try {
                drawer.getContext().unregisterReceiver(refreshIcons);
            } catch (Exception ignored) {
                Log.e(TAG, "onDestroy: Icons receiver not registered");
            } // Already unregistered.
        }

        super.onDestroy();
    }

    /**
     * One pool of 20 threads, shared by every instance, runs the per-app icon jobs.
     */
    static final ExecutorService service = Executors.newFixedThreadPool(20);

    /**
     * For each non-null app, a pool task runs performIconCheck on the common pool, waits until it
     * finishes, then posts an update for that app's row and folder and counts it in loaded. When
     * loaded equals the list size, the finish counter is raised, shortcuts are told to refresh,
     * and the listener removes itself.
     */
    public void getIcons(ListeningInteger finishedRunnables, PackageManager packageManager, HashMap<String, IconPackManager.IconPack> iconPackMap) {
        ListeningInteger loaded = new ListeningInteger(0);

        for (int j = 0; j < Globals.appsList.size(); j++) {
            AppInfo appInfo = Globals.appsList.get(j);

            if (appInfo != null) {
                // The list index is captured and mapped to an adapter position only when the UI
                // update runs.
                int finalJ = j;
                service.submit(() -> {
                    CompletableFuture<Void> done = CompletableFuture.runAsync(() ->
                            performIconCheck(packageManager, iconPackMap, appInfo)
                    );

                    // Keeps this pool thread busy until the icon job is done, so the UI update
                    // follows the new icon.
                    while (!done.isDone()) {
                    }

                    ((Activity) drawer.getContext()).runOnUiThread(() -> {
                        if (adapter != null) adapter.notifyItemChanged(Globals.appsList.getPosition(finalJ, hiddenPreferences));

                        requireAppFolders();
                        if (appFolders != null && appFolders.adapter != null)
                            appFolders.adapter.notifyItemChanged(Globals.categoryIds.indexOf(appInfo.category));

                        loaded.set(loaded.get() + 1);
                    });
                });
            }
        }

        loaded.addOnSetListener(count -> {
            // For example, with 120 apps this fires on the 120th update; the finish counter is
            // null for refresh calls.
            if (count == Globals.appsList.size()) {
                if (finishedRunnables != null) finishedRunnables.set(finishedRunnables.get() + 1);
                ((Activity) drawer.getContext()).runOnUiThread(() -> drawer.getContext().sendBroadcast(new Intent(HomeScreen.UPDATE_SHORTCUTS)));
                loaded.removeListeners();
            }
        });
    }

    /**
     * Clears the icon, then walks the packs in saved order. The default entry builds the icon from
     * the app's info through addBackground, and names with no installed pack are skipped. The
     * first non-null icon is stored and copied into the app's category list; if none is found, the
     * icon stays null.
     */
    public void performIconCheck(PackageManager packageManager, HashMap<String, IconPackManager.IconPack> iconPackMap, AppInfo appInfo) {
        AdaptiveIconDrawable icon;

        appInfo.icon = null;

        for (String iconPack : Globals.iconPacks) {
            if (iconPack.equals("com.daltario.launcher.DEFAULT_ICON")) {
                icon = BitmapManipulations.addBackground(appInfo.info, packageManager);
            } else if (iconPackMap.containsKey(iconPack)) {
                icon = iconPackMap.get(iconPack).getDrawableIconForPackage(appInfo.packageName);
            } else {
                continue;
            }

            if (icon != null) {
                appInfo.icon = icon;
                AppsList appsList = Globals.categories.get(appInfo.category);
                if (appsList != null)
                    appsList.updateIcon(appInfo.packageName, icon);

                break;
            }
        }
    }
}
