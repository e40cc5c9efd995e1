// Stand-in for com.google.android.gms.maps.MapsInitializer (play-services-maps): the stand-in maps
// need no initialising, so it reports success (ConnectionResult.SUCCESS).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
