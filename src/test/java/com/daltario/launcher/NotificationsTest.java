/*
 * Checks under Robolectric that the Launcher shows posted notifications as a count in the drawer
 * and on the dock, and that it shows and drives an active media session. Each notification test
 * goes through startWithChat. That method stores the preferences, installs CHAT and connects
 * NotificationsService before building the Launcher, and the test then feeds posted and removed
 * notifications straight into the service. shown gathers the visible state into one string, and
 * assertShown polls it because counts reach the views asynchronously. Globals.appsList and
 * Globals.iconPacks are shared static state that is reset before each test, and the service is
 * disconnected after each test.
 */
package com.daltario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.ui.RxBus;
import com.daltario.launcher.ui.TopSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private static final String CHAT = "com.example.chat";
    private final Context context = RuntimeEnvironment.getApplication();
    private NotificationsService service;

    /** Idles the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times with a 50 ms sleep between passes, which comes to about 10 s.
        // The final idle and assertion always run, so work posted by the last check is flushed,
        // and a timeout fails the test instead of returning quietly.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void clearLists() {
        // These static lists outlive a single test in the same process. Nulling them makes
        // startWithChat wait for a freshly loaded list that holds the packages this test
        // installed.
        Globals.appsList = null;
        Globals.iconPacks = null;
    }

    @After
    public void disconnect() {
        // service stays null when a test fails before connecting, hence the check.
        if (service != null) service.onListenerDisconnected();
    }

    /** Connects the listener, then starts the Launcher with the chat app in the drawer and in the first dock slot. */
    private Launcher startWithChat(boolean dots) throws InterruptedException {
        // The dots argument is stored under "isNDon", and CHAT goes into dock slot "shortcut0".
        // apply updates the in-memory preferences at once, so the Launcher built below already
        // reads both.
        context.getSharedPreferences("AppSettings", 0).edit().putBoolean("isNDon", dots).apply();
        context.getSharedPreferences("DockApps", 0).edit().putString("shortcut0", CHAT).apply();
        Start.install(context, CHAT, "Chat", ApplicationInfo.CATEGORY_SOCIAL);
        // Connected first, so no start-up snapshot races the counts below.
        service = Robolectric.setupService(NotificationsService.class);
        service.onListenerConnected();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        RecyclerView dock = launcher.findViewById(R.id.shortcuts);
        // Waits for CHAT to be loaded with its icon and for dock position 0 to have a visible
        // holder. shown dereferences both and would throw on a null holder.
        waitFor(() -> Globals.appsList != null && Globals.appsList.getByPackage(CHAT) != null
                && Globals.appsList.getByPackage(CHAT).icon != null
                && dock.findViewHolderForAdapterPosition(0) != null
                && dock.findViewHolderForAdapterPosition(0).itemView.getVisibility() == View.VISIBLE);
        return launcher;
    }

    /** Waits up to 5 s for the chat app's count as the drawer keeps it, its drawer dot and its dock badge. */
    private void assertShown(String expected, Launcher launcher) throws InterruptedException {
        // 50 tries with 100 ms sleeps give about 5 s. Each call to shown idles the main looper, so
        // updates posted from background work can land between tries.
        for (int i = 0; i < 50 && !expected.equals(shown(launcher)); i++) Thread.sleep(100);
        assertEquals(expected, shown(launcher));
    }

    private String shown(Launcher launcher) {
        shadowOf(Looper.getMainLooper()).idle();
        // The drawer belongs to whichever attached fragment is an AppList, and get throws if there
        // is none.
        AppList appList = (AppList) launcher.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AppList).findFirst().get();
        View dot = appList.drawer.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_dot);
        View badge = ((RecyclerView) launcher.findViewById(R.id.shortcuts)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_dot);
        TextView count = badge.findViewById(R.id.notification_count);
        // Produces a string such as "1 true 1": the count kept in Globals.appsList, whether the
        // drawer dot is visible, and then the dock badge's count text, or "-" when the badge is
        // hidden.
        return Globals.appsList.getByPackage(CHAT).notificationCount + " " + (dot.getVisibility() == View.VISIBLE)
                + " " + (badge.getVisibility() == View.VISIBLE ? count.getText() : "-");
    }

    @Test
    public void postedNotificationCountsInDrawerAndDockUntilRemoved() throws Exception {
        // A hidden app before Chat and a shown one after it leave Chat in the first row.
        context.getSharedPreferences("HiddenApps", 0).edit().putBoolean("com.example.alarm", true).apply();
        Start.install(context, "com.example.alarm", "Alarm", ApplicationInfo.CATEGORY_SOCIAL);
        Start.install(context, "com.example.zoom", "Zoom", ApplicationInfo.CATEGORY_SOCIAL);
        Launcher launcher = startWithChat(true);
        assertShown("0 false -", launcher);

        // The shadow records the notification as active and returns its key. Delivering it to the
        // service is a separate step, done below by hand as the system would do it.
        String key = shadowOf(service).addActiveNotification(CHAT, 1, new Notification());
        StatusBarNotification sbn = service.getActiveNotifications()[0];
        service.onNotificationPosted(sbn);
        assertShown("1 true 1", launcher);

        // Cancelling first takes the notification out of the active list before the removal
        // callback arrives, in the order the system uses.
        service.cancelNotification(key);
        service.onNotificationRemoved(sbn);
        assertShown("0 false -", launcher);
    }

    @Test
    public void nothingIsCountedWithDotsOff() throws Exception {
        Launcher launcher = startWithChat(false);
        shadowOf(service).addActiveNotification(CHAT, 1, new Notification());
        service.onNotificationPosted(service.getActiveNotifications()[0]);
        // The fixed wait gives any asynchronous count time to appear, so an unchanged result below
        // means no count was made rather than not yet made.
        Thread.sleep(500);
        assertShown("0 false -", launcher);
    }

    @Test
    public void mediaSessionIsShownAndDriven() throws Exception {
        // The media controls depend on "isMAon", which is stored before the service and the
        // Launcher start.
        context.getSharedPreferences("AppSettings", 0).edit().putBoolean("isMAon", true).apply();
        List<String> calls = new ArrayList<>();
        // A proxy stands in for the session binder, so every transport call made through the
        // MediaController lands here and is recorded by method name.
        ISessionController binder = (ISessionController) Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                    // hashCode and equals are answered directly, so the token can be hashed and
                    // compared without those calls entering the list.
                    if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                    if (method.getName().equals("equals")) return proxy == args[0];
                    // For seekTo the second argument, the position, is appended, giving for
                    // example "seekTo 90000".
                    calls.add(method.getName() + (method.getName().equals("seekTo") ? " " + args[1] : ""));
                    return null;
                });
        MediaController controller = new MediaController(context, new MediaSession.Token(Process.myUid(), binder));
        shadowOf(controller).setPackageName("com.example.music");
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Artist").putLong(MediaMetadata.METADATA_KEY_DURATION, 200000).build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 5000, 1).build());
        // The controller is registered with the session manager before the listener connects, so
        // the service can find it as an active session.
        shadowOf(context.getSystemService(MediaSessionManager.class)).addController(controller);
        service = Robolectric.setupService(NotificationsService.class);
        service.onListenerConnected();

        ActivityController<Launcher> first = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = first.get();
        assertEquals(View.VISIBLE, launcher.binding.containerMedia.getVisibility());
        assertEquals("Song", launcher.binding.aboutSong.getText().toString());
        assertEquals("Artist", launcher.binding.aboutArtist.getText().toString());
        // The slider's maximum comes from METADATA_KEY_DURATION, which is 200000 here.
        assertEquals(200000, launcher.binding.slider.getMax());

        // Drops whatever was recorded while the Launcher set up, so only the four actions below
        // are compared.
        calls.clear();
        // Because the session state is STATE_PLAYING, the play/pause button is expected to send
        // pause.
        launcher.binding.playPause.performClick();
        launcher.binding.rewind.performClick();
        launcher.binding.forward.performClick();
        launcher.binding.slider.setProgress(90000);
        // SeekBar has no public getter for its change listener, so it is read by reflection.
        // setProgress alone does not end a touch, so onStopTrackingTouch is called here to produce
        // the expected seekTo.
        SeekBar.OnSeekBarChangeListener seek = ReflectionHelpers.getField(launcher.binding.slider, "mOnSeekBarChangeListener");
        seek.onStopTrackingTouch(launcher.binding.slider);
        assertEquals(List.of("pause", "rewind", "fastForward", "seekTo 90000"), calls);

        // Built again, the Launcher alone takes the touches its open panel relays, also once its
        // media controls leave the window and come back. Out of the window, the first Launcher's
        // views read their place as the screen's corner, under the tap and drag on the new clocks.
        first.pause().stop().destroy();
        Launcher second = Robolectric.buildActivity(Launcher.class).setup().get();
        ViewGroup panel = (ViewGroup) second.binding.containerMedia.getParent();
        // Removing containerMedia and adding it back at index 1 detaches its views from the window
        // and then attaches them again.
        panel.removeView(second.binding.containerMedia);
        panel.addView(second.binding.containerMedia, 1);
        // The panel is the scroller's parent. Expanding it and idling for 1 s lets the sheet
        // settle before any touches are relayed.
        TopSheetBehavior.from((View) second.binding.scroller.getParent()).setState(TopSheetBehavior.STATE_EXPANDED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every touch dispatched to this view is sent through RxBus to the second Launcher's
        // scroller, in the way the open panel relays touches.
        View relay = new View(second) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                RxBus.getInstance().sendMotionEvent(event, second.binding.scroller);
                return true;
            }
        };
        calls.clear();
        int[] at = new int[2];
        second.binding.clockWidgets.getLocationOnScreen(at);
        // A tap 5 px inside the clocks' top-left corner. It must add nothing to calls, which the
        // assertion below checks.
        NotesTest.touch(relay, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, new int[]{at[0] + 5, at[1] + 5});
        NotesTest.touch(relay, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, new int[]{at[0] + 5, at[1] + 5});
        // A drag of 25 px to the left, starting 300 px into the clocks, which should turn the
        // second Launcher's clocks to page 1.
        NotesTest.drag(relay, new int[]{at[0] + 300, at[1] + 5}, -25, 0);
        second.binding.slider.getLocationOnScreen(at);
        // A drag of 30 px to the right on the slider. The single recorded seekTo must carry
        // whatever progress the slider holds afterwards.
        NotesTest.drag(relay, new int[]{at[0] + 10, at[1] + 10}, 30, 0);
        assertEquals(List.of("seekTo " + second.binding.slider.getProgress()), calls);
        assertEquals(1, second.binding.clockWidgets.getCurrentItem());
        // The destroyed first Launcher stays on page 0, which shows its detached views took none
        // of the relayed touches.
        assertEquals(0, launcher.binding.clockWidgets.getCurrentItem());
    }
}
