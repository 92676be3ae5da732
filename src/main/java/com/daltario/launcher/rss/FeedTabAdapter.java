/*
 * Binds RSS items to cards in a RecyclerView, and shows a separate issue view in place of the list
 * whenever there are no items. update() filters a new batch and swaps it into the shared items
 * list on the UI thread. onBindViewHolder hides each card's parts, then fills in the title,
 * description and date, and loads an enclosure image with Glide. Once that image loads, the card
 * shows its category and fades its background toward a colour taken from the image. getItemCount()
 * also toggles between the list and the issue view.
 */
package com.daltario.launcher.rss;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.sisyphsu.dateparser.DateParserUtils;
import com.daltario.launcher.BitmapManipulations;
import com.daltario.launcher.R;

import java.util.Calendar;
import java.util.List;
import java.util.Optional;

public class FeedTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Item> items;
    /**
     * Indexed by Calendar.MONTH, which runs from 0 for January to 11, so the twelve entries line
     * up with calendar months.
     */
    static int[] month = new int[] {
            R.string.month_jan,
            R.string.month_feb,
            R.string.month_mar,
            R.string.month_apr,
            R.string.month_may_short,
            R.string.month_jun,
            R.string.month_jul,
            R.string.month_aug,
            R.string.month_sep,
            R.string.month_oct,
            R.string.month_nov,
            R.string.month_dec};
    public Context context;
    public RecyclerView recyclerView;
    /**
     * The view shown instead of the list while items is empty.
     */
    public View issue;
    /**
     * Pixel-per-dp factor used to scale the 130 dp top margin that leaves room for the image.
     */
    public float dp;
    public int itemWidth;

    /**
     * Gray is only the initial value; the constructor replaces it with the theme's colorPrimary,
     * which becomes every card's starting background.
     */
    public int color = Color.GRAY;
    /**
     * A single animator shared by all cards, so starting a colour fade on one card cancels any
     * fade still running on another.
     */
    public ValueAnimator colorAnimation;
    public SharedPreferences sharedPreferences;

    public FeedTabAdapter(Context context, RecyclerView recyclerView, View issue, List<Item> items, float dp, int itemWidth) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.items = items;
        this.issue = issue;
        this.dp = dp;
        this.itemWidth = itemWidth;

        sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);

        TypedValue typedValue = new TypedValue();

        // Resolving with resolveRefs true follows attribute references down to the final colour
        // value stored in data.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        color = typedValue.data;
    }

    //  Replaces the shown items with the given ones, dropping those with too short titles,
    //  and refreshes the list
    public void update(List<Item> articles) {
        // An empty batch changes nothing: the old items stay and no visibility toggle runs.
        if(articles.size() > 0) {
            for(int i = 0; i < articles.size(); ++i) {
                // Articles with no title at all are kept; only a present title shorter than two
                // characters is dropped. The list passed in is modified directly.
                if(articles.get(i).getTitle().isPresent()
                        && articles.get(i).getTitle().get().length() < 2) {
                    articles.remove(i);
                    // Stepping back re-examines the index that the next element shifted into; for
                    // titles ["A", "B", "News"] both "A" and "B" are removed and only "News"
                    // remains.
                    i--;
                }
            }

            // If filtering removed every article, the current items stay on screen.
            if(articles.size() > 0) {
                //  Updating the recyclerview's content, and the items that binding reads, needs
                //  to be done on the UI thread
                ((Activity) context).runOnUiThread(() -> {
                    // The adapter's list is emptied and refilled rather than replaced, so the same
                    // list object stays shared.
                    items.clear();
                    items.addAll(articles);
                    notifyDataSetChanged();
                    try {
                        // Scrolling by the largest possible negative offset brings the list back
                        // to its first item after the swap.
                        recyclerView.scrollBy(0, -Integer.MAX_VALUE);
                    }
                    catch(Exception ignore){}
                });
            }
            // Called for its side effect of switching between the list and the issue view; its
            // return value is ignored.
            getItemCount();
        }
    }

    /**
     * Holds one card's views; a tap on the whole card opens the article.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        //  Main part of an article
        public ImageView representative;

        //  About an article's details
        public TextView title, description, date, category;

        //  Actual container of the article element
        public LinearLayoutCompat container;

        public ViewHolderItem(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            representative = itemView.findViewById(R.id.representative);

            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            date = itemView.findViewById(R.id.date);
            category = itemView.findViewById(R.id.category);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //  Open the article's link
            try {
                //  Check whether the vibrations are enabled
                if(sharedPreferences.getBoolean("vibrations", true)) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Gives a 1 ms pulse at amplitude 255, the highest value VibrationEffect
                    // accepts, as touch feedback.
                    vibrator.vibrate(VibrationEffect.createOneShot(1, 255));
                }

                // An absent link makes get() throw, and that is caught below so the guid is tried
                // as the URL instead. A URI that no app can open lands in the same catch.
                Intent intent = new Intent(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(getAbsoluteAdapterPosition()).getLink().get())));
                context.startActivity(intent);
            }
            catch(Exception e) {
                //  If the link can't be opened, try the article's guid instead
                try {
                    Intent intent = new Intent(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(getAbsoluteAdapterPosition()).getGuid().get())));
                    context.startActivity(intent);
                }
                catch(Exception ignore) {
                    // Reached when both the link and the guid are absent or cannot be opened.
                    String message = "Unable to open link!";
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.feed_section, parent, false);

        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            ViewHolderItem viewHolderModel = (ViewHolderItem) holder;
            // Clips the card's content to its background outline, so the image follows the card's
            // shape.
            viewHolderModel.itemView.setClipToOutline(true);

            //  Viewholders are recycled, so hide the category until the image is loaded

            viewHolderModel.category.setVisibility(View.GONE);

            //  Reset the background color of the itemView
            holder.itemView.setBackgroundColor(color);

            //  Extract the item

            Item item = items.get(position);

            //  Hide the elements until they're filled in below

            viewHolderModel.title.setVisibility(View.GONE);
            viewHolderModel.date.setVisibility(View.GONE);
            viewHolderModel.description.setVisibility(View.GONE);
            // The image starts fully transparent and fades in only after Glide reports success.
            viewHolderModel.representative.setAlpha(0.0f);

            //  Display the article's representative image + title + description

            Optional<Enclosure> enclosure = item.getEnclosure();

            // Only enclosures whose MIME type contains "image", such as "image/jpeg", are loaded;
            // any other enclosure is handled like an article without an image.
            if(enclosure.isPresent() && enclosure.get().getType() != null && enclosure.get().getType().contains("image")) {
                //  The visibility is controlled through the image's parent view
                ((View) viewHolderModel.representative.getParent()).setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(enclosure.get().getUrl())
                        .centerCrop()
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                //  Since loading the representative image failed, let's adjust the
                                //  itemView's layout params, and remove the displayed content
                                ((View) viewHolderModel.representative.getParent()).setVisibility(View.GONE);
                                ((ViewGroup.MarginLayoutParams) viewHolderModel.container.getLayoutParams())
                                        .setMargins(0, 0, 0, 0);

                                // Returning false lets Glide go on and apply its own failure
                                // handling to the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ((ViewGroup.MarginLayoutParams) viewHolderModel.container.getLayoutParams())
                                        .setMargins(0, (int) (dp * 130), 0, 0);

                                //  After the image has been loaded, you can show the other elements
                                //  as well, including the category & the animation on its opacity
                                viewHolderModel.representative.animate().alpha(1.0f).setDuration(200);
                                // The category appears only once an image has loaded, and only if
                                // the first category is non-empty.
                                if(item.getCategories().size() > 0) {
                                    String categoryTitle = item.getCategories().get(0);
                                    if(categoryTitle.length() > 0) {
                                        viewHolderModel.category.setText(categoryTitle);
                                        viewHolderModel.category.setVisibility(View.VISIBLE);
                                    }
                                }

                                Palette.Builder builder = new Palette.Builder(BitmapManipulations.drawableToBitmap(resource));
                                // Palette runs asynchronously, so this callback can run after the
                                // holder has been rebound to another article.
                                builder.generate(palette -> {
                                    if(palette != null) {
                                        Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                                        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();

                                        int dominantColor = -1;

                                        if(mutedSwatch != null)
                                            dominantColor = mutedSwatch.getRgb();

                                        // When both swatches exist, the vibrant colour wins
                                        // because it is assigned last.
                                        if(vibrantSwatch != null)
                                            dominantColor = vibrantSwatch.getRgb();

                                        if(dominantColor != -1) {
                                            //  Blend the current background color with the image's color
                                            int oldColor = ((ColorDrawable)  holder.itemView.getBackground()).getColor();
                                            // blendARGB keeps 90% of the current background and
                                            // adds 10% of the image colour; red 0xFFFF0000 over
                                            // gray 0xFF808080 gives about (140, 115, 115).
                                            int newColor = ColorUtils.blendARGB(dominantColor, oldColor, 0.9f);

                                            if(colorAnimation != null)
                                                colorAnimation.cancel();

                                            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, newColor);
                                            colorAnimation.setDuration(200);
                                            // Each animation frame repaints the background, so the
                                            // colour changes gradually over 200 ms instead of all
                                            // at once.
                                            colorAnimation.addUpdateListener(valueAnimator -> holder.itemView.setBackgroundColor((int) valueAnimator.getAnimatedValue()));
                                            colorAnimation.start();
                                        }
                                    }
                                });

                                // Returning false lets Glide place the drawable into the ImageView
                                // itself.
                                return false;
                            }
                        })
                        .into(viewHolderModel.representative);
            }
            else {
                //  By changing the parent's visibility, you adjust the entire structure's
                //  visibility, instead of applying the change just to the ImageView element.
                ((View) viewHolderModel.representative.getParent()).setVisibility(View.GONE);
                //  An image still loading for the card's previous article must not fill this one
                Glide.with(context).clear(viewHolderModel.representative);

                //  In case the article doesn't have a direct image link, the margins
                //  of the linear layout will be removed
                ((ViewGroup.MarginLayoutParams) viewHolderModel.container.getLayoutParams())
                        .setMargins(0, 0, 0, 0);
            }

            //  Set the article's title

            if(item.getTitle().isPresent() && item.getTitle().get().length() > 0) {
                // The arrow suffix marks the title as a link that opens outside the app.
                viewHolderModel.title.setText(item.getTitle().get() + " ↗");
                viewHolderModel.title.setVisibility(View.VISIBLE);
            }

            //  Set the article's short description
            if(item.getDescription().isPresent() && item.getDescription().get().length() > 0) {
                // Parsing twice handles descriptions whose markup is entity-escaped. The first
                // pass turns &lt;b&gt; into the text <b>, and the second pass applies that text as
                // formatting.
                viewHolderModel.description.setText(
                        Html.fromHtml(
                                Html.fromHtml(item.getDescription()
                                        .get()).toString()));
                viewHolderModel.description.setVisibility(View.VISIBLE);
            }

            //  Set the article's published date
            if(item.getPubDate().isPresent()) {
                // The parser accepts many date formats. A string it can't read throws, and the
                // catch below stops binding for this card, leaving the date hidden.
                Calendar calendar = DateParserUtils.parseCalendar(item.getPubDate().get());
                // A date in March on day 5 shows as the month_mar string followed by " 5".
                viewHolderModel.date.setText(recyclerView.getContext().getResources()
                        .getString(month[calendar.get(Calendar.MONTH)]) + " "
                        + calendar.get(Calendar.DAY_OF_MONTH));

                if(item.getAuthor().isPresent() && item.getAuthor().get().length() > 0) {
                    // The author is joined to the date with a bullet, as in "<month> 5 •
                    // <author>", and only when a date is present.
                    viewHolderModel.date.append(" " + "\u2022" + " " + item.getAuthor().get());
                }

                viewHolderModel.date.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception e) {
            // Any failure leaves the parts of the card not yet filled in their hidden state
            // instead of crashing the list.
            e.printStackTrace();
        }
    }

    //  Besides returning the number of items, this toggles the message that is
    //  shown if the number of articles equals zero.
    @Override
    public int getItemCount() {
        // RecyclerView calls this often, and every call starts a new thread that checks
        // visibility. Any visibility change is posted back to the UI thread.
        new Thread(() -> {
            if(items.size() > 0) {
                if(recyclerView.getVisibility() == View.INVISIBLE) {
                    ((Activity) context).runOnUiThread(() -> {
                        recyclerView.setVisibility(View.VISIBLE);
                        issue.setVisibility(View.INVISIBLE);
                    });
                }
            } else {
                // When the list is empty, the RecyclerView is hidden and the issue view is shown.
                if (recyclerView.getVisibility() != View.INVISIBLE) {
                    ((Activity) context).runOnUiThread(() -> {
                        recyclerView.setVisibility(View.INVISIBLE);
                        issue.setVisibility(View.VISIBLE);
                    });
                }
            }
        }).start();

        return items.size();
    }
}
