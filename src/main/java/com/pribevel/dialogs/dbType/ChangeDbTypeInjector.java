package com.pribevel.dialogs.dbType;

/**
 * The component returned by f() is cast to this type in the base class.
 */
public interface ChangeDbTypeInjector {

    /**
     * Called once, from the base class's inject().
     */
    void injectFragment(ChangeDbTypeDialogFragment fragment);
}
