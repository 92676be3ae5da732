/*
 * Shows the widget-picker rows for one app: the entry's key is the app, and its value lists
 * AppWidgetProviderInfo and ShortcutInfo items. getItemViewType returns the position, so
 * onCreateViewHolder gets the position as its view type, and each ViewHolder fixes its item and
 * click handling once, at creation. onBindViewHolder then fills in the preview and the label.
 * Clicking a shortcut adds it right away through Launcher. Clicking a widget shows or hides a row
 * of size options, and each option calls addWidget with size 0, 1 or 2.
 */
package com.daltario.launcher.widgets;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltario.launcher.AppInfo;
import com.daltario.launcher.BitmapManipulations;
import com.daltario.launcher.Launcher;
import com.daltario.launcher.R;
import com.daltario.launcher.ui.AdaptiveIconView;

import java.util.ArrayList;
import java.util.Map;

public class WidgetItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The key's icon is the fallback preview, and the value's indexes match adapter positions one
     * to one.
     */
    private final Map.Entry<AppInfo, ArrayList<Object>> data;
    public Launcher context;
    public DisplayMetrics displayMetrics;

    public WidgetItemAdapter(Launcher context, Map.Entry<AppInfo, ArrayList<Object>> dataSet) {

        this.data = dataSet;
        this.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.widget_preview,
                parent, false), viewType);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder derivedHolder = (ViewHolder) holder;
        Object object = data.getValue().get(position);

        // A null entry leaves its row unbound.
        if (object != null) {

            if (object instanceof AppWidgetProviderInfo) {

                AppWidgetProviderInfo providerInfo = (AppWidgetProviderInfo) object;
                Drawable drawable = providerInfo.loadPreviewImage(context,
                        0);

                // Widgets with no preview image fall back to the app's own icon, shown in the
                // adaptive view.
                if (drawable == null) {

                    Drawable icon = data.getKey().icon;
                    if (icon != null) {

                        AdaptiveIconDrawable drawableIcon = (AdaptiveIconDrawable) icon;
                        derivedHolder.adaptivePreview.setIcon(drawableIcon);
                        // A solid background of 0x3000000 gets radius 0, the same colour and
                        // radius the shortcut branch uses below; any other background gets radius
                        // 5000.
                        if ((drawableIcon.getBackground() instanceof ColorDrawable) &&
                                ((ColorDrawable) drawableIcon.getBackground()).getColor() == 0x3000000) {

                            derivedHolder.adaptivePreview.setRadius(0);
                        } else {

                            derivedHolder.adaptivePreview.setRadius(5000);
                        }
                    }

                    derivedHolder.preview.setVisibility(View.GONE);
                    derivedHolder.adaptivePreview.setVisibility(View.VISIBLE);
                } else {

                    derivedHolder.preview.setImageDrawable(drawable);
                    derivedHolder.preview.setVisibility(View.VISIBLE);
                    derivedHolder.adaptivePreview.setVisibility(View.GONE);
                }

                // Widget labels are title-cased before display, for example "clock large" becomes
                // "Clock Large".
                derivedHolder.label.setText(convertToTitleCaseIteratingChars(providerInfo
                        .loadLabel(context.getPackageManager())));
            } else if (object instanceof ShortcutInfo) {

                LauncherApps launcherApps = (LauncherApps) this.context
                        .getSystemService(Context.LAUNCHER_APPS_SERVICE);

                ShortcutInfo shortcutInfo = (ShortcutInfo) object;

                // The badged icon is requested at the screen's density from the metrics cached in
                // the constructor.
                @SuppressLint("NewApi")
                Drawable shortcutDrawable = launcherApps
                        .getShortcutBadgedIconDrawable(shortcutInfo, displayMetrics.densityDpi);

                if (shortcutDrawable != null) {

                    // The shortcut icon is wrapped as an adaptive icon with background 0x3000000
                    // and drawn with radius 0.
                    derivedHolder.adaptivePreview.setIcon(BitmapManipulations
                            .convertToAdaptive(shortcutDrawable, 0x3000000, 1));

                    derivedHolder.adaptivePreview.setRadius(0);
                }

                derivedHolder.preview.setVisibility(View.GONE);
                derivedHolder.adaptivePreview.setVisibility(View.VISIBLE);

                derivedHolder.label.setText(convertToTitleCaseIteratingChars((String) shortcutInfo
                        .getShortLabel()));
            }
        }
    }

    @Override
    public int getItemCount() {

        return data.getValue().size();
    }

    /**
     * Upper-cases the first character of each word to title case and lower-cases the rest, keeping
     * the spaces, so "hELLO wORLD" becomes "Hello World". Null or empty input is returned
     * unchanged.
     */
    public static String convertToTitleCaseIteratingChars(String text) {

        if (text == null || text.isEmpty()) {

            return text;
        }

        StringBuilder converted = new StringBuilder();

        boolean convertNext = true;
        for (char ch : text.toCharArray()) {

            // isSpaceChar counts Unicode space, line and paragraph separators but not tabs, so a
            // word after a tab is not capitalised.
            if (Character.isSpaceChar(ch)) {
                convertNext = true;
            } else if (convertNext) {
                ch = Character.toTitleCase(ch);
                convertNext = false;
            } else {
                ch = Character.toLowerCase(ch);
            }
            converted.append(ch);
        }

        return converted.toString();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets its own view type, so the position reaches onCreateViewHolder and holders
        // are never reused for a different position. This is what lets ViewHolder read its item
        // once in its constructor.
        return position;
    }

    /**
     * Inner, not static, so its listeners can reach the adapter's data and Launcher.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView preview;
        public AdaptiveIconView adaptivePreview;
        public TextView label;
        public View options;

        public ViewHolder(View itemView, int position) {
            super(itemView);

            preview = itemView.findViewById(R.id.preview);
            adaptivePreview = itemView.findViewById(R.id.adaptive_preview);
            // Scale factors for the adaptive preview's layers and for the view as a whole.
            adaptivePreview.setBackgroundScaleFactor(0.7f);
            adaptivePreview.setForegroundScaleFactor(0.7f);
            adaptivePreview.setScale(1.1f);
            label = itemView.findViewById(R.id.label);
            options = itemView.findViewById(R.id.options);

            // Taken once here and held for the holder's life, which works only because the view
            // type equals the position.
            final Object object = data.getValue().get(position);

            itemView.setOnClickListener(v -> {

                // Shortcuts are added on a single click and never show the size options.
                if (object instanceof ShortcutInfo) {

                    context.addShortcut((ShortcutInfo) object);
                    return;
                }

                // The first click dims both previews to 0.3 alpha over 150 ms and shows the
                // options. The next click restores full alpha and hides them again.
                if (options.getVisibility() != View.VISIBLE) {

                    preview.animate()
                            .alpha(0.3f)
                            .setDuration(150);

                    adaptivePreview.animate()
                            .alpha(0.3f)
                            .setDuration(150);

                    options.setVisibility(View.VISIBLE);

                    // Each reveal sets new listeners that replace the old ones. The small, medium
                    // and large options pass size 0, 1 and 2 along with their first child view.
                    ViewGroup small = options.findViewById(R.id.s);
                    // The cast is reached only for non-shortcut items, because shortcuts returned
                    // earlier.
                    small.setOnClickListener(v0 -> context.addWidget((AppWidgetProviderInfo) object,
                            0, small.getChildAt(0)));

                    ViewGroup medium = options.findViewById(R.id.m);
                    medium.setOnClickListener(v0 -> context.addWidget((AppWidgetProviderInfo) object,
                            1, medium.getChildAt(0)));

                    ViewGroup large = options.findViewById(R.id.l);
                    large.setOnClickListener(v0 -> context.addWidget((AppWidgetProviderInfo) object,
                            2, large.getChildAt(0)));
                } else {

                    preview.animate()
                            .alpha(1.0f)
                            .setDuration(150);

                    adaptivePreview.animate()
                            .alpha(1.0f)
                            .setDuration(150);

                    options.setVisibility(View.GONE);
                }

            });
        }

    }
}
