/*
 * Passes each Preferences snapshot on to the wrapped collector as the value stored under key, or
 * as defaultValue when that key is absent.
 */
package com.pribevel.utils.extensions

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DataStoreValueCollector<T>(
    private val collector: FlowCollector<T>,
    private val key: Preferences.Key<T>,
    private val defaultValue: T
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val req = value[key] ?: defaultValue
        collector.emit(req)
    }
}
