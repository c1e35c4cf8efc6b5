/*
 * Shows one map location in a bottom-sheet dialog, with a single marker and a close button.
 * getInstance packs latitude, longitude and an optional name into the arguments, and onViewCreated
 * reads them back into latLng. The MapView is set up in onViewCreated, and onMapReady centres the
 * camera on latLng and drops the marker. The lifecycle overrides pass each fragment event on to
 * the MapView, as MapView needs. Dismissal by any route reaches onDismiss, which forwards it to
 * whatever DismissListener was set through setDismissListener.
 */
package com.norrelio.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity.BOTTOM
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norrelio.R
import com.norrelio.util.CommonUtils

class ShowLocationFragment : BottomSheetDialogFragment(), OnMapReadyCallback,
    DialogInterface.OnDismissListener {


    private var latLng: LatLng? = null

    private var latitude: Double? = null
    private var longitude: Double? = null
    private var locationName: String? = null
    /**
     * Stays null until onMapReady runs, so the camera and marker calls go through safe calls.
     */
    internal var map: GoogleMap? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.show_location_layout, container, false)
        view.findViewById<ImageView>(R.id.dismiss)
            .setOnClickListener {
                dialog?.dismiss()

            }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // MapView needs its own onCreate with the saved state before getMapAsync and the later
        // lifecycle calls.
        requireView().findViewById<MapView>(R.id.mapView)?.onCreate(savedInstanceState)
        requireView().findViewById<MapView>(R.id.mapView)?.getMapAsync(this)

        // Bundle.getDouble returns 0.0 for a missing key, so a fragment made without getInstance
        // points at 0,0.
        latitude = arguments?.getDouble("latitude") ?: 0.0
        longitude = arguments?.getDouble("longitude") ?: 0.0
        locationName = arguments?.getString("name")
        // onMapReady reads latLng and uses it for both the camera and the marker.
        latLng = LatLng(latitude!!, longitude!!)


    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        val cameraUpdate: CameraUpdate
        // A zoom level of 15 frames roughly street level around the point.
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15f)
        // A null or empty name falls back to the marker title "Pin".
        val title: String = if (!locationName.isNullOrEmpty()) {
            locationName!!
        } else {
            "Pin"
        }
        map?.moveCamera(cameraUpdate)
        map?.addMarker(MarkerOptions().position(latLng!!).title(title))

    }
    override fun onResume() {
        requireView().findViewById<MapView>(R.id.mapView)?.onResume()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.mapView)?.onPause()
    }

    override fun onDestroyView() {
        // The view can already be null here, so this uses view? where the other lifecycle methods
        // use requireView().
        view?.findViewById<MapView>(R.id.mapView)?.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        requireView().findViewById<MapView>(R.id.mapView)?.onLowMemory()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val heightF = CommonUtils.getScreenHeight(context)
        // The sheet takes 60% of the screen height; for example, a 2000 px screen gives 1200 px.
        val height = (heightF * 0.6).toInt()

        val relativeLayout = RelativeLayout(activity!!)
        relativeLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(relativeLayout)
        // Bottom gravity and the fixed height below keep the sheet anchored to the bottom edge.
        dialog.window?.setGravity(BOTTOM)
        dialog.window?.setBackgroundDrawable(resources.getDrawable(R.drawable.new_rounded_corners2))

        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the sheet undimmed.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Routes the dialog's dismissal to this fragment's onDismiss, which then notifies the
        // registered listener.
        dialog.setOnDismissListener(this)
        return dialog
    }






    // interface for onDismiss
    interface DismissListener {
        fun onDismiss()
    }

    /**
     * Set only through setDismissListener; while it is null, dismissal notifies no one.
     */
    private var dismiss: DismissListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // notify the registered listener
        dismiss?.onDismiss()
    }

    fun setDismissListener(listener: DismissListener?) {
        dismiss = listener
    }


    companion object {

        @JvmStatic
        fun getInstance(latitude: Double, longitude: Double, name: String?): ShowLocationFragment {
            val fragment = ShowLocationFragment()
            val args = Bundle()
            args.putDouble("latitude", latitude)
            args.putDouble("longitude", longitude)
            args.putString("name", name)
            fragment.arguments = args
            return fragment
        }
    }


}
