package io.realm;

/**
 * Realm's generated accessor interface for com.pribevel.database.Game
 * (com_pribevel_database_GameRealmProxyInterface) under its shrunk name: one getter/setter pair per field.
 */
public interface m0 {
    public String a();
    public void B1(String value);
    public boolean t();
    public void h(boolean value);
    public boolean U0();
    public void D0(boolean value);
    public RealmList<com.pribevel.database.GameTitle> e1();
    public void O1(RealmList<com.pribevel.database.GameTitle> value);
    public String x();
    public void R0(String value);
    public int j();
    public void o(int value);
    public String d();
    public void f(String value);
    public RealmList<String> t0();
    public void t1(RealmList<String> value);
    public RealmList<String> T0();
    public void Y(RealmList<String> value);
}
