// Stand-in for Realm (io.realm): a small in-process object store for this app's callers; not the real library.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The rows matching a query, kept live: every read (size, get, iteration, first...) runs the query
 * again on the store's current rows and applies the sorts in the order they were added, each one
 * stable, so the last sort is the main key and earlier ones order its ties.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final Predicate<Object> filter;
    private final List<Comparator<Object>> sorts;

    RealmResults(RealmStore store, Class<E> clazz, Predicate<Object> filter, List<Comparator<Object>> sorts) {
        this.store = store;
        this.clazz = clazz;
        this.filter = filter;
        this.sorts = sorts;
    }

    RealmStore store() {
        return store;
    }

    /**
     * Returns new results with this sort added. Booleans order false before true, and null values
     * come first in ascending order.
     */
    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        final Field field = RealmStore.field(clazz, fieldName);
        Comparator<Object> byValue = Comparator.nullsFirst((a, b) -> ((Comparable<Object>) a).compareTo(b));
        Comparator<Object> byField = Comparator.comparing(row -> RealmStore.read(field, row), byValue);
        List<Comparator<Object>> more = new ArrayList<>(sorts);
        more.add(sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        return new RealmResults<>(store, clazz, filter, more);
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over the rows matching now; later writes do not disturb the iteration. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(rows()).iterator();
    }

    public E first() {
        List<E> rows = rows();
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    /** Removes the first row from the store; returns false when there was none. */
    public boolean deleteFirstFromRealm() {
        List<E> rows = rows();
        if (rows.isEmpty()) {
            return false;
        }
        store.delete(rows.get(0));
        return true;
    }

    /** Removes every matching row from the store; returns whether there was any. */
    public boolean deleteAllFromRealm() {
        List<E> rows = rows();
        for (E row : rows) {
            store.delete(row);
        }
        return !rows.isEmpty();
    }

    private List<E> rows() {
        List<E> rows = new ArrayList<>();
        for (RealmObject row : store.rows(clazz)) {
            if (filter.test(row)) {
                rows.add(clazz.cast(row));
            }
        }
        for (Comparator<Object> sort : sorts) {
            rows.sort(sort);
        }
        return rows;
    }
}
