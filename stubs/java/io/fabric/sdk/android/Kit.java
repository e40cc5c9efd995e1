// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served by any registry; it needs the
// Fabric service). The base type Fabric.with(...) accepts; this one holds nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
