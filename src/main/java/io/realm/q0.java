package io.realm;

/**
 * Realm's generated accessor interface for com.pribevel.database.OurApp
 * (com_pribevel_database_OurAppRealmProxyInterface) under its shrunk name: one getter/setter pair per field.
 */
public interface q0 {
    public boolean S0();
    public void h1(boolean value);
    public String k0();
    public void d1(String value);
    public int j();
    public void o(int value);
    public int a();
    public void b(int value);
    public RealmList<com.pribevel.database.OurAppInfo> p1();
    public void M1(RealmList<com.pribevel.database.OurAppInfo> value);
    public boolean t();
    public void h(boolean value);
}
