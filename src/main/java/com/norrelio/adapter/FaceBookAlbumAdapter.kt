/*
 * Lists albums as fixed-size image tiles and adds a loading footer once the list holds more than
 * two albums. Callers feed pages through refreshAdapter, which appends albums with a positive
 * count and redraws. Binding the footer asks HandleOnClick.loadMore for the next page, and tapping
 * a tile passes its FaceBookData to onAlbumClick. The isMoreData flag from the last refresh
 * decides whether the footer's progress view shows.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alexvasilkov.android.commons.ui.Views
import com.jcminarro.roundkornerlayout.RoundKornerRelativeLayout
import com.norrelio.R
import com.norrelio.glide.GlideApp
import com.norrelio.model.facebookpojo.FaceBookData
import com.norrelio.util.CommonUtils

class FaceBookAlbumAdapter(
  private val context: Context,
  handler: HandleOnClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  val handler: HandleOnClick
  /**
   * Set by each refreshAdapter call; tells the footer whether to show its progress view.
   */
  private var isMoreData: Boolean = false
  private val extrabold: Typeface
  private val regular: Typeface
  val mList: MutableList<FaceBookData> = ArrayList()
  val TYPE_ITEM = 1
  val TYPE_FOOTER = 2


  init {
    extrabold = Typeface.createFromAsset(this.context.assets, "fonts/OpenSans_Bold.ttf")
    regular = Typeface.createFromAsset(this.context.assets, "fonts/OpenSans_Regular.ttf")
    this.handler = handler
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return if (viewType == TYPE_FOOTER) {
      FooterViewHolder(parent)
    } else {
      FaceBookAlbumViewHolderViewHolder(parent)
    }
  }

  /**
   * Appends rather than replaces, and skips albums whose count is 0 or less. For example, counts
   * 3, 0 and 7 add two albums. The whole list is redrawn afterwards.
   */
  fun refreshAdapter(dataList:List<FaceBookData>,isMoreData:Boolean) {
    this.isMoreData = isMoreData
    for (albumData in dataList) {
      if (albumData.getCount() > 0) {
        mList.add(albumData)

      }
    }
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int {
    // The extra row is the footer, added only past two albums: 5 albums give 6 rows with the
    // footer at position 5, while 2 albums give 2 rows and no footer.
    return if (mList.size > 2) mList.size + 1 else mList.size
  }

  override fun getItemViewType(position: Int): Int {
    // Uses the same more-than-two rule as getItemCount, so position mList.size is a footer exactly
    // when that row exists.
    return if (isPositionFooter(position) && mList.size>2) {
      TYPE_FOOTER
    } else TYPE_ITEM
  }

  private fun isPositionFooter(position: Int): Boolean {
    return position == mList.size
  }


  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    if (holder is FaceBookAlbumViewHolderViewHolder) {
      onBindFaceBookAlbumViewHolder(holder, position)
    } else if (holder is FooterViewHolder) {
      onBindFooterViewHolder(holder)
    }

  }

  private fun onBindFaceBookAlbumViewHolder(holder: FaceBookAlbumViewHolderViewHolder, position: Int) {
    val item = mList[position]
    // Replaces the semi-bold typeface the holder set on photoCount in its init.
    holder.photoCount.typeface = regular
    holder.albumTittle.typeface = regular
    val metrics = context.resources.displayMetrics
    var width = metrics.widthPixels
    // Tile width is half of the screen width minus 40dp, and height is two thirds of that reduced
    // width minus 20dp. At 1080px and 3 px per dp, width becomes 960 and the tile 480 by 580.
    width = width - CommonUtils.convertDpToPx(context, 40)
    val tileWidth = width / 2
    val tileHeight = width * 2 / 3 - CommonUtils.convertDpToPx(context, 20)
    val params = LinearLayout.LayoutParams(tileWidth, tileHeight)
    // Even positions get left and top margins of 15dp; odd positions also get a 15dp right margin.
    if (position % 2 == 0) {
      params.setMargins(CommonUtils.convertDpToPx(context, 15), CommonUtils.convertDpToPx(context, 15), 0, 0)
    } else {
      params.setMargins(CommonUtils.convertDpToPx(context, 15), CommonUtils.convertDpToPx(context, 15), CommonUtils.convertDpToPx(context, 15), 0)
    }
    holder.frameLayout.layoutParams = params
    holder.albumTittle.text = item.getName()
    holder.photoCount.text = item.getCount().toString() + " items"
    // The placeholder shows while loading and also when the load fails.
    GlideApp.with(context)
        .load(item.getPicture()?.data?.url)
        .centerCrop()
        .placeholder(R.drawable.placeholder_media)
        .error(R.drawable.placeholder_media)
        .into(holder.albumImage)

    setOnClickOnAlbum(item, position, holder)
  }

  private fun setOnClickOnAlbum(item: FaceBookData, position: Int, holder: FaceBookAlbumViewHolderViewHolder) {
    holder.frameLayout.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        handler.onAlbumClick(item)
      }
    })
  }

  private fun onBindFooterViewHolder(engageClubsHolder: FooterViewHolder) {
    // Binding the footer sets its progress view from isMoreData and then calls loadMore, so the
    // handler is asked for more data each time the footer is bound.
    if (isMoreData) {
      engageClubsHolder.progressBar.visibility = View.VISIBLE

    } else {
      engageClubsHolder.progressBar.visibility = View.GONE

    }
    handler.loadMore()
  }

  private fun isPositionHeader(position: Int): Boolean {
    return position == 0
  }


  private inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(Views.inflate(view, R.layout.footer_layout)) {
    internal val progressBar: ConstraintLayout

    init {
      progressBar = Views.find(itemView, R.id.footerLayout) as ConstraintLayout
    }

  }


  class FaceBookAlbumViewHolderViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.facebook_album_layout)) {
    internal val frameLayout: RoundKornerRelativeLayout
    internal val albumImage: ImageView
    internal val photoCount: TextView
    internal val albumTittle: TextView

    init {
      frameLayout = Views.find(itemView, R.id.frame_layout)
      albumImage = Views.find(itemView, R.id.album_image)
      photoCount = Views.find(itemView, R.id.photo_count)
      albumTittle = Views.find(itemView, R.id.albumTittle)
      val context = photoCount.context
      photoCount.setTypeface(Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf"))
    }


  }

  interface HandleOnClick {
    fun loadMore()
    fun onAlbumClick(item: FaceBookData)
  }

  companion object {

    val TAG = EngageClubsListAdapter::class.java.getSimpleName()

    /**
     * Returns the album image view for an album holder and null for a footer; position is not
     * read.
     */
    fun getImage(viewHolder: RecyclerView.ViewHolder, position: Int): View? {

      var holder: FaceBookAlbumViewHolderViewHolder? = null

      if (viewHolder is FaceBookAlbumViewHolderViewHolder) {
        holder = viewHolder
      }

      return holder?.albumImage

    }
  }
}
