// Stands in for Realm Java (io.realm.RealmResults): in-memory replacement, no native library.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Flowable;

/**
 * The read-only, live result of a query: like Realm's, it re-runs the query when the store has
 * changed since it last looked, so rows added, deleted or edited and committed later show up.
 * Iterating goes over the rows as they were when the iteration started.
 */
public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private List<E> rows;
    private long version = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        synchronized (RealmStore.LOCK) {
            if (rows == null || query.readsList() || version != RealmStore.version()) {
                boolean first = rows == null;
                rows = query.run();
                if (first) {
                    // a new query's objects, which hold no @Ignore values of earlier ones
                    RealmStore.clearIgnored(rows);
                }
                version = RealmStore.version();
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(rows()).iterator();
    }

    /**
     * Returns the same rows sorted by the field, replacing any earlier sort.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return query.copy().sort(fieldName, sortOrder).findAll();
    }

    /**
     * Deletes every row of these results (see RealmObject.deleteFromRealm). Rows deleted before
     * are skipped, so a second call does nothing. Returns whether anything was deleted.
     */
    public boolean deleteAllFromRealm() {
        // Works outside a transaction too; Realm throws IllegalStateException there.
        return RealmStore.delete(rows());
    }

    /**
     * Emits these results on subscribe and again after every commit. Never completes. Emissions
     * run on the thread that commits; reading the results re-runs the query if needed.
     */
    public Flowable<RealmResults<E>> asFlowable() {
        // Realm emits on the looper thread the results belong to.
        return RealmStore.changes().map(change -> this);
    }
}
