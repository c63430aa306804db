package ch.melvelia.document_scanner.notification;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide list of the scanner's notification listeners. Every posted object is handed
 * unchanged to each listener, synchronously on the posting thread.
 */
public class SMNotificationCenter {

    private static final SMNotificationCenter instance = new SMNotificationCenter();

    /**
     * Copy-on-write, because posts come from worker threads while listeners are added and removed
     * on the UI thread.
     */
    private final CopyOnWriteArrayList<SMNotificationListener> listeners = new CopyOnWriteArrayList<>();

    private SMNotificationCenter() {
    }

    public static SMNotificationCenter getInstance() {
        return instance;
    }

    /**
     * A listener already in the list is not added twice.
     */
    public void addListener(SMNotificationListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(SMNotificationListener listener) {
        listeners.remove(listener);
    }

    public void notifyDataChanged(Object data) {
        for (SMNotificationListener listener : listeners) {
            listener.dataChanged(data);
        }
    }

    /**
     * Same as getInstance().notifyDataChanged(data).
     */
    public static void notify(Object data) {
        getInstance().notifyDataChanged(data);
    }

    /**
     * Same as getInstance().addListener(listener).
     */
    public static void add(SMNotificationListener listener) {
        getInstance().addListener(listener);
    }
}
