package com.norrelio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.norrelio.R

/**
 * One row per name, listed under a message in an alert (for example the members a club could not
 * take).
 */
class AlertDescriptionListItemAdapter(private val mContext: Context, private val mNames: List<String>) : BaseAdapter() {

    override fun getCount(): Int = mNames.size

    override fun getItem(position: Int): Any = mNames[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(mContext)
                .inflate(R.layout.item_alert_description_list, parent, false)
        view.findViewById<TextView>(R.id.tv_description).text = mNames[position]
        return view
    }
}
