/*
 * Shows the licenses list in a themed activity with fade-through window transitions. onCreate
 * picks the theme before the window is built and fills a RecyclerView with
 * LicensesRecyclerAdapter. It also registers a receiver that closes the screen when the home key
 * is pressed while the screen has focus; onDestroy unregisters that receiver.
 */
package com.daltario.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.transition.platform.MaterialFadeThrough;

import java.util.Objects;

public class Licenses extends AppCompatActivity {
    public BroadcastReceiver homeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = getSharedPreferences("AppSettings", MODE_PRIVATE);
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDark = false;
        // Dark when the system night mode is on or the forceDark preference is set.
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES || sharedPreferences.getBoolean("forceDark", false))
            isDark = true;
        // Globals.themes maps a theme name to an array of theme ids; index 2 is used for dark and
        // 3 for light, and a name missing from the map makes requireNonNull throw.
        setTheme(Objects.requireNonNull(Globals.themes.get(sharedPreferences.getString("theme", "red")))[isDark ? 2 : 3]);

        // Window features must be requested before content is added, so this comes before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);
        getWindow().setAllowReturnTransitionOverlap(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licenses);
        // Lets content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        findViewById(R.id.close).setOnClickListener(v -> onBackPressed());

        RecyclerView recyclerView;
        RecyclerView.Adapter adapter;

        recyclerView = findViewById(R.id.licenses);
        adapter = new LicensesRecyclerAdapter(this, recyclerView);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        homeWatcher = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();
                    // The home key sends ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey; the
                    // focus check leaves an instance without focus open, and any exception, such
                    // as from a null action, is swallowed.
                    if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = intent.getStringExtra("reason");
                        if (reason != null) {
                            if (reason.equals("homekey") && hasWindowFocus()) onBackPressed();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        };

        // The flag overload exists from TIRAMISU; RECEIVER_EXPORTED lets broadcasts from outside
        // the app reach the receiver, and older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(homeWatcher, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(homeWatcher, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaterialFadeThrough enterTransition = new MaterialFadeThrough();
        // Excluding the system bar backgrounds keeps them from fading with the content.
        enterTransition.excludeTarget(android.R.id.statusBarBackground, true);
        enterTransition.excludeTarget(android.R.id.navigationBarBackground, true);
        enterTransition.setDuration(300);
        enterTransition.setInterpolator(new FastOutSlowInInterpolator());

        getWindow().setEnterTransition(enterTransition);
        getWindow().setReenterTransition(enterTransition);
        getWindow().setReturnTransition(enterTransition);
        getWindow().setExitTransition(enterTransition);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered; that case is logged and
            // destruction goes on.
            unregisterReceiver(homeWatcher);
        } catch (Exception ignored) {
            Log.e("Licenses", "onDestroy: Home Watcher receiver not registered");
        }
        super.onDestroy();
    }
}
