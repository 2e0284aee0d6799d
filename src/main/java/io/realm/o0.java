package io.realm;

/**
 * Realm's generated accessor interface for com.pribevel.database.Level
 * (com_pribevel_database_LevelRealmProxyInterface) under its shrunk name: one getter/setter pair per field.
 */
public interface o0 {
    public String i();
    public void n(String value);
    public int C0();
    public void U(int value);
    public int n1();
    public void f0(int value);
    public long Y0();
    public void A(long value);
    public int B0();
    public void q0(int value);
    public int W();
    public void K0(int value);
    public boolean G0();
    public void n0(boolean value);
    public int c();
    public void e(int value);
    public int V0();
    public void l1(int value);
    public long G1();
    public void Z0(long value);
    public boolean W0();
    public void E0(boolean value);
    public boolean q();
    public void g(boolean value);
}
