// Stands in for androidx.work.WorkStatus of the early (1.0.0-alpha) WorkManager API, which no
// package registry serves: a snapshot of one piece of work, as reported by
// WorkManager.getStatusesByTag.
package androidx.work;

public final class WorkStatus {

    /**
     * Holds only the state; the real class also carries id and tags.
     */
    private final State state;

    WorkStatus(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
