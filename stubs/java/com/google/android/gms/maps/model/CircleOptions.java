// Stand-in for com.google.android.gms.maps.model.CircleOptions (play-services-maps): the map draws
// nothing, so the options are only taken.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }
}
