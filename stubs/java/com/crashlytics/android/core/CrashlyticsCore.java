// Stand-in for com.crashlytics.android.core.CrashlyticsCore (Fabric Crashlytics core, not served
// by any registry; it needs the Fabric service). Builder().disabled(..).build() is accepted;
// nothing is reported either way.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {
    public static class Builder {
        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
