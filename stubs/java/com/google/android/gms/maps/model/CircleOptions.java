// Stand-in for com.google.android.gms.maps.model.CircleOptions (play-services-maps).
package com.google.android.gms.maps.model;

/**
 * Only the radius is kept: center and fillColor drop their values, which the real class keeps and
 * returns from getCenter and getFillColor.
 */
public final class CircleOptions {
    private double radius;

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public double getRadius() {
        return radius;
    }
}
