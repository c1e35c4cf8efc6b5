/*
 * Shows the user's selected clubs, each with a name, an icon and a remove button. The list is kept
 * alongside two slots, featuredClub and privateClub. Adding to a slot rebuilds the list from both
 * slots, with the added one first. refreshAdapter swaps in a whole list and treats its first entry
 * as the private club. A tap on remove clears the matching slot or entry, then reports the item to
 * the Handler along with whether the list is now empty.
 */
package com.norrelio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norrelio.R;
import com.norrelio.enums.SubClubType;
import com.norrelio.model.newClub.NewClub;
import com.norrelio.model.newClub.NewClubParent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectedClubAdapter extends RecyclerView.Adapter<SelectedClubAdapter.ViewHolder> {
    private Context context;
    private View view;
    private ViewHolder convertView;
    private String TAG = SelectedClubAdapter.class.getSimpleName();
    /**
     * Can become null through refreshAdapter(null); the count methods then report 0.
     */
    List<NewClubParent> clubList = new ArrayList<>();
    private Handler handler;
    Typeface regular;
    private NewClubParent featuredClub;
    private NewClubParent privateClub;

    public SelectedClubAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
    }

    public void refreshAdapter(List<NewClubParent> privateClubs) {
        // Keeps a reference to the caller's list, so later clear and add calls change that same
        // list. A null or empty list leaves privateClub unchanged.
        this.clubList = privateClubs;
        if (privateClubs != null && !privateClubs.isEmpty()) {
            this.privateClub = privateClubs.get(0);
        }
        notifyDataSetChanged();
    }

    public void addFeaturedClub(NewClubParent clubParent) {
        this.featuredClub = clubParent;
        // Drops every other entry. With privateClub P already set, adding F gives exactly [F, P].
        clubList.clear();
        clubList.add(this.featuredClub);
        if (privateClub != null)
            clubList.add(this.privateClub);
        notifyDataSetChanged();
    }

    public void addPrivateClub(NewClubParent clubParent) {
        this.privateClub = clubParent;
        clubList.clear();
        // This mirrors addFeaturedClub with the order swapped, so the result is [P, F].
        clubList.add(this.privateClub);
        if (featuredClub != null)
            clubList.add(this.featuredClub);
        notifyDataSetChanged();
    }

    public void add(NewClubParent clubModel) {
        if (clubList == null)
            clubList = new ArrayList<>();
        if (clubList!=null)
            clubList.add(0, clubModel);
        notifyDataSetChanged();
    }


    public void removeFeatureClub() {
        if (clubList != null) {
            // removeListItem reads the club of the item it is given, so it is only called when
            // featuredClub is set.
            if (featuredClub != null)
                removeListItem(clubList, featuredClub);
        }
        featuredClub = null;
        notifyDataSetChanged();
    }

    public void removePrivateClub() {
        if (clubList != null && privateClub != null) {
            removeListItem(clubList, privateClub);
        }
        privateClub = null;
        notifyDataSetChanged();
    }

    public void remove(NewClubParent model) {
        if (clubList == null)
            clubList = new ArrayList<>();
        if (clubList!=null)
            removeListItem(clubList,model);
        notifyDataSetChanged();

    }

    public int getListSize() {
        return clubList!=null && !clubList.isEmpty()?clubList.size():0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever entries are added or removed.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        view = LayoutInflater.from(context).
                inflate(R.layout.selectedclublistview, parent, false);
        // Only the most recently created view and holder are kept in these fields.
        convertView = new ViewHolder(view);
        return convertView;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NewClubParent item = clubList.get(position);
        holder.club_title.setTypeface(regular);
        holder.club_title.setText(item.getClub().getName());
        //set club icon, falling back to the default image
        if ((item.getClub().getUrl().getImageUrl() == null || item.getClub().getUrl().getImageUrl().isEmpty())) {
            Glide.with(holder.club_icon).load(R.drawable.default_club_new).into(holder.club_icon);
        } else {
            // When the name is null or empty, no URL load is started and the icon keeps whatever
            // the recycled view last showed.
            if (item.getClub().getName() != null && !item.getClub().getName().isEmpty()) {
                Glide.with(holder.club_icon).load(item.getClub().getUrl().getImageUrl()).into(holder.club_icon);
            }
        }

        setOnclickRemoveClubs(holder.delete_club, item);
    }

    @Override
    public int getItemCount() {
        return clubList!=null && !clubList.isEmpty()?clubList.size():0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView club_icon;
        TextView club_title;
        RelativeLayout delete_club;

        public ViewHolder(View itemView) {
            super(itemView);
            club_icon = (CircleImageView) itemView.findViewById(R.id.club_icon);
            club_title = (TextView) itemView.findViewById(R.id.club_title);
            delete_club = (RelativeLayout) itemView.findViewById(R.id.cancel_club);
        }

    }

    private void setOnclickRemoveClubs(final RelativeLayout layout, final NewClubParent item) {

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Club types 2 and 3 count as featured, and the private slot is cleared when it
                // holds the item. Any other tapped club is removed by itself.
                if ((item.getClub().getType() == SubClubType.FEATURED_STORIES.getValue() || item.getClub().getType() == SubClubType.FEATURED_EVENT.getValue()) && featuredClub != null) {
                    // This branch removes whatever featuredClub holds, matched by its clubId,
                    // rather than the tapped item itself.
                    removeFeatureClub();
                } else if (item == privateClub) {
                    removePrivateClub();
                } else {
                    remove(item);
                }
                // The handler runs after removal, so the isEmpty flag reflects the list after the
                // change.
                if (handler != null)
                    handler.removeClub(item, clubList.isEmpty());
                notifyDataSetChanged();
            }
        });
    }

    private void removeListItem(List<NewClubParent> list, NewClubParent item
    ) {
        // An item with no club or no clubId removes nothing.
        if (item.getClub() != null && item.getClub().getClubId() != null) {
            // Iterator.remove deletes during the loop without throwing
            // ConcurrentModificationException. Every entry whose clubId matches is removed.
            Iterator<NewClubParent> iterator = list.iterator();
            while (iterator.hasNext()) {
                NewClub model = iterator.next().getClub();
                if (model != null && item.getClub().getClubId().equals(model.getClubId())) {
                    iterator.remove();
                }
            }
        }
    }

    public List<NewClubParent> getClubList() {
        // Returns the live list, so a caller's changes also affect what the adapter shows.
        return this.clubList;
    }

    public interface Handler {

        /**
         * Receives the removed item and whether the list has no entries left.
         */
        void removeClub(NewClubParent clubId, boolean isEmpty);

    }

}
