package com.pribevel.dialogs.eventDialog;

/**
 * The component returned by generatedComponent() is cast to this type in the base class.
 */
public interface EventDialogInjector {

    /**
     * Called once, from the base class's inject().
     */
    void inject(EventDialogFragment fragment);
}
