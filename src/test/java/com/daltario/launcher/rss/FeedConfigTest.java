/*
 * Tests FeedConfig against pages served by FeedServer and checks what ends up in the FeedItems
 * preferences, which are keyed by feed URL. setUp clears the feed list and pager held in Globals,
 * so one test's feeds do not carry into the next. Feeds are added through type, which sets the
 * query text and waits for the lookup to settle. Deleting, help and moving use a FeedConfig built
 * from the intent that the Launcher's feed button started. The final check rebuilds the Launcher
 * to read the tab order.
 */
package com.daltario.launcher.rss;

import static com.daltario.launcher.rss.FeedServer.serve;
import static com.daltario.launcher.rss.FeedServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.daltario.launcher.Globals;
import com.daltario.launcher.Launcher;
import com.daltario.launcher.R;
import com.ogaclejapan.smarttablayout.CustomSmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedConfigTest {
    /**
     * One entry per feed: the key is the feed URL and the value is a serialized FeedItem.
     */
    private SharedPreferences feeds;

    @Before
    public void setUp() {
        Globals.feedItems.clear();
        Globals.viewPager.set(null);
        feeds = RuntimeEnvironment.getApplication().getSharedPreferences("FeedItems", Context.MODE_PRIVATE);
    }

    /** Types the address into the creator sheet and waits until the lookup settles. */
    private void type(FeedConfig config, String text) throws InterruptedException {
        ((EditText) config.findViewById(R.id.query)).setText(text);
        // Waits up to 15 s for the loading view to stop being visible. If that view has not become
        // visible yet when the text is set, this returns at once.
        waitFor(() -> config.loadingView.getVisibility() != View.VISIBLE);
    }

    @Test
    public void addsFeedFromItsUrlAndFromPageThatLinksToIt() throws Exception {
        String news = serve("/news.xml", "application/rss+xml", FeedServer.rss("Local News", "<item><title>Hello</title></item>"));
        String blog = serve("/blog/feed.xml", "application/rss+xml", FeedServer.rss("A Blog", "<item><title>Hello</title></item>"));
        // The page has no feed of its own, only a relative alternate link. The lookup must resolve
        // /blog/feed.xml against the page URL to reach the blog feed.
        String page = serve("/blog/", "text/html", "<html><head><title>Blog</title>"
                + "<link rel=\"alternate\" type=\"application/rss+xml\" href=\"/blog/feed.xml\"></head><body></body></html>");
        FeedConfig config = Robolectric.buildActivity(FeedConfig.class).setup().get();

        type(config, news);
        assertEquals(View.VISIBLE, config.preview.getVisibility());
        assertEquals("Local News", config.feedTitle.getText().toString());
        // Saves the first feed before the next lookup starts.
        config.button.performClick();

        type(config, page);
        assertEquals(View.VISIBLE, config.preview.getVisibility());
        assertEquals("A Blog", config.feedTitle.getText().toString());
        config.button.performClick();

        // The page address was typed, yet the entry is keyed by the feed URL it linked to and
        // points there. As the second feed added, it takes position 1.
        FeedItem saved = FeedItem.deserialize(feeds.getString(blog, null));
        assertEquals("A Blog", saved.title);
        assertEquals(blog, saved.rss);
        assertEquals(1, saved.position);
        assertEquals("Local News", FeedItem.deserialize(feeds.getString(news, null)).title);
    }

    @Test
    public void invalidUrlAndPageWithoutFeedAreReported() throws Exception {
        String plain = serve("/plain.html", "text/html", "<html><head><title>Plain</title></head><body>Hi</body></html>");
        FeedConfig config = Robolectric.buildActivity(FeedConfig.class).setup().get();

        // Text that is not a URL shows invalid_url in the limit view.
        type(config, "not a url");
        assertEquals(config.getString(R.string.invalid_url), config.limit.getText().toString());
        assertEquals(View.VISIBLE, config.limit.getVisibility());

        type(config, plain);
        assertEquals(config.getString(R.string.invalid_rss), config.limit.getText().toString());
        assertEquals(View.VISIBLE, config.limit.getVisibility());
        // An HTML page without a feed link shows invalid_rss and hides the preview.
        assertEquals(View.GONE, config.preview.getVisibility());
    }

    @Test
    public void deletesPulledPageKeepsMovedFeedsPlaceAndShowsHelp() throws Exception {
        // Stores three feeds at positions 0, 1 and 2 directly, bypassing the creator. commit
        // writes synchronously, so the Launcher finds them when it is set up.
        String[] urls = new String[3];
        for (int i = 0; i < 3; i++) {
            FeedItem item = new FeedItem();
            item.rss = urls[i] = serve("/f" + i + ".xml", "application/rss+xml", FeedServer.rss("Feed " + i, ""));
            item.title = "Feed " + i;
            item.position = i;
            feeds.edit().putString(item.rss, item.serialize()).commit();
        }
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.findViewById(R.id.feed).performClick();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        // FeedConfig is built from the recorded intent, so it opens the way the Launcher asked.
        FeedConfig config = Robolectric.buildActivity(FeedConfig.class, opened).setup().get();
        // One second of clock lets delayed work in FeedConfig run before the adapter is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, config.adapter.getItemCount());
        config.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        // Pulled down and let go: the page's swipe layout refreshes, which removes the page.
        SwipeToLoadLayout page = config.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root);
        // Setting refreshing directly starts the same refresh that a released pull does. Two
        // seconds of clock let its delayed callbacks run.
        page.setRefreshing(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2, config.adapter.getItemCount());
        assertFalse(feeds.contains(urls[0]));
        // After Feed 0 is removed, Feed 1 is stored at position 0, so the remaining positions
        // shift down by one.
        assertEquals(0, FeedItem.deserialize(feeds.getString(urls[1], null)).position);

        config.findViewById(R.id.help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A page let go over the left hint moves one place left; the order holds after a restart.
        config.adapter.onItemMove(1, 0, config.feedState, config.recyclerView);
        // Clearing the shared feed list makes the new Launcher build its tabs from the
        // preferences, which shows the new order was saved.
        Globals.feedItems.clear();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.binding.viewPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        CustomSmartTabLayout tabs = launcher.findViewById(R.id.viewpagertab);
        assertEquals("Feed 2", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("Feed 1", ((TextView) tabs.getTabAt(1)).getText().toString());
    }
}
