/*
 * Searches the installed apps for a typed query and lists the matches with the matched text in
 * bold, then launches the app that is tapped. The Filter reads Globals.appsList and publishes into
 * Globals.appsListSearch. getItemCount and onBindViewHolder read that list together with
 * publicConstraint, so results must be published before binding. Each bind records its holder by
 * position in holders, which the click handler uses to find the icon for the launch animation. The
 * legacyAnimation setting in the AppSettings preferences chooses between two launch paths.
 */
package com.daltario.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;
import android.window.SplashScreen;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.ui.AdaptiveIconView;
import com.daltario.launcher.ui.CustomTypefaceSpan;
import com.daltario.launcher.utils.JaroWinklerDistance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class SearchRecyclerAdapter extends RecyclerView.Adapter<SearchRecyclerAdapter.ViewHolder> implements Filterable {

    private static final String TAG = "CustomRecyclerAdapter";
    private final PackageManager packageManager;

    /**
     * Maps an adapter position to the holder most recently bound there; this class only adds or
     * overwrites entries.
     */
    private final HashMap<Integer, ViewHolder> holders = new HashMap<>();

    public Context context;
    public TextView query;
    private final RecyclerView recyclerView;
    /**
     * Lower-cased text of the last query whose results were published; onBindViewHolder bolds its
     * first occurrence in each label.
     */
    private String publicConstraint = "";

    private final SharedPreferences sharedPreferences;

    private final Filter filter = new Filter() {

        // Builds results in two passes over Globals.appsList. Labels that start with the trimmed,
        // lower-cased query come first, in list order, then labels whose Jaro-Winkler score
        // against the query exceeds 0.7 and that are not yet listed. A null or empty query returns
        // null results, which publishResults treats as clearing the list. Example: for "ca",
        // Camera and Calendar enter in the first pass, and any other app enters only through its
        // score.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = null;
            List<AppInfo> list = new ArrayList<>();
            if (constraint != null && constraint.length() > 0) {
                String realConstraint = constraint.toString().toLowerCase().trim();
                for (AppInfo appInfo : Globals.appsList) {
                    if (appInfo.label.toLowerCase().startsWith(realConstraint)) {
                        list.add(appInfo);
                    }
                }
                for (AppInfo appInfo : Globals.appsList) {
                    // The contains check keeps a prefix match from being added a second time.
                    if (JaroWinklerDistance.getScore(appInfo.label.toLowerCase(), realConstraint) > 0.7 && !list.contains(appInfo)) {
                        list.add(appInfo);
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = list;

            }
            return filterResults;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null && results.values instanceof ArrayList) {
                ArrayList<AppInfo> temp = (ArrayList<AppInfo>) results.values;
                publicConstraint = constraint.toString().toLowerCase();
                if (temp.size() > 0) {
                    // The shared list is replaced, scrolled to the top and re-animated only when
                    // the matches changed. notifyDataSetChanged runs either way, so the bold spans
                    // follow the new query even when the same apps match.
                    if (!Globals.appsListSearch.equals(temp)) {
                        Globals.appsListSearch.clear();
                        Globals.appsListSearch.addAll(temp);
                        if (Globals.appsListSearch.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                        recyclerView.scrollToPosition(0);
                        recyclerView.scheduleLayoutAnimation();
                    }
                    notifyDataSetChanged();
                    recyclerView.getRecycledViewPool().clear();
                } else {
                    // pos is the last index before clearing, so the removal notice covers exactly
                    // the old items. Three old results give pos 2 and notifyItemRangeRemoved(0,
                    // 3), one result gives notifyItemRemoved(0), and an already empty list gives
                    // -1 and no notice.
                    int pos = Globals.appsListSearch.size() - 1;
                    Globals.appsListSearch.clear();
                    recyclerView.setVisibility(View.GONE);
                    if (pos > 0) {
                        notifyItemRangeRemoved(0, pos + 1);
                    } else if (pos == 0) {
                        notifyItemRemoved(0);
                    }
                }
            } else {
                // Same clearing as above, for a null or empty query.
                int pos = Globals.appsListSearch.size() - 1;
                Globals.appsListSearch.clear();
                recyclerView.setVisibility(View.GONE);
                if (pos > 0) {
                    notifyItemRangeRemoved(0, pos + 1);
                } else if (pos == 0) {
                    notifyItemRemoved(0);
                }
            }
        }
    };

    public SearchRecyclerAdapter(Context context, RecyclerView recyclerView, TextView query) {

        this.context = context;
        this.recyclerView = recyclerView;
        this.query = query;

        // Holds the vibrations and legacyAnimation switches that are read on every click.
        sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);

        packageManager = context.getPackageManager();
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Create a new view, which defines the UI of the list item
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.search_section, viewGroup, false));

        viewHolder.icon.setBackgroundScaleFactor(0.7f);
        viewHolder.icon.setForegroundScaleFactor(0.7f);
        viewHolder.icon.setScale(1.1f);

        return viewHolder;
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        // Binding reads the search list, not Globals.appsList, so position indexes the current
        // results.
        String appName = Globals.appsListSearch.get(position).label;

        holders.put(position, viewHolder);

        SpannableString spannableString = SpannableString.valueOf(appName);

        // Set the label normal
        spannableString.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(context, R.font.dm_sans_medium)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Get the start of the match, always 0 if box is empty
        // Set bold match
        if (appName.toLowerCase().contains(publicConstraint)) {
            // Only the first occurrence is bolded. For the label "Photo Map" and the query "map",
            // the index in "photo map" is 6, so characters 6 to 9 ("Map") use the bold font
            // instead of the medium one.
            spannableString.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(context, R.font.dm_sans_bold)), appName.toLowerCase().indexOf(publicConstraint), appName.toLowerCase().indexOf(publicConstraint) + publicConstraint.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        viewHolder.textView.setText(spannableString);
        AdaptiveIconDrawable adaptiveIconDrawable;

        adaptiveIconDrawable = Globals.appsListSearch.get(position).icon;

        if (adaptiveIconDrawable != null) {
            viewHolder.icon.setIcon(adaptiveIconDrawable);
        }

        if (adaptiveIconDrawable != null) {
            viewHolder.icon.setIcon(adaptiveIconDrawable);
            // The radius is changed only when an icon is present: a ColorDrawable background of
            // exactly 0x03000000 gives radius 0, and any other background gets 5000.
            if(adaptiveIconDrawable.getBackground() instanceof ColorDrawable && ((ColorDrawable)adaptiveIconDrawable.getBackground()).getColor() == 0x03000000 )
                viewHolder.icon.setRadius(0f);
            else
                viewHolder.icon.setRadius(5000f);
        }
    }

    /**
     * Return the number of search results (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        return Globals.appsListSearch.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Returns the live map, not a copy, so callers see later binds.
     */
    public HashMap<Integer, ViewHolder> getHolders() {
        return holders;
    }

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ConstraintLayout root;
        public TextView textView;
        public AdaptiveIconView icon;

        public ViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.section_root);
            textView = view.findViewById(R.id.textView);
            icon = view.findViewById(R.id.icon);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = this.getAbsoluteAdapterPosition();
            // Ignores clicks that arrive while the list is updating, with no position, or after the
            // result list has shrunk below this position.
            if (position >= 0 && position < Globals.appsListSearch.size()) {

                // Vibration is on by default and gives a 1 ms one-shot at amplitude 255, the
                // highest amplitude VibrationEffect accepts.
                if (sharedPreferences.getBoolean("vibrations", true)) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(VibrationEffect.createOneShot(1, 255));
                }

                // The legacy path is off by default. It hides the keyboard through the Launcher
                // activity and opens the app's launch intent with a scale-up animation from the
                // icon's bounds. On API 33 and later it also uses the icon splash style. A failure
                // to start shows a toast and writes a log line.
                if (sharedPreferences.getBoolean("legacyAnimation", false)) {
                    ((Launcher) context).hideKeyboard(true);

                    String packageName = Globals.appsListSearch.get(position).packageName;

                    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(icon, 0,0, icon.getWidth(), icon.getHeight());
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        options.setSplashScreenStyle(SplashScreen.SPLASH_SCREEN_STYLE_ICON);

                    if (packageName != null) try {
                        context.startActivity(packageManager.getLaunchIntentForPackage(packageName), options.toBundle());
                    } catch (Exception e) {
                        Toast.makeText(context, "Unable to open app", Toast.LENGTH_LONG).show();
                        Log.e(TAG, "onClick: App not installed");
                    }
                } else {
                    try {
                        // The icon comes from the holder recorded for this position in holders;
                        // requireNonNull throws when none was recorded, and the catch below
                        // absorbs that.
                        AdaptiveIconView adaptiveIconView = Objects.requireNonNull(holders.get(position)).icon;

                        int[] viewIconLocation = new int[2];
                        adaptiveIconView.getLocationOnScreen(viewIconLocation);

                        // The start point is the centre of the icon on screen: an icon at (100,
                        // 400) that is 96 px square gives startX 148 and startY 448.
                        int viewStartX = viewIconLocation[0] + adaptiveIconView.getWidth() / 2;
                        int viewStartY = viewIconLocation[1] + adaptiveIconView.getHeight() / 2;

                        // ActivityPlaceholder receives the package and the start point. It is kept
                        // out of recents, is not launched again if it is already on top, and
                        // shares the icon under the transition name package_logo. context must be
                        // an Activity.
                        Intent intent = new Intent(context, ActivityPlaceholder.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("package", Globals.appsListSearch.get(position).packageName);
                        intent.putExtra("startX", viewStartX);
                        intent.putExtra("startY", viewStartY);

                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) (context), adaptiveIconView, "package_logo");

                        context.startActivity(intent, options.toBundle());
                    } catch(Exception e) {

                    }
                }

            }
        }
    }
}
