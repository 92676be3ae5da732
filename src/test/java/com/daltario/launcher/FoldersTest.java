package com.daltario.launcher;

import static com.daltario.launcher.DrawerTest.install;
import static com.daltario.launcher.DrawerTest.item;
import static com.daltario.launcher.DrawerTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The folder page of the drawer: folders from the apps' categories, opening, order and names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class FoldersTest {
    @Before
    public void installApps() throws Exception {
        new DrawerTest().clearDrawer();
        install("org.alpha", "Alpha", -1);
        install("org.chess", "Chess", 0);
        install("org.go", "Go", 0);
        install("org.maps", "Maps", 6);
    }

    @After
    public void restoreNames() {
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
        assertEquals(Arrays.asList(-1, 0, 6), Globals.categoryIds);
        assertEquals(3, folders.adapter.getItemCount());

        item(folders.drawer, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(folders.isCategoryOpen());
        assertEquals(launcher.getString(R.string.games), folders.appsTitle.getText().toString());
        assertEquals(2, folders.drawerCategory.getAdapter().getItemCount());

        launcher.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(folders.isCategoryOpen());
    }

    @Test
    public void reorderedFoldersAndRenamedFoldersComeBackAtStart() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("CustomCategories", 0).edit().putString("0", "Play").commit();
        Launcher launcher = start(4);
        AppFolders folders = folders(launcher);
        assertEquals("Play", ((TextView) item(folders.drawer, 1).findViewById(R.id.category)).getText().toString());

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
}
