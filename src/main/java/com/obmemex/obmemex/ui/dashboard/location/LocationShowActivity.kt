/*
 * Shows a client's position on a map beside the device's live location and starts or ends a visit
 * once a location fix allows it. onCreate loads the client by the "clientId" extra, requests the
 * map, hides the bottom sheet and calls setup. setup fills the distance and accuracy texts from
 * the last known location and subscribes to the location stream. Each streamed fix refreshes the
 * texts and goes through startOrEndVisitIfNeeded, which applies the geofence settings.
 * startOrEndVisit then either rejects a mock location or disposes the subscriptions, calls the
 * data source and finishes with RESULT_OK.
 */
package com.obmemex.obmemex.ui.dashboard.location

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.source.dashboard.DashboardDataSource
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.HeadersInfo
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.LocationProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_location_show.*

@SuppressLint("SetTextI18n", "MissingPermission")
class LocationShowActivity : BaseActivity(), OnMapReadyCallback {

    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null
    private lateinit var client: Client
    private var mMap: GoogleMap? = null
    // Set only by fillLocationFields when it gets a non-null fix; the mock check and the camera
    // framing read it.
    private var currentLocation: Location? = null
    private var dashboardDataSource = DashboardDataSource()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_show)
        // The !! throws if no client matches the id, so the activity cannot open without a stored
        // client.
        client = RealmCenter.instance.findClientById(intent.getStringExtra("clientId"))!!
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)

        //Bottom Sheet
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
        // The sheet starts hidden and is shown only by tapping infoLayout.
        mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        setup()
    }

    fun setup() {
        fillLocationFields(LocationProvider.location)
        initListener()
    }

    private fun fillLocationFields(location: Location?) {
        // On a null fix only the distance text changes; the accuracy text and currentLocation keep
        // their previous values.
        if (null == location) {
            distance.text = "Gps signal lost"
        }

        location?.let {
            currentLocation = location
            val clientLatitude = client.lat.toDouble()
            val clientLongitude = client.lng.toDouble()
            Log.d(
                "distance",
                AppUtils.getDistanceBetweenLocations(
                    clientLatitude,
                    clientLongitude,
                    location.latitude,
                    location.longitude
                ).toString()
            )
            distance.text = "${AppUtils.formatDistance(
                AppUtils.getDistanceBetweenLocations(
                    clientLatitude,
                    clientLongitude,
                    location.latitude,
                    location.longitude
                )
            )} away from ${client.name}"
            accuracy.text = "Accurate to ${AppUtils.formatDistance(location.accuracy)}"
            // Accuracy is in metres: a fix of 100.0 shows green, while 100.5 shows red.
            accuracy.setTextColor(Color.parseColor(if (it.accuracy <= 100) "#009e00" else "#c73647"))
        }

    }

    private fun initListener() {
        infoLayout.setOnClickListener {
            mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        mBottomSheetBehavior?.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            // Turning a collapse into a hide means the sheet goes from expanded straight to hidden
            // and never rests collapsed.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        })
        // Work is observed on the main thread because fillLocationFields writes to views.
        // Subscribing before connect() below ensures this subscriber receives the stream's first
        // emissions.
        val sub = LocationProvider.locationObservable?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { t ->
                fillLocationFields(t)
                //Check whether or not client location out of verify range
                startOrEndVisitIfNeeded(t)
            }
        // Holding the subscription in compositeDisposable lets startOrEndVisit stop all further
        // updates once a visit is triggered.
        sub?.let { compositeDisposable.add(it) }
        LocationProvider.locationObservable?.connect()
    }

    // If the client is not verified, the visit is acted on directly. If it is verified and the
    // trigger is "start_visit", the fix must be within geoFencingDistance only when
    // visitStartEnabled is set. An "end_visit" trigger with visitEndEnabled also needs the fix
    // within range. Every other case acts directly. Example: with a range of 50 and a distance of
    // 80 on an enabled start, nothing happens until a closer fix arrives.
    private fun startOrEndVisitIfNeeded(location: Location?) {
        val clientLatitude = client.lat.toDouble()
        val clientLongitude = client.lng.toDouble()
        // The !! throws on a null fix.
        val distance = AppUtils.getDistanceBetweenLocations(
            clientLatitude,
            clientLongitude,
            location?.latitude!!,
            location.longitude
        )
        // When the client is verified, the !! below throws if no settings are stored.
        val settings = RealmCenter.instance.settings
        if (client.isLocationVerified) {
            if (intent.getStringExtra("trigger") == "start_visit") {
                if (settings!!.visitStartEnabled) {
                    if (distance <= settings.geoFencingDistance) {
                        startOrEndVisit()
                    }
                } else {
                    startOrEndVisit()
                }
            } else if (settings!!.visitEndEnabled && intent.getStringExtra("trigger") == "end_visit") {
                if (distance <= settings.geoFencingDistance) {
                    startOrEndVisit()
                }
            } else {
                startOrEndVisit()
            }
        } else {
            startOrEndVisit()
        }
    }

    //anti mocking handling, start or end visit only
    private fun startOrEndVisit() {
        // currentLocation was set by fillLocationFields just before this in the subscription. If
        // it were still null, the !! would throw.
        if (currentLocation?.isFromMockProvider!!) {
            Toast.makeText(this, getString(R.string.remove_mocking), Toast.LENGTH_SHORT).show()
        } else {
            // Disposing first stops later fixes from reaching this method and issuing a second
            // start or end call.
            compositeDisposable.dispose()
            // Any other trigger value, including a missing one, ends the visit.
            if (intent.getStringExtra("trigger") == "start_visit") {
                dashboardDataSource.startVisit(
                    client,
                    intent.getStringExtra("journeyId"),
                    HeadersInfo(this),
                    AppUtils.getBatteryLevel(this), null
                )
            } else {
                dashboardDataSource.endVisit(AppUtils.getBatteryLevel(this), "")
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // The bounds cover both the client and the device, with 200 px padding. Nothing moves until a
    // fix exists.
    private fun moveCameraToCurrentLocation() {
        currentLocation?.let {
            val bounds = LatLngBounds.Builder()
                .include(LatLng(client.lat.toDouble(), client.lng.toDouble()))
            currentLocation?.let { bounds.include(LatLng(it.latitude, it.longitude)) }
            val latLngBounds = bounds.build()
            mMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 200))
        }
    }

    // The camera move and circle wait for the map-loaded callback because bounds-based camera
    // updates need the map to have been laid out.
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap?.addMarker(
            MarkerOptions()
                .position(LatLng(client.lat.toDouble(), client.lng.toDouble()))
                .title(client.name)
        )
        mMap?.isMyLocationEnabled = true
        mMap?.uiSettings?.isZoomControlsEnabled = true
        mMap?.setOnMapLoadedCallback {
            moveCameraToCurrentLocation()
            drawGeoFenceCircle()
        }
    }

    private fun drawGeoFenceCircle() {
        val settings = RealmCenter.instance.settings
        // The circle is drawn only when at least one geofence check is enabled. Its radius in
        // metres is geoFencingDistance, matching the range used in startOrEndVisitIfNeeded.
        if (settings != null && (settings.visitStartEnabled || settings.visitEndEnabled)) {
            mMap?.addCircle(
                CircleOptions()
                    .center(LatLng(client.lat.toDouble(), client.lng.toDouble()))
                    .fillColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .radius(settings.geoFencingDistance.toDouble())
            )
        }
    }
}
