/*
 * Robolectric tests for the AppFolders page, built on DrawerTest's helpers. Before each test the
 * shared lists are cleared and four apps installed: Alpha with category -1, Chess and Go in 0, and
 * Maps in 6, giving three folders. Tests start a Launcher, find the AppFolders fragment with
 * folders and act on its rows through item. They check Globals.categoryIds, preferences and the
 * fragment's views. restoreNames puts back the name of category 0 after each test, as
 * Globals.categoryResources is shared by the process.
 */
package com.daltario.launcher;

import static com.daltario.launcher.DrawerTest.install;
import static com.daltario.launcher.DrawerTest.item;
import static com.daltario.launcher.DrawerTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * The folder page of the drawer: folders from the apps' categories, opening, order and names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class FoldersTest {
    @Before
    public void installApps() throws Exception {
        // clearDrawer is not static, so a throwaway DrawerTest instance runs it.
        new DrawerTest().clearDrawer();
        install("org.alpha", "Alpha", -1);
        install("org.chess", "Chess", 0);
        install("org.go", "Go", 0);
        install("org.maps", "Maps", 6);
    }

    @After
    public void restoreNames() {
        // Maps category 0 back to R.string.games in the shared map that the folder title is read
        // from.
        Globals.categoryResources.put(0, R.string.games);
    }

    static AppFolders folders(Launcher launcher) {
        return (AppFolders) launcher.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AppFolders).findFirst().get();
    }

    @Test
    public void opensAFolderOfItsCategoryAndClosesIt() throws Exception {
        Launcher launcher = start(4);
        AppFolders folders = folders(launcher);
        // One folder per distinct category among the installed apps, ordered -1, 0, 6.
        assertEquals(Arrays.asList(-1, 0, 6), Globals.categoryIds);
        assertEquals(3, folders.adapter.getItemCount());

        // Row 1 is the folder for category 0, titled with R.string.games.
        item(folders.drawer, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(folders.isCategoryOpen());
        assertEquals(launcher.getString(R.string.games), folders.appsTitle.getText().toString());
        // The opened folder lists its two apps, Chess and Go.
        assertEquals(2, folders.drawerCategory.getAdapter().getItemCount());

        // Back closes the open folder.
        launcher.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(folders.isCategoryOpen());
    }

    @Test
    public void legacyTapOnAnAppWithNoLaunchIntentShowsTheToast() throws Exception {
        Launcher launcher = start(4);
        AppFolders folders = folders(launcher);
        launcher.getSharedPreferences("AppSettings", 0).edit().putBoolean("legacyAnimation", true).commit();
        // Chess leaves the package manager only, so it keeps its place in the folder but has no
        // launch intent.
        shadowOf(launcher.getPackageManager()).deletePackage("org.chess");

        // Chess from the Games folder's preview, then from the opened folder.
        item(item(folders.drawer, 1).findViewById(R.id.folder_recycler), 0).performClick();
        // The tap in the folder preview already shows one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        item(folders.drawer, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the opened folder is Chess.
        View chess = item(folders.drawerCategory, 0);
        // Until the next layout after a change, the row has no position and launches nothing.
        folders.drawerCategory.getAdapter().notifyDataSetChanged();
        chess.performClick();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        item(folders.drawerCategory, 0).performClick();
        // The second toast comes only from the click after the layout; the stale row showed none.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Unable to open app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reorderedFoldersAndRenamedFoldersComeBackAtStart() throws Exception {
        // A saved custom name for category 0 replaces the games label.
        RuntimeEnvironment.getApplication().getSharedPreferences("CustomCategories", 0).edit().putString("0", "Play").commit();
        Launcher launcher = start(4);
        AppFolders folders = folders(launcher);
        assertEquals("Play", ((TextView) item(folders.drawer, 1).findViewById(R.id.category)).getText().toString());

        // Moving row 0 onto row 2 puts folder -1 last and shifts the others up.
        folders.adapter.moveHolders((CategoriesAdapter.ViewHolder) folders.drawer.findViewHolderForAdapterPosition(0),
                (CategoriesAdapter.ViewHolder) folders.drawer.findViewHolderForAdapterPosition(2));
        assertEquals(Arrays.asList(0, 6, -1), Globals.categoryIds);

        // A restart rebuilds the folders from the installed apps and the saved order.
        launcher.finish();
        new DrawerTest().clearDrawer();
        folders = folders(start(4));
        assertEquals(Arrays.asList(0, 6, -1), Globals.categoryIds);
        assertEquals("Play", ((TextView) item(folders.drawer, 0).findViewById(R.id.category)).getText().toString());
    }

    @Test
    public void draggingAnAppOntoAFolderMovesItThere() throws Exception {
        Launcher launcher = start(4);
        AppFolders folders = folders(launcher);
        // The content root's first child; the drag overlay is added here, so its child count is
        // compared before and after.
        ViewGroup root = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        int children = root.getChildCount();

        // Long-press Alpha's icon in the drawer.
        View alpha = item(DrawerTest.appList(launcher).drawer, 0);
        int[] icon = new int[2];
        alpha.findViewById(R.id.icon).getLocationOnScreen(icon);
        float dp = launcher.getResources().getDisplayMetrics().density;
        // A point 30 dp inside the icon's top-left corner, so the press lands on the icon.
        float x = icon[0] + 30 * dp, y = icon[1] + 30 * dp;
        long now = SystemClock.uptimeMillis();
        alpha.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper's clock past the long-press timeout fires the long press with no
        // movement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The long press adds one overlay to the root, switches the pager to page 1 and puts the
        // folders in edit mode.
        assertEquals(children + 1, root.getChildCount());
        assertEquals(1, ((ViewPager) launcher.findViewById(R.id.app_lists)).getCurrentItem());
        assertTrue(folders.editing);

        // Move over the Maps folder and release there.
        View maps = item(folders.drawer, 2);
        // Later events still go to Alpha's row, which started the drag, carrying the Maps row's
        // centre as the position.
        float mx = maps.getX() + maps.getWidth() / 2f, my = maps.getY() + maps.getHeight() / 2f;
        alpha.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_MOVE, mx, my, 0));
        alpha.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, mx, my, 0));
        // Lets the work queued after the drop run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(folders.editing);
        assertEquals(children, root.getChildCount());
        // The drop stores category 6 for Alpha both in the Categories preferences and in the live
        // app entry; -1 is only the default for a missing key.
        assertEquals(6, launcher.getSharedPreferences("Categories", 0).getInt("org.alpha", -1));
        assertEquals(6, Globals.appsList.getByPackage("org.alpha").category);
    }
}
