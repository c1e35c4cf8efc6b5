/*
 * Shows clubs in a RecyclerView as two-column image tiles, each with a name and a PRIVATE label
 * for non-public clubs. When more than two clubs are loaded, a footer row follows them, and
 * binding that footer asks the handler for more data. setData replaces or appends the list, stores
 * the more-data flag and redraws every row. getItemCount and getItemViewType share the same
 * size-over-two rule, so both must change together. Tile taps are reported back to the handler as
 * list indexes.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alexvasilkov.android.commons.ui.Views
import com.facebook.drawee.view.SimpleDraweeView
import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.enums.SubClubType
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.util.CommonUtils

/**
 * When clickHandler is null, taps and load-more requests are silently dropped.
 */
class ProfileStreamClubsAdapter(private val context: Context, private val clickHandler: HandleOnClick?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mValue: Boolean = false
    /**
     * Set by setData and read only when binding the footer, to show or hide its progress view.
     */
    private var isMoreData = false
    var TYPE_HEADER = 0
        private set
    val TYPE_ITEM = 1
    val TYPE_FOOTER = 2
    /**
     * Backing list for every row; it is public and mutable, so edits made outside setData need
     * their own notify call.
     */
    var myList: MutableList<NewClubParent> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_FOOTER)
            return FooterViewHolder(parent)
        return ItemViewHolder(parent)
    }

    /**
     * A footer row is added only above two clubs: three clubs give four rows, two clubs give two
     * rows and no footer.
     */
    override fun getItemCount(): Int {
        if (myList.size>2){
            return myList.size+1
        }else{
            return myList.size
        }

    }

    /**
     * The footer index is one past the last club, so it is only valid when getItemCount added that
     * extra row.
     */
    private fun isPositionFooter(position: Int): Boolean {
        return position == myList.size
    }

    /**
     * With three clubs, positions 0 to 2 are items and position 3 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (myList.size>2){
            if (isPositionFooter(position))
                TYPE_FOOTER
        else
                TYPE_ITEM
        }else{
            TYPE_ITEM
        }

    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    /**
     * getItemViewType never returns TYPE_HEADER, so the final branch also binds a club item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ITEM)
            onBindProfileViewHolder(holder, position)
        else if (getItemViewType(position) == TYPE_FOOTER)
            onBindFooterViewHolder(holder, position)
        else
            onBindProfileViewHolder(holder, position)
    }
    /**
     * loadMore fires on every footer bind, whatever isMoreData is, so the handler must cope with
     * repeated calls.
     */
    private fun onBindFooterViewHolder(footerViewHolder: RecyclerView.ViewHolder?, position: Int) {
        val holder = footerViewHolder as FooterViewHolder
        if (isMoreData)
            holder.progressBar.visibility = View.VISIBLE
        else
            holder.progressBar.visibility = View.GONE

        clickHandler?.loadMore()
    }

    private fun onBindProfileViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val holder = viewHolder as ItemViewHolder
        val item = myList.get(position)
        // Set club image
        holder.mClubPhoto.setImageURI(item.club?.url?.imageUrl)
        // Set club name
        holder.mClubName.text = item.club?.name
        // Two tiles share the screen width minus 40 dp. The height is taken from the unhalved
        // width: if 960 px remain, each tile is 480 px wide and 640 px minus 20 dp tall.
        val width = context.resources.displayMetrics.widthPixels - CommonUtils.convertDpToPx(context, 40)
        val width1 = width / 2
        val height = (width * 2) / 3 - CommonUtils.convertDpToPx(context, 20)
        val frameLaprams = RelativeLayout.LayoutParams(width1, height)
        // Odd positions get a 10 dp left and 15 dp right margin, even positions a 15 dp left
        // margin only; every tile gets 15 dp below.
        if (position % 2 != 0) {
            frameLaprams.setMargins(
                    CommonUtils.convertDpToPx(context, 10),
                    0,
                    CommonUtils.convertDpToPx(context, 15),
                    CommonUtils.convertDpToPx(context, 15)
            )
        } else {
            frameLaprams.setMargins(
                    CommonUtils.convertDpToPx(context, 15),
                    0,
                    0,
                    CommonUtils.convertDpToPx(context, 15)
            )
        }
        holder.frameLayout.layoutParams = frameLaprams
        // Any other type, including a null club, shows the PRIVATE label.
        if (item.club?.type == SubClubType.PUBLIC_CLUB.value){
            holder.mPersonName.visibility = View.GONE
        }else{
            holder.mPersonName.text = "PRIVATE"
            holder.mPersonName.visibility = View.VISIBLE
        }
        // indexOf finds the first equal entry, so duplicate clubs can report an earlier index than
        // the bound one.
        setOnClickOnClubListener(holder.mClubPhoto, item, myList.indexOf(item))
    }

    /**
     * The index is captured at bind time, and each rebind replaces the listener.
     */
    private fun setOnClickOnClubListener(mClubPhoto: SimpleDraweeView, item: NewClubParent, position: Int) {
        mClubPhoto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clickHandler?.onClubItemClick(position)
            }
        })
    }

    /**
     * isRefresh true replaces the list; false appends a further page to it.
     */
    fun setData(followersClubListList: MutableList<NewClubParent>, clubTypeValue: Boolean, isMoreData: Boolean, isRefresh: Boolean) {
        if (isRefresh) {
            myList.clear()
            myList.addAll(followersClubListList)
        } else {
            myList.addAll(followersClubListList)
        }
        mValue = clubTypeValue
        this.isMoreData = isMoreData
        notifyDataSetChanged()
    }

    interface HandleOnClick {
        fun onClubItemClick(position: Int)
        fun loadMore()
    }

    /**
     * Inflates the club tile layout using the given view as parent.
     */
    class ItemViewHolder(inflatedView: View) : RecyclerView.ViewHolder(Views.inflate(inflatedView, R.layout.my_following_club_item)) {

        internal val mClubPhoto: SimpleDraweeView = Views.find(itemView, R.id.club_image)
        internal val mClubName: TextView = Views.find(itemView, R.id.club_name)
        internal val frameLayout: RoundKornerFrameLayout = Views.find(itemView, R.id.profile_frame_layout)
        internal val mPersonName: TextView = Views.find(itemView, R.id.person_name)

        /**
         * Fonts are loaded from assets each time a holder is created; both labels get an unoffset
         * dark gray shadow.
         */
        init {
            val custom_font_title: Typeface = Typeface.createFromAsset(mClubName.context.assets, "fonts/OpenSans_Bold.ttf")
            val custom_font_title_private: Typeface = Typeface.createFromAsset(mClubName.context.assets, "fonts/OpenSans_SemiBold.ttf")
            mClubName.typeface = custom_font_title
            mClubName.setShadowLayer(10.0f, 0.0f, 0.0f, NorrelioApplication.getAppContext().getResources().getColor(R.color.dark_gray));
            mPersonName.typeface = custom_font_title_private
            mPersonName.setShadowLayer(10.0f, 0.0f, 0.0f, NorrelioApplication.getAppContext().getResources().getColor(R.color.dark_gray));
        }
    }

    /**
     * The footer layout's root ConstraintLayout stands in as the progress indicator toggled in
     * onBindFooterViewHolder.
     */
    private inner class FooterViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.footer_layout)) {
        internal val progressBar: ConstraintLayout = Views.find(itemView, R.id.footerLayout)
    }


   companion object {
       private val TAG = ProfileStreamClubsAdapter::class.java.simpleName
   }
}
