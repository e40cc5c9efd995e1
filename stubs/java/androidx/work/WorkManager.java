// Stands in for androidx.work.WorkManager of the early (1.0.0-alpha) WorkManager API, which no
// package registry serves (getInstance() without a context, enqueue, getStatusesByTag returning
// LiveData<List<WorkStatus>>). Work is kept in memory for the life of the process: each enqueued
// request runs on a background thread once its constraints hold, RETRY puts it back with a growing
// delay, and every change of state is posted to the LiveData of each of its tags.
package androidx.work;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class WorkManager {

    private static final String TAG = "WorkManager";
    /** First delay after RETRY; it doubles with each further retry, up to MAX_BACKOFF_MILLIS. */
    static final long INITIAL_BACKOFF_MILLIS = 10_000L;
    static final long MAX_BACKOFF_MILLIS = 5L * 60L * 60L * 1000L;

    private static WorkManager instance;

    private final Object lock = new Object();
    private final Map<UUID, WorkEntry> entries = new LinkedHashMap<>();
    private final Map<String, MutableLiveData<List<WorkStatus>>> statusesByTag = new HashMap<>();
    /** Work whose constraints did not hold when it was due; run again on a connectivity change. */
    private final List<WorkEntry> waitingForConstraints = new ArrayList<>();
    private final ScheduledExecutorService executor;
    private boolean connectivityReceiverRegistered;

    private WorkManager() {
        // One daemon thread runs every worker in turn, so a slow worker holds up the rest; the
        // real library runs several at once.
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, "WorkManager-worker");
            thread.setDaemon(true);
            return thread;
        });
        executor = pool;
    }

    public static synchronized WorkManager getInstance() {
        if (instance == null) {
            instance = new WorkManager();
        }
        return instance;
    }

    /** Queues the request; it runs on a background thread as soon as its constraints hold. */
    public void enqueue(OneTimeWorkRequest request) {
        WorkEntry entry = new WorkEntry(request);
        synchronized (lock) {
            entries.put(request.getId(), entry);
            publish(entry);
        }
        executor.execute(() -> runIfDue(entry));
    }

    /**
     * A LiveData of every request carrying the tag, with its current state. It holds the current
     * list from the start and gets a new list (through postValue) each time one of them changes.
     */
    public LiveData<List<WorkStatus>> getStatusesByTag(String tag) {
        synchronized (lock) {
            MutableLiveData<List<WorkStatus>> liveData = statusesByTag.get(tag);
            if (liveData == null) {
                liveData = new MutableLiveData<>(statusesFor(tag));
                statusesByTag.put(tag, liveData);
            }
            return liveData;
        }
    }

    // ---- running ----

    private void runIfDue(WorkEntry entry) {
        synchronized (lock) {
            if (entry.state != State.ENQUEUED) {
                return;
            }
            if (!constraintsHold(entry.request.getConstraints())) {
                if (!waitingForConstraints.contains(entry)) {
                    waitingForConstraints.add(entry);
                }
                listenForConnectivity();
                return;
            }
            waitingForConstraints.remove(entry);
            // Unlike the real library, running work is not stopped if the network goes away.
            entry.state = State.RUNNING;
            publish(entry);
        }

        Worker.Result result;
        try {
            Worker worker = entry.request.getWorkerClass().getDeclaredConstructor().newInstance();
            worker.attach(context());
            result = worker.doWork();
        } catch (Throwable t) {
            Log.e(TAG, "Work " + entry.request.getId() + " threw", t);
            result = Worker.Result.FAILURE;
        }
        if (result == null) {
            result = Worker.Result.FAILURE;
        }

        synchronized (lock) {
            switch (result) {
                case SUCCESS:
                    entry.state = State.SUCCEEDED;
                    break;
                case RETRY:
                    entry.state = State.ENQUEUED;
                    entry.runAttempts++;
                    break;
                case FAILURE:
                default:
                    entry.state = State.FAILED;
                    break;
            }
            publish(entry);
        }
        if (result == Worker.Result.RETRY) {
            // Delays run 10 s, 20 s, 40 s and so on, capped at five hours; the real default starts
            // at 30 seconds.
            long delay = INITIAL_BACKOFF_MILLIS << Math.min(entry.runAttempts - 1, 20);
            executor.schedule(() -> runIfDue(entry), Math.min(delay, MAX_BACKOFF_MILLIS),
                    TimeUnit.MILLISECONDS);
        }
    }

    @SuppressLint("MissingPermission")
    private boolean constraintsHold(Constraints constraints) {
        NetworkType networkType = constraints.getRequiredNetworkType();
        if (networkType == NetworkType.NOT_REQUIRED) {
            return true;
        }
        ConnectivityManager connectivity =
                (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    /** Called with the lock held. */
    @SuppressWarnings("deprecation")
    private void listenForConnectivity() {
        if (connectivityReceiverRegistered) {
            return;
        }
        connectivityReceiverRegistered = true;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<WorkEntry> waiting;
                synchronized (lock) {
                    waiting = new ArrayList<>(waitingForConstraints);
                }
                for (WorkEntry entry : waiting) {
                    executor.execute(() -> runIfDue(entry));
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context().registerReceiver(receiver, filter);
        }
    }

    // ---- status ----

    /** Called with the lock held: posts the new list to the LiveData of each of the work's tags. */
    private void publish(WorkEntry entry) {
        for (String tag : entry.request.getTags()) {
            MutableLiveData<List<WorkStatus>> liveData = statusesByTag.get(tag);
            if (liveData != null) {
                liveData.postValue(statusesFor(tag));
            }
        }
    }

    /** Called with the lock held. */
    private List<WorkStatus> statusesFor(String tag) {
        List<WorkStatus> statuses = new ArrayList<>();
        for (WorkEntry entry : entries.values()) {
            if (entry.request.getTags().contains(tag)) {
                statuses.add(new WorkStatus(entry.state));
            }
        }
        return Collections.unmodifiableList(statuses);
    }

    // ---- context ----

    /**
     * The running application, found the way the real library's startup provider would see it;
     * looked up on each use, since each Robolectric test runs a new application in this process.
     */
    private Context context() {
        Context applicationContext = null;
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application instanceof Context) {
                applicationContext = ((Context) application).getApplicationContext();
                if (applicationContext == null) {
                    applicationContext = (Context) application;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("WorkManager cannot find the application", e);
        }
        if (applicationContext == null) {
            throw new IllegalStateException("WorkManager: no application is running");
        }
        return applicationContext;
    }

    private static final class WorkEntry {
        final OneTimeWorkRequest request;
        State state = State.ENQUEUED;
        int runAttempts;

        WorkEntry(OneTimeWorkRequest request) {
            this.request = request;
        }
    }
}
