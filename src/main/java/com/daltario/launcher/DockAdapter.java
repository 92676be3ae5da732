/*
 * Shows four dock slots, each with the app whose package is stored under the keys "shortcut0" to
 * "shortcut3" in the "DockApps" preferences, or a box icon tinted with the theme's primary color.
 * Slots are resolved once against the global apps list at construction. Tapping a slot opens an
 * expanded bottom sheet listing apps through DockRecyclerAdapter; a pick stores the package under
 * that slot's key, updates the array, broadcasts UPDATE_SHORTCUTS and rebinds.
 */
package com.daltario.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.daltario.launcher.ui.AdaptiveIconView;

public class DockAdapter extends RecyclerView.Adapter<DockAdapter.ViewHolder> {
    private static final String TAG = "DockAdapter";

    private final Context context;
    private final SharedPreferences dockPreferences;
    /**
     * The index is both the adapter position and the key suffix; an entry is null for an empty
     * slot or one whose package getByPackage did not resolve.
     */
    private final AppInfo[] dockApps = new AppInfo[4];
    private BottomSheetDialog bottomSheet;

    public DockAdapter(Context context) {
        this.context = context;
        dockPreferences = context.getSharedPreferences("DockApps", Context.MODE_PRIVATE);
        // When the global list is not ready yet, all four slots stay null and show the
        // placeholder.
        if (Globals.appsList != null) {
            dockApps[0] = Globals.appsList.getByPackage(dockPreferences.getString("shortcut0", null));
            dockApps[1] = Globals.appsList.getByPackage(dockPreferences.getString("shortcut1", null));
            dockApps[2] = Globals.appsList.getByPackage(dockPreferences.getString("shortcut2", null));
            dockApps[3] = Globals.appsList.getByPackage(dockPreferences.getString("shortcut3", null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AdaptiveIconDrawable icon;
        // A slot app with a null icon sets nothing, so the view keeps whatever icon it showed
        // before.
        if (dockApps[position] != null) icon = dockApps[position].icon;
        else {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
            icon = BitmapManipulations.convertToAdaptive(context.getDrawable(R.drawable.ic_box), value.data, 1f);
        }
        if (icon != null) {
            holder.icon.setIcon(icon);
            // Round unless the background is a ColorDrawable of exactly 0x03000000, the same rule
            // the other adapters use.
            if (icon.getBackground() instanceof ColorDrawable && ((ColorDrawable) icon.getBackground()).getColor() == 0x03000000)
                holder.icon.setRadius(0);
            else holder.icon.setRadius(5000);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.shortcut_section, parent, false));
    }

    @Override
    public int getItemCount() {
        // Fixed at four to match the slot array and keys.
        return 4;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public AdaptiveIconView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            // Resets alpha and scale to 1 on every new holder.
            itemView.setAlpha(1);
            itemView.setScaleY(1);
            itemView.setScaleX(1);
            icon = itemView.findViewById(R.id.icon);
            icon.setBackgroundScaleFactor(0.7f);
            icon.setForegroundScaleFactor(0.7f);
            icon.setScale(1.1f);

            itemView.setOnClickListener(view -> {
                // A new dialog on each tap; the field keeps the latest one so the selection
                // listener can dismiss it.
                bottomSheet = new BottomSheetDialog(context);
                bottomSheet.setContentView(R.layout.app_picker);
                bottomSheet.getBehavior().setSkipCollapsed(true);
                bottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

                RecyclerView recyclerView = bottomSheet.findViewById(R.id.app_recycler);
                recyclerView.setItemAnimator(null);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                DockRecyclerAdapter adapter = new DockRecyclerAdapter(context);
                recyclerView.setAdapter(adapter);
                adapter.setOnSelectedListener(packageName -> {
                    // The slot is read when the pick happens, and it picks both the key suffix and
                    // the array index.
                    int pos = getAbsoluteAdapterPosition();
                    // Picking the Empty row passes null, which putString treats as removing the
                    // key.
                    dockPreferences.edit().putString("shortcut" + pos, packageName).apply();
                    bottomSheet.dismiss();
                    dockApps[pos] = Globals.appsList.getByPackage(packageName);
                    ((Activity) context).runOnUiThread(() -> context.sendBroadcast(new Intent(HomeScreen.UPDATE_SHORTCUTS)));

                    // Rebinds all four slots, so the new icon or the placeholder appears at once.
                    notifyDataSetChanged();
                });

                bottomSheet.show();
            });
        }
    }
}
