/*
 * Lists invited people in a ListView, showing each as a capitalized name with a placeholder photo
 * while the remove button, admin label and divider stay hidden. getView reuses convertView and
 * keeps looked-up child views in a ViewHolder stored as the view's tag. refreshAdapter only
 * replaces the list reference and sends no change notification, so the list view shows the new
 * rows only once it next asks for views.
 */
package com.norrelio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrelio.R;
import com.norrelio.model.getsubclubmembers.GetSubClubInvites;
import com.norrelio.util.CommonUtils;

import java.util.List;

public class NonNorrelioClubMemberAdapter extends BaseAdapter {

    private List<GetSubClubInvites> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Set only by the context-only constructor; the two-argument constructor leaves it null.
     */
    private Typeface regular;


    public NonNorrelioClubMemberAdapter(Context context, List<GetSubClubInvites> list) {
        this.context = context;
        this.list = list;
    }

    public NonNorrelioClubMemberAdapter(Context context) {
        this.context = context;
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
    }

    public void refreshAdapter(List<GetSubClubInvites> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is never reached without data.
        return list != null && !list.isEmpty() ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        GetSubClubInvites model = list.get(position);

        // Child views are looked up only when a new row is inflated; recycled rows keep their
        // holder in the tag and keep the typeface set here.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.club_info_list_item, null);

            holder = new ViewHolder();
            holder.profilePhoto =  convertView.findViewById(R.id.image);
            holder.name = convertView.findViewById(R.id.name);
            holder.remove = convertView.findViewById(R.id.remove);
            holder.isAdmin = convertView.findViewById(R.id.admin);
            holder.dividerView = convertView.findViewById(R.id.layout_divider);
            holder.name.setTypeface(regular);
            holder.isAdmin.setTypeface(regular);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(position == (list.size()-1) ) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        // Defaults to empty so a recycled row never keeps the previous person's name when this
        // model has none.
        String name = "";
        if(model.getName() != null && !model.getName().isEmpty()) {
            name = CommonUtils.capitalize(model.getName());
        }

        holder.name.setText(name);
        // These are reset on every bind, so recycled rows always show the same hidden controls and
        // the placeholder photo regardless of earlier state.
        holder.remove.setVisibility(View.GONE);
        holder.isAdmin.setVisibility(View.GONE);
        holder.profilePhoto.setActualImageResource(R.drawable.user_placeholder);

        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView profilePhoto;
        TextView name, isAdmin;
        ImageView remove;
        View dividerView;
    }
}
