package io.realm;

/**
 * Realm's generated accessor interface for com.pribevel.database.OurAppInfo
 * (com_pribevel_database_OurAppInfoRealmProxyInterface) under its shrunk name: one getter/setter pair per field.
 */
public interface p0 {
    public String Q1();
    public void f1(String value);
    public String p();
    public void r(String value);
    public String v();
    public void k(String value);
}
