/*
 * Injection contract that the view's generated component is cast to so it can fill a
 * BlocksKeyboardLayout.
 */
package com.pribevel.customViews.blocksKeyboard;

public interface BlocksKeyboardEntryPoint {
    void inject(BlocksKeyboardLayout blocksKeyboardLayout);
}
