// Stand-in for com.otaliastudios.cameraview.GestureAction (CameraView 1.x, not served). Only the
// actions the app maps.
package com.otaliastudios.cameraview;

public enum GestureAction {
    ZOOM,
    FOCUS_WITH_MARKER
}
