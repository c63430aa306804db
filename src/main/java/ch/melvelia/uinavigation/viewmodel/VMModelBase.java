package ch.melvelia.uinavigation.viewmodel;

import android.databinding.BaseObservable;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ch.melvelia.core.eventBus.SMNotificationCenter;

import com.google.common.eventbus.EventBus;

/**
 * Base class of all ViewModels.
 */
public abstract class VMModelBase extends BaseObservable {

    private final Bundle bundle;

    private final EventBus[] eventBuses;

    /**
     * Class constructor takes a bundle, if needed.
     *
     * @param bundle extra parameters to init this view model
     */
    public VMModelBase(Bundle bundle) {
        this.bundle = bundle;
        // getNeededEventBuses runs from this constructor, before the subclass's field
        // initializers, so it must not rely on subclass fields. It may return null, and that value
        // is kept as it is.
        this.eventBuses = getNeededEventBuses();
    }

    /**
     * Abstract method that provides the neede event buses by an implementing class.
     *
     * @return a {@link EventBus[]} which "describes the things" which should be "listen" to.
     */
    @Nullable
    abstract public EventBus[] getNeededEventBuses();

    /**
     * Getter for the containing bundle.
     *
     * @return the saved bundle
     */
    public Bundle getArguments() {
        return bundle;
    }

    /**
     * Method that indicates that the View model should activate it's {@link EventBus}s.
     */
    public void onResume() {
        onResumeStateChanged(true);
    }

    /**
     * Method that indicates that the View model should deactivate it's {@link EventBus}s.
     */
    public void onPause() {
        onResumeStateChanged(false);
    }

    /**
     * Method that activates/deactivates all {@link EventBus}s of the corresponding View model.
     * @param makeSubscribe if true, then activate, otherwise deactivate it's {@link EventBus}s.
     */
    protected void onResumeStateChanged(boolean makeSubscribe) {
        // The same buses are used to subscribe and unsubscribe, so onResume and onPause must come
        // in pairs for this model to leave every bus.
        SMNotificationCenter.registerEventBuses(this, eventBuses, makeSubscribe);
    }

    public void onModelDestroy() {
        // default empty
    }

    /**
     * Createse a Bundle for a View model with the corresponding extra.
     */
    protected static Bundle createNewBundleFor(String key, String type) {
        Bundle bundle = new Bundle();
        // A null type gives an empty bundle, never null.
        if(type != null) {
            bundle.putString(key, type);
        }
        return bundle;
    }
}
