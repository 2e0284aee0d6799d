/*
 * Keeps the app's persistent user state (a generated user id, session, ad and solved-question
 * counters, an entered-game flag, a last-run time) in a Preferences DataStore named "preferences".
 * Creating an instance opens the store, which first copies these keys from the older
 * SharedPreferences file. The typed getters and setters all go through readValue and setValue,
 * which take a key and a value of the same type.
 */
package com.pribevel.sync

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.pribevel.utils.extensions.getValueFlow
import kotlinx.coroutines.flow.first
import java.util.UUID

class DataStoreManager(private val context: Context) {
    companion object {
        private val userUDIDKey = stringPreferencesKey("userUDID")
        private val lastRunKey = longPreferencesKey("lastRun")
        private val sessionsCountKey = intPreferencesKey("sessionsCount")
        private val rewardedCountKey = intPreferencesKey("rewardedCount")
        private val interstitialCountKey = intPreferencesKey("interstitialCount")
        private val isUserEnteredGameKey = booleanPreferencesKey("isUserEnteredGame")
        private val solvedQuestionsCountKey = intPreferencesKey("solvedQuestionsCount")
        /**
         * A Long key, unlike the Int counters, so its reads must pass 0L as the default.
         */
        private val adCounterKey = longPreferencesKey("adCounter")
    }

    /**
     * Declared above dataStore on purpose: reading context._dataStore during construction builds
     * the migration, which reads allKeys, so it must already be set.
     */
    private val allKeys = setOf(
        userUDIDKey.name,
        lastRunKey.name,
        sessionsCountKey.name,
        rewardedCountKey.name,
        interstitialCountKey.name,
        isUserEnteredGameKey.name,
        solvedQuestionsCountKey.name,
        adCounterKey.name
    )

    private val Context._dataStore: DataStore<Preferences> by preferencesDataStore(
        name = "preferences",
        produceMigrations = { context ->
            sharedPreferencesMigration(context)
        }
    )

    /**
     * Built once per manager from the member delegate above; every read and write below goes
     * through this instance.
     */
    private val dataStore: DataStore<Preferences> = context._dataStore

    // Moves the listed keys over from the old "SharedPreferences" file
    private fun sharedPreferencesMigration(context: Context): List<DataMigration<Preferences>> {
        // DataStore runs this migration once, before it serves its first read or write.
        return listOf(
            SharedPreferencesMigration(
                context,
                "SharedPreferences",
                allKeys
            )
        )
    }

    /**
     * Returns only the current value, the first emission of getValueFlow for this key with this
     * default, and does not keep watching for changes.
     */
    suspend fun <T> readValue(key: Preferences.Key<T>, default: T): T {
        return dataStore.getValueFlow(key, default).first()
    }

    suspend fun <T> setValue(key: Preferences.Key<T>, value: T) {
        // edit is one atomic transaction and suspends until the new value is written to disk.
        dataStore.edit { preferences ->
            preferences[key] = value
        }
    }

    suspend fun setUserEnteredGame(isUserEnteredGame: Boolean) {
        setValue(isUserEnteredGameKey, isUserEnteredGame)
    }

    // Creates and stores a random id on first use
    suspend fun getUserUDID(): String {
        // A stored empty string is treated the same as a missing id, so it is also replaced.
        var udid = readValue(userUDIDKey, "")
        if (udid == "") {
            udid = UUID.randomUUID().toString()
            // Stored right away, so later calls return this same id and do not make a new one.
            setValue(userUDIDKey, udid)
        }
        return udid
    }

    suspend fun getSessionsCount(): Int {
        return readValue(sessionsCountKey, 0)
    }

    suspend fun setSessionsCount(count: Int) {
        // Replaces the stored count. To increment, a caller must read the count and then write the
        // new value.
        setValue(sessionsCountKey, count)
    }

    suspend fun getRewardedCount(): Int {
        return readValue(rewardedCountKey, 0)
    }

    suspend fun setRewardedCount(count: Int) {
        setValue(rewardedCountKey, count)
    }

    suspend fun getInterstitialCount(): Int {
        return readValue(interstitialCountKey, 0)
    }

    suspend fun setInterstitialCount(count: Int) {
        setValue(interstitialCountKey, count)
    }

    suspend fun getSolvedQuestionsCount(): Int {
        return readValue(solvedQuestionsCountKey, 0)
    }

    suspend fun setSolvedQuestionsCount(count: Int) {
        setValue(solvedQuestionsCountKey, count)
    }

    suspend fun setLastRun(timestamp: Long) {
        setValue(lastRunKey, timestamp)
    }

    suspend fun getAdCounter(): Long {
        return readValue(adCounterKey, 0L)
    }

    suspend fun setAdCounter(count: Long) {
        setValue(adCounterKey, count)
    }
}
