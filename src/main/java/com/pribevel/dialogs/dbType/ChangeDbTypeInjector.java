package com.pribevel.dialogs.dbType;

/**
 * The component returned by generatedComponent() is cast to this type in the base class.
 */
public interface ChangeDbTypeInjector {

    /**
     * Called once, from the base class's inject().
     */
    void inject(ChangeDbTypeDialogFragment fragment);
}
