// Stands in for io.nlopez.smartlocation.rx.ObservableFactory of the SmartLocation rx module as
// RxJava 2. The served io.nlopez.smartlocation:library:3.2.4 bundles a class of this name built on
// RxJava 1 (rx.Observable), and no version of the rx module for RxJava 2 is served. This one turns a
// SmartLocation LocationControl into an io.reactivex.Observable<Location>: subscribing starts the
// control's location updates, and disposing stops them.
package io.nlopez.smartlocation.rx;

import android.location.Location;

import io.nlopez.smartlocation.SmartLocation;
import io.reactivex.Observable;

public final class ObservableFactory {

    private ObservableFactory() {
    }

    /** Location updates from the control, for as long as there is a subscriber. */
    public static Observable<Location> from(final SmartLocation.LocationControl locationControl) {
        return Observable.create(emitter -> {
            emitter.setCancellable(locationControl::stop);
            locationControl.start(location -> {
                if (!emitter.isDisposed()) {
                    emitter.onNext(location);
                }
            });
        });
    }
}
