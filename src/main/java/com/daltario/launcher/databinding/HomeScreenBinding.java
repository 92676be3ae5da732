/*
 * Holds the ten views of the home_screen layout as final fields. Both inflate overloads end in
 * bind. bind resolves nine child ids one after another and stops at the first one absent, throwing
 * with its resource name. The root ConstraintLayout is both the private rootView returned by
 * getRoot and the public home field, so the two are one object.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltario.launcher.R;
import com.daltario.launcher.ui.CustomRecyclerView;

public final class HomeScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout battery;

  /**
   * Typed as plain View, so the layout may use any view class for this id without failing the
   * assignment in bind.
   */
  @NonNull
  public final View button;

  @NonNull
  public final ConstraintLayout clock;

  @NonNull
  public final TextView date;

  @NonNull
  public final ConstraintLayout home;

  @NonNull
  public final ConstraintLayout media;

  /**
   * The layout's element for shortcuts must be a CustomRecyclerView or a subclass of it, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final CustomRecyclerView shortcuts;

  @NonNull
  public final TextView weather;

  @NonNull
  public final ImageView weatherIcon;

  @NonNull
  public final TextView welcome;

  private HomeScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout battery, @NonNull View button, @NonNull ConstraintLayout clock,
      @NonNull TextView date, @NonNull ConstraintLayout home, @NonNull ConstraintLayout media,
      @NonNull CustomRecyclerView shortcuts, @NonNull TextView weather,
      @NonNull ImageView weatherIcon, @NonNull TextView welcome) {
    this.rootView = rootView;
    this.battery = battery;
    this.button = button;
    this.clock = clock;
    this.date = date;
    this.home = home;
    this.media = media;
    this.shortcuts = shortcuts;
    this.weather = weather;
    this.weatherIcon = weatherIcon;
    this.welcome = welcome;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's LayoutParams are not built from a parent, and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's root is returned rather than the parent, while a
    // given parent still shapes the root's LayoutParams. Attaching below needs a non-null parent.
    View root = inflater.inflate(R.layout.home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is updated before each lookup, so after a break it holds the failing id. If battery,
      // button and clock resolve but date does not, the message names date.
      id = R.id.battery;
      ConstraintLayout battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.button;
      View button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.clock;
      ConstraintLayout clock = ViewBindings.findChildViewById(rootView, id);
      if (clock == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // home is taken from the root by cast, so it cannot be missing, and the lookups go on with
      // media. A root of another type throws ClassCastException here.
      ConstraintLayout home = (ConstraintLayout) rootView;

      id = R.id.media;
      ConstraintLayout media = ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      id = R.id.shortcuts;
      CustomRecyclerView shortcuts = ViewBindings.findChildViewById(rootView, id);
      if (shortcuts == null) {
        break missingId;
      }

      id = R.id.weather;
      TextView weather = ViewBindings.findChildViewById(rootView, id);
      if (weather == null) {
        break missingId;
      }

      id = R.id.weather_icon;
      ImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (weatherIcon == null) {
        break missingId;
      }

      id = R.id.welcome;
      TextView welcome = ViewBindings.findChildViewById(rootView, id);
      if (welcome == null) {
        break missingId;
      }

      return new HomeScreenBinding((ConstraintLayout) rootView, battery, button, clock, date, home,
          media, shortcuts, weather, weatherIcon, welcome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
