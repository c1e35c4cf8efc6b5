/*
 * Backs a plain list of invitation recipients, showing each one's name and a contact line. The
 * constructor used selects the data source: the three-argument one with fromWhere "updateClub"
 * reads update_club models, while the two-argument one leaves fromWhere null and reads create_club
 * models. getCount and getView both branch on the same check, so they always read the same list.
 */
package com.norrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelio.R;
import com.norrelio.model.create_club.InvitationSentTo;

import java.util.ArrayList;

public class AlertListItemAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<com.norrelio.model.update_club.InvitationSentTo> mData;
    private ArrayList<InvitationSentTo> invitationSentTo;
    private LayoutInflater inflater = null;
    private String fromWhere;

    public AlertListItemAdapter(ArrayList<com.norrelio.model.update_club.InvitationSentTo> mData, Context mContext, String fromWhere) {
        this.mData = mData;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.fromWhere = fromWhere;
    }

    public AlertListItemAdapter(ArrayList<InvitationSentTo> invitationSentTo, Context mContext) {
        this.invitationSentTo = invitationSentTo;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Case-insensitive match; any other value, or null from the second constructor, selects
        // the create_club list. A null list yields zero rows.
        if (fromWhere != null && fromWhere.equalsIgnoreCase("updateClub")) {
            return mData != null ? mData.size() : 0;
        } else {
            return invitationSentTo != null ? invitationSentTo.size() : 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View rowView = view;
        // Reuses a recycled row when one is given and inflates a new row only otherwise.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_alert_list, null);
        }
        TextView mTitle = (TextView) rowView.findViewById(R.id.tv_title);
        TextView mInfo = (TextView) rowView.findViewById(R.id.tv_user_info);
        if (fromWhere != null && fromWhere.equalsIgnoreCase("updateClub")) {
            mTitle.setText(mData.get(position).getName());
            // Update mode prefers the phone number and falls back to the email only when the phone
            // is null or empty.
            if (mData.get(position).getPhone() != null && !mData.get(position).getPhone().isEmpty()) {
                mInfo.setText(mData.get(position).getPhone());
            } else if (mData.get(position).getEmail() != null && !mData.get(position).getEmail().isEmpty()) {
                mInfo.setText(mData.get(position).getEmail());
            }
        } else {
            mTitle.setText(invitationSentTo.get(position).getName());
            // Create mode shows only a phone number, with no email fallback.
            if (invitationSentTo.get(position).getPhone() != null && !invitationSentTo.get(position).getPhone().isEmpty()) {
                mInfo.setText(invitationSentTo.get(position).getPhone());
            }
        }

        return rowView;
    }
}
