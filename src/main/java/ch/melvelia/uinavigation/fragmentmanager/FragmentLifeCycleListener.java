package ch.melvelia.uinavigation.fragmentmanager;

/**
 * Implemented by fragments that want a say before they are popped from the back stack.
 */
public interface FragmentLifeCycleListener {

    /**
     * @return true to block the pop (the fragment is busy and goes back itself), false to allow it
     */
    boolean onWillBePopped();
}
