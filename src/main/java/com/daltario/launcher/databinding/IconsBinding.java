/*
 * Holds the views of the icons layout: the root LinearLayout and the RecyclerView with id
 * icon_pack_recycler. The root is reachable through getRoot and as the root field. bind looks up
 * that one child and throws, naming its id, when it is absent.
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

public final class IconsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView iconPackRecycler;

  @NonNull
  public final LinearLayout root;

  private IconsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView iconPackRecycler, @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.iconPackRecycler = iconPackRecycler;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the layout's root is returned rather than the parent. A true
    // attachToParent needs a non-null parent for the addView call below.
    View root = inflater.inflate(R.layout.icons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.icon_pack_recycler;
      RecyclerView iconPackRecycler = ViewBindings.findChildViewById(rootView, id);
      if (iconPackRecycler == null) {
        break missingId;
      }

      // The root field is the root view itself, reached by cast, so it cannot be missing. A root
      // that is not a LinearLayout throws ClassCastException here.
      LinearLayout root = (LinearLayout) rootView;

      return new IconsBinding((LinearLayout) rootView, iconPackRecycler, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
