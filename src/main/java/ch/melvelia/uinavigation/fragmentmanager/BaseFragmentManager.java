package ch.melvelia.uinavigation.fragmentmanager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.melvelia.uinavigation.FragmentActivity;
import ch.melvelia.uinavigation.R;

import timber.log.Timber;

/**
 * Base implementation of the Master FragmentManager.
 */
public abstract class BaseFragmentManager {

  /**
   * mActivity and mManager are refreshed in onCreate and onResume, because the activity instance
   * can change while this manager survives. The navigation methods need one of them to have run
   * first.
   */
  private FragmentActivity mActivity;

  private FragmentManager mManager;

  private final int mFragmentContainerResourceId;

  protected BaseFragmentManager(int fragmentContainerResourceId) {
    this.mFragmentContainerResourceId = fragmentContainerResourceId;
  }

  /**
   * Call this from in the Activities onCreate method with the savedInstanceState.
   * If this method is called when a new Instanc was created (savedInstanceState being null)
   * this will inflate the overwritten Fragment method {@link #getOnCreateDefaultFragment()}
   * @param onCreateSavedInstanceState Bundle provided by Activity
   */
  public void onCreate(FragmentActivity activity, Bundle onCreateSavedInstanceState) {
    this.mActivity = activity;
    this.mManager = activity.getFragmentManager();

    // when there's no savedInstanceState, we assume we're the first Time
    // so we should initialize our Stack
    if (onCreateSavedInstanceState == null) {
      // call helper to instantiate the Root Fragment
      final Fragment defaultFragment = getOnCreateDefaultFragment();
      // Only a fresh start builds the stack. After a restore, Android recreates the fragments
      // itself, so adding the default again would duplicate it. A null default only logs and
      // leaves the container empty.
      if (defaultFragment != null) {
        resetToFragment(defaultFragment);
      } else {
        Timber.e("FragmentManager %s does not supply a default Fragment. you should!",
            getClass().getSimpleName());
      }
    }
  }

  /**
   * Call this method from Activity#onResume. This will reset the Backstack to a specific fragment.
   */
  public void onResume(FragmentActivity activity) {
    this.mActivity = activity;
    this.mManager = activity.getFragmentManager();

    // when onResume is called we may reset the backStack to a specific Fragment
    Fragment backToFragment = getOnResumeDefaultFragment();
    // A non-null fragment clears the whole back stack on every resume, including the first resume
    // right after onCreate.
    if(backToFragment != null) {
      Timber.i("%s does supply an updated Fragment on Resume. Replacing with: %s", getClass().getSimpleName(), backToFragment.getClass().getSimpleName());
      resetToFragment(backToFragment);
    } else {
      Timber.i("%s does NOT supply an updated Fragment on Resume.", getClass().getSimpleName());
    }

  }

  /**
   * Call this from In the Activity's OnPause
   */
  public void onPause(FragmentActivity activity) {

  }

  public abstract boolean canHandleNavigationEvent(Object event);
  public abstract void handleNavigationEvent(Object event);


  /**
   * Handles switches to Fragments by tag: If we already have that Fragment on the backStack
   * we pop to it. if we don't have it, we add a new Fragment of the given class
   *
   * @param fragment Fragment to show
   */
  protected void replaceFragment(Fragment fragment) {
    // Fragment noch im Backstack?
    Fragment fragmentInBackstack = mManager.findFragmentByTag(fragment.getClass().toString());

    // The tag is the class name, so this finds an existing instance of the same class. In that
    // case the passed instance is discarded, and flag 0 pops everything above the found entry
    // while keeping that entry.
    if (null != fragmentInBackstack) {
      Timber.d(" %s :: Found Fragment in BackStack. Popping to it.", fragment.getClass().getSimpleName());
      mManager.popBackStack(fragment.getClass().toString(), 0);
    } else {
      Timber.d(" %s :: Not found in BackStack. Replace Fragment and pushing it onto the Stack",
          fragment.getClass().getSimpleName());
      setFragment(fragment);
    }
    // The activity is told in both branches. popBackStack is asynchronous, so the stack may not
    // have changed yet.
    this.mActivity.onFragmentChanged();
  }

  /**
   * Replaces or sets the currently visible Fragment with the new Fragment
   * This will push the new Fragment onto the Backstack, so pressing Back will
   * return to the state before this call.
   * @param fragment Fragment to show
   */
  protected void setFragment(Fragment fragment) {

    FragmentTransaction transaction = mManager.beginTransaction();
    // The first pair animates forward navigation. The second pair animates popping back.
    transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left,
      R.animator.slide_in_left, R.animator.slide_out_right);
    transaction.replace(mFragmentContainerResourceId, fragment, fragment.getClass().toString());
    // The back stack name equals the tag. replaceFragment and informTopmostFragmentOnBack rely on
    // this to map entries to fragments.
    transaction.addToBackStack(fragment.getClass().toString());
    // This does not throw after onSaveInstanceState, but the transaction can be lost if the state
    // is later restored.
    transaction.commitAllowingStateLoss();
  }

  /**
   * Will reset the whole Backstack leaving only this Fragment in it and replacing the
   * currently visible Fragment with that Fragment. This can be used together with
   * FlowRootFragments to reset the Application to a base state.
   * @param newFragment Fragment to reset to
   */
  protected void resetToFragment(Fragment newFragment) {
    // remove all nodes from back stack
    if (mManager.getBackStackEntryCount() > 0) {
      // Popping inclusively to the bottom entry's name empties the stack. The pop is immediate, so
      // setFragment then starts from an empty stack.
      FragmentManager.BackStackEntry first = mManager.getBackStackEntryAt(0);
      String tag = first.getName();
      Timber.i("  ResetFragment found Root Fragment: %s", tag);
      mManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    setFragment(newFragment);
    this.mActivity.onFragmentChanged();
  }


  /**
   * Handles interception of onBackPressed in the FragmentManager.
   *
   * @return true, if we consumed the event (preventing other backHandlers.
   */
  public boolean handleBackPressed() {
    // More then 1 Should Mean we have to sub levels
    if (mManager.getBackStackEntryCount() > 1) {

      // Inform the topmost Fragment and ask it if hinders us from popping
      boolean popBlocked =  informTopmostFragmentOnBack();

      if(!popBlocked) {
        mManager.popBackStack();
        this.mActivity.onFragmentChanged();
      } else {
        Timber.i("Topmost Fragment Prevented us from Popping!");
      }

      // Back is consumed while more than one entry exists, even when the pop was blocked. A single
      // root entry is left to the caller.
      return true;
    } else {
      // let super handle and probably finish
      return false;
    }
  }

  /**
   * Informs the topmost Fragment on the BackStack abaout an ongoing Navigation.
   * The Fragment (if it can handle that method, i.e. implements the interface) may
   * stop the Normal BackStack Handling by asynchronously processing something.
   * Beware! When you implement this interface, you HAVE to inform the Activity
   * that you are "free" again.
   *@return true, if the topmost Fragment reports to be animating somehow. (if false, you can safely call popBackStack(), otherwise not
   */
  private boolean informTopmostFragmentOnBack() {
    int topmostIndex = mManager.getBackStackEntryCount() - 1;
    if (topmostIndex >= 0) {
      FragmentManager.BackStackEntry backStackEntryAt = mManager.getBackStackEntryAt(topmostIndex);
      // Entries created by setFragment are named with the class tag, which also finds the fragment
      // instance.
      String tag = backStackEntryAt.getName();
      if(tag!=null) {
        Fragment topmostFragment = mManager.findFragmentByTag(tag);
        if (topmostFragment instanceof FragmentLifeCycleListener) {
          FragmentLifeCycleListener topmostFragmentCallbackReceiver = (FragmentLifeCycleListener) topmostFragment;
          return topmostFragmentCallbackReceiver.onWillBePopped();
        }
      } else {
        Timber.i("This BackStackEntry did not have a Name/Tag associated. Cannot inform the Fragment");
      }
    } else {
      Timber.i("No Fragments in Back Stack. Cannot inform onBack()");
    }
    // Fragments that do not implement FragmentLifeCycleListener never block back navigation.
    return false;
  }


  /**
   * Implement this method and return a default instance of the Fragment that should be
   * visible on App-Start
   * @return the initial Fragment
   */
  @NonNull
  protected abstract Fragment getOnCreateDefaultFragment();

  /**
   * Implement this method for a single case:
   * if this FragmentManager uses something like a FlowRootFragment to
   * divert the Backstack so while in background some other Flows may be on a separate stack, when the
   * Flow is left and the Activity is resumed, a specific Fragment can be put on top of the FragmentStack.
   * For example a Tab-implementation. If you do not have anything like that, just return null.
   *
   * This method will be called on the deactivated *manager-instance* along with the onResume(), so be aware, that
   * the Instance of the manager will likely not be the same after a new Instance of the Activity is created on configuration_change.
   * Therefore this method must be enabled to handle that case as if it never even was used before.
   *
   * On the other hand you will probably forget about this method and wonder why you did not get a Fragment if you use topFragmentOnResume, while the manager instance was reused
   */
  @Nullable
  protected abstract Fragment getOnResumeDefaultFragment();

}
