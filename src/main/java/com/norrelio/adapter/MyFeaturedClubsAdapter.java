/*
 * Shows clubs in a RecyclerView where at most one club is ticked, tracking the tick in
 * integerBooleanHashMap keyed by club id. onBindViewHolder draws each row's icon, title and tick
 * from that map, then attaches a per-row click listener through setOnClickFeatureClub. The
 * listener toggles the map entry, reports the change through OnClickSelectedFeatureClubData and
 * redraws every row. refreshAdapter swaps in new data and unSelect clears a tick from outside;
 * both redraw the whole list afterward.
 */
package com.norrelio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrelio.R;
import com.norrelio.enums.SubClubType;
import com.norrelio.model.publicclubaroundme.PublicClubAroundMeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFeaturedClubsAdapter extends RecyclerView.Adapter<MyFeaturedClubsAdapter.MyClubsViewHolder> {

    private Context context;
    private List<PublicClubAroundMeData> clubList;
    private OnClickSelectedFeatureClubData onClickSelectedFeatureClubData;

    /**
     * Ids of the selected clubs: a key being present means ticked, and the Boolean value is never
     * read. Every selecting click clears the map before its single put, so it holds at most one
     * key.
     */
    private HashMap<Integer, Boolean> integerBooleanHashMap;
    /**
     * Loaded once in the constructor so each bind reuses the same Typeface instead of reading the
     * asset again.
     */
    private Typeface regular;

    public MyFeaturedClubsAdapter(Context context, OnClickSelectedFeatureClubData onClickSelectedFeatureClubData)
    {
        this.context = context;
        // Starts empty, so getItemCount returns 0 until refreshAdapter supplies a list.
        this.clubList = new ArrayList<>();
        this.onClickSelectedFeatureClubData = onClickSelectedFeatureClubData;

        integerBooleanHashMap = new HashMap<>();
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
    }

    @NonNull
    @Override
    public MyClubsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featuredclub_checklist_item,parent,false);

        return new MyClubsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyClubsViewHolder holder, int position) {

        PublicClubAroundMeData item = clubList.get(position);
        holder.club_title.setTypeface(regular);
        // Club id 2 shows a bundled drawable; every other club loads getImageUrl through the
        // Fresco view.
        if(item.getClubId() == 2)
        {
            holder.club_icon.setActualImageResource(R.drawable.share_story);
        }
        else {
            holder.club_icon.setImageURI(item.getImageUrl());
        }

        // Club 2's tick view is hidden until that club is selected, while other rows keep it
        // visible and show either a tick or a transparent image. The else branch is needed because
        // holders are recycled, so a row that was made INVISIBLE for club 2 must be reset.
        if(item.getClubId() == 2 && !integerBooleanHashMap.containsKey(2))
        {
            holder.featured_club_icon.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.featured_club_icon.setVisibility(View.VISIBLE);
        }

        // With a null or empty name the title is not set, so the view keeps whatever text it
        // already showed.
        if(item.getName() != null && !item.getName().isEmpty()) {
            // A name matching the story string, ignoring case, is shown with the my_story label
            // instead.
            if(item.getName().equalsIgnoreCase(context.getString(R.string.story))) {
                holder.club_title.setText(R.string.my_story);
            } else {
                holder.club_title.setText(item.getName());
            }
        }
        // Unselected rows get a transparent drawable so a recycled view drops a tick left over
        // from another club.
        if(integerBooleanHashMap.containsKey(item.getClubId())) {
            holder.featured_club_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.blue_tick));
        } else {
            if(item.getType() == SubClubType.FEATURED_EVENT.getValue()) {
                holder.featured_club_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.transparent));
            } else {
                holder.featured_club_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.transparent));
            }
        }


        // The listener is rebuilt on each bind so it captures this row's item.
        setOnClickFeatureClub(position,holder.layout_list_item,holder.featured_club_icon,item);
    }


    /**
     * Attaches the row's toggle: tapping a ticked club unticks it, tapping any other club makes it
     * the only tick. The listener is notified only when non-null, and the whole list is then
     * redrawn so the previously ticked row, which may be anywhere, loses its tick.
     */
    private void setOnClickFeatureClub(final int position, final RelativeLayout layout_list_item, final ImageView featured_club_icon, final PublicClubAroundMeData item)
    {
        layout_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Example: with the map holding {5}, tapping club 5 removes it and reports false;
                // tapping club 7 instead clears the map, stores {7} and reports true.
                if(integerBooleanHashMap.containsKey(item.getClubId()))
                {
                    integerBooleanHashMap.remove(item.getClubId());
                    if(item.getType() == SubClubType.FEATURED_EVENT.getValue()) {
                        featured_club_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.transparent));
                    }
                    else
                    {
                        featured_club_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.transparent));
                    }

                    if(onClickSelectedFeatureClubData != null)
                    {
                        onClickSelectedFeatureClubData.selectedFeatureClub(item,false);
                    }

                }
                else {
                    // Only one club can be selected at a time
                    featured_club_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.blue_tick));
                    integerBooleanHashMap.clear();
                    integerBooleanHashMap.put(item.getClubId(), true);
                    if(onClickSelectedFeatureClubData != null)
                    {
                        onClickSelectedFeatureClubData.selectedFeatureClub(item,true);
                    }
                }
                // A full redraw rather than a single-item update, because the row that lost its
                // tick is not tracked by position.
                notifyDataSetChanged();

            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (clubList == null) ? 0 : clubList.size();
    }


    public class MyClubsViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout layout_list_item;
        private SimpleDraweeView club_icon;
        private TextView club_title;
        private ImageView featured_club_icon;

        public MyClubsViewHolder(@NonNull View itemView) {
            super(itemView);

            layout_list_item = itemView.findViewById(R.id.layout_list_item);
            club_icon = itemView.findViewById(R.id.club_icon);
            club_title = itemView.findViewById(R.id.club_title);
            featured_club_icon = itemView.findViewById(R.id.featured_club_icon);
        }
    }

    public void refreshAdapter(List<PublicClubAroundMeData> clubList)
    {
        // A null argument keeps the current list but still redraws.
        if(clubList != null)
        {
            this.clubList = clubList;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the tick for the given club id without calling the listener; an id that is not
     * selected only causes a redraw.
     */
    public void unSelect(int id)
    {
        integerBooleanHashMap.remove(id);
        notifyDataSetChanged();
    }


    /**
     * Told which club changed and whether it became selected (true) or unselected (false).
     */
    public interface OnClickSelectedFeatureClubData {
        public void selectedFeatureClub(PublicClubAroundMeData item, boolean isSelected);

    }
}
