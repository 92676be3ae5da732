/*
 * Checks how drawer icons are chosen once an icon pack is installed and moved above the default
 * icons in Settings. A fake pack is registered through the themes intent, and its resources come
 * from PackResources, which Robolectric's package manager returns for the pack. The Launcher is
 * built once, the order is changed in the Settings sheet, and the shared lists are cleared before
 * the Launcher is built again. Three apps then cover the three sources of an icon: an appfilter
 * entry, a drawable named after the component, and the app's own icon.
 */
package com.daltario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Looper;
import android.util.Xml;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IconPackTest {
    private static final String PACK = "com.example.pack";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Two separate instances, so assertSame shows which pack drawable each app received.
     */
    private final List<Drawable> packIcons = List.of(bitmap(), bitmap());

    private static Drawable bitmap() {
        return new BitmapDrawable(null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    /** The pack's resources: an appfilter naming the chat app, and two drawables. */
    private class PackResources extends Resources {
        PackResources() {
            super(context.getAssets(), context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String defType, String defPackage) {
            // Names map to 1-based ids by their position in the list, and an unknown name gives 0.
            // So appfilter is 1, example_icon is 2, and the maps drawable is 3.
            return List.of("appfilter", "example_icon", "com_example_maps_com_example_maps_main").indexOf(name) + 1;
        }

        @Override
        public XmlResourceParser getXml(int id) {
            try {
                org.xmlpull.v1.XmlPullParser parser = Xml.newPullParser();
                // Whatever id is asked for, the appfilter maps only the chat component to
                // example_icon.
                parser.setInput(new StringReader("<resources><item component=\"ComponentInfo{com.example.chat/com.example.chat.Main}\" drawable=\"example_icon\"/></resources>"));
                // The proxy passes each XmlResourceParser call on to the plain pull parser reading
                // that string.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XmlResourceParser.class},
                        (proxy, method, args) -> method.invoke(parser, args));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Drawable getDrawable(int id) {
            // Ids 2 and 3 map to packIcons 0 and 1; any other id falls outside the list.
            return packIcons.get(id - 2);
        }
    }

    @Before
    public void clearLists() {
        // Nulling both shared lists makes the next Launcher load apps and icon packs again.
        Globals.appsList = null;
        Globals.iconPacks = null;
    }

    @After
    public void clearResources() {
        // This map is static in ShadowPackageManager, so the pack's resources would otherwise stay
        // in place for later tests.
        ShadowPackageManager.resources.clear();
    }

    @Test
    public void drawerIconsComeFromThePackThenTheAppsOwnIcon() throws Exception {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = PACK;
        app.nonLocalizedLabel = "Pack";
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = PACK;
        resolveInfo.activityInfo.name = PACK + ".Themes";
        // The pack is found only because an activity in it answers the "org.adw.launcher.THEMES"
        // action.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), resolveInfo);
        ShadowPackageManager.resources.put(PACK, new PackResources());

        Start.install(context, "com.example.chat", "Chat", ApplicationInfo.CATEGORY_UNDEFINED);
        Start.install(context, "com.example.maps", "Maps", ApplicationInfo.CATEGORY_UNDEFINED);
        Start.install(context, "com.example.notes", "Notes", ApplicationInfo.CATEGORY_UNDEFINED);
        Drawable legacy = bitmap();
        // Notes has no pack entry and no matching drawable, so its icon must come from this
        // application icon.
        shadowOf(context.getPackageManager()).setApplicationIcon("com.example.notes", legacy);

        Robolectric.buildActivity(Launcher.class).setup();
        // The apps and their icons load off the main thread; the test waits until all three have
        // icons.
        NotificationsTest.waitFor(() -> Globals.appsList != null && Globals.appsList.size() == 3
                && Globals.appsList.stream().allMatch(a -> a.icon != null));

        // Settings moves the pack above the default icons; the Launcher built again keeps that order.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.icon_pack).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((IconsRecyclerAdapter) ((RecyclerView) sheet.findViewById(R.id.icon_pack_recycler)).getAdapter()).onItemMove(1, 0);
        sheet.dismiss();
        // Idling after the dismiss runs the main-thread work that follows it before the lists are
        // cleared.
        shadowOf(Looper.getMainLooper()).idle();
        clearLists();
        Robolectric.buildActivity(Launcher.class).setup();
        NotificationsTest.waitFor(() -> Globals.appsList != null && Globals.appsList.size() == 3
                && Globals.appsList.stream().allMatch(a -> a.icon != null));

        // By the appfilter, by the drawable named after the component, and the app's own legacy icon
        assertIcon(packIcons.get(0), Globals.appsList.getByPackage("com.example.chat").icon);
        // No appfilter entry names maps; com.example.maps/com.example.maps.Main written as
        // com_example_maps_com_example_maps_main resolves to id 3, the second pack drawable.
        assertIcon(packIcons.get(1), Globals.appsList.getByPackage("com.example.maps").icon);
        assertIcon(legacy, Globals.appsList.getByPackage("com.example.notes").icon);
    }

    /** A legacy icon, scaled over the square 0x03000000 background the lists draw without rounding. */
    private static void assertIcon(Drawable expected, AdaptiveIconDrawable icon) {
        // The cast fails unless the chosen drawable was wrapped in a ScaleDrawable as the
        // foreground.
        assertSame(expected, ((ScaleDrawable) icon.getForeground()).getDrawable());
        assertEquals(0x03000000, ((ColorDrawable) icon.getBackground()).getColor());
    }
}
