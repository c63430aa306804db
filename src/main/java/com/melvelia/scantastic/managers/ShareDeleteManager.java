/*
 * Shares and deletes scanned documents for the overview screen through one eagerly built
 * singleton. Sharing first asks for a format in a dialog. JPEG sharing sends each page's cropped
 * image at once. PDF sharing shows a progress dialog and starts a PdfGeneratorTask on a new
 * thread. The manager registers itself on the UI event bus in its constructor and reacts to
 * PdfGenerationUpdate events in two handlers. One drives and dismisses the progress dialog; the
 * other sends the finished PDFs to a chooser. The progress dialog and the document count are
 * instance fields that each PDF run overwrites.
 */
package com.melvelia.scantastic.managers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import ch.melvelia.core.eventBus.SMNotificationCenter;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.uinavigation.NavigationManager;

import com.google.common.eventbus.Subscribe;
import com.melvelia.scantastic.R;
import com.melvelia.scantastic.managers.pdf_generation.PdfGeneratorTask;
import com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument;
import com.melvelia.scantastic.models.notification_center_model.PdfGenerationUpdate;
import com.melvelia.scantastic.models.realm_models.RealmSMPageModel;
import com.melvelia.scantastic.realm.RealmConverter;
import com.melvelia.scantastic.realm.ScantasticRealmManager;

import java.io.File;
import java.util.ArrayList;

public class ShareDeleteManager {

    private static ShareDeleteManager ourInstance = new ShareDeleteManager();
    private ProgressDialog progressDialog;
    /**
     * Written by each PDF share and read by the progress handler to build the "document x/total"
     * message.
     */
    int totalDocuments = 0;

    public static ShareDeleteManager getInstance() {
        return ourInstance;
    }

    /**
     * Registered for the lifetime of the singleton; it is never unregistered here.
     */
    private ShareDeleteManager() {
        SMNotificationCenter.getUIEventBus().register(this);
    }

    /**
     * Wraps one model in a list so single and multi share use the same dialog.
     */
    public void shareDocument(View view, ScanOverviewListModelDocument model) {
        ArrayList<ScanOverviewListModelDocument> modelList = new ArrayList<>();
        modelList.add(model);
        shareDocuments(view, modelList);
    }

    public void shareDocuments(final View view, final ArrayList<ScanOverviewListModelDocument> modelList) {
        final String[] options = {"PDF", "JPEG"};
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AppTheme_Dialog);
        builder.setTitle(R.string.share_options_dialog_title);
        // No item is preselected (-1). Index 1 is JPEG and any other index, i.e. 0, is PDF; the
        // dialog closes right after a choice.
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 1:
                        shareDocumentsAsJPEGs(view, modelList);
                        break;
                    default:
                        shareDocumentsAsPDFs(view, modelList);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.scan_quality_dialog_cancel, null);
        builder.create().show();
    }

    private void shareDocumentsAsJPEGs(View view, ArrayList<ScanOverviewListModelDocument> modelList) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/jpg");
        ArrayList<Uri> files = new ArrayList<Uri>();

        // Sends one URI per page across all documents, e.g. two documents with 3 and 2 pages give
        // 5 images. The URIs come from the app's FileProvider authority, and the read-permission
        // flag lets the receiving app open them.
        for (ScanOverviewListModelDocument model : modelList) {
            for (RealmSMPageModel pageModel : model.getDocument().getmPages()) {
                File pathJPEG = new File(pageModel.getmCroppedImageFilePath());
                Log.d("SHARE FILES JPEG", "Path of the images: " + pageModel.getmCroppedImageFilePath());
                Uri url = FileProvider.getUriForFile(NavigationManager.getCurrentActivity(), "ch.melvelia.scantastic.fileprovider", pathJPEG);
                files.add(url);
            }
        }

        Log.d("SHARE FILES JPEG", "Files to share: " + files.toString());

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        NavigationManager.getCurrentActivity().startActivity(intent);
    }


    private void shareDocumentsAsPDFs(View view, ArrayList<ScanOverviewListModelDocument> modelList) {
        totalDocuments = modelList.size();
        SMDocumentModel[] documents = new SMDocumentModel[totalDocuments];

        // The progress maximum is the total page count, e.g. documents with 3 and 2 pages give 5.
        // Each document is converted to an SMDocumentModel here, before the worker thread is
        // started.
        int maxProgress = 0;
        for (int i = 0; i < totalDocuments; i++) {
            maxProgress += modelList.get(i).document.getmPages().size();
            documents[i] = RealmConverter.getSMDocumentModelFromRealmModel(modelList.get(i).document);
        }

        progressDialog = new ProgressDialog(view.getContext());
        // Not cancelable, so it stays up until a FINISHED, CANCELED or ERROR event dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Generating PDFs");
        progressDialog.setMessage("Working on document 1/" + totalDocuments);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(maxProgress);
        progressDialog.show();

        PdfGeneratorTask task = new PdfGeneratorTask(view.getContext(), documents);
        // Generation runs off the UI thread; its results come back only as PdfGenerationUpdate
        // events on the UI bus.
        new Thread(task).start();
    }

    @Subscribe
    public void onPDFGenerationUpdate(PdfGenerationUpdate event) {
        switch (event.getState()) {
            case PROCESSING:
                // The null checks cover updates that arrive before any PDF share has created a
                // dialog.
                if (progressDialog != null) {
                    progressDialog.setProgress(event.getCurrentPage());
                    progressDialog.setMessage("Working on document " + event.getCurrentDocument() + "/" + totalDocuments);
                }
                break;
            case FINISHED:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            case CANCELED:
                progressDialog.dismiss();
                break;
            case ERROR:
                progressDialog.dismiss();

                break;
        }
    }

    @Subscribe
    private void sendPdfsPerIntent(PdfGenerationUpdate event){
        // Only FINISHED events that carry file locations lead to a share; the dismissal of the
        // dialog for the same event happens in onPDFGenerationUpdate.
        if(event.getState() == PdfGenerationUpdate.PDF_GENERATION_STATE.FINISHED){
            //check if any pdfs should be shared
            if(event.getPdfFileLocations() != null) {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("application/pdf");
                ArrayList<Uri> files = new ArrayList<>();

                for (String path : event.getPdfFileLocations()) {
                    File pdf = new File(path);
                    Uri url = FileProvider.getUriForFile(NavigationManager.getCurrentActivity(), "ch.melvelia.scantastic.fileprovider", pdf);
                    files.add(url);
                }


                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Starting the chooser can throw, for example when no activity is found; a toast
                // reports this instead of letting it crash.
                try {
                    NavigationManager.getCurrentActivity().startActivity(Intent.createChooser(intent, NavigationManager.getCurrentActivity().getResources().getString(R.string.intent_selector_title)));
                } catch (Exception e) {
                    Toast.makeText(NavigationManager.getCurrentActivity(), NavigationManager.getCurrentActivity().getResources().getString(R.string.intent_selector_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void deleteDocument(ScanOverviewListModelDocument model) {
        // The document is converted and cleaned up before its stored record is deleted, because
        // the conversion reads model.document.
        SMDocumentModel document = RealmConverter.getSMDocumentModelFromRealmModel(model.document);
        document.cleanup();
        ScantasticRealmManager.getInstance().getNewRealmWriter().deleteDocument(model);
    }
}
