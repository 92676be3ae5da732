/*
 * Locks the screen through the accessibility global lock action whenever an incoming event's text
 * contains Launcher.LOCK; interruptions are ignored.
 */
package com.daltario.launcher;

import android.view.accessibility.AccessibilityEvent;

public class AccessibilityService extends android.accessibilityservice.AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        String events = event.getText().toString();
        if (events.contains(Launcher.LOCK)) performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
    }
    @Override
    public void onInterrupt() { }
}
