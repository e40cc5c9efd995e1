// Stands in for Realm Java (io.realm.Case): in-memory replacement, no native library.
package io.realm;

/**
 * Whether a string condition minds upper and lower case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
