/*
 * Binds the licenses layout, whose ConstraintLayout root must hold a close text view and a
 * licenses RecyclerView; inflate always ends in bind, which throws for the first of the two views
 * that is absent.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;

public final class LicensesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView close;

  @NonNull
  public final RecyclerView licenses;

  /**
   * Private, so every instance comes from bind with both views found.
   */
  private LicensesBinding(@NonNull ConstraintLayout rootView, @NonNull TextView close,
      @NonNull RecyclerView licenses) {
    this.rootView = rootView;
    this.close = close;
    this.licenses = licenses;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicensesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the returned view; attaching afterwards with addView
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.licenses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicensesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // close is checked before licenses, so if both are missing, only close is named in the
    // exception.
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.licenses;
      RecyclerView licenses = ViewBindings.findChildViewById(rootView, id);
      if (licenses == null) {
        break missingId;
      }

      // The root's type is checked only here, after both lookups succeed, so a root of another
      // class throws ClassCastException instead of the missing-view exception.
      return new LicensesBinding((ConstraintLayout) rootView, close, licenses);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
