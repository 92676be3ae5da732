/*
 * Lists every app in Globals.appsList with its icon, label, category name and a switch for hiding
 * it. Switch state lives in the given preferences, keyed by package name. Checking writes true and
 * unchecking removes the key, so the number of keys equals the hidden count shown in hideCount.
 * Each toggle also sets Globals.updateHidden to 2.
 */
package com.daltario.launcher;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.daltario.launcher.ui.AdaptiveIconView;

public class HiddenRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rewritten after every toggle with the current number of hidden apps.
     */
    private final TextView hideCount;
    private final SharedPreferences sharedPreferences;
    /**
     * Applied to each switch once, when its holder is created.
     */
    private final ColorStateList colorStateListThumb, colorStateListTrack;

    public HiddenRecyclerAdapter(TextView hideCount, SharedPreferences sharedPreferences, ColorStateList colorStateListThumb, ColorStateList colorStateListTrack) {
        this.hideCount = hideCount;
        this.sharedPreferences = sharedPreferences;
        this.colorStateListThumb = colorStateListThumb;
        this.colorStateListTrack = colorStateListTrack;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public MaterialSwitch materialSwitch;
        public TextView appName, appCategory;
        public AdaptiveIconView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            this.materialSwitch = itemView.findViewById(R.id.application);
            this.appName = itemView.findViewById(R.id.app_name);
            this.appCategory = itemView.findViewById(R.id.app_category);
            this.icon = itemView.findViewById(R.id.icon);
            this.icon.setBackgroundScaleFactor(0.7f);
            this.icon.setForegroundScaleFactor(0.7f);
            this.icon.setScale(1.1f);
            this.materialSwitch.setTrackTintList(colorStateListTrack);
            this.materialSwitch.setThumbTintList(colorStateListThumb);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Positions map straight onto Globals.appsList, including apps that are already hidden.
        AppInfo appInfo = Globals.appsList.get(position);
        viewHolder.appName.setText(appInfo.label);
        // An id missing from categoryResources gives null, which goes to the String branch.
        Object categoryName = Globals.categoryResources.get(appInfo.category);
        if (categoryName instanceof Integer)
            viewHolder.appCategory.setText((int) categoryName);
        else
            viewHolder.appCategory.setText((String) categoryName);
        viewHolder.icon.setIcon(appInfo.icon);

        // Same corner rule as the folder icons: radius 0 for the 0x03000000 background, 5000
        // otherwise.
        if (appInfo.icon.getBackground() instanceof ColorDrawable && ((ColorDrawable) appInfo.icon.getBackground()).getColor() == 0x03000000) {
            viewHolder.icon.setRadius(0);
        } else {
            viewHolder.icon.setRadius(5000);
        }

        // A missing key reads as not hidden.
        viewHolder.materialSwitch.setChecked(sharedPreferences.getBoolean(appInfo.packageName, false));

        viewHolder.materialSwitch.setOnClickListener(v -> {
            if (viewHolder.materialSwitch.isChecked()) {
                sharedPreferences.edit().putBoolean(appInfo.packageName, true).apply();
            } else {
                // The key is removed instead of stored as false, so getAll().size() counts only
                // hidden apps. For example, three hidden apps show as ": 3".
                sharedPreferences.edit().remove(appInfo.packageName).apply();
            }

            hideCount.setText(hideCount.getResources().getString(R.string.hide_applications) + ": " + sharedPreferences.getAll().size());

            // Set new update type
            Globals.updateHidden.set(2);
        });
    }

    @Override
    public int getItemCount() {
        // One row per app in Globals.appsList.
        return Globals.appsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.app_item, parent, false));
    }
}
