// Stands in for androidx.work.OneTimeWorkRequest of the early (1.0.0-alpha) WorkManager API, which
// no package registry serves.
package androidx.work;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** A request to run a Worker class once (again on RETRY) when its constraints hold. */
public final class OneTimeWorkRequest {

    private final UUID id;
    private final Class<? extends Worker> workerClass;
    private final Constraints constraints;
    private final Set<String> tags;

    private OneTimeWorkRequest(Builder builder) {
        this.id = UUID.randomUUID();
        this.workerClass = builder.workerClass;
        this.constraints = builder.constraints;
        Set<String> allTags = new LinkedHashSet<>();
        // Like the real library, the worker's class name is always one of the tags.
        allTags.add(builder.workerClass.getName());
        allTags.addAll(builder.tags);
        this.tags = Collections.unmodifiableSet(allTags);
    }

    public UUID getId() {
        return id;
    }

    public Class<? extends Worker> getWorkerClass() {
        return workerClass;
    }

    public Constraints getConstraints() {
        return constraints;
    }

    public Set<String> getTags() {
        return tags;
    }

    /**
     * Unlike the real builder, this one cannot set backoff criteria; every retry follows the
     * delays fixed in WorkManager.
     */
    public static final class Builder {
        private final Class<? extends Worker> workerClass;
        private Constraints constraints = Constraints.NONE;
        private final Set<String> tags = new LinkedHashSet<>();

        public Builder(Class<? extends Worker> workerClass) {
            if (workerClass == null) {
                throw new IllegalArgumentException("workerClass is null");
            }
            this.workerClass = workerClass;
        }

        public Builder setConstraints(Constraints constraints) {
            this.constraints = constraints == null ? Constraints.NONE : constraints;
            return this;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }
    }
}
