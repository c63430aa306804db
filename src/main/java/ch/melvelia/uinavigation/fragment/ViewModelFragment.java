package ch.melvelia.uinavigation.fragment;

import android.os.Bundle;

import ch.melvelia.uinavigation.viewmodel.VMFactory;
import ch.melvelia.uinavigation.viewmodel.VMModelBase;

/**
 * Fragments That have na associated VM should inherit from this base class.
 * This guarantees
 *  a) the lifecycle of the viewModel to match the fragments onResume() and onPause()
 *  b) automagically associate one fitting ViewModel to this Fragment
 *
 * If you need to deliver parameters to your VM, you store them in the Fragment.getArguments() Bundle
 */
public abstract class ViewModelFragment<T extends VMModelBase> extends ReportingFragment {

  private T viewModel;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The view model is resolved in onCreate, so it is in place before onResume calls into it.
    initViewModel();
  }

  /**
   * Restore or instantiate the view model for our Fragment class.
   * Prevent this fragment's VM from having "unfitting" arguments associated
   */
  private void initViewModel() {
    // The key is the concrete fragment class, so all instances of one class share one view model.
    // The factory is assumed to hold a T under that key.
    this.viewModel = VMFactory.getInstance().optViewModel(getClass());
    if(this.viewModel==null) {
      // getArguments() may be null if no bundle was set, and the subclass must cope with that.
      this.viewModel = initNewViewModelFromBundle(getArguments());
      VMFactory.getInstance().addViewModelFor(this.getClass(), this.viewModel);
    }
  }

  @Override public void onResume() {
    super.onResume();
    // super.onResume() reports first, then the view model is resumed.
    viewModelViewStateUpdate(true);
  }

  @Override public void onPause() {
    super.onPause();
    viewModelViewStateUpdate(false);
  }

  /**
   * A null view model is skipped, for example after setViewModel(null).
   */
  private synchronized void viewModelViewStateUpdate(Boolean resumed) {
    if(this.viewModel!=null) { // can disappear/null if FragmentActivity auf Restart
      if(resumed) {
        viewModel.onResume();
      }
      else {
        viewModel.onPause();
      }
    }
  }

  /**
   *
   * @return the viewModel associated to this Fragment. Might return null, if this fragment was actually destroyed/detached from the Activity. (or quirky reattach)
   */
  public T getViewModel() {
    return this.viewModel;
  }

  public void setViewModel(T viewModel) {
    this.viewModel = viewModel;
  }

  /**
   * If there was no viewModel of the concrete implementing Fragment class in the VMFactory it will be initialized using this method.
   * You will probably want to look for and react on parameters in the bundle to initialize your VM accordingly
   * @param args the bundle of the fragment used on creation. From this the VM can take it's config
   * @return the new viewModel for this Fragment
   */
  public abstract T initNewViewModelFromBundle(Bundle args);

}
