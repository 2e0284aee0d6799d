// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here): defaults set by
// the app, values fetched from the local file stubs/remoteconfig.json (a JSON object of key -> value; an
// object or array value is read back as its JSON text). The folder stubs/ can be moved with the system
// property stubs.dir.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class FirebaseRemoteConfig private constructor(private val file: File) {

    private val defaults = ConcurrentHashMap<String, String>()
    private val active = ConcurrentHashMap<String, String>()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var lastFetch = 0L

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults.putAll(defaults.mapValues { it.value.toString() })
        return Tasks.forResult(null)
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /**
     * Reads the file unless the last fetch is newer than the minimum fetch interval, and activates what it
     * read; true when that changed the active values.
     */
    fun fetchAndActivate(): Task<Boolean> {
        val now = System.currentTimeMillis()
        if (lastFetch != 0L && now - lastFetch < settings.minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(false)
        }
        if (!file.exists()) return Tasks.forException(FirebaseRemoteConfigClientException("No config at $file"))
        val fetched = try {
            JsonParser.parseString(file.readText()).asJsonObject.entrySet()
                .associate { (key, value) -> key to if (value.isJsonPrimitive) value.asString else value.toString() }
        } catch (e: Exception) {
            return Tasks.forException(FirebaseRemoteConfigServerException("Bad config at $file: ${e.message}"))
        }
        lastFetch = now
        val changed = fetched != active
        active.clear()
        active.putAll(fetched)
        return Tasks.forResult(changed)
    }

    fun getString(key: String) = active[key] ?: defaults[key] ?: ""

    fun getLong(key: String) = value(key, String::toLongOrNull) ?: 0L

    fun getDouble(key: String) = value(key, String::toDoubleOrNull) ?: 0.0

    fun getBoolean(key: String) = value(key) {
        when (it.lowercase()) {
            "1", "true", "t", "yes", "y", "on" -> true
            "0", "false", "f", "no", "n", "off", "" -> false
            else -> null
        }
    } ?: false

    /** The active value if it converts, else the default if it converts, as the real client falls back. */
    private fun <T> value(key: String, convert: (String) -> T?): T? =
        active[key]?.let(convert) ?: defaults[key]?.let(convert)

    companion object {
        private val defaultInstance by lazy {
            FirebaseRemoteConfig(File(System.getProperty("stubs.dir", "stubs"), "remoteconfig.json"))
        }

        @JvmStatic
        fun getInstance() = defaultInstance
    }
}

class FirebaseRemoteConfigSettings private constructor(
    val minimumFetchIntervalInSeconds: Long,
    val fetchTimeoutInSeconds: Long
) {
    class Builder {
        var minimumFetchIntervalInSeconds = 12 * 60 * 60L
        var fetchTimeoutInSeconds = 60L

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds, fetchTimeoutInSeconds)
    }
}

/** The config could not be fetched on this side (here: the file is missing). */
class FirebaseRemoteConfigClientException(message: String) : FirebaseException(message)

/** The fetched config was not usable (here: the file is not a JSON object). */
class FirebaseRemoteConfigServerException(message: String) : FirebaseException(message)

/** Fetches came too often; this stand-in answers from its last fetch instead, so it never throws this. */
class FirebaseRemoteConfigFetchThrottledException(message: String) : FirebaseException(message)
