/*
 * Base ConstraintLayout that runs Hilt field injection for BlocksKeyboardLayout as soon as it is
 * constructed. The constructor calls inject, which gets the generated component through a lazily
 * created ViewComponentManager, casts it to BlocksKeyboardEntryPoint and passes this view to it.
 */
package com.pribevel.customViews.blocksKeyboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseBlocksKeyboardLayout extends ConstraintLayout implements GeneratedComponentManager<Object> {
    private boolean injected;
    private ViewComponentManager componentManager;

    BaseBlocksKeyboardLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inject();
    }

    /**
     * Builds the manager on the first call and reuses it afterwards, so every generatedComponent
     * call goes through the same manager.
     */
    public final ViewComponentManager getComponentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    protected void inject() {
        // The flag limits injection to once per instance. This view must really be a
        // BlocksKeyboardLayout, or the cast throws.
        if (!injected) {
            injected = true;
            ((BlocksKeyboardEntryPoint) generatedComponent()).inject((BlocksKeyboardLayout) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
