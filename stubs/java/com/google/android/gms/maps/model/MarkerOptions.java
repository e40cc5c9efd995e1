// Stand-in for com.google.android.gms.maps.model.MarkerOptions (play-services-maps): the map draws
// nothing, so the options are only taken.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
