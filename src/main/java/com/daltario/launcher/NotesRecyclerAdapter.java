/*
 * Shows Globals.notes in a RecyclerView and opens NotesEditor when a card is tapped. Position 0
 * gets a full-width large card with a read-only Editor preview of the body and a date with time.
 * Every other position gets a small card with the title and date only. The tapped position is
 * passed as "selection", which is how the editor finds the note in the same shared list.
 */
package com.daltario.launcher;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.daltario.launcher.irshulx.Editor;
import com.daltario.launcher.ui.GradientCircle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NotesRecyclerAdapter extends RecyclerView.Adapter<NotesRecyclerAdapter.ViewHolder> {
    private final Context context;
    /**
     * Pixels per dp for this screen; at a density of 3, the 295 dp threshold used below is 885 px
     * and the 100 dp fade is 300 px.
     */
    private final float dp;
    private final SharedPreferences sharedPreferences;

    public NotesRecyclerAdapter(Context context) {
        this.context = context;
        dp = context.getResources().getDisplayMetrics().density;

        this.sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemView.setVisibility(View.VISIBLE);
        // The shared list is read directly, so it has to stay in step with notifications sent to
        // this adapter.
        Note data = Globals.notes.get(position);

        if (position == 0) {
            Editor content = holder.itemView.findViewById(R.id.editor);
            if (content != null) {
                // The preview stays hidden until restoreState reports it is done; the callback is
                // posted to the UI thread before making it visible.
                content.setVisibility(View.GONE);
                if (Globals.notes.get(position).content != null && Globals.notes.get(position).content.length() > 0) {
                    try {
                        // Passes a value of 4 and true, where the full editor passes
                        // Integer.MAX_VALUE and false.
                        content.restoreState(Globals.notes.get(position).content, 4, () -> ((Activity) context).runOnUiThread(() -> content.setVisibility(View.VISIBLE)), true);
                    } catch (Exception e) {
                        // When the stored body cannot be restored, it is shown as plain text and
                        // made visible right away.
                        content.clearAllContents();
                        content.appendText(Globals.notes.get(position).content);
                        content.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        holder.name.setText(data.title);

        try {
            // The stored date is parsed with the note's own format and then shown again in a
            // display format.
            Date date = data.simpleDateFormat.parse(data.date);
            if (date != null)
                if (position == 0) {
                    // Only the large first card shows a time, in 24-hour form unless isAMPMon is
                    // set; in 12-hour form the am/pm marker is put into upper case.
                    if (!sharedPreferences.getBoolean("isAMPMon", false))
                        holder.date.setText(new SimpleDateFormat("MMM dd', '''yy '\u2022' HH:mm", Locale.getDefault()).format(date));
                    else
                        holder.date.setText(new SimpleDateFormat("MMM dd', '''yy '\u2022' hh:mm aa", Locale.getDefault()).format(date).replace("am", "AM").replace("pm", "PM"));
                } else
                    holder.date.setText(new SimpleDateFormat("MMM dd', '''yy", Locale.getDefault()).format(date));
        } catch (ParseException ignored) {
            // When the stored date cannot be parsed it is shown as is, except that small cards
            // keep only the text before the first bullet, which drops the time part.
            if (data.date.contains("\u2022") && position != 0)
                holder.date.setText(data.date.substring(0, data.date.indexOf('\u2022')));
            else holder.date.setText(data.date);
        }
    }

    @Override
    public int getItemCount() {
        return Globals.notes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name, date;
        public FadingEdgeLayout fader;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.date);
            fader = itemView.findViewById(R.id.fader);

            itemView.setHapticFeedbackEnabled(false);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A 1 ms pulse at full strength, on by default unless the vibrations setting is turned
            // off.
            if (sharedPreferences.getBoolean("vibrations", true))
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(1, VibrationEffect.MAX_AMPLITUDE));
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bounce_small));
            Intent intent = new Intent(context, NotesEditor.class);
            // The absolute position is the index into Globals.notes that NotesEditor reads back as
            // the note to edit.
            intent.putExtra("selection", getAbsoluteAdapterPosition());
            // The context has to be an Activity, both for this cast and for the scene transition
            // that NotesEditor's window transitions take part in.
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so only position 0 gets type 0 and the large
        // layout, and holders are reused only for the same position.
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            final ViewHolder holder = new ViewHolder(layoutInflater.inflate(R.layout.notes_item_big, parent, false));
            holder.itemView.setClipToOutline(true);

            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // The large card spans all columns of the staggered grid instead of sitting in one
            // column.
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);

            // Set up with the same fonts and layouts as NotesEditor, so the preview matches the
            // full editor.
            final Editor editor = holder.itemView.findViewById(R.id.editor);

            editor.setDividerLayout(R.drawable.divider_background);
            HashMap<Integer, Typeface> contentTypefaces = new HashMap<>();
            HashMap<Integer, Typeface> headingTypefaces = new HashMap<>();
            contentTypefaces.put(Typeface.NORMAL, context.getResources().getFont(R.font.dm_sans_medium));
            contentTypefaces.put(Typeface.BOLD, context.getResources().getFont(R.font.dm_sans_black));
            contentTypefaces.put(Typeface.ITALIC, context.getResources().getFont(R.font.dm_sans_medium_italic));
            contentTypefaces.put(Typeface.BOLD_ITALIC, context.getResources().getFont(R.font.dm_sans_black_italic));
            headingTypefaces.put(Typeface.NORMAL, context.getResources().getFont(R.font.dm_sans_medium));
            headingTypefaces.put(Typeface.BOLD, context.getResources().getFont(R.font.dm_sans_black));
            headingTypefaces.put(Typeface.ITALIC, context.getResources().getFont(R.font.dm_sans_medium_italic));
            headingTypefaces.put(Typeface.BOLD_ITALIC, context.getResources().getFont(R.font.dm_sans_black_italic));
            editor.setContentTypeface(contentTypefaces);
            editor.setHeadingTypeface(headingTypefaces);
            editor.setFontFace(context.getResources().getFont(R.font.dm_sans_bold));

            editor.setDividerLayout(R.layout.tmpl_divider_layout);
            editor.setListItemLayout(R.layout.tmpl_list_item);

            // The preview cannot be touched, so taps fall through to the card's click listener.
            editor.setTouchable(false);

            holder.itemView.addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
                // Only a fader taller than 295 dp gets a 100 dp fade at the bottom edge; shorter
                // content is shown with no fade.
                if (holder.fader.getMeasuredHeight() > (dp * 295))
                    holder.fader.setFadeSizes(0, 0, (int) (dp * 100), 0);
                else holder.fader.setFadeSizes(0, 0, 0, 0);
            });

            final GradientCircle gradientCircle = holder.itemView.findViewById(R.id.gradient);

            holder.itemView.getViewTreeObserver().addOnWindowFocusChangeListener(hasFocus -> {
                // Reset each time the window loses focus, for example when the editor opens over
                // it.
                if (!hasFocus) gradientCircle.reset();
            });

            return holder;
        } else return new ViewHolder(layoutInflater.inflate(R.layout.notes_item, parent, false));
    }
}
