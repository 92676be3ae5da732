/*
 * Wraps the divider template layout, a bare LinearLayout with no child views held, so binding only
 * casts and stores the root. The inflate overloads inflate and optionally attach the tree, then
 * hand the root to bind.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daltario.launcher.R;

public final class TmplDividerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TmplDividerLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TmplDividerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TmplDividerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tmpl_divider_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TmplDividerLayoutBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-id path; a null root fails here with the message
    // "rootView", and a root that is not a LinearLayout fails on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TmplDividerLayoutBinding((LinearLayout) rootView);
  }
}
