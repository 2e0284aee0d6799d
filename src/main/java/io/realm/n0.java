package io.realm;

/**
 * Realm's generated accessor interface for com.pribevel.database.GameTitle
 * (com_pribevel_database_GameTitleRealmProxyInterface) under its shrunk name: one getter/setter pair per field.
 */
public interface n0 {
    public String X();
    public void L0(String value);
    public String c1();
    public void w1(String value);
    public String s();
    public void l(String value);
    public String d();
    public void f(String value);
}
