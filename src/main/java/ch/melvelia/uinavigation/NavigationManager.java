/*
 * Routes navigation events between activities and keeps a stack of live FragmentActivity instances
 * in creation order, the last entry being current. Activity classes are registered with a
 * BaseFragmentManager; lifecycle hooks called from FragmentActivity add and remove stack entries
 * and relay create, resume and pause to the manager for the activity's class. performNavigation
 * runs on the main looper: the current activity's manager gets the event first, otherwise the
 * first registered manager that accepts it picks a target class, which is popped back to if
 * stacked or started fresh. Back presses are offered to the current class's manager and reported
 * as handled or not.
 */
package ch.melvelia.uinavigation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import ch.melvelia.uinavigation.fragmentmanager.BaseFragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class NavigationManager {
    /**
     * Created lazily by getInstance; every static method goes through it, so all state lives in
     * this one object.
     */
    private static NavigationManager sInstance;

    private Handler mUiHandler;
    /**
     * One manager per activity class; registering the same class again replaces the earlier
     * manager. Lookups use the exact runtime class, so a subclass needs its own registration.
     */
    private Map<Class, BaseFragmentManager> mActivityMapping;
    /**
     * Index 0 is the oldest live activity and the last index the current one; entries are added in
     * activityCreated and removed in activityDestroyed.
     */
    private ArrayList<FragmentActivity> mActivityStack;

    private NavigationManager() {
        super();
        mUiHandler = new Handler(Looper.getMainLooper());
        mActivityMapping = new HashMap<>();
        mActivityStack = new ArrayList<>();
    }

    public static synchronized NavigationManager getInstance() {
        if (sInstance == null) {
            sInstance = new NavigationManager();
        }
        return sInstance;
    }

    public static void register(Class clazz, BaseFragmentManager manager) {
        Timber.i(":: Registering %s for %s", manager.getClass(), clazz);
        getInstance().mActivityMapping.put(clazz, manager);
    }

    public static void goBack() {
        FragmentActivity activity = getCurrentActivity();
        if (activity != null) {
            // The result is ignored here, so an unconsumed back does nothing, unlike
            // FragmentActivity.onBackPressed, which finishes the activity.
            onBackPressed(activity);
        } else {
            Timber.w(":: No Current Activity, Cant go Back. Should never happen!");
        }
    }

    public static void performNavigation(final Object navigationObject) {
        // Posting defers the whole decision to the main thread, even when called from it, so the
        // stack is read once the current message has finished.
        getInstance().mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                Timber.i(" :: Navigate to: %s", navigationObject.toString());

                //get current activity
                FragmentActivity current = getCurrentActivity();

                //check if current activity can handle event
                BaseFragmentManager currentManager = current != null ? getFragmentManager(current) : null;

                //if current activity can handle event, hand it to it
                if (current != null && currentManager != null && currentManager.canHandleNavigationEvent(navigationObject)) {
                    //handle event
                    currentManager.handleNavigationEvent(navigationObject);
                    return;
                } else {
                    //current activity can not handle event
                    //find activity by registered event
                    Class<? extends FragmentActivity> activityKey = getActivityKey(navigationObject);

                    //check if activity is in stack
                    if (activityKey != null) {
                        // Example: stack [A, B, C] and an event only A's manager accepts gives
                        // index 0, so C is finished and A's manager receives the event; an event
                        // for an unstacked class D starts D from C.
                        int index = indexOfActivityInStack(activityKey);
                        if (index > -1) {
                            //activity is in stack, finish the current activity and
                            //call fragment managers handleNavigationEvent() for visible Actvity, if any, to handle event
                            popToActivityIndex(index, navigationObject);
                        } else {
                            //activity is not in stack, start it
                            pushNewActivity(activityKey);

                        }
                    }
                }
            }
        });
    }

    private static void pushNewActivity(final Class<? extends FragmentActivity> activityKey) {
        // A second post runs the start one message later, so the current activity is looked up
        // again at that time.
        Runnable startTask = new Runnable() {
            @Override
            public void run() {
                FragmentActivity current = getCurrentActivity();
                if (current != null) {
                    Timber.i("Starting Activity for %s", activityKey);
                    // Explicit intent with no extras; the navigation object is not handed to the
                    // new activity or its manager here.
                    Intent intent = new Intent(current, activityKey);
                    current.startActivity(intent);
                } else {
                    Timber.w("%s : No current Activity. I can not generate a new Intent", activityKey);
                }
            }
        };

        getInstance()
                .mUiHandler
                .post(startTask);

    }

    private static void popToActivityIndex(final int index, final Object navigationObject) {
        Runnable popTask = new Runnable() {
            @Override
            public void run() {
                final FragmentActivity current = getCurrentActivity();
                if (current != null) {
                    Timber.d(":: Finishing currentActivity: %s", current.getClass().getSimpleName());
                    // finish only schedules destruction; the entry stays in the stack until
                    // activityDestroyed, so index still addresses the same activity on the next
                    // lines. Only the top activity is finished by this task.
                    current.finish();

                    //send navigation object to the manager of the now visible activity
                    try {
                        // A null activity from a bad index or a null manager throws inside the try
                        // and ends in the warning below instead of escaping the posted task.
                        FragmentActivity activity = getActivity(index);
                        BaseFragmentManager manager = getFragmentManager(activity);
                        if (manager.canHandleNavigationEvent(navigationObject)) {
                            manager.handleNavigationEvent(navigationObject);
                        }
                    } catch (Exception ex) {
                        Timber.w(ex, " could not call handleNavigationEvent() on the newly visible (popped to) Activity");
                    }
                } else {
                    Timber.w("Can not finish Activity. there is no current Activity. Weird");
                }
            }
        };

        getInstance().mUiHandler.post(popTask);
    }

    private static FragmentActivity getActivity(int index) {
        // An out-of-range index throws, is logged, and yields null.
        try {
            return getInstance().mActivityStack.get(index);
        } catch (Exception e) {
            Timber.e(e, "Cannot get Activity at Index");
        }
        return null;
    }

    private static int indexOfActivityInStack(Class<? extends FragmentActivity> activityKey) {
        NavigationManager instance = getInstance();
        for (int i = 0; i < instance.mActivityStack.size(); i++) {
            FragmentActivity curr = instance.mActivityStack.get(i);
            // Exact class comparison from the bottom, so the oldest instance of that class wins;
            // for [A, B, A] and class A the result is 0.
            if (curr.getClass() == activityKey) {
                return i;
            }
        }

        Timber.i("%s : Activity is not in the ActivityStack", activityKey);
        return -1;
    }

    private static Class<? extends FragmentActivity> getActivityKey(Object navigationObject) {
        NavigationManager instance = getInstance();

        Class<? extends FragmentActivity> activityClass = null;

        //Check if a manager can handle any of the registered activities
        for (Class<? extends FragmentActivity> actTypeClass : instance.mActivityMapping.keySet()) {
            // HashMap key order is unspecified, so when several managers accept the same event,
            // which class wins does not follow registration order.
            BaseFragmentManager actTypeFragmentManager = instance.mActivityMapping.get(actTypeClass);
            if (actTypeFragmentManager.canHandleNavigationEvent(navigationObject)) {
                activityClass = actTypeClass;
                break;
            }
        }

        if (activityClass == null) {
            Timber.w("%s : Could not find any FragmentManager to resolve this NavigationEvent", navigationObject);
        } else {
            Timber.d("%s : Found FragmentManager to resolve this NavigationEvent: %s", activityClass, navigationObject);
        }

        return activityClass;
    }

    public static void activityCreated(FragmentActivity act, Bundle oldState) {
        // The entry is added before the manager's onCreate runs, so the manager already sees this
        // activity as current; contains compares by equals, so a repeated call for the same object
        // adds nothing.
        NavigationManager instance = getInstance();

        //save activity into stack
        if (!instance.mActivityStack.contains(act)) {
            Timber.i("%s : Adding to ActivityStack", act.getClass().getSimpleName());
            instance.mActivityStack.add(act);
        } else {
            Timber.w("%s : ActivityStack already contains Activity.onCreate", act.getClass().getSimpleName());
        }

        //notify fragment manager
        BaseFragmentManager manager = instance.mActivityMapping.get(act.getClass());
        if (manager != null) {
            manager.onCreate(act, oldState);
        } else {
            Timber.w("%s : Activity has no FragmentManager", act.getClass().getSimpleName());
        }
    }

    /**
     * The persistent state is dropped; only the regular bundle reaches the manager.
     */
    public static void activityCreated(FragmentActivity act, Bundle oldState, PersistableBundle oldPersistentState) {
        activityCreated(act, oldState);
    }

    public static void activityResumed(FragmentActivity act) {

        // Resume and pause are relayed but do not change the stack; only create and destroy do, so
        // the current activity is the newest live one, not necessarily the resumed one.
        BaseFragmentManager fragmentManager = getFragmentManager(act);
        if (fragmentManager != null) {
            Timber.i("%s : notifying onResume()", fragmentManager.getClass().getSimpleName());
            fragmentManager.onResume(act);
        } else {
            Timber.w("%s : No FragmentManager Registered", act.getClass().getSimpleName());
        }
    }

    public static void activityStarted(FragmentActivity act) {

    }

    public static void activityPaused(FragmentActivity act) {
        BaseFragmentManager fragmentManager = getFragmentManager(act);
        if (fragmentManager != null) {
            Timber.i("%s : notifying onPause()", fragmentManager.getClass().getSimpleName());
            fragmentManager.onPause(act);
        } else {
            Timber.w("%s : No FragmentManager Registered", act.getClass().getSimpleName());
        }
    }

    public static void activityStopped(FragmentActivity act) {

    }

    /**
     * Removal uses equals and takes the first matching entry wherever it sits, not only the top.
     */
    public static void activityDestroyed(FragmentActivity act) {
        //remove activity from stack
        if (getInstance().mActivityStack.remove(act)) {
            Timber.i("%s : Removed from ActivityStack onDestroy", act.getClass().getSimpleName());
        } else {
            Timber.w("%s : Tried to remove Activity from Stack but was not there", act.getClass().getSimpleName());
        }
    }

    private static BaseFragmentManager getFragmentManager(FragmentActivity act) {
        BaseFragmentManager manager = getInstance().mActivityMapping.get(act.getClass());
        if (manager == null) {
            Timber.w("%s : No FragmentManager Registered", act.getClass().getSimpleName());
        }
        return manager;
    }

    public static FragmentActivity getCurrentActivity() {
        NavigationManager instance = getInstance();

        if (!instance.mActivityStack.isEmpty()) {
            // For stack [A, B] this returns B; an empty stack gives null, which each caller in
            // this class checks.
            return instance.mActivityStack.get(instance.mActivityStack.size() - 1);
        } else {
            Timber.w("No Current Active Activity. Weird!");
        }
        return null;
    }

    /**
     * true means the manager consumed the press; false, also returned when no manager is
     * registered, makes FragmentActivity finish.
     */
    public static boolean onBackPressed(FragmentActivity act) {
        //Die Aktive Activity informiert den FragmentManager, dass der onBackPressed Button gedrückt wurde.
        BaseFragmentManager manager = getInstance().mActivityMapping.get(act.getClass());

        if (manager != null) {
            if (manager.handleBackPressed()) {
                Timber.i("%s : FragmentManager did resolve back Pressed", manager.getClass().getSimpleName());
                return true;
            } else {
                Timber.w("%s : Manager does not resolve OnBackPressed. Maybe we should stop the activity", act.getClass());
                return false;
            }
        } else {
            Timber.w("%s : No Manager registered that handles OnBackPressed", act.getClass());
            return false;
        }
    }


    /***********************************************************************************************
     *** Utilities
     **********************************************************************************************/

    /**
     * Request an Action Item to the ActionBar
     * Usage: In your FragmentManager execute this method to get a MenuItem item. Then set an onClick
     */
    public static MenuItem requestActionItem(Menu menu, MenuInflater inflater, String title, int iconResource) {
        return requestActionItem(menu, inflater, title, iconResource, Menu.NONE, Menu.NONE, Menu.NONE);
    }

    /**
     * SHOW_AS_ACTION_IF_ROOM places the item in the bar when space allows and otherwise in the
     * overflow menu; the shorter overload passes Menu.NONE for group, id and order.
     */
    public static MenuItem requestActionItem(Menu menu, MenuInflater inflater, String title, int iconResource, int groupId, int itemId, int order) {
        MenuItem item = menu.add(groupId, itemId, order, title);
        item.setIcon(iconResource);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return item;
    }
}
