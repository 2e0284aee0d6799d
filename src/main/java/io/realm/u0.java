package io.realm;

/**
 * Realm's generated accessor interface for com.pribevel.database.TopicTitle
 * (com_pribevel_database_TopicTitleRealmProxyInterface) under its shrunk name: one getter/setter pair per field.
 */
public interface u0 {
    public String p();
    public void r(String value);
    public String v();
    public void k(String value);
}
