/*
 * A short-lived, touch-blocking activity that plays an app-opening animation and then launches the
 * app. It reads a package name and start coordinates from its intent, themes itself from the
 * "AppSettings" preferences, and sets up a 200 ms shared-element ChangeBounds transition. A
 * matching ValueAnimator grows and moves the app's icon during that transition. The transition
 * listener resolves the app's launch intent when the transition starts and starts the app when it
 * ends. Missing data, an unknown app or any exception finishes the activity at once, and onPause
 * finishes it as soon as anything covers it.
 */
package com.daltario.launcher;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.transition.ArcMotion;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.daltario.launcher.ui.AdaptiveIconView;

import java.util.Objects;

public class ActivityPlaceholder extends AppCompatActivity {

    SharedPreferences hiddenPreferences;
    String packageName = "";
    AdaptiveIconView view = null;
    Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before anything else so the screen ignores touches for the whole animation;
        // onDestroy clears it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        try {
            SharedPreferences appSettings = getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
            if (appSettings.getBoolean("hideStatusBar", false)) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
            } else {
                // With FULLSCREEN as the mask, the inverted value has that bit at zero, so this
                // clears fullscreen rather than setting it.
                getWindow().setFlags(
                        ~WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
            }

            int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            boolean isDarkTheme = false;
            if (uiMode == Configuration.UI_MODE_NIGHT_YES || appSettings.getBoolean("forceDark", false)) {
                isDarkTheme = true;
            }
            // Globals.themes is indexed by the stored theme name; slot 2 is used for dark and slot
            // 3 for light. An unknown name gives null, requireNonNull throws, and the catch below
            // finishes the activity.
            int mainTheme = Objects.requireNonNull(Globals.themes.get(appSettings.getString("theme", "red")))[isDarkTheme ? 2 : 3];
            setTheme(mainTheme);

            // Window features must be requested before content is added, so this and the other
            // window setup run before super.onCreate and setContentView.
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            getWindow().setReenterTransition(null);
            getWindow().setReturnTransition(null);

            getWindow().setTransitionBackgroundFadeDuration(200);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_placeholder);

            hiddenPreferences = getSharedPreferences("HiddenApps", Context.MODE_PRIVATE);
            // If the "package" extra is absent, packageName becomes null and a later call on it
            // throws, which the catch turns into finish().
            packageName = getIntent().getStringExtra("package");
            // -1 is the "no coordinates" value; the animation is built only when both coordinates
            // are present.
            int startX = getIntent().getIntExtra("startX", -1);
            int startY = getIntent().getIntExtra("startY", -1);

            AppInfo appInfo = Globals.appsList.getByPackage(packageName);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            ChangeBounds transition = new ChangeBounds();

            if (packageName.length() > 0) {
                if (appInfo != null) {
                    if (startX != -1 && startY != -1) {
                        view = findViewById(R.id.icon);
                        TextView name = findViewById(R.id.name);
                        name.setText(appInfo.label);

                        view.setBackgroundScaleFactor(0.7f);
                        view.setForegroundScaleFactor(0.7f);
                        view.setScale(3.7f);

                        if (appInfo.icon.getBackground() instanceof ColorDrawable  && ((ColorDrawable)appInfo.icon.getBackground()).getColor() == 0x03000000) view.setRadius(0);
                        else view.setRadius(5000);

                        view.setIcon(appInfo.icon);
                        // Pivoting at the top-left corner and starting at 30% scale lets the
                        // animator grow the icon to full size, since 0.3 + 0.7 × value reaches 1
                        // at value 1.
                        view.setPivotX(0);
                        view.setPivotY(0);
                        view.setScaleY(0.3f);
                        view.setScaleX(0.3f);

                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                        ArcMotion motion = new ArcMotion();
                        motion.setMaximumAngle(0.5F);

                        ArcMotion motionTMP = new ArcMotion();
                        // A curved path from the touch point to the screen centre. It is used only
                        // to measure how far the arc strays from the straight line computed in the
                        // update listener.
                        Path path = motionTMP.getPath(startX, startY, displayMetrics.widthPixels / 2f, displayMetrics.heightPixels / 2f);
                        PathMeasure pathMeasure = new PathMeasure(path, false);

                        float[] currentPosition = new float[2];
                        currentPosition[0] = 0;
                        currentPosition[1] = 0;

                        float[] nextPosition = new float[2];
                        nextPosition[0] = 0;
                        nextPosition[1] = 0;

                        // Gives -1 when the touch is above the vertical centre, +1 below it and 0
                        // exactly at it; at 0 both velocities stay zero.
                        float sgn = Math.signum(startY - displayMetrics.heightPixels / 2f);

                        // Same 200 ms as the transition, and started from onTransitionStart, so
                        // icon scaling and movement track the window transition.
                        animator.setDuration(200);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.addUpdateListener(valueAnimator -> {
                            float value = (float)valueAnimator.getAnimatedValue();
                            view.setScaleX(0.3f + 0.7f * value);
                            view.setScaleY(0.3f + 0.7f * value);

                            // nextPosition becomes the point on the arc at the same fraction of
                            // its length as the animation's progress.
                            pathMeasure.getPosTan(pathMeasure.getLength() * value, nextPosition, null);

                            // Straight-line position at the same progress; for example, with
                            // startX 100 on a 1080-pixel-wide screen (centre 540), value 0.5 gives
                            // 320.
                            currentPosition[0] = (((displayMetrics.widthPixels / 2f) - startX) * value) + startX;
                            currentPosition[1] = (((displayMetrics.heightPixels / 2f) - startY) * value) + startY;

                            // Skipped when the foreground is a ColorDrawable whose color is 0
                            // (fully transparent).
                            if (!(appInfo.icon.getForeground() instanceof ColorDrawable) || ((ColorDrawable)appInfo.icon.getForeground()).getColor() != 0) {
                                // Twice the gap between the straight-line and arc positions. Both
                                // paths share their end points, so the velocity is zero at the
                                // start and returns to zero when the animation finishes.
                                view.setVelocityX(2 * (currentPosition[0] - nextPosition[0]) * -sgn);
                                view.setVelocityY(2 * (currentPosition[1] - nextPosition[1]) * sgn);
                            }

                            // The label fades in only to half opacity.
                            name.setAlpha(value / 2.0f);
                        });

                        transition.setDuration(200);
                        transition.setPathMotion(motion);
                        transition.setResizeClip(false);

                        transition.setInterpolator(new DecelerateInterpolator());
                        transition.addListener(new TransitionListenerAdapter() {
                            @Override
                            public void onTransitionStart(Transition transition) {
                                hideKeyboard();
                                super.onTransitionStart(transition);
                                animator.start();
                                // Resolved here rather than in onCreate; an app with no launch
                                // intent ends the placeholder immediately, with no exit animation.
                                intent = getPackageManager().getLaunchIntentForPackage(packageName);

                                if (intent == null) {
                                    finish();
                                    overridePendingTransition(0, 0);
                                }
                            }

                            @Override
                            public void onTransitionEnd(Transition transition) {
                                hideKeyboard();
                                // The app is started only after the animation completes, then the
                                // placeholder finishes so it is not left behind the launched app.
                                if (intent != null) startActivity(intent);
                                finish();
                                super.onTransitionEnd(transition);
                            }
                        });

                        getWindow().setSharedElementEnterTransition(transition);
                    }
                }
            }
            // Without the transition nothing would start the app or finish this activity, which
            // ignores touches and Back.
            if (view == null) finish();
        } catch (Exception ignored) {
            // Any failure while setting up finishes the activity instead of leaving a window that
            // ignores touches.
            finish();
        }
    }

    @Override
    public void onPause() {
        // Once the launched app or anything else covers the placeholder, it finishes rather than
        // staying in the back stack.
        finish();
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboard();
    }

    /**
     * Uses the focused view's window token; when nothing has focus, it falls back to a new View
     * that belongs to no window.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Restores touch handling to match the FLAG_NOT_TOUCHABLE added at the start of onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onDestroy();
    }
}
