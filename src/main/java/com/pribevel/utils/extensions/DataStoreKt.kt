/*
 * Turns DataStore preferences into a flow of one typed value. An IOException while reading becomes
 * empty preferences, so the value falls back to defaultValue, and other errors propagate. Each
 * collect starts a new collection of data and maps every snapshot through DataStoreValueCollector.
 */
package com.pribevel.utils.extensions

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import java.io.IOException

fun <T> DataStore<Preferences>.getValueFlow(key: Preferences.Key<T>, defaultValue: T): Flow<T> {
    val preferencesFlow = this.data.catch { e ->
        if (e is IOException) {
            emit(emptyPreferences())
        } else {
            throw e
        }
    }
    return object : Flow<T>{
        override suspend fun collect(collector: FlowCollector<T>) {
            preferencesFlow.collect(DataStoreValueCollector(collector, key, defaultValue))
        }
    }
}
