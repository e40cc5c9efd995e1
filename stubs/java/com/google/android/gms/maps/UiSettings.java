// Stand-in for com.google.android.gms.maps.UiSettings (play-services-maps): keeps the zoom-controls flag.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControlsEnabled;

    /** Kotlin's {@code uiSettings.isZoomControlsEnabled = true} needs this getter to form the property. */
    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
