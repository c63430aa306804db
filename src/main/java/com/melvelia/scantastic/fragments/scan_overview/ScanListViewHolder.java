/*
 * Row holder for stored documents that reacts to taps and long presses. In selection mode a tap
 * toggles the row's selection and redraws only that row. Otherwise the tap reopens the document:
 * it converts the Realm model and configures the shared scanner factory, then starts the factory's
 * scanner activity. A long press posts a SELECT SelectAction on the UI event bus.
 */
package com.melvelia.scantastic.fragments.scan_overview;

import android.content.Intent;
import android.view.View;

import ch.melvelia.core.eventBus.SMNotificationCenter;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.uinavigation.NavigationManager;

import com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument;
import com.melvelia.scantastic.models.notification_center_model.SelectAction;
import com.melvelia.scantastic.realm.RealmConverter;

class ScanListViewHolder extends DataBindingViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private ScanOverviewAdapter adapter;
    ScanListViewHolder(View v, ScanOverviewAdapter adapter) {
        super(v);
        this.adapter = adapter;
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // getLayoutPosition gives the row's current place in the list. getScanOverviewListModel
        // returns null for header and placeholder rows, but the adapter builds this holder only
        // for document rows.
        ScanOverviewListModelDocument model = adapter.getScanOverviewListModel(getLayoutPosition());

        if (adapter.viewModel.getIsInSelectionMode()) {
            adapter.changeIsSelected(model);
            // Rebinds only this row, so its selected look updates without a full refresh.
            adapter.notifyItemChanged(getLayoutPosition());
        } else {
            SMDocumentScannerFactory.getSharedInstance().resumeDocument(RealmConverter.getSMDocumentModelFromRealmModel(adapter.getScanOverviewListModel(getLayoutPosition()).getDocument()));
            SMDocumentScannerFactory.getSharedInstance().setContext(NavigationManager.getCurrentActivity());
            // All of these setters act on the one shared instance, so the document, context,
            // startup flag and save path must be set before getDocumentScannerIntent builds the
            // intent.
            SMDocumentScannerFactory.getSharedInstance().setDeleteOldDocumentAtStartup(false);

            // The save path is the app's internal files directory with /tmp appended.
            String path = NavigationManager.getCurrentActivity().getFilesDir() + "/tmp";
            SMDocumentScannerFactory.getSharedInstance().setSavePath(path);
            Intent newScan = SMDocumentScannerFactory.getSharedInstance().getDocumentScannerIntent();

            NavigationManager.getCurrentActivity().startActivity(newScan);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        ScanOverviewListModelDocument model = adapter.getScanOverviewListModel(getLayoutPosition());

        SMNotificationCenter.postOnUIEventBus(new SelectAction(SelectAction.ACTIONTYPE.SELECT, model));

        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }

}
