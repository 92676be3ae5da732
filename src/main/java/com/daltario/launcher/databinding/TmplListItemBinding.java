/*
 * Gives typed access to a list-item row: a TableRow with a checkbox, an order label and a
 * CustomEditText for the text. inflate turns the tmpl_list_item layout into views and passes the
 * root to bind, which resolves the three children in a fixed order and stops at the first one
 * absent. The binding only stores references and holds no other state.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;
import com.daltario.launcher.irshulx.components.CustomEditText;

public final class TmplListItemBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView lblOrder;

  @NonNull
  public final CustomEditText txtText;

  private TmplListItemBinding(@NonNull TableRow rootView, @NonNull CheckBox checkbox,
      @NonNull TextView lblOrder, @NonNull CustomEditText txtText) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.lblOrder = lblOrder;
    this.txtText = txtText;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static TmplListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TmplListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; the attach flag alone decides whether the row joins
    // parent, through addView.
    View root = inflater.inflate(R.layout.tmpl_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TmplListItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that a failed lookup leaves it holding the failing id; with
    // checkbox found but lblOrder absent, the message ends in id/lblOrder and txtText is never
    // searched.
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.lblOrder;
      TextView lblOrder = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lblOrder == null) {
        break missingId;
      }

      id = R.id.txtText;
      CustomEditText txtText = (CustomEditText) ViewBindings.findChildViewById(rootView, id);
      if (txtText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed, and the cast requires the layout root to be a
      // TableRow.
      return new TmplListItemBinding((TableRow) rootView, checkbox, lblOrder, txtText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
