// Stand-in for com.otaliastudios.cameraview.CameraListener (CameraView 1.x, not served). The app
// overrides onPictureTaken and calls super, so the default does nothing.
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    /** Called on the main thread with the JPEG bytes of a captured picture. */
    public void onPictureTaken(byte[] jpeg) {
    }
}
