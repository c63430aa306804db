package ch.melvelia.uinavigation.fragmentmanager;

import android.app.Fragment;
import android.os.Bundle;

import ch.melvelia.uinavigation.viewmodel.VMFactory;
import ch.melvelia.uinavigation.viewmodel.VMModelBase;

/**
 * This is a small extension to the standard Fragmentmanager to enable the Replacing of the standard fragment with one that inherits from ViewModel
 * it enhances the handling by looking for an already existing viewModel for that Fragment while injecting that Fragments view model to the imcoming Bundle
 */
public abstract class ViewModelFragmentManager extends BaseFragmentManager {
  protected ViewModelFragmentManager(int fragmentContainerResourceId) {
    super(fragmentContainerResourceId);
  }


  /**
   * This overwrites the standard replaceFragements implementation to enable checking if a view model for the ViewModelFragment already exits.
   * if a view model exists, we grab it's  parcelable version of the construction bundle.
   * @param fragment Fragment to show
   */
  @Override protected void replaceFragment(Fragment fragment) {

    // The lookup key is the fragment class, the same key ViewModelFragment uses to store its view
    // model.
    VMModelBase existingViewModel = VMFactory.getInstance().optViewModel(fragment.getClass());
    if(existingViewModel!=null) {
      // we need the bundle with the parameters (ids, segments, etc) which need to be replaced with our parceled viewmodel
      fragment.setArguments(existingViewModel.getArguments());
    }
    else {
      // in this case we set a new Bundle on the fragment. this is important, because when we normally just navigate to some improper(root) fragment on Resume to Reset the stack, we would always get a new view model
      // having said that. take care: The VM should not be persistent across activities or destroy/ recreate complete (e.g. on configuration change)
      fragment.setArguments(new Bundle());
    }

    // Whatever arguments the caller set are always overwritten: by the existing view model's
    // arguments, or else by an empty bundle.
    super.replaceFragment(fragment);

  }
}
