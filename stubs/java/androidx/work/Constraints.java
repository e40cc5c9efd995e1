// Stands in for androidx.work.Constraints of the early (1.0.0-alpha) WorkManager API, which no
// package registry serves. Only the network requirement is modelled.
package androidx.work;

/** Conditions that must hold before WorkManager starts a piece of work. */
public final class Constraints {

    /** No conditions at all. */
    static final Constraints NONE = new Builder().build();

    private final NetworkType requiredNetworkType;

    private Constraints(Builder builder) {
        this.requiredNetworkType = builder.requiredNetworkType;
    }

    public NetworkType getRequiredNetworkType() {
        return requiredNetworkType;
    }

    public static final class Builder {
        private NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            this.requiredNetworkType = networkType == null ? NetworkType.NOT_REQUIRED : networkType;
            return this;
        }

        public Constraints build() {
            return new Constraints(this);
        }
    }
}
