/*
 * Builds the Launcher and checks its starting state: the pager on page 1 with the HomeScreen
 * fragment attached, the app list adapter set, and search shown. It also checks that the panel's
 * phone button starts the dialer.
 */
package com.daltario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void startsWithHomePageDrawerAndSearch() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        // Page 1 is the home page; other tests move to page 2 for the notes.
        assertEquals(1, launcher.binding.viewPager.getCurrentItem());
        assertTrue(launcher.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeScreen));
        assertNotNull(launcher.binding.appLists.getAdapter());
        assertEquals(View.VISIBLE, launcher.binding.search.getVisibility());
    }

    @Test
    public void panelPhoneButtonOpensTheDialer() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.binding.phone.performClick();
        // Only the intent's action is checked, not its data.
        assertEquals(Intent.ACTION_DIAL, shadowOf(launcher).getNextStartedActivity().getAction());
    }
}
