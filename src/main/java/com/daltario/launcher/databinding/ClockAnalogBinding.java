/*
 * View binding for the clock_analog layout, whose root is itself a ClockViewAnalog with no bound
 * children. bind only null-checks and casts, and both inflate overloads end there.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daltario.launcher.R;
import com.daltario.launcher.ui.ClockViewAnalog;

public final class ClockAnalogBinding implements ViewBinding {
  @NonNull
  private final ClockViewAnalog rootView;

  private ClockAnalogBinding(@NonNull ClockViewAnalog rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ClockViewAnalog getRoot() {
    return rootView;
  }

  @NonNull
  public static ClockAnalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClockAnalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the clock view itself reaches bind; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.clock_analog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClockAnalogBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly despite the annotation; a root of another class throws
    // ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ClockAnalogBinding((ClockViewAnalog) rootView);
  }
}
