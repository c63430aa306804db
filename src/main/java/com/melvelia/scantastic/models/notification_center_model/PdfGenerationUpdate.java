/*
 * Carries one progress report from PDF generation: a running page count, a one-based document
 * number, a state and, on the closing report, the paths of the written PDFs. The two-argument
 * constructor makes a PROCESSING report and leaves the path list null; the four-argument one sets
 * the final state together with the list.
 */
package com.melvelia.scantastic.models.notification_center_model;

import java.util.ArrayList;

/**
 * Objects of this model, are posted to the UI-Event-Bus, to notify the listener about the status of the PDF (e.g. currently being processed, done, etc.)
 */
public class PdfGenerationUpdate {

    /**
     * Pages done across all documents so far, not within the current one.
     */
    int currentPage;
    int currentDocument;
    PDF_GENERATION_STATE state;
    /**
     * Null unless set by the four-argument constructor or by the setter.
     */
    ArrayList<String> pdfFileLocations;

    public PdfGenerationUpdate(int currentPage, int currentDocument) {
        this.currentPage = currentPage;
        this.currentDocument = currentDocument;
        state = PDF_GENERATION_STATE.PROCESSING;
    }

    public PdfGenerationUpdate(int currentPage, int currentDocument, PDF_GENERATION_STATE state, ArrayList<String> pdfFileLocations) {
        this.currentPage = currentPage;
        this.currentDocument = currentDocument;
        this.state = state;
        this.pdfFileLocations = pdfFileLocations;
    }


    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentDocument() {
        return currentDocument;
    }

    public void setCurrentDocument(int currentDocument) {
        this.currentDocument = currentDocument;
    }

    public PDF_GENERATION_STATE getState() {
        return state;
    }

    public void setState(PDF_GENERATION_STATE state) {
        this.state = state;
    }

    public ArrayList<String> getPdfFileLocations() {
        return pdfFileLocations;
    }

    public void setPdfFileLocations(ArrayList<String> pdfFileLocations) {
        this.pdfFileLocations = pdfFileLocations;
    }

    public enum PDF_GENERATION_STATE {
        PROCESSING, FINISHED, CANCELED, ERROR
    }
}
