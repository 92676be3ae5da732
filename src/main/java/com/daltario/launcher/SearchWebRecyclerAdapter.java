/*
 * Fetches web search suggestions for the text in the query view, shows at most LIMIT of them as
 * rows, and opens the tapped one as a link. The filter's publishResults is the entry point: for
 * non-empty text it starts a worker thread that downloads an XML suggestion list from Google's
 * completion endpoint and parses it with SAX into AppInfo rows. When parsing ends, the rows
 * replace the static appsListSearchWeb on the UI thread, but only if the query view still holds
 * the text that was searched. Binding bolds the first match of the typed text in each label, and a
 * tap sends an ACTION_VIEW intent for the link kept in the row's packageName.
 */
package com.daltario.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.window.SplashScreen;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.ui.AdaptiveIconView;
import com.daltario.launcher.ui.CustomTypefaceSpan;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.XMLReader;

public class SearchWebRecyclerAdapter extends RecyclerView.Adapter<SearchWebRecyclerAdapter.ViewHolder> implements Filterable {
    /**
     * Static, so every instance of this adapter shares these rows; the list is replaced whole when
     * a parse finishes and emptied when the query is cleared.
     */
    static public final List<AppInfo> appsListSearchWeb = new ArrayList<>();
    private static final String TAG = "CustomRecyclerAdapter";
    /**
     * Only caps what getItemCount reports: a response of nine suggestions keeps nine entries in
     * the list, but six rows are shown.
     */
    public static final int LIMIT = 6;
    public Context context;
    public TextView query;

    private final SharedPreferences sharedPreferences;
    private final RecyclerView recyclerView;
    /**
     * Maps each adapter position to the holder last bound there; a rebind overwrites the entry and
     * nothing here removes entries.
     */
    private final HashMap<Integer, ViewHolder> holders = new HashMap<>();
    /**
     * Lower-cased form of the last non-empty constraint, which onBindViewHolder searches for in
     * each label; clearing the query leaves the old value in place.
     */
    private String publicConstraint = "";

    public SearchWebRecyclerAdapter(Context context, RecyclerView recyclerView, TextView query) {
        this.context = context;

        this.recyclerView = recyclerView;

        this.query = query;

        sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }


    /**
     * Sets a medium-weight span over the whole label, then lays a bold span over the first
     * occurrence of publicConstraint in the lower-cased label. Example: label "Weather today" with
     * constraint "weat" gets bold on indices 0 to 4, the "Weat".
     */
    @Override
    public void onBindViewHolder(SearchWebRecyclerAdapter.ViewHolder holder, int position) {
        String displayedText = appsListSearchWeb.get(position).label;

        holders.put(position, holder);

        SpannableString stringBuilder = SpannableString.valueOf(displayedText);

        stringBuilder.setSpan(new CustomTypefaceSpan("",
                        ResourcesCompat.getFont(context, R.font.dm_sans_medium)),
                0, stringBuilder.length(),
                (Spannable.SPAN_INCLUSIVE_INCLUSIVE));

        if (displayedText.toLowerCase().contains(publicConstraint)) {
            stringBuilder.setSpan(new CustomTypefaceSpan("",
                            ResourcesCompat.getFont(context, R.font.dm_sans_bold)),
                    displayedText.toLowerCase().indexOf(publicConstraint),
                    displayedText.toLowerCase().indexOf(publicConstraint) + publicConstraint.length(),
                    (Spannable.SPAN_INCLUSIVE_INCLUSIVE));
        }

        holder.textView.setText(stringBuilder);

        AdaptiveIconDrawable drawable = appsListSearchWeb.get(position).icon;
        if (drawable != null) {
            holder.icon.setIcon(drawable);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 9 stored suggestions give 6 rows, 3 give 3.
        return Math.min(appsListSearchWeb.size(), LIMIT);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.search_section_web, parent, false);

        return new ViewHolder(view);
    }

    /**
     * performFiltering returns null, so all work happens in publishResults, which Filter runs on
     * the UI thread; the network fetch is moved to its own thread by hand.
     */
    final private Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Null or empty text takes the else branch and clears the rows instead of fetching.
            if (constraint != null && constraint.length() > 0) {
                publicConstraint = constraint.toString().toLowerCase();

                // Kept in its typed case: it is encoded into the request, compared with the live
                // query text in endDocument, and compared case-insensitively in startElement.
                String finalConstraint = constraint.toString();

                // Created on the UI thread, so posts made to it from the parser thread run on the
                // UI thread.
                Handler handler = new Handler();

                new Thread(() -> {
                    try {
                        // Defaults to "Google" when unset. The name selects an entry in
                        // Globals.searchEngines whose first element prefixes each row's link and
                        // whose second is the drawable resource id for the row icon.
                        String searchEngine = context
                                .getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                                .getString("searchEngine", "Google");

                        // Filled by startElement on the worker thread and read only after
                        // endDocument has posted to the UI thread.
                        ArrayList<AppInfo> temp = new ArrayList<>();

                        // URLEncoder.encode turns spaces into '+', so "new york" is sent as
                        // q=new+york.
                        URL url = new URL("https://google.com/complete/search?output=toolbar&q="
                                + URLEncoder.encode(finalConstraint, "UTF-8"));
                        InputStream inputStream = url.openStream();
                        InputSource is = new InputSource(inputStream);
                        // Tells the parser to decode the byte stream as ISO-8859-1.
                        is.setEncoding("ISO-8859-1");

                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser parser = factory.newSAXParser();

                        TypedValue typedValue = new TypedValue();
                        // The theme's colorPrimary becomes the colour argument of
                        // convertToAdaptive; this one icon object is built once per fetch and
                        // shared by every row it produces.
                        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

                        Drawable icon = context.getDrawable((int) Globals.searchEngines.get(searchEngine)[1]);
                        AdaptiveIconDrawable adaptiveIconDrawable =
                                BitmapManipulations.convertToAdaptive(icon, typedValue.data, 0.6f);

                        XMLReader reader = parser.getXMLReader();

                        // Do not resolve external entities from the remote response, if the parser allows it
                        try {
                            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (Exception ignored) {
                        }

                        // Only startElement and endDocument do work; the other callbacks are
                        // required by ContentHandler and are left empty.
                        reader.setContentHandler(new ContentHandler() {
                            @Override
                            public void endDocument() {
                                // Both hops end on the UI thread, where the shared list and the
                                // adapter may be touched; the context must be an Activity for the
                                // cast to succeed.
                                handler.post(() -> {
                                    ((Activity) context).runOnUiThread(() -> {
                                        // Discards stale responses: if the reply for "wea" arrives
                                        // after the field already reads "weat", the text no longer
                                        // matches and the list stays as it is.
                                        if (query.getText().toString().contentEquals(finalConstraint)) {
                                            appsListSearchWeb.clear();
                                            appsListSearchWeb.addAll(temp);

                                            // A response with no usable suggestions hides the list
                                            // instead of showing an empty one.
                                            if (appsListSearchWeb.size() > 0) {
                                                recyclerView.setVisibility(View.VISIBLE);
                                            } else {
                                                recyclerView.setVisibility(View.GONE);
                                            }

                                            notifyDataSetChanged();
                                        }
                                    });
                                });
                            }

                            @Override
                            public void startElement(String uri, String localName, String qName, Attributes atts) {
                                // Each element named "suggestion", in any case, becomes one row
                                // built from its data attribute; every other element is ignored.
                                if (qName.equalsIgnoreCase("suggestion")) {
                                    AppInfo info = new AppInfo();

                                    info.icon = adaptiveIconDrawable;
                                    // A suggestion without a data attribute yields null here, the
                                    // length call throws, and the outer catch ends the whole fetch
                                    // without touching the list.
                                    info.label = atts.getValue("data");

                                    if (info.label.length() > 0) {
                                        // Empty labels are skipped before any sentence casing or
                                        // link building.
                                        info.label = SentenceCase.toSentenceCase(info.label);

                                        // The packageName field holds a link here, not a package:
                                        // the engine prefix plus the percent-encoded label, so
                                        // "new york" is appended as "new%20york".
                                        info.packageName = Globals.searchEngines.get(searchEngine)[0] + Uri.encode(info.label);

                                        // Drops a suggestion equal to the typed text, whatever
                                        // its case.
                                        if (!info.label.toLowerCase().equals(finalConstraint.toLowerCase())) {
                                            temp.add(info);
                                        }
                                    }
                                }
                            }


                            @Override
                            public void characters(char[] chars, int i, int i1) {

                            }

                            @Override
                            public void startPrefixMapping(String s, String s1) {

                            }

                            @Override
                            public void endPrefixMapping(String s) {

                            }

                            @Override
                            public void endElement(String s, String s1, String s2) {

                            }


                            @Override
                            public void ignorableWhitespace(char[] chars, int i, int i1) {

                            }

                            @Override
                            public void processingInstruction(String s, String s1) {

                            }

                            @Override
                            public void setDocumentLocator(Locator locator) {

                            }

                            @Override
                            public void skippedEntity(String s) {

                            }

                            @Override
                            public void startDocument() {

                            }
                        });
                        // Closes the stream once parsing ends or throws. Any failure anywhere in
                        // the fetch (network, parser, an unknown engine name) is swallowed by the
                        // catch below, leaving the shown rows unchanged.
                        try (inputStream) {
                            reader.parse(is);
                        }
                    } catch (Exception ignored) {
                    }
                }).start();
            } else {
                // The shown rows, capped at LIMIT: 5 items give notifyItemRangeRemoved(0, 5), 1 item
                // gives notifyItemRemoved(0) and an empty list reports nothing.
                int shownCount = getItemCount();
                // The row count is read before this clear, because getItemCount drops to 0
                // afterwards.
                appsListSearchWeb.clear();

                recyclerView.setVisibility(View.GONE);

                if (shownCount > 1) {
                    notifyItemRangeRemoved(0, shownCount);
                } else if (shownCount == 1) {
                    notifyItemRemoved(0);
                }
            }
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Returns the live map itself, so callers see later binds.
     */
    public HashMap<Integer, ViewHolder> getHolders() {
        return holders;
    }

    /**
     * Inner rather than static, so a click can reach the adapter's context, preferences and the
     * shared row list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ConstraintLayout root;
        public TextView textView;
        public AdaptiveIconView icon;

        @SuppressLint({"ClickableViewAccessibility"})
        public ViewHolder(View item_layout) {
            super(item_layout);

            root = item_layout.findViewById(R.id.section_root);
            textView = item_layout.findViewById(R.id.textView);
            icon = item_layout.findViewById(R.id.icon);

            icon.setBackgroundScaleFactor(0.504f);
            icon.setForegroundScaleFactor(0.504f);
            icon.setScale(1.1f);
            icon.setRadius(5000);

            // The whole row, not only the icon or text, takes the tap.
            item_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // If the holder has no position (-1), the list lookup inside the try throws and the
            // tap ends after the vibration.
            int position = getAbsoluteAdapterPosition();

            // Vibration is on by default when the preference was never written.
            if (sharedPreferences.getBoolean("vibrations", true)) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(VibrationEffect.createOneShot(1, 255));
            }

            // The context must be a Launcher for the keyboard call; any exception, including no
            // app able to handle the link, is silently dropped.
            try {
                ((Launcher) context).hideKeyboard(true);

                // The opening animation scales up from the icon's bounds.
                ActivityOptions options = ActivityOptions.makeScaleUpAnimation(icon, 0, 0, icon.getWidth(), icon.getHeight());
                // setSplashScreenStyle exists only from API 33, so older devices skip the icon
                // splash style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    options.setSplashScreenStyle(SplashScreen.SPLASH_SCREEN_STYLE_ICON);
                }

                context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(appsListSearchWeb.get(position).packageName)),
                        options.toBundle());
            } catch (Exception ignored) { }
        }
    }
}
