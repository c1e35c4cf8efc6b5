/*
 * Shows one image per URL as pager pages, loaded with Glide, and remembers each page's ImageView
 * in an array so callers can fetch it by position through getMyImage. refreshData swaps in new
 * URLs and a fresh all-null array of matching size but calls no notify method.
 */
package com.norrelio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.norrelio.R

class SlidingStickersAdapterCopy(private val context: Context) :
        PagerAdapter() {
    private val inflater: LayoutInflater
    /**
     * One slot per page, null until that page is instantiated; destroyItem leaves slots filled.
     */
    private var imageViewsArray: Array<ImageView?>? = null
    private var imagesUrl: MutableList<String> = ArrayList()

    fun refreshData(urls: List<String>) {
        imagesUrl.clear()
        imagesUrl.addAll(urls)
        if (imageViewsArray != null) {
            var i = 0
            // Old slots are nulled before the array is replaced with one sized to the new URL
            // list.
            for (imageView in imageViewsArray!!) {
                imageViewsArray!![i++] = null
            }
        }
        imageViewsArray = arrayOfNulls(imagesUrl.size)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return imagesUrl.size
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val imageLayout = inflater.inflate(R.layout.sliding_stickers_layout, view, false)
        val imageView = imageLayout.findViewById<View>(R.id.sliding_sticker_image) as ImageView
        Glide.with(context).load(imagesUrl[position])
                .into(imageView)
        if (imageViewsArray != null) {
            imageViewsArray!![position] = imageView
        }
        // Each page is inserted at child index 0 of the container.
        view.addView(imageLayout, 0)
        return imageLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the inflated layout itself as the page key, so identity
        // comparison is enough.
        return view == `object`
    }

    fun getMyImage(position: Int): ImageView? {
        return if (imageViewsArray != null) {
            // Null for a page not yet instantiated; a position outside the URL list throws.
            imageViewsArray!![position]
        } else null
    }

    fun getUrlAtPosition(position: Int): String {
        return imagesUrl[position]
    }

    init {
        // The inflater is created once from the constructor context.
        inflater = LayoutInflater.from(context)
    }
}
