/*
 * Feeds a ViewPager one page per club image model, each page inflated from a layout that holds a
 * Fresco drawee view. refreshItems swaps in a new list but does not notify the pager itself.
 * Because getItemPosition answers POSITION_NONE, a later notifyDataSetChanged drops and re-creates
 * every page, so the new list shows. Pages go straight into and out of the container, and the
 * inflated view doubles as the page's key object.
 */
package com.norrelio.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.norrelio.R
import com.norrelio.activity.ClubInfoActivity

class ClubInfoImageViewPagerAdapter(val context: Context) : PagerAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stores the caller's list reference, not a copy, so later edits to that list change getCount.
     */
    private var imgModel: MutableList<ClubInfoActivity.ClubImageModel> = mutableListOf()

    /**
     * instantiateItem returns the page view itself as the key, so a plain equality check is
     * enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    fun refreshItems(imageUrl: MutableList<ClubInfoActivity.ClubImageModel>) {
        imgModel = imageUrl
    }

    override fun getCount(): Int = imgModel.size

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = inflater.inflate(R.layout.club_info_image_pager_item, container, false)
        val clubImageView = view.findViewById<SimpleDraweeView>(R.id.clubImage)

        val imageModel = imgModel.get(position)
        val roundingParams = RoundingParams.fromCornersRadius(0f)
        // QR code images keep square corners (radius 0); every other image is clipped to a circle.
        roundingParams.setRoundAsCircle(!imageModel.isQRCode)
        clubImageView?.hierarchy?.roundingParams = roundingParams

        // A null or empty URL falls back to the bundled default club drawable instead of a network
        // request.
        when (imageModel.imageUrl.isNullOrEmpty()) {
            true -> clubImageView.setActualImageResource(R.drawable.default_club_new)
            else -> {
                val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageModel.imageUrl))
                        .setResizeOptions(ResizeOptions(400, 400))
                val controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequestBuilder.build()).build()
                clubImageView.controller = controllerBuilder
            }
        }

        // Index 0 puts the page at the front; the order in the container does not matter, because
        // pages are matched through isViewFromObject.
        container.addView(view, 0)
        return view
    }

    /**
     * Every page counts as changed, so after a refresh none of the old page views are kept.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
