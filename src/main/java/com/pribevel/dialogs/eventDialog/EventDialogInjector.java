package com.pribevel.dialogs.eventDialog;

/**
 * The component returned by f() is cast to this type in the base class.
 */
public interface EventDialogInjector {

    /**
     * Called once, from the base class's inject().
     */
    void injectEventDialog(EventDialogFragment fragment);
}
