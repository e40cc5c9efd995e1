// Stands in for Realm Java (io.realm.RealmObject): in-memory replacement, no native library.
package io.realm;

import java.util.Collections;

import io.reactivex.Flowable;

/**
 * Base class of the stored models. An object is managed when it is a row of the in-memory store
 * (returned by a query or by copyToRealm); any other instance is unmanaged.
 * <p>
 * Gson serializes models into request bodies and includes superclass fields, so the only state
 * kept here is in transient fields, which Gson skips.
 */
public abstract class RealmObject {
    /**
     * True while this object is a row of the store. Written only under {@link RealmStore#LOCK}.
     */
    transient volatile boolean managed;
    /**
     * True once this row has been deleted; it then stays invalid.
     */
    transient volatile boolean deleted;

    /**
     * Removes this row from its table and from every stored link or list that holds it, and makes
     * it invalid. Does nothing on an unmanaged or already deleted object.
     */
    public final void deleteFromRealm() {
        // Realm throws IllegalArgumentException here for an unmanaged object.
        RealmStore.delete(Collections.singletonList(this));
    }

    /**
     * False once the row has been deleted; true for a stored row and for an unmanaged object.
     */
    public final boolean isValid() {
        return !deleted;
    }

    /**
     * Emits this object on subscribe and again after every commit, also after it was deleted (it
     * is then invalid). Never completes. Emissions run on the thread that commits.
     */
    @SuppressWarnings("unchecked")
    public final <E extends RealmObject> Flowable<E> asFlowable() {
        // Realm also throws for an unmanaged object.
        return RealmStore.changes().map(change -> (E) this);
    }
}
