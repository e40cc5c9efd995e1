// Stands in for Realm Java (io.realm.Realm): in-memory replacement, no native library.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entry point to the in-memory store (see RealmStore). All instances share the one store, so
 * getDefaultInstance() always returns the same instance, from any thread, and close() leaves it
 * open.
 * <p>
 * Transactions do not lock or isolate: each store operation locks on its own. Edits outside a
 * transaction are kept too. commitTransaction() stores the unmanaged objects that stored rows now
 * link to and notifies the flowables.
 */
public class Realm implements Closeable {
    private static final Realm INSTANCE = new Realm();

    private Realm() {
    }

    /**
     * Starts a new, empty store, as a fresh install has an empty database. Flowables of the
     * previous store stop emitting.
     */
    public static void init(Context context) {
        RealmStore.reset();
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    /**
     * Accepted and ignored: the in-memory store has one schema and no file to configure.
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Does nothing; Realm takes the write lock and throws if a transaction is already open.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        RealmStore.commit();
    }

    /**
     * Runs the transaction and commits. If it throws, the exception propagates and nothing is
     * committed; changes made before the throw are not rolled back.
     */
    public void executeTransaction(Transaction transaction) {
        // On a throw, Realm cancels the transaction and discards its changes; here they stay.
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /**
     * Runs the transaction at once on the calling thread, then calls onSuccess, or onError with
     * what the transaction threw.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        // Realm runs the transaction on a worker thread and delivers the callbacks on the caller's
        // looper.
        try {
            executeTransaction(transaction);
        } catch (Throwable error) {
            onError.onError(error);
            return;
        }
        onSuccess.onSuccess();
    }

    /**
     * Stores a copy of the object (see copyToRealm(Iterable)) and returns the stored row.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        return RealmStore.copyToRealm(Collections.singletonList(object), false).get(0);
    }

    /**
     * Stores copies of the objects, and of the objects and lists they link to, each in its own
     * table. A stored row is kept as it is. An object whose primary key is already stored is an
     * error (IllegalArgumentException), as in Realm.
     */
    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        return RealmStore.copyToRealm(objects, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return RealmStore.copyToRealm(Collections.singletonList(object), true).get(0);
    }

    /**
     * Like copyToRealm, but a stored row with the same primary key gets the new field values. A
     * class without a primary key gets a new row each time.
     */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        return RealmStore.copyToRealm(objects, true);
    }

    /**
     * A detached deep copy of the object, or null for null. An unmanaged object is copied too.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return object == null ? null : RealmStore.copyFromRealm(Collections.singletonList(object)).get(0);
    }

    /**
     * Detached deep copies of the objects; an empty list for null.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        return objects == null ? new ArrayList<>() : RealmStore.copyFromRealm(objects);
    }

    /**
     * Deletes every row of the class (see RealmObject.deleteFromRealm).
     */
    public void delete(Class<? extends RealmObject> clazz) {
        RealmStore.delete(clazz);
    }

    public void deleteAll() {
        RealmStore.deleteAll();
    }

    /**
     * Does nothing: the one shared instance stays usable for every other caller.
     */
    @Override
    public void close() {
    }

    /**
     * Does nothing: this Realm has no change listeners, only flowables.
     */
    public void removeAllChangeListeners() {
    }

    /**
     * Work done in a write transaction.
     */
    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
