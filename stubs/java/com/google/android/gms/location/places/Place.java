// Stand-in for com.google.android.gms.location.places.Place (play-services-places, not served by
// any registry, and its Places API needs Google Play services and an API key). Only the getters
// the app reads; PlacePicker.getPlace returns one.
package com.google.android.gms.location.places;

public interface Place {
    CharSequence getAddress();

    CharSequence getPhoneNumber();
}
