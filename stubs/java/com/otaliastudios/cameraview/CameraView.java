// Stand-in for com.otaliastudios.cameraview.CameraView (CameraView 1.x, not served by any registry
// at that version, and there is no camera here). A plain View: start()/stop() mark the preview as
// running, and capturePicture() while it runs hands each listener a small JPEG (a solid grey
// bitmap) later on the main thread, as the real view answers asynchronously. With the preview
// stopped (e.g. no camera permission, so start() was never called) nothing is delivered, like a
// closed camera.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean playSounds = true;
    private boolean started;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds nothing, while the real view wires the gesture to the action.
     */
    public boolean mapGesture(Gesture gesture, GestureAction action) {
        return true;
    }

    public void setPlaySounds(boolean playSounds) {
        this.playSounds = playSounds;
    }

    /** Kotlin's {@code cameraView.playSounds = false} needs this getter to form the property. */
    public boolean getPlaySounds() {
        return playSounds;
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        started = false;
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void capturePicture() {
        if (!started) {
            return;
        }
        final byte[] jpeg = makeJpeg();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onPictureTaken(jpeg);
                }
            }
        });
    }

    private static byte[] makeJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
