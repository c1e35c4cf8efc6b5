/*
 * Shows a checklist of suggested clubs, one NewClubParent per row, with an icon, a title, a
 * divider and a check mark. Each bind works out whether a row is checked by matching the club id
 * against the selected id list, ignoring case. A tap on a row flips the row's flag and its check
 * mark, and reports the new state through rowCheckedInterface. The caller supplies rows through
 * addClubs and selections through setSelectedClubIds.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alexvasilkov.android.commons.ui.Views
import com.norrelio.R
import com.norrelio.glide.GlideHelper
import com.norrelio.model.club.Club
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.view.RowCheckedInterface
import com.norrelio.view.UpdateMoment

import de.hdodenhof.circleimageview.CircleImageView

class RecentClubSuggestionListAdapter(private var context: Context,
                                      private var rowCheckedInterface: RowCheckedInterface?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), UpdateMoment {

    private var bold: Typeface
    private var regular: Typeface
    private var semiBoldTypeface: Typeface


    private var suggestionClubList: List<NewClubParent>? = null
    private var selectedprivateClubIdlist: List<String>? = null



    /**
     * The fonts are read from assets once per adapter, so binding rows does not load them again.
     */
    init {

        bold = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
        regular = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")
        semiBoldTypeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")

    }

    /**
     * The club is ignored; only the position is forwarded, and nothing happens when
     * rowCheckedInterface is null.
     */
    override fun updateMoment(item: Club, position: Int) {
        rowCheckedInterface?.updateMoment(position)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(
            viewGroup: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return ItemViewHolder(viewGroup)

    }

    /**
     * Only the reference to the list is swapped; the current selected ids are passed back through
     * setSelectedClubIds, which keeps them.
     */
    fun addClubs(clubList: List<NewClubParent>?) {

        suggestionClubList = clubList

        setSelectedClubIds(selectedprivateClubIdlist)

    }

    fun setSelectedClubIds(selectedprivateClubIdlist: List<String>?) {

        // A null argument is ignored, so once a list has been set it cannot be cleared this way.
        if (selectedprivateClubIdlist != null) {
            this.selectedprivateClubIdlist = selectedprivateClubIdlist
        }

    }

    /**
     * The flag is recomputed on every bind and overwrites what a tap stored. For example, with ids
     * ["ABC"] and clubId "abc", contain becomes true and the check mark shows. item.club and
     * clubId must be non-null, or the !! calls throw.
     */
    fun setCheckBox(item: NewClubParent, itemHolder: ItemViewHolder) {
        var contain: Boolean = false

        if (selectedprivateClubIdlist != null) {
            contain = contains(selectedprivateClubIdlist!!, item.club!!.clubId!!)
        }

        item.isSharedClubSelected = contain

        if (item.isSharedClubSelected!!) {
            itemHolder.featured_club_icon.setVisibility(View.VISIBLE)
        } else {
            itemHolder.featured_club_icon.setVisibility(View.INVISIBLE)
        }

    }

    /**
     * This is a linear scan that ignores case; an empty list gives false.
     */
    private fun contains(mySelectedClub: List<String>, item: String): Boolean {
        for (s in mySelectedClub) {
            if (item.equals(s, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * A null list counts as 0 rows, so the adapter shows nothing until addClubs gives it a list.
     */
    override fun getItemCount(): Int {
        var count = 0
        if (suggestionClubList != null) {
            count = suggestionClubList!!.size
        }
        return count
    }

    /**
     * Each holder inflates clubs_checklist_item and looks up its child views once, so binds reuse
     * them.
     */
    class ItemViewHolder(viewGroup: ViewGroup) : RecyclerView.ViewHolder(Views.inflate(viewGroup, R.layout.clubs_checklist_item)) {

        var layout_list_item: RelativeLayout
        var club_icon: CircleImageView
        var club_title: TextView

        var mView: View
        var momentImageView: ImageView
        var featured_club_icon: ImageView

        init {
            layout_list_item = Views.find(itemView, R.id.layout_list_item)
            club_icon = Views.find(itemView, R.id.club_icon)
            club_title = Views.find(itemView, R.id.club_title)
            mView = Views.find(itemView, R.id.sharing_layout_divider)
            momentImageView = Views.find(itemView, R.id.moment_icon)
            featured_club_icon = Views.find(itemView, R.id.featured_club_icon)
        }

    }


    override fun onBindViewHolder(i_holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (i_holder is ItemViewHolder) {
            onBindRecentSuggestionClubViewHolder(i_holder, position)
        }
    }

    private fun onBindRecentSuggestionClubViewHolder(itemHolder: ItemViewHolder, position: Int) {
        val item = suggestionClubList!![position]

        itemHolder.club_title.setTypeface(regular)

        // The divider is hidden only on the last row. With 3 rows, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == suggestionClubList!!.size - 1) {
            itemHolder.mView.setVisibility(View.GONE)
        } else {
            itemHolder.mView.setVisibility(View.VISIBLE)
        }
        // The listener is replaced on every bind, so it always holds the item currently shown in
        // this holder.
        itemHolder.layout_list_item.setOnClickListener { setonClickCheckBox(item,itemHolder) }

        itemHolder.club_title.text = item.club!!.name

        // url must be non-null; a null or empty imageUrl falls back to the default_club_new
        // drawable. Both branches hide momentImageView and show club_icon.
        if (item.club!!.url!!.imageUrl != null && item.club!!.url!!.imageUrl!!.length != 0) {
            val imgUrl = item.club!!.url!!.imageUrl!!
            itemHolder.momentImageView.visibility = View.GONE
            itemHolder.club_icon.visibility = View.VISIBLE
            GlideHelper.loadResource(imgUrl, itemHolder.club_icon)
        } else {
            itemHolder.momentImageView.visibility = View.GONE
            itemHolder.club_icon.visibility = View.VISIBLE
            GlideHelper.loadResource(R.drawable.default_club_new, itemHolder.club_icon)
        }
        setCheckBox(item, itemHolder)
    }

    /**
     * isSharedClubSelected must already be set, which setCheckBox does on each bind. The new state
     * goes to rowCheckedInterface, but the selected id list is not changed here.
     */
    fun setonClickCheckBox(item: NewClubParent, itemHolder: ItemViewHolder) {
        if (item.isSharedClubSelected!!) {
            item.isSharedClubSelected = false
            itemHolder.featured_club_icon.visibility = View.INVISIBLE
            rowCheckedInterface?.sendClubSelectedData(item, false)
        } else {
            item.isSharedClubSelected = true
            itemHolder.featured_club_icon.visibility = View.VISIBLE
            rowCheckedInterface?.sendClubSelectedData(item, true)
        }
    }
}
