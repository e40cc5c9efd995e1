// Stands in for Realm Java (io.realm.annotations.Ignore): in-memory replacement, no native library.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field the store neither persists nor queries. Kept at run time so the in-memory store
 * can see it. FIELD is the only target, so Kotlin puts it on the backing field of a property.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
