/*
 * Locks the screen when an accessibility event's text contains the lock marker string, but only on
 * Android 9 and later, where GLOBAL_ACTION_LOCK_SCREEN exists; earlier releases ignore such
 * events.
 */
package com.daltario.launcher;

import android.accessibilityservice.AccessibilityService;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

public class LockService extends AccessibilityService {

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        if (accessibilityEvent.getText().toString().contains("com.daltario.launcher.locknow")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
            }
        }
    }

    @Override
    public final void onInterrupt() {

    }
}
