/*
 * Holds the views of the folder_icon layout: the root ConstraintLayout and its AdaptiveIconView.
 * The root is exposed both through getRoot and as the folder field. bind resolves the single child
 * id and throws, naming it, when it is absent.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;
import com.daltario.launcher.ui.AdaptiveIconView;

public final class FolderIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout folder;

  @NonNull
  public final AdaptiveIconView icon;

  private FolderIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout folder, @NonNull AdaptiveIconView icon) {
    this.rootView = rootView;
    this.folder = folder;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached because attachToRoot is false. A true attachToParent needs a
    // non-null parent for the addView call below.
    View root = inflater.inflate(R.layout.folder_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Casts the root first, so a root that is not a ConstraintLayout throws ClassCastException
   * before the icon lookup. A missing icon throws NullPointerException naming its resource.
   */
  @NonNull
  public static FolderIconBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    ConstraintLayout folder = (ConstraintLayout) rootView;

    int id;
    missingId: {
      // id holds the looked-up id so the throw below can name it, for example the icon id when the
      // layout has no view with it.
      id = R.id.icon;
      AdaptiveIconView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new FolderIconBinding((ConstraintLayout) rootView, folder, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
