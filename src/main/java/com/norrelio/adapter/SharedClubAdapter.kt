/*
 * Shows clubs in a RecyclerView, each row with a round photo, a name, an optional featured badge
 * and a divider. refreshAdapter replaces the list that getItemCount and onBindViewHolder read.
 * Each bind first calls the optional handler, then sets the divider, name, badge and photo from
 * the item's id, name, club_type and image_url. Photos with a URL load through Picasso, showing
 * the default club drawable until they arrive.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alexvasilkov.android.commons.ui.Views
import com.squareup.picasso.Picasso
import com.norrelio.R
import com.norrelio.model.club.ClubListItem
import de.hdodenhof.circleimageview.CircleImageView

class SharedClubAdapter(private val mContext: Context, private val handler: ClubVisibleHandler?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until refreshAdapter is called.
     */
    private var sharedClubList: List<ClubListItem> = ArrayList()

    /**
     * Inflates shared_club_list_item from the parent itself, so onCreateViewHolder only passes the
     * parent.
     */
    class ViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.shared_club_list_item)) {
        internal var sharedClubImage: CircleImageView
        internal var sharedClubName: TextView
        internal var sharedClubFeaturedIcon: ImageView
        internal var sharedClubDividerView: View

        init {
            sharedClubImage = Views.find(itemView, R.id.shared_club_photo)
            sharedClubName = Views.find(itemView, R.id.shared_club_name)
            sharedClubFeaturedIcon = Views.find(itemView, R.id.shared_club_featured_icon)
            sharedClubDividerView = Views.find(itemView, R.id.layout_sharedclub_divider)
            val context = sharedClubName.context
            // The font is read from assets again for every holder created.
            val plainFont = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")
            sharedClubName.typeface = plainFont

        }
    }

    /**
     * Only swaps the list; no notify call is made here, so rows change only when RecyclerView is
     * notified or rebinds.
     */
    fun refreshAdapter(items: List<ClubListItem>) {
        sharedClubList = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return sharedClubList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val mSharedClubListItem = sharedClubList[position]
        // Runs before the holder cast, so the handler is told on every bind, even one that returns
        // early.
        handler?.visible()
        val sharedViewHolder = viewHolder as? ViewHolder ?: return
        // Only the last row hides its divider: with 3 items, position 2 hides it and positions 0
        // and 1 show it. Both branches set visibility because holders are reused.
        if (position == sharedClubList.size - 1) {
            sharedViewHolder.sharedClubDividerView?.visibility = View.GONE
        } else {
            sharedViewHolder.sharedClubDividerView?.visibility = View.VISIBLE
        }
        // An id of "-1" gets the default club picture; the name set here is set again below when
        // it is non-null.
        if (mSharedClubListItem.id != null && mSharedClubListItem.id.equals("-1", ignoreCase = true)  ) {
            sharedViewHolder.sharedClubImage?.setImageDrawable(mContext.resources.getDrawable(R.drawable.default_club_new))
            sharedViewHolder.sharedClubName?.text = mSharedClubListItem.name
        }
        if (mSharedClubListItem.name != null) {
            // A name of "Story" in any letter case is shown as "My Story".
            if (mSharedClubListItem.name.equals("Story", ignoreCase = true) ) {
                sharedViewHolder.sharedClubName?.text = "My Story"
            }else{
                sharedViewHolder.sharedClubName?.text = mSharedClubListItem.name
            }
        }
        // Types "1", "4" and "5" hide the badge, "2" shows the story badge, "3" shows the club
        // badge, and null or any other type hides it.
        if (mSharedClubListItem.club_type != null && mSharedClubListItem.club_type == "1" || mSharedClubListItem.club_type == "4" || mSharedClubListItem.club_type == "5") {
            sharedViewHolder.sharedClubFeaturedIcon?.visibility = View.GONE
        } else if (mSharedClubListItem.club_type != null && mSharedClubListItem.club_type.equals("2", ignoreCase = true) ) {
            sharedViewHolder.sharedClubFeaturedIcon?.setImageDrawable(mContext.resources.getDrawable(R.mipmap.featured_story))
            sharedViewHolder.sharedClubFeaturedIcon?.visibility = View.VISIBLE
        } else if (mSharedClubListItem.club_type != null && mSharedClubListItem.club_type.equals("3", ignoreCase = true) ) {
            sharedViewHolder.sharedClubFeaturedIcon?.setImageDrawable(mContext.resources.getDrawable(R.mipmap.featured_club))
            sharedViewHolder.sharedClubFeaturedIcon?.visibility = View.VISIBLE
        } else {
            sharedViewHolder.sharedClubFeaturedIcon?.visibility = View.GONE
        }
        // With no URL, only names containing "Other" get the plus image; other rows keep their
        // current picture.
        if (mSharedClubListItem.image_url == null || mSharedClubListItem.image_url.isEmpty() ) {
            if (mSharedClubListItem.name?.contains("Other", ignoreCase = true) == true ) {
                sharedViewHolder.sharedClubImage?.setImageResource(R.drawable.plus)

            }
        } else {
            // An item named "Story" that has a URL leaves the picture as it is.
            if (!mSharedClubListItem.name.equals("Story", ignoreCase = true)) {
                if (mSharedClubListItem.name?.contains("Other",true) == true) {
                    sharedViewHolder.sharedClubImage?.setImageResource(R.drawable.plus)
                }else{
                    Picasso.get().load(mSharedClubListItem.image_url).placeholder(R.drawable.default_club_new).into(sharedViewHolder.sharedClubImage)
                }
            }
        }
    }

    override fun getItemId(position: Int): Long {

        return 0
    }

    /**
     * Each position reports its own view type, so onCreateViewHolder receives the position as
     * viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Notified whenever an item is bound.
     */
    interface ClubVisibleHandler {
        fun visible()
    }

}
