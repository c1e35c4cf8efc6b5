/*
 * Lets the user pick a place name in a full-screen dialog, either from web autocomplete
 * suggestions in a text field or from a list of nearby places around the latitude and longitude
 * stored in shared preferences. onCreateView starts the nearby fetch, which runs the blocking web
 * request on an io thread and hands the parsed list to onPostExecute on the main thread to fill
 * the list adapter. A chosen autocomplete suggestion, or the adapter's call to
 * onlocationAPISuccess, sets locationName, and getBitmap then posts a location sticker event and
 * dismisses the dialog. Both web requests read the whole response into a string before parsing it
 * as JSON.
 */
package com.norrelio.fragments

import android.app.DialogFragment
import android.content.Context
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RelativeLayout

import com.norrelio.R
import com.norrelio.adapter.MomentNearBySearchDetailsListAdapter
import com.norrelio.constants.SharedData
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.dynamic.sticker.DynamicLocationSticker
import com.norrelio.model.moment.MomentLocationNearByModel
import com.norrelio.util.CommonUtils
import com.norrelio.util.FusedLocationHandler
import com.norrelio.view.UpdateMomentLocationInterface

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment passes itself to the nearby list adapter as the UpdateMomentLocationInterface, so
 * that the adapter can report a chosen place through the success callback.
 */
class LocationDialogFragment : DialogFragment(), UpdateMomentLocationInterface {

    private val TAG = LocationDialogFragment::class.java.simpleName

    private val OUT_JSON = "/json"

    /**
     * Read by getBitmap; while it is null, no sticker event is posted.
     */
    var locationName: String? = null

    private val NEARBY_SEARCH_API_BASE = "https://maps.googleapis.com/maps/api/place"
    private val TYPE_NEARBY_SEARCH = "/nearbysearch"

    /**
     * Both are read from SharedPreferenceManager in onViewCreated and again in fetchNearLocation.
     * Because they are nullable, a missing value turns into the text null inside the request URL.
     */
    private var lat: Double? = null
    private var lon: Double? = null

    /**
     * Starts as an empty list, which the adapter receives at construction. onPostExecute replaces
     * it with each fetched list, which may be null.
     */
    private var searchData: List<MomentLocationNearByModel>? = mutableListOf<MomentLocationNearByModel>()

    private var backLayout: FrameLayout? = null

    /**
     * Written only by getLatitudeAndLongitude, so both stay 0.0 until a geocode lookup finds an
     * address.
     */
    private var mLat: Double = 0.0
    private var mLan: Double = 0.0
    private var mMomentNearBySearchDetailsListAdapter: MomentNearBySearchDetailsListAdapter? = null

    /**
     * API Success Calback.
     *
     * @param locationName the String
     * @param placeID the String
     */
    override fun onlocationAPISuccess(locationName: String?, placeID: String?) {
        // Must be stored before getBitmap, because getBitmap reads the field rather than taking
        // the name as an argument. placeID is not kept.
        this.locationName = locationName
        getBitmap()
    }

    /**
     * API Failure Callback.
     *
     * @param error the String
     */
    override fun onlocationAPIFailure(error: String?) {
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built with the activity as context. Its Filter makes the autocomplete request as the
        // user types.
        val adapter = GooglePlacesAutocompleteAdapter(activity, R.layout.moment_location_listview_item)
        val search_view: AutoCompleteTextView? = getView().findViewById(R.id.search_view) as AutoCompleteTextView?
        search_view?.setAdapter(adapter)
        lat = SharedPreferenceManager.getInstance().latitude
        lon = SharedPreferenceManager.getInstance().longitude

        // Set up the OnItemClickListener
        search_view?.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, position, _ ->
            // Give it a delay time
            (getView().findViewById(R.id.search_view) as AutoCompleteTextView).postDelayed({
                // getItem of the autocomplete adapter returns the prediction description as a
                // String. The 300 ms post means the store, the clearing of the text and the
                // dismiss all run after the click callback has returned.
                locationName = adapterView.getItemAtPosition(position) as String
                (getView().findViewById(R.id.search_view) as AutoCompleteTextView?)?.setText("")
                getBitmap()
            }, 300)
        }

        // Receives this fragment as its callback and the current searchData, which may still be
        // the initial empty list.
        mMomentNearBySearchDetailsListAdapter = MomentNearBySearchDetailsListAdapter(activity, this, searchData)
        val moment_nearby_search_list: ListView? = getView().findViewById(R.id.moment_nearby_search_list) as ListView?
        moment_nearby_search_list?.adapter = mMomentNearBySearchDetailsListAdapter

        // The margin is applied only when a navigation bar is present. The same LayoutParams
        // object taken from the list is then also set on moment_layout_location, so both views
        // share one instance.
        val navigationBarPresent = CommonUtils.isNavigationBarPresent(activity)
        val bottomMargin: Int = CommonUtils.getBottomPadding(activity)
        if (navigationBarPresent) {
            val listParam = moment_nearby_search_list?.getLayoutParams() as RelativeLayout.LayoutParams
            listParam.bottomMargin = bottomMargin
            val moment_layout_location: RelativeLayout = getView().findViewById(R.id.moment_layout_location) as RelativeLayout
            moment_layout_location.setLayoutParams(listParam)
        }
    }

    /**
     * Despite the name, produces no bitmap: it posts a DynamicLocationSticker with size 120f and
     * white colour, and always dismisses the dialog, even when locationName is null and nothing is
     * posted.
     */
    fun getBitmap() {
        // Callers set locationName first; the camera screens make the sticker from this event.
        locationName?.let { EventBus.getDefault().post(DynamicLocationSticker(it, 120f, Color.WHITE)) }
        dialog.dismiss()

    }

    /**
     * onCreateView implement.
     *
     * @param inflater   the LayoutInflater
     * @param container  the ViewGroup
     * @param savedInstanceState the Bundle
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater?.inflate(R.layout.location_details, container)

        // The fetch starts here, before onViewCreated creates the list adapter. onPostExecute
        // skips filling the list while that adapter is still null.
        FusedLocationHandler.getInstance(activity).checkLocationSettings(activity, true)
        fetchNearLocation()
        backLayout = view?.findViewById(R.id.back_sticker_location) as FrameLayout
        // The !! throws if the inflated layout lacks back_sticker_location; tapping that view
        // closes the dialog without posting anything.
        backLayout!!.setOnClickListener { dialog.dismiss() }
        return view
    }

    /**
     * onStart Implement.
     */
    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so it is stretched to the full screen size reported
        // by CommonUtils. getDialog returns null when the fragment is not shown as a dialog, and
        // sizing is then skipped.
        val dialog = getDialog()

        if (dialog != null) {
            val width = CommonUtils.getScreenWidth(activity)
            val height = CommonUtils.getScreenHeight(activity)
            dialog.getWindow()!!.setLayout(width, height)
        }
    }

    fun fetchNearLocation() {

        Log.d(TAG, "fetchNearLocation=" + System.currentTimeMillis())

        lat = SharedPreferenceManager.getInstance().latitude
        lon = SharedPreferenceManager.getInstance().longitude

        if (SharedData.DEBUG) {
            Log.d(TAG, "lat=" + lat)
            Log.d(TAG, "lon=" + lon)
        }

        // just(1) emits once; the value 1 is ignored and only triggers the blocking request on the
        // io scheduler. In RxJava 2 a mapper that returns null raises a NullPointerException, so
        // when fetchNearBySearchData returns null, onError runs instead of onPostExecute.
        val single : Observable<List<MomentLocationNearByModel>?> =
                Observable.just(1).map {
                    fetchNearBySearchData(lat.toString(), lon.toString())
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // The returned Disposable is not kept. Either onNext then onComplete runs, or onError runs
        // alone.
        single.subscribe(
                /* onNext */ {
                    onPostExecute(it)
                },

                /* onError */ {
                    onError(it)
                },

                /* onComplete */ {
                    onComplete()
                }
        )
    }

    /**
     * Builds a nearbysearch request ranked by distance from the given coordinates. It returns null
     * on any connection or read failure, and a possibly partial list when parsing stops midway.
     */
    fun fetchNearBySearchData(latitude: String, longitude: String): List<MomentLocationNearByModel>? {

        Log.d(TAG, "fetchNearBySearchData=" + System.currentTimeMillis())

        var list: MutableList<MomentLocationNearByModel>? = null
        var conn: HttpURLConnection? = null
        val jsonResults = StringBuilder()

        try {
            val sb = StringBuilder(this.NEARBY_SEARCH_API_BASE + this.TYPE_NEARBY_SEARCH + this.OUT_JSON)

            sb.append("?key=YOUR_PLACES_API_KEY")
                    .append("&language=en-IN")
                    .append("&location=$latitude,$longitude")
                    .append("&rankby=distance")
                    .append("&sensor=true")
                    .append("&type=establishment|point_of_interest")

            val url = URL(sb.toString())

            // The API key is masked before logging
            Log.d("locationDetails", "Url moment location" + url.toString().replace(Regex("key=[^&]*"), "key=***"))

            conn = url.openConnection() as HttpURLConnection
            // Reads the stream in 1024-char chunks until read returns -1, using the platform
            // default charset.
            val inputStreamReader = InputStreamReader(conn.inputStream)

            val buff = CharArray(1024)
            var read = inputStreamReader.read(buff)
            while (read != -1) {
                jsonResults.append(buff, 0, read)
                read = inputStreamReader.read(buff)
            }
        } catch (e: MalformedURLException) {
            // list is still null here. The finally block disconnects before either early return
            // leaves the method.
            return list
        } catch (e: IOException) {
            return list
        } finally {
            conn?.disconnect()
        }

        // list becomes non-null only once the results array is found. If, say, the third result
        // lacks vicinity, getString throws JSONException and the two entries already added are
        // returned.
        try {
            val json = JSONObject(jsonResults.toString())
            val resultJsonArray = json.getJSONArray("results")

            // Extract the Place descriptions from the results
            list = mutableListOf<MomentLocationNearByModel>()

            val length: Int = resultJsonArray.length() // used length instead of resultJsonArray.length() in loop below

            for (i in 0..length - 1) {

                val name = resultJsonArray.getJSONObject(i).getString("name")
                // Prints each name to standard output on every run, not only in debug builds.
                println(name)

                val name_object: JSONObject = resultJsonArray.getJSONObject(i)
                val momentLocationNearByModel = MomentLocationNearByModel()
                momentLocationNearByModel.name=resultJsonArray.getJSONObject(i).getString("name")
                momentLocationNearByModel.icon=resultJsonArray.getJSONObject(i).getString("icon")
                momentLocationNearByModel.vicinity=resultJsonArray.getJSONObject(i).getString("vicinity")
                // Only the photo_reference of the first photo is kept; results without photos
                // leave the reference unset.
                if (name_object.has("photos")){
                    momentLocationNearByModel.setphotoReference(name_object.getJSONArray("photos").getJSONObject(0).getString(
                            "photo_reference"))
                }

                list.add(momentLocationNearByModel)
            }
        } catch (e: JSONException) {
        }

        Log.d(TAG, "fetchNearBySearchData finish=" + System.currentTimeMillis())

        return list
    }


    /**
     * A null or empty list leaves the adapter untouched, so any items already shown stay on
     * screen.
     */
    fun onPostExecute(strings : List<MomentLocationNearByModel>?){
        searchData = strings
        Log.d(TAG, "searchdata==" + searchData)
        if (searchData.isNullOrEmpty().not()) {
            if (mMomentNearBySearchDetailsListAdapter != null) {
                mMomentNearBySearchDetailsListAdapter!!.addItems(searchData)
                mMomentNearBySearchDetailsListAdapter!!.notifyDataSetChanged()
            }
        }
        Log.d(TAG, "onPostExecute=" + System.currentTimeMillis())
    }

    /**
     * Only logs; the throwable itself is discarded, so the list simply stays as it was.
     */
    fun onError(t : Throwable?) {
        Log.d(TAG, "Exception occurred while getting near by location")
    }

    fun onComplete() {
        Log.d(TAG, "Location fetchig done.")
    }

    /**
     * A nested class, not an inner one, so it holds no reference to the fragment. Its items are
     * the prediction descriptions returned by autocomplete.
     */
    class GooglePlacesAutocompleteAdapter(context: Context, textViewResourceId: Int) : ArrayAdapter<Any>(context, textViewResourceId), Filterable {
        private var resultList: ArrayList<Any>? = null

        private val PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place"
        private val TYPE_AUTOCOMPLETE = "/autocomplete"
        private val OUT_JSON = "/json"

        /**
         * Returns 0 while no filter result has arrived or the last one was empty.
         */
        override fun getCount(): Int {

            return if (resultList != null && resultList != null && !resultList!!.isEmpty()) {
                (resultList as ArrayList).size
            } else 0
        }

        /**
         * Valid only for indices below getCount; each stored item is already a String.
         */
        override fun getItem(index: Int): String {
            return resultList!![index].toString()
        }

        override fun getFilter(): Filter {
            val filter = object : Filter() {
                // Android runs performFiltering on a worker thread, which is why the blocking
                // autocomplete request can be made here. A null constraint leaves the values null
                // and the count at 0.
                override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
                    val filterResults = Filter.FilterResults()
                    if (constraint != null) {
                        val list = autocomplete(constraint.toString())
                        filterResults.values = list
                        filterResults.count = list!!.size
                    }
                    return filterResults

                }

                // Runs on the UI thread. When values is null, the previous resultList is kept; an
                // empty predictions array gives count 0, so the view is invalidated and getCount
                // reports 0.
                override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
                    if (results?.values != null) {
                        @Suppress("UNCHECKED_CAST")
                        resultList = results.values as ArrayList<Any>?
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged()
                    } else {
                        notifyDataSetInvalidated()
                    }
                }
            }
            return filter
        }

        /**
         * The local resultList shadows the adapter's field; the caller stores the returned list.
         * URLEncoder turns the input "new york" into new+york, so spaces and symbols survive in
         * the query.
         */
        fun autocomplete(input: String): ArrayList<Any>? {
            var resultList:ArrayList<Any>? =null

            var conn: HttpURLConnection? = null
            val jsonResults = StringBuilder()
            try {
                val sb = StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON)
                sb.append("?input=" + URLEncoder.encode(input, "utf8"))
                sb.append("&key=YOUR_PLACES_API_KEY")

                val url = URL(sb.toString())
                // The API key is masked before logging
                Log.d("locationDetails", "Url moment location" + url.toString().replace(Regex("key=[^&]*"), "key=***"))

                conn = url.openConnection() as HttpURLConnection
                val inputStreamReader = InputStreamReader(conn.inputStream)

                val buff = CharArray(1024)
                var read = inputStreamReader.read(buff)
                while (read != -1) {
                    jsonResults.append(buff, 0, read)
                    read = inputStreamReader.read(buff)
                }
            } catch (e: MalformedURLException) {
                return resultList
            } catch (e: IOException) {
                return resultList
            } finally {
                if (conn != null) {
                    conn.disconnect()
                }
            }

            try {
                val jsonObj = JSONObject(jsonResults.toString())
                val predsJsonArray = jsonObj.getJSONArray("predictions")

                // Extract the Place descriptions from the results
                resultList = ArrayList<Any>(predsJsonArray.length())

                val length: Int = predsJsonArray.length() // used length instead of predsJsonArray.length() in loop below

                for (i in 0..length - 1) {
                    if (SharedData.DEBUG) {
                        val name = predsJsonArray.getJSONObject(i).getString("description")
                        println(name)
                        println("============================================================")
                    }
                    resultList.add(predsJsonArray.getJSONObject(i).getString("description"))
                }
            } catch (e: JSONException) {
            }

            return resultList
        }
    }

    /**
     * Trims and lowercases the address and asks the Geocoder for at most one match. An empty
     * result leaves mLat and mLan unchanged, and an IOException is only printed.
     */
    private fun getLatitudeAndLongitude(strAddress: String) {
        val coder = Geocoder(activity, Locale.getDefault())
        val address: List<Address>
        try {
            // May throw an IOException
            val stringTrimmed: String = strAddress.trim()
            val stringLowerCase: String = stringTrimmed.toLowerCase()
            address = coder.getFromLocationName(stringLowerCase, 1)
            if (address.size> 0) {
                mLat = address[0].latitude
                mLan = address[0].longitude
            }

        } catch (ex: IOException) {

            ex.printStackTrace()
        }

    }
}
