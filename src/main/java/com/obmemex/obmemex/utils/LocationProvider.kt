/*
 * Keeps the device's most recent location in a shared field. The field is fed by a continuous
 * SmartLocation stream that startLocationTracking publishes, subscribes to and then connects. The
 * object also holds the CompositeDisposable that other utilities add their subscriptions to.
 */
package com.obmemex.obmemex.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationAccuracy
import io.nlopez.smartlocation.location.config.LocationParams
import io.nlopez.smartlocation.rx.ObservableFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observables.ConnectableObservable
import io.reactivex.schedulers.Schedulers

object LocationProvider {
     /**
      * Null until a fix or a last known location is stored; each later update overwrites it.
      */
     var location: Location? = null
    var locationObservable: ConnectableObservable<Location>? = null
        private set
    val compositeDisposable = CompositeDisposable()
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    @SuppressLint("MissingPermission")
    private fun getLastLocation(context: Context) {

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        fusedLocationClient.lastLocation
            .addOnCompleteListener(OnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    location = task.result
                }
            })
    }

    fun startLocationTracking(context: Context) {
        // Medium accuracy, a distance filter of 0 and an interval of 3000 ms ask for an update
        // about every 3 s regardless of movement. publish lets the subscription below attach
        // before anything is emitted.
        locationObservable =
            ObservableFactory.from(
                SmartLocation
                    .with(context)
                    .location()
                    .continuous()
                    .get()
                    .config(
                        LocationParams.Builder()
                            .setAccuracy(LocationAccuracy.MEDIUM)
                            .setDistance(0f)
                            .setInterval(3000)
                            .build()
                    )
            ).publish()
        compositeDisposable.add(
            locationObservable!!.subscribeOn(Schedulers.newThread())
                .subscribe { location -> this.location = location
                }
        )

        // Updates start only here, after the subscriber has been added, so no early fix is lost.
        // Calling this method again builds a second stream while the first one stays subscribed.
        locationObservable!!.connect()
        // Seeds the field with the last known fix right away, so readers need not wait for the
        // first update; this can store null if no fix is known.
        location = SmartLocation.with(context).location().get().config(LocationParams.BEST_EFFORT).oneFix().lastLocation
    }
}
