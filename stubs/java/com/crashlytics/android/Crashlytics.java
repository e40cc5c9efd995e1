// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics, not served by any
// registry; it needs the Fabric service). Every call is accepted and nothing is reported; logged
// exceptions only go to logcat.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics(stub)";

    /**
     * Only logged locally; real Crashlytics sends it to the Fabric service.
     */
    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException (not reported)", throwable);
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }

    public static void setString(String key, String value) {
    }

    public static class Builder {
        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
