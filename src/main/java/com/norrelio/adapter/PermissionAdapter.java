/*
 * Shows permission rows in a ListView by pairing, by position, a list of string resource ids with
 * a parallel array of drawable ids. Rows reuse convertView through a ViewHolder in the view's tag.
 * Tapping any row calls the single ItemClickListener with no argument.
 */
package com.norrelio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelio.R;
import com.norrelio.util.CommonUtils;

import java.util.List;

public class PermissionAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * String resource ids, turned into text with CommonUtils.getStringFromResource on each bind;
     * this list alone sets the row count.
     */
    private List<Integer> mPermissionName;
    /**
     * Indexed by the same position as mPermissionName, so it needs at least as many entries or
     * getView throws ArrayIndexOutOfBoundsException.
     */
    private int[] mPermissionDrawables;
    private ItemClickListener mItemClickListener;
    private Typeface mRegular;

    public PermissionAdapter(Context mContext, List<Integer> permissionName,
                             int[] permissionDrawableId, ItemClickListener itemClickListener) {
        super();
        this.mContext = mContext;
        mRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans_Regular.ttf");
        mPermissionName = permissionName;
        mPermissionDrawables = permissionDrawableId;
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null or empty name list gives zero rows.
        return (mPermissionName == null || mPermissionName.size() == 0) ? 0 : mPermissionName.size();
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
        ViewHolder holder;

        // Child views are looked up and the typeface applied only for newly inflated rows;
        // recycled rows reuse the holder from their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.permission_layout_item, null);

            holder = new ViewHolder();
            holder.permissionLayout = convertView.findViewById(R.id.permission_layout);
            holder.permissionName = convertView.findViewById(R.id.permission_name);
            holder.permissionImageView = convertView.findViewById(R.id.permission_imageview);

            holder.permissionName.setTypeface(mRegular);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String permissionName = CommonUtils.getStringFromResource(mContext, mPermissionName.get(position));
        int permissionDrawableId = mPermissionDrawables[position];
        holder.permissionName.setText(permissionName);
        holder.permissionImageView.setImageResource(permissionDrawableId);

        // The listener is replaced on every bind and passes no position, so the callback cannot
        // tell which row was tapped; mItemClickListener must be non-null before a tap.
        holder.permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick();
            }
        });
        return convertView;
    }

    public class ViewHolder {
        RelativeLayout permissionLayout;
        TextView permissionName;
        ImageView permissionImageView;
    }

    /**
     * Called with no arguments for a tap on any row.
     */
    public interface ItemClickListener {
        void onItemClick();
    }
}
