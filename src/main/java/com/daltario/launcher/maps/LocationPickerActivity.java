/*
 * Lets the user pick a map location by loading OpenStreetMap in a WebView and returning the
 * coordinates shown in its URL. onCreate builds the start URL from saved coordinates and loads it.
 * The WebViewClient keeps loads within that URL and, once a page finishes, injects a script that
 * strips the page to its map panes and logs a marker. The WebChromeClient watches the console for
 * that marker to reveal the container. The button parses the current URL and hands the result back
 * through sendResult.
 */
package com.daltario.launcher.maps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.transition.platform.MaterialFadeThrough;
import com.daltario.launcher.Globals;
import com.daltario.launcher.R;

import java.util.Objects;

public class LocationPickerActivity extends AppCompatActivity {

    /**
     * Marker that the injected script logs when it is done; the console check in chrome matches on
     * this same string, so the two must stay identical.
     */
    public final static String FINISHED_EXECUTION = "com.daltario.launcher.FINISHED_EXECUTION";
    WebView webView;
    /**
     * Base URL; onCreate appends a #map fragment once, so later prefix checks compare against the
     * full start URL including that fragment.
     */
    String mapsUrl = "https://www.openstreetmap.org/";

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Keep navigation on the map page
            if (!url.startsWith(mapsUrl)) {
                // A load outside the mapsUrl prefix is halted and the WebView steps back to the
                // prior page, without passing the start on to the superclass.
                view.stopLoading();
                view.goBack();
                return;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The injected script walks down from the body. At each level it removes every child
            // except those with id content or map or the leaflet pane classes, and it descends
            // into the last kept child. It stops at the tile pane or when a level keeps nothing,
            // and it gives the content element a top of 0.
            super.onPageFinished(view, url);

            // Strip the page down to the map and report completion through the console
            webView.evaluateJavascript(
                    "for(var initialTarget=document.body,finalTarget=null;finalTarget!=initialTarget&&!initialTarget.classList.contains('leaflet-tile-pane');)for(var children=(finalTarget=initialTarget).children,index=0;index<children.length;){let i=children[index];'content'==i.id||'map'==i.id||i.classList.contains('leaflet-tile-pane')||i.classList.contains('leaflet-map-pane')?('content'==i.id&&(i.style.top=0),index++,initialTarget=i):finalTarget.removeChild(i)}console.log('"
                            + FINISHED_EXECUTION + "')", null
            );
        }
    };

    WebChromeClient chrome = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only the marker message fades the container in over 500 ms, so the map appears after
            // stripping; other messages pass through unchanged.
            if (consoleMessage.message().contains(FINISHED_EXECUTION)) {
                View container = findViewById(R.id.container);
                container.setVisibility(View.VISIBLE);
                container.animate().alpha(1).setDuration(500);
            }
            return super.onConsoleMessage(consoleMessage);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences prefs = getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Globals.themes maps a theme name (default red) to an array of theme resources; index 2
        // is used under system night mode or the forceDark setting, otherwise index 3.
        setTheme(Objects.requireNonNull(Globals.themes.get(prefs.getString("theme", "red")))[currentNightMode == Configuration.UI_MODE_NIGHT_YES || prefs.getBoolean("forceDark", false) ? 2 : 3]);

        // Window features must be requested before the content view is set, so this runs ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);
        getWindow().setAllowReturnTransitionOverlap(true);
        super.onCreate(savedInstanceState);
        // Content is drawn edge to edge; the insets listener below pads the content so the bottom
        // bar does not cover it.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.location_picker);

        webView = findViewById(R.id.webView);
        webView.setWebChromeClient(chrome);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        // Geolocation permission data is stored under the app's files directory.
        webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 6.0.1; Nexus 5X Build/MMB29P) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/W.X.Y.Z Mobile Safari/537.36 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)");
        webSettings.setUseWideViewPort(true);


        findViewById(R.id.button).setOnClickListener(v -> chooseLocation());
        // Stored coordinates open at zoom 16; for example, latCoord 45.1 and lonCoord 7.6 give
        // ...#map=16/45.1/7.6. Without both keys, a fixed world view at zoom 3 is used.
        if (prefs.contains("latCoord") && prefs.contains("lonCoord"))
            mapsUrl += "#map=16/" + prefs.getString("latCoord", "0") + "/" + prefs.getString("lonCoord", "0");
        else mapsUrl += "#map=3/31.88/13.71";

        webView.loadUrl(mapsUrl);
        findViewById(R.id.copyright).setOnClickListener((v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.openstreetmap.org/copyright")))));

        getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            // The bottom padding comes from the shared Globals.bottomInset value rather than from
            // the insets passed in, which are returned unchanged.
            findViewById(R.id.content).setPadding(0, 0, 0, Globals.bottomInset.get());
            return insets;
        });
    }

    @Override
    protected void onResume() {
        MaterialFadeThrough transition = new MaterialFadeThrough();
        // The status and navigation bar backgrounds are excluded so they stay put while the
        // content fades through.
        transition.excludeTarget(android.R.id.statusBarBackground, true);
        transition.excludeTarget(android.R.id.navigationBarBackground, true);
        transition.setDuration(300);
        transition.setInterpolator(new FastOutSlowInInterpolator());
        getWindow().setEnterTransition(transition);
        getWindow().setReenterTransition(transition);
        getWindow().setReturnTransition(transition);
        getWindow().setExitTransition(transition);
        super.onResume();
    }

    /**
     * Reads latitude and longitude from the last two slash-separated segments of the URL, so
     * ...#map=16/45.1/7.6 gives 45.1 and 7.6. Any failure gives a canceled result, such as a null
     * URL or the bare site URL, whose second-to-last segment is empty.
     */
    public void chooseLocation() {
        try {
            String[] urlSplit = webView.getUrl().split("/");
            sendResult(Double.parseDouble(urlSplit[urlSplit.length - 2]), Double.parseDouble(urlSplit[urlSplit.length - 1]));
        } catch (Exception e) {
            sendResult(null, null);
        }
    }

    /**
     * Reuses the launching intent as the result and puts the lat and lon extras even when they are
     * null. RESULT_OK is set only when both are present, then onBackPressed closes the activity.
     */
    private void sendResult(Double latitude, Double longitude) {
        Intent result = getIntent();
        result.putExtra("lat", latitude);
        result.putExtra("lon", longitude);

        if (latitude == null || longitude == null) {
            setResult(RESULT_CANCELED, result);
        } else {
            setResult(RESULT_OK, result);
        }
        onBackPressed();
    }
}
