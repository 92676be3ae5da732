/*
 * Wraps the fastscroller_popup layout, whose root is a single TextView. The binding holds that one
 * view twice, as its root and as fastScrollPopupTV. bind needs no child lookups; it only checks
 * for null and casts.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daltario.launcher.R;

public final class FastscrollerPopupBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView fastScrollPopupTV;

  private FastscrollerPopupBinding(@NonNull TextView rootView,
      @NonNull TextView fastScrollPopupTV) {
    this.rootView = rootView;
    this.fastScrollPopupTV = fastScrollPopupTV;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FastscrollerPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FastscrollerPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fastscroller_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FastscrollerPopupBinding bind(@NonNull View rootView) {
    // Without this check, a null would pass the cast unnoticed and produce a binding whose fields
    // are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields refer to this one view. A root of any other type fails here with
    // ClassCastException.
    TextView fastScrollPopupTV = (TextView) rootView;

    return new FastscrollerPopupBinding((TextView) rootView, fastScrollPopupTV);
  }
}
