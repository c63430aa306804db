/*
 * Holds one page of a scan. It keeps a random page ID, the owning document's ID, files for the raw
 * image, the raw thumbnail, the cropped image and a thumbnail, the crop corners, and the chosen
 * rotation and colour adjustment. Three dirty flags track which output is out of date. Changing
 * the crop marks the border dirty, changing colour or rotation marks those dirty, and storing a
 * cropped image or a thumbnail clears the matching flags. Each file setter announces a PageChange
 * that carries the document ID. Both constructors report the page to the factory's scan-process
 * listener when one is registered.
 */
package ch.melvelia.document_scanner.model;

import org.opencv.core.Point;

import ch.melvelia.document_scanner.factory.ISMScanProcessListener;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.scanner.SMScanResult;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class SMPageModel extends ModelBase  implements Serializable {


    /**
     * Each rotation carries a flag from 0 to 3. rotateRight adds one and rotateLeft subtracts one,
     * and rotationFor wraps the result back into range.
     */
    public enum Rotation {
        ORIG(0),RIGHT(1),TOP_DOWN(2), LEFT(3);

        private int mRotationFlag;

        Rotation(int rotationFlag) {
            mRotationFlag = rotationFlag;
        }

        public int getRotationFlagJNIVal() {
            return mRotationFlag;
        }
        public static Rotation rotationFor(int orientation) {
            Rotation retVal;
            // Adding 4 before the modulo maps -1 to 3, so rotating left from ORIG gives LEFT, and
            // 4 maps to 0, so rotating right from LEFT gives ORIG. Inputs below -4 leave a
            // negative remainder, such as -5 giving -1, and fall through to ORIG.
            switch ((orientation +4)%4){
                case 0:
                    retVal = ORIG;
                    break;
                case 1:
                    retVal = RIGHT;
                    break;
                case 2:
                    retVal = TOP_DOWN;
                    break;
                case 3:
                    retVal = LEFT;
                    break;
                default:
                    retVal = ORIG;
            }
            return retVal;
        }

    }

    public enum ColorAdjust {
        ORIG, GREY, BLACK_WHITE, MAGIC_COLOR, PARCHMENT_COLOR
    }


    //region fields
    private String mPageId;
    private String mDocumentId;
    private File mThumbNail;
    private File mCroppedImage;
    private File mRawImage;
    private File mRawThumbNail;
    private SMScanResult mScanResult;
    private ProcessState mProcessingState = ProcessState.PROCESSING;
    private ColorAdjust mColorAdjust = ColorAdjust.ORIG;
    private Rotation mRotation = Rotation.ORIG;
    /**
     * All three flags start set on a new page, so isDirty stays true until both setCroppedImage
     * and setThumbNail have been called.
     */
    private boolean mColorDirty = true;
    private boolean mRotationDirty = true;
    private boolean mBorderDirty = true;
    //endregion


    public SMPageModel(String documentId) {
        mPageId = UUID.randomUUID().toString();
        mDocumentId = documentId;
        notifyNewPage();
    }

    /**
     * DO NOT USE MANUALLY, only for internal use!!
     */
    public SMPageModel(String pageId, File thumbNail, File croppedImage, File rawImage, File rawThumb, SMScanResult scanResult, Rotation rotation, ColorAdjust colorAdjust, String documentId) {
        mPageId = pageId;
        mThumbNail = thumbNail;
        mCroppedImage = croppedImage;
        mRawImage = rawImage;
        mRawThumbNail = rawThumb;
        mScanResult = scanResult;
        // A restored page counts as finished and up to date, so SMDocumentModel.getProcessingState
        // never sees it as processing.
        mProcessingState = ProcessState.FINISHED;
        mRotation = rotation;
        mColorAdjust = colorAdjust;
        mDocumentId = documentId;
        mColorDirty = false;
        mRotationDirty = false;
        mBorderDirty = false;
        notifyNewPage();
    }

    private void notifyNewPage()
    {
        ISMScanProcessListener listener = SMDocumentScannerFactory.getSharedInstance().getScanProcessListener();
        if(null != listener)
        {
            // The listener receives the page before any file or scan result has been attached.
            listener.onPageCreated(this);
        }
    }

    public String getPageId() {
        return mPageId;
    }

    public String getDocumentId() {
        return mDocumentId;
    }

    //region getters & setters
    public void setRawImage(File rawImageFile) {
        mRawImage = rawImageFile;
        // The notification names the owning document, not this page.
        SMNotificationCenter.notify(new PageChange(PageChange.Change.RAW_FILE_SAVED, mDocumentId));
    }
    public File getRawImage() {
        return mRawImage;
    }

    public void setRawThumbNail(File rawThumbNail) {
        mRawThumbNail = rawThumbNail;
        SMNotificationCenter.notify(new PageChange(PageChange.Change.RAW_THUMBNAIL_SAVED, mDocumentId));
    }

    public File getRawThumbNail() {
        return mRawThumbNail;
    }

    public void setCroppedImage(File croppedImage){
        mCroppedImage = croppedImage;
        // Storing a cropped image marks the current crop border as applied.
        mBorderDirty = false;
        SMNotificationCenter.notify(new PageChange(PageChange.Change.CROPPED_GENERATED, mDocumentId));
    }
    public File getCroppedImage() {
        return mCroppedImage;
    }
    public void setThumbNail(File thumbnail)
    {
        mThumbNail = thumbnail;
        // The thumbnail reflects both colour adjustment and rotation, so storing it clears both
        // flags.
        mColorDirty = false;
        mRotationDirty = false;
        SMNotificationCenter.notify(new PageChange(PageChange.Change.THUMBNAIL_GENERATED, mDocumentId));
    }
    public File getThumbNail()
    {
        return mThumbNail;
    }
    public boolean isFinished() {
        return mProcessingState == ProcessState.FINISHED;
    }
    public SMScanResult getScanResult()
    {
        return mScanResult;
    }
    public void setScanResult(SMScanResult scanResult){
        mScanResult = scanResult;
    }
    public ColorAdjust getColorAdjust()
    {
        return mColorAdjust;
    }
    public void setColorAdjust(ColorAdjust colorAdjust)
    {
        // Choosing the current adjustment again leaves the colour flag untouched.
        if(mColorAdjust != colorAdjust) {
            mColorAdjust = colorAdjust;
            mColorDirty = true;
        }
    }
    public Rotation getRotation() {
        return mRotation;
    }
    public void rotateRight(){
        // For example, RIGHT (flag 1) becomes TOP_DOWN (flag 2).
        setRotation(Rotation.rotationFor(mRotation.getRotationFlagJNIVal()+1));
    }

    public void rotateLeft(){
        setRotation(Rotation.rotationFor(mRotation.getRotationFlagJNIVal()-1));
    }

    public void setRotation(Rotation rotation) {
        this.mRotation = rotation;
        // The rotation is marked dirty even when it is unchanged, unlike setColorAdjust.
        mRotationDirty = true;
    }

    public void setCroppingRectangle(List<Point> points) {
        // Without a scan result, a new one tagged MANUAL_DEFINED is created; otherwise the points
        // of the existing result are replaced.
        if(mScanResult == null) {
            this.mScanResult = new SMScanResult(SMScanResult.ImageTestResult.MANUAL_DEFINED, points);
        }
        else {
            this.mScanResult.setPoints(points);
        }
        mBorderDirty = true;
    }

    public void cleanupFiles() {
        // Each file that is set gets deleted, the result of delete is not checked, and the fields
        // keep their File references.
        if (mRawImage != null) {
            mRawImage.delete();
        }
        if (mCroppedImage != null) {
            mCroppedImage.delete();
        }
        if (mThumbNail != null) {
            mThumbNail.delete();
        }
        if (mRawThumbNail != null) {
            mRawThumbNail.delete();
        }
    }

    public boolean isDirty() {
        // True when any of border, rotation or colour output is out of date.
        return mBorderDirty || mRotationDirty || mColorDirty;
    }

    public boolean isBorderDirty() {
        return mBorderDirty;
    }

    public boolean isColorDirty() {
        return mColorDirty;
    }

    public boolean isRotationDirty() {
        return mRotationDirty;
    }

    public ProcessState getProcessingState() {
        return mProcessingState;
    }

    public void setProcessingState(ProcessState processingState) {
        // No notification is sent; SMDocumentModel.getProcessingState reads this value when asked.
        this.mProcessingState = processingState;
    }
    // endregion
}
