/*
 * Shows a row of round color swatches and tracks which one is selected. onBindViewHolder tints
 * each swatch and shows the selection indicator only at selectedPosition. A tap starts a spring
 * scale on the tapped item. After 200 ms it moves selectedPosition, rebinds the old and new rows,
 * and reports the color through OnSelectColorListener.
 */
package com.norrelio.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.alexvasilkov.android.commons.ui.Views
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener
import de.hdodenhof.circleimageview.CircleImageView

class DrawColorListAdapter(
  private val context: Context,
  private val colorList: MutableList<Int>,
  internal var selectColorListener: OnSelectColorListener?
) : RecyclerView.Adapter<DrawColorListAdapter.ViewHolder>() {
  /**
   * Index of the swatch that shows the indicator; it starts at 3, so the fourth swatch is marked
   * before any tap.
   */
  internal var selectedPosition = 3

  /**
   * Clears the same list object passed to the constructor, so the caller's list empties too.
   */
  fun clearList() {
    colorList.clear()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(parent)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val color = colorList[position]
    // Position 0 shows the rainbow image with a transparent filter instead of a tint; its color is
    // still passed to the click handler below.
    if (position == 0) {
      holder.imageView.setImageResource(R.mipmap.ic_rainbow)
      holder.imageView.setColorFilter(context.resources.getColor(R.color.transparent))
    } else {
      holder.imageView.setColorFilter(color)
    }
    setOnClickOnColorItem(holder.container, position, color)
    // The indicator's color depends only on the selected index, not on this row: selecting index 2
    // or the last index makes it black on every row, and any other choice makes it white.
    if (selectedPosition == 2 || selectedPosition == colorList.size - 1) {
      holder.selectionIndicator.setImageResource(R.color.black)
    } else {
      holder.selectionIndicator.setImageResource(R.color.white)
    }
    if (selectedPosition == position) {
      holder.selectionIndicator.visibility = View.VISIBLE
    } else {
      holder.selectionIndicator.visibility = View.INVISIBLE
    }

  }

  override fun getItemCount(): Int {
    return colorList.size
  }

  private fun setOnClickOnColorItem(layout: RelativeLayout, position: Int, color: Int) {
    layout.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        FacebookReboundListener.setViewListenerOnView(layout)
        // The spring goes to 0.6 on tap and back to 0.0 when the delayed block runs 200 ms later.
        FacebookReboundListener.scaleSpring.setEndValue(0.6)
        // Let the press animation play before updating the selection
        layout.postDelayed(Runnable {
          FacebookReboundListener.scaleSpring.setEndValue(0.0)
          // Rebinding the old index before changing it hides the indicator there; rebinding the
          // new index then shows it on the tapped swatch.
          notifyItemChanged(selectedPosition)
          selectedPosition = position
          notifyItemChanged(selectedPosition)
          if (selectColorListener != null) {
            selectColorListener!!.onSelectColor(color)
          }
        }, 200)

      }
    })
  }


  class ViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.color_list_item)) {
    internal var imageView: CircleImageView
    internal var selectionIndicator: CircleImageView
    internal var container: RelativeLayout

    init {
      imageView = Views.find(itemView, R.id.color_picker_color_item)
      selectionIndicator = Views.find(itemView, R.id.selection_indicator)
      container = Views.find(itemView, R.id.color_picker_parent_layout)

    }


  }

  interface OnSelectColorListener {
    fun onSelectColor(color: Int)
  }

}
