// Stand-in for com.google.android.gms.location.places.ui.PlacePicker (play-services-places, not
// served by any registry; the picker needs Google Play services and was retired by Google).
// IntentBuilder().build(activity) opens PlacePickerActivity (this package), which answers at once
// with the device's last known location; getPlace reads that answer back as a Place.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;

public class PlacePicker {
    static final String EXTRA_ADDRESS = "stub.place.address";
    static final String EXTRA_PHONE = "stub.place.phone";

    private PlacePicker() {
    }

    public static class IntentBuilder {
        public IntentBuilder() {
        }

        /**
         * Declares none of the Play services exceptions the real build(...) can throw.
         */
        public Intent build(Activity activity) {
            return new Intent(activity, PlacePickerActivity.class);
        }
    }

    /** Returns the picked place from the picker's result data, or null if it holds none. */
    public static Place getPlace(Intent data, Context context) {
        if (data == null || !data.hasExtra(EXTRA_ADDRESS)) {
            return null;
        }
        return new PickedPlace(data.getStringExtra(EXTRA_ADDRESS), data.getStringExtra(EXTRA_PHONE));
    }

    private static final class PickedPlace implements Place {
        private final String address;
        private final String phoneNumber;

        PickedPlace(String address, String phoneNumber) {
            this.address = address != null ? address : "";
            this.phoneNumber = phoneNumber != null ? phoneNumber : "";
        }

        @Override
        public CharSequence getAddress() {
            return address;
        }

        @Override
        public CharSequence getPhoneNumber() {
            return phoneNumber;
        }
    }
}
