/*
 * Feeds the scan overview grid with a flat list of rows built from Realm document models: an
 * optional placeholder, date headers and document rows. The list is rebuilt from scratch by
 * updateView on resume and on each Realm change while resumed. It is also rebuilt from a filtered
 * query on each SearchState event, and every rebuild ends in notifyDataSetChanged. Selection and
 * loading flags are kept in the view model by document id and copied into new rows, so they
 * survive rebuilds. resume and pause work as a pair: resume registers on the UI event bus and adds
 * the Realm listener, and pause removes both.
 */
package com.melvelia.scantastic.fragments.scan_overview;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.melvelia.core.eventBus.SMNotificationCenter;
import ch.melvelia.uinavigation.NavigationManager;

import com.google.common.eventbus.Subscribe;
import com.melvelia.scantastic.BR;
import com.melvelia.scantastic.R;
import com.melvelia.scantastic.models.list_models.ScanOverviewListModel;
import com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument;
import com.melvelia.scantastic.models.list_models.ScanOverviewListModelHeader;
import com.melvelia.scantastic.models.list_models.ScanOverviewListModelPlaceholder;
import com.melvelia.scantastic.models.notification_center_model.SearchState;
import com.melvelia.scantastic.models.realm_models.RealmSMDocumentModel;
import com.melvelia.scantastic.realm.ScantasticRealmManager;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

public class ScanOverviewAdapter extends RecyclerView.Adapter<DataBindingViewHolder> {
    private final String TAG = "ScanOverviewAdapter";

    /**
     * Stays null until resume or a search event builds it, which is why resume checks for null.
     */
    private ArrayList<ScanOverviewListModel> scanOverviewListModels;

    /**
     * Kept so that pause can remove the listener from the same results object it was added to.
     */
    private RealmResults<RealmSMDocumentModel> docs;

    private RealmChangeListener listener;

    /**
     * Package-visible so ScanListViewHolder can read the selection mode.
     */
    ScanOverviewViewModel viewModel;

    //region CONSTRUCTOR
    public ScanOverviewAdapter(ScanOverviewViewModel viewModel) {
        this.viewModel = viewModel;
        // Stable ids let RecyclerView match views to rows across notifyDataSetChanged, using
        // getItemId below.
        this.setHasStableIds(true);
    }
    //endregion

    //region Adapter required methods + OVERRIDDEN METHODS
    @Override
    public long getItemId(int position) {
        // Uses the hash of the row's id string. Headers get fresh random UUID keys on every
        // rebuild, so their ids change each time.
        return scanOverviewListModels.get(position).getId().hashCode();
    }

    public ScanOverviewListModelDocument getScanOverviewListModel(int position) {
        ScanOverviewListModel model = scanOverviewListModels.get(position);

        // Compares the exact class, so header and placeholder rows give null.
        if (model.getClass().equals(ScanOverviewListModelDocument.class))
            return (ScanOverviewListModelDocument) model;
        else
            return null;
    }

    @Override
    public int getItemCount() {
        return scanOverviewListModels.size();
    }

    /**
     * Counts only document rows; resume compares this count with the number of stored documents.
     */
    private int getDocumentsCount() {
        int count = 0;
        for (ScanOverviewListModel model : this.scanOverviewListModels) {
            if (model.getType() == ScanOverviewListModelDocument.RECYCLERVIEW_TYPE)
                count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return this.scanOverviewListModels.get(position).getType();
    }

    @Override
    public DataBindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataBindingViewHolder vh = null;

        // viewType comes from getItemViewType, which is the row model's getType. An unknown type
        // is logged and null is returned.
        switch (viewType) {
            case ScanOverviewListModelDocument.RECYCLERVIEW_TYPE:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_overview_list_item, parent, false);
                vh = new ScanListViewHolder(v, this);
                break;
            case ScanOverviewListModelHeader.RECYCLERVIEW_TYPE:
                View h = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_overview_list_header, parent, false);
                vh = new ScanListHeaderViewHolder(h);
                break;
            case ScanOverviewListModelPlaceholder.RECYCLERVIEW_TYPE:
                View p = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_overview_list_placeholder, parent, false);
                // Placeholder rows use the plain base holder, with no click handling.
                vh = new DataBindingViewHolder(p);
                break;
            default:
                Log.e(TAG, "No viewholder for type " + viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(DataBindingViewHolder holder, int position) {
        ScanOverviewListModel listModel = scanOverviewListModels.get(position);
        // executePendingBindings applies both at once, so a recycled view shows no stale row.
        holder.getBinding().setVariable(BR.model, listModel);
        holder.getBinding().setVariable(BR.view_model, this.viewModel);
        holder.getBinding().executePendingBindings();
    }
    //endregion

    //region PRIVATE METHODS
    private void loadModels() {
        // Reads all documents without any filter, so a Realm change or resume replaces a search
        // result with the full list.
        RealmResults<RealmSMDocumentModel> models = ScantasticRealmManager.getInstance().getNewRealmReader().getDocuments(ScantasticRealmManager.getInstance().getUIRealm());

        this.scanOverviewListModels = this.getScanOverviewListModelsFromRealmObjects(models);
    }


    private String dateOfTomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        // Tomorrow's date is the starting previous date in the row builder, so the first dated
        // document gets a header unless its stored date string matches this text.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN).format(c.getTime());
    }

    private ArrayList<ScanOverviewListModel> getScanOverviewListModelsFromRealmObjects(RealmResults<RealmSMDocumentModel> documentModels) {
        ArrayList<ScanOverviewListModel> listModels = new ArrayList<>();
        String date = this.dateOfTomorrow();
        // Starting as true means undated documents at the top get no older header; that header
        // comes only after a dated group.
        boolean older = true;

        // The placeholder goes first while the view model flags a document as still processing.
        if (this.viewModel.newProcessingDocument) {
            listModels.add(new ScanOverviewListModelPlaceholder());
        }

        if (documentModels.size() != 0) {
            // newest documents first, a header before each new date
            for (int i = documentModels.size() - 1; i >= 0; i--) {
                RealmSMDocumentModel model = documentModels.get(i);
                // Example: dates A, A, null, B read in that order give header A, doc, doc, older
                // header, doc, header B, doc.
                if (model.getmDate() != null && !date.equals(model.getmDate())) {
                    date = model.getmDate();
                    String key = UUID.randomUUID().toString();
                    listModels.add(new ScanOverviewListModelHeader(key, date));
                    older = false;
                } else if (model.getmDate() == null && !older) {
                    String key = UUID.randomUUID().toString();
                    // The older label is read from the current activity's resources.
                    listModels.add(new ScanOverviewListModelHeader(key, NavigationManager.getCurrentActivity().getResources().getString(R.string.scan_overview_header_label_older)));
                    older = true;
                }

                // Flags are looked up by document id, so selections and loading states carry over
                // into the rebuilt rows.
                boolean isSelected = viewModel.getDocumentIsSelected(model.getDocumentId());
                boolean isLoading = viewModel.getDocumentIsLoading(model.getDocumentId());
                listModels.add(new ScanOverviewListModelDocument(model, isSelected, isLoading));
            }
        }

        // An empty list, with no documents and no placeholder, turns selection mode off.
        if (listModels.isEmpty())
            this.viewModel.setInSelectionMode(false);

        return listModels;



    }

    private void addRealmListener() {
        this.docs = ScantasticRealmManager.getInstance().getNewRealmReader().getDocuments(ScantasticRealmManager.getInstance().getUIRealm());
        // Any change to the stored documents reloads the whole list through updateView.
        listener = new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                ScanOverviewAdapter.this.updateView();
            }
        };
        this.docs.addChangeListener(listener);
    }

    private void removeRealmListener() {
        // Needs addRealmListener to have run first, since docs and listener are set only there.
        this.docs.removeChangeListener(listener);
    }

    //endregion

    //region PACKAGE VISIBLE METHODS + GETTER
    void updateView() {
        loadModels();
        this.notifyDataSetChanged();
    }
    //endregion

    //region selection
    public void changeIsSelected(ScanOverviewListModelDocument document) {
        // Flips the current flag, for example selected true becomes false.
        this.setIsSelected(document, !document.isSelected());
    }

    public void setIsSelected(ScanOverviewListModelDocument document, boolean selected) {
        document.setSelected(selected);
        // Writes to both the row and the view model, so the state survives the next rebuild.
        viewModel.setDocumentIsSelected(document.getId(), selected);
    }

    public void setIsSelectedForAllScans(boolean value) {
        for (ScanOverviewListModel model : this.scanOverviewListModels) {
            // Skips header and placeholder rows.
            if (!model.getClass().equals(ScanOverviewListModelDocument.class)) continue;
            setIsSelected((ScanOverviewListModelDocument) model, value);
        }
    }

    public ArrayList<ScanOverviewListModelDocument> getSelectedItems() {
        ArrayList<ScanOverviewListModelDocument> selectedItems = new ArrayList<>();

        for (ScanOverviewListModel model : this.scanOverviewListModels) {
            if (!model.getClass().equals(ScanOverviewListModelDocument.class)) continue;
            ScanOverviewListModelDocument document = (ScanOverviewListModelDocument) model;
            if (document.isSelected()) {
                selectedItems.add(document);
            }
        }
        return selectedItems;
    }
    //endregion


    void resume(){
        // Registering is what lets onSearchEvent receive SearchState events while the screen is
        // shown.
        SMNotificationCenter.getUIEventBus().register(this);
        this.addRealmListener();

        // update view
        if (scanOverviewListModels == null || ScantasticRealmManager.getInstance().getNewRealmReader().getDocuments(ScantasticRealmManager.getInstance().getUIRealm()).size() != this.getDocumentsCount()) {
            this.updateView();
        }
    }

    void pause(){
        SMNotificationCenter.unregisterOnUIEventBus(this);
        this.removeRealmListener();
    }


    @Subscribe
    public void onSearchEvent(SearchState searchState) {
        // Queries the UI realm with the filter text and rebuilds the rows, headers included, from
        // the matches.
        RealmResults<RealmSMDocumentModel> docs = ScantasticRealmManager.getInstance().getNewRealmReader().getDocumentsFilterFor(ScantasticRealmManager.getInstance().getUIRealm(), searchState.getFilterText());
        this.scanOverviewListModels = this.getScanOverviewListModelsFromRealmObjects(docs);
        this.notifyDataSetChanged();
    }
}
