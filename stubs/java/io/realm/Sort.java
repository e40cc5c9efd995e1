// Stands in for Realm Java (io.realm.Sort): in-memory replacement, no native library.
package io.realm;

/**
 * Order of a sorted query result.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
