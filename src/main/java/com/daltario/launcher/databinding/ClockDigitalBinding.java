/*
 * View binding for the clock_digital layout, whose whole content is a single ClockViewDigital root
 * with no child fields. inflate creates it and bind wraps it after a null check and a cast.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daltario.launcher.R;
import com.daltario.launcher.ui.ClockViewDigital;

public final class ClockDigitalBinding implements ViewBinding {
  @NonNull
  private final ClockViewDigital rootView;

  private ClockDigitalBinding(@NonNull ClockViewDigital rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ClockViewDigital getRoot() {
    return rootView;
  }

  @NonNull
  public static ClockDigitalBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClockDigitalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the clock view, not the parent; adding it requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.clock_digital, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClockDigitalBinding bind(@NonNull View rootView) {
    // An explicit null check guards the cast; a layout whose root is not a ClockViewDigital fails
    // with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ClockDigitalBinding((ClockViewDigital) rootView);
  }
}
