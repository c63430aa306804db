package ch.melvelia.document_scanner.ui.header;

import android.app.Activity;
import android.view.View;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;

/**
 * What the scanner's header shows: title, back icon, save button and title underline, and who
 * receives clicks on back and save. A fragment fills it in and commits it; the activity's
 * {@link HeaderManager} then applies it to the header views.
 */
public class HeaderModel {

    private String title;
    private boolean showSave = false;
    private boolean saveEnabled = true;
    private boolean showUnderline = false;
    private int backButtonImageResourceId = R.drawable.sm_icon_back;
    private View.OnClickListener clickListener;

    public HeaderModel() {
    }

    /**
     * Replaces the listener for clicks on the back and save buttons.
     */
    public void registerClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowSave() {
        return showSave;
    }

    public void setShowSave(boolean showSave) {
        this.showSave = showSave;
    }

    public boolean isSaveEnabled() {
        return saveEnabled;
    }

    public void setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
    }

    public boolean isShowUnderline() {
        return showUnderline;
    }

    public void setShowUnderline(boolean showUnderline) {
        this.showUnderline = showUnderline;
    }

    public int getBackButtonImageResourceId() {
        return backButtonImageResourceId;
    }

    public void setBackButtonImageResourceId(int backButtonImageResourceId) {
        this.backButtonImageResourceId = backButtonImageResourceId;
    }

    /**
     * Sets the title to the current page and page count of the current document, e.g. "Page 2 /
     * 3". The label comes from SML10n, which needs no activity.
     */
    public void refreshPageCount(Activity activity) {
        SMDocumentModel document = ScanManager.getInstance().getDocument();
        String page = SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelPage);
        title = page + " " + (document.getCurrentPageIndex() + 1) + " / " + document.getPages().size();
    }

    /**
     * Posts this model, so the header shows it.
     */
    public void commit() {
        SMNotificationCenter.getInstance().notifyDataChanged(this);
    }
}
