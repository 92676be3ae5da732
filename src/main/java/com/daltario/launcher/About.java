/*
 * Shows an about screen that slides in and back out with directional window transitions, prints a
 * fixed version label and wires two donate views to click handlers. onCreate sets up both
 * transitions before the layout is inflated, and onPause hands control to back handling so the
 * screen closes whenever it leaves the foreground.
 */
package com.daltario.launcher;

import android.os.Bundle;
import android.transition.Transition;
import android.view.Window;
import android.widget.TextView;

import actions.ActivityClickAction;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.view.WindowCompat;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import listeners.ActivityClickListener;

import transition.DirectionalTransition;

public class About extends AppCompatActivity {

    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onCreate(Bundle savedInstanceBundle) {
        // The transitions feature must be requested before setContentView installs the window
        // decor; the window refuses it afterwards.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);

        Transition windowEnterTransition = new DirectionalTransition(true);
        // Status and navigation bar backgrounds are excluded so they stay still while the content
        // moves.
        windowEnterTransition.excludeTarget(android.R.id.statusBarBackground, true);
        windowEnterTransition.excludeTarget(android.R.id.navigationBarBackground, true);
        windowEnterTransition.setDuration(300);
        windowEnterTransition.setInterpolator(new FastOutSlowInInterpolator());
        getWindow().setEnterTransition(windowEnterTransition);

        // The opposite direction is used for the return transition, which plays when the activity
        // finishes.
        Transition windowExitTransition = new DirectionalTransition(false);
        windowExitTransition.excludeTarget(android.R.id.statusBarBackground, true);
        windowExitTransition.excludeTarget(android.R.id.navigationBarBackground, true);
        windowExitTransition.setDuration(300);
        windowExitTransition.setInterpolator(new FastOutSlowInInterpolator());
        getWindow().setReturnTransition(windowExitTransition);

        setContentView(R.layout.about);
        super.onCreate(savedInstanceBundle);

        // Lets the layout draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        TextView versionText = findViewById(R.id.version);
        versionText.setText("b0.12");

        findViewById(R.id.donate).setOnClickListener(new ActivityClickListener(this, 2));

        findViewById(R.id.donate_other).setOnClickListener(new ActivityClickAction(this, 2));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the foreground runs the back handling, which by default finishes this activity.
        onBackPressed();
    }
}
