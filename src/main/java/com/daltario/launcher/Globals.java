/*
 * Holds static state shared across the launcher. It has fixed lookup tables for themes, category
 * names, search engines, weather icons and month names, and mutable fields that screens assign or
 * read. Signals such as updateFeeds, updateIcons and updateHidden are atomics that one component
 * sets and another checks. Several fields, including appsList, categories, notes and iconPacks,
 * start as null and must be assigned before code that dereferences them runs. For example,
 * FoldersRecyclerAdapter calls Globals.categories.containsKey and HiddenRecyclerAdapter calls
 * Globals.appsList.size, both without null checks.
 */
package com.daltario.launcher;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daltario.launcher.rss.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class provides important objects through the app
 */
public class Globals {
    // Theme ids
    public static final String THEME_DYNAMIC = "dynamic";
    /**
     * These ids are the keys of the themes map below, so a theme added here also needs a row
     * there.
     */
    public static final String THEME_BLACK = "black";
    public static final String THEME_RED = "red";
    public static final String THEME_ORANGE = "orange";
    public static final String THEME_YELLOW = "yellow";
    public static final String THEME_LIME = "lime";
    public static final String THEME_GREEN = "green";
    public static final String THEME_TURQUOISE = "turquoise";
    public static final String THEME_CYAN = "cyan";
    public static final String THEME_BLUE = "blue";
    public static final String THEME_PURPLE = "purple";
    public static final String THEME_PINK = "pink";

    // Reference to category dialog
    public static AtomicReference<Dialog> categoryDialog = new AtomicReference<>(null);

    // Store inset values for resources using margins
    public static final ListeningInteger topInset = new ListeningInteger(0);
    /**
     * Holds the current bottom inset value, alongside topInset.
     */
    public static final ListeningInteger bottomInset = new ListeningInteger(0);

    /**
     * Starts as a two-element float array of zeros.
     */
    public static final ListeningFloat paddingFeeds = new ListeningFloat(new float[]{0, 0});

    /**
     * Plain HashMap keyed by an Integer, holding RecyclerView references. It has no
     * synchronization of its own.
     */
    public static final HashMap<Integer, RecyclerView> scrollQueue = new HashMap<>();

    // Signal an update for feeds
    public static final AtomicBoolean updateFeeds = new AtomicBoolean(false);

    // Signal a change in animation state
    public static final AtomicBoolean isAnimating = new AtomicBoolean(false);

    // Signal a change in music instance
    public static final AtomicBoolean updateMediaPlayer = new AtomicBoolean(false);

    // Signal a change in icons
    public static final AtomicBoolean updateIcons = new AtomicBoolean(false);

    // Signal a change in preference
    public static final AtomicInteger updateHidden = new AtomicInteger(0);

    // List of feed items
    public static final ArrayList<FeedItem> feedItems = new ArrayList<>();

    // App Pages
    public static final AtomicReference<ViewPager> viewPager = new AtomicReference<>(null);

    /**
     * A separate list from appsList, of AppInfo entries.
     */
    public static final List<AppInfo> appsListSearch = new ArrayList<>();
    /**
     * HiddenRecyclerAdapter indexes this directly by adapter position and sizes itself from it, so
     * it must be set before that adapter binds.
     */
    public static AppsList appsList;

    /**
     * Created without a value, so it reads false until set.
     */
    public static final AtomicBoolean nightMode = new AtomicBoolean();

    // Object position on screen
    public static final ListeningFloat objectPositionOnScreen = new ListeningFloat(new float[]{0, 0});

    // Category
    public static final CopyOnWriteArrayList<Integer> categoryIds = new CopyOnWriteArrayList<>();
    /**
     * Maps a category id to its apps. FoldersRecyclerAdapter checks containsKey before get and
     * also handles a null value for a present key.
     */
    public static HashMap<Integer, AppsList> categories;
    /**
     * Starts null. It holds a String once set.
     */
    public static final AtomicReference<String> updatingCategory = new AtomicReference<>(null);

    /**
     * Values are typed Object. Here each value is a string resource id, but HiddenRecyclerAdapter
     * treats any non-Integer value as a String. Id -1 is the unsorted category.
     */
    public static final HashMap<Integer, Object> categoryResources = new HashMap<Integer, Object>() {
        {
            // putIfAbsent on a freshly created map behaves like put, so every id from -1 to 12
            // gets its entry.
            putIfAbsent(-1, R.string.unsorted);
            putIfAbsent(0, R.string.games);
            putIfAbsent(1, R.string.audio);
            putIfAbsent(2, R.string.video);
            putIfAbsent(3, R.string.images);
            putIfAbsent(4, R.string.social);
            putIfAbsent(5, R.string.news);
            putIfAbsent(6, R.string.maps);
            putIfAbsent(7, R.string.productivity);
            putIfAbsent(8, R.string.accessibility);
            putIfAbsent(9, R.string.finance);
            putIfAbsent(10, R.string.health);
            putIfAbsent(11, R.string.personalization);
            putIfAbsent(12, R.string.sports);
        }
    };

    /**
     * Starts null until assigned elsewhere.
     */
    public static ArrayList<Note> notes;

    // Search engines
    public final static HashMap<String, Object[]> searchEngines = new HashMap<String, Object[]>() {
        {
            // Each value is a two-element array: index 0 is a URL prefix ending in the query
            // parameter, and index 1 is a drawable id for the engine's icon.
            put("Google", new Object[]{"https://www.google.com/search?q=", R.drawable.ic_google});
            put("DuckDuckGo", new Object[]{"https://duckduckgo.com/?q=", R.drawable.ic_duck});
            put("Neeva", new Object[]{"https://yandex.com/search/?text=", R.drawable.ic_yandex});
            put("Bing", new Object[]{"https://www.bing.com/search?q=", R.drawable.ic_bing});
            put("Yahoo", new Object[]{"https://search.yahoo.com/search?p=", R.drawable.ic_yahoo});
            put("Brave", new Object[]{"https://search.brave.com/search?q=", R.drawable.ic_brave});
        }
    };

    // Iconpacks
    public static ArrayList<String> iconPacks;

    // Weather
    public static final HashMap<String, Integer[]> weatherIcons = new HashMap<String, Integer[]>() {
        {
            // Some entries hold two drawables and others only one, so a reader must check the
            // array length before reading index 1.
            put("clearsky", new Integer[]{R.drawable.ic_clear, R.drawable.ic_clear_night});
            put("cloudy", new Integer[]{R.drawable.ic_cloudy});
            put("fair", new Integer[]{R.drawable.ic_partly_cloudy, R.drawable.ic_partly_cloudy_night});
            put("fog", new Integer[]{R.drawable.ic_fog});
            put("heavyrain", new Integer[]{R.drawable.ic_heavy_rain});
            put("heavyrainandthunder", new Integer[]{R.drawable.ic_rain_thunderstorm});
            put("heavyrainshowers", new Integer[]{R.drawable.ic_rain_sun, R.drawable.ic_rain_night});
            put("heavyrainshowersandthunder", new Integer[]{R.drawable.ic_rain_thunderstorm});
            put("heavysleet", new Integer[]{R.drawable.ic_sleet});
            put("heavysleetandthunder", new Integer[]{R.drawable.ic_rain_thunderstorm});
            put("heavysleetshowers", new Integer[]{R.drawable.ic_heavy_rain});
            put("heavysleetshowersandthunder", new Integer[]{R.drawable.ic_rain_thunderstorm});
            // Keys are lower-case condition names with no separators. A lookup with a key not
            // listed here returns null.
            put("heavysnow", new Integer[]{R.drawable.ic_blowing_snow});
            put("heavysnowandthunder", new Integer[]{R.drawable.ic_snow});
            put("heavysnowshowers", new Integer[]{R.drawable.ic_snow});
            put("heavysnowshowersandthunder", new Integer[]{R.drawable.ic_hail});
            put("lightrain", new Integer[]{R.drawable.ic_rain});
            put("lightrainandthunder", new Integer[]{R.drawable.ic_rain_thunderstorm});
            put("lightrainshowers", new Integer[]{R.drawable.ic_rain_sun, R.drawable.ic_rain_night});
            put("lightrainshowersandthunder", new Integer[]{R.drawable.ic_scattered_thunderstorm});
            put("lightsleet", new Integer[]{R.drawable.ic_sleet});
            put("lightsleetandthunder", new Integer[]{R.drawable.ic_rain_thunderstorm});
            put("lightsleetshowers", new Integer[]{R.drawable.ic_rain_thunderstorm});
            put("lightsnow", new Integer[]{R.drawable.ic_snow});
            put("lightsnowandthunder", new Integer[]{R.drawable.ic_snow});
            put("lightsnowshowers", new Integer[]{R.drawable.ic_snow});
            put("lightssleetshowersandthunder", new Integer[]{R.drawable.ic_sleet});
            put("lightssnowshowersandthunder", new Integer[]{R.drawable.ic_hail});
            put("partlycloudy", new Integer[]{R.drawable.ic_cloudy_clear, R.drawable.ic_cloudy_clear_night});
            put("rain", new Integer[]{R.drawable.ic_rain});
            put("rainandthunder", new Integer[]{R.drawable.ic_sever_thunderstorm});
            put("rainshowers", new Integer[]{R.drawable.ic_rain_sun, R.drawable.ic_rain_night});
            put("rainshowersandthunder", new Integer[]{R.drawable.ic_rain_thunderstorm});
            put("sleet", new Integer[]{R.drawable.ic_sleet});
            put("sleetandthunder", new Integer[]{R.drawable.ic_sleet});
            put("sleetshowers", new Integer[]{R.drawable.ic_sleet});
            put("sleetshowers", new Integer[]{R.drawable.ic_sleet});
            put("sleetshowersandthunder", new Integer[]{R.drawable.ic_sleet});
            put("snow", new Integer[]{R.drawable.ic_snow});
            put("snowandthunder", new Integer[]{R.drawable.ic_hail});
            put("snowshowers", new Integer[]{R.drawable.ic_snow});
            put("snowshowersandthunder", new Integer[]{R.drawable.ic_hail});
        }
    };

    // Theme resources
    public final static HashMap<String, Integer[]> themes = new HashMap<String, Integer[]>() {
        {
            // Each theme has four style ids in the order Light, Dark, Dark Opaque, Light Opaque.
            // Readers pick by position, so every row must keep that order.
            put(THEME_DYNAMIC, new Integer[]{R.style.Theme_Light_Dynamic, R.style.Theme_Dark_Dynamic, R.style.Theme_Dark_Dynamic_Opaque, R.style.Theme_Light_Dynamic_Opaque});
            put(THEME_BLACK, new Integer[]{R.style.Theme_Light_Black, R.style.Theme_Dark_Black, R.style.Theme_Dark_Black_Opaque, R.style.Theme_Light_Black_Opaque});
            put(THEME_RED, new Integer[]{R.style.Theme_Light_Red, R.style.Theme_Dark_Red, R.style.Theme_Dark_Red_Opaque, R.style.Theme_Light_Red_Opaque});
            put(THEME_ORANGE, new Integer[]{R.style.Theme_Light_Orange, R.style.Theme_Dark_Orange, R.style.Theme_Dark_Orange_Opaque, R.style.Theme_Light_Orange_Opaque});
            put(THEME_YELLOW, new Integer[]{R.style.Theme_Light_Yellow, R.style.Theme_Dark_Yellow, R.style.Theme_Dark_Yellow_Opaque, R.style.Theme_Light_Yellow_Opaque});
            put(THEME_LIME, new Integer[]{R.style.Theme_Light_Lime, R.style.Theme_Dark_Lime, R.style.Theme_Dark_Lime_Opaque, R.style.Theme_Light_Lime_Opaque});
            put(THEME_GREEN, new Integer[]{R.style.Theme_Light_Green, R.style.Theme_Dark_Green, R.style.Theme_Dark_Green_Opaque, R.style.Theme_Light_Green_Opaque});
            put(THEME_TURQUOISE, new Integer[]{R.style.Theme_Light_Turquoise, R.style.Theme_Dark_Turquoise, R.style.Theme_Dark_Turquoise_Opaque, R.style.Theme_Light_Turquoise_Opaque});
            put(THEME_CYAN, new Integer[]{R.style.Theme_Light_Cyan, R.style.Theme_Dark_Cyan, R.style.Theme_Dark_Cyan_Opaque, R.style.Theme_Light_Cyan_Opaque});
            put(THEME_BLUE, new Integer[]{R.style.Theme_Light_Blue, R.style.Theme_Dark_Blue, R.style.Theme_Dark_Blue_Opaque, R.style.Theme_Light_Blue_Opaque});
            put(THEME_PURPLE, new Integer[]{R.style.Theme_Light_Purple, R.style.Theme_Dark_Purple, R.style.Theme_Dark_Purple_Opaque, R.style.Theme_Light_Purple_Opaque});
            put(THEME_PINK, new Integer[]{R.style.Theme_Light_Pink, R.style.Theme_Dark_Pink, R.style.Theme_Dark_Pink_Opaque, R.style.Theme_Light_Pink_Opaque});
        }
    };

    // Months resources for date
    public final static int[] months = new int[]{
            R.string.month_january, R.string.month_february, R.string.month_march, R.string.month_april,
            R.string.month_may, R.string.month_june, R.string.month_july, R.string.month_august,
            R.string.month_september, R.string.month_october, R.string.month_november, R.string.month_december
    };
}
