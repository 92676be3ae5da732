/*
 * Starts the Launcher on a simulated device that already has five apps and four docked shortcuts,
 * then prints what the home page shows and saves a screenshot. install registers each app three
 * ways: as a package, as an activity with a MAIN/LAUNCHER intent filter, and as a
 * LauncherActivityInfo under the current user. start calls install for every app before building
 * the activity, so the apps are already listed when the Launcher is created. It then waits for
 * Globals.appsList to fill, reads text from views and shared state, and draws the decor view into
 * a PNG.
 */
package com.daltario.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;

/**
 * The start command of the README (mvn -B -q test -Dtest=Start): Robolectric plays Android's part
 * and starts the Launcher as the home activity, with the apps a new user has, then prints what the
 * home page shows and writes target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {
    /**
     * Package name and label pairs. The first four also fill the dock slots in start, and each
     * app's index picks its category.
     */
    static final String[][] APPS = {{"com.android.dialer", "Phone"}, {"com.android.messaging", "Messages"},
            {"com.android.camera", "Camera"}, {"com.android.browser", "Browser"}, {"com.android.gallery", "Gallery"}};

    /** Installs a package with one launcher activity, as the system would list it for a launcher. */
    static void install(Context context, String packageName, String label, int category) {
        // The package and the activity share this one ApplicationInfo, so the label, category and
        // enabled flag agree wherever the app is looked up.
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.category = category;
        app.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.applicationInfo = app;
        activity.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        // The intent filter lets launcher-activity queries resolve to this component. It is an
        // anonymous IntentFilter subclass whose initializer adds the LAUNCHER category.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, activity.name),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        // The LauncherActivityInfo constructor is reached through reflection. Its internal
        // argument wraps the activity and this process's user, with null passed as its second
        // argument.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(activity, null, Process.myUserHandle())));
        // The activity is added under the same user handle, so LauncherApps lists it for that
        // user.
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherInfo);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // i % 2 alternates the categories: Phone, Camera and Gallery (indices 0, 2 and 4) get
        // CATEGORY_SOCIAL, while Messages and Browser get CATEGORY_PRODUCTIVITY.
        for (int i = 0; i < APPS.length; i++)
            install(context, APPS[i][0], APPS[i][1], i % 2 == 0 ? ApplicationInfo.CATEGORY_SOCIAL : ApplicationInfo.CATEGORY_PRODUCTIVITY);
        // Writes keys shortcut0 to shortcut3 in the DockApps preferences with the first four
        // package names. Gallery is installed but never docked.
        for (int i = 0; i < 4; i++)
            context.getSharedPreferences("DockApps", 0).edit().putString("shortcut" + i, APPS[i][0]).apply();

        // setup() takes the activity through create, start, resume and visible before the waiting
        // below begins.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Globals.appsList may fill after setup returns. The loop polls up to 100 times at 50 ms,
        // about 5 s, and idles the main looper each time so that posted work runs. If the list is
        // still null when the loop ends, the dock lookup below throws.
        for (int i = 0; i < 100 && (Globals.appsList == null || Globals.appsList.size() < APPS.length); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        StringBuilder dock = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Each slot is looked up by the package stored for it. A slot with no matching app
            // gives null, which is printed as "-".
            AppInfo app = Globals.appsList.getByPackage(context.getSharedPreferences("DockApps", 0).getString("shortcut" + i, ""));
            // Adds no separator before the first label and ", " before each later one, for example
            // "Phone, Messages, Camera, Browser".
            dock.append(i == 0 ? "" : ", ").append(app == null ? "-" : app.label);
        }
        System.out.println("Date:     " + ((TextView) launcher.findViewById(R.id.date)).getText());
        System.out.println("Greeting: " + ((TextView) launcher.findViewById(R.id.welcome)).getText());
        System.out.println("Dock:     " + dock);
        System.out.println("Drawer:   " + Globals.appsList.size() + " apps");

        View root = launcher.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which comes from the screen qualifiers
        // on the class. NATIVE graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist.
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launcher.png");
    }
}
