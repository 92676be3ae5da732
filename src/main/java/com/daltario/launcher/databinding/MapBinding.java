/*
 * Holds the root view of the map layout and offers three ways to get one: inflate a new detached
 * copy, inflate with an optional parent, or wrap a view that is already inflated. The layout
 * exposes no child views, so binding only rejects null and casts the view to ConstraintLayout.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.daltario.launcher.R;

/**
 * A view binding of {@link R.layout#map}
 */
public final class MapBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  private MapBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() { return rootView; }

  @NonNull
  public static MapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapBinding bind(@NonNull View rootView) {
    // With no child ids to look up, null is the only check before the cast; a view of another
    // class fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MapBinding((ConstraintLayout) rootView);
  }
}
