/*
 * View binding for the app_picker layout: a LinearLayout root containing a RecyclerView. Only
 * app_recycler is looked up and checked; the public root field is the root view itself, so it and
 * getRoot return the same object.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;

public final class AppPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView appRecycler;

  @NonNull
  public final LinearLayout root;

  private AppPickerBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView appRecycler,
      @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.appRecycler = appRecycler;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout's root; attachToParent with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.app_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_recycler;
      RecyclerView appRecycler = ViewBindings.findChildViewById(rootView, id);
      if (appRecycler == null) {
        break missingId;
      }

      // No lookup is needed, since the root is the view passed in, cast to LinearLayout.
      LinearLayout root = (LinearLayout) rootView;

      return new AppPickerBinding((LinearLayout) rootView, appRecycler, root);
    }
    // Reached only when app_recycler is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
