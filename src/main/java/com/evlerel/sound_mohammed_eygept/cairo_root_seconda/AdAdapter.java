package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.transform.ImageTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ringtone.app.R;

import java.util.ArrayList;

/**
 * Binds the more-apps rows, shows a banner in some rows, and opens each item's store page on
 * click. It keeps the list it was given rather than a copy, so edits to that list need a notify
 * call.
 */
public class AdAdapter extends RecyclerView.Adapter<AdAdapter.AdViewHolder> {

    private Context context;
    private ArrayList<SongItem> items;
    /**
     * Adapter-wide counter running 1 to 4 across binds that picks which banner view the next ad
     * row uses.
     */
    int adSlot = 1;

    public AdAdapter(Context context, ArrayList<SongItem> items) {

        this.items = items;
        this.context = context;

    }

    /**
     * Returns false for null, and on API 17 and up for a destroyed or finishing Activity. Any
     * other context counts as alive. The version check is there because isDestroyed needs API 17.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) return false;
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing once the context is gone. An IllegalArgumentException is swallowed, and the
     * view keeps its previous image.
     */
    private void loadImage(ImageView imageView, String imageUrl) {
        try {
            if (isContextAlive(context)) {
                Glide.with(context)
                        .load(imageUrl)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .override(480, 480)
                        .transform(new ImageTransformation(context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        } catch (
                IllegalArgumentException e) {
        }
    }

    @Override
    public void onBindViewHolder(final AdViewHolder holder, final int position) {

        holder.titleText.setText(items.get(position).getTitle());

        loadImage(holder.thumbnail, items.get(position).getImageUrl());

        // Built on every bind so it captures this row's position.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(AdManager.loadClickAnimation(context));

                // The market scheme needs a store app to handle it. Without one, the web URL is
                // opened instead.
                try {
                    context.startActivity(
                            new Intent("android.intent.action.VIEW",
                                    Uri.parse("market://details?id=" + items.get(position).getPackageName())));
                } catch (ActivityNotFoundException anfe) {

                    context.startActivity(
                            new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://play.google.com/store/apps/details?id=" +
                                            items.get(position).getPackageName())));
                }
            }
        };

        holder.thumbnail.setOnClickListener(listener);
        holder.titleText.setOnClickListener(listener);
        holder.descriptionText.setOnClickListener(listener);

        // Holders are recycled, so every banner is hidden before deciding whether this row shows
        // one.
        holder.adViewOne.setVisibility(View.GONE);
        holder.adViewTwo.setVisibility(View.GONE);
        holder.adViewThree.setVisibility(View.GONE);
        holder.adViewFour.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(listener);

        // Every fourth row (after the first two) shows ads, cycling through the ad views
        if (position > 1 && position % 4 == 0) {

            // The slot follows bind order, not position. Binds at 4, 8, 12 and 16 use views one to
            // four, and 20 wraps back to one. A row rebound after scrolling can get a different
            // view.
            if (adSlot == 1) {
                holder.adViewOne.setVisibility(View.VISIBLE);
                loadAd(holder.adViewOne);
                Log.e("Add_index=", adSlot + "");
                adSlot++;

            } else if (adSlot == 2) {
                holder.adViewTwo.setVisibility(View.VISIBLE);
                loadAd(holder.adViewTwo);
                Log.e("Add_index=", adSlot + "");
                adSlot++;

            } else if (adSlot == 3) {
                holder.adViewThree.setVisibility(View.VISIBLE);
                loadAd(holder.adViewThree);
                Log.e("Add_index=", adSlot + "");
                adSlot++;

            } else if (adSlot == 4) {
                holder.adViewFour.setVisibility(View.VISIBLE);
                loadAd(holder.adViewFour);
                Log.e("Add_index=", adSlot + "");
                adSlot = 1;
            }


        }

    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        AdViewHolder holder = new AdViewHolder(view);

        // Placeholder listener that onBindViewHolder replaces with the store-opening one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No-op; makes the row clickable
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public AdView adViewOne, adViewTwo, adViewThree, adViewFour;
        ImageView thumbnail;
        TextView titleText;
        TextView descriptionText;

        /**
         * findViewById gives null for an id missing from the inflated layout, so these fields rely
         * on R.layout.list_item holding every id.
         */
        public AdViewHolder(View view) {
            super(view);


            adViewTwo = view.findViewById(R.id.adView2);
            adViewThree = view.findViewById(R.id.adView3);
            adViewFour = view.findViewById(R.id.adView4);
            thumbnail = view.findViewById(R.id.thumbnail);

            adViewOne = view.findViewById(R.id.adView1);

            titleText = view.findViewById(R.id.title);
            descriptionText = view.findViewById(R.id.description);


        }
    }


    /**
     * Builds a fresh request per call. isValidAdUnit returns true for any input, so every call
     * loads.
     */
    void loadAd(AdView adView) {
        AdRequest request = new AdRequest.Builder().build();
        if (AdManager.isValidAdUnit(adView.getAdUnitId())) {
            adView.loadAd(request);
        }
    }

}
