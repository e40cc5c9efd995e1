// Stands in for androidx.work.NetworkType of the early (1.0.0-alpha) WorkManager API, which no
// package registry serves; see Constraints and WorkManager in this package.
package androidx.work;

/** The kind of network a piece of work needs before it may run. */
public enum NetworkType {
    /** No network needed. */
    NOT_REQUIRED,
    /** Any connected network. */
    CONNECTED
}
