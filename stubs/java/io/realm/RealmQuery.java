// Stands in for Realm Java (io.realm.RealmQuery): in-memory replacement, no native library.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * A query over the rows of one model class, or over the elements of a list. Each condition method
 * changes this query and returns it, as in Realm.
 * <p>
 * Conditions are joined by AND. or() joins the condition before it and the one after it into one
 * OR, and not() negates only the next condition; a group from beginGroup() to endGroup() counts
 * as one condition. A field name may be a dotted path through links
 * and lists ("client.id", "tags.id"); a list matches when any of its elements matches. A null
 * value matches null, and a null list counts as empty.
 */
public class RealmQuery<E> {
    private final Class<E> table;
    private final List<E> list;
    private List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;
    private boolean orNext;
    private boolean notNext;
    private final Deque<Outer> openGroups = new ArrayDeque<>();

    RealmQuery(Class<E> table) {
        this.table = table;
        this.list = null;
    }

    RealmQuery(List<E> list) {
        this.table = null;
        this.list = list;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> v instanceof Number && value != null
                ? compare(v, value) == 0
                : Objects.equals(v, value));
    }

    /**
     * Matches a value equal to one of the given values. A null or empty array matches nothing.
     */
    public RealmQuery<E> in(String fieldName, String[] values) {
        // Realm throws IllegalArgumentException for a null or empty array; here it only matches
        // nothing.
        List<String> accepted = values == null ? new ArrayList<>() : Arrays.asList(values);
        return add(fieldName, accepted::contains);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(fieldName, v -> {
            if (!(v instanceof String) || value == null) {
                return false;
            }
            // Folds every letter through Locale.ROOT; Realm's Case.INSENSITIVE folds only Latin-1
            // characters.
            if (casing == Case.INSENSITIVE) {
                return ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            }
            return ((String) v).contains(value);
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        // A field that holds no number matches nothing here; Realm throws IllegalArgumentException
        // for a field of another type.
        return add(fieldName, v -> v instanceof Number && compare(v, value) > 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        // As greaterThan: a field without a number matches nothing, where Realm throws.
        return add(fieldName, v -> v instanceof Number && compare(v, value) < 0);
    }

    /**
     * Matches an empty list (a null list counts as empty) or an empty string.
     */
    public RealmQuery<E> isEmpty(String fieldName) {
        return add(row -> values(row, fieldName, false).stream()
                .anyMatch(v -> v instanceof Collection ? ((Collection<?>) v).isEmpty() : "".equals(v)));
    }

    public RealmQuery<E> or() {
        orNext = true;
        return this;
    }

    public RealmQuery<E> not() {
        notNext = true;
        return this;
    }

    /**
     * Starts a group. An or() or not() just before it applies to the whole group.
     */
    public RealmQuery<E> beginGroup() {
        openGroups.push(new Outer(conditions, orNext, notNext));
        conditions = new ArrayList<>();
        orNext = false;
        notNext = false;
        return this;
    }

    /**
     * Ends the group started last: its conditions, joined as above, become one condition.
     */
    public RealmQuery<E> endGroup() {
        List<Predicate<Object>> group = conditions;
        Outer outer = openGroups.pop();
        conditions = outer.conditions;
        orNext = outer.orNext;
        notNext = outer.notNext;
        return add(row -> group.stream().allMatch(condition -> condition.test(row)));
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /**
     * Sorts by the field, replacing any earlier sort. Nulls come first in ascending order; strings
     * are compared ignoring case first.
     */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<Object> ascending = (a, b) -> compare(first(a, fieldName), first(b, fieldName));
        order = sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(copy());
    }

    /**
     * Returns the first matching row (after sorting), or null when none matches.
     */
    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run().size();
    }

    /**
     * A query with the same source, conditions and sort, so later changes to this one do not
     * reach it.
     */
    RealmQuery<E> copy() {
        RealmQuery<E> copy = table != null ? new RealmQuery<>(table) : new RealmQuery<>(list);
        copy.conditions.addAll(conditions);
        copy.order = order;
        copy.orNext = orNext;
        copy.notNext = notNext;
        return copy;
    }

    /**
     * Whether this query reads a list, which can change without the store knowing.
     */
    boolean readsList() {
        return list != null;
    }

    /**
     * Runs the query now: the matching rows, sorted if a sort was set.
     */
    List<E> run() {
        synchronized (RealmStore.LOCK) {
            List<E> rows = table != null ? RealmStore.rows(table) : new ArrayList<>(list);
            rows.removeIf(row -> row == null
                    || !conditions.stream().allMatch(condition -> condition.test(row)));
            if (order != null) {
                rows.sort(order);
            }
            return rows;
        }
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        return add(row -> values(row, fieldName, true).stream().anyMatch(test));
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        if (notNext) {
            condition = condition.negate();
            notNext = false;
        }
        if (orNext && !conditions.isEmpty()) {
            int last = conditions.size() - 1;
            conditions.set(last, conditions.get(last).or(condition));
        } else {
            conditions.add(condition);
        }
        orNext = false;
        return this;
    }

    /**
     * The values a field path reaches from a row. Lists on the way are opened into their
     * elements, and so is a list at the end when openLastList is set. A null link reaches nothing.
     */
    private static List<Object> values(Object row, String path, boolean openLastList) {
        List<Object> current = new ArrayList<>();
        current.add(row);
        String[] names = path.split("\\.");
        for (int i = 0; i < names.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object object : current) {
                if (object == null) {
                    continue;
                }
                Object value = RealmStore.read(object, names[i]);
                if (value instanceof Collection && (openLastList || i < names.length - 1)) {
                    next.addAll((Collection<?>) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    private static Object first(Object row, String path) {
        List<Object> values = values(row, path, true);
        return values.isEmpty() ? null : values.get(0);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            int ignoringCase = ((String) a).compareToIgnoreCase((String) b);
            return ignoringCase != 0 ? ignoringCase : ((String) a).compareTo((String) b);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    /**
     * The conditions and pending or()/not() of the query around an open group.
     */
    private static final class Outer {
        final List<Predicate<Object>> conditions;
        final boolean orNext;
        final boolean notNext;

        Outer(List<Predicate<Object>> conditions, boolean orNext, boolean notNext) {
            this.conditions = conditions;
            this.orNext = orNext;
            this.notNext = notNext;
        }
    }
}
