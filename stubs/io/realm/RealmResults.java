// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

import java.util.AbstractList;
import java.util.Comparator;
import java.util.List;

/**
 * Live results of a query: every read runs the query again, so they always show the store's
 * latest commit.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;

    RealmResults(RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /**
     * The same results ordered by a string field as Realm orders strings: alphabetically without
     * regard to case, a lower-case letter before its upper case, null first when ascending.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query, fieldName, sortOrder);
    }

    /**
     * The listener is told after each committed transaction of the store.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.store.removeListener(this, listener);
    }

    private List<E> rows() {
        List<E> rows = query.matches();
        if (sortField != null) {
            Comparator<String> alphabetical = String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.reverseOrder());
            Comparator<E> order = Comparator.comparing(
                    row -> (String) RealmStore.value(row, sortField), Comparator.nullsFirst(alphabetical));
            rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return rows;
    }
}
