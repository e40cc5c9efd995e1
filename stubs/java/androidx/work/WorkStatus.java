// Stands in for androidx.work.WorkStatus of the early (1.0.0-alpha) WorkManager API, which no
// package registry serves: a snapshot of one piece of work, as reported by
// WorkManager.getStatusesByTag.
package androidx.work;

import java.util.Set;
import java.util.UUID;

public final class WorkStatus {

    private final UUID id;
    private final State state;
    private final Set<String> tags;

    WorkStatus(UUID id, State state, Set<String> tags) {
        this.id = id;
        this.state = state;
        this.tags = tags;
    }

    public UUID getId() {
        return id;
    }

    public State getState() {
        return state;
    }

    public Set<String> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return "WorkStatus{" + id + ", " + state + ", " + tags + "}";
    }
}
