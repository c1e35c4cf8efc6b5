/*
 * Shows a horizontal strip of filter previews, each row binding a FilterModel's bitmap and name,
 * and keeps one row highlighted through currentSelectedFilterPosition. On its first bind, each
 * position slides up into place, and animationHashMap records that the position has already
 * animated. A tap first reports the item to OnFilterClickListener, then moves the highlight by
 * rebinding the old and new rows. In photo mode, tapping the already selected row (other than
 * position 0) asks the listener to show the edit option. refreshAdapter sets the data and
 * selection together, and clearList recycles every bitmap before emptying the list.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alexvasilkov.android.commons.ui.Views
import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout
import com.norrelio.R
import com.norrelio.constants.SharedData
import com.norrelio.model.artFilter.FilterModel

/**
 * Adapter showing filter previews
 */
class FilterAdapter(private val context: Context, private val filterClickListener: OnFilterClickListener) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

    /**
     * Index of the highlighted row. Position 0 never shows the edit option, and a tap on it never
     * requests one.
     */
    private var currentSelectedFilterPosition: Int = 0

    private var list: MutableList<FilterModel> = ArrayList()

    /**
     * A key is present once that position's slide-in has run, so later rebinds (for example after
     * a selection change) do not replay it. Keys are positions rather than items, and
     * refreshAdapter leaves them in place.
     */
    private val animationHashMap: MutableMap<Int, Boolean> = HashMap()

    /**
     * Loaded once per adapter; onBindViewHolder swaps between them to mark the selected name
     * (bold) and the others (regular).
     */
    private val bold: Typeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Bold.ttf")
    private val regular: Typeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")

    private var isFirstTime: Boolean = true

    var isPhoto = true

    /**
     * Replaces the data and the selection in one step; a null list becomes empty, and the
     * selection defaults to row 0.
     */
    fun refreshAdapter(list: MutableList<FilterModel>?, previouslySelectedPosition: Int = 0) {
        currentSelectedFilterPosition = previouslySelectedPosition
        this.list = list ?: ArrayList()
        notifyDataSetChanged()
    }

    /**
     * Appends to the backing list and returns the list's add result; no notify call is made here.
     */
    fun addItem(model: FilterModel): Boolean = list.add(model)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list[position]

        // A missing entry means this position has never been bound, so it is marked and animated
        // once.
        if (animationHashMap[position] == null) {
            animationHashMap[position] = true
            val mainLayout = holder.mainLayout
            mainLayout.visibility = View.INVISIBLE
            mainLayout.visibility = View.VISIBLE

            // Slide the item up from below into place on its first bind
            mainLayout.translationY = mainLayout.layoutParams.height.toFloat()
            // Animates translationY from the row height back to 0 over 700 ms; a decelerate factor
            // of 3 puts most of the motion at the start.
            mainLayout.animate().also {
                it.setDuration(700L)
                it.translationY(0f)
                it.setInterpolator(DecelerateInterpolator(3f))
                it.start()
            }
        } else {
            holder.mainLayout.visibility = View.VISIBLE
        }

        // A bitmap already recycled by clearList is skipped, since drawing a recycled Bitmap
        // fails.
        model?.bitmap?.let {
            if (!it.isRecycled) holder.filterImage.setImageBitmap(it)
        }

        model?.filterName?.let {
            holder.filterName.text = it
        }

        // SharedData.isFilteringImage is read only at bind time, so a change to it takes effect
        // only after the rows rebind.
        holder.filterImage.isEnabled = !SharedData.isFilteringImage

        // Example: with isPhoto true and selection 3, only row 3 shows the edit icon; with
        // selection 0, no row shows it.
        if (isPhoto && currentSelectedFilterPosition != 0 && currentSelectedFilterPosition == position) {
            holder.editFilterOption.visibility = View.VISIBLE
        } else
            holder.editFilterOption.visibility = View.GONE

        // The selected row gets black bold text and the others light grey regular text; both
        // branches apply the same enabled state.
        if (currentSelectedFilterPosition == position) {
            holder.filterName.setTextColor(holder.filterName.context.resources.getColor(R.color.black))
            holder.filterName.typeface = bold
            holder.filterName.isEnabled = !SharedData.isFilteringImage
        } else {
            holder.filterName.setTextColor(holder.filterName.context.resources.getColor(R.color.norrelio_light_grey))
            holder.filterName.typeface = regular
            holder.filterName.isEnabled = !SharedData.isFilteringImage
        }

        setOnItemClickListener(holder, position, model)
    }

    /**
     * With selection 2, tapping row 5 reports (item5, false), rebinds rows 2 and 5, and sets the
     * selection to 5. Tapping row 5 again reports (item5, true) and returns without rebinding. The
     * position used is the one captured when the row was bound.
     */
    private fun setOnItemClickListener(holder: ViewHolder, position: Int, item: FilterModel) {
        holder.mainLayout.setOnClickListener {
            if (isPhoto) {
                if (position == 0) {
                    filterClickListener.onClickFilterItem(item, false)
                } else {
                    filterClickListener.onClickFilterItem(item, currentSelectedFilterPosition == position)
                }
            } else {
                filterClickListener.onClickFilterItem(item, false)
            }

            if (currentSelectedFilterPosition == position) return@setOnClickListener

            // The old row rebinds while the index still points to it, so it loses the highlight;
            // the new row then rebinds with the updated index.
            notifyItemChanged(currentSelectedFilterPosition)
            currentSelectedFilterPosition = position
            notifyItemChanged(currentSelectedFilterPosition)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The iterator removes entries while looping over the list. Each bitmap is recycled and its
     * field nulled, so a later bind skips the image.
     */
    fun clearList() {
        val iterator = list.iterator()

        while (iterator.hasNext()) {
            val model = iterator.next()
            model.bitmap?.let {
                if (!it.isRecycled) model.bitmap?.recycle()
            }
            model.bitmap = null
            iterator.remove()
        }
    }

    /**
     * Holds the views of one filter_listview_item_copy row, looked up once when the holder is
     * created.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        val filterImage: ImageView
        val filterName: TextView
        val mainLayout: RoundKornerFrameLayout
        val editFilterOption: ImageView

        constructor(parent: View) : super(Views.inflate(parent, R.layout.filter_listview_item_copy)) {
            filterImage = Views.find(itemView, R.id.filteredImage)
            filterName = Views.find(itemView, R.id.filterName)
            mainLayout = Views.find(itemView, R.id.mainLayout)
            editFilterOption = Views.find(itemView, R.id.editFilterOption)
        }
    }

    @Suppress("UNUSED")
    interface OnFilterClickListener {
        /**
         * showFilterEditOption is true only for a second tap, in photo mode, on an already
         * selected row other than position 0.
         */
        fun onClickFilterItem(filer: FilterModel, showFilterEditOption: Boolean)
    }

    companion object {
        val TAG: String = FilterAdapter::class.java.simpleName
    }

}
