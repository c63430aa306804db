package ch.melvelia.melvelia_realm;

/**
 * marks the classes that read from the realmdb; a RealmManager hands them out
 */
public interface RealmReader {
}
