/*
 * Wraps the tabs layout, whose root is a FadingEdgeLayout holding a CustomSmartTabLayout, in a
 * typed holder. Both inflate overloads end in bind, which looks up the tab view by id and either
 * builds the holder or throws naming the absent id.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.ogaclejapan.smarttablayout.CustomSmartTabLayout;
import com.daltario.launcher.R;

public final class TabsBinding implements ViewBinding {
  @NonNull
  private final FadingEdgeLayout rootView;

  @NonNull
  public final CustomSmartTabLayout viewpagertab;

  private TabsBinding(@NonNull FadingEdgeLayout rootView,
      @NonNull CustomSmartTabLayout viewpagertab) {
    this.rootView = rootView;
    this.viewpagertab = viewpagertab;
  }

  @Override
  @NonNull
  public FadingEdgeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params from parent,
    // while attaching happens through addView only when asked.
    View root = inflater.inflate(R.layout.tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block holds the success path, and a failed lookup breaks out with id still set,
    // so the shared throw below names it.
    missingId: {
      id = R.id.viewpagertab;
      CustomSmartTabLayout viewpagertab =
          (CustomSmartTabLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewpagertab == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FadingEdgeLayout.
      return new TabsBinding((FadingEdgeLayout) rootView, viewpagertab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
