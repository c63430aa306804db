package ch.melvelia.document_scanner.ui.messages;

import android.util.Log;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.scanner.SMScanResult;
import ch.melvelia.document_scanner.scanner.SMScanResult.ImageTestResult;

import java.util.HashMap;

/**
 * Arbiter class responsible for generating messages to be displayed while the SMDocumentScanner is in the scan mode.
 */
public class MessageCenter {

    private static MessageCenter instance;
    private MessageView messageView;

    private SML10n translator;
    private boolean didDisplaySearch;
    private long lastTime;

    HashMap<ImageTestResult,Integer> prioMap = new HashMap<>();
    int currentPriority;
    public boolean shouldUpdateMessages = true;

    /**
     * Private constructor
     */
    private MessageCenter() {

        addEntry(prioMap, ImageTestResult.NOT_4_EDGES, 3);
        addEntry(prioMap, ImageTestResult.AREA_TO_SMALL, 2);
        addEntry(prioMap, ImageTestResult.FAILED, 3);
        addEntry(prioMap, ImageTestResult.SUCCESS, 1);
        addEntry(prioMap, ImageTestResult.LINES_NOT_STRAIGHT, 2);
        // Starts above every mapped priority, so the first result always passes the check in
        // handleScanResultWithPrio().
        currentPriority = 4;
    }

    /**
     * Returns singleton instance
     * @return MessageCenter
     */
    public static MessageCenter getInstance() {
        if (MessageCenter.instance == null) {
            MessageCenter.instance = new MessageCenter();
        }
        return MessageCenter.instance;
    }


    /**
     * Sets the message view in the UI where the messages should be displayed
     * @param messageView the view showing the messages
     */
    public void setMessageView(MessageView messageView) {

        this.messageView = messageView;

        this.messageView.setLines(3);
        this.messageView.setBackgroundResource(R.drawable.toast_bg);
        // The translator is set only here, so this must be called before any result is handled.
        this.translator = SML10n.getSharedInstance();
    }


    /**
     * Shows a message and starts its animation
     */
    public void showMessage(String message) {
        this.messageView.setText(message);
        this.messageView.startAnimation();
    }

    /**Gives message based on current prio*/
    public void handleScanResultWithPrio(SMScanResult result){
        if(shouldUpdateMessages){
            // Lower numbers mean higher priority. A result ranked above the last shown one
            // displays at once; otherwise it waits until 4000 ms have passed since the last
            // message. After SUCCESS (1), every result, even another SUCCESS, waits the full 4 s.
            if(currentPriority > prioMap.get(result.resultType)) {
                handleScanResult(result);
            } else {
                if(System.currentTimeMillis() - lastTime > 4000) {
                    handleScanResult(result);
                }
            }
        }
    }

    /**
     * Gives message based on scan result.
     * Some Results are handled with a delay to ensure that no message is shown twice.
     */

    public void handleScanResult(SMScanResult result) {

        try {

            // Handle the messages

            ImageTestResult testResult = result.resultType;

            switch (testResult) {

                case SUCCESS:
                    showMessage(translator.getWord(TranslationKeys.SMLabelScanDocumentFound));
                    setLastTimeToCurrent();
                    // Only SUCCESS and AREA_TO_SMALL record their priority. Other results leave
                    // currentPriority unchanged.
                    currentPriority = prioMap.get(result.resultType);
                    break;
                case AREA_TO_SMALL:
                    showMessage(translator.getWord(TranslationKeys.SMLabelScanDocumentToSmall));
                    setLastTimeToCurrent();
                    currentPriority = prioMap.get(result.resultType);
                    break;
                default:
                    // Display manual capture hint if the document was not found within 10 seconds.
                    if (getNow() - getLastTime() > 10000 && ScanManager.getInstance().getAutoSnapEnabled()) {
                        showMessage(translator.getWord(TranslationKeys.SMLabelScanUseManualCapture));
                        setLastTimeToCurrent();

                        // Display search hint if the document was not found within 5 seconds.
                    } else if (!didDisplaySearch && getNow() - getLastTime() > 5000) {
                        showMessage(translator.getWord(TranslationKeys.SMLabelScanSearchingForDocument));
                        didDisplaySearch = true;
                    }
            }

        // If handling the result failed print an error message
        } catch (Exception e) {
            Log.d("MessageCenter", "dataChanged -> new ScanResult from Object failed..");
        }
    }

    public long getLastTime(){
        return lastTime;
    }
    public void setLastTimeToCurrent(){
        lastTime = System.currentTimeMillis();
        // Clearing the flag lets the search hint show again after the next 5 s without a found
        // document.
        didDisplaySearch = false;
    }
    public long getNow(){
        return System.currentTimeMillis();
    }
    public void setShouldUpdateMessages(Boolean b) {
        shouldUpdateMessages = b;
    }

    void addEntry(HashMap<ImageTestResult, Integer> map, ImageTestResult result, Integer number){
        map.put(result, number); }
}
