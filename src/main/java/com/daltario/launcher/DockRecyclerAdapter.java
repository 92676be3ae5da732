/*
 * Lists an "Empty" row followed by every app in the global apps list, each with its icon, label
 * and category name. Adapter positions are one ahead of list indices. A tap reports the row's
 * package name, or null for the Empty row, to the single registered listener.
 */
package com.daltario.launcher;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.ui.AdaptiveIconView;

public class DockRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private OnSelected listener;

    public DockRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Row 0 is the Empty choice: placeholder box icon tinted with the theme's primary color,
        // category hidden.
        if (position == 0) {
            viewHolder.appName.setText("Empty");
            viewHolder.appCategory.setVisibility(View.GONE);
            TypedValue value = new TypedValue();
            holder.itemView.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
            viewHolder.icon.setIcon(
                    BitmapManipulations.convertToAdaptive(context.getDrawable(R.drawable.ic_box), value.data, 1f));
            viewHolder.icon.setRadius(5000);
        } else {
            // Shifted by one for the Empty row, so position 1 shows list index 0.
            AppInfo app = Globals.appsList.get(position - 1);
            if (app.icon.getBackground() instanceof ColorDrawable && ((ColorDrawable) app.icon.getBackground()).getColor() == 0x03000000)
                viewHolder.icon.setRadius(0);
            else viewHolder.icon.setRadius(5000);
            viewHolder.icon.setIcon(app.icon);

            viewHolder.appName.setText(app.label);
            Object categoryName = Globals.categoryResources.get(app.category);
            // Category values are either string resource ids or literal strings, and each goes to
            // the matching setText overload.
            if (categoryName instanceof Integer) viewHolder.appCategory.setText((int) categoryName);
            else viewHolder.appCategory.setText((String) categoryName);
            // Made visible again because a recycled holder may have been row 0 with its category
            // hidden.
            viewHolder.appCategory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list for the Empty row; 30 apps give 31 rows.
        return Globals.appsList.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.dock_item, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView appName;
        public TextView appCategory;
        public AdaptiveIconView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            appName = itemView.findViewById(R.id.app_name);
            appCategory = itemView.findViewById(R.id.app_category);

            icon = itemView.findViewById(R.id.icon);
            icon.setBackgroundScaleFactor(0.7f);
            icon.setForegroundScaleFactor(0.7f);
            icon.setScale(1.1f);

            itemView.setOnClickListener(view -> {
                // Undoes the Empty-row offset; NO_POSITION (-1) becomes -2 and, like row 0,
                // reports null.
                int pos = getAbsoluteAdapterPosition() - 1;
                if (listener != null)
                    if (pos >= 0) listener.onSelected(Globals.appsList.get(pos).packageName);
                    else listener.onSelected(null);
            });
        }
    }

    /**
     * Replaces any earlier listener; while none is set, taps do nothing.
     */
    public void setOnSelectedListener(OnSelected listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen package name, or null when the Empty row is picked.
     */
    public interface OnSelected {
        void onSelected(String packageName);
    }
}
