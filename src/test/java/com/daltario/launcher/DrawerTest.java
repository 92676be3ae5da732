/*
 * Robolectric tests that drive a full Launcher on a tall 400×1400 dp screen and check the drawer
 * through its shared state in Globals and through its views. Each test installs apps with install
 * and starts the Launcher with start, which polls the main looper until the list is loaded with
 * icons. It then acts on rows fetched with item, which forces a layout first. clearDrawer must run
 * before each test because the lists live in static fields. FoldersTest reuses these helpers and
 * calls clearDrawer itself.
 */
package com.daltario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.transition.Transition;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app drawer from the Launcher: launching, browsing, following installs and uninstalls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class DrawerTest {
    /**
     * Application context shared by the tests for preferences and the shadowed package manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearDrawer() {
        // The lists are process-wide and outlive a Launcher; each test starts with its own apps.
        Globals.appsList = null;
        Globals.categories = null;
        Globals.categoryIds.clear();
        Globals.iconPacks = null;
        Globals.updatingCategory.set(null);
        Globals.appsListSearch.clear();
        SearchWebRecyclerAdapter.appsListSearchWeb.clear();
    }

    /**
     * Installs an app with one MAIN/LAUNCHER activity, the way LauncherApps lists it.
     */
    static void install(String packageName, String label, int category) {
        // The category number becomes the app's folder id; FoldersTest's apps with -1, 0 and 6
        // yield categoryIds -1, 0, 6.
        Start.install(RuntimeEnvironment.getApplication(), packageName, label, category);
    }

    /**
     * Polls up to 500 times, draining the main looper and sleeping 10 ms between checks, so
     * background work gets about 5 seconds. A final idle flushes callbacks posted during the last
     * round.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Fails the test, rather than returning, if the condition still does not hold after the
        // last try.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Starts the Launcher and waits until the drawer holds the given number of apps, icons loaded.
     */
    static Launcher start(int apps) throws InterruptedException {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Both the count and non-null icons must hold, so a list whose icons are still loading is
        // not yet ready.
        waitFor(() -> Globals.appsList != null && Globals.appsList.size() == apps
                && Globals.appsList.stream().allMatch(a -> a.icon != null));
        return launcher;
    }

    /**
     * Finds the drawer fragment among the Launcher's fragments; get() throws if none is attached.
     */
    static AppList appList(Launcher launcher) {
        return (AppList) launcher.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AppList).findFirst().get();
    }

    static View item(RecyclerView list, int position) {
        // Measuring and laying out at the current bounds makes the RecyclerView bind pending
        // adapter changes, so the returned row matches the current data.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void launchesThroughPlaceholderOrLegacyAnimation() throws Exception {
        install("org.alpha", "Alpha", -1);
        install("org.beta", "Beta", -1);
        Launcher launcher = start(2);
        RecyclerView drawer = appList(launcher).drawer;

        // Position 1 is Beta, the list being sorted by label.
        item(drawer, 1).performClick();
        Intent placeholderIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityPlaceholder.class.getName(), placeholderIntent.getComponent().getClassName());
        // The default path opens ActivityPlaceholder with the package as an extra instead of the
        // app itself.
        assertEquals("org.beta", placeholderIntent.getStringExtra("package"));

        // The placeholder starts the app once its shared-element transition has run.
        ActivityPlaceholder placeholder = Robolectric.buildActivity(ActivityPlaceholder.class, placeholderIntent).setup().get();
        Transition transition = placeholder.getWindow().getSharedElementEnterTransition();
        // Fires each listener's start and end directly, reaching them through Transition's private
        // mListeners list. Iterating over a copy keeps a listener that removes itself from
        // breaking the loop.
        Field listeners = Transition.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        for (Transition.TransitionListener listener : new ArrayList<>((List<Transition.TransitionListener>) listeners.get(transition))) {
            listener.onTransitionStart(transition);
            listener.onTransitionEnd(transition);
        }
        assertEquals("org.beta", shadowOf(placeholder).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(placeholder.isFinishing());

        // The legacy animation starts the app's launch intent directly.
        launcher.getSharedPreferences("AppSettings", 0).edit().putBoolean("legacyAnimation", true).commit();
        item(drawer, 0).performClick();
        Intent legacy = shadowOf(launcher).getNextStartedActivity();
        // The launch intent points at the activity install registered for the package, here
        // org.alpha.Main.
        assertEquals(new ComponentName("org.alpha", "org.alpha.Main"), legacy.getComponent());

        // Until the next layout after a change, a tapped row has no position and launches nothing.
        View alpha = item(drawer, 0);
        // notifyDataSetChanged without a layout leaves the old row without an adapter position.
        drawer.getAdapter().notifyDataSetChanged();
        alpha.performClick();
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // An app removed before its broadcast has no launch intent: the tap shows the toast.
        shadowOf(context.getPackageManager()).deletePackage("org.beta");
        // Position 1 is still Beta, since the list was not updated.
        item(drawer, 1).performClick();
        assertEquals("Unable to open app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upwardDragOpensTheDrawerAgainAfterAnAppWasTappedAndHomePressed() throws Exception {
        install("org.alpha", "Alpha", -1);
        Launcher launcher = start(1);
        View root = launcher.getWindow().getDecorView();
        BottomSheetBehavior<View> drawer = BottomSheetBehavior.from(launcher.findViewById(R.id.focus_sheet));
        // Two rounds check that a second drag still opens the sheet after a launch and a home
        // press.
        for (int round = 0; round < 2; round++) {
            // A drag from the centre of the home pager with a negative vertical offset, upward on
            // screen.
            NotesTest.drag(root, NotesTest.center(launcher.binding.viewPager), 0, -70);
            waitFor(() -> drawer.getState() == BottomSheetBehavior.STATE_EXPANDED);
            // Both events share one timestamp, so the tap is a zero-length press at the row's
            // centre.
            long down = SystemClock.uptimeMillis();
            int[] app = NotesTest.center(item(appList(launcher).drawer, 0));
            NotesTest.touch(root, down, MotionEvent.ACTION_DOWN, app);
            NotesTest.touch(root, down, MotionEvent.ACTION_UP, app);
            assertEquals(ActivityPlaceholder.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
            // A home intent delivered to the running Launcher, as a home press would, must
            // collapse the drawer.
            launcher.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
            waitFor(() -> drawer.getState() == BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Test
    public void drawerIsAlphabeticalAndFastScrollerShowsTheLetter() throws Exception {
        // Labels go in out of order and one is lowercase, so the expected order shows that sorting
        // ignores case.
        install("org.charlie", "charlie", -1);
        install("org.delta", "Delta", -1);
        install("org.alpha", "Alpha", -1);
        install("org.bravo", "Bravo", -1);
        Launcher launcher = start(4);
        AppList appList = appList(launcher);

        assertEquals(4, appList.adapter.getItemCount());
        String[] labels = {"Alpha", "Bravo", "charlie", "Delta"};
        for (int i = 0; i < labels.length; i++)
            assertEquals(labels[i], ((TextView) item(appList.drawer, i).findViewById(R.id.textView)).getText().toString());

        ViewGroup scroller = appList.fastScroller;
        View thumb = scroller.findViewById(R.id.thumbIV);
        TextView popup = null;
        // The popup has no id, so it is found as the scroller's TextView child; the last one found
        // wins.
        for (int i = 0; i < scroller.getChildCount(); i++)
            if (scroller.getChildAt(i) instanceof TextView) popup = (TextView) scroller.getChildAt(i);
        // Pressing the thumb's centre shows the first letter, A; dragging to the scroller's bottom
        // edge shows the last, D for Delta.
        float x = thumb.getX() + thumb.getWidth() / 2f, y = thumb.getY() + thumb.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("A", popup.getText().toString());
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, scroller.getHeight(), 0));
        assertEquals("D", popup.getText().toString());
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, scroller.getHeight(), 0));
        assertEquals(View.INVISIBLE, popup.getVisibility());
    }

    @Test
    public void packageBroadcastsUpdateTheListAndTheDock() throws Exception {
        // The launcher runs in user 10, a secondary user, where the apps are installed.
        ShadowProcess.setUid(1010123);
        install("org.alpha", "Alpha", -1);
        install("org.delta", "Delta", -1);
        // Delta takes dock slot shortcut2, so its removal can be checked to clear that slot.
        context.getSharedPreferences("DockApps", 0).edit().putString("shortcut2", "org.delta").commit();
        Launcher launcher = start(2);

        install("org.charlie", "Charlie", -1);
        // The package travels as a package: URI, in the form the system broadcasts use.
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.charlie")));
        waitFor(() -> Globals.appsList.size() == 3);
        // containsPackage gives the app's position in the sorted list, 1 for Charlie after Alpha,
        // and -1 when absent.
        assertEquals(1, Globals.appsList.containsPackage("org.charlie"));

        shadowOf(context.getPackageManager()).deletePackage("org.delta");
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.delta")));
        waitFor(() -> Globals.appsList.size() == 2);
        assertEquals(-1, Globals.appsList.containsPackage("org.delta"));
        assertEquals(2, appList(launcher).adapter.getItemCount());
        // Removing a docked app also removes its dock preference.
        assertNull(context.getSharedPreferences("DockApps", 0).getString("shortcut2", null));
    }

    @Test
    public void rowsFollowInstallsAndUninstallsPastAHiddenApp() throws Exception {
        for (String label : new String[]{"Alpha", "Bravo", "Charlie", "Delta"})
            install("org." + label.toLowerCase(), label, -1);
        // Bravo is hidden, so only three of the four apps show rows.
        context.getSharedPreferences("HiddenApps", 0).edit().putBoolean("org.bravo", true).commit();
        Launcher launcher = start(4);
        RecyclerView drawer = appList(launcher).drawer;
        // With Bravo hidden, rows 0 to 2 are Alpha, Charlie and Delta, and row 3 is kept but
        // invisible.
        assertEquals(View.INVISIBLE, item(drawer, 3).getVisibility());

        // The new last app takes the padding row after Alpha, Charlie and Delta.
        install("org.zulu", "Zulu", -1);
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.zulu")));
        waitFor(() -> Globals.appsList.size() == 5);
        assertEquals(View.VISIBLE, item(drawer, 3).getVisibility());
        assertEquals("Zulu", ((TextView) item(drawer, 3).findViewById(R.id.textView)).getText().toString());

        shadowOf(context.getPackageManager()).deletePackage("org.charlie");
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.charlie")));
        waitFor(() -> Globals.appsList.size() == 4);
        // With Charlie gone, Delta moves up to row 1, right after Alpha.
        assertEquals("Delta", ((TextView) item(drawer, 1).findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void aRecreatedLauncherLoadsIconsOnTheSameThreads() throws Exception {
        for (int i = 0; i < 20; i++) install("org.app" + i, "App " + i, -1);
        ActivityController<Launcher> first = Robolectric.buildActivity(Launcher.class).setup();
        waitFor(() -> Globals.appsList != null && Globals.appsList.size() == 20
                && Globals.appsList.stream().allMatch(a -> a.icon != null));
        long threads = iconThreads();
        // The first Launcher is fully destroyed before the second starts; Globals keeps its lists
        // because clearDrawer is not called.
        first.pause().stop().destroy();
        start(20);
        // An equal count means the recreated Launcher leaves no extra live pool threads behind.
        assertEquals(threads, iconThreads());
    }

    /** Counts the live threads of the executors made with the default thread names. */
    private static long iconThreads() {
        // Executors' default thread factory names threads pool-N-thread-M, so any other executor
        // in the process using default names is counted too.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().matches("pool-\\d+-thread-\\d+")).count();
    }
}
