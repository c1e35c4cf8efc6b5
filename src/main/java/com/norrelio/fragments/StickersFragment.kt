/*
 * Shows the stickers of one camera-picker section in a grid and publishes the chosen one as an
 * EventBus event. newInstance stores the section name, its sticker packs and a column count in the
 * arguments. onViewCreated flattens the packs into one list and builds a
 * StickerFragmentSectionAdapterCopy, registering the fragment as its selection listener. Plain,
 * time, first-name and day stickers each come through their own callback and are posted as their
 * own event class, so subscribers tell them apart by type. The adapter is held in a field so that
 * onDestroy can call clearData on it.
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

/**
 * One tab of the camera sticker picker: the grid of a section. A pick is posted to the default
 * EventBus and the picker closes.
 */
class StickersFragment : Fragment(), StickerFragmentSectionAdapterCopy.OnSelectStickerListener {

    /**
     * Null until onViewCreated has run, and it stays null when the fragment has no arguments.
     */
    private var stickerAdapter: StickerFragmentSectionAdapterCopy? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sticker_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the grid stays empty: no layout manager or adapter is set, and nothing
        // is stored in stickerAdapter.
        val args = arguments ?: return
        // The default here is 3 columns, not the comment picker's 4; a missing key or a value of 0
        // or below gives 3.
        val numberOfColumns = args.getInt(NUMBER_OF_COLUMNS, 3).let { if (it > 0) it else 3 }
        @Suppress("UNCHECKED_CAST")
        val sectionData = args.getSerializable(SECTION_DATA) as List<StickerContentSectionData>?
        val stickers = ArrayList<String>()
        // Packs whose sectionData is null add nothing; e.g. packs of 6, null and 2 stickers give 8
        // stickers, in pack order.
        sectionData?.forEach { pack -> pack.sectionData?.let { stickers.addAll(it) } }

        // newInstance may have stored a null section name, and the adapter then receives "emoji".
        val adapter = StickerFragmentSectionAdapterCopy(requireActivity(), args.getString(SECTION_NAME) ?: "emoji",
                stickers, numberOfColumns, this)
        stickerAdapter = adapter
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Uses the same column count as the adapter; with 3 columns, 7 stickers fill two rows and
        // one cell of a third.
        recyclerView.layoutManager = GridLayoutManager(context, numberOfColumns)
        recyclerView.adapter = adapter
    }

    /**
     * The event is posted first. If the fragment is already detached, activity is null and only
     * the post happens.
     */
    override fun onSelectSticker(selectedSticker: SelectedStickerModel) {
        EventBus.getDefault().post(selectedSticker)
        activity?.onBackPressed()
    }

    /**
     * Subscribers receive this as a DynamicTimeSticker event rather than a SelectedStickerModel.
     */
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

    override fun onDestroy() {
        // clearData runs before super.onDestroy; with no arguments there is no adapter, so nothing
        // is cleared.
        stickerAdapter?.clearData()
        super.onDestroy()
    }

    companion object {
        private const val SECTION_NAME = "section_name"
        private const val SECTION_DATA = "section_data"
        private const val NUMBER_OF_COLUMNS = "number_of_columns"

        @JvmStatic
        fun newInstance(section: String?, sectionData: List<StickerContentSectionData>?, numberOfColumns: Int): StickersFragment {
            val fragment = StickersFragment()
            val args = Bundle()
            args.putString(SECTION_NAME, section)
            // The list is copied into an ArrayList so the Bundle gets a Serializable; a null list
            // becomes empty.
            args.putSerializable(SECTION_DATA, ArrayList(sectionData ?: emptyList()) as Serializable)
            args.putInt(NUMBER_OF_COLUMNS, numberOfColumns)
            fragment.arguments = args
            return fragment
        }
    }
}
