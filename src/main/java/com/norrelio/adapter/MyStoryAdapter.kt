/*
 * Holds the caller's options list by reference and reads it on every count and bind. The dialog
 * therefore shows changes to that list once the adapter is notified.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.norrelio.R

/**
 * The choices of the my-story dialog, one text row each, in the order given.
 */
class MyStoryAdapter(private val mContext: Context, private val options: ArrayList<String>) : BaseAdapter() {

    private val regular: Typeface = Typeface.createFromAsset(mContext.assets, "fonts/OpenSans_Regular.ttf")

    override fun getCount(): Int = options.size

    /**
     * Returns the option string itself, so a click handler can read the chosen text without the
     * list.
     */
    override fun getItem(position: Int): Any = options[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * A recycled row is reused as is; only its typeface and text are set again.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.my_story_list_item, parent, false)
        val option = view.findViewById<TextView>(R.id.my_story_option)
        option.typeface = regular
        option.text = options[position]
        return view
    }
}
