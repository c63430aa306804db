/*
 * Read-only queries over stored documents, run against a Realm the caller passes in; the results
 * are live and tied to that Realm, so they are usable only while it stays open.
 */
package com.melvelia.scantastic.realm;

import ch.melvelia.melvelia_realm.RealmReader;

import com.melvelia.scantastic.models.realm_models.RealmSMDocumentModel;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class ScantasticRealmReader implements RealmReader {

	public RealmResults<RealmSMDocumentModel> getDocuments(Realm realm) {
		return realm.where(RealmSMDocumentModel.class)
				.findAll();
	}

	/**
	 * Returns null when no document has this id.
	 */
	public RealmSMDocumentModel getDocumentWithId(Realm realm, String id) {
		return realm.where(RealmSMDocumentModel.class)
				.equalTo("documentId", id)
				.findFirst();
	}

	/**
	 * Matches names that contain the filter in any letter case, sorted by name in descending
	 * order.
	 */
	public RealmResults<RealmSMDocumentModel> getDocumentsFilterFor(Realm realm, String filter) {
		return realm.where(RealmSMDocumentModel.class)
				.contains("mName", filter, Case.INSENSITIVE)
				.findAll().sort("mName", Sort.DESCENDING);
	}

}
