/*
 * Shows the start screen with a horizontal progress bar and runs startup work in ConfigTask on
 * background threads. onCreate starts a task with mode 0. When the permission request with code
 * 2707 returns, a second task starts with mode 1 if reading external storage is still not granted,
 * or with mode 2 if it is.
 */
package com.daltario.launcher;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;

import activity.BaseActivity;
import permissions.PermissionHelper;
import startup.ConfigTask;

public class Config extends BaseActivity {
    public static final int startState;
    /**
     * Public and set in onCreate, so it is null before that.
     */
    public ProgressBar progressBar;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for any other request code start no task.
        if (requestCode == 2707) {
            if (PermissionHelper.check(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                new Thread(new ConfigTask(this,1)).start();
            } else {
                new Thread(new ConfigTask(this,2)).start();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        progressBar = findViewById(R.id.progress_horizontal);

        // Lets the window draw past the screen bounds, such as behind the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Runs off the main thread, so onCreate returns without waiting for the task.
        new Thread(new ConfigTask(this,0)).start();
    }

    static {
        startState = 0;
    }
}
