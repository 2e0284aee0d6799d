package io.realm;

/**
 * Realm's generated accessor interface for com.pribevel.database.ZoomProps
 * (com_pribevel_database_ZoomPropsRealmProxyInterface) under its shrunk name: one getter/setter pair per field.
 */
public interface v0 {
    public float D();
    public void O0(float value);
    public float Z();
    public void H(float value);
    public float w0();
    public void I0(float value);
    public boolean O();
    public void i1(boolean value);
}
