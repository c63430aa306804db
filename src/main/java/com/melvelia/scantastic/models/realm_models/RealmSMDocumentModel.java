/*
 * Persists a scanned document in Realm: an id that serves as primary key, a name, a date kept as
 * text, an ordered list of page records and a link to one page marked current. The pages are
 * separate Realm objects that this record references.
 */
package com.melvelia.scantastic.models.realm_models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmSMDocumentModel extends RealmObject {
    /**
     * Realm enforces uniqueness here, so inserting a second document with an existing id fails
     * instead of creating a duplicate.
     */
    @PrimaryKey
    public String documentId;

    public String mName;
    /**
     * The date is a plain String, so its format is whatever callers write.
     */
    private String mDate;
    /**
     * This link is independent of mPages, and nothing here checks that it points at a member of
     * that list.
     */
    public RealmSMPageModel mCurrentPage;
    public RealmList<RealmSMPageModel> mPages;

    public RealmSMDocumentModel() {
    }


    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmDate() {
        return mDate;
    }

    public RealmList<RealmSMPageModel> getmPages() {
        return mPages;
    }

    public void setmPages(RealmList<RealmSMPageModel> mPages) {
        this.mPages = mPages;
    }

    public RealmSMPageModel getmCurrentPage() {
        return mCurrentPage;
    }

    public void setmCurrentPage(RealmSMPageModel mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }
}
