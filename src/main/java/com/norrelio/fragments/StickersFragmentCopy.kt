/*
 * Shows a grid of sticker entries taken from serialized section data passed in the fragment
 * arguments. newInstance stores the sections, the section name and a column count, and
 * onViewCreated reads them back. It merges all sections into one list of strings and hands that
 * list to StickerFragmentSectionAdapterCopy with this fragment as its listener. When a sticker is
 * chosen, the matching callback posts the selected model on the default EventBus and then triggers
 * the activity's back navigation. onDestroy clears the adapter's data.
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
import com.norrelio.adapter.StickerFragmentSectionAdapterCopy
import com.norrelio.model.dynamic.sticker.DynamicDaySticker
import com.norrelio.model.dynamic.sticker.DynamicFirstNameSticker
import com.norrelio.model.dynamic.sticker.DynamicTimeSticker
import com.norrelio.model.stickerpojo.SelectedStickerModel
import com.norrelio.model.stickerpojo.StickerContentSectionData
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

class StickersFragmentCopy : Fragment(), StickerFragmentSectionAdapterCopy.OnSelectStickerListener {




    var stickerFragmentSectionAdapter: StickerFragmentSectionAdapterCopy? = null
    /**
     * Keeps the value 1 only when there are no arguments, and in that case no adapter is set up.
     */
    private var numberOfColumns = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sticker_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // A missing key gives 3 columns.
            numberOfColumns = arguments?.getInt(NUMBER_OF_COLUMNS, 3) ?: 3

            val describable = arguments?.getSerializable(DESCRIBABLE_KEY)
            val serviceItemList: MutableList<StickerContentSectionData>? = describable as MutableList<StickerContentSectionData>
            // Without a section name, the adapter gets "emoji".
            val sendSection = arguments?.getString(SECTION_NAME) ?: "emoji"
            val dataList = ArrayList<String>()
            if (serviceItemList != null) {
                // Merges the sections into one list and drops their boundaries; for example, packs
                // of 4 and 5 entries give one list of 9.
                for (pack in serviceItemList) {
                    dataList.addAll(pack.getSectionData())
                }
            }

            val columnCount = numberOfColumns
            val layoutManager = GridLayoutManager(context, columnCount)
            // The same column count goes to both the grid layout and the adapter.
            stickerFragmentSectionAdapter = StickerFragmentSectionAdapterCopy(activity!!, sendSection, dataList, numberOfColumns, this)
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = stickerFragmentSectionAdapter
        }
    }

    /**
     * Each selection callback posts its model on the default EventBus before leaving the screen,
     * so subscribers get the sticker whether or not this fragment survives.
     */
    override fun onSelectSticker(selectedSticker: SelectedStickerModel) {
        EventBus.getDefault().post(selectedSticker)
        activity?.onBackPressed()
    }

    override fun onSelectTimeSticker(dynamicTimeSticker: DynamicTimeSticker) {
        EventBus.getDefault().post(dynamicTimeSticker)
        activity?.onBackPressed()
    }

    override fun onSelectFirstNameSticker(dynamicFirstNameSticker: DynamicFirstNameSticker) {
        EventBus.getDefault().post(dynamicFirstNameSticker)
        activity?.onBackPressed()
    }

    override fun onSelectDaySticker(dynamicDaySticker: DynamicDaySticker) {
        EventBus.getDefault().post(dynamicDaySticker)
        activity?.onBackPressed()
    }


    companion object{

        private val TAG: String = StickersFragmentCopy::class.java.simpleName
        /**
         * These keys link newInstance to onViewCreated; a key changed in one place must change in
         * the other.
         */
        private var DESCRIBABLE_KEY = "send_data"
        private var SECTION_NAME = "section_name"
        private var NUMBER_OF_COLUMNS = "number_of_columns"

        fun newInstance(section: String, sectionData: List<StickerContentSectionData>, numberOfColumns: Int): StickersFragmentCopy {
            val fragment = StickersFragmentCopy()
            val args = Bundle(2)
            // The list is stored as a Serializable so it can travel in the Bundle and be read back
            // in onViewCreated.
            args.putSerializable(DESCRIBABLE_KEY, sectionData as Serializable)
            args.putInt(NUMBER_OF_COLUMNS, numberOfColumns)
            args.putString(SECTION_NAME, section)
            fragment.arguments = args
            return fragment
        }

    }


    private fun showRecyclerView(isTrue: Boolean) {
        if (isTrue)
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
        else
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
    }

    override fun onDestroy(){
        // Clears the adapter's data before the fragment is destroyed.
        stickerFragmentSectionAdapter?.clearData()
        System.gc()
        super.onDestroy()
    }

}
