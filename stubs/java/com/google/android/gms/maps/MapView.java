// Stand-in for com.google.android.gms.maps.MapView (play-services-maps): an empty view holding one
// GoogleMap stand-in, handed to each getMapAsync callback.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the bundle, while the real view restores its state from it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.deliverTo(callback);
    }
}
