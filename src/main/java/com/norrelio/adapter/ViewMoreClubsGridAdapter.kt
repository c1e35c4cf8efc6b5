/*
 * Shows each post's thumbnail as a center-cropped image cell and supplies the width-to-height
 * ratios a Greedo size calculator asks for through its delegate. Every change to the post list
 * rebuilds mImageAspectRatios, so after a mutation the array has one slot per post. Binding
 * prefers a thumbnail file already on the device; otherwise it downloads the thumbnail past
 * Picasso's caches and writes the loaded bitmap to that file for later binds. Taps go to the
 * optional listener.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.norrelio.R
import com.norrelio.glide.GlideHelper
import com.norrelio.greedo.GreedoLayoutSizeCalculator
import com.norrelio.model.post.model.Post
import com.norrelio.util.BitmapModel
import com.norrelio.util.BitmapSaver
import com.norrelio.util.CommonUtils

class ViewMoreClubsGridAdapter(private val mContext: Context, private val mOnImageClickListener: OnImageClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), GreedoLayoutSizeCalculator.SizeCalculatorDelegate {

    private var mList: MutableList<Post>? = ArrayList()
    /**
     * One ratio per post, index-aligned with mList; a slot whose post has no media stays at the
     * array's initial 0.0.
     */
    private var mImageAspectRatios: DoubleArray? = null
    private var mTotalSize: Int = 0

    companion object {
        private val TAG = ViewMoreClubsGridAdapter::class.java.simpleName
        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1

        /**
         * Returns the image view of a holder built by this adapter, or null for any other holder
         * type.
         */
        fun getImage(holder: RecyclerView.ViewHolder): View? {
            return (holder as? PhotoViewHolder)?.mImageView
        }
    }

    interface OnImageClickListener {
        fun onImageClick(posts: List<Post>, itemPosition: Int, imagePosition: Int)
        fun loadMoreData(startLimit: Int, show: Boolean)
    }

    /**
     * Adopts the given list object itself rather than copying it, so later addItems and removeItem
     * calls change that same list.
     */
    fun refreshAdapter(dataList: List<Post>) {
        mList = dataList as MutableList<Post>?
        mTotalSize = mList!!.size
        mImageAspectRatios = DoubleArray(dataList.size)
        calculateImageAspectRatios()
    }

    fun addItems(list: List<Post>) {
        mList!!.clear()
        mList!!.addAll(list)
        mTotalSize = mList!!.size
        mImageAspectRatios = DoubleArray(list.size)
        calculateImageAspectRatios()
    }

    fun removeItem(selectedPosition: Int) {
        mList!!.removeAt(selectedPosition)
        mImageAspectRatios = DoubleArray(mList!!.size)
        calculateImageAspectRatios()
    }

    fun removeItem(selectedPosition: Int, selectedPost: Int) {
        mList!!.removeAt(selectedPost)
        mImageAspectRatios = DoubleArray(mList!!.size)
        calculateImageAspectRatios()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The cell fills the size the layout gives it, and CENTER_CROP trims the thumbnail to that
        // shape.
        val view = ImageView(mContext)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PhotoViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindPhotoViewHolder(holder as PhotoViewHolder, position)
    }

    private fun onBindPhotoViewHolder(holder: PhotoViewHolder, position: Int) {

        val post = mList!![position]

        // Presence is checked on media.url, but the image loaded is media.thumbUrl; a null or
        // empty url gets a light grey placeholder instead.
        if (post.media?.url != null && post.media?.url!!.isNotEmpty())
        {
            // The success callback below writes to this same file, so a thumbnail downloaded once
            // is read from disk on later binds.
            val fileLocal = CommonUtils.getFileFromUrl(mContext, post.media?.thumbUrl)

            if (fileLocal.exists()) {
                Picasso.get()
                        .load(fileLocal)
                        .into(holder.mImageView)
            } else {

                // Memory and network caches are neither read nor written, leaving the file saved
                // in onSuccess as the only stored copy.
                Picasso.get()
                        .load(post.media?.thumbUrl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(holder.mImageView, object : Callback
                        {
                            override fun onSuccess()
                            {
                                // Cache the downloaded thumbnail to the local file
                                try
                                {
                                    // The cast yields the downloaded bitmap when the view holds a
                                    // BitmapDrawable; any other drawable lands in the catch blocks
                                    // and nothing is saved.
                                    val bitmap = (holder.mImageView.drawable as BitmapDrawable).bitmap
                                    if (bitmap != null)
                                    {
                                        BitmapSaver.saveBitmap(BitmapModel(bitmap, fileLocal, false))
                                    }
                                } catch (cast: TypeCastException)
                                {
                                    cast.printStackTrace()
                                } catch (e: Exception)
                                {
                                    e.printStackTrace()
                                }
                            }

                            override fun onError(e: Exception)
                            {
                            }
                        })
            }
        } else {
            GlideHelper.loadResource(R.color.lighter_grey, holder.mImageView)
        }

        holder.mImageView.setOnClickListener {

            if (mOnImageClickListener != null) {
                // The whole current list is passed, with the bound position used as both the item
                // and the image position.
                mOnImageClickListener.onImageClick(mList!!, position, position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_ITEM
    }

    override fun getItemCount(): Int {
        return if (mList == null || mList!!.isEmpty()) {
            0
        } else {
            mList!!.size
        }

    }

    private fun calculateImageAspectRatios() {
        for (i in mList!!.indices) {
            try {
                // Example: width 1080 and height 720 give 1.5, while a zero width or height gives
                // 1.0. With null media neither test matches and the !! below throws, which the
                // catch absorbs, leaving the slot at 0.0.
                if (mList!![i].media?.width == 0L || mList!![i].media?.height == 0L) {
                    mImageAspectRatios!![i] = 1.0

                } else {
                    mImageAspectRatios!![i] = mList!![i].media?.width!!.toDouble() / mList!![i].media?.height!!.toDouble()
                }
            } catch (e: Exception) {
                // Posts without media keep the default ratio
            }

        }
    }

    /**
     * Example: with three posts, index 5 returns 1.0 and index 2 returns the third post's ratio;
     * an empty list returns 1.0 for every index, so it never reaches the modulo.
     */
    override fun aspectRatioForIndex(index: Int): Double {
        /*
        Get aspect ratio for a single photo at a position,
        wrapping the index around the list size
         */
        return if (index >= itemCount) {
            1.0
        }
        else {
            mImageAspectRatios!![getLoopedIndex(index)]
        }

    }

    private fun getLoopedIndex(index: Int): Int {
        // Only called after aspectRatioForIndex's bound check, so here the result equals index.
        return index % mList!!.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    inner class PhotoViewHolder(val mImageView: ImageView) : RecyclerView.ViewHolder(mImageView)
}
