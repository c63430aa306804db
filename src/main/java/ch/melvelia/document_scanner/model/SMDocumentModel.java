/*
 * Holds one scanned document: a random ID, a display name, and an ordered list of page models, one
 * of which is current. Adding and removing pages happens under the object's lock. Each such change
 * is saved through ImageProcessingManager.saveDocumentModel with the document ID, and then
 * announced through SMNotificationCenter. Changes of the current page and of the name are
 * announced too. Both constructors report the new document to the factory's scan-process listener
 * when one is registered. Removing the last page clears the current page and switches the UI to
 * the scan fragment.
 */
package ch.melvelia.document_scanner.model;

import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.factory.ISMScanProcessListener;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.ui.fragments.FragmentStateHandler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SMDocumentModel extends ModelBase implements Serializable{

    /**
     * Values published through SMNotificationCenter when the page list, the current page or the
     * name changes.
     */
    public enum Change {
        PAGE_ADDED,
        PAGE_REMOVED,
        CURRENT_PAGE_CHANGED,
        NAME_CHANGED,
    }


    //region fields
    private String documentId;
    /**
     * List order is display order and is changed by movePage; the synchronized methods share this
     * list under the object's lock.
     */
    private List<SMPageModel> mPages;
    /**
     * Null until a page is set current, and again after the last page is removed; setCurrentPage
     * compares it by reference.
     */
    private SMPageModel mCurrentPage = null;
    private String mName;
    //endregion

    public SMDocumentModel() {
        documentId = UUID.randomUUID().toString();
        mPages = new ArrayList<>();
        // A non-null, non-empty name from the factory takes precedence over the generated one.
        String overrideName = SMDocumentScannerFactory.getSharedInstance().getDocumentName();
        if(overrideName != null && !overrideName.equals(""))
        {
            mName = overrideName;
        }
        else
        {
            Date myDate = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd", Locale.GERMANY);
            // The generated name is the translated prefix, a dot, today's date as year.month.day
            // and "_Scan". For a prefix P that gives "P.<yyyy.MM.dd>_Scan".
            mName = String.format("%s.%s_Scan", SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelDocumentFileNamePrefix), df.format(myDate));
        }
        // The listener receives the document before any page has been added.
        notifyNewDocument();
    }

    /**
     * DO NOT USE MANUALLY, only for internal use!!
     */
    public SMDocumentModel(String documentId, String mName, List<SMPageModel> pages)
    {
        this.documentId = documentId;
        this.mName = mName;
        this.mPages = pages;
        // The list must hold at least one page, otherwise get(0) throws IndexOutOfBoundsException.
        // The list object is kept as given, so later changes also land in the caller's list.
        mCurrentPage = mPages.get(0);
        notifyNewDocument();
    }
    private void notifyNewDocument()
    {
        ISMScanProcessListener listener = SMDocumentScannerFactory.getSharedInstance().getScanProcessListener();
        if(null != listener)
        {
            listener.onNewDocument(this);
        }
    }

    //region Pages
    public String getDocumentId() {
        return documentId;
    }

    public SMPageModel newPage() {
        // The page carries this document's ID, so its PageChange notifications name this document.
        SMPageModel newPage = new SMPageModel(documentId);
        addPageAndSetCurrent(newPage);
        return newPage;
    }

    /**
     * Returns PROCESSING as soon as one page is still processing, otherwise FINISHED. An empty
     * document counts as FINISHED.
     */
    public synchronized ProcessState getProcessingState()
    {
        ProcessState retValue = ProcessState.FINISHED;
        for (SMPageModel page : mPages)
        {
            if (page.getProcessingState() == ProcessState.PROCESSING)
            {
                retValue = ProcessState.PROCESSING;
                return retValue;
            }
        }
        return retValue;
    }

    /**
     * Pages are unique by ID, compared case-insensitively. A duplicate is not added, saved or
     * announced, and false is returned; otherwise the page is appended, the document saved,
     * PAGE_ADDED sent and true returned.
     */
    protected synchronized boolean addPage(SMPageModel newPage) {
        // check if page with same id is already in list
        Boolean alreadyInList = false;
        for (SMPageModel page : mPages) {
            if (newPage.getPageId().equalsIgnoreCase(page.getPageId())) {
                alreadyInList = true;
                break;
            }
        }
        // add if not
        if(!alreadyInList)
        {
            mPages.add(newPage);
            ImageProcessingManager.getInstance().saveDocumentModel(documentId);
            SMNotificationCenter.notify(Change.PAGE_ADDED);
        }

        return !alreadyInList;
    }

    /**
     * The given page becomes current even when addPage rejected it as a duplicate.
     */
    protected synchronized void addPageAndSetCurrent(SMPageModel newPage) {
        addPage(newPage);
        setCurrentPage(newPage);
    }

    public synchronized void removePage(SMPageModel pageToRemove)
    {
        // The index is read before removal because the page is gone afterwards. With [A,B,C],
        // removing B at index 1 makes A current, and removing A at index 0 makes B, the new first
        // page, current. A page not in the list gives -1, remove returns false and nothing
        // changes.
        int removedIndex = mPages.indexOf(pageToRemove);
        if(mPages.remove(pageToRemove))
        {
            if(removedIndex>0)
            {
                setCurrentPageIndex(removedIndex-1);
            }
            else if(!mPages.isEmpty())
            {
                // Removing the first page makes the new first page current.
                setCurrentPageIndex(0);
            }
            else
            {
                // The last page is gone: there is no current page, and the scanner is shown.
                mCurrentPage = null;
                FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN);
            }
            // Saving and PAGE_REMOVED happen only when a page was actually removed.
            ImageProcessingManager.getInstance().saveDocumentModel(documentId);
            SMNotificationCenter.notify(Change.PAGE_REMOVED);
        }
    }

    public void removeCurrentPage(){
        // With no current page, remove finds nothing, so nothing changes.
        removePage(mCurrentPage);
    }

    public void removePageAtIndex(int index){
        // Out-of-range indices are ignored without error.
        if (index >= 0 && index < mPages.size()) {
            removePage(mPages.get(index));
        }
    }

    public synchronized void movePage(int fromPosition, int toPosition) {
        // toPosition counts in the list after removal: moving 0 to 2 in [A,B,C] gives [B,C,A].
        // Nothing is saved or announced, and invalid positions throw IndexOutOfBoundsException.
        SMPageModel item = mPages.remove(fromPosition);
        mPages.add(toPosition, item);
    }
    //endregion

    //region Getters and setters
    public String getName() {
        return mName;
    }
    public void setName(String name){
        mName = name;
        // NAME_CHANGED is sent even when the new name equals the old one.
        SMNotificationCenter.getInstance().notifyDataChanged(Change.NAME_CHANGED);
    }
    public synchronized List<SMPageModel> getPages() {
        // Returns a copy, so callers can iterate or modify it without the lock and without
        // changing the model.
        return new ArrayList<>(mPages);
    }

    public void setCurrentPage(SMPageModel currentPage) {
        // The comparison is by reference, so setting the same page again sends no
        // CURRENT_PAGE_CHANGED.
        if(currentPage != mCurrentPage) {
            mCurrentPage = currentPage;
            SMNotificationCenter.notify(Change.CURRENT_PAGE_CHANGED);
        }
    }
    public SMPageModel getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPageIndex(int index)
    {
        // Only the upper bound is checked: an index at or past the size is ignored, and a negative
        // one makes List.get throw.
        if(index < mPages.size())
        {
            setCurrentPage(mPages.get(index));
        }
    }

    public int getCurrentPageIndex()
    {
        // Returns -1 when no page is current or the current page is not in the list.
        return mPages.indexOf(mCurrentPage);
    }

    //endregion


    public void cleanup() {
        // Deletes the files of each page but leaves the page list and the current page as they
        // are.
        for (SMPageModel pageModel : mPages) {
            pageModel.cleanupFiles();
        }
    }
}
