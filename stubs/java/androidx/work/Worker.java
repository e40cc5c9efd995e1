// Stands in for androidx.work.Worker of the early (1.0.0-alpha) WorkManager API, which no package
// registry serves: a no-argument class whose doWork() returns Worker.Result.SUCCESS/FAILURE/RETRY.
// WorkManager in this package creates it, fills in the context and calls doWork() on
// its background thread.
package androidx.work;

import android.content.Context;

public abstract class Worker {

    /** What doWork() reports back. */
    public enum Result {
        /** The work is done. */
        SUCCESS,
        /** The work failed and is not to be tried again. */
        FAILURE,
        /** The work is to be tried again later, with a growing delay. */
        RETRY
    }

    private Context applicationContext;

    public Worker() {
    }

    /** Runs on a background thread. */
    public abstract Result doWork();

    public final Context getApplicationContext() {
        return applicationContext;
    }

    /** Called by WorkManager before doWork(). */
    final void attach(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
