// Stand-in for com.otaliastudios.cameraview.Gesture (CameraView 1.x, not served: only 2.x is, with
// another API; a camera is needed anyway). Only the gestures the app maps.
package com.otaliastudios.cameraview;

public enum Gesture {
    PINCH,
    TAP
}
