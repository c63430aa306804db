// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

/**
 * One open handle on the in-memory store of a configuration. Every handle of the same
 * configuration sees the same objects.
 */
public class Realm {
    private static volatile RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(configuration.store, clazz);
    }

    /**
     * Runs the transaction on the calling thread, blocking other transactions of the store until
     * it is done, then tells the change listeners.
     */
    public void executeTransaction(Transaction transaction) {
        configuration.store.executeTransaction(this, transaction);
    }

    /**
     * Stores the given object and returns it; when an object of its class with the same primary
     * key is stored, the given object's fields are copied into that one, which is returned.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return configuration.store.put(object);
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
