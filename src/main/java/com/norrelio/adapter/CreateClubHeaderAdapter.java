/*
 * Shows the people already picked for a new club as a row of small avatars, each with a remove
 * cross. addFriend and addFriends append to selectedFriends, and each bind shows the first word of
 * the name or phone and a photo or a lettered circle. Tapping an item removes it by equals and
 * reports it through RemoveMember with its member flag, so the owner can update its own selection
 * lists. removeFriend is the matching path in the other direction and matches by account id for
 * members and by record id for contacts. disableIcon(true) stops tap removal while the club is
 * being created.
 */
package com.norrelio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;
import com.norrelio.R;
import com.norrelio.model.suggestfriends.SuggestedFriendDetails;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CreateClubHeaderAdapter extends RecyclerView.Adapter<CreateClubHeaderAdapter.ViewHolder> {

    private Context context;
    private Typeface mRegular;
    private Animation animShow;
    /**
     * Picked people in the order they were added; this is the only data the adapter shows.
     */
    List<SuggestedFriendDetails> selectedFriends;
    private boolean isclubCreating;
    private boolean isRemoved;
    public RemoveMember removeMember;

    public CreateClubHeaderAdapter(Context context, RemoveMember removeMember) {
        this.context = context;
        selectedFriends = new ArrayList<>();
        mRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        this.removeMember = removeMember;
        animShow = AnimationUtils.loadAnimation(context, R.anim.slide_in_up);
    }

    @Override
    public CreateClubHeaderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.create_club_header_list_item, null);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CreateClubHeaderAdapter.ViewHolder holder, int position) {
        final SuggestedFriendDetails data = selectedFriends.get(position);
        // show only the first word of the name or phone
        if (data.getName() != null && !data.getName().isEmpty()) {
            // The regex drops everything from the first space onward, so "Ravi Kumar Das" shows
            // "Ravi"; the phone is used when the name is null or empty.
            holder.mTextView.setText(data.getName().replaceAll(" .+$", ""));
        } else {
            holder.mTextView.setText(data.getPhone().replaceAll(" .+$", ""));
        }

        // Turns the remove cross into a round image with a border.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setRoundAsCircle(true);
        holder.removefriends.getHierarchy().setRoundingParams(roundingParams);
        roundingParams.setBorder(context.getResources().getColor(R.color.com_facebook_blue), 5.0f);
        holder.removefriends.setImageResource(R.drawable.photo_cross);

        // Initial for the lettered circle, for example "priya" gives "P"; "U" when there is no
        // name.
        String name = "";
        if (data.getName() != null && !data.getName().isEmpty()) {
            name = data.getName().substring(0, 1).toUpperCase();
        } else {
            name = "U";
        }

        // Without a thumbnail the photo view is hidden and a circle with the initial is shown,
        // colored by ColorGenerator from the item. Otherwise Picasso loads the thumbnail and shows
        // the placeholder until it arrives.
        if ((data.getThumbUrl() == null || data.getThumbUrl().isEmpty())) {
            holder.profile_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_placeholder));
            holder.profile_icon.setVisibility(View.GONE);
            holder.circularImageView.setVisibility(View.VISIBLE);
            int color = ColorGenerator.MATERIAL.getColor(getItem(position));
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(name, color);
            holder.circularImageView.setImageDrawable(drawable);
        } else {
            holder.circularImageView.setVisibility(View.GONE);
            holder.profile_icon.setVisibility(View.VISIBLE);
            Picasso.get().load(data.getThumbUrl())
                    .placeholder(R.drawable.user_placeholder).into(holder.profile_icon);
        }

        // The listener captures this bind's data, so a later tap removes that exact person even if
        // positions have shifted since.
        holder.layoutProfileDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isclubCreating) {
                    return;
                }

                isRemoved = false;
                if (removeMember != null) {
                    // The bound object is removed by equals. isNorrelioMember goes out as isFriend
                    // so the receiver knows which selection list to update.
                    selectedFriends.remove(data);
                    removeMember.remove(data, data.isNorrelioMember());
                }

                // A full refresh is needed because every later item moves up one position; it also
                // runs when no removeMember listener is set and nothing was removed.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedFriends.size();
    }

    public SuggestedFriendDetails getItem(int position) {
        return selectedFriends.get(position);
    }

    /**
     * Appends without a duplicate check and without notifying, so the caller must refresh the
     * view.
     */
    public void addFriends(List<SuggestedFriendDetails> friends) {
        if (friends != null) {
            selectedFriends.addAll(friends);
        }
    }

    /**
     * Skips friends already present by equals; otherwise appends and announces the new last index,
     * for example index 2 when the list grows to 3. position is not used.
     */
    public void addFriend(SuggestedFriendDetails friend, int position) {
        isRemoved = false;
        if (!selectedFriends.contains(friend)) {
            selectedFriends.add(friend);
            notifyItemInserted(selectedFriends.size() - 1);
        }
    }

    /**
     * Removes at most one entry, matched by the stored item's type: a member by account id, a
     * contact by record id, both compared ignoring case. An entry whose id lookup throws is passed
     * over and the search goes on. position is not used, and a full refresh follows.
     */
    public void removeFriend(SuggestedFriendDetails friend, int position) {
        isRemoved = true;
        // members are matched by account id, contacts by record id
        for (ListIterator<SuggestedFriendDetails> iterator = selectedFriends.listIterator(); iterator.hasNext(); ) {
            try {
                SuggestedFriendDetails item = iterator.next();
                if (item.isNorrelioMember()) {
                    if (item.getEncryptedAccountId().equalsIgnoreCase(friend.getEncryptedAccountId())) {
                        iterator.remove();
                        break;
                    }
                } else {
                    if (item.getRecordID().equalsIgnoreCase(friend.getRecordID())) {
                        iterator.remove();
                        break;
                    }
                }
            } catch (Exception e) {
                // skip entries without ids
            }
        }
        notifyDataSetChanged();
    }

    /**
     * While true, taps on an item return before removing anything.
     */
    public void disableIcon(boolean clubCreating) {
        isclubCreating = clubCreating;
    }

    /**
     * Views are looked up once per holder, and the regular typeface is applied here, not on each
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        RelativeLayout layoutProfileDetail;
        ImageView circularImageView;
        CircleImageView profile_icon;
        SimpleDraweeView removefriends;

        public ViewHolder(View itemView) {

            super(itemView);
            layoutProfileDetail = (RelativeLayout) itemView.findViewById(R.id.cc_header_list_layout);
            profile_icon = (CircleImageView) itemView.findViewById(R.id.cc_header_icon);
            removefriends = (SimpleDraweeView) itemView.findViewById(R.id.removefriends);
            mTextView = (TextView) itemView.findViewById(R.id.friends_name);
            circularImageView = (ImageView) itemView.findViewById(R.id.circular_imageview);
            mTextView.setTypeface(mRegular);
        }
    }

    /**
     * isFriend carries the removed person's isNorrelioMember flag, so the receiver can tell which
     * selection list to update.
     */
    public interface RemoveMember {
        void remove(SuggestedFriendDetails member, boolean isFriend);
    }
}
