/*
 * Keeps the scan overview screen's selection mode and the per-document selected and loading flags,
 * and turns UI actions into adapter, share, delete and scanner calls. The fragment and adapter are
 * handed in by setters; both must be set before onResume, because onResume and setInSelectionMode
 * touch them straight away. While resumed, the view model is registered on the UI event bus and
 * handles SelectAction events for select, select all and deselect all, as well as the back key.
 * Each change of selection mode also slides the bottom toolbar and fades the floating action
 * button to match. Sharing and deleting go through the ShareDeleteManager singleton, and the
 * floating action button starts the document scanner.
 */
package com.melvelia.scantastic.fragments.scan_overview;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Toast;

import ch.melvelia.core.eventBus.SMNotificationCenter;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.uinavigation.NavigationManager;
import ch.melvelia.uinavigation.viewmodel.VMModelBase;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.melvelia.scantastic.R;
import com.melvelia.scantastic.application.ScantasticApplication;
import com.melvelia.scantastic.managers.ShareDeleteManager;
import com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument;
import com.melvelia.scantastic.models.notification_center_model.SelectAction;
import com.melvelia.scantastic.views.BindingAnimations;

import java.util.Map;

public class ScanOverviewViewModel extends VMModelBase {

    /**
     * Only written through setNewProcessingDocument here; package-private so other classes in this
     * package can also read it.
     */
    boolean newProcessingDocument = false;
    private boolean isInSelectionMode = false;

    //for storing whether list items are selected and/or loading
    private Map<String, Boolean> documentsSelectionMap = new ArrayMap<>(), documentsLoadingMap = new ArrayMap<>();

    private ScanOverviewFragment fragment;
    private ScanOverviewAdapter adapter;

    public ScanOverviewViewModel(Bundle savedInstanceState) {
        super(savedInstanceState);
    }

    public void setAdapter(ScanOverviewAdapter adapter) {
        this.adapter = adapter;
    }

    public void setFragment(ScanOverviewFragment fragment) {
        this.fragment = fragment;
    }

    public void setNewProcessingDocument(boolean newProcessingDocument) {
        this.newProcessingDocument = newProcessingDocument;
    }

    /**
     * Returns no buses, because registration on the UI event bus is done by hand in onResume and
     * onPause.
     */
    @Override
    @Nullable
    public EventBus[] getNeededEventBuses() {
        return new EventBus[0];
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means SelectAction events only arrive
        // while the screen is resumed.
        SMNotificationCenter.getUIEventBus().register(this);
        setFabAndBottomToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
        SMNotificationCenter.unregisterOnUIEventBus(this);
    }

    public boolean getIsInSelectionMode() {
        return this.isInSelectionMode;
    }

    /**
     * Selection mode can only be on when the adapter has items, so asking for true with an empty
     * list stores false. The toolbar and button are then updated from the stored value, not from
     * the requested one.
     */
    public void setInSelectionMode(boolean mode) {
        this.isInSelectionMode = mode && this.adapter.getItemCount() > 0;
        setFabAndBottomToolbar();
    }

    @Subscribe
    public void onSelectAction(SelectAction action) {

        // Actions without a type are ignored.
        if (action.getActiontype() != null) {
            switch (action.getActiontype()) {
                case SELECT:
                    if (action.isFromBackPressed()) {
                        // Back press while selecting leaves selection mode and clears every item's
                        // selection; otherwise it only shows a toast.
                        if (this.getIsInSelectionMode()) {//in selection mode
                            this.setInSelectionMode(false);//will get out of selection mode here
                            this.adapter.setIsSelectedForAllScans(false);
                            this.adapter.notifyDataSetChanged();
                        } else {//not in selection mode
                            Toast backCloseToast = Toast.makeText(ScantasticApplication.getContext(), "Press back again to close app", Toast.LENGTH_SHORT);
                            backCloseToast.show();
                        }
                    } else {
                        // A plain select toggles the mode and clears all selections. A long press
                        // then marks just the pressed scan, so the list enters selection mode with
                        // that one item checked.
                        this.setInSelectionMode(!this.getIsInSelectionMode());
                        this.adapter.setIsSelectedForAllScans(false);
                        if (action.getScanSelectedFromLongPress() != null) {//this means = this selection is from a long press
                            this.adapter.setIsSelected(action.getScanSelectedFromLongPress(), true);
                        }
                        this.adapter.notifyDataSetChanged();
                    }
                    break;
                case SELECT_ALL:
                    this.adapter.setIsSelectedForAllScans(true);
                    this.setInSelectionMode(true);
                    this.adapter.notifyDataSetChanged();
                    break;
                case DESELECT_ALL:
                    this.adapter.setIsSelectedForAllScans(false);
                    // Deselect all clears the checks but keeps selection mode on, unless the list
                    // is empty.
                    this.setInSelectionMode(true);
                    this.adapter.notifyDataSetChanged();
                    break;
            }

        }
    }

    public void setDocumentIsSelected(String modelId, boolean isSelected) {
        this.documentsSelectionMap.put(modelId, isSelected);
    }

    /**
     * Returns false for an id that was never set, e.g. a document added after the last selection
     * change.
     */
    public boolean getDocumentIsSelected(String modelId) {
        if (this.documentsSelectionMap.containsKey(modelId)) {
            return this.documentsSelectionMap.get(modelId);
        } else {
            return false;
        }
    }

    /**
     * Needs the fragment's binding, so setFragment must come before onResume or any mode change.
     */
    private void setFabAndBottomToolbar() {
        BindingAnimations.setBottomToolbarVisibility(fragment.binding.scanOverviewRecyclerView, getIsInSelectionMode());
        BindingAnimations.setFadedOut(fragment.binding.floatingActionButton, getIsInSelectionMode());
    }

    public void shareDocument(View view, ScanOverviewListModelDocument model) {
        ShareDeleteManager.getInstance().shareDocument(view, model);
    }

    public void shareSelectedDocuments(View view) {
        // Shares whatever the adapter reports as selected; the format is picked in the manager's
        // dialog.
        ShareDeleteManager.getInstance().shareDocuments(view, this.adapter.getSelectedItems());
    }

    public void deleteDocument(View view, final ScanOverviewListModelDocument model) {
        // Deletion only happens when the positive button is pressed; the negative button has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(new ContextThemeWrapper(view.getContext(), R.style.AppTheme_Dialog))
                .setTitle(R.string.delete_alert_title)
                .setMessage(R.string.delete_single_alert_text)
                .setPositiveButton(R.string.delete_alert_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShareDeleteManager.getInstance().deleteDocument(model);
                    }
                })
                .setNegativeButton(R.string.delete_alert_negative, null)
                .show();
    }

    public void deleteSelectedDocuments(View view) {
        new AlertDialog.Builder(new ContextThemeWrapper(view.getContext(), R.style.AppTheme_Dialog))
                .setTitle(R.string.delete_alert_title)
                .setMessage(R.string.delete_multi_alert_text)
                .setPositiveButton(R.string.delete_alert_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each selected item is deleted one by one through the manager, on the UI
                        // thread, when the user confirms.
                        for(ScanOverviewListModelDocument document : adapter.getSelectedItems()) {
                            ShareDeleteManager.getInstance().deleteDocument(document);
                        }
                    }
                })
                .setNegativeButton(R.string.delete_alert_negative, null)
                .show();
    }

    public void floatingActionButtonClicked() {
        // The scanner factory is a shared instance, so every setting is written before the intent
        // is built. This keeps old values from an earlier scan from leaking in. Scans are saved
        // under "tmp" in the current activity's internal files directory.
        SMDocumentScannerFactory.getSharedInstance().setContext(NavigationManager.getCurrentActivity());
        SMDocumentScannerFactory.getSharedInstance().setDeleteOldDocumentAtStartup(false);
        SMDocumentScannerFactory.getSharedInstance().setResumeDocument(false);
        SMDocumentScannerFactory.getSharedInstance().setSavePath(NavigationManager.getCurrentActivity().getFilesDir() + "/tmp");

        Intent documentScannerIntent = SMDocumentScannerFactory.getSharedInstance().getDocumentScannerIntent();
        NavigationManager.getCurrentActivity().startActivity(documentScannerIntent);
    }

    public void setDocumentIsLoading(String modelId, boolean isLoading) {
        this.documentsLoadingMap.put(modelId, isLoading);
    }

    /**
     * Same lookup rule as getDocumentIsSelected: unknown ids count as not loading.
     */
    public boolean getDocumentIsLoading(String modelId) {
        if (this.documentsLoadingMap.containsKey(modelId)) {
            return this.documentsLoadingMap.get(modelId);
        } else {
            return false;
        }
    }

    public void updateView(){
        adapter.updateView();
    }
}
