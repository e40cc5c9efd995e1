// Stands in for Realm Java (io.realm.internal.RealmObjectProxy): in-memory replacement, no native
// library.
package io.realm.internal;

/**
 * Implemented by Realm's generated proxy classes, which do not exist here. The Java models call
 * realm$injectObjectContext() only after an instanceof check, so the call never happens.
 */
public interface RealmObjectProxy {
    /**
     * Only this method is declared here. Realm's interface also declares realmGet$proxyState().
     */
    void realm$injectObjectContext();
}
