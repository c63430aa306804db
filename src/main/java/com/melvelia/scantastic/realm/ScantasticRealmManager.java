/*
 * Sets up the app's single Realm configuration. An eagerly created singleton builds it at schema
 * version 2 and hands it to the base RealmManager, which obtains readers and writers through the
 * two factory methods here.
 */
package com.melvelia.scantastic.realm;

import ch.melvelia.melvelia_realm.RealmManager;

import io.realm.DynamicRealm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class ScantasticRealmManager extends RealmManager<ScantasticRealmReader, ScantasticRealmWriter> {

	private static ScantasticRealmManager ourInstance = new ScantasticRealmManager();

	public static ScantasticRealmManager getInstance() {
		return ourInstance;
	}

	private ScantasticRealmManager() {

		RealmConfiguration realmConf = new RealmConfiguration.Builder()
				.schemaVersion(2)
				.migration(new RealmMigration() {
					@Override
					public void migrate(DynamicRealm realm, long oldVer, long newVer) {
					RealmSchema schema = realm.getSchema();
						// Databases from before version 2 lack the document date, so the migration
						// adds it as a String field to match what RealmConverter writes.
						if (oldVer < 2) {
							schema.get("RealmSMDocumentModel").addField("mDate", String.class);
					}
				}
		}).build();

		setConfig(realmConf);
	}


	@Override
	public void uiRealmInstanceUpdated() {}

	@Override
	public ScantasticRealmWriter getNewRealmWriter() {
		return new ScantasticRealmWriter();
	}

	@Override
	public ScantasticRealmReader getNewRealmReader() {
		return new ScantasticRealmReader();
	}
}
