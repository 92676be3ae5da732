/*
 * Gives typed access to the views of the settings layout, whose root is a ConstraintLayout.
 * inflate builds the views and passes the root to bind. bind looks up 34 children by id, one after
 * another, and stops at the first that is absent by throwing a NullPointerException that names it.
 * When all are found they pass through the private constructor into public final fields, so every
 * field is non-null once an instance exists. The root itself is held both as rootView, returned by
 * getRoot, and as the public root field, the same object.
 */
package com.daltario.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.daltario.launcher.R;
import com.daltario.launcher.ui.GradientCircle;

public final class SettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout
   * rather than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView about;

  /**
   * Typed as the launcher's GradientCircle, so the view with id bottom must be that class, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GradientCircle bottom;

  @NonNull
  public final TextView clearCache;

  @NonNull
  public final TextView close;

  @NonNull
  public final ImageView code;

  @NonNull
  public final TextView colorChange;

  @NonNull
  public final TextView defLauncher;

  @NonNull
  public final ImageView discord;

  @NonNull
  public final RecyclerView dock;

  /**
   * Typed as AppCompatTextView rather than TextView, so the view with id donate must be that class
   * or a subclass for bind to succeed.
   */
  @NonNull
  public final AppCompatTextView donate;

  @NonNull
  public final MaterialSwitch enableAMPM;

  @NonNull
  public final MaterialSwitch enableGS;

  @NonNull
  public final MaterialSwitch enableMA;

  @NonNull
  public final MaterialSwitch enableND;

  @NonNull
  public final TextView engineName;

  @NonNull
  public final LinearLayout hide;

  @NonNull
  public final TextView hideCount;

  @NonNull
  public final LinearLayout iconPack;

  @NonNull
  public final MaterialSwitch imperial;

  @NonNull
  public final MaterialSwitch legacy;

  @NonNull
  public final TextView licenses;

  @NonNull
  public final TextView lock;

  @NonNull
  public final TextView packName;

  @NonNull
  public final TextView report;

  @NonNull
  public final TextView restart;

  /**
   * Unlike the other public fields this one is not looked up by id; it is rootView cast to
   * ConstraintLayout, so it is the object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout searchEngine;

  @NonNull
  public final MaterialSwitch statusBar;

  @NonNull
  public final TextView translate;

  @NonNull
  public final ImageView twitter;

  @NonNull
  public final TextView unit;

  @NonNull
  public final TextView version;

  @NonNull
  public final MaterialSwitch vibrations;

  @NonNull
  public final MaterialSwitch weather;

  /**
   * Parameters follow the field order. Many share a type (TextView, MaterialSwitch, ImageView), so
   * swapping two here or in the call in bind still compiles but wires a view to the wrong field.
   */
  private SettingsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView about,
      @NonNull GradientCircle bottom, @NonNull TextView clearCache, @NonNull TextView close,
      @NonNull ImageView code, @NonNull TextView colorChange, @NonNull TextView defLauncher,
      @NonNull ImageView discord, @NonNull RecyclerView dock, @NonNull AppCompatTextView donate,
      @NonNull MaterialSwitch enableAMPM, @NonNull MaterialSwitch enableGS,
      @NonNull MaterialSwitch enableMA, @NonNull MaterialSwitch enableND,
      @NonNull TextView engineName, @NonNull LinearLayout hide, @NonNull TextView hideCount,
      @NonNull LinearLayout iconPack, @NonNull MaterialSwitch imperial,
      @NonNull MaterialSwitch legacy, @NonNull TextView licenses, @NonNull TextView lock,
      @NonNull TextView packName, @NonNull TextView report, @NonNull TextView restart,
      @NonNull ConstraintLayout root, @NonNull ScrollView scrollView,
      @NonNull LinearLayout searchEngine, @NonNull MaterialSwitch statusBar,
      @NonNull TextView translate, @NonNull ImageView twitter, @NonNull TextView unit,
      @NonNull TextView version, @NonNull MaterialSwitch vibrations,
      @NonNull MaterialSwitch weather) {
    this.rootView = rootView;
    this.about = about;
    this.bottom = bottom;
    this.clearCache = clearCache;
    this.close = close;
    this.code = code;
    this.colorChange = colorChange;
    this.defLauncher = defLauncher;
    this.discord = discord;
    this.dock = dock;
    this.donate = donate;
    this.enableAMPM = enableAMPM;
    this.enableGS = enableGS;
    this.enableMA = enableMA;
    this.enableND = enableND;
    this.engineName = engineName;
    this.hide = hide;
    this.hideCount = hideCount;
    this.iconPack = iconPack;
    this.imperial = imperial;
    this.legacy = legacy;
    this.licenses = licenses;
    this.lock = lock;
    this.packName = packName;
    this.report = report;
    this.restart = restart;
    this.root = root;
    this.scrollView = scrollView;
    this.searchEngine = searchEngine;
    this.statusBar = statusBar;
    this.translate = translate;
    this.twitter = twitter;
    this.unit = unit;
    this.version = version;
    this.vibrations = vibrations;
    this.weather = weather;
  }

  /**
   * The return type is narrowed from ViewBinding's View to ConstraintLayout, so callers get
   * constraint-layout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root receives no parent layout params and is returned unattached,
    // leaving the caller to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the settings root itself, which bind must
    // receive; parent is used only to build layout params.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, because addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated tree whose root is a ConstraintLayout with all 34 ids below it;
   * both inflate overloads end here.
   */
  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every failed lookup jumps out of this labelled block with id still set to the failing value,
    // so the one throw after the block serves all 34 checks.
    missingId: {
      // The lookups run in this fixed order, and the search stops at the first miss. If both
      // clear_cache and weather were absent, the exception would name clear_cache and weather
      // would never be checked.
      id = R.id.about;
      TextView about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.bottom;
      GradientCircle bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.clear_cache;
      TextView clearCache = ViewBindings.findChildViewById(rootView, id);
      if (clearCache == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.code;
      ImageView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.color_change;
      TextView colorChange = ViewBindings.findChildViewById(rootView, id);
      if (colorChange == null) {
        break missingId;
      }

      id = R.id.def_launcher;
      TextView defLauncher = ViewBindings.findChildViewById(rootView, id);
      if (defLauncher == null) {
        break missingId;
      }

      id = R.id.discord;
      ImageView discord = ViewBindings.findChildViewById(rootView, id);
      if (discord == null) {
        break missingId;
      }

      id = R.id.dock;
      RecyclerView dock = ViewBindings.findChildViewById(rootView, id);
      if (dock == null) {
        break missingId;
      }

      id = R.id.donate;
      AppCompatTextView donate = ViewBindings.findChildViewById(rootView, id);
      if (donate == null) {
        break missingId;
      }

      id = R.id.enableAMPM;
      MaterialSwitch enableAMPM = ViewBindings.findChildViewById(rootView, id);
      if (enableAMPM == null) {
        break missingId;
      }

      id = R.id.enableGS;
      MaterialSwitch enableGS = ViewBindings.findChildViewById(rootView, id);
      if (enableGS == null) {
        break missingId;
      }

      id = R.id.enableMA;
      MaterialSwitch enableMA = ViewBindings.findChildViewById(rootView, id);
      if (enableMA == null) {
        break missingId;
      }

      id = R.id.enableND;
      MaterialSwitch enableND = ViewBindings.findChildViewById(rootView, id);
      if (enableND == null) {
        break missingId;
      }

      id = R.id.engine_name;
      TextView engineName = ViewBindings.findChildViewById(rootView, id);
      if (engineName == null) {
        break missingId;
      }

      id = R.id.hide;
      LinearLayout hide = ViewBindings.findChildViewById(rootView, id);
      if (hide == null) {
        break missingId;
      }

      id = R.id.hide_count;
      TextView hideCount = ViewBindings.findChildViewById(rootView, id);
      if (hideCount == null) {
        break missingId;
      }

      id = R.id.icon_pack;
      LinearLayout iconPack = ViewBindings.findChildViewById(rootView, id);
      if (iconPack == null) {
        break missingId;
      }

      id = R.id.imperial;
      MaterialSwitch imperial = ViewBindings.findChildViewById(rootView, id);
      if (imperial == null) {
        break missingId;
      }

      id = R.id.legacy;
      MaterialSwitch legacy = ViewBindings.findChildViewById(rootView, id);
      if (legacy == null) {
        break missingId;
      }

      id = R.id.licenses;
      TextView licenses = ViewBindings.findChildViewById(rootView, id);
      if (licenses == null) {
        break missingId;
      }

      id = R.id.lock;
      TextView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.pack_name;
      TextView packName = ViewBindings.findChildViewById(rootView, id);
      if (packName == null) {
        break missingId;
      }

      id = R.id.report;
      TextView report = ViewBindings.findChildViewById(rootView, id);
      if (report == null) {
        break missingId;
      }

      id = R.id.restart;
      TextView restart = ViewBindings.findChildViewById(rootView, id);
      if (restart == null) {
        break missingId;
      }

      // This step sits at root's place in the field order and looks nothing up. A root that is not
      // a ConstraintLayout throws ClassCastException here, after the first 25 lookups have already
      // passed.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.search_engine;
      LinearLayout searchEngine = ViewBindings.findChildViewById(rootView, id);
      if (searchEngine == null) {
        break missingId;
      }

      id = R.id.status_bar;
      MaterialSwitch statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.translate;
      TextView translate = ViewBindings.findChildViewById(rootView, id);
      if (translate == null) {
        break missingId;
      }

      id = R.id.twitter;
      ImageView twitter = ViewBindings.findChildViewById(rootView, id);
      if (twitter == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.vibrations;
      MaterialSwitch vibrations = ViewBindings.findChildViewById(rootView, id);
      if (vibrations == null) {
        break missingId;
      }

      id = R.id.weather;
      MaterialSwitch weather = ViewBindings.findChildViewById(rootView, id);
      if (weather == null) {
        break missingId;
      }

      // Arguments must keep the constructor's parameter order. The first argument and root are the
      // same object passed twice.
      return new SettingsBinding((ConstraintLayout) rootView, about, bottom, clearCache, close,
          code, colorChange, defLauncher, discord, dock, donate, enableAMPM, enableGS, enableMA,
          enableND, engineName, hide, hideCount, iconPack, imperial, legacy, licenses, lock,
          packName, report, restart, root, scrollView, searchEngine, statusBar, translate, twitter,
          unit, version, vibrations, weather);
    }
    // getResourceName returns package:type/entry, so a missing scroll_view gives a message ending
    // in ":id/scroll_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
