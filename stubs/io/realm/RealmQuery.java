// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Conditions on the fields (read by reflection) of one stored class.
 */
public class RealmQuery<E extends RealmObject> {
    final RealmStore store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(object -> {
            Object fieldValue = RealmStore.value(object, fieldName);
            return value == null ? fieldValue == null : value.equals(fieldValue);
        });
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        conditions.add(object -> {
            Object fieldValue = RealmStore.value(object, fieldName);
            if (fieldValue == null) {
                return false;
            }
            if (casing == Case.INSENSITIVE) {
                return fieldValue.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            }
            return fieldValue.toString().contains(value);
        });
        return this;
    }

    /**
     * Live results: they run this query again each time they are read.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, null);
    }

    /**
     * The first match in stored order, or null.
     */
    public E findFirst() {
        List<E> matches = matches();
        return matches.isEmpty() ? null : matches.get(0);
    }

    List<E> matches() {
        List<E> matches = new ArrayList<>();
        for (RealmObject object : store.objects(clazz)) {
            boolean match = true;
            for (Predicate<Object> condition : conditions) {
                match = match && condition.test(object);
            }
            if (match) {
                matches.add(clazz.cast(object));
            }
        }
        return matches;
    }
}
