/*
 * Finds installed icon packs and maps the launch components of other apps to drawables inside a
 * chosen pack. getAvailableIconPacks queries two theme intent actions and caches one IconPack per
 * package name. A pack reads its appfilter XML once, from its resources or else its assets, into a
 * component-to-drawable map. getDrawableIconForPackage resolves an app's launch component and
 * finds a drawable either through that map or by a name built from the component. It then wraps
 * any non-adaptive result into an AdaptiveIconDrawable. Lookups need the pack's Resources, which
 * only load sets, so load runs on the first lookup.
 */
package com.daltario.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.util.Log;
import android.view.Gravity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IconPackManager {

    /**
     * Maps a component string, in the package/class form the appfilter uses, to an alternate
     * component of the same app, so one appfilter entry also covers that other entry point.
     */
    private static final HashMap<String, String> changedComponents = new HashMap<String, String>() {{
        // Google Search Components
        put("com.google.android.googlequicksearchbox/com.google.android.googlequicksearchbox.SearchActivity",
                "com.google.android.googlequicksearchbox/com.google.android.googlequicksearchbox.GoogleAppImplicitMainInfoGatewayInternal");

        put("com.google.android.apps.safetyhub/com.google.android.apps.safetyhub.LauncherActivity",
                "com.google.android.apps.safetyhub/com.google.android.apps.safetyhub.home.HomePageAppInfoEntry");
    }};

    private final Context mContext;
    /**
     * Cache filled by getAvailableIconPacks; null until the first call.
     */
    private HashMap<String, IconPack> iconPacks = null;


    public IconPackManager(Context context) {
        this.mContext = context;
    }


    public HashMap<String, IconPack> getAvailableIconPacks(boolean reload) {
        // Returns the cached map unless reload is true; a reload builds a new map, so a map held
        // from an earlier call is not updated.
        if (iconPacks != null && !reload) return iconPacks;
        iconPacks = new HashMap<>();
        PackageManager packageManager = mContext.getPackageManager();

        List<ResolveInfo> adwLauncherIntents = packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), PackageManager.GET_META_DATA);
        List<ResolveInfo> gauLauncherIntents = packageManager.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), PackageManager.GET_META_DATA);

        // A package can answer both actions; since packs are keyed by package name, a duplicate
        // only replaces the earlier IconPack with a new unloaded one.
        List<ResolveInfo> installedPacks = new ArrayList<>(adwLauncherIntents);
        installedPacks.addAll(gauLauncherIntents);

        for (ResolveInfo ri : installedPacks) {
            IconPack iconPack = new IconPack();
            iconPack.packageName = ri.activityInfo.packageName;

            ApplicationInfo applicationInfo;
            try {
                // A package that cannot be found here has its stack trace printed and is left out
                // of the map.
                applicationInfo = packageManager.getApplicationInfo(iconPack.packageName, PackageManager.GET_META_DATA);

                iconPack.name = mContext.getPackageManager().getApplicationLabel(applicationInfo).toString();

                iconPacks.put(iconPack.packageName, iconPack);

            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return iconPacks;
    }


    public class IconPack {
        public String packageName;
        public String name;

        /**
         * Set only after parsing finishes without an exception, so a failed load is tried again on
         * the next lookup.
         */
        private boolean mLoaded = false;
        /**
         * Component string to drawable resource name; the value is null for an item without a
         * drawable attribute.
         */
        private final HashMap<String, String> mPackagesDrawables = new HashMap<>();
        private final List<Bitmap> mBackImages = new ArrayList<>();

        public void load() {
            final PackageManager packageManager = mContext.getPackageManager();
            XmlPullParser parser;

            try {
                // Stored in iconPackres for loadBitmap, loadDrawable and the name-based lookup,
                // which all read it without a null check.
                iconPackres = packageManager.getResourcesForApplication(packageName);
                int appfilterId = iconPackres.getIdentifier("appfilter", "xml", packageName);

                parser = null;

                // getIdentifier returns 0 when res/xml/appfilter is absent, so the assets copy is
                // tried next; with neither, parser stays null and the pack counts as loaded with
                // an empty map.
                if (appfilterId > 0) {
                    parser = iconPackres.getXml(appfilterId);
                } else {
                    try {
                        InputStream appfilterstream = null;
                        appfilterstream = iconPackres.getAssets().open("appfilter.xml");

                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        parser = factory.newPullParser();
                        parser.setInput(appfilterstream, "utf-8");

                    } catch (IOException e) {
                        Log.d("IconPackManager", "No appfilter.xml file");
                    }
                }

                if (parser != null) {
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {

                        if (eventType == XmlPullParser.START_TAG) {

                            if (parser.getName().equals("iconback")) {

                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    // Every attribute whose name starts with img, such as img1 and
                                    // img2, names one back image; names that do not resolve to a
                                    // BitmapDrawable are skipped.
                                    if (parser.getAttributeName(i).startsWith("img")) {
                                        String drawableName = parser.getAttributeValue(i);
                                        Bitmap iconback;
                                        iconback = loadBitmap(drawableName);
                                        if (iconback != null) mBackImages.add(iconback);
                                    }
                                }
                            } else if (parser.getName().equals("item")) {
                                String component = null;
                                String drawable = null;

                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    if (parser.getAttributeName(i).equals("component")) {
                                        component = parser.getAttributeValue(i);
                                        // Strips the ComponentInfo{...} wrapper only when the
                                        // braces hold at least one character, e.g.
                                        // "ComponentInfo{com.a/com.a.Main}" becomes
                                        // "com.a/com.a.Main"; otherwise the value is kept as
                                        // written.
                                        if (component.indexOf('{') != -1 && (component.indexOf('{') + 1 < component.lastIndexOf('}')))

                                            component = component.substring(component.indexOf('{') + 1, component.lastIndexOf('}'));

                                    } else if (parser.getAttributeName(i).equals("drawable")) {
                                        drawable = parser.getAttributeValue(i);
                                    }
                                }

                                // The first item for a component wins and later duplicates are
                                // ignored; the alternate component is put without that check, so
                                // it replaces any earlier direct entry for it.
                                if (component != null && !mPackagesDrawables.containsKey(component)) {
                                    mPackagesDrawables.put(component, drawable);
                                    // Add alternate component, if any
                                    if (changedComponents.containsKey(component))
                                        mPackagesDrawables.put(changedComponents.get(component), drawable);
                                }
                            }
                        }
                        // next() also steps over end tags and text, and only START_TAG events are
                        // examined above.
                        eventType = parser.next();
                    }
                }

                mLoaded = true;
            } catch (final PackageManager.NameNotFoundException e) {
                Log.d("IconPackManager", "Cannot load icon pack");
            } catch (XmlPullParserException e) {
                Log.d("IconPackManager", "Cannot parse icon pack appfilter.xml");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Resources iconPackres = null;

        private Bitmap loadBitmap(String drawableName) {
            Bitmap bitmap = null;
            // Returns null when the name is not a drawable in the pack or the drawable is not
            // bitmap-backed, e.g. a vector.
            final int id = iconPackres.getIdentifier(drawableName, "drawable", packageName);
            if (id > 0) {
                Drawable drawable = iconPackres.getDrawable(id);
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    bitmap = bitmapDrawable.getBitmap();
                }
            }
            return bitmap;
        }

        private Drawable loadDrawable(String drawableName) {

            // Returns null when getIdentifier finds no drawable of that name.
            int id = iconPackres.getIdentifier(drawableName, "drawable", packageName);
            Drawable drawable = null;
            if (id > 0)
                drawable = iconPackres.getDrawable(id);

            return drawable;
        }

        /**
         * Returns the pack's icon for the given app as an AdaptiveIconDrawable, or null when the
         * app has no launch activity, neither lookup matches, or building the drawable throws. The
         * parameter shadows the pack's own packageName field, so this.packageName is used where
         * the pack is meant.
         */
        public AdaptiveIconDrawable getDrawableIconForPackage(String packageName) {
            if (!mLoaded) this.load();

            PackageManager packageManager = mContext.getPackageManager();
            String componentName = null;
            // componentName stays null for an app without a launch activity;
            // mPackagesDrawables.get(null) then returns null, since no null key is ever stored,
            // and neither branch below runs.
            if (packageManager.getLaunchIntentForPackage(packageName) != null) {
                componentName = packageManager.getLaunchIntentForPackage(packageName).getComponent().toString();
                // Same stripping as in load, so the key has the same form as the appfilter keys.
                if (componentName.indexOf('{') != -1 && (componentName.indexOf('{') + 1 < componentName.lastIndexOf('}')))

                    componentName = componentName.substring(componentName.indexOf('{') + 1, componentName.lastIndexOf('}'));
            }
            String drawable = mPackagesDrawables.get(componentName);

            if (drawable != null) {
                Drawable icon = loadDrawable(drawable);
                if (icon instanceof AdaptiveIconDrawable) {
                    return (AdaptiveIconDrawable) icon;
                } else {
                    // With both scale fractions at 1f, ScaleDrawable draws at level/10000 of its
                    // bounds, so a multiplier of 1 gives level 6400 and a centred icon at 64%
                    // size.
                    Drawable foreground = new ScaleDrawable(icon, Gravity.CENTER, 1f, 1f);
                    float multiplier = BitmapManipulations.calculateMultiplier(icon);
                    foreground.setLevel((int) (6400 * multiplier));
                    foreground.setChangingConfigurations(0);

                    // This colour fills the background layer and the scaled icon is the
                    // foreground layer.
                    ColorDrawable background = new ColorDrawable(0x03000000);
                    background.setChangingConfigurations(0);

                    try {
                        // Any exception from building the drawable yields null instead of reaching
                        // the caller.
                        return new AdaptiveIconDrawable(background, foreground);
                    } catch (Exception ignored) {
                        return null;
                    }
                }
            } else if (componentName != null) {
                // The name was stripped of its ComponentInfo{...} wrapper above, so all of it is used.
                if (!componentName.isEmpty()) {
                    // Builds a drawable name from the component: lowercase in the default
                    // locale, with '.' and '/' turned into '_', e.g. "com.a/com.a.Main" gives
                    // "com_a_com_a_main".
                    String iconName = componentName.toLowerCase(Locale.getDefault()).replace(".", "_").replace("/", "_");
                    int id = iconPackres.getIdentifier(iconName, "drawable", this.packageName);
                    // Only a name that exists as a drawable in the pack goes on to load; otherwise
                    // the method falls through to null.
                    if (id > 0) {
                        Drawable icon = loadDrawable(iconName);
                        if (icon instanceof AdaptiveIconDrawable) {
                            return (AdaptiveIconDrawable) icon;
                        } else {
                            // Same wrapping as in the appfilter branch above.
                            Drawable foreground = new ScaleDrawable(icon, Gravity.CENTER, 1f, 1f);
                            float multiplier = BitmapManipulations.calculateMultiplier(icon);
                            foreground.setLevel((int) (6400 * multiplier));
                            foreground.setChangingConfigurations(0);

                            ColorDrawable background = new ColorDrawable(0x03000000);
                            background.setChangingConfigurations(0);

                            try {
                                return new AdaptiveIconDrawable(background, foreground);
                            } catch (Exception ignored) {
                                return null;
                            }
                        }
                    }
                }
            }

            return null;
        }
    }
}
