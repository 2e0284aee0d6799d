package com.pribevel.dialogs.eventDialog;

import g.b.b;

import i.a.a;

public final class EventDialogViewModelKey implements a {

    // Supplies the view model's class name, checked for null, as its key.
    public static String provideViewModelKey() {
        // A renamed view model class breaks lookup unless this string changes too.
        String key = EventDialogViewModelName.viewModelClassName();
        b.d(key);
        return key;
    }
}
