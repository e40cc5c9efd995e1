// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not served by any registry; it needs an
// API key and the Fabric service). with(...) accepts the kits and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
