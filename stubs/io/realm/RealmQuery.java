// Stand-in for Realm (io.realm): a small in-process object store for this app's callers; not the real library.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions on the rows of one class. Conditions are joined by AND; {@link #or()} starts a new
 * group, so a.b.or().c.d matches (a AND b) OR (c AND d). A null field value matches no condition
 * with a non-null value.
 */
public class RealmQuery<E extends RealmObject> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        groups.add(new ArrayList<Predicate<Object>>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, String.class, v -> Objects.equals(value, v));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, Boolean.class, v -> Objects.equals(value, v));
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        final boolean ignoreCase = casing == Case.INSENSITIVE;
        final String part = ignoreCase ? value.toLowerCase(Locale.ROOT) : value;
        return add(fieldName, String.class,
                v -> v != null && (ignoreCase ? ((String) v).toLowerCase(Locale.ROOT) : (String) v).contains(part));
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, null, Objects::nonNull);
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Predicate<Object>>());
        return this;
    }

    /** Live results: every read runs this query again on the store's current rows. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(store, clazz, filter(), Collections.<java.util.Comparator<Object>>emptyList());
    }

    /** The first matching row in insertion order, itself (not a copy), or null. */
    public E findFirst() {
        Predicate<Object> filter = filter();
        for (RealmObject row : store.rows(clazz)) {
            if (filter.test(row)) {
                return clazz.cast(row);
            }
        }
        return null;
    }

    private RealmQuery<E> add(String fieldName, Class<?> type, Predicate<Object> test) {
        final Field field = RealmStore.field(clazz, fieldName);
        Class<?> fieldType = field.getType() == boolean.class ? Boolean.class : field.getType();
        if (type != null && type != fieldType) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + field.getType().getSimpleName()
                    + ", expected " + type.getSimpleName() + ".");
        }
        groups.get(groups.size() - 1).add(row -> test.test(RealmStore.read(field, row)));
        return this;
    }

    /** A snapshot of the conditions, so later calls on this query do not change earlier results. */
    private Predicate<Object> filter() {
        final List<List<Predicate<Object>>> snapshot = new ArrayList<>();
        for (List<Predicate<Object>> group : groups) {
            snapshot.add(new ArrayList<>(group));
        }
        return row -> snapshot.stream().anyMatch(group -> group.stream().allMatch(test -> test.test(row)));
    }
}
