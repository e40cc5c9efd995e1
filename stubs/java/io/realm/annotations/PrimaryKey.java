// Stands in for Realm Java (io.realm.annotations.PrimaryKey): in-memory replacement, no native
// library.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field that identifies a row: copyToRealmOrUpdate replaces the stored row with the same
 * value. Kept at run time so the in-memory store can find it. FIELD is the only target, so Kotlin
 * puts it on the backing field of an annotated property.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
