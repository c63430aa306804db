/*
 * Writes each scanned document as a PDF in the app's cache directory, with one A4 page per cropped
 * JPEG, and reports progress on the UI event bus. Each image is fitted and centred on a page whose
 * orientation matches its shape. The counters currentPage and currentDocument run across all
 * documents, so every event carries running totals. A failing document is logged and skipped, and
 * one closing event then passes on the list of written files.
 */
package com.melvelia.scantastic.managers.pdf_generation;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import ch.melvelia.core.eventBus.SMNotificationCenter;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;

import com.pdfjet.A4;
import com.pdfjet.Image;
import com.pdfjet.ImageType;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.melvelia.scantastic.models.notification_center_model.PdfGenerationUpdate;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Task to generate a PDF File from the Documents.
 */
public class PdfGeneratorTask implements Runnable {

    private String TAG = "PDF GENERATION TASK";
    private SMDocumentModel[] smDocumentModels;
    private ArrayList<String> pdfFileLocations;
    private Context context;
    /**
     * Pages placed so far across all documents; it is never reset between documents.
     */
    private int currentPage = 0;
    /**
     * One-based number of the document in progress; after the last document it is one past the
     * document count.
     */
    private int currentDocument = 1;

    public PdfGeneratorTask(Context context, SMDocumentModel[] smDocumentModels) {
        this.context = context;
        this.smDocumentModels = smDocumentModels;
        pdfFileLocations = new ArrayList<>();
    }

    /**
     * After the PDF File is generated post an event to the UI-Event-Bus, to notify the listener about the creation of the PDF File.
     */
    @Override
    public void run() {

        // Lowers this thread's priority so PDF work yields the CPU to the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // With a null array nothing is written and no event is posted, not even the final one.
        if (smDocumentModels != null) {
            for (SMDocumentModel smDocumentModel : smDocumentModels) {
                FileOutputStream fos = null;
                try {
                    String pdfFileLocation = context.getCacheDir() + "/" + smDocumentModel.getName() + ".pdf";
                    Log.i(TAG, "File Location for PDF: " + pdfFileLocation);
                    fos = new FileOutputStream(pdfFileLocation);
                    PDF pdf = new PDF(fos);
                    long startTime = SystemClock.currentThreadTimeMillis();
                    for (SMPageModel smPageModel : smDocumentModel.getPages()) {

                        FileInputStream imageStream = new FileInputStream(smPageModel.getCroppedImage());
                        Image image;
                        // The stream is closed once the Image is built or has failed, so no page
                        // leaves a file open.
                        try {
                            image = new Image(pdf, imageStream, ImageType.JPG);
                        } finally {
                            imageStream.close();
                        }
                        Page page;
                        if (image.getHeight() >= image.getWidth()) {
                            page = new Page(pdf, A4.PORTRAIT);
                        } else {
                            page = new Page(pdf, A4.LANDSCAPE);
                        }
                        double horizontalScale = page.getWidth() / image.getWidth();
                        double verticalScale = page.getHeight() / image.getHeight();
                        // The smaller ratio wins so the image fits both ways: a 1000x1500 image on
                        // a portrait A4 page of about 595x842 points gives 0.595 and 0.561, so it
                        // is scaled by 0.561 to about 561x842.
                        if (horizontalScale < verticalScale) {
                            image.scaleBy(horizontalScale);
                        } else {
                            image.scaleBy(verticalScale);
                        }
                        // Centres the scaled image; for the example above x is about 17 and y is
                        // 0.
                        float x = (page.getWidth() - image.getWidth()) / 2;
                        float y = (page.getHeight() - image.getHeight()) / 2;
                        image.setPosition(x, y);
                        image.drawOn(page);
                        currentPage++;
                        SMNotificationCenter.getUIEventBus().post(new PdfGenerationUpdate(currentPage, currentDocument));
                    }
                    pdf.flush();
                    fos.close();
                    // Only a document written whole has its path passed with FINISHED.
                    pdfFileLocations.add(pdfFileLocation);
                    currentDocument++;
                    // currentDocument was already advanced, so this event names the next document:
                    // documents of 3 and 2 pages post (3,2) here first and (5,3) after the second.
                    SMNotificationCenter.getUIEventBus().post(new PdfGenerationUpdate(currentPage, currentDocument));
                    long endTime = SystemClock.currentThreadTimeMillis();
                    long diffTime = endTime - startTime;
                    Log.i(TAG, "Time it took to generate PDF: " + diffTime);
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
            // Posted once after all documents; ERROR when none of them could be written.
            SMNotificationCenter.getUIEventBus().post(new PdfGenerationUpdate(currentPage, currentDocument, pdfFileLocations.isEmpty() ? PdfGenerationUpdate.PDF_GENERATION_STATE.ERROR : PdfGenerationUpdate.PDF_GENERATION_STATE.FINISHED, pdfFileLocations));
            Log.i(TAG, "ALL PDFs GENERATED.");
        }
    }
}
