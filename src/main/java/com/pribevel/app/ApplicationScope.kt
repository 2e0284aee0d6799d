package com.pribevel.app

import javax.inject.Qualifier

/**
 * Marks the application-wide coroutine scope that MyApplication gets injected.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationScope
