/*
 * Tests the Launcher's feed page and the RSS reading code against content served by LocalWeb. The
 * first test stores two feeds in the FeedItems preferences and opens the Launcher. It then checks
 * the tabs, card text, link opening, images across rebinding, a list update from another thread,
 * the empty-feed notice and a refresh by pull. pull drives a real drag through the window and
 * draws frames so the refresh animation can finish. The second test calls RssReader directly on
 * RSS, Atom, HTML and gzip answers, and orders the results with ItemComparator.
 */
package com.daltario.launcher.rss;

import static com.daltario.launcher.rss.FeedServer.serve;
import static com.daltario.launcher.rss.FeedServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.daltario.launcher.Globals;
import com.daltario.launcher.Launcher;
import com.daltario.launcher.LocalWeb;
import com.daltario.launcher.NotesTest;
import com.daltario.launcher.R;
import com.daltario.launcher.rss.util.ItemComparator;
import com.daltario.launcher.rss.util.UnzippingInterceptor;
import com.ogaclejapan.smarttablayout.CustomSmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Before
    public void setUp() {
        Globals.feedItems.clear();
        Globals.viewPager.set(null);
    }

    @Test
    public void feedPageShowsTabPerFeedAndCardsThatOpenTheirLinks() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("FeedItems", Context.MODE_PRIVATE);
        // The first feed holds items 0 to 8: Rain again, Pictured, six Plain items and Late. The
        // later rebinding uses positions 8 and 2. The description holds escaped markup, which the
        // card shows without tags.
        String[] bodies = {FeedServer.rss("Morning Post", "<item><title>Rain again</title>"
                + "<link>https://news.example/rain</link><pubDate>Tue, 05 Mar 2024 12:00:00 GMT</pubDate>"
                + "<author>Ann</author><description>&lt;b&gt;Bring&lt;/b&gt; an umbrella</description></item>"
                + "<item><title>Pictured</title><category>Town</category><enclosure url=\"/a.png\" type=\"image/png\"/></item>"
                + "<item><title>Plain</title></item>".repeat(6)
                + "<item><title>Late</title><category>Late</category><enclosure url=\"/b.png\" type=\"image/png\"/></item>"),
                FeedServer.rss("Evening Post", "")};
        // commit writes synchronously, so both entries exist before the Launcher is built.
        for (int i = 0; i < 2; i++) {
            FeedItem item = new FeedItem();
            item.rss = serve("/tab" + i + ".xml", "application/rss+xml", bodies[i]);
            item.title = i == 0 ? "Morning Post" : "Evening Post";
            item.position = i;
            prefs.edit().putString(item.rss, item.serialize()).commit();
        }

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40×30 PNG serves as both enclosure images. The last argument, null, sends no
        // content encoding, unlike the "gzip" case in the other test.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        LocalWeb.serve("a.png", "image/png", png.toByteArray(), null);
        LocalWeb.serve("b.png", "image/png", png.toByteArray(), null);

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Moves the pager to item 0 without animation before the tab strip is read.
        launcher.binding.viewPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        CustomSmartTabLayout tabs = launcher.findViewById(R.id.viewpagertab);
        assertEquals("Morning Post", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("Evening Post", ((TextView) tabs.getTabAt(1)).getText().toString());

        RecyclerView cards = launcher.findViewById(R.id.articles_container).findViewById(R.id.recycler_view);
        // Waits until the first tab's list is visible and has cards. Its issue view stays
        // invisible because the feed has articles.
        waitFor(() -> cards.getVisibility() == View.VISIBLE && cards.getChildCount() > 0);
        assertEquals(View.INVISIBLE, ((View) cards.getParent().getParent()).findViewById(R.id.issue).getVisibility());
        View card = cards.getChildAt(0);
        // Card titles end in an arrow, while the description loses its tags.
        assertEquals("Rain again ↗", ((TextView) card.findViewById(R.id.title)).getText().toString());
        // The date line joins the item's date and author with a bullet.
        assertEquals("Mar 5 • Ann", ((TextView) card.findViewById(R.id.date)).getText().toString());
        assertEquals("Bring an umbrella", ((TextView) card.findViewById(R.id.description)).getText().toString());

        // Tapping a card starts a VIEW intent for the item's link.
        card.performClick();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://news.example/rain"), opened.getData());

        // Once the second card's image is in, that card is bound to the last article, whose image
        // is not, and at once to a plain one: it shows nothing of the image when it arrives.
        waitFor(() -> cards.getChildAt(1).findViewById(R.id.category).getVisibility() == View.VISIBLE);
        FeedTabAdapter adapter = (FeedTabAdapter) cards.getAdapter();
        RecyclerView.ViewHolder holder = cards.getChildViewHolder(cards.getChildAt(1));
        // Rebinds the same holder to Late (8) and then to Plain (2) before any main-looper work
        // runs. An image result for Late must not show up on the plain item.
        adapter.onBindViewHolder(holder, 8);
        adapter.onBindViewHolder(holder, 2);
        View category = holder.itemView.findViewById(R.id.category);
        // Waits up to 2 s (40 × 50 ms) and stops early if the category appears. Staying GONE shows
        // nothing from item 8 reached the card.
        for (int i = 0; i < 40 && category.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.GONE, category.getVisibility());

        // The loader's thread hands over fewer articles; the list scrolls before the UI thread takes them.
        List<Item> fewer = new ArrayList<>(adapter.items.subList(0, 1));
        // join makes sure update has returned before scrollBy, so the scroll happens while the new
        // list is still waiting for the main thread.
        Thread loader = new Thread(() -> adapter.update(fewer));
        loader.start();
        loader.join();
        cards.scrollBy(0, cards.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cards.getChildCount());

        // The empty feed's page says so.
        ViewGroup emptyPage = (ViewGroup) ((ViewGroup) launcher.findViewById(R.id.articles_container)).getChildAt(1);
        // The empty feed hides its list as INVISIBLE and shows the issue view, whose first child
        // holds the no_articles text.
        waitFor(() -> emptyPage.findViewById(R.id.recycler_view).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, emptyPage.findViewById(R.id.issue).getVisibility());
        assertEquals(launcher.getString(R.string.no_articles),
                ((TextView) ((ViewGroup) emptyPage.findViewById(R.id.issue)).getChildAt(0)).getText().toString());

        // A pull on the list fetches the feed again; the card shows no description of the old item.
        serve("/tab0.xml", "application/rss+xml", FeedServer.rss("Morning Post", "<item><title>Dry</title></item>"));
        pull(launcher, cards);
        waitFor(() -> ((TextView) cards.getChildAt(0).findViewById(R.id.title)).getText().toString().equals("Dry ↗"));
        // The reused card must hide the description instead of keeping the old item's text.
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.description).getVisibility());
    }

    /**
     * Drags a finger down the list through the Launcher's window, then draws frames: the refresh
     * spinner's animation ends, and calls the listener, only when it is drawn.
     */
    private static void pull(Launcher launcher, View list) {
        View root = launcher.getWindow().getDecorView();
        int[] at = new int[2];
        // Screen coordinates are used because the drag goes to the decor view. It starts at the
        // horizontal center, a quarter of the way down the list.
        list.getLocationOnScreen(at);
        // Real view animations are on only for the drag and the frames, and are turned off
        // afterwards, so later tests keep Robolectric's default.
        ShadowView.setUseRealViewAnimations(true);
        NotesTest.drag(root, new int[]{at[0] + list.getWidth() / 2, at[1] + list.getHeight() / 4}, 0, 30);
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms, about 640 ms of clock. Before each draw, the attach info's drawing
        // time is set to now by reflection, so animations run from draw see time move.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(canvas);
        }
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void readsRssAndAtomItemsAndOrdersThemByDate() throws Exception {
        // The first item gets its date from dc:date and its author from dc:creator. The second has
        // no date, only a guid.
        String rss = serve("/rules.xml", "application/rss+xml", FeedServer.rss("Rules",
                "<item xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><title>Old</title><dc:date>2020-01-01T00:00:00Z</dc:date>"
                + "<dc:creator>Bo</dc:creator><category>Town</category><enclosure url=\"/img.jpg\" type=\"image/jpeg\"/></item>"
                + "<item><title>Undated</title><guid>g-1</guid></item>"));
        // The Atom entry's enclosure and page links are relative, and the assertions expect them
        // resolved against the feed URL.
        String atom = serve("/rules.atom", "application/atom+xml", "<?xml version=\"1.0\"?>"
                + "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Atomic</title><entry><title>New</title>"
                + "<id>tag:new</id><updated>2023-06-10T04:00:00Z</updated><author><name>Cy</name></author>"
                + "<summary>Short</summary><link rel=\"enclosure\" type=\"image/png\" href=\"/a.png\"/>"
                + "<link href=\"/new.html\"/></entry></feed>");
        String page = serve("/rules.html", "text/html", "<html><body>No feed</body></html>");
        RssReader reader = new RssReader();
        List<Item> items = new ArrayList<>();
        // readRSS hands each feed's items to the callback, and both feeds are collected into one
        // list.
        reader.readRSS(rss, items::addAll);
        reader.readRSS(atom, items::addAll);

        // Newest first: the Atom entry, updated after Old's dc:date, comes first, and the undated
        // item sorts last.
        items.sort(ItemComparator.newestItemFirst());
        Item atomItem = items.get(0), old = items.get(1), undated = items.get(2);
        assertEquals("Atomic", atomItem.getChannel().getTitle());
        assertEquals("Short", atomItem.getDescription().get());
        assertEquals(atom.replace("rules.atom", "new.html"), atomItem.getLink().get());
        assertEquals(atom.replace("rules.atom", "a.png"), atomItem.getEnclosure().get().getUrl());
        assertEquals("Cy", atomItem.getAuthor().get());
        assertEquals("Old", old.getTitle().get());
        assertEquals("Bo", old.getAuthor().get());
        assertEquals("Town", old.getCategories().get(0));
        assertEquals("image/jpeg", old.getEnclosure().get().getType());
        assertEquals("g-1", undated.getGuid().get());

        List<Item> none = new ArrayList<>();
        // An HTML page gives an empty list rather than an error, while a missing page throws
        // IOException.
        reader.readRSS(page, none::addAll);
        assertTrue(none.isEmpty());
        assertThrows(IOException.class, () -> reader.readRSS(page.replace("rules.html", "missing.html"), none::addAll));

        // A gzip answer of known length reads whole once inflated.
        String plain = FeedServer.rss("Packed", "<item><title>Small</title></item>");
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
            gzip.write(plain.getBytes(StandardCharsets.UTF_8));
        }
        // Served with a gzip content encoding, and readRSS must still parse the inflated document.
        LocalWeb.serve("packed.xml", "application/rss+xml", packed.toByteArray(), "gzip");
        reader.readRSS(LocalWeb.local("packed.xml"), read -> assertEquals("Small", read.get(0).getTitle().get()));
        // Setting Accept-Encoding by hand stops OkHttp from inflating the answer itself, so the
        // plain text can only come from UnzippingInterceptor.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new UnzippingInterceptor()).build();
        Request request = new Request.Builder().url(LocalWeb.local("packed.xml")).header("Accept-Encoding", "gzip").build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(plain, new String(response.body().bytes(), StandardCharsets.UTF_8));
        }
    }
}
