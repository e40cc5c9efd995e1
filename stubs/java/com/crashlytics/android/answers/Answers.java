// Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers, not served by any
// registry; it needs the Fabric service). A kit that reports nothing.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    public Answers() {
    }
}
