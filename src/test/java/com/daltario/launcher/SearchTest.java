/*
 * Tests the drawer's search bar under Robolectric. Typing filters the installed apps into
 * searchItems, and tapping a result starts an activity. Web suggestions fetched from an endpoint
 * served by LocalWeb open the chosen engine's search page. The LaterFilter shadow moves filter
 * results to a later main-looper pass, so each test waits with waitFor until its list fills.
 * Helpers from DrawerTest install apps, start the Launcher and fetch list rows; the drawer is
 * reset before each test and LocalWeb after it.
 */
package com.daltario.launcher;

import static com.daltario.launcher.DrawerTest.install;
import static com.daltario.launcher.DrawerTest.item;
import static com.daltario.launcher.DrawerTest.start;
import static com.daltario.launcher.DrawerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The search bar under the drawer: apps by name, and the web through the chosen engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp", shadows = SearchTest.LaterFilter.class)
public class SearchTest {
    /**
     * Publishes filter results on a later pass of the main looper, as Android does (Robolectric's
     * own shadow publishes them at once, inside the call that changed the text).
     */
    @Implements(Filter.class)
    public static class LaterFilter {
        @RealObject
        private Filter filter;

        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) throws ClassNotFoundException {
            // FilterResults is a protected nested class, so it is looked up by name to give
            // publishResults its parameter type.
            Class<?> resultsClass = Class.forName("android.widget.Filter$FilterResults");
            // Filtering and publishing are both deferred to one posted task, so they run on a
            // later pass of the main looper instead of inside setText.
            new Handler(Looper.getMainLooper()).post(() -> {
                // performFiltering and publishResults are protected, hence the reflective calls.
                // Both receive the same constraint that was passed to filter.
                Object results = ReflectionHelpers.callInstanceMethod(filter, "performFiltering",
                        ClassParameter.from(CharSequence.class, constraint));
                ReflectionHelpers.callInstanceMethod(filter, "publishResults", ClassParameter.from(CharSequence.class, constraint),
                        ClassParameter.from(resultsClass, results));
            });
        }
    }

    @Before
    public void clearLists() {
        // Reuses DrawerTest's own setup step, so these tests start from the same state as the
        // drawer tests.
        new DrawerTest().clearDrawer();
    }

    @After
    public void clearWeb() {
        // Drops whatever LocalWeb was told to serve, so one test's responses never reach the next
        // test.
        LocalWeb.clear();
    }

    @Test
    public void findsAppsByPrefixThenSimilarityAndLaunchesOne() throws Exception {
        install("org.amera", "Amera", -1);
        install("org.camera", "Camera", -1);
        install("org.maps", "Maps", -1);
        Launcher launcher = start(3);

        launcher.binding.query.setText("came");
        // Of the three apps, "came" keeps two. Camera comes first because it starts with the
        // query, and Amera is ranked after it; Maps is left out.
        waitFor(() -> Globals.appsListSearch.size() == 2);
        assertEquals("Camera", Globals.appsListSearch.get(0).label);
        assertEquals("Amera", Globals.appsListSearch.get(1).label);
        assertEquals(View.VISIBLE, launcher.binding.searchItems.getVisibility());
        // While results show, the app lists are INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, launcher.binding.appLists.getVisibility());

        item(launcher.binding.searchItems, 0).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // The tap starts ActivityPlaceholder and names the chosen app in the "package" extra.
        assertEquals(ActivityPlaceholder.class.getName(), started.getComponent().getClassName());
        assertEquals("org.camera", started.getStringExtra("package"));
    }

    @Test
    public void legacyTapsDuringAnUpdateOrOnAnAppWithNoLaunchIntentDoNotCrash() throws Exception {
        install("org.camera", "Camera", -1);
        Launcher launcher = start(1);
        // commit writes synchronously, so the click handler below already reads legacyAnimation as
        // true.
        launcher.getSharedPreferences("AppSettings", 0).edit().putBoolean("legacyAnimation", true).commit();
        launcher.binding.query.setText("came");
        waitFor(() -> Globals.appsListSearch.size() == 1);
        View camera = item(launcher.binding.searchItems, 0);

        // Until the next layout after a change, the row has no adapter position.
        launcher.binding.searchItems.getAdapter().notifyDataSetChanged();
        // A row without an adapter position starts nothing, which the null below confirms.
        camera.performClick();
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // With the package deleted there is no launch intent, and the tap shows a toast instead of
        // crashing.
        shadowOf(launcher.getPackageManager()).deletePackage("org.camera");
        item(launcher.binding.searchItems, 0).performClick();
        assertEquals("Unable to open app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suggestsWebSearchesAndOpensTheChosenEngine() throws Exception {
        // Serves a suggestion document with two entries, so the web list should reach two rows.
        LocalWeb.serve("google.com/complete/search", "text/xml", "<toplevel>"
                + "<CompleteSuggestion><suggestion data=\"weather today\"/></CompleteSuggestion>"
                + "<CompleteSuggestion><suggestion data=\"weather radar\"/></CompleteSuggestion></toplevel>");
        RuntimeEnvironment.getApplication().getSharedPreferences("AppSettings", 0).edit().putString("searchEngine", "DuckDuckGo").commit();
        install("org.alpha", "Alpha", -1);
        Launcher launcher = start(1);
        // The engine icon follows the "searchEngine" preference, which was committed before the
        // Launcher started.
        assertEquals(R.drawable.ic_duck, shadowOf(launcher.binding.searchEngine.getDrawable()).getCreatedFromResId());

        launcher.binding.query.setText("weather");
        waitFor(() -> launcher.binding.searchWeb.getAdapter().getItemCount() == 2);
        View first = item(launcher.binding.searchWeb, 0);
        // The suggestion is shown with its first letter capitalised.
        assertEquals("Weather today", ((TextView) first.findViewById(R.id.textView)).getText().toString());
        // Opening a suggestion clears the query, which removes both rows; clearing it again
        // removes none.
        int[] removed = {0};
        launcher.binding.searchWeb.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] += itemCount;
            }
        });
        first.performClick();
        assertEquals("https://duckduckgo.com/?q=Weather%20today", shadowOf(launcher).getNextStartedActivity().getDataString());
        // On the first pass, after idling, the query cleared by the click has removed both rows.
        // The setText("") then runs, and the second pass shows that clearing again removed nothing
        // more.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, removed[0]);
            launcher.binding.query.setText("");
        }

        launcher.binding.query.setText("rain radar");
        launcher.binding.query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // A typed query sent with IME_ACTION_SEARCH encodes its space as "+", while the suggestion
        // above used "%20".
        assertEquals("https://duckduckgo.com/?q=rain+radar", search.getDataString());
    }
}
