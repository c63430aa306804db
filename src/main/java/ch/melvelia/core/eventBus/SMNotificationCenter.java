/*
 * Holds, for the whole process, two Guava event buses behind a lazily created singleton. The
 * network bus delivers events on one worker thread, and the UI bus delivers them through
 * UIExecutor onto the main thread. Each static helper calls getInstance first, so the buses exist
 * before any register, post or unregister.
 */
package ch.melvelia.core.eventBus;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;

import java.util.concurrent.Executors;

public class SMNotificationCenter {

    private final EventBus networkEventBus;
    private final EventBus uiEventBus;

    private static SMNotificationCenter instance = null;

    /**
     * Private Constructor
     */
    private SMNotificationCenter() {

        // With one thread in the pool, network subscribers run one after another and never on the
        // poster's thread.
        networkEventBus = new AsyncEventBus(Executors.newFixedThreadPool(1));
        // Posting on this bus from any thread still runs its subscribers on the main thread.
        uiEventBus = new AsyncEventBus(new UIExecutor());
    }

    /** checks if there is a singleton instance, if yes it will be returned, other a new instance will be initialized
     * @return the shared instance of the SMNotificationCenter
     */
    public static synchronized SMNotificationCenter getInstance() {
        // The method is synchronized, so threads that call it at the same time still share one
        // instance.
        if (instance == null) {
            instance = new SMNotificationCenter();
        }

        return instance;
    }

    public static void registerOnNetworkEventBus(Object target) {
        getInstance().networkEventBus.register(target);
    }

    public static EventBus getNetworkEventBus() {
        return getInstance().networkEventBus;
    }

    public static void registerOnUIEventBus(Object target) {
        getInstance().uiEventBus.register(target);
    }

    public static EventBus getUIEventBus() {
        return getInstance().uiEventBus;
    }

    public static void unregisterOnUIEventBus(Object target) {
        getInstance().uiEventBus.unregister(target);
    }

    public static void unregisterOnNetworkEventBus(Object target) {
        getInstance().networkEventBus.unregister(target);
    }

    public static void postOnUIEventBus(Object e) {
        getInstance().uiEventBus.post(e);
    }

    public static void postOnNetworkEventBus(Object e) {
        getInstance().networkEventBus.post(e);
    }

    /**
     * The register flag chooses between register and unregister on every bus in the array, and a
     * null array does nothing.
     */
    public static void registerEventBuses(Object target, EventBus eventBuses[], boolean register) {
        if (eventBuses != null) {
            for (EventBus bus : eventBuses) {
                if (register) {
                    bus.register(target);
                } else {
                    bus.unregister(target);
                }
            }
        }
    }
}
