/*
 * Backs the folder grid from the shared lists in Globals, where categoryIds gives the order of the
 * cells and categories gives the apps of each id. Every change here is followed by the matching
 * notify call, so the RecyclerView stays in step with those lists. Folder changes are queued by
 * addToQueueCheck and applied later by doQueue, and package broadcasts come in through updateList.
 * Both paths first take the app out of every folder, then put it back by its category, creating a
 * folder and sorting it into place when needed. Each cell owns a FoldersRecyclerAdapter preview.
 */
package com.daltario.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.ui.CustomRecyclerView;

import java.util.ArrayList;

/**
 * The folder grid: one cell per id in Globals.categoryIds, each a preview of up to four of its
 * apps, and in edit mode a last cell that creates a folder. It keeps Globals.categories and
 * Globals.categoryIds in step when an app changes folder, is installed or is removed.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {
    private final Context context;
    /**
     * Handed to every preview adapter that a ViewHolder creates.
     */
    private final float scale;
    private final SharedPreferences sharedPreferences;
    /**
     * Apps whose folder changed and that doQueue has still to move.
     */
    private final ArrayList<AppInfo> queue = new ArrayList<>();
    /**
     * While true, getItemCount counts one extra cell: the create cell, at position
     * categoryIds.size().
     */
    private boolean editMode = false;

    public CategoriesAdapter(Context context, float dp, float scale, CustomRecyclerView drawer) {
        this.context = context;
        this.scale = scale;
        // AppSettings is the same prefs file that CategoryComparator reads the saved folder order
        // from.
        this.sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        // Folder names given by the user are kept under the folder id. They replace the built-in
        // labels, and created folders keep their ids taken, so a new folder gets a fresh id.
        context.getSharedPreferences("CustomCategories", Context.MODE_PRIVATE).getAll()
                .forEach((id, name) -> Globals.categoryResources.put(Integer.parseInt(id), name));
    }

    /**
     * Shows or hides the create cell after the last folder.
     */
    public void setEditMode(boolean editMode) {
        // Returning early avoids a second insert or remove notification, which would put the item
        // count out of step.
        if (this.editMode == editMode) return;
        this.editMode = editMode;
        // The create cell's position equals the folder count; for example, five folders put it at
        // position 5.
        if (editMode) notifyItemInserted(Globals.categoryIds.size());
        else notifyItemRemoved(Globals.categoryIds.size());
    }

    /**
     * Moves the dragged folder to the target's place and saves the new order, which
     * CategoryComparator puts first at the next start. The create cell takes no part.
     */
    public void moveHolders(ViewHolder source, ViewHolder target) {
        int from = source.getAbsoluteAdapterPosition();
        int to = target.getAbsoluteAdapterPosition();
        int size = Globals.categoryIds.size();
        // Both holders must be real folders. The create cell sits at position size, and a holder
        // being removed reports -1.
        if (from < 0 || to < 0 || from >= size || to >= size) return;

        // Removing and then inserting shifts the folders in between by one. Example: moving index
        // 0 to 2 in [3,1,7,2] gives [1,7,3,2].
        Globals.categoryIds.add(to, Globals.categoryIds.remove(from));
        notifyItemMoved(from, to);
        // The whole order is saved each time, for example as "1;7;3;2", which CategoryComparator
        // parses back into positions.
        sharedPreferences.edit().putString(CategoryComparator.ORDER, TextUtils.join(";", Globals.categoryIds)).apply();
    }

    /**
     * Queues an app whose category was changed, once; doQueue moves it.
     */
    public void addToQueueCheck(AppInfo info) {
        // contains uses AppInfo.equals, so a record that matches in package, label, category and
        // system flag is not queued twice.
        if (!queue.contains(info)) queue.add(info);
    }

    /**
     * Moves every queued app from the folder holding it into the folder of its category, then
     * empties the queue.
     */
    public void doQueue(CustomRecyclerView drawer) {
        for (AppInfo info : queue) {
            // The app is removed by package before it is added, so it does not stay behind in its
            // old folder.
            removeFromCategories(info.packageName);
            addToCategory(info, drawer.getContext());
        }
        // The queue is cleared only after the loop, because removing items during the for-each
        // would break its iterator.
        queue.clear();
    }

    /**
     * Follows a package broadcast: the app leaves its folder and, unless it was removed or
     * disabled, goes back in by its current category.
     */
    public void updateList(String action, CustomRecyclerView drawer, AppInfo appInfo) {
        removeFromCategories(appInfo.packageName);
        // Removal or uninstall actions, and an app that is disabled, keep the app out. Any other
        // action, such as an install or a change, adds it again.
        boolean removed = action.equals(Intent.ACTION_PACKAGE_REMOVED) || action.equals(Intent.ACTION_PACKAGE_FULLY_REMOVED)
                || (appInfo.info != null && !appInfo.info.enabled);
        if (!removed) addToCategory(appInfo, drawer.getContext());
    }

    /**
     * Takes the package out of every folder. A folder left empty leaves the grid.
     */
    private void removeFromCategories(String packageName) {
        for (Integer id : Globals.categoryIds) {
            AppsList appsList = Globals.categories.get(id);
            if (appsList == null) continue;
            int index = appsList.containsPackage(packageName);
            // An index of -1 means this folder does not hold the package.
            if (index == -1) continue;

            appsList.remove(index);
            // The position is read before the id is removed, because the RecyclerView must be told
            // which place it drops.
            int position = Globals.categoryIds.indexOf(id);
            if (appsList.isEmpty()) {
                Globals.categories.remove(id);
                Globals.categoryIds.remove(id);
                notifyItemRemoved(position);
            } else {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Puts the app into the folder of its category in label order. A new folder takes its place
     * in the grid by CategoryComparator.
     */
    private void addToCategory(AppInfo info, Context context) {
        AppsList appsList = Globals.categories.get(info.category);
        if (appsList == null) {
            appsList = new AppsList();
            Globals.categories.put(info.category, appsList);
        }
        int index = 0;
        while (index < appsList.size() && appsList.get(index).label.compareToIgnoreCase(info.label) < 0) index++;
        appsList.add(index, info);

        if (Globals.categoryIds.contains(info.category)) {
            notifyItemChanged(Globals.categoryIds.indexOf(info.category));
        } else {
            Globals.categoryIds.add(info.category);
            // The comparator is built at this moment, so a folder that comes back takes its saved
            // place, and ids that were never saved fall in by number.
            Globals.categoryIds.sort(CategoryComparator.getInstance(context));
            // The position is read after sorting, because that is where the new cell lands.
            notifyItemInserted(Globals.categoryIds.indexOf(info.category));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reached only in edit mode, when getItemCount adds the create cell at the end.
        if (position == Globals.categoryIds.size()) {
            // The create cell: an empty preview under the create icon.
            holder.category.setText("");
            holder.create.setVisibility(View.VISIBLE);
            holder.adapter.setCategory(-2);
        } else {
            int id = Globals.categoryIds.get(position);
            // The label is a string resource id (Integer) or a custom name (String).
            Object label = Globals.categoryResources.get(id);
            // The label must be unboxed to int so that setText picks the string-resource overload
            // rather than the CharSequence one.
            if (label instanceof Integer) holder.category.setText((int) label);
            else holder.category.setText((String) label);
            holder.create.setVisibility(View.GONE);
            holder.adapter.setCategory(id);
        }
    }

    @Override
    public int getItemCount() {
        // In edit mode the create cell is added after the last folder.
        return Globals.categoryIds.size() + (editMode ? 1 : 0);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView category;
        public ImageView create;
        public RecyclerView recyclerView;
        public FoldersRecyclerAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setHapticFeedbackEnabled(false);
            category = itemView.findViewById(R.id.category);
            create = itemView.findViewById(R.id.create);
            recyclerView = itemView.findViewById(R.id.folder_recycler);
            // Each holder owns one preview adapter, which setCategory points at a folder again on
            // every bind.
            adapter = new FoldersRecyclerAdapter(context, scale);

            // The preview is a fixed two-by-two grid. It never scrolls, so scrolls and drags
            // started on it go to the folder grid.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recyclerView.setAdapter(adapter);
            // A tap on the cell outside the icons opens the folder, as an empty slot does.
            itemView.setOnClickListener(adapter.listener);
        }
    }
}
