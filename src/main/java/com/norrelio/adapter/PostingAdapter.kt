/*
 * Builds a club picker as one RecyclerView with two sections kept in a sorted map: key 0 holds
 * public clubs and key 1 holds the user's own clubs. addPublicClubs and addMyClubs each rebuild
 * their section and call updateList. updateList flattens the map in key order into the list that
 * getItemCount, getItemViewType and the bind methods read. The public section puts only its header
 * and story row in the outer list, and a nested horizontal adapter gets the story and the public
 * clubs. Club selection lives in preSelectedClubIdsMap, which clicks update and every bind reads
 * back, and the listener hears each toggle.
 */
package com.norrelio.adapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.activity.PostingActivity
import com.norrelio.constants.SharedData
import com.norrelio.glide.GlideHelper
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.HeaderModel
import com.norrelio.model.club.Club
import com.norrelio.model.no.content.NoClubModel
import com.norrelio.model.publicclubaroundme.PublicClubAroundMeData
import com.norrelio.util.CustomViewHolderType
import com.norrelio.view.UpdateMoment

import de.hdodenhof.circleimageview.CircleImageView

class PostingAdapter(
    private val context: Context,
    private var selectListener: MyClubsSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), UpdateMoment {

    /**
     * Callbacks to the host; of these, the adapter calls only onSelectClub, once per click on a
     * club row, with the new selection state.
     */
    interface MyClubsSelectListener {
        fun onClickMoment(position: Int)
        fun onSelectClub(item: Club, isChecked: Boolean)
    }

    /**
     * Maps a club id, as a string, to its selected flag. It stays null until addMyClubs gets a
     * non-null id list or a club row is clicked. Each addMyClubs call replaces it, so toggles made
     * earlier are dropped then.
     */
    private var preSelectedClubIdsMap: Map<String, Boolean>? = null
    private val regular: Typeface
    private val semiBold: Typeface
    private val semiBoldTypeface: Typeface

    /**
     * Fonts are read from assets once per adapter and reused by every bind and by the dialog.
     */
    init {
        regular = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")
        semiBold = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
        semiBoldTypeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
    }

    /**
     * Flat rows for the RecyclerView, rebuilt from map by updateList; the positions passed to the
     * bind methods index into this list.
     */
    private val list = mutableListOf<CustomViewHolderType>()
    /**
     * Sorted by key, so section 0 always comes before section 1 in the flat list, whatever order
     * the add methods are called in.
     */
    private val map = sortedMapOf<Int, MutableList<CustomViewHolderType>>()
    /**
     * Fixed story entry that addPublicClubs places second in the public section; its id, image and
     * name are set in the init below.
     */
    private var myStory = PublicClubAroundMeData()
    /**
     * One dialog is built here and reused for every tap on the public header icon.
     */
    val dialog = Dialog(context)

    /**
     * This block must stay below the myStory and dialog declarations, since Kotlin runs property
     * initializers and init blocks top to bottom and both are used here.
     */
    init {
        myStory.clubId = 2
        myStory.imageUrl = "https://static.example/imgs-mobile/clubs-static/public-club.jpg"
        myStory.name = context.resources.getString(R.string.story)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.question_popup)
        dialog.setCancelable(true)
    }

    /**
     * Reuses section 0's list when present and refills it as header, story, then the given clubs;
     * a null list still leaves header and story. With 3 clubs the section holds 5 items: 2 go to
     * the outer list and 4 go to the nested adapter.
     */
    fun addPublicClubs(clubList: List<PublicClubAroundMeData>?) {
        val key = 0
        val item = map[key] ?: mutableListOf()
        item.clear()
        val header = HeaderModel()
        header.title = context.resources.getString(R.string.public_label)
        header.viewHolderType = 15
        item.add(header)
        item.add(myStory)
        if (clubList != null)
            item.addAll(clubList)
        map[key] = item
        updateList()
    }

    /**
     * Rebuilds section 1 as a header plus either the clubs or a single placeholder when the list
     * is null or empty. It also resets the selection map from the given ids, each mapped to true,
     * and duplicate ids collapse to one entry.
     */
    fun addMyClubs(clubList: List<Club>?, preSelectedClubIds: List<String>?) {
        val key = 1
        val item: MutableList<CustomViewHolderType> = map[key] ?: mutableListOf()

        preSelectedClubIdsMap = preSelectedClubIds?.associate {
            Pair(
                it,
                true
            )
        }?.toMutableMap()
        item.clear()
        val header = HeaderModel()
        header.title = context.resources.getString(R.string.my_clubs)
        item.add(header)
        // The placeholder's 18 matches the view type that onCreateViewHolder turns into a
        // NoClubViewHolder.
        if (clubList == null || clubList.isEmpty()) {
            item.add(
                NoClubModel(
                    R.drawable.ic_photo_450,
                    R.string.no_clubs_share_with,
                    18
                )
            )
        } else {
            // Each club is tagged 17, the type onCreateViewHolder maps to a MyClubViewHolder.
            clubList.forEach {
                it.viewHolderType = 17
            }
            item.addAll(clubList)
        }
        map[key] = item
        updateList()
    }

    /**
     * Clears and refills the flat list on every section change, then notifyDataSetChanged redraws
     * every row.
     */
    private fun updateList() {
        list.clear()
        for ((k, v) in map) {
            // The public section adds only its header and story row; the rest is shown in a nested list
            if (k == 0) {
                // Section 0 always holds at least the header and story from addPublicClubs, so
                // taking the first two never runs past its end.
                val sub = v.subList(0, 2)
                list.addAll(sub)
            } else {
                list.addAll(v)
            }

        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int): Int {
        return list[position].getCustomViewHolderType()
    }

    /**
     * Maps view types to holders: 2 and 15 are headers, 16 is the nested public list, 17 is a club
     * row and 18 is the placeholder. Any other type also gets the placeholder holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var vh: RecyclerView.ViewHolder? = null
        when (viewType) {
            2 -> vh = HeaderViewHolder(parent)
            17 -> vh = MyClubViewHolder(parent)
            16 -> vh = PublicClubViewHolder(parent, selectListener)
            18 -> vh = NoClubViewHolder(parent)
            15 -> vh = HeaderPublicViewHolder(parent)
            else -> vh = NoClubViewHolder(parent)
        }
        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderPublicViewHolder)
            onBindHeaderPublicViewHolder(holder, position)
        else if (holder is HeaderViewHolder)
            onBindHeaderViewHolder(holder, position)
        else if (holder is PublicClubViewHolder)
            onBindPublicClubViewHolder(holder, position)
        else if (holder is MyClubViewHolder)
            onBindMyClubViewHolder(holder, position)
        else if (holder is NoClubViewHolder)
            onBindNoClubViewHolder(holder, position)

    }

    /**
     * Public section header; unlike the plain header it keeps the default case and size, and it
     * wires the info icon on each bind.
     */
    private fun onBindHeaderPublicViewHolder(holder: HeaderPublicViewHolder, position: Int) {
        holder.title.typeface = semiBoldTypeface
        val data = list[position] as HeaderModel
        holder.title.setTextColor(context.resources.getColor(R.color.norrelio_grey))
        holder.title.text = data.title
        setOnClickOnAboutFeaturedClubPostingIcon(holder)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setOnClickOnAboutFeaturedClubPostingIcon(holder: HeaderPublicViewHolder) {
        // Gives the icon a press animation: a press sets the shared spring's end value to 0.4, and
        // a release sets it back to 0.0 and opens the info dialog 200 ms later.
        holder.icon.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    // Returning true on down is what makes the view receive the matching up event;
                    // every other action returns false.
                    MotionEvent.ACTION_DOWN -> {
                        FacebookReboundListener.setViewListenerOnView(holder.icon)
                        FacebookReboundListener.scaleSpring.endValue = 0.4
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.endValue = 0.0

                        holder.icon.postDelayed({
                            showAboutFeatureClubPosting()
                        }, 200)

                        return true
                    }

                }
                return false
            }
        })
    }

    /**
     * Sets the shared dialog's fonts and a fresh done-button listener on every show. The views are
     * looked up inside the dialog, so the question_popup layout must define tv_done,
     * tv_description and tv_title with these view types or the casts fail.
     */
    private fun showAboutFeatureClubPosting() {
        val doneButton = dialog.findViewById(R.id.tv_done) as Button

        val tV_description = dialog.findViewById(R.id.tv_description) as TextView
        val tV_title = dialog.findViewById(R.id.tv_title) as TextView


        tV_description.typeface = regular
        tV_title.typeface = semiBoldTypeface
        doneButton.typeface = semiBold

        doneButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        FacebookReboundListener.setViewListenerOnView(view)

                        FacebookReboundListener.scaleSpring.endValue = 0.4

                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.endValue = 0.0
                        // Dismissal is posted instead of run inside onTouch, so it happens after
                        // the current touch event has been handled.
                        view.postDelayed({ dialog.dismiss() }, 0)

                        return true
                    }

                }
                return false
            }
        })


        dialog.show()
    }

    private fun onBindPublicClubViewHolder(holder: PublicClubViewHolder, position: Int) {
        // Reads section 0 directly rather than the flat list, so addPublicClubs must have run
        // first. Dropping index 0 removes the header and passes the story plus every public club
        // to the nested adapter. The generic cast is unchecked, so those items must all be
        // PublicClubAroundMeData.
        val list = map[0] as MutableList<PublicClubAroundMeData>
        val adapter = holder.adapter
        adapter.refreshAdapter(list.subList(1, list.size))

    }

    private fun onBindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {

        holder.headerView.typeface = semiBoldTypeface
        val data = list[position] as HeaderModel
        holder.headerView.setAllCaps(true);
        holder.headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        holder.headerView.setTextColor(context.resources.getColor(R.color.norrelio_grey))
        holder.headerView.text = data.title
    }

    private fun onBindNoClubViewHolder(holder: NoClubViewHolder, position: Int) {
    }

    /**
     * Binds one club row; the click listener captures data, so each toggle changes the Club object
     * itself as well as the selection map.
     */
    private fun onBindMyClubViewHolder(holder: MyClubViewHolder, position: Int) {
        val data = list[position] as Club
        holder.momentName.typeface = semiBoldTypeface
        holder.clubTitle.typeface = regular
        // Only the last row of the whole flat list hides its divider. Because section 1 comes
        // last, that row is the last club.
        if (position == list.size - 1) {
            holder.divider.visibility = View.GONE
        } else
            holder.divider.visibility = View.VISIBLE

        if (data.moment?.isNotEmpty() == true) {
            holder.momentName.visibility = View.VISIBLE
            holder.momentName.text = data.moment
        } else
            holder.momentName.visibility = View.GONE
        // A click flips isSharedClubSelected, shows or hides the tick and tells the listener. It
        // then writes the new state to the map, so the next bind of this row keeps the user's
        // choice.
        holder.mainLayout.setOnClickListener {
            if (data.isSharedClubSelected) {
                data.isSharedClubSelected = false
                holder.selectIcon.visibility = View.INVISIBLE
                selectListener?.onSelectClub(data, false)
            } else {
                data.isSharedClubSelected = true
                holder.selectIcon.visibility = View.VISIBLE
                selectListener?.onSelectClub(data, true)

            }
            // Builds a new map with this id set rather than changing the old one. A null map
            // becomes a one-entry map, after which any club not in it reads as unselected.
            preSelectedClubIdsMap = preSelectedClubIdsMap.orEmpty() + ("${data.id}" to data.isSharedClubSelected)

        }
        holder.createMomentIcon.setOnClickListener { }

        holder.clubTitle.text = data.name
        // Selection is set again from the selection map, which also keeps the user's toggles, on
        // every bind, and ids are compared as strings. An id that is missing, or a null id list,
        // means unselected.
        val selectedMap = preSelectedClubIdsMap?.get("${data.id}") ?: false
        data.isSharedClubSelected = if (preSelectedClubIdsMap != null && selectedMap != null)
            selectedMap
        else
            false


        if (data.isSharedClubSelected) {
            holder.selectIcon.visibility = View.VISIBLE
        } else {
            holder.selectIcon.visibility = View.INVISIBLE
        }

        // momentIconId counts from 1: id 3 loads MOMENTS_IMAGES[2], and 0 or less falls through to
        // the club's own image.
        if (data.momentIconId > 0) {
            holder.clubIcon.visibility = View.GONE

            holder.momentIcon.visibility = View.VISIBLE
            Glide.with(context)
                .load(SharedData.MOMENTS_IMAGES[data.momentIconId - 1])
                .into(holder.momentIcon)

        } else {
            // With no moment icon, a non-empty imageUrl is loaded into the round club icon,
            // otherwise the default club drawable. Both branches hide the moment icon, because a
            // recycled holder keeps the visibility from its last bind.
            if (data.imageUrl != null && data.imageUrl?.isNotEmpty() == true) {
                holder.momentIcon.visibility = View.GONE

                holder.clubIcon.visibility = View.VISIBLE

                GlideHelper.loadResource(data.imageUrl!!, holder.clubIcon)
            } else {
                holder.momentIcon.visibility = View.GONE
                holder.clubIcon.visibility = View.VISIBLE
                GlideHelper.loadResource(
                    R.drawable.default_club_new,
                    holder.clubIcon
                )
            }
        }
    }

    /**
     * Holds the nested horizontal list for the public section; its adapter is built once per
     * holder and refilled on each bind.
     */
    private class PublicClubViewHolder(parent: View, selectListener: MyClubsSelectListener) :
        RecyclerView.ViewHolder(Views.inflate(parent, R.layout.posting_public_club_item)) {
        internal val recyclerView: RecyclerView = Views.find<RecyclerView>(itemView, R.id.recyclerView)
        internal val adapter: MyFeaturedClubsAdapter

        init {
            // The listener is cast to PostingActivity, so a listener of any other type makes this
            // cast throw when the holder is created.
            adapter = MyFeaturedClubsAdapter(
                recyclerView.context,
                selectListener as PostingActivity
            )
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.adapter = adapter

        }
    }

    /**
     * View references for a club row, looked up once when the row is inflated and reused across
     * binds.
     */
    internal class MyClubViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.posting_club_list_item)) {
        var mainLayout: RelativeLayout = Views.find<RelativeLayout>(itemView, R.id.mainLayout)
        var clubIcon: CircleImageView = Views.find<CircleImageView>(itemView, R.id.clubIcon)
        var clubTitle: TextView = Views.find<TextView>(itemView, R.id.clubTitle)
        var momentName: TextView = Views.find<TextView>(itemView, R.id.momentName)
        var divider: View = Views.find<View>(itemView, R.id.divider)
        var momentIcon: ImageView = Views.find<ImageView>(itemView, R.id.momentIcon)
        var selectIcon: ImageView = Views.find<ImageView>(itemView, R.id.selectIcon)
        var createMomentIcon: ImageView = Views.find<ImageView>(itemView, R.id.createMomentIcon)

    }

    private class HeaderViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.item_header)) {
        internal val headerView: TextView = Views.find<TextView>(itemView, R.id.headerView)

    }

    private class NoClubViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.no_clubs_for_posting)) {
        internal val noClubImage: ImageView = Views.find<ImageView>(itemView, R.id.noClubImage)
        internal val noClubText: TextView = Views.find<TextView>(itemView, R.id.noClubText)
    }

    internal class HeaderPublicViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.item_header_public)) {
        internal val title: TextView = Views.find<TextView>(itemView, R.id.title)
        internal val icon: ImageView = Views.find<ImageView>(itemView, R.id.icon)

    }

    override fun updateMoment(item: Club, position: Int) {}
}
