package io.realm;

/**
 * Realm's generated accessor interface for com.pribevel.database.Statistics
 * (com_pribevel_database_StatisticsRealmProxyInterface) under its shrunk name: one getter/setter pair per field.
 */
public interface s0 {
    public int c();
    public void e(int value);
    public int l0();
    public void j0(int value);
    public int L();
    public void z0(int value);
    public int J1();
    public void E1(int value);
    public int I();
    public void g0(int value);
    public int s0();
    public void P1(int value);
    public int m1();
    public void H1(int value);
}
