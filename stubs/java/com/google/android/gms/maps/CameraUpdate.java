// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps): the map has no
// camera, so an update carries nothing.
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
