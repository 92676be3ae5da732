/*
 * Shows the current time as text. A runnable refreshes it at each minute boundary and then posts
 * itself again; it starts when the view is attached and stops when it is detached. Each refresh
 * reads the 12/24-hour choice from the AppSettings preferences, so a changed setting shows at the
 * next tick or when the window becomes visible.
 */
package com.daltario.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Digital clock page: the current time, 12-hour with an uppercase AM/PM marker when the setting
 * isAMPMon is on, else 24-hour. It ticks on each minute while attached and re-reads the setting
 * whenever its window is shown again, e.g. on coming back from Settings.
 */
public class ClockViewDigital extends AppCompatTextView {

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            long now = System.currentTimeMillis();
            // Waits until the next whole minute. At now % 60000 = 42000, the next run is 18000 ms
            // away, so late runs never add up to drift.
            postDelayed(this, 60000 - now % 60000);
        }
    };

    public ClockViewDigital(Context context) {
        super(context);
    }

    public ClockViewDigital(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClockViewDigital(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void update() {
        boolean isAMPMon = getContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                .getBoolean("isAMPMon", false);
        String pattern = isAMPMon ? "hh:mm aa" : "HH:mm";
        // The replace calls uppercase a lowercase marker; with HH:mm there is no marker and the
        // text passes through unchanged.
        setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date())
                .replace("am", "AM").replace("pm", "PM"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first means a view that is attached again never runs two chains of ticks at
        // once.
        removeCallbacks(tick);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) update();
    }
}
