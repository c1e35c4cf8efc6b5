/*
 * Shows InstaData posts as a grid of square thumbnails, each a third of the screen wide and loaded
 * through Glide. Once there are more than three posts, a footer row is added after them.
 * refreshAdapter either appends a page or replaces the data, depending on moreData. Binding the
 * footer while isMoreData is set shows its progress layout and calls listener.loadMoreData(), so
 * the next page is requested whenever the footer is bound. Tapping a thumbnail passes its post to
 * onItemClicked.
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
import com.norrelio.model.instagrampojo.InstaData
import com.norrelio.util.CommonUtils

class InstagramPhotosGridAdapter(
    private val mContext: Context,
    private val listener: OnInstaItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mPosts: MutableList<InstaData> = ArrayList()
    var isMoreData = false
    val TYPE_ITEM = 1
    val TYPE_FOOTER = 2

    /**
     * Null or empty posts leave the data unchanged and trigger no notify. When moreData is true
     * the posts are appended; otherwise the adapter keeps the caller's list object itself rather
     * than a copy.
     */
    fun refreshAdapter(posts: MutableList<InstaData>?, moreData: Boolean) {
        this.isMoreData = moreData
        if (posts == null || posts.isEmpty()) {
            if (mPosts.size == 0) {
            }
        } else {
            if (this.isMoreData) {
                mPosts.addAll(posts)
            } else {
                mPosts = posts
            }
            notifyDataSetChanged()
        }
    }

    /**
     * With more than three posts, one extra slot follows the last post for the footer. For
     * example, 10 posts give 11 items with the footer at position 10, while 3 posts give 3 items
     * and no footer.
     */
    override fun getItemCount(): Int {
        return if (mPosts.size > 3) {
            mPosts.size + 1
        } else {
            mPosts.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOTER) {
            FooterViewHolder(parent)
        } else {
            PhotosViewHolder(parent)
        }
    }

    /**
     * Uses the same more-than-three test as getItemCount, so the footer type matches the extra
     * slot.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mPosts.size > 3 && isPositionFooter(position)) {
            TYPE_FOOTER
        } else TYPE_ITEM
    }

    private fun isPositionFooter(position: Int): Boolean {
        return position == mPosts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PhotosViewHolder) {
            onBindPhotoViewHolder(holder, position)
        } else if (holder is FooterViewHolder) {
            onBindFooterViewHolder(holder)
        }
    }

    private fun onBindPhotoViewHolder(holder: PhotosViewHolder, position: Int) {
        val post = mPosts.get(position)
        // Gives the column in a three-column grid. Positions with remainder 0 or 1 get 8 dp right
        // padding, remainder 2 gets none, and every cell gets 5 dp bottom padding, which leaves
        // gaps between columns and rows.
        val mod = position % 3
        if (mod == 1) {
            holder.mImageView.setPadding(
                CommonUtils.convertDpToPx(mContext, 0),
                CommonUtils.convertDpToPx(mContext, 0),
                CommonUtils.convertDpToPx(mContext, 8),
                CommonUtils.convertDpToPx(mContext, 5)
            )
        } else if (mod == 2) {
            holder.mImageView.setPadding(
                CommonUtils.convertDpToPx(mContext, 0),
                CommonUtils.convertDpToPx(mContext, 0),
                CommonUtils.convertDpToPx(mContext, 0),
                CommonUtils.convertDpToPx(mContext, 5)
            )
        } else if (mod == 0) {
            holder.mImageView.setPadding(
                CommonUtils.convertDpToPx(mContext, 0),
                CommonUtils.convertDpToPx(mContext, 0),
                CommonUtils.convertDpToPx(mContext, 8),
                CommonUtils.convertDpToPx(mContext, 5)
            )
        }
        // The grey placeholder covers any image left from the holder's previous post until Glide
        // finishes. Glide loads the standard-resolution URL at 400x400 and caches the fetched data
        // on disk.
        holder.mImageView.setImageResource(R.color.new_norrelio_grey)
        GlideApp.with(mContext)
            .load(post.images?.standardResolution?.url).override(400, 400)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(holder.mImageView)
        // Only the exact type string "video" shows the indicator.
        if (post.type == "video") {
            holder.videoIndicator.visibility = View.VISIBLE
        } else {
            holder.videoIndicator.visibility = View.GONE
        }
        holder.mRelativeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener.onItemClicked(post)
            }
        })
    }

    /**
     * The request repeats on every bind of the footer while isMoreData stays true.
     */
    private fun onBindFooterViewHolder(engageClubsHolder: FooterViewHolder) {
        if (isMoreData) {
            engageClubsHolder.progressBar.visibility = View.VISIBLE
            listener.loadMoreData()
        } else {
            engageClubsHolder.progressBar.visibility = View.GONE
        }
    }


    /**
     * Sizes the cell from the display width, not the parent's width: a 1080 px wide screen gives
     * 360 px squares.
     */
    class PhotosViewHolder : RecyclerView.ViewHolder {
        internal val parent: ViewGroup
        internal val mImageView: ImageView
        val width: Int
        internal val mRelativeLayout: RelativeLayout
        internal val videoIndicator: RelativeLayout

        constructor(parent: ViewGroup) : super(
            Views.inflate(parent, R.layout.photos_list_item)
        ) {
            this.parent = parent
            mImageView = Views.find(itemView, R.id.imageView)
            mRelativeLayout = Views.find(itemView, R.id.photos_parent)
            videoIndicator = Views.find(itemView, R.id.videoIndicator)
            val resources = itemView.resources
            val displayMetrics = resources.displayMetrics
            width = displayMetrics.widthPixels
            mRelativeLayout.layoutParams.height = width / 3
            mRelativeLayout.layoutParams.width = width / 3
        }
    }


    private inner class FooterViewHolder : RecyclerView.ViewHolder {
        internal val progressBar: ConstraintLayout

        constructor(view: View) : super(Views.inflate(view, R.layout.footer_layout)) {
            progressBar = Views.find(itemView, R.id.footerLayout)

        }
    }

    interface OnInstaItemClickListener {
        fun onItemClicked(item: InstaData)

        fun loadMoreData()
    }

    companion object {
        private val TAG = InstagramPhotosGridAdapter::class.java.simpleName

        /**
         * Returns the thumbnail view for photo holders and null for the footer or any other
         * holder.
         */
        fun getImage(holder: RecyclerView.ViewHolder): View? {
            return if (holder is PhotosViewHolder) {
                holder.mImageView
            } else null

        }
    }

}
