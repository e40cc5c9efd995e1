/*
 * A Robolectric shadow of Geocoder, switched on per test class through @Config. isPresent reports
 * that a geocoder exists, so lookups are attempted. getFromLocation returns one address whose
 * first line is the coordinates at two decimals followed by " St". For example, 31.96, 35.91 gives
 * "31.96 35.91 St". maxResults is ignored, and the list always holds exactly one entry.
 */
package com.obmemex.obmemex.ui.dashboard.client;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's geocoder for the tests: it names any point by its coordinates, in Amman, Jordan. */
@Implements(Geocoder.class)
public class NamingGeocoder {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.US);
        // Locale.US pins the decimal point, so the text does not depend on the JVM's default
        // locale.
        address.setAddressLine(0, String.format(Locale.US, "%.2f %.2f St", latitude, longitude));
        address.setLocality("Amman");
        address.setCountryName("Jordan");
        return Collections.singletonList(address);
    }
}
