// Stand-in for Realm Java's RealmResults (see Realm.java): the detached objects a query found.
package io.realm;

import java.util.ArrayList;

/**
 * Adding works here; Realm's RealmResults throws.
 */
public class RealmResults<E> extends ArrayList<E> {
    RealmResults() {
    }
}
