/*
 * Lists filter intensity choices, binding each FilterIntensity's drawable, name and an "is
 * changed" marker into a row. A tap on the icon passes that model to OnIntensitySelectListener.
 * Callers flag rows with setIsFilterChangedAt or clear every flag with resetSelectionToDefault,
 * and each of these rebinds the affected rows. refreshAdapter adopts the caller's list instance as
 * the backing data.
 */
package com.norrelio.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alexvasilkov.android.commons.ui.Views
import com.norrelio.R
import com.norrelio.model.filter.config.FilterIntensity

/**
 * Adapter showing filter intensity previews
 */
class FilterIntensityAdapter(
        private val context: Context,
        private val onIntensitySelectListener: OnIntensitySelectListener
) : RecyclerView.Adapter<FilterIntensityAdapter.ViewHolder>() {

    /**
     * After refreshAdapter this is the caller's own list object, so addItems and clearList also
     * change that list.
     */
    private var list: MutableList<FilterIntensity> = ArrayList()

    /**
     * Fill and refresh adapter data, list items
     * @param items Predefined list of Filter Intensity
     */
    fun refreshAdapter(items: MutableList<FilterIntensity>) {
        list = items
        notifyDataSetChanged()
    }

    /**
     * addItems and clearList change the data but make no notify call.
     */
    fun addItems(items: List<FilterIntensity>) {
        list.addAll(items)
    }

    fun clearList() {
        list.clear()
    }

    /**
     * Clears every marker and rebinds all rows.
     */
    fun resetSelectionToDefault() {
        list.forEach { it.isChanged = false }
        notifyDataSetChanged()
    }

    fun setIsFilterChangedAt(position: Int, isChanged: Boolean) {

        // A position past the end is ignored rather than indexed.
        if (position >= list.size) return

        list[position].isChanged = isChanged
        notifyItemChanged(position)
    }

    /**
     * Get item from list by position
     * @param position Position of item
     */
    fun getItem(position: Int): FilterIntensity {
        // Out-of-range positions throw IndexOutOfBoundsException from the list access.
        return list[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list[position]

        holder.intensityImage.setImageResource(model.resId)

        holder.intensityName.text = model.name

        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
        // when the flag toggles.
        if (model.isChanged) holder.intensityChanged.visibility = View.VISIBLE
        else holder.intensityChanged.visibility = View.INVISIBLE

        setOnClickOnItem(holder.intensityImage, model)
    }

    private fun setOnClickOnItem(intensityImage: ImageView, item: FilterIntensity) {
        // The listener receives the same model instance held in the list, not a copy.
        intensityImage.setOnClickListener { onIntensitySelectListener.onSelectIntensity(item) }
    }

    class ViewHolder : RecyclerView.ViewHolder {
        val intensityImage: ImageView
        val intensityName: TextView
        val intensityChanged: ImageView

        constructor(parent: View) : super(Views.inflate(parent, R.layout.filter_intensity_adapter_item)) {
            intensityImage = Views.find(itemView, R.id.intensityImage)
            intensityName = Views.find(itemView, R.id.selectedIntensityName)
            intensityChanged = Views.find(itemView, R.id.intensityChanged)
        }

    }

    @Suppress("UNUSED")
    interface OnIntensitySelectListener {
        /**
         * Called with the tapped row's model; only the icon view carries the click listener.
         */
        fun onSelectIntensity(intensity: FilterIntensity)
    }

}
