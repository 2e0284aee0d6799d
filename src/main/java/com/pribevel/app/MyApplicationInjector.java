/*
 * Declares the single component method that fills a MyApplication instance's fields.
 */
package com.pribevel.app;

public interface MyApplicationInjector {
    void inject(MyApplication instance);
}
