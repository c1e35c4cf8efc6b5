/*
 * Lists art filter previews in a RecyclerView whose row count comes from
 * SharedData.EFFECT_CONFIGS, while each row's preview comes from imagePathMap, filled through
 * setFilterModel. The selected position is kept in the static SharedData.integerBooleanHashMap,
 * which the constructor resets so that position 0 starts selected. A click makes the tapped row
 * the sole selection, tells SendArtFilterBitmap, and rebinds the old and new rows. Each position
 * slides in once, tracked by animationHashMap, and SharedData.IS_PHOTO and
 * SharedData.isFilteringImage change how rows are drawn.
 */
package com.norrelio.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout;
import com.norrelio.R;
import com.norrelio.constants.SharedData;
import com.norrelio.model.artFilter.FilterModel;
import com.norrelio.view.SendArtFilterBitmap;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PhotoArtFiltersAdapters shows the art filters with only one of them selected at a time,
 * and reports the chosen filter to the {SendArtFilterBitmap} implemented view.
 */
public class PhotoArtFiltersAdapters extends RecyclerView.Adapter<PhotoArtFiltersAdapters.ViewHolder> {

    public static final String TAG = PhotoArtFiltersAdapters.class.getSimpleName();

    /**
     * Previews keyed by adapter position; a position without an entry binds as an invisible row
     * until a model arrives and the row is rebound.
     */
    private HashMap<Integer, FilterModel> imagePathMap = new HashMap<>();
    private Context context;
    private Typeface bold, regular;
    /**
     * Last selected position, rebound on the next click so its highlight is removed.
     */
    private int previousPosition;
    private SendArtFilterBitmap sendArtFilterBitmap;
    /**
     * Positions that have already slid in. Nothing removes entries, so each position animates at
     * most once per adapter instance.
     */
    private Map<Integer, Boolean> animationHashMap;
    /**
     * Returned by getCurrentPosition; stays 0 until the first click.
     */
    private int currentPosition = 0;
    private View view;
    private ViewHolder viewHolder;

    public PhotoArtFiltersAdapters(Context context, SendArtFilterBitmap sendArtFilterBitmap) {
        this.context = context;
        // The static maps are replaced here, so creating an adapter resets the selection that any
        // other reader of SharedData sees.
        SharedData.integerBooleanHashMap = new HashMap<>();
        SharedData.ImageLoadedIntegerBooleanHashMap = new HashMap<>();
        this.sendArtFilterBitmap = sendArtFilterBitmap;
        SharedData.integerBooleanHashMap.put(0, true);
        previousPosition = 0;
        animationHashMap = new HashMap<>();

        bold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans_Bold.ttf");
        regular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans_Regular.ttf");

        Log.d(TAG, " adapter photo video type: "+SharedData.IS_PHOTO);
    }

    /**
     * Stored under model.getPosition(), replacing any earlier model for that position; nothing is
     * notified, so the row shows it only when it is next bound.
     */
    public void setFilterModel(FilterModel model) {
        if(imagePathMap != null) {
            imagePathMap.put(model.getPosition(), model);
        }
    }

    @Override
    public PhotoArtFiltersAdapters.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        view = LayoutInflater.from(context).inflate(R.layout.filter_listview_item, viewGroup, false);
        viewHolder = new ViewHolder(view);
        Log.d(TAG, "onCreateViewHolder");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // true when this position has not been animated in yet
        boolean animated = animationHashMap.get(position) == null;

        // Hidden first so that a row returning early below, with no model, stays invisible even
        // when its holder was recycled from a visible row.
        holder.mRelativeLayout.setVisibility(View.INVISIBLE);

        FilterModel photoPath = imagePathMap.get(position);
        if(photoPath == null) {
            return;
        }
        holder.filter_name.setTypeface(regular);

        // With a non-empty media path the file is loaded with a thumbnail at 0.2 of full size;
        // otherwise a transparent drawable is loaded so a recycled holder drops its old preview.
        if (photoPath.getMediaPath() != null && !photoPath.getMediaPath().isEmpty()) {
            Glide.with(context).load(new File(photoPath.getMediaPath())).thumbnail(0.2f)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(holder.filterImage);
            Log.d(TAG, "Loading filtered image="+position);
            Log.d(TAG, photoPath.toString());
        } else {
            Glide.with(context).load(R.drawable.transparent).thumbnail(0.2f)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(holder.filterImage);
            Log.d(TAG, "Loading default image="+position);
            Log.d(TAG, photoPath.toString());
        }
        final String filterName = photoPath.getFilterName();
        holder.filter_name.setText(filterName);

        // Set on every bind because holders are recycled and the flag can change between binds.
        if(SharedData.isFilteringImage) {
            holder.filterImage.setEnabled(false);
        } else {
            holder.filterImage.setEnabled(true);
        }

        // The selected row gets bold black text, and its edit icon is shown only for photos; the
        // click listener reads that icon's visibility to decide what to report.
        if (SharedData.integerBooleanHashMap.containsKey(position)) {
            holder.filter_name.setTextColor(context.getResources().getColor(R.color.black));
            holder.filter_name.setTypeface(bold);
            if(SharedData.IS_PHOTO)
                holder.editingImageFilter.setVisibility(View.VISIBLE);
            else
                holder.editingImageFilter.setVisibility(View.GONE);

        } else {
            holder.filter_name.setTextColor(context.getResources().getColor(R.color.norrelio_light_grey));
            holder.filter_name.setTypeface(regular);
            holder.editingImageFilter.setVisibility(View.GONE);



        }

        // Setting the click listener on the filter item
        setonItemClickListener(holder, position, bold);

        holder.mRelativeLayout.setVisibility(View.VISIBLE);

        // The row starts one layout-height below its place and decelerates up into it over 700 ms.
        if(animated) {
            animationHashMap.put(position, true);
            holder.mRelativeLayout.setTranslationY(holder.mRelativeLayout.getLayoutParams().height);
            holder.mRelativeLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(3.f)).setDuration(700).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            }).start();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        Log.d(TAG, "onBindViewHolder with payload");
        boolean animated = animationHashMap.get(position) == null;

        holder.mRelativeLayout.setVisibility(View.INVISIBLE);

        FilterModel photoPath = imagePathMap.get(position);
        if(photoPath == null) {
            return;
        }
        holder.filter_name.setTypeface(regular);
        holder.filter_name.setText(photoPath.getFilterName());

        if(SharedData.isFilteringImage) {
            holder.filterImage.setEnabled(false);
        } else {
            holder.filterImage.setEnabled(true);
        }

        if (SharedData.integerBooleanHashMap.containsKey(position)) {
            holder.filter_name.setTextColor(context.getResources().getColor(R.color.black));
            holder.filter_name.setTypeface(bold);
            if(SharedData.IS_PHOTO)
                holder.editingImageFilter.setVisibility(View.VISIBLE);
            else
                holder.editingImageFilter.setVisibility(View.GONE);
        } else {
            holder.filter_name.setTextColor(context.getResources().getColor(R.color.norrelio_light_grey));
            holder.filter_name.setTypeface(regular);
            holder.editingImageFilter.setVisibility(View.GONE);
        }

        // Setting the click listener on the filter item
        setonItemClickListener(holder, position, bold);

        holder.mRelativeLayout.setVisibility(View.VISIBLE);

        if(animated) {
            animationHashMap.put(position, true);
            holder.mRelativeLayout.setTranslationY(holder.mRelativeLayout.getLayoutParams().height);
            holder.mRelativeLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(3.f)).setDuration(700).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            }).start();
        }

        // RecyclerView's default implementation forwards to the two-argument onBindViewHolder, so
        // the full bind runs right after this one and loads the preview too; it does not animate
        // again because the entry was stored above.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Both branches make the tapped position the only selection and rebind the old and new rows.
     * The boolean sent to setFilterPosition is true only when the edit icon was showing, meaning
     * the row was already selected on a photo. Example: previousPosition 0, tap row 3 with icon
     * hidden: map becomes {3}, setFilterPosition(3, false), rows 0 and 3 rebound with a payload,
     * previousPosition becomes 3. Tapping row 3 again on a photo sends (3, true) and rebinds row 3
     * twice.
     */
    private void setonItemClickListener(final ViewHolder holder, final int position, final Typeface bold) {
        holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = position;
                if(holder.editingImageFilter.getVisibility() == View.VISIBLE) {
                    Log.d("PreviewActivity", " edit visible ");
                    SharedData.integerBooleanHashMap.clear();
                    SharedData.integerBooleanHashMap.put(position, true);
                    sendArtFilterBitmap.setFilterPosition(position,true);
                    // Notifying before updating previousPosition rebinds the old row so its
                    // highlight is removed.
                    notifyItemChanged(previousPosition);
                    previousPosition = position;
                    notifyItemChanged(previousPosition);
                } else {
                    SharedData.integerBooleanHashMap.clear();
                    SharedData.integerBooleanHashMap.put(position, true);
                    sendArtFilterBitmap.setFilterPosition(position,false);
                    // The tapped position's model is passed as the payload for both rows, which
                    // routes the rebinds through the payload overload.
                    notifyItemChanged(previousPosition, imagePathMap.get(position));
                    previousPosition = position;

                    notifyItemChanged(previousPosition, imagePathMap.get(position));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts rows from SharedData.EFFECT_CONFIGS rather than imagePathMap, so positions
        // without a model still occupy a hidden slot.
        return (SharedData.EFFECT_CONFIGS == null || SharedData.EFFECT_CONFIGS.isEmpty()) ? 0 : SharedData.EFFECT_CONFIGS.size();
    }

    /**
     * Empties the previews only; the selection, the animation record and the views are left as
     * they are.
     */
    public void clearList() {
        if(imagePathMap != null) {
            imagePathMap.clear();
        }
    }

    public HashMap<Integer, FilterModel> getFilteredMap() {
        // HashMap.clone is shallow: the caller gets a new map but the same FilterModel objects.
        return imagePathMap == null ? null : (HashMap<Integer, FilterModel>) imagePathMap.clone();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView filterImage, black_tick, editingImageFilter;
        private ProgressBar progressBar;
        private TextView filter_name;
        private RoundKornerFrameLayout mRelativeLayout;
        private FrameLayout frame;

        public ViewHolder(View itemView) {
            super(itemView);

            filterImage = itemView.findViewById(R.id.filteredImage);
            filter_name = itemView.findViewById(R.id.filterName);
            black_tick = itemView.findViewById(R.id.black_tick);
            progressBar = itemView.findViewById(R.id.filterprogressbar);
            mRelativeLayout = itemView.findViewById(R.id.round_korner);
            editingImageFilter = itemView.findViewById(R.id.editFilterOption);
        }
    }
}
