/*
 * A single activity hosts the app's fragments and connects the toolbars, the UI event bus and the
 * shared document scanner. onCreate binds the layout, gives ToolbarManager its top and bottom
 * bars, and creates documentsToSave, which onResume needs because it adds restored document IDs to
 * it. onResume configures SMDocumentScannerFactory with listeners, a tmp save path and a default
 * document name, and onPause undoes the bus registrations. Menu, search and back actions are
 * turned into SelectAction and SearchState events. Scan callbacks update the ScanOverviewViewModel
 * found in VMFactory, save finished documents to Realm, and delete the tmp directory once no
 * tracked document is left.
 */
package com.melvelia.scantastic.activities;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import ch.melvelia.core.eventBus.SMNotificationCenter;
import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.factory.ISMOnScanResultListener;
import ch.melvelia.document_scanner.factory.ISMScanProcessListener;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.ModelBase;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.ui.fragments.ScanOverviewFragment;
import ch.melvelia.uinavigation.FragmentActivity;
import ch.melvelia.uinavigation.NavigationManager;
import ch.melvelia.uinavigation.viewmodel.VMFactory;
import ch.melvelia.uinavigation.viewmodel.VMModelBase;

import com.melvelia.scantastic.R;
import com.melvelia.scantastic.databinding.ActivityMainBinding;
import com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel;
import com.melvelia.scantastic.managers.ToolbarManager;
import com.melvelia.scantastic.models.emun.FRAGMENT;
import com.melvelia.scantastic.models.notification_center_model.SearchState;
import com.melvelia.scantastic.models.notification_center_model.SelectAction;
import com.melvelia.scantastic.realm.ScantasticRealmManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Activity class used for show the chosen Fragment in a Frame Layout. This way only one Activity is
 * running and all changes are done via Fragments.
 */
public class MainActivity extends FragmentActivity implements ISMOnScanResultListener {

  //Manager for the actionbar and bottom toolbar.
  ToolbarManager toolbarManager = new ToolbarManager();

  /**
   * Null until onCreateOptionsMenu assigns it; the focus listener reads it from this field.
   */
  SearchView searchView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Get data binding
    ActivityMainBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
    // Exposes this activity to the layout's binding expressions as the activity variable.
    binding.setActivity(this);

    //Set the ToolbarManager's needed values.
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbarManager.setTopToolBar(toolbar);
    //With this we can actiually enable the menu in the toolbar.
    setSupportActionBar(toolbar);
    // Read after setSupportActionBar, so the manager receives the action bar backed by this
    // toolbar.
    toolbarManager.setTopActionBar(getSupportActionBar());

    //Needed to fill the bottom toolbar on some screens.
    toolbarManager.setBottomToolBar((Toolbar) findViewById(R.id.bottom_toolbar));
    toolbarManager.setTopLayout((RelativeLayout) findViewById(R.id.activity_main_layout));

    //OnClickListener command.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The navigation icon goes through onBackPressed, so selection mode is left before any
        // real back navigation.
        onBackPressed();
      }
    });

    ScanOverviewFragment.setEarlyExitEnabled(true);
    // A new empty set for each creation; onResume adds to it, so it must exist before the first
    // resume.
    documentsToSave = new HashSet<>();
  }

  @Override
  public void onResume() {
    super.onResume();

    //Register needed callbacks/Listeners
    toolbarManager.register();
    // Registered here and unregistered in onPause, so bus events reach this activity only while it
    // is resumed.
    SMNotificationCenter.getUIEventBus().register(this);
    SMDocumentScannerFactory.getSharedInstance().setContext(NavigationManager.getCurrentActivity());
    SMDocumentScannerFactory.getSharedInstance().setOnScanResultListener(this);
    // A new listener is made on each resume; the same instance goes to the factory and to the
    // restore call below.
    ScanProcessListener scanProcessListener = new ScanProcessListener();
    SMDocumentScannerFactory.getSharedInstance().setScanProcessListener(scanProcessListener);
    // The same tmp directory under the files dir that ScanProcessListener deletes once
    // documentsToSave is empty.
    SMDocumentScannerFactory.getSharedInstance()
        .setSavePath(NavigationManager.getCurrentActivity().getFilesDir() + "/tmp");
    SMDocumentScannerFactory.getSharedInstance()
        .setDocumentName(
            NavigationManager.getCurrentActivity()
                .getResources()
                .getString(R.string.default_document_name));
    // Restored document IDs join the set; because it is a Set, restoring the same ID on a later
    // resume adds no duplicate.
    documentsToSave.addAll(ImageProcessingManager.getInstance()
        .restoreDocumentModels(NavigationManager.getCurrentActivity(), scanProcessListener));
  }

  @Override
  public void onPause() {
    super.onPause();

    toolbarManager.unregister();
    SMNotificationCenter.unregisterOnUIEventBus(this);
  }

  /**
   * Sets the menu definition for the actionbar.
   *
   * @param menu Menu object for the menu creation.
   * @return the result of the super implementation.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // inflate menu from xml file
    getMenuInflater().inflate(R.menu.actionbar_menu, menu);

    // Gives ToolbarManager the inflated menu, so it can work with the menu items.
    toolbarManager.setMenu(menu);

    final MenuItem searchItem = menu.findItem(R.id.search);
    searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
    // Integer.MAX_VALUE removes the width cap, so the expanded search field can use the full
    // toolbar width.
    searchView.setMaxWidth(Integer.MAX_VALUE);
    searchView.setQueryHint(getString(R.string.search_view_query_hint));

    // Submit and each keystroke both post the current text with the flag false; returning true
    // marks the event as handled.
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        SMNotificationCenter.getUIEventBus().post(new SearchState(query, false));
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        SMNotificationCenter.getUIEventBus().post(new SearchState(newText, false));
        return true;
      }
    };
    searchView.setOnQueryTextListener(queryTextListener);

    searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus posts an empty query with the flag true and collapses the field; gaining
        // focus posts an empty query with the flag false.
        if(!hasFocus){
          SMNotificationCenter.getUIEventBus().post(new SearchState("", true));
          searchView.onActionViewCollapsed();
        } else{
          SMNotificationCenter.getUIEventBus().post(new SearchState("", false));
        }
      }
    });

    // Returns whatever the super implementation returns after this setup.
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Collects the result of the chosen menu item and performs the matching action.
   *
   * @param item Menu item select by the user.
   * @return true if the item was handled here, otherwise the result of the super implementation.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      // The three selection items only post a SelectAction of the matching type; the fragments
      // that listen to the UI bus act on it.
      case R.id.deselect_all:
        SMNotificationCenter.getUIEventBus()
            .post(new SelectAction(SelectAction.ACTIONTYPE.DESELECT_ALL));
        return true;
      case R.id.select_all:
        SMNotificationCenter.getUIEventBus()
            .post(new SelectAction(SelectAction.ACTIONTYPE.SELECT_ALL));
        return true;
      case R.id.select:
        SMNotificationCenter.getUIEventBus()
            .post(new SelectAction(SelectAction.ACTIONTYPE.SELECT));
        return true;
      case R.id.about:
        NavigationManager.performNavigation(FRAGMENT.ABOUT);
        return true;
      case R.id.select_scan_quality:
        openSelectQualityDialog();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  //Reads the current selected scan quality to show the in a simple AlertDialog to the user.
  String[] scanQualities = {"Low", "Medium", "High", "Best"};

  /**
   * The checked row is the current quality's ordinal, so the order Low, Medium, High, Best must
   * match the declaration order of ScanQuality. Example: MEDIUM has ordinal 1 and checks "Medium".
   */
  private void openSelectQualityDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
    builder.setTitle(R.string.scan_quality_dialog_title);
    builder.setSingleChoiceItems(scanQualities,
        SMDocumentScannerFactory.getSharedInstance().getQuality().ordinal(),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            SMDocumentScannerFactory.ScanQuality selectedQuality;
            // Index 0 to 2 map to LOW, MEDIUM and HIGH; index 3 and any other index fall to BEST.
            switch (which) {
              case 0: {
                selectedQuality = SMDocumentScannerFactory.ScanQuality.LOW;
                break;
              }
              case 1: {
                selectedQuality = SMDocumentScannerFactory.ScanQuality.MEDIUM;
                break;
              }
              case 2: {
                selectedQuality = SMDocumentScannerFactory.ScanQuality.HIGH;
                break;
              }
              default: {
                selectedQuality = SMDocumentScannerFactory.ScanQuality.BEST;
              }
            }

            // The quality is stored as soon as a row is tapped, before either button is pressed.
            SMDocumentScannerFactory.getSharedInstance().setQuality(selectedQuality);
          }
        });
    // Both buttons have a null listener, so each one only closes the dialog and neither changes
    // the stored quality.
    builder.setPositiveButton(R.string.scan_quality_dialog_ok, null);
    builder.setNegativeButton(R.string.scan_quality_dialog_cancel, null);
    builder.create().show();
  }

  @Override
  public void onFinishScanningDocument(SMDocumentModel smDocumentModel) {
    // The key is this app's ScanOverviewFragment class, not the imported scanner-library class of
    // the same simple name.
    VMModelBase scanOverviewFragmentViewModel =
        VMFactory.getInstance().optViewModel(
            com.melvelia.scantastic.fragments.scan_overview.ScanOverviewFragment.class);

    // A non-null document is tracked for saving; isLoading is true while ImageProcessingManager
    // does not yet report it done.
    if (smDocumentModel != null) {
      documentsToSave.add(smDocumentModel.getDocumentId());
      boolean isLoading =
          !ImageProcessingManager.getInstance().isDocumentDone(smDocumentModel.getDocumentId());
      // instanceof is false for a null lookup, so nothing is updated when no overview model is
      // registered.
      if (scanOverviewFragmentViewModel instanceof ScanOverviewViewModel) {
        ScanOverviewViewModel scanOverview = (ScanOverviewViewModel) scanOverviewFragmentViewModel;
        // For a resumed document the existing entry's loading flag is set by ID; otherwise the
        // overview's new-document flag takes isLoading. Both branches then refresh the view.
        if (SMDocumentScannerFactory.getSharedInstance().isResumeDocument()) {
          scanOverview.setDocumentIsLoading(smDocumentModel.getDocumentId(), isLoading);
          scanOverview.updateView();
        } else {
          scanOverview.setNewProcessingDocument(isLoading);
          scanOverview.updateView();
        }
      }
    } else {
      // A null document only sets the new-document flag to true, without tracking an ID or calling
      // updateView.
      if (scanOverviewFragmentViewModel instanceof ScanOverviewViewModel) {
        ScanOverviewViewModel scanOverview = (ScanOverviewViewModel) scanOverviewFragmentViewModel;
        scanOverview.setNewProcessingDocument(true);
      }
    }
  }

  /**
   * IDs of scanned or restored documents that are not yet saved or cancelled; the tmp directory is
   * deleted once it is empty.
   */
  private Set<String> documentsToSave;

  @Override
  public void onBackPressed() {
    VMModelBase scanOverviewFragmentViewModel =
        VMFactory.getInstance().optViewModel(
            com.melvelia.scantastic.fragments.scan_overview.ScanOverviewFragment.class);
    // With no ScanOverviewViewModel registered, neither branch runs and the press has no effect.
    if (scanOverviewFragmentViewModel instanceof ScanOverviewViewModel) {
      ScanOverviewViewModel scanOverview = (ScanOverviewViewModel) scanOverviewFragmentViewModel;
      // In selection mode, back posts a SELECT action with the extra flag true instead of
      // navigating back.
      if (scanOverview.getIsInSelectionMode()) {
        SMNotificationCenter.getUIEventBus()
            .post(new SelectAction(SelectAction.ACTIONTYPE.SELECT, true));
      } else {
        super.onBackPressed();
      }
    }
  }

  /**
   * An inner, non-static class, so it reads the activity's documentsToSave and getFilesDir.
   */
  private class ScanProcessListener implements ISMScanProcessListener {

    /**
     * New-document events need no handling here.
     */
    @Override
    public void onNewDocument(SMDocumentModel smDocumentModel) {
    }

    @Override
    public void onFinishScanningDocument(SMDocumentModel smDocumentModel) {
      // A document is saved only when it is non-null, still in documentsToSave and FINISHED. The
      // ID is removed after the save, so a repeated callback for the same document fails the
      // contains check and is not saved again.
      if (smDocumentModel != null
          && documentsToSave.contains(smDocumentModel.getDocumentId())
          && smDocumentModel.getProcessingState() == ModelBase.ProcessState.FINISHED) {
        VMModelBase scanOverviewFragmentViewModel =
            VMFactory.getInstance().optViewModel(
                com.melvelia.scantastic.fragments.scan_overview.ScanOverviewFragment.class);
        if (scanOverviewFragmentViewModel instanceof ScanOverviewViewModel) {
          ScanOverviewViewModel scanOverview = (ScanOverviewViewModel) scanOverviewFragmentViewModel;
          // The overview flags are cleared before the Realm write, so the UI stops showing loading
          // even though the save comes after.
          scanOverview.setNewProcessingDocument(false);
          scanOverview.setDocumentIsLoading(smDocumentModel.getDocumentId(), false);
        }

        // A new writer is fetched for each save.
        ScantasticRealmManager.getInstance()
            .getNewRealmWriter()
            .saveSMDocument(smDocumentModel);
        documentsToSave.remove(smDocumentModel.getDocumentId());

        // Example: with documentsToSave {A, B}, finishing A leaves {B} and keeps tmp; finishing B
        // empties the set and deletes the directory.
        if(documentsToSave.size() == 0){
          SMDocumentScannerFactory.getSharedInstance().deleteWithoutRoot(new File(getFilesDir(), "tmp"));
        }
      }
    }

    @Override
    public void onCancelScanningDocument(SMDocumentModel smDocumentModel) {
      // smDocumentModel must not be null here. A cancelled document is no longer saved, so it
      // leaves documentsToSave, which the cleanup below depends on.
      ImageProcessingManager.getInstance().removeProcessedDocument(smDocumentModel.getDocumentId());
      documentsToSave.remove(smDocumentModel.getDocumentId());
      // Only the new-document flag is cleared here; unlike the finish path, no per-document
      // loading flag is reset.
      VMModelBase scanOverviewFragmentViewModel =
          VMFactory.getInstance().optViewModel(
              com.melvelia.scantastic.fragments.scan_overview.ScanOverviewFragment.class);
      if (scanOverviewFragmentViewModel instanceof ScanOverviewViewModel) {
        ScanOverviewViewModel scanOverview = (ScanOverviewViewModel) scanOverviewFragmentViewModel;
        scanOverview.setNewProcessingDocument(false);
      }

      // The same cleanup as on finish: a cancel that empties the set also removes the tmp
      // directory.
      if(documentsToSave.size() == 0){
        SMDocumentScannerFactory.getSharedInstance().deleteWithoutRoot(new File(getFilesDir(), "tmp"));
      }
    }

    /**
     * The page-level callbacks here have empty bodies.
     */
    @Override
    public void onPageCreated(SMPageModel smPageModel) {

    }

    @Override
    public void onStartProcessingPage(SMPageModel smPageModel) {

    }

    @Override
    public void onPageFinished(SMPageModel smPageModel) {

    }
  }
}
