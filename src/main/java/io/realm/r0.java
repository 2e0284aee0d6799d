/*
 * Declares 28 getter and setter pairs. Each setter sits on the line after its getter and takes the
 * type that getter returns, but its name does not follow from the getter's: y0 pairs with K. The
 * same name and type pairs recur in other interfaces here, such as i and n in o0.
 */
package io.realm;

/**
 * Realm's generated accessor interface for com.pribevel.database.Question
 * (com_pribevel_database_QuestionRealmProxyInterface) under its shrunk name: one getter/setter pair per field.
 */
public interface r0 {
    public String i();
    public void n(String value);
    public int a();
    public void b(int value);
    public int c();
    public void e(int value);
    public String m();
    public void u(String value);
    public int N();
    public void s1(int value);
    public String y0();
    public void K(String value);
    public String h0();
    public void H0(String value);
    public String K1();
    public void v0(String value);
    public boolean D1();
    public void k1(boolean value);
    public boolean C1();
    public void x1(boolean value);
    public boolean N1();
    public void I1(boolean value);
    public int L1();
    public void g1(int value);
    public int d0();
    public void Q0(int value);
    public String A0();
    public void M(String value);
    public String u0();
    public void r0(String value);
    public String d();
    public void f(String value);
    public int T();
    public void F1(int value);
    public long q1();
    public void z1(long value);
    /**
     * This field holds a single ZoomProps value, while a0 and w hold lists of them, set through z
     * and Q.
     */
    public com.pribevel.database.ZoomProps u1();
    public void p0(com.pribevel.database.ZoomProps value);
    public String y();
    public void C(String value);
    public String E();
    public void R(String value);
    public RealmList<String> F0();
    public void B(RealmList<String> value);
    public int b1();
    public void c0(int value);
    public int V();
    public void j1(int value);
    public int e0();
    public void m0(int value);
    public String P();
    public void N0(String value);
    public RealmList<com.pribevel.database.ZoomProps> a0();
    public void z(RealmList<com.pribevel.database.ZoomProps> value);
    public RealmList<com.pribevel.database.ZoomProps> w();
    public void Q(RealmList<com.pribevel.database.ZoomProps> value);
}
