/*
 * Backs a reorderable list of icon pack package names held in Globals.iconPacks, showing each
 * pack's label after an arrow glyph for its position. A drag calls onItemMove, which moves the
 * entry by adjacent swaps and saves the order to preferences as a ';'-joined string. It also
 * refreshes the header text when the first entry changes and raises Globals.updateIcons.
 * updateArrows swaps the leading glyphs of two bound rows so they match their new places without a
 * rebind.
 */
package com.daltario.launcher;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class IconsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SharedPreferences sharedPreferences;
    private final PackageManager packageManager;
    /**
     * Header view that shows the label of the first pack in the list.
     */
    private final TextView text;

    /**
     * Each swap moves the entry one place, e.g. moving 0 to 2 in [A, B, C, D] gives [B, A, C, D]
     * and then [B, C, A, D]; both positions must be valid indexes.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                String temp = Globals.iconPacks.get(i);
                Globals.iconPacks.set(i, Globals.iconPacks.get(i + 1));
                Globals.iconPacks.set(i + 1, temp);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                String temp = Globals.iconPacks.get(i);
                Globals.iconPacks.set(i, Globals.iconPacks.get(i - 1));
                Globals.iconPacks.set(i - 1, temp);
            }
        }

        // AppList restores this order at the next start.
        sharedPreferences.edit().putString("iconPackSerialized", String.join(";", Globals.iconPacks)).apply();

        // Only a move into or out of position 0 can change which pack is first, so the header is
        // refreshed just then.
        if (toPosition == 0 || fromPosition == 0) {
            String packageName = Globals.iconPacks.get(0);
            // This marker entry stands for the launcher's own icons and has no app label, so a
            // string resource is shown.
            if (packageName.equals("com.daltario.launcher.DEFAULT_ICON")) {
                text.setText(text.getContext().getResources().getString(R.string.default_text));
            } else {
                try {
                    ApplicationInfo applicationInfo;
                    applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    CharSequence charSequence;
                    if (applicationInfo != null)
                        charSequence = packageManager.getApplicationLabel(applicationInfo);
                    else charSequence = "null";
                    this.text.setText(charSequence);
                } catch (PackageManager.NameNotFoundException e) {
                    this.text.setText("null");
                }
            }
        }

        Globals.updateIcons.set(true);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void updateArrows(IconsRecyclerAdapter.ViewHolder first, IconsRecyclerAdapter.ViewHolder second) {
        CharSequence aString = first.textView.getText();
        CharSequence bString = second.textView.getText();

        // Both texts must be non-empty or charAt(0) throws; e.g. "↓ A" and "↕ B" become "↕ A" and
        // "↓ B".
        char aCharacter = aString.charAt(0);
        char bCharacter = bString.charAt(0);

        first.textView.setText(Character.toString(bCharacter) + aString.subSequence(1, aString.length()));
        second.textView.setText(Character.toString(aCharacter) + bString.subSequence(1, bString.length()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }

    public IconsRecyclerAdapter(SharedPreferences sharedPreferences, PackageManager packageManager, TextView text) {
        this.sharedPreferences = sharedPreferences;
        this.packageManager = packageManager;
        this.text = text;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getItemCount()) {
            String arrow;
            // A single row gets •, the first ↓, the last ↑ and any other ↕, i.e. the directions
            // the row can still move.
            if (getItemCount() == 1) arrow = "•";
            else if (position == 0) arrow = "↓";
            else if (position == getItemCount() - 1) arrow = "↑";
            else arrow = "↕";

            String packageName = Globals.iconPacks.get(position);
            if (packageName.equals("com.daltario.launcher.DEFAULT_ICON")) {
                ((ViewHolder) holder).textView.setText(arrow + " " + text.getContext().getResources().getString(R.string.default_text));

            } else if (packageName.length() > 3) {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = packageManager.getApplicationInfo(packageName, 0);

                    ((ViewHolder) holder).textView.setText(new StringBuilder().append(arrow).append(" ")
                            .append(applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "null").toString());
                } catch (final PackageManager.NameNotFoundException e) {
                    ((ViewHolder) holder).textView.setText("null");
                }
            } else {

                ((ViewHolder) holder).textView.setText("null");

            }
        }
    }

    @Override
    public int getItemCount() {
        return Globals.iconPacks.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View preferenceView = inflater.inflate(R.layout.pack_item, parent, false);
        return new ViewHolder(preferenceView);
    }
}
