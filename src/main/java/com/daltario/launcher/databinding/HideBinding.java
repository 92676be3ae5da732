/*
 * Holds the views of the hide layout: the root LinearLayout and the RecyclerView with id
 * hide_recycler. The root is exposed through getRoot and again as the root field. bind resolves
 * that one child id and throws, naming it, when it is absent.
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

public final class HideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView hideRecycler;

  @NonNull
  public final LinearLayout root;

  private HideBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView hideRecycler,
      @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.hideRecycler = hideRecycler;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the layout's root is returned rather than the parent. When
    // attachToParent is true, parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.hide_recycler;
      RecyclerView hideRecycler = ViewBindings.findChildViewById(rootView, id);
      if (hideRecycler == null) {
        break missingId;
      }

      // The root field is the root view itself, reached by cast, so it cannot be missing. A root
      // of another type throws ClassCastException here.
      LinearLayout root = (LinearLayout) rootView;

      return new HideBinding((LinearLayout) rootView, hideRecycler, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
