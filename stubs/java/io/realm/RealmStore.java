// Part of the stand-in for Realm Java (io.realm), an in-memory replacement that needs no native
// library; not a class of the real API. It plays the part of Realm's database: one process-wide set
// of tables of model instances.
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import android.os.Looper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * The one process-wide store: a table (a list of rows) per model class. Rows are model instances;
 * queries return them, so field edits made on them persist. Every table operation holds
 * {@link #LOCK}, so the store can be used from any thread.
 * <p>
 * Fields are reached by reflection over the declared fields of the class and its superclasses.
 * Static and synthetic fields are left out; transient and @Ignore fields are not persisted.
 */
final class RealmStore {
    /**
     * One lock lets every thread use the store and its rows. Realm instead ties each Realm and its
     * objects to the thread that opened it, and throws on access from any other thread.
     */
    static final Object LOCK = new Object();

    private static final Object CHANGE = new Object();
    private static final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> fieldsByClass = new ConcurrentHashMap<>();
    private static long version;
    private static volatile FlowableProcessor<Object> changes = newChanges();

    private RealmStore() {
    }

    private static FlowableProcessor<Object> newChanges() {
        return BehaviorProcessor.createDefault(CHANGE).toSerialized();
    }

    /**
     * Empties the store and starts a new change stream, so flowables of the old store stop
     * emitting. Rows of the old store become invalid.
     */
    static void reset() {
        deleteAll();
        changes = newChanges();
    }

    /**
     * Emits once on subscribe and once after every commit; a slow subscriber gets only the latest.
     * Asked for on a looper thread (the main thread), it delivers there, as Realm does, so
     * subscribers may touch views whichever thread commits; the first emission comes at once, as
     * Realm 5 emits the current state within subscribe.
     */
    static Flowable<Object> changes() {
        Looper looper = Looper.myLooper();
        Flowable<Object> latest = changes.onBackpressureLatest();
        return looper == null ? latest : latest.skip(1).observeOn(AndroidSchedulers.from(looper)).startWith(CHANGE);
    }

    /**
     * Counts changes to the tables and commits, so live results know when to re-run.
     */
    static long version() {
        synchronized (LOCK) {
            return version;
        }
    }

    /**
     * Ends a transaction: stores the unmanaged objects that stored rows now link to (as Realm does
     * when one is set on a managed object or added to a managed list), then notifies the
     * flowables.
     */
    static void commit() {
        synchronized (LOCK) {
            storeLinkedObjects();
            version++;
        }
        changes.onNext(CHANGE);
    }

    /**
     * A copy of the rows of the class's table. The caller holds LOCK.
     */
    @SuppressWarnings("unchecked")
    static <E> List<E> rows(Class<E> type) {
        return new ArrayList<>((List<E>) table(type));
    }

    /**
     * Stores copies of the objects and of the objects and lists they link to, each in its own
     * table, and returns the stored rows. A stored row is returned as it is. With a primary key, an
     * existing row with the same key has its fields replaced when update is set, and is an error
     * otherwise; without one, a new row is always added.
     */
    static <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects, boolean update) {
        synchronized (LOCK) {
            Map<RealmObject, RealmObject> copies = new IdentityHashMap<>();
            List<E> stored = new ArrayList<>();
            for (E object : objects) {
                if (object == null) {
                    throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
                }
                stored.add(store(object, update, copies));
            }
            return stored;
        }
    }

    /**
     * Detached deep copies: new instances whose links and lists are copies too. Persisted fields
     * are copied deeply, the others as they are. Null elements stay null.
     */
    @SuppressWarnings("unchecked")
    static <E> List<E> copyFromRealm(Iterable<E> objects) {
        // Unmanaged and deleted objects are copied here as well. Realm throws
        // IllegalArgumentException for any object that is not a valid managed one.
        synchronized (LOCK) {
            Map<Object, Object> copies = new IdentityHashMap<>();
            List<E> detached = new ArrayList<>();
            for (E object : objects) {
                detached.add((E) detach(object, copies));
            }
            return detached;
        }
    }

    /**
     * Deletes the stored rows among the objects: removes them from their tables, clears the links
     * and list entries of other rows that point at them, and makes them invalid. Other objects are
     * skipped. Returns whether any row was deleted.
     */
    static boolean delete(Collection<?> objects) {
        synchronized (LOCK) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Object object : objects) {
                if (object instanceof RealmObject && ((RealmObject) object).managed) {
                    gone.add(object);
                }
            }
            if (gone.isEmpty()) {
                return false;
            }
            for (List<RealmObject> rows : tables.values()) {
                rows.removeIf(gone::contains);
                for (RealmObject row : rows) {
                    for (Field field : persistedFields(row.getClass())) {
                        Object value = get(field, row);
                        if (value instanceof RealmObject && gone.contains(value)) {
                            set(field, row, null);
                        } else if (value instanceof List) {
                            ((List<?>) value).removeIf(gone::contains);
                        }
                    }
                }
            }
            for (Object object : gone) {
                invalidate((RealmObject) object);
            }
            version++;
            return true;
        }
    }

    static void delete(Class<?> type) {
        synchronized (LOCK) {
            delete(table(type));
        }
    }

    static void deleteAll() {
        synchronized (LOCK) {
            for (List<RealmObject> rows : tables.values()) {
                rows.forEach(RealmStore::invalidate);
            }
            tables.clear();
            version++;
        }
    }

    /**
     * Reads a persisted field for a query. A null list reads as an empty list.
     *
     * @throws IllegalArgumentException when the class has no persisted field of that name
     */
    static Object read(Object object, String fieldName) {
        Field field = fields(object.getClass()).get(fieldName);
        if (field == null || !isPersisted(field)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in class "
                    + object.getClass().getSimpleName() + ".");
        }
        Object value = get(field, object);
        boolean isList = List.class.isAssignableFrom(field.getType());
        return value == null && isList ? Collections.emptyList() : value;
    }

    private static List<RealmObject> table(Class<?> type) {
        return tables.computeIfAbsent(type, key -> new ArrayList<>());
    }

    private static void invalidate(RealmObject row) {
        row.managed = false;
        row.deleted = true;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E store(E object, boolean update,
                                                   Map<RealmObject, RealmObject> copies) {
        if (object.managed) {
            return object;
        }
        RealmObject row = copies.get(object);
        if (row != null) {
            return (E) row;
        }
        Class<?> type = object.getClass();
        Field key = primaryKey(type);
        if (key != null) {
            Object keyValue = get(key, object);
            for (RealmObject candidate : table(type)) {
                if (Objects.equals(get(key, candidate), keyValue)) {
                    row = candidate;
                    break;
                }
            }
            if (row != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + keyValue
                        + " in " + type.getSimpleName() + ".");
            }
        }
        boolean isNew = row == null;
        if (isNew) {
            row = (RealmObject) newInstance(type);
        }
        copies.put(object, row);
        for (Field field : persistedFields(type)) {
            Object value = get(field, object);
            if (value == null && List.class.isAssignableFrom(field.getType())) {
                value = new RealmList<>();
            }
            set(field, row, storeValue(value, update, copies));
        }
        if (isNew) {
            table(type).add(row);
            row.managed = true;
        }
        version++;
        return (E) row;
    }

    private static Object storeValue(Object value, boolean update, Map<RealmObject, RealmObject> copies) {
        if (value instanceof RealmObject) {
            return store((RealmObject) value, update, copies);
        }
        if (value instanceof List) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (List<?>) value) {
                if (element != null) {
                    list.add(storeValue(element, update, copies));
                }
            }
            return list;
        }
        return value;
    }

    /**
     * Replaces unmanaged objects linked from stored rows, directly or in their lists, by stored
     * copies (upserted when the class has a primary key).
     */
    @SuppressWarnings("unchecked")
    private static void storeLinkedObjects() {
        Map<RealmObject, RealmObject> copies = new IdentityHashMap<>();
        for (List<RealmObject> rows : new ArrayList<>(tables.values())) {
            for (RealmObject row : new ArrayList<>(rows)) {
                for (Field field : persistedFields(row.getClass())) {
                    Object value = get(field, row);
                    if (value instanceof RealmObject && !((RealmObject) value).managed) {
                        set(field, row, store((RealmObject) value, true, copies));
                    } else if (value instanceof List) {
                        List<Object> list = (List<Object>) value;
                        for (int i = 0; i < list.size(); i++) {
                            Object element = list.get(i);
                            if (element instanceof RealmObject && !((RealmObject) element).managed) {
                                list.set(i, store((RealmObject) element, true, copies));
                            }
                        }
                    }
                }
            }
        }
    }

    private static Object detach(Object value, Map<Object, Object> copies) {
        if (value instanceof RealmObject) {
            Object copy = copies.get(value);
            if (copy == null) {
                copy = newInstance(value.getClass());
                copies.put(value, copy);
                // @Ignore and transient values are carried over to the copy as they are. Realm's
                // detached copies leave those fields at their defaults.
                for (Field field : fields(value.getClass()).values()) {
                    Object fieldValue = get(field, value);
                    set(field, copy, isPersisted(field) ? detach(fieldValue, copies) : fieldValue);
                }
            }
            return copy;
        }
        if (value instanceof List) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (List<?>) value) {
                list.add(detach(element, copies));
            }
            return list;
        }
        return value;
    }

    /**
     * The non-static fields of the class and its superclasses below RealmObject, by name.
     */
    private static Map<String, Field> fields(Class<?> type) {
        return fieldsByClass.computeIfAbsent(type, key -> {
            Map<String, Field> fields = new LinkedHashMap<>();
            for (Class<?> c = key; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.putIfAbsent(field.getName(), field);
                    }
                }
            }
            return fields;
        });
    }

    private static List<Field> persistedFields(Class<?> type) {
        List<Field> persisted = new ArrayList<>();
        for (Field field : fields(type).values()) {
            if (isPersisted(field)) {
                persisted.add(field);
            }
        }
        return persisted;
    }

    private static boolean isPersisted(Field field) {
        return !Modifier.isTransient(field.getModifiers()) && !field.isAnnotationPresent(Ignore.class);
    }

    /**
     * Gives the rows the @Ignore field values of a new instance, as the objects of a new Realm
     * query hold none of the values set on another query's objects.
     */
    static void clearIgnored(List<?> rows) {
        Map<Class<?>, Object> fresh = new HashMap<>();
        for (Object row : rows) {
            for (Field field : fields(row.getClass()).values()) {
                if (field.isAnnotationPresent(Ignore.class)) {
                    set(field, row, get(field, fresh.computeIfAbsent(row.getClass(), RealmStore::newInstance)));
                }
            }
        }
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : persistedFields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(type.getName() + " needs a constructor with no arguments.", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName() + ".", e);
        }
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
