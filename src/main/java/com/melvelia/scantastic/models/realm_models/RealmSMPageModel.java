/*
 * Persists one scanned page in Realm, keyed by a page id. It stores file paths for the raw
 * capture, its thumbnail, a cropped image and a second thumbnail, so the images stay on disk and
 * only their locations live in the database. It also links to a RealmSMScanResult with the
 * detected corner coordinates, and keeps rotation and colour adjustment as strings. Callers that
 * move or delete image files have to update these paths themselves.
 */
package com.melvelia.scantastic.models.realm_models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmSMPageModel extends RealmObject {

    /**
     * Primary key, so each page needs a distinct id before it is inserted.
     */
    @PrimaryKey
    private String mPageId;

    /**
     * Paths only; the image bytes are never stored in Realm.
     */
    private String mRawImageFilePath;
    private String mRawThumbNailFilePath;

    private String mCroppedImageFilePath;

    private String mThumbNailFilePath;

    /**
     * Linked object whose own constructor starts with corners inset at 0.1 and 0.9.
     */
    private RealmSMScanResult mScanResult;

    //enhancement
    private String mRotation;

    /**
     * Kept as a string like mRotation; any parsing is left to callers.
     */
    private String mColorAdjust;

    /**
     * Realm needs this no-argument constructor, and it leaves every field null.
     */
    public RealmSMPageModel() {
    }

    public String getmPageId() {
        return mPageId;
    }

    public void setmPageId(String mPageId) {
        this.mPageId = mPageId;
    }

    public String getmRawImageFilePath() {
        return mRawImageFilePath;
    }

    public void setmRawImageFilePath(String mRawImageFilePath) {
        this.mRawImageFilePath = mRawImageFilePath;
    }

    public String getmRawThumbNailFilePath() {
        return mRawThumbNailFilePath;
    }

    public void setmRawThumbNailFilePath(String mRawThumbNailFilePath) {
        this.mRawThumbNailFilePath = mRawThumbNailFilePath;
    }

    public String getmCroppedImageFilePath() {
        return mCroppedImageFilePath;
    }

    public void setmCroppedImageFilePath(String mCroppedImageFilePath) {
        this.mCroppedImageFilePath = mCroppedImageFilePath;
    }

    public String getmThumbNailFilePath() {
        return mThumbNailFilePath;
    }

    public void setmThumbNailFilePath(String mThumbNailFilePath) {
        this.mThumbNailFilePath = mThumbNailFilePath;
    }

    public RealmSMScanResult getmScanResult() {
        return mScanResult;
    }

    public void setmScanResult(RealmSMScanResult mScanResult) {
        this.mScanResult = mScanResult;
    }

    public String getmRotation() {
        return mRotation;
    }

    public void setmRotation(String mRotation) {
        this.mRotation = mRotation;
    }

    public String getmColorAdjust() {
        return mColorAdjust;
    }

    public void setmColorAdjust(String mColorAdjust) {
        this.mColorAdjust = mColorAdjust;
    }
}
