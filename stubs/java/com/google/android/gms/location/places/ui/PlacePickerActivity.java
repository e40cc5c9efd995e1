// Stand-in for the picker screen behind com.google.android.gms.location.places.ui.PlacePicker
// (play-services-places, not served by any registry). It shows nothing: on create it takes the
// newest last known location from LocationManager (gps, fused, network, passive providers),
// answers RESULT_OK with that place (address from Geocoder when it finds one, else the
// coordinates), or RESULT_CANCELED when no location is known or allowed, and finishes.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

/**
 * The user never chooses anything: any RESULT_OK answer is the device's own position, not a place
 * picked on a map as in Google's picker.
 */
public class PlacePickerActivity extends Activity {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, "fused", LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Location location = lastKnownLocation();
        if (location == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, resultFor(location));
        }
        finish();
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : PROVIDERS) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private Intent resultFor(Location location) {
        String coordinates = String.format(Locale.US, "%.6f, %.6f",
                location.getLatitude(), location.getLongitude());
        String address = coordinates;
        String phone = "";
        Address found = geocode(location);
        if (found != null) {
            if (found.getMaxAddressLineIndex() >= 0 && found.getAddressLine(0) != null) {
                address = found.getAddressLine(0);
            }
            if (found.getPhone() != null) {
                phone = found.getPhone();
            }
        }
        return new Intent()
                .putExtra(PlacePicker.EXTRA_ADDRESS, address)
                .putExtra(PlacePicker.EXTRA_PHONE, phone);
    }

    private Address geocode(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
