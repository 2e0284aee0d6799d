// Stand-in for Realm Java's FieldAttribute (see Realm.java); this store keeps no indexes, so it is a marker.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
