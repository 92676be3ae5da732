/*
 * Binds one licenses item layout, whose ConstraintLayout root is exposed both through getRoot and
 * as sectionRoot. bind requires the license, name and user text views under that root, throws for
 * the first one absent, and otherwise builds the binding through the private constructor.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;

public final class LicensesItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView license;

  @NonNull
  public final TextView name;

  /**
   * Same object as the private root: bind takes it from the root by cast, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout sectionRoot;

  @NonNull
  public final TextView user;

  private LicensesItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView license,
      @NonNull TextView name, @NonNull ConstraintLayout sectionRoot, @NonNull TextView user) {
    this.rootView = rootView;
    this.license = license;
    this.name = name;
    this.sectionRoot = sectionRoot;
    this.user = user;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicensesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicensesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated without attaching so that bind receives the item's own root; addView
    // then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.licenses_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicensesItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The check order license, name, user decides which id the exception names when several are
    // missing.
    missingId: {
      id = R.id.license;
      TextView license = ViewBindings.findChildViewById(rootView, id);
      if (license == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root is cast here instead of looked up, because findChildViewById skips the root; a
      // root of another class throws ClassCastException after license and name were found but
      // before user is checked.
      ConstraintLayout sectionRoot = (ConstraintLayout) rootView;

      id = R.id.user;
      TextView user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, so rootView and sectionRoot are the same
      // view.
      return new LicensesItemBinding((ConstraintLayout) rootView, license, name, sectionRoot, user);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
