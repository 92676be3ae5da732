/*
 * Feeds a fixed table of library credits into a RecyclerView. getItemCount reports the table's row
 * count, onCreateViewHolder inflates one licenses_item binding per holder with the stored context,
 * and onBindViewHolder copies the three columns of the row at a position into that binding. The
 * table is static and never changes after class load, so the adapter never has to signal data
 * changes.
 */
package com.daltario.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.databinding.LicensesItemBinding;

/**
 * Lists the libraries the launcher is built with, one licenses_item row each: name, author and
 * licence.
 */
public class LicensesRecyclerAdapter extends RecyclerView.Adapter<LicensesRecyclerAdapter.ViewHolder> {
    /**
     * Name, author and licence of each library, in display order.
     */
    private static final String[][] libraries = {
            {"AndroidX", "The Android Open Source Project", "Apache License 2.0"},
            {"Material Components for Android", "Google", "Apache License 2.0"},
            {"Flexbox for Android", "Google", "Apache License 2.0"},
            {"Glide", "Bump Technologies", "BSD, part MIT and Apache 2.0"},
            {"OkHttp", "Square, Inc.", "Apache License 2.0"},
            {"Okio", "Square, Inc.", "Apache License 2.0"},
            {"RxJava", "RxJava Contributors", "Apache License 2.0"},
            {"jsoup", "Jonathan Hedley", "MIT License"},
            {"dateparser", "sisyphsu", "MIT License"},
            {"SmartTabLayout", "ogaclejapan", "Apache License 2.0"},
            {"ProcessPhoenix", "Jake Wharton", "Apache License 2.0"},
            {"Kotlin Standard Library", "JetBrains", "Apache License 2.0"},
            {"Carbon", "ZieIony", "Apache License 2.0"},
            {"FadingEdgeLayout", "bosphere", "Apache License 2.0"},
            {"SwipeToLoadLayout", "Aspsine", "Apache License 2.0"},
            {"RenderScript Intrinsics Replacement Toolkit", "The Android Open Source Project", "Apache License 2.0"}
    };

    /**
     * Used only to get the LayoutInflater in onCreateViewHolder; held for as long as the adapter
     * lives.
     */
    private final Context context;

    /**
     * recyclerView is the list the rows go into; the rows are inflated for it in onCreateViewHolder.
     */
    public LicensesRecyclerAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
    }

    /**
     * Keeps the generated binding so binding a row reaches its three text views directly, with no
     * view lookups on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LicensesItemBinding binding;

        public ViewHolder(LicensesItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets layout params for it, but attachToRoot is false
        // because the RecyclerView adds the row itself.
        return new ViewHolder(LicensesItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Column 0 goes to name, column 1 (the author) to user, column 2 to license; position
        // always lies in 0 to length - 1 because getItemCount returns the table's length.
        holder.binding.name.setText(libraries[position][0]);
        holder.binding.user.setText(libraries[position][1]);
        holder.binding.license.setText(libraries[position][2]);
    }

    @Override
    public int getItemCount() {
        return libraries.length;
    }
}
