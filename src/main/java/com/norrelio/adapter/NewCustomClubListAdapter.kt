/*
 * A RecyclerView adapter that shows clubs as tappable rows, each with a name, an image and an icon
 * that marks the row as selected. addItem supplies the club list and two id lists. Each time a row
 * is bound, setCheckBox sets the club's isSharedClubSelected flag by matching its id, ignoring
 * case, against either id list, and shows or hides the icon to match. A row tap goes through
 * setonClickCheckBox, which toggles the flag and reports the change to rowCheckedInterface.
 * updateMoment forwards only the position to that same interface.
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

class NewCustomClubListAdapter(
    private var context: Context,
    private var rowCheckedInterface: RowCheckedInterface?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), UpdateMoment {

    private val TAG = NewCustomClubListAdapter::class.java.simpleName
    /**
     * Null until setSelectedClubIds receives a non-null list; a null argument never clears a
     * stored list.
     */
    private var selectedprivateClubIdlist: List<String>? = null
    private var featuredClubIdlist: List<String>? = null
    private var clubList: MutableList<NewClubParent>? = null
    private var isChecked = false

    /**
     * The font files are read from the app assets when the adapter is constructed, so they must be
     * present there.
     */
    internal var bold = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
    internal var regular = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")
    internal var semiBoldTypeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")

    fun addItem(
        clubList: MutableList<NewClubParent>?,
        selectedprivateClubIdlist: List<String>?,
        selectedFeturedClubLIst: List<String>?
    ) {
        // A previous, different list is emptied in place before the new one is stored.
        if (this.clubList != null && this.clubList !== clubList) {
            // The clear acts on the list object itself, so anything else holding the old list sees
            // it emptied too.
            this.clubList!!.clear()
        }
        this.clubList = clubList
        setSelectedClubIds(selectedprivateClubIdlist, selectedFeturedClubLIst)
    }

    override fun getItemCount(): Int {
        // Returns 0 until addItem has supplied a list, so an empty adapter shows no rows.
        return clubList?.size ?: 0
    }

    fun getItem(position: Int): NewClubParent {
        // Throws if no list has been set or if the position is outside the list.
        return clubList!![position]
    }

    private fun setCheckBox(item: NewClubParent, itemHolder: ItemViewHolder) {
        // Either list is enough to select a row: with featured ids ["ABC"] and clubId "abc",
        // contains matches and the flag becomes true. The flag is derived again from these lists
        // each time a row is bound.
        item.isSharedClubSelected =
            (selectedprivateClubIdlist != null && (contains(selectedprivateClubIdlist!!, item.club!!.clubId!!)
                    )) || (featuredClubIdlist != null && (contains(featuredClubIdlist!!, item.club!!.clubId!!)))
        if (item.isSharedClubSelected) {
            itemHolder.featured_club_icon.visibility = View.VISIBLE
        } else {
            itemHolder.featured_club_icon.visibility = View.INVISIBLE
        }
    }

    fun setSelectedClubIds(selectedprivateClubIdlist: List<String>?, featuredClubIdlist: List<String>?) {
        // The featured list is stored only when the private list is also non-null; passing null
        // for the private list leaves both stored lists unchanged.
        if (selectedprivateClubIdlist != null) {
            this.selectedprivateClubIdlist = selectedprivateClubIdlist
            if (featuredClubIdlist != null)
                this.featuredClubIdlist = featuredClubIdlist
        }
    }

    private fun setonClickCheckBox(item: NewClubParent, itemHolder: ItemViewHolder) {
        if (item.isSharedClubSelected) {
            item.isSharedClubSelected = false
            itemHolder.featured_club_icon.setVisibility(View.INVISIBLE)
            if (rowCheckedInterface != null) {
                rowCheckedInterface!!.sendClubSelectedData(item, false)
            }
        } else {
            if (clubList != null)
                // Every other row's flag is reset before the tapped row is marked.
                for (i in clubList!!) i.isSharedClubSelected = false
            item.isSharedClubSelected = true
            itemHolder.featured_club_icon.setVisibility(View.VISIBLE)
            if (rowCheckedInterface != null) {
                rowCheckedInterface!!.sendClubSelectedData(item, true)
            }
            // Only the selecting path refreshes all rows; deselecting updates just the tapped
            // row's icon.
            notifyDataSetChanged()

        }


    }

    // Case-insensitive lookup of a club id.
    private fun contains(mySelectedClub: List<String>, item: String): Boolean {
        for (id in mySelectedClub) {
            if (item.equals(id, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    override fun updateMoment(item: Club, position: Int) {
        // The Club argument is ignored; only the position reaches the interface.
        if (rowCheckedInterface != null)
            rowCheckedInterface!!.updateMoment(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always builds an ItemViewHolder whatever the viewType, so this check
        // passes for every holder it creates.
        if (holder is NewCustomClubListAdapter.ItemViewHolder)
            onBindNewCustomClubList(holder, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    class ItemViewHolder(view: ViewGroup) : RecyclerView.ViewHolder(Views.inflate(view, R.layout.clubs_checklist_item)) {
        var layout_list_item: RelativeLayout = Views.find<RelativeLayout>(itemView, R.id.layout_list_item)
        var club_icon: CircleImageView = Views.find<View>(itemView, R.id.club_icon) as CircleImageView
        var club_title: TextView = Views.find<View>(itemView, R.id.club_title) as TextView
        var mView: View = Views.find<View>(itemView, R.id.sharing_layout_divider)
        var featured_club_icon: ImageView = Views.find<View>(itemView, R.id.featured_club_icon) as ImageView

    }

    private fun onBindNewCustomClubList(itemHolder: ItemViewHolder, position: Int) {
        val item = clubList!![position]
        itemHolder.club_title.setTypeface(regular)
        // The divider is hidden only on the last row: with 5 clubs, position 4 gets GONE and
        // positions 0 to 3 get VISIBLE.
        if (position == clubList!!.size - 1) {
            itemHolder.mView.visibility = View.GONE
        } else {
            itemHolder.mView.visibility = View.VISIBLE
        }

        // The listener is replaced on every bind, so a recycled holder acts on the club it
        // currently shows.
        itemHolder.layout_list_item.setOnClickListener { setonClickCheckBox(item, itemHolder) }
        itemHolder.club_title.text = item.club!!.name
        setCheckBox(item, itemHolder)
        // Requires club and url to be non-null; a null or empty imageUrl falls back to the bundled
        // default drawable, and the icon is made visible in both cases.
        if (item.club!!.url!!.imageUrl != null && !(item.club!!.url!!.imageUrl!!.isEmpty())) {
            itemHolder.club_icon.visibility = View.VISIBLE
            GlideHelper.loadResource(item.club!!.url!!.imageUrl!!, itemHolder.club_icon)
        } else {
            itemHolder.club_icon.visibility = View.VISIBLE
            GlideHelper.loadResource(R.drawable.default_club_new, itemHolder.club_icon)
        }

    }


    companion object {
        var clubImagePath: String? = null
    }
}
