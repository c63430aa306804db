// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The objects of one configuration, kept in memory per class and keyed by their @PrimaryKey
 * value, in the order they were first stored, plus the change listeners of its results.
 */
final class RealmStore {
    private Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Runs the transaction under the store's lock. An exception puts back the objects it stored
     * or removed (fields copied into a stored object stay) and is passed on; a commit then tells
     * every change listener.
     */
    void executeTransaction(Realm realm, Realm.Transaction transaction) {
        synchronized (this) {
            Map<Class<?>, LinkedHashMap<Object, RealmObject>> saved = new HashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> table : tables.entrySet()) {
                saved.put(table.getKey(), new LinkedHashMap<>(table.getValue()));
            }
            try {
                transaction.execute(realm);
            } catch (RuntimeException | Error e) {
                tables = saved;
                throw e;
            }
        }
        List<Listener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (Listener listener : current) {
            listener.deliver();
        }
    }

    /**
     * Stores the object itself under its key and returns it. When an object of the same class
     * with an equal key is stored, the given object's fields are copied into that one, which is
     * returned, so the objects that earlier queries handed out show the new values.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E put(E object) {
        LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(object.getClass(), table);
        }
        Object key = value(object, primaryKey(object.getClass()));
        RealmObject stored = table.get(key);
        if (stored == null) {
            object.realmStore = this;
            table.put(key, object);
            return object;
        }
        for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        field.set(stored, field.get(object));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return (E) stored;
    }

    synchronized void remove(RealmObject object) {
        LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
        if (table != null) {
            table.remove(value(object, primaryKey(object.getClass())), object);
        }
    }

    /**
     * A copy of the class's stored objects in their order.
     */
    synchronized List<RealmObject> objects(Class<?> clazz) {
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        return table == null ? new ArrayList<RealmObject>() : new ArrayList<>(table.values());
    }

    /**
     * The listener is told on the looper of the thread that adds it, or, on a thread without a
     * looper, on the thread that commits.
     */
    synchronized void addListener(RealmResults<?> results, RealmChangeListener listener) {
        Looper looper = Looper.myLooper();
        listeners.add(new Listener(results, listener, looper == null ? null : new Handler(looper)));
    }

    synchronized void removeListener(RealmResults<?> results, RealmChangeListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).results == results && listeners.get(i).listener == listener) {
                listeners.remove(i);
            }
        }
    }

    static Object value(Object object, String fieldName) {
        try {
            return field(object.getClass(), fieldName).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + clazz.getName());
    }

    private static String primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    return field.getName();
                }
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no primary key");
    }

    private final class Listener {
        final RealmResults<?> results;
        final RealmChangeListener listener;
        final Handler handler;

        Listener(RealmResults<?> results, RealmChangeListener listener, Handler handler) {
            this.results = results;
            this.listener = listener;
            this.handler = handler;
        }

        void deliver() {
            if (handler == null || handler.getLooper().isCurrentThread()) {
                fire();
            } else {
                handler.post(this::fire);
            }
        }

        @SuppressWarnings("unchecked")
        private void fire() {
            synchronized (RealmStore.this) {
                // a listener removed after the commit is not told any more
                if (!listeners.contains(this)) {
                    return;
                }
            }
            listener.onChange(results);
        }
    }
}
