package com.daltario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HarnessTest {
    @Test
    public void appResourcesAndLibraryViewsLoad() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_Material3_DayNight_NoActionBar);
        assertEquals("Launcher", context.getString(R.string.app_name));
        View root = LayoutInflater.from(context).inflate(
                com.google.android.material.R.layout.design_bottom_sheet_dialog, null);
        View sheet = root.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        assertTrue(((CoordinatorLayout.LayoutParams) sheet.getLayoutParams()).getBehavior() instanceof BottomSheetBehavior);
    }
}
