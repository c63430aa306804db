// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

import java.util.ArrayList;

/**
 * A list field of a model class; its elements are kept with the object that holds the list.
 */
public class RealmList<E> extends ArrayList<E> {
}
