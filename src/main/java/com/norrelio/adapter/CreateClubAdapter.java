/*
 * Holds the rows for picking club members, with a blank row added at the end. addItem loads
 * friendslist and keeps a copy in mDisplayevalue; CustomFilter searches that copy by name and
 * swaps friendslist for the hits. Each row tap toggles the person in filteredFriendList or
 * filteredContactList, with a cap of 50. The tapped item and its position go to
 * SendSelectedMember, and the two full lists go to the other two listeners. addSelectedFriends and
 * addSelectedContacts store the caller's lists themselves, so toggles edit those lists directly.
 * addItem has to run before filtering or removeItem, because mDisplayevalue stays null until then.
 */
package com.norrelio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.picasso.Picasso;
import com.norrelio.R;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.model.suggestfriends.SuggestedFriendDetails;
import com.norrelio.util.CommonUtils;
import com.norrelio.util.RoundedImageView;
import com.norrelio.util.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Selectable list of friends and contacts for creating a club. Members (isNorrelioMember) and other
 * contacts are kept in separate selection lists, and every toggle is reported to the listeners.
 */
public class CreateClubAdapter extends BaseAdapter implements Filterable {
    private static final String TAG = CreateClubAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Unfiltered copy set by addItem; the filter reads from it and removeItem keeps it in step
     * with friendslist.
     */
    List<SuggestedFriendDetails> mDisplayevalue;
    /**
     * Rows being shown; replaced by each filter result and can become null when the filter returns
     * no values.
     */
    List<SuggestedFriendDetails> friendslist;
    private Typeface mRegular;
    private SharedPreferenceManager manager;
    /**
     * Selected members; may be a caller-supplied list (addSelectedFriends), which toggles then
     * modify in place.
     */
    private List<SuggestedFriendDetails> filteredFriendList;
    /**
     * Selected non-member contacts, handled the same way as filteredFriendList.
     */
    private List<SuggestedFriendDetails> filteredContactList;
    private Filter filter = new CustomFilter();
    private SendContactList mSendContactList;
    private SendMembersList mSendMembersList;
    private SendSelectedMember selectedMember;
    /**
     * While true, taps on rows and checkboxes return before any selection change.
     */
    private boolean isCreatingClub;

    public CreateClubAdapter(Context context, SendContactList sendContactList,
                             SendMembersList sendMembersList, SendSelectedMember selectedMember) {
        this.context = context;
        manager = SharedPreferenceManager.getInstance();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        friendslist = new ArrayList<>();
        filteredFriendList = new ArrayList<>();
        filteredContactList = new ArrayList<>();
        mSendContactList = sendContactList;
        mSendMembersList = sendMembersList;
        this.selectedMember = selectedMember;
    }

    public List<SuggestedFriendDetails> getFriendsList() {
        return friendslist;
    }

    public Filter getFilter() {
        return filter;
    }

    public void disableIcon(boolean isclubCreating) {
        isCreatingClub = isclubCreating;
    }

    /**
     * Refills friendslist in place, and mDisplayevalue gets a fresh copy of item. The null check
     * covers friendslist having been set to null by an empty filter result.
     */
    public void addItem(List<SuggestedFriendDetails> item) {
        if (null != friendslist && !friendslist.isEmpty()) {
            friendslist.clear();
        }

        if (null == friendslist) {
            friendslist = new ArrayList<>();
        }

        if (null != friendslist) {
            friendslist.addAll(item);
            mDisplayevalue = new ArrayList<>(item);
        }
    }

    public void addSelectedFriends(List<SuggestedFriendDetails> friends) {
        filteredFriendList = friends;
    }

    public void addSelectedContacts(List<SuggestedFriendDetails> contacts) {
        filteredContactList = contacts;
    }

    /**
     * Removing from both lists keeps the item from coming back once the filter is cleared;
     * mDisplayevalue must already be set by addItem.
     */
    public void removeItem(SuggestedFriendDetails item) {
        friendslist.remove(item);
        mDisplayevalue.remove(item);
    }

    @Override
    public int getCount() {
        // one extra, blank row at the end of a non-empty list
        int itemCount = 0;
        if (null != friendslist) {
            itemCount = friendslist.size();
            if (itemCount > 0) {
                itemCount += 1;
            }
        }
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // Valid only below friendslist.size(); the trailing blank row has no item, and getView
        // does not call this for it.
        return friendslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public List<SuggestedFriendDetails> getMemberList() {
        return this.filteredFriendList;
    }

    public List<SuggestedFriendDetails> getNonMemberList() {
        return this.filteredContactList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        // The holder is stored under the R.string.tag1 key, so a recycled view without that key is
        // inflated anew instead of cast.
        if (convertView == null || convertView.getTag(R.string.tag1) == null) {
            convertView = inflater.inflate(R.layout.searchfriendlayout, null);
            holder = new FriendViewHolder();
            holder.friends_photo = (RoundedImageView) convertView.findViewById(R.id.image);
            holder.friendsName = (TextView) convertView.findViewById(R.id.name);
            holder.emailOrMobile = (TextView) convertView.findViewById(R.id.sub_name);
            holder.initialName = (TextView) convertView.findViewById(R.id.tv_cc_InitialName);
            holder.checkBoxSelect = (SmoothCheckBox) convertView.findViewById(R.id.create_club_checkBox_select);
            holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.cc_listitem_layout);
            holder.circularLayout = (ImageView) convertView.findViewById(R.id.img_cc_photo);
            holder.friendsName.setTypeface(mRegular);
            holder.emailOrMobile.setTypeface(mRegular);
            convertView.setTag(R.string.tag1, holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag(R.string.tag1);
        }
        // The last position is the blank row; every other position maps to the same index in
        // friendslist.
        if (position != (getCount() - 1)) {
            final SuggestedFriendDetails data = friendslist.get(position);
            holder.friends_photo.setVisibility(View.VISIBLE);
            holder.checkBoxSelect.setVisibility(View.VISIBLE);
            holder.friendsName.setVisibility(View.VISIBLE);
            holder.circularLayout.setVisibility(View.VISIBLE);
            // The phone number wins over the email when both are present.
            String emailOrPhone = "";
            if (data.getPhone() != null && !data.getPhone().isEmpty()) {
                emailOrPhone = data.getPhone();
            } else if (data.getEmail() != null && !data.getEmail().isEmpty()) {
                emailOrPhone = data.getEmail();
            }

            // Members never show the secondary line; contacts show it only when they have a phone
            // or email.
            if (data.isNorrelioMember() || emailOrPhone == null || emailOrPhone.isEmpty()) {
                holder.emailOrMobile.setVisibility(View.GONE);
            } else {
                holder.emailOrMobile.setVisibility(View.VISIBLE);
                holder.emailOrMobile.setText(emailOrPhone);
            }

            // Avatar initial, for example "maria" gives "M"; nameless entries use "U" and show the
            // unknown label.
            String name = "";
            if (data.getName() != null && !data.getName().isEmpty()) {
                name = data.getName().substring(0, 1).toUpperCase();
            } else {
                holder.friendsName.setText(R.string.unknown);
                name = "U";
            }

            if ((data.getThumbUrl() == null || data.getThumbUrl().isEmpty())) {
                holder.friends_photo.setVisibility(View.GONE);
                holder.circularLayout.setVisibility(View.VISIBLE);
                // The color comes from ColorGenerator using the item itself as key, so the same
                // item gets the same color on every bind.
                int color = ColorGenerator.MATERIAL.getColor(getItem(position));
                TextDrawable drawable = TextDrawable.builder()
                        .buildRound(name, color);
                holder.circularLayout.setImageDrawable(drawable);
            } else {
                holder.circularLayout.setVisibility(View.GONE);
                holder.friends_photo.setVisibility(View.VISIBLE);
                if (data.getThumbUrl() != null && !data.getThumbUrl().isEmpty()) {
                    Picasso.get().load(data.getThumbUrl())
                            .placeholder(R.drawable.user_placeholder).into(holder.friends_photo);
                } else {
                    Picasso.get().load(R.drawable.user_placeholder).into(holder.friends_photo);
                }
            }

            // Listeners are set again on each bind so they capture this row's data and position,
            // not those of the row the view last showed.
            onClickOnMainLayout(holder.checkBoxSelect, holder.mainLayout, data, position);
            // The checked state is recomputed from the selection lists on each bind, because a
            // recycled checkbox otherwise keeps the state of the row it last showed.
            setCheckBox(holder.checkBoxSelect, data.getName(), data.getPhone());
            // Nameless rows keep the unknown label set above.
            if (data.getName() != null) {
                holder.friendsName.setText(CommonUtils.capitalize(data.getName()));
            }
        } else {
            // INVISIBLE rather than GONE keeps the blank row at full height; its listeners are
            // removed so a tap on it does nothing.
            holder.friends_photo.setVisibility(View.INVISIBLE);
            holder.checkBoxSelect.setVisibility(View.INVISIBLE);
            holder.friendsName.setVisibility(View.INVISIBLE);
            holder.circularLayout.setVisibility(View.INVISIBLE);
            holder.emailOrMobile.setVisibility(View.INVISIBLE);
            holder.mainLayout.setOnClickListener(null);
            holder.checkBoxSelect.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * The row and the checkbox both go through setOnClickCheckBox, so a tap anywhere on the row
     * toggles the same way.
     */
    private void onClickOnMainLayout(final SmoothCheckBox checkBox, RelativeLayout mainLayout,
                                     final SuggestedFriendDetails data, final int position) {
        mainLayout.setOnClickListener(view -> {
            if (isCreatingClub) {
                return;
            }
            setOnClickCheckBox(data, checkBox, position);
        });

        checkBox.setOnClickListener(view -> {
            if (isCreatingClub) {
                return;
            }
            setOnClickCheckBox(data, checkBox, position);
        });
    }

    private void setCheckBox(SmoothCheckBox checkBox, String name, String phoneOrEmail) {
        if ((filteredFriendList != null && contains(filteredFriendList, name, phoneOrEmail))
                || (filteredContactList != null && contains(filteredContactList, name, phoneOrEmail))) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    /**
     * An entry with a phone matches only when both name and phone match, ignoring case; an entry
     * without a phone matches on name alone. Example: a selected {"Ann", no phone} matches any row
     * named "ann".
     */
    private boolean contains(List<SuggestedFriendDetails> list, String name, String phoneOrEmail) {
        for (SuggestedFriendDetails item : list) {
            if (item.getPhone() != null) {
                if ((name != null && name.equalsIgnoreCase(item.getName()))
                        && (phoneOrEmail != null && phoneOrEmail.equalsIgnoreCase(item.getPhone()))) {
                    return true;
                }
            } else {
                if (name != null && name.equalsIgnoreCase(item.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same matching rules as contains, but returns the index of the first match, or -1 when none
     * match.
     */
    private int getItemPosition(List<SuggestedFriendDetails> list, String name, String phoneOrEmail) {
        int pos = 0;
        for (SuggestedFriendDetails item : list) {
            if (item.getPhone() != null) {
                if ((name != null && name.equalsIgnoreCase(item.getName()))
                        && (phoneOrEmail != null && phoneOrEmail.equalsIgnoreCase(item.getPhone()))) {
                    return pos;
                }
            } else {
                if (name != null && name.equalsIgnoreCase(item.getName())) {
                    return pos;
                }
            }
            pos++;
        }
        return -1;
    }

    /**
     * The checkbox's current state decides the direction, and isNorrelioMember picks the list. A
     * removal looks the person up by name and phone, so an equal entry that is a different object
     * is still found. Both bulk listeners are called after every completed toggle, additions and
     * removals alike.
     */
    private void setOnClickCheckBox(SuggestedFriendDetails data, SmoothCheckBox checkBox, int position) {
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            if (data.isNorrelioMember()) {
                int index = getItemPosition(filteredFriendList, data.getName(), data.getPhone());
                if (index >= 0) {
                    filteredFriendList.remove(index);
                }
            } else {
                int index = getItemPosition(filteredContactList, data.getName(), data.getPhone());
                if (index >= 0) {
                    filteredContactList.remove(index);
                }
            }
            if (selectedMember != null) {
                selectedMember.removeMember(data, position);
            }
        } else {
            // Returning here leaves the box unchecked and skips all listeners. The contacts cap of
            // 50 is checked only while fewer than 50 members are selected.
            if (data.isNorrelioMember() && filteredFriendList.size() == 50) {
                showErrorDialog(R.string.cannot_add_members);
                return;
            } else if (!data.isNorrelioMember() && filteredContactList.size() == 50 && filteredFriendList.size() < 50) {
                showErrorDialog(R.string.cannot_add_contacts);
                return;
            }

            checkBox.setChecked(true);

            if (data.isNorrelioMember()) {
                filteredFriendList.add(data);
            } else {
                filteredContactList.add(data);
            }
            if (selectedMember != null) {
                selectedMember.addMembers(data, position);
            }
        }
        // The listeners receive the live selection lists, not copies.
        if (mSendContactList != null) {
            mSendContactList.addContacts(filteredContactList);
        }
        if (mSendMembersList != null) {
            mSendMembersList.addMembers(filteredFriendList);
        }
    }

    /**
     * Modal error with an OK button that only dismisses it.
     */
    private void showErrorDialog(int resId) {
        AlertDialog errorDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.error)
                .setMessage(resId)
                .setPositiveButton(R.string.ok_label, null)
                .create();
        errorDialog.show();
    }

    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values
            // The snapshot instance itself is returned, so after publishResults friendslist and
            // mDisplayevalue are the same list.
            if (constraint == null || constraint.length() == 0) {
                synchronized (this) {
                    results.count = mDisplayevalue.size();
                    results.values = mDisplayevalue;
                }

            } else {
                constraint = constraint.toString().toLowerCase();
                // When the snapshot is null or empty, results keep no values, publishResults sets
                // friendslist to null, and getCount then returns 0.
                if (mDisplayevalue != null && !mDisplayevalue.isEmpty()) {
                    List<SuggestedFriendDetails> mArrayListItems = new ArrayList<>();
                    for (SuggestedFriendDetails items : mDisplayevalue) {
                        // performing case insensitive string comparison for
                        // filtering
                        if (items.getName() != null && !items.getName().isEmpty() && items.getName().toLowerCase().contains(constraint.toString())) {
                            mArrayListItems.add(items);
                        }
                    }
                    results.count = mArrayListItems.size();
                    results.values = mArrayListItems;
                }
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list without touching the selection lists, so checked states
            // survive a search.
            friendslist = (ArrayList<SuggestedFriendDetails>) results.values; // has
            // the
            // filtered
            // values
            notifyDataSetChanged(); // notifies the data with new filtered
            // values
        }
    }

    /**
     * Gets the whole contact selection after each completed toggle.
     */
    public interface SendContactList {
        void addContacts(List<SuggestedFriendDetails> contacts);
    }

    public interface SendMembersList {
        void addMembers(List<SuggestedFriendDetails> members);
    }

    /**
     * Gets the single item toggled and the row position it had in the shown list.
     */
    public interface SendSelectedMember {
        void addMembers(SuggestedFriendDetails members, int position);

        void removeMember(SuggestedFriendDetails members, int position);
    }

    private class FriendViewHolder {
        RoundedImageView friends_photo;
        TextView friendsName;
        TextView emailOrMobile;
        TextView initialName;
        SmoothCheckBox checkBoxSelect;
        ImageView circularLayout;
        RelativeLayout mainLayout;
    }
}
