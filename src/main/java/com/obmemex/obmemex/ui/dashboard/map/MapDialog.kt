/*
 * Shows one client's location on a Google map inside a full-width, transparent, undimmed dialog.
 * onCreateDialog runs setupWindow, which builds the shared dialog d, loads the client named by the
 * "clientId" argument, then creates the MapView and asks for the map asynchronously. When the map
 * is ready, onMapReady draws a marker, an optional geofence circle and the camera position from
 * that client. getClient therefore has to run before initViews, because onMapReady reads client.
 */
package com.obmemex.obmemex.ui.dashboard.map

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.Client

class MapDialog : DialogFragment(), OnMapReadyCallback {

    private val realmCenter = RealmCenter.instance
    private lateinit var d: Dialog
    private var client: Client? = null
    private var mMapView: MapView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setupWindow(savedInstanceState)
        return d
    }

    private fun setupWindow(savedInstanceState: Bundle?) {
        // d is lateinit and is assigned only here, so every other method depends on onCreateDialog
        // having run first.
        d = Dialog(activity!!)
        // Android throws if a window feature is requested after content is set, so this line must
        // stay above setContentView.
        d.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        try {
            d.setContentView(R.layout.map_dialog)
        } catch (ex: Exception) {
            // A layout failure is only logged; the dialog is still built and returned.
            Log.e("dialogError", ex.message ?: ex.toString())
        }

        d.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        d.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A dim amount of zero leaves the screen behind the dialog at full brightness.
        d.window!!.setDimAmount(0f)
        getClient()
        initViews(savedInstanceState)
        fillUi()

    }

    private fun getClient() {
        // Throws a NullPointerException if the arguments or the "clientId" key are missing.
        val clientId = this.arguments!!.getString("clientId")
        client = realmCenter.findClientById(clientId!!)
    }

    private fun initViews(savedInstanceState: Bundle?) {
        mMapView = d.findViewById<MapView>(R.id.mapView)
        // A MapView needs its host to forward lifecycle calls; it is created and resumed at once
        // so it draws as soon as the dialog opens.
        mMapView?.onCreate(savedInstanceState)
        mMapView?.onResume()

        try {
            // A failure here is only printed, and map setup continues.
            MapsInitializer.initialize(activity!!.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // onMapReady is called back later with the map instance.
        mMapView?.getMapAsync(this)
    }

    private fun fillUi() {

    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Coordinates are stored as strings, for example "12.5" becomes 12.5; a non-numeric value
        // makes parseDouble throw.
        val latLng =
            LatLng(java.lang.Double.parseDouble(client!!.lat), java.lang.Double.parseDouble(client!!.lng))
        googleMap.addMarker(MarkerOptions().position(latLng).title(client!!.name))

        val repo = realmCenter.settings
        // The circle is drawn only when settings exist and at least one visit flag is on. Its
        // radius is geoFencingDistance in metres, so 200 draws a 200 m ring.
        if (repo != null && (repo.visitStartEnabled || repo.visitEndEnabled)) {
            val circleOptions = CircleOptions()
            circleOptions.center(latLng)
            circleOptions.fillColor(ContextCompat.getColor(this.context!!, R.color.colorPrimary))
            circleOptions.radius(repo.geoFencingDistance.toDouble())
            googleMap.addCircle(circleOptions)
        }

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f))

        // Without either location permission the map keeps its default type, showing only the
        // marker and circle.
        if (ActivityCompat.checkSelfPermission(
                this.context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this.context!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // With either permission granted, the map shows the user's own position over hybrid
        // imagery and adds zoom buttons.
        googleMap.isMyLocationEnabled = true
        googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID

        val settings = googleMap.uiSettings
        settings.isZoomControlsEnabled = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancels the dialog as well when the fragment is dismissed.
        d.cancel()
    }
}
