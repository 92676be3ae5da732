/*
 * A Fragment whose only work is inflating the clock_digital layout as its view, without attaching
 * it to the container itself.
 */
package com.daltario.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class DigitalClockFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.clock_digital, container, false);
    }
}
