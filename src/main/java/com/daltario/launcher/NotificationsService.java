/*
 * Keeps the launcher informed of how many notifications each package has, and lets it reach the
 * media session another app is playing. Once the system binds the listener, onListenerConnected
 * publishes it through the static instance and broadcasts a full package-to-count map. After that,
 * every post or removal recounts all active notifications and broadcasts just the affected
 * package's count. Both broadcasts are limited to this app's package. getInstance is null between
 * a disconnect and the next connect, so callers must check it before calling
 * getActiveMediaController.
 */
package com.daltario.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Notification listener behind the notification dots and the media controls. It counts the
 * active notifications of each package and tells the app's own receivers: the whole map once
 * it connects, then the new count of a package whenever one of its notifications is posted or
 * removed.
 */
public class NotificationsService extends NotificationListenerService {

    // The connected listener, or null while the system has not bound it.
    private static NotificationsService instance = null;

    /**
     * The connected listener, or null when notification access is off or not yet bound.
     */
    @Nullable
    public static NotificationsService getInstance() {
        return instance;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Set before the snapshot is sent, so a receiver reacting to it can already reach the
        // listener through getInstance.
        instance = this;

        // The first snapshot of every count, read by the drawer and the dock.
        Intent intent = new Intent("com.daltario.launcher.NOTIFICATIONS_LISTENER_EVENT");
        // Restricting the intent to this app's package keeps the counts inside the app.
        intent.setPackage(getPackageName());
        // HashMap is Serializable, so the whole map travels as a single extra.
        intent.putExtra("activeNotifications", convertToNotificationLists(getActiveNotifications()));
        sendBroadcast(intent);
    }

    @Override
    public void onListenerDisconnected() {
        // Cleared before calling super, so getInstance stops handing out a listener that can no
        // longer read notifications.
        instance = null;
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The count is recomputed from the active list rather than incremented, so a repost of an
        // existing notification does not count twice.
        sendCount(sbn.getPackageName());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // The removed notification is already gone from the active list, so a package's last
        // removal yields the 0 that sendCount reports for a missing entry.
        sendCount(sbn.getPackageName());
    }

    /**
     * Sends the number of active notifications the package has now, 0 when it has none left.
     */
    private void sendCount(String packageName) {
        // A whole map is built just to read one entry; a package with no active notifications is
        // absent from it and gives null.
        Integer count = convertToNotificationLists(getActiveNotifications()).get(packageName);

        Intent intent = new Intent("com.daltario.launcher.UPDATE_NOTIFICATIONS");
        intent.setPackage(getPackageName());
        intent.putExtra("activeNotification", packageName);
        intent.putExtra("count", count == null ? 0 : count);
        sendBroadcast(intent);
    }

    /**
     * Maps each package to the number of its notifications. The system gives null when the
     * listener is not bound; that counts as no notifications.
     */
    @NonNull
    public static HashMap<String, Integer> convertToNotificationLists(@Nullable StatusBarNotification[] notifications) {
        HashMap<String, Integer> counts = new HashMap<>();

        if (notifications != null) {
            for (StatusBarNotification notification : notifications) {
                // merge puts 1 for a package seen for the first time and adds 1 otherwise, so
                // three notifications from one package give 3.
                counts.merge(notification.getPackageName(), 1, Integer::sum);
            }
        }
        return counts;
    }

    /**
     * The session of the media another app is playing, the first the system lists, or null
     * when there is none. Sessions are readable because this listener has notification access.
     */
    @Nullable
    public MediaController getActiveMediaController() {
        MediaSessionManager manager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);

        // getActiveSessions is called with this listener's component, which is what entitles the
        // app to read the sessions. The loop skips sessions owned by this app itself and returns
        // the first of the others in the system's order.
        for (MediaController controller : manager.getActiveSessions(new ComponentName(this, NotificationsService.class))) {
            if (!controller.getPackageName().equals(getPackageName()))
                return controller;
        }
        return null;
    }
}
