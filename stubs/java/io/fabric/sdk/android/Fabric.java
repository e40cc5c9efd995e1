// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not served by any registry; it needs an
// API key and the Fabric service). with(...) accepts the kits and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static volatile Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        Fabric fabric = new Fabric(Collections.unmodifiableList(Arrays.asList(kits)));
        singleton = fabric;
        return fabric;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    public List<Kit> getKits() {
        return kits;
    }
}
