// Stands in for androidx.work.State of the early (1.0.0-alpha) WorkManager API, which no package
// registry serves.
package androidx.work;

/** Where a piece of work is in its life. */
public enum State {
    ENQUEUED,
    RUNNING,
    SUCCEEDED,
    /**
     * The real enum also has BLOCKED and CANCELLED.
     */
    FAILED
}
