/*
 * Shows photo entries as a grid of square cells, three per row, and adds a footer row once more
 * than three entries are loaded. addData appends each batch to mPosts and stores whether more data
 * may follow. getItemCount and getItemViewType both use the same size check, so the footer always
 * sits at the index equal to mPosts.size. Binding the footer shows or hides it from the stored
 * flag and asks the listener for more data, passing next. Binding a photo cell loads the entry's
 * first image through Glide and sends clicks to the same listener.
 */
package com.norrelio.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.norrelio.R
import com.norrelio.glide.GlideApp
import com.norrelio.model.facebookpojo.FaceBookDataDetails
import com.norrelio.util.CommonUtils

class FacebookPhotosGridAdapter(private val mContext: Context, private val listener: OnFBItemClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only grows: addData appends and nothing here clears it, so each batch accumulates after the
     * earlier ones.
     */
    private var mPosts: MutableList<FaceBookDataDetails> = mutableListOf()
    private var next: String? = null
    /**
     * Overwritten by every addData call and read only when the footer row is bound.
     */
    private var isMoreData: Boolean = false

    /**
     * Appends rather than replaces, then refreshes everything so the footer index moves to the new
     * end of the list.
     */
    fun addData(posts: List<FaceBookDataDetails>, isLoadMore: Boolean) {
        mPosts.addAll(posts)
        isMoreData = isLoadMore
        notifyDataSetChanged()
    }

    val TYPE_ITEM = 1
    val TYPE_FOOTER = 2

    // A footer row is appended once there are more than three posts
    override fun getItemCount(): Int {
        // Example: with 4 posts this returns 5 and index 4 is the footer; with 3 posts it returns
        // 3 and there is no footer.
        return if (mPosts.size > 3) {
            mPosts.size + 1
        } else {
            mPosts.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_FOOTER -> FooterViewHolder(parent)
            else -> PhotosViewHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The size check mirrors getItemCount, so both methods agree on when the extra footer
        // index exists.
        return if (mPosts.size > 3 && isPositionFooter(position)) {
            TYPE_FOOTER
        } else {
            TYPE_ITEM
        }
    }

    private fun isPositionFooter(position: Int): Boolean {
        return position == mPosts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PhotosViewHolder -> onBindPhotoViewHolder(holder, position)
            is FooterViewHolder -> onBindFooterViewHolder(holder)
        }
    }

    /**
     * Padding is set as left, top, right, bottom: positions with index % 3 of 0 or 1 get 8 dp on
     * the right, index % 3 of 2 gets none, and every cell gets 5 dp at the bottom; for example
     * position 5 gives 5 % 3 = 2, so no right padding.
     */
    private fun onBindPhotoViewHolder(holder: PhotosViewHolder, position: Int) {
        val photos = mPosts[position]
        // Padding depends on the column in the three-column grid
        if (position % 3 == 1) {
            holder.mImageView.setPadding(
                    CommonUtils.convertDpToPx(
                            mContext,
                            0
                    ), CommonUtils.convertDpToPx(
                    mContext,
                    0
            ), CommonUtils.convertDpToPx(mContext, 8),
                    CommonUtils.convertDpToPx(mContext, 5)
            )
        } else if (position % 3 == 2) {
            holder.mImageView.setPadding(
                    CommonUtils.convertDpToPx(
                            mContext,
                            0
                    ), CommonUtils.convertDpToPx(
                    mContext,
                    0
            ), CommonUtils.convertDpToPx(mContext, 0),
                    CommonUtils.convertDpToPx(mContext, 5)
            )
        } else if (position % 3 == 0) {
            holder.mImageView.setPadding(
                    CommonUtils.convertDpToPx(
                            mContext,
                            0
                    ), CommonUtils.convertDpToPx(
                    mContext,
                    0
            ), CommonUtils.convertDpToPx(mContext, 8),
                    CommonUtils.convertDpToPx(mContext, 5)
            )
        }
        // Reset to grey first so a reused cell does not keep showing the previous entry's image
        // while the new one loads.
        holder.mImageView.setImageResource(R.color.new_norrelio_grey)
        // Only the first entry of images is used; the decoded size is limited to 400 by 400 px,
        // and DATA keeps the source data in the disk cache.
        GlideApp.with(mContext).load(photos.images?.get(0)?.source)
                .placeholder(R.color.new_norrelio_grey)
                .override(400, 400)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(holder.mImageView)

        // The click hands over the entry that was captured when this cell was bound.
        holder.mRelativeLayout.setOnClickListener { listener.onItemClicked(photos) }
    }

    private inner class FooterViewHolder(parent: View) :
            RecyclerView.ViewHolder(Views.inflate(parent, R.layout.footer_layout)) {
        internal val progressBar: ConstraintLayout

        init {
            progressBar = Views.find<ConstraintLayout>(itemView, R.id.footerLayout)

        }
    }

    /**
     * Runs on every bind of the footer row, so loadMoreData is called each time the footer is
     * bound, even when isMoreData is false.
     */
    private fun onBindFooterViewHolder(engageClubsHolder: FooterViewHolder) {
        if (isMoreData)
            engageClubsHolder.progressBar.visibility = View.VISIBLE
        else
            engageClubsHolder.progressBar.visibility = View.GONE
        listener.loadMoreData(next)
    }


    /**
     * Example: on a screen 1080 px wide, each cell is set to 360 by 360 px.
     */
    class PhotosViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.photos_list_item)) {


        internal val mImageView: ImageView
        internal val mRelativeLayout: RelativeLayout
        val width: Int
        internal val videoIndicator: RelativeLayout
        internal val parent: ViewGroup

        init {

            this.parent = parent
            mImageView = Views.find<ImageView>(itemView, R.id.imageView)
            mRelativeLayout = Views.find<RelativeLayout>(itemView, R.id.photos_parent)
            videoIndicator = Views.find<RelativeLayout>(itemView, R.id.videoIndicator)

            val metrics = itemView.resources.displayMetrics
            width = metrics.widthPixels
            // Each cell is a square one third of the screen width
            mRelativeLayout.layoutParams.height = (width / 3)
            mRelativeLayout.layoutParams.width = (width / 3)

        }
    }

    /**
     * Implemented by the caller to handle photo taps and to supply further pages when the footer
     * row is bound.
     */
    interface OnFBItemClickListener {

        fun onItemClicked(item: FaceBookDataDetails)
        fun loadMoreData(nextData: String?)

    }
}
