/*
 * Shows the stickers of one comment-picker section as a grid and hands a tapped sticker to the
 * hosting CommentsActivity. newInstance packs the section's sticker packs and the column count
 * into the fragment arguments. onViewCreated reads them back, flattens the packs into one list of
 * stickers and wraps it in a ReactionStickerFragmentSectionAdapter section, with the fragment
 * itself as its SendStickerUrl callback. SectionItemsAdapter then feeds that section's item rows
 * straight to a plain RecyclerView.
 */
package com.norrelio.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrelio.R
import com.norrelio.activity.CommentsActivity
import com.norrelio.adapter.ReactionStickerFragmentSectionAdapter
import com.norrelio.model.stickerpojo.StickerContentSectionData
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection
import java.io.Serializable

/**
 * One tab of the comment sticker picker: the stickers of a section in a grid. A tap sends the
 * sticker as a comment through CommentsActivity.addSticker.
 */
class ReactionsStickersFragment : Fragment(), ReactionStickerFragmentSectionAdapter.SendStickerUrl {

    /**
     * Told when the sticker picker closes without a sticker.
     */
    interface CallBackListener {
        fun onCallBack()
    }

    /**
     * Inflates without attaching; the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sticker_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A section without a column count ("display" 0) gets 4 columns.
        val numberOfColumns = (arguments?.getInt(NUMBER_OF_COLUMNS, 4) ?: 4).let { if (it > 0) it else 4 }
        // The cast cannot be checked because of type erasure. newInstance stores an ArrayList of
        // StickerContentSectionData. A missing argument gives null, and then an empty grid.
        @Suppress("UNCHECKED_CAST")
        val sectionData = arguments?.getSerializable(SECTION_DATA) as List<StickerContentSectionData>?
        // All packs of the section show as one grid, in order.
        val stickers = ArrayList<String>()
        // Packs whose sectionData is null add nothing; e.g. packs of 3, null and 5 stickers give a
        // list of 8.
        sectionData?.forEach { pack -> pack.sectionData?.let { stickers.addAll(it) } }

        // The header text passed here does not appear, since SectionItemsAdapter shows only items.
        // The same column count goes to the section and to the GridLayoutManager below.
        val section = ReactionStickerFragmentSectionAdapter(requireActivity(), "none", stickers, numberOfColumns, this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Each sticker takes one cell, so with 4 columns 10 stickers fill two rows and two cells
        // of a third.
        recyclerView.layoutManager = GridLayoutManager(context, numberOfColumns)
        recyclerView.adapter = SectionItemsAdapter(section)
    }

    /**
     * Does nothing when the host is not a CommentsActivity or the fragment is detached and
     * activity is null.
     */
    override fun sendSticker(sticker: String) {
        (activity as? CommentsActivity)?.addSticker(sticker)
    }

    override fun sendChatSticker(sticker: String, width: Int, height: Int) {
    }

    /**
     * Shows the items of one section; its header is never shown.
     */
    private class SectionItemsAdapter(private val section: StatelessSection) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Counts no header row, so adapter positions 0 to count-1 are the section's own item
         * positions.
         */
        override fun getItemCount(): Int = section.contentItemsTotal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(section.itemResourceId, parent, false)
            // Every view type gets the section's item holder, since only item rows are ever shown.
            return section.getItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The position passes unchanged because there is no header offset to subtract.
            section.onBindItemViewHolder(holder, position)
        }
    }

    companion object {
        private const val SECTION_DATA = "section_data"
        private const val NUMBER_OF_COLUMNS = "number_of_columns"

        @JvmStatic
        fun newInstance(sectionData: List<StickerContentSectionData>?, numberOfColumns: Int): ReactionsStickersFragment {
            val fragment = ReactionsStickersFragment()
            val args = Bundle()
            // The list is copied into an ArrayList so the Bundle receives a Serializable; a null
            // list is stored as an empty one and shows as an empty grid.
            args.putSerializable(SECTION_DATA, ArrayList(sectionData ?: emptyList()) as Serializable)
            args.putInt(NUMBER_OF_COLUMNS, numberOfColumns)
            fragment.arguments = args
            return fragment
        }
    }
}
