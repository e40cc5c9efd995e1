// Stand-in for com.google.android.gms.location.places.ui.PlacePicker (play-services-places, not
// served by any registry; the picker needs Google Play services and was retired by Google).
// IntentBuilder().build(activity) opens PlacePickerActivity (this package), which answers at once
// with the device's last known location; getPlace reads that answer back as a Place.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {
    static final String EXTRA_ID = "stub.place.id";
    static final String EXTRA_NAME = "stub.place.name";
    static final String EXTRA_ADDRESS = "stub.place.address";
    static final String EXTRA_PHONE = "stub.place.phone";
    static final String EXTRA_LAT = "stub.place.lat";
    static final String EXTRA_LNG = "stub.place.lng";

    private PlacePicker() {
    }

    public static class IntentBuilder {
        public IntentBuilder() {
        }

        public Intent build(Activity activity) {
            return new Intent(activity, PlacePickerActivity.class);
        }
    }

    /** Returns the picked place from the picker's result data, or null if it holds none. */
    public static Place getPlace(Context context, Intent data) {
        if (data == null || !data.hasExtra(EXTRA_LAT) || !data.hasExtra(EXTRA_LNG)) {
            return null;
        }
        return new PickedPlace(
                data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_ADDRESS),
                data.getStringExtra(EXTRA_PHONE),
                new LatLng(data.getDoubleExtra(EXTRA_LAT, 0d), data.getDoubleExtra(EXTRA_LNG, 0d)));
    }

    public static Place getPlace(Intent data, Context context) {
        return getPlace(context, data);
    }

    private static final class PickedPlace implements Place {
        private final String id;
        private final String name;
        private final String address;
        private final String phoneNumber;
        private final LatLng latLng;

        PickedPlace(String id, String name, String address, String phoneNumber, LatLng latLng) {
            this.id = id;
            this.name = name != null ? name : "";
            this.address = address != null ? address : "";
            this.phoneNumber = phoneNumber != null ? phoneNumber : "";
            this.latLng = latLng;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public CharSequence getName() {
            return name;
        }

        @Override
        public CharSequence getAddress() {
            return address;
        }

        @Override
        public CharSequence getPhoneNumber() {
            return phoneNumber;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }

        @Override
        public String toString() {
            return "Place{" + name + ", " + address + ", " + latLng + "}";
        }
    }
}
