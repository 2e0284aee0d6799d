/*
 * Declares 12 getter and setter pairs, each setter following its getter and taking its type: three
 * ints, five booleans, three strings and one list of TopicTitle. The s and l pair also appears in
 * n0, and the m and u pair in r0.
 */
package io.realm;

/**
 * Realm's generated accessor interface for com.pribevel.database.Topic
 * (com_pribevel_database_TopicRealmProxyInterface) under its shrunk name: one getter/setter pair per field.
 */
public interface t0 {
    public int a();
    public void b(int value);
    public boolean a1();
    public void J(boolean value);
    public String G();
    public void F(String value);
    public boolean o0();
    public void b0(boolean value);
    public boolean r1();
    public void S(boolean value);
    public boolean i0();
    public void P0(boolean value);
    public int y1();
    public void A1(int value);
    public String s();
    public void l(String value);
    public int J0();
    public void X0(int value);
    public String m();
    public void u(String value);
    public RealmList<com.pribevel.database.TopicTitle> v1();
    public void x0(RealmList<com.pribevel.database.TopicTitle> value);
    public boolean q();
    public void g(boolean value);
}
