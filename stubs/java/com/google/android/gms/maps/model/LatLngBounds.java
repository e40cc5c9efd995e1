// Stand-in for com.google.android.gms.maps.model.LatLngBounds (play-services-maps): the map has no
// camera to aim, so the builder only takes the points.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    private LatLngBounds() {
    }

    public static final class Builder {
        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
