// Stands in for Realm Java (io.realm.RealmList): in-memory replacement, no native library.
package io.realm;

import java.util.Arrays;

/**
 * A list field of a model, and the app's general list type. It is a plain ArrayList with no state
 * of its own, so Gson and Retrofit can build and fill it. A list held by a stored row is the row's
 * own list: adding an unmanaged object to it inside a transaction stores that object at commit.
 */
public class RealmList<E> extends java.util.ArrayList<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    /**
     * Starts a query over the elements of this list.
     */
    public RealmQuery<E> where() {
        // Also works on an unmanaged list; Realm throws UnsupportedOperationException there.
        return new RealmQuery<>(this);
    }

    /**
     * Returns the elements sorted by the field, as results that follow changes of this list.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    /**
     * Deletes the stored elements from the store (see RealmObject.deleteFromRealm) and empties the
     * list. Returns whether the list held anything.
     */
    public boolean deleteAllFromRealm() {
        boolean hadElements = !isEmpty();
        RealmStore.delete(this);
        clear();
        return hadElements;
    }
}
