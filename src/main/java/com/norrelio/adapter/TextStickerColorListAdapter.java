/*
 * Lists text colors as round swatches and reports the one the user picks through
 * ChangeSelectedTextColor. Position 0 is a rainbow swatch that reports white, and every other
 * position tints its swatch with its list color. Each swatch slides into place the first time its
 * position is bound. A tap pushes the shared scale spring, and 200 ms later the selection moves
 * and the callback fires. The selected index starts at 2, the same entry getDefaultTextColor
 * returns.
 */
package com.norrelio.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrelio.R;
import com.norrelio.listener.FacebookReboundListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextStickerColorListAdapter extends RecyclerView.Adapter<TextStickerColorListAdapter.ColorListViewHolder> {

    private Context context;
    private List<Integer> colorList;
    /**
     * Starts at 2 to match getDefaultTextColor, which reads colorList index 2.
     */
    private int selectedPosition=2;
    private ChangeSelectedTextColor changeSelectedTextColor;
    /**
     * Positions that have already played their entry animation. Entries are never removed, so each
     * position animates once for the life of the adapter.
     */
    private Map<Integer,Boolean> animationHashMap;

    public TextStickerColorListAdapter(Context context,List<Integer> colorList,ChangeSelectedTextColor changeSelectedTextColor) {
        this.context=context;
        this.colorList  = colorList;
        this.changeSelectedTextColor = changeSelectedTextColor;
        animationHashMap=new HashMap<>();
    }

    /**
     * Redraws every row so the indicator moves, then returns the value it stored.
     */
    public int setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();

        return this.selectedPosition;
    }

    /**
     * indexOf picks the first matching entry, or -1 when the color is absent, in which case no row
     * shows the indicator.
     */
    public int setSelectedPositionFromColor(int selectedColor) {
        this.selectedPosition = colorList.indexOf(selectedColor);
        notifyDataSetChanged();

        return this.selectedPosition;
    }




    @NonNull
    @Override
    public ColorListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_sticker_colorlist_item, viewGroup, false);
        return new ColorListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorListViewHolder colorListViewHolder, int i) {
        //set Selected Color.

        boolean animate = false;
        // A missing key means this position has not animated yet.
        if(animationHashMap.get(i) == null) {
            animate = true;
        }

        // Position 0 ignores its list value and shows the rainbow image with a transparent tint,
        // so its stored color is never drawn.
        if (i != 0) {

            int color = colorList.get(i);
            colorListViewHolder.imageView.setColorFilter(color);
        } else {
            colorListViewHolder.imageView.setImageResource(R.mipmap.ic_rainbow);
            colorListViewHolder.imageView.setColorFilter(context.getResources().getColor(R.color.transparent));
        }

        if(animate) {
            animationHashMap.put(i,true);
            // Starts one item height below its place and animates to 0, so the swatch slides up
            // over 500 ms and DecelerateInterpolator(3) slows it sharply near the end.
            colorListViewHolder.imageView.setTranslationY(colorListViewHolder.imageView.getLayoutParams().height);
            colorListViewHolder.imageView.animate().translationY(0).setInterpolator(new DecelerateInterpolator(3.f)).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            }).start();
        }

        // The listener is replaced on every bind, so the captured position matches the row being
        // shown.
        setOnClickItem(colorListViewHolder,i);
        // The indicator color depends on the selected position, not this row: black when index 2
        // or the last color is selected, white otherwise.
        if(selectedPosition==2||selectedPosition==colorList.size()-1) {
            colorListViewHolder.selectedIndicator.setImageResource(R.color.black);
        } else {
            colorListViewHolder.selectedIndicator.setImageResource(R.color.white);
        }

        if(selectedPosition==i) {
            colorListViewHolder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            colorListViewHolder.selectedIndicator.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }


    /**
     * Returns 0 when no list was given; otherwise the list needs at least three colors.
     */
    public int getDefaultTextColor() {
        if(colorList!=null) {
            return colorList.get(2);
        }

        return 0;
    }

    public class ColorListViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageView;
        private CircleImageView selectedIndicator;
        private RelativeLayout container;

        public ColorListViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.text_sticker_color_item);
            selectedIndicator=view.findViewById(R.id.selection_indicator);
            container=view.findViewById(R.id.text_color_picker_layout);
        }
    }

    public void setOnClickItem(ColorListViewHolder holder,int position) {
        // The shared scale spring goes to 0.6 on tap and back to 0 after 200 ms. The selection,
        // the redraw and the callback all happen in that delayed step.
        holder.container.setOnClickListener(v -> {


            FacebookReboundListener.INSTANCE.setViewListenerOnView(holder.container);
            FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.6f);
            holder.container.postDelayed(() -> {
                selectedPosition = position;
                //Notify Adapter about the changes.
                notifyDataSetChanged();
                FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                holder.imageView.setBackground(context.getResources().getDrawable(R.drawable.circle_frame_background_white));

                if(changeSelectedTextColor!=null) {
                    // Position 0 is the rainbow swatch, which reports Color.WHITE instead of its
                    // list value.
                    if(position>0) {
                        changeSelectedTextColor.changeTextColor(colorList.get(position), position);
                    } else {
                        changeSelectedTextColor.changeTextColor(Color.WHITE, position);
                    }

                }

            },200);

        });
    }

    public interface ChangeSelectedTextColor {
        void changeTextColor(int colorCode,int position);
    }
}
