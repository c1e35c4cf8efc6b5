/*
 * Shows gallery media as a grid of square thumbnails, three per screen width, and lets the user
 * tick items by tapping them. A list arrives through refreshAdapter. For each cell, getView
 * inflates a new view or reuses one through a ViewHolder, loads the thumbnail with Glide and marks
 * videos with a play icon. Tick state is kept in the adapter's own set of media paths rather than
 * in the cells, so a recycled cell is re-ticked from that set every time it is bound.
 */
package com.norrelio.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrelio.R;
import com.norrelio.constants.SharedData;
import com.norrelio.model.gallery.GalleryMediaModel;
import com.norrelio.util.SmoothCheckBox;

import java.util.ArrayList;
import java.util.HashSet;

public class NorrelioGalleryForCameraGridAdapter extends BaseAdapter {

    private static final String TAG = NorrelioGalleryForCameraGridAdapter.class.getSimpleName();

    /**
     * Flipped on every getView call, so cells alternate between two background colors in the order
     * they are bound, not by their position.
     */
    private boolean isBGFirstColorApplied = true;

    private Context mContext;

    private LayoutInflater inflater;

    private ArrayList<GalleryMediaModel> photoList;

    /**
     * Media paths the user has ticked. Because each bind looks the path up here, ticks survive
     * cell recycling.
     */
    private HashSet<String> checkedPaths = new HashSet<>();

    private float mWidth;

    public NorrelioGalleryForCameraGridAdapter(Context c) {
        mContext = c;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mWidth = size.x;
    }


    /**
     * Only swaps the list reference; the grid redraws once notifyDataSetChanged is called. Passing
     * null makes getCount return 0.
     */
    public void refreshAdapter(ArrayList<GalleryMediaModel> list) {
        photoList = list;
    }

    @Override
    public int getCount() {
        // Returns 0 both before any list is set and for an empty list, so getView is not asked for
        // rows.
        if (photoList != null && !photoList.isEmpty())
            return photoList.size();
        else
            return 0;
    }

    @Override
    public GalleryMediaModel getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        GalleryMediaModel model = photoList.get(position);
        View rowView;
        rowView = convertView;

        // A cell is inflated only when there is no view to reuse; its child views are looked up
        // once and cached in the tag.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.norrelio_gallery_for_camera_grid_item, null);

            holder = new ViewHolder();

            holder.mainLayout = (FrameLayout) rowView.findViewById(R.id.mainlayout);
            holder.momentGridItem = (ImageView) rowView.findViewById(R.id.gallery_image);
            holder.play = (ImageView)rowView.findViewById(R.id.playbtn);
            holder.smoothCheckBox = (SmoothCheckBox)rowView.findViewById(R.id.smoothCheckBox);
            // The checkbox is shown only if SharedData.isFromClub is true when the cell is
            // inflated; reused cells do not read the flag again.
            if(SharedData.isFromClub)
                holder.smoothCheckBox.setVisibility(View.VISIBLE);

            // The cast applies to mWidth before the division, so a 1080 px wide screen gives 1080
            // / 3 = 360 px per side.
            holder.momentGridItem.getLayoutParams().width = (int) mWidth/3;
            holder.momentGridItem.getLayoutParams().height = (int) mWidth/3;

            rowView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isBGFirstColorApplied) {
            holder.momentGridItem.setBackgroundColor(mContext.getResources().getColor(R.color.bg_grid_item1));
            isBGFirstColorApplied = false;
        } else {
            holder.momentGridItem.setBackgroundColor(mContext.getResources().getColor(R.color.bg_grid_item2));
            isBGFirstColorApplied = true;
        }

        // The path is set on the holder on each bind, so a tap on a reused cell changes the entry
        // for the item it now shows.
        holder.mediaPath = model.getMediaPath();
        holder.smoothCheckBox.setChecked(checkedPaths.contains(holder.mediaPath));
        setOnClickOnMainLayout(holder);

        // A path counts as video if it contains .mp4 or .3gp anywhere. Both branches load the same
        // way and differ only in the play icon.
        if(model.getMediaPath().contains(".mp4")||model.getMediaPath().contains(".3gp")) {
            Glide.with(mContext).load(model.getMediaPath()).into(holder.momentGridItem);
            holder.play.setVisibility(View.VISIBLE);
        } else {
            Glide.with(mContext).load(model.getMediaPath()).into(holder.momentGridItem);
            holder.play.setVisibility(View.GONE);
        }

        return rowView;
    }

    /**
     * The check state is kept in the adapter by media path, not on the model.
     */
    private void setOnClickOnMainLayout(ViewHolder holder) {
        // The listener reads holder.mediaPath when tapped, not when bound, so it acts on the path
        // most recently bound to this cell.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle the check state on tap
                boolean checked = !holder.smoothCheckBox.isChecked();
                holder.smoothCheckBox.setChecked(checked);
                if (checked)
                    checkedPaths.add(holder.mediaPath);
                else
                    checkedPaths.remove(holder.mediaPath);
            }
        });
    }

    public class ViewHolder {
        FrameLayout mainLayout;
        ImageView momentGridItem, play;
        SmoothCheckBox smoothCheckBox;
        String mediaPath;
    }
}
