/*
 * Builds the list of apps that offer home-screen widgets or app shortcuts, grouped by package and
 * sorted by label, for a bottom-sheet picker. The constructor does all the work once: it gathers
 * widget providers from AppWidgetManager and shortcuts from LauncherApps, resolves each package to
 * an AppInfo, sorts the apps and stores each group in hashMap under its row index. Each row's
 * ViewHolder receives its position as the view type and hands that row's group to a nested
 * WidgetItemAdapter, which a tap on the row shows or hides. After the first layout the bottom
 * sheet is expanded.
 */
package com.daltario.launcher;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.daltario.launcher.ui.AdaptiveIconView;
import com.daltario.launcher.widgets.WidgetItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public Launcher launcher;
    private final RecyclerView self;
    private final PackageManager packageManager;
    /**
     * Maps row position to an app and its mixed list of AppWidgetProviderInfo and ShortcutInfo
     * objects. It is filled only in the constructor, and its keys run from 0 to size minus one
     * because every app added to the sorted list also gets a group.
     */
    HashMap<Integer, Map.Entry<AppInfo, ArrayList<Object>>> hashMap = new HashMap<>();

    public WidgetsRecyclerAdapter(Launcher launcher, AppWidgetManager appWidgetManager, RecyclerView self, BottomSheetBehavior<FrameLayout> behavior)
    {
        this.launcher = launcher;
        this.self = self;
        packageManager = launcher.getPackageManager();

        // With no global app list nothing is built, hashMap stays empty and the adapter shows zero
        // rows.
        if (Globals.appsList != null)
        {
            List<AppWidgetProviderInfo> installedProviders = appWidgetManager.getInstalledProviders();
            List<ShortcutInfo> shortcuts = new ArrayList<>();

            LauncherApps.ShortcutQuery shortcutQuery = new LauncherApps.ShortcutQuery();
            shortcutQuery.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST);

            try
            {
                // LauncherApps throws SecurityException when this app may not read shortcuts, for
                // instance when it is not the default launcher; the list then stays empty and only
                // widget providers are grouped.
                shortcuts.addAll(((LauncherApps) launcher.getSystemService(Context.LAUNCHER_APPS_SERVICE)).getShortcuts(shortcutQuery, Process.myUserHandle()));
            }
            catch (SecurityException ignored){}

            AppsList appsList = new AppsList();
            HashMap<String, ArrayList<Object>> tempHashmap = new HashMap<>();
            for (AppWidgetProviderInfo info: installedProviders)
            {
                // Prefers the AppInfo already held in the global list. When the package is missing
                // there or is already listed, an AppInfo is built from PackageManager instead, and
                // each package enters appsList only once.
                AppInfo cache = Globals.appsList.getByPackage(info.provider.getPackageName());

                if (cache != null && appsList.containsPackage(info.provider.getPackageName()) < 0)
                {
                    appsList.add(cache);
                }
                else
                {
                    cache = getInfo(info.provider.getPackageName());

                    if (cache != null && appsList.containsPackage(info.provider.getPackageName()) < 0)
                    {
                        appsList.add(cache);
                    }
                }

                // Packages that resolve neither way are dropped with their widgets. Groups are
                // keyed by package name, so several providers of one app share one list in
                // provider order.
                if (cache != null)
                {
                    ArrayList<Object> tempInfo;
                    String key = cache.packageName;

                    if (tempHashmap.containsKey(key))
                    {
                        tempInfo = tempHashmap.get(key);
                        assert tempInfo != null;
                        tempInfo.add(info);
                    }
                    else
                    {
                        tempInfo = new ArrayList<>();
                        tempInfo.add(info);
                        tempHashmap.put(key, tempInfo);
                    }
                }
            }

            // Shortcuts go through the same steps and are appended after that package's widgets,
            // so a group lists its widgets first, then its shortcuts.
            for (ShortcutInfo info: shortcuts)
            {
                AppInfo cache = Globals.appsList.getByPackage(info.getPackage());

                if (cache != null && appsList.containsPackage(info.getPackage()) < 0)
                {
                    appsList.add(cache);
                }
                else
                {
                    cache = getInfo(info.getPackage());

                    if (cache != null && appsList.containsPackage(info.getPackage()) < 0)
                    {
                        appsList.add(cache);
                    }
                }

                if (cache != null)
                {
                    ArrayList<Object> tempInfo;
                    String key = cache.packageName;

                    if (tempHashmap.containsKey(key))
                    {
                        tempInfo = tempHashmap.get(key);
                        assert tempInfo != null;
                        tempInfo.add(info);
                    }
                    else
                    {
                        tempInfo = new ArrayList<>();
                        tempInfo.add(info);
                        tempHashmap.put(key, tempInfo);
                    }
                }
            }

            // Exchange sort by lower-cased label, ascending: labels "maps", "Clock", "camera" end
            // as "camera", "Clock", "maps".
            for (int i = 0; i < appsList.size() - 1; i++)
                for (int j = i + 1; j < appsList.size(); j++)
                    if (appsList.get(i).label.toLowerCase().compareTo(appsList.get(j).label.toLowerCase()) > 0)
                    {
                        AppInfo temp = appsList.get(j);
                        appsList.set(j, appsList.get(i));
                        appsList.set(i, temp);
                    }

            // Re-keys groups by sorted index, so hashMap.get(0) is the alphabetically first app.
            // Every AppInfo in appsList had its group stored under its own package name, so no
            // index is skipped.
            for (int i = 0; i < appsList.size(); i++)
            {
                AppInfo cache = appsList.get(i);
                if (cache != null && tempHashmap.containsKey(cache.packageName))
                {
                    hashMap.put(i, Map.entry(cache, tempHashmap.get(cache.packageName)));
                }
            }

            // Waits for the list's first global layout, then removes the listener so the sheet is
            // expanded only once.
            self.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // The thread only posts back to the UI thread, so the expand and peek-height
                    // change run after this layout callback has returned rather than inside it.
                    new Thread(() -> launcher.runOnUiThread(() ->
                    {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        behavior.setPeekHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    })).start();

                    self.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Builds an AppInfo directly from PackageManager, with isSystemPackage taken from FLAG_SYSTEM
     * and the icon given a background by BitmapManipulations. Any exception, such as an unknown
     * package, yields null and the caller skips the package.
     */
    private AppInfo getInfo(String packageName)
    {
        try
        {
            ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
            if (app != null)
            {
                AppInfo appInfo = new AppInfo();
                appInfo.label = app.loadLabel(packageManager).toString();
                appInfo.packageName = app.packageName;
                appInfo.category = app.category;
                appInfo.isSystemPackage = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                appInfo.info = app;
                appInfo.icon = BitmapManipulations.addBackground(app, packageManager);

                return appInfo;
            }
        }
        catch (Exception ignored) { }

        return null;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the row position, which the ViewHolder uses to attach the matching group's
        // item list.
        return new ViewHolder(inflater.inflate(R.layout.widget_group, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position)
    {
        ViewHolder holderCasted = (ViewHolder) holder;

        // A null entry leaves the row unbound; a row whose AppInfo has no icon also keeps its
        // label and count unset.
        Map.Entry<AppInfo, ArrayList<Object>> data = hashMap.get(position);

        if (data != null)
        {
            AppInfo info = data.getKey();

            if (info.icon != null)
            {
                holderCasted.icon.setIcon(info.icon);

                // A ColorDrawable background of exactly 0x3000000 gets radius 0; any other colour
                // or drawable type gets radius 5000.
                if (info.icon.getBackground() instanceof ColorDrawable)
                {
                    if (((ColorDrawable) info.icon.getBackground()).getColor() == 0x3000000)
                    {
                        holderCasted.icon.setRadius(0);
                    }
                    else
                    {
                        holderCasted.icon.setRadius(5000);
                    }
                }
                else
                {
                    holderCasted.icon.setRadius(5000);
                }

                holderCasted.label.setText(info.label);

                // Widgets and shortcuts are counted together: one item shows " - 1 " plus
                // widget_one, three show " - 3 " plus widget_many.
                int size = data.getValue().size();
                holderCasted.count.setText(" - " + size + " " + (size == 1 ? self.getContext().getResources().getString(R.string.widget_one) : self.getContext().getResources().getString(R.string.widget_many)));
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return hashMap.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returning the position gives every row its own view type, so RecyclerView never recycles
        // a holder into another row. This keeps each holder's nested adapter, fixed at
        // construction, matched to its group.
        return position;
    }

    /**
     * One app row: icon, label, item count and a nested list of the app's widgets and shortcuts.
     * The position parameter is the view type, equal to the adapter position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public AdaptiveIconView icon;
        public TextView label;
        public TextView count;
        public RecyclerView widgets;

        public ViewHolder(View view, int position)
        {
            super(view);

            icon = view.findViewById(R.id.preview);
            icon.setBackgroundScaleFactor(0.7f);
            icon.setForegroundScaleFactor(0.7f);
            icon.setScale(1.1f);

            label = view.findViewById(R.id.label);
            count = view.findViewById(R.id.count);

            widgets = view.findViewById(R.id.prebuilt);
            widgets.setLayoutManager(new LinearLayoutManager(launcher));
            // The nested adapter is set once here rather than in onBindViewHolder, relying on one
            // view type per position.
            widgets.setAdapter(new WidgetItemAdapter(launcher, hashMap.get(position)));
            // Keeps up to 100 nested item views cached so scrolling within an expanded group does
            // not rebind them.
            widgets.setItemViewCacheSize(100);

            View root = ((View) icon.getParent());
            root.setOnClickListener(v ->
            {
                if (widgets.getVisibility() == View.GONE)
                {
                    widgets.setVisibility(View.VISIBLE);

                    // The last row's expanded list would sit below the visible area; posting waits
                    // for the new layout, then scrolls the outer list down by 150 pixels.
                    if (position == getItemCount() - 1)
                    {
                        widgets.post(() -> self.smoothScrollBy(0, 150));
                    }
                }
                else
                {
                    widgets.setVisibility(View.GONE);
                }

                // Animates the bounds change caused by the visibility toggle over 150 ms across
                // the outer list.
                TransitionManager.beginDelayedTransition(self, new ChangeBounds().setDuration(150));
            });
        }
    }
}
