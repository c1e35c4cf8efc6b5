package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.norrelio.R
import com.norrelio.model.create_club.CreateOrJoinClubModel

/**
 * Rows of an option sheet: an icon and a label for each CreateOrJoinClubModel. The list is given
 * to the constructor or later through refreshAdapter.
 */
class CreateOrJoinClubAdapter(private val context: Context?, list: List<CreateOrJoinClubModel>? = null) : BaseAdapter() {

    private var mList: List<CreateOrJoinClubModel> = list ?: ArrayList()
    private val regular: Typeface? = context?.let { Typeface.createFromAsset(it.assets, "fonts/OpenSans_Regular.ttf") }

    /**
     * Replaces the rows; a null list empties them. The caller notifies or shows the sheet after.
     */
    fun refreshAdapter(list: List<CreateOrJoinClubModel>?) {
        mList = list ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun getCount(): Int = mList.size

    override fun getItem(position: Int): Any = mList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context ?: parent!!.context)
                .inflate(R.layout.create_or_join_club_item, parent, false)
        val icon = view.findViewById<ImageView>(R.id.create_or_join_icon)
        val title = view.findViewById<TextView>(R.id.create_or_join_title)
        val item = mList[position]
        title.typeface = regular
        title.text = item.title
        icon.setImageResource(item.image)
        return view
    }
}
