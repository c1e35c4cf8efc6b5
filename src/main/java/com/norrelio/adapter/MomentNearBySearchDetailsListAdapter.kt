/*
 * Holds its own copy of the places. The constructor and addItems copy the given list into a
 * private MutableList, so later changes to the caller's list are not seen. getView binds name,
 * vicinity and icon onto an inflated or recycled row. It then sets a click listener that sends the
 * name through UpdateMomentLocationInterface.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.model.moment.MomentLocationNearByModel
import com.norrelio.view.UpdateMomentLocationInterface

/**
 * Places near the user, with icon, name and vicinity. Tapping one hands its name to the listener.
 */
class MomentNearBySearchDetailsListAdapter(
        private val context: Context,
        private val listener: UpdateMomentLocationInterface,
        list: List<MomentLocationNearByModel>?
) : BaseAdapter() {

    /**
     * Filled only by copying, in init and in addItems. A null list at either point leaves it
     * empty.
     */
    private val list: MutableList<MomentLocationNearByModel> = ArrayList()
    private val regular: Typeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")

    init {
        list?.let { this.list.addAll(it) }
    }

    /**
     * Replaces the places; the caller notifies the list.
     */
    fun addItems(items: List<MomentLocationNearByModel>?) {
        // Clearing first means a null argument empties the list rather than keeping the old
        // places.
        list.clear()
        items?.let { list.addAll(it) }
    }

    override fun getCount(): Int = list.size

    /**
     * Returns the model type itself rather than Any, so callers need no cast.
     */
    override fun getItem(position: Int): MomentLocationNearByModel = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * A recycled row still has the listener of its previous place until the one set below replaces
     * it, so each bind points the tap at the current place.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.moment_nearby_search_list_item, parent, false)
        val item = list[position]
        val name = view.findViewById<TextView>(R.id.placeName)
        val vicinity = view.findViewById<TextView>(R.id.placeVicinity)
        name.typeface = regular
        vicinity.typeface = regular
        name.text = item.name
        vicinity.text = item.vicinity
        Glide.with(context).load(item.icon).into(view.findViewById<ImageView>(R.id.placeIcon))
        // The place name is all the caller keeps; a nearby result carries no place id.
        view.setOnClickListener { listener.onlocationAPISuccess(item.name, null) }
        return view
    }
}
