/*
 * NearByPlacesPresenter is started in onViewCreated and reports back to onNearByPlacesAPISuccess.
 * That method keeps the full Result list in places and puts only the names in the ArrayAdapter.
 * Typing runs the adapter's own filter over those names, and a tap maps the shown name back to a
 * Result. The dialog uses the framework DialogFragment, so activity serves as its context.
 */
package com.norrelio.fragments

import android.app.DialogFragment
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ListView
import com.norrelio.R
import com.norrelio.model.place.PlaceResult
import com.norrelio.model.search.nearbyplaces.nearby.Result
import com.norrelio.presenter.NearByPlacesPresenter
import com.norrelio.util.CommonUtils
import com.norrelio.view.NearByPlacesView
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Picks the place of one post from the places near the user; typing narrows the list. The chosen
 * place goes out as a PlaceResult event and the dialog closes.
 */
class LocationDialogFragmentCopy : DialogFragment(), NearByPlacesView {

    /**
     * All results from the last successful load, kept to turn a tapped name back into its Result.
     * If two places share a name, the first one is chosen.
     */
    private var places: List<Result> = ArrayList()
    private var adapter: ArrayAdapter<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.location_details, container)
        view.findViewById<FrameLayout>(R.id.back_sticker_location)?.setOnClickListener { dismiss() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Holds names only; results with a null name are dropped in onNearByPlacesAPISuccess and
        // cannot be picked.
        adapter = ArrayAdapter(activity, R.layout.moment_location_listview_item)
        val listView = view.findViewById<ListView>(R.id.moment_nearby_search_list)
        listView?.adapter = adapter
        // getItem reads from the filtered list, so position refers to what is on screen and not to
        // places.
        listView?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val name = adapter?.getItem(position)
            places.firstOrNull { it.name == name }?.let { onPlaceSelected(it) }
        }
        view.findViewById<AutoCompleteTextView>(R.id.search_view)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // ArrayAdapter filters on a worker thread and narrows only the names on screen;
                // places is not changed.
                adapter?.filter?.filter(s)
            }
        })
        NearByPlacesPresenter(activity, this).start()
    }

    override fun onStart() {
        super.onStart()
        // Full screen, like the camera's location dialog.
        dialog?.window?.setLayout(CommonUtils.getScreenWidth(activity), CommonUtils.getScreenHeight(activity))
    }

    /**
     * Replaces the previous list entirely. clear and addAll let the same adapter keep serving the
     * list view.
     */
    override fun onNearByPlacesAPISuccess(placeList: List<Result>) {
        places = placeList
        adapter?.clear()
        adapter?.addAll(placeList.mapNotNull { it.name })
        adapter?.notifyDataSetChanged()
    }

    /**
     * Failure is only logged; the list stays as it was, which is empty on a first load.
     */
    override fun onNearByPlacesAPIFailure(error: String) {
        Timber.d("Near by places failed: %s", error)
    }

    /**
     * PlaceResult subscribers receive the Result with null as the second value, and then the
     * dialog closes.
     */
    private fun onPlaceSelected(place: Result) {
        EventBus.getDefault().post(PlaceResult(place, null))
        dismiss()
    }
}
