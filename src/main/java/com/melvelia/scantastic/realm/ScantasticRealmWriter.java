/*
 * Writes documents to Realm through one pattern: doInTransaction takes a Realm from
 * ScantasticRealmManager, runs the block as a synchronous transaction, then closes that Realm.
 * Saving converts the model first, which moves page files on disk, and then writes. Deleting looks
 * the document up by id inside the transaction.
 */
package com.melvelia.scantastic.realm;

import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.melvelia_realm.RealmWriter;

import com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument;
import com.melvelia.scantastic.models.realm_models.RealmSMDocumentModel;

import io.realm.Realm;

public class ScantasticRealmWriter extends RealmWriter {


	public void saveSMDocument(SMDocumentModel smDocumentModel) {
		// Conversion runs outside the transaction, so the file moves on disk are not part of it.
		final RealmSMDocumentModel realmSMDocumentModel = RealmConverter.getRealmSMDocumentModelFromSMModel(smDocumentModel);

		doInTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				// Inserts the document, or overwrites the stored one with the same primary key,
				// together with its pages and scan results.
				realm.copyToRealmOrUpdate(realmSMDocumentModel);
			}
		});
	}


	public void deleteDocument(final ScanOverviewListModelDocument model) {
		doInTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				// find element
				RealmSMDocumentModel realmSMDocumentModel = realm.where(RealmSMDocumentModel.class)
						.equalTo("documentId", model.document.getDocumentId())
						.findFirst();

				// if found -> delete element
				if (realmSMDocumentModel != null) {
					realmSMDocumentModel.deleteFromRealm();
				}
			}
		});
	}


	@Override
	public void doInTransaction(Realm.Transaction transaction) {
		Realm realm = ScantasticRealmManager.getUnclosedRealm();
		realm.executeTransaction(transaction);
		ScantasticRealmManager.closeUnclosedRealm(realm);
	}


	@Override
	public void doInTransactionAsync(Realm.Transaction transaction, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
	}

}
