/*
 * Wraps two preference stores. The first is a lazily opened private SharedPreferences file, read
 * and written through the generic savePreference and getPreference helpers. The second is reached
 * through SharedPrefsManager and holds GeneralData. The typed flag accessors are thin get/set
 * pairs over the generic helpers, each with its own default. One pair keys its flag per database
 * type code, so each type keeps a separate value. clearPrefs empties only the SharedPrefsManager
 * store, not the file that holds the flags.
 */
package com.pribevel.sync

import android.content.Context
import android.content.SharedPreferences
import com.pribevel.customClasses.SharedPrefsManager
import com.pribevel.dataClasses.GeneralData
import com.pribevel.utils.AppLogger

class PreferencesManager(private val context: Context) {
    /**
     * Opened on first use, so constructing the manager touches no preference file.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
    }

    init {
        AppLogger.logDebug(javaClass.getSimpleName() + "-> init")
    }

    /**
     * Reads from the SharedPrefsManager store, not from sharedPreferences above.
     */
    fun getGeneralData(): GeneralData? {
        val sharedPrefsManager = SharedPrefsManager.getInstance(context, "MyPrefs", Context.MODE_PRIVATE)
        return sharedPrefsManager.get<GeneralData?>("generalData", GeneralData::class.java)
    }

    fun savePreference(key: String, value: Any?) {
        val editor = sharedPreferences.edit()
        // Dispatches on the runtime type. Enums are stored by toString, so reading one back yields
        // a String, not the enum. A null value writes nothing and leaves any previous value in
        // place. Unsupported types throw before apply.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            is Enum<*> -> editor.putString(key, value.toString())
            is Set<*> -> editor.putStringSet(key, value as? Set<String?>)
            else -> if (value != null) throw RuntimeException("Attempting to save non-supported preference")
        }

        editor.apply()
    }

    fun <T> getPreference(key: String, defaultObject: T): T {
        val all = sharedPreferences.getAll()
        // The cast to T is unchecked. A stored value of another type fails only where the caller
        // uses it, not here. A missing key gives defaultObject.
        return all.get(key) as T? ?: defaultObject
    }

    fun clearPrefs() {
        val sharedPrefs = SharedPrefsManager.getInstance(context, "MyPrefs", Context.MODE_PRIVATE)
        sharedPrefs.clear()
        sharedPrefs.commit()
    }

    val shouldUseRealm: Boolean
        get() = getPreference<Boolean?>("shouldUseRealm", false)!!

    fun setShouldUseRealm(shouldUseRealm: Boolean) {
        this.savePreference("shouldUseRealm", shouldUseRealm)
    }

    val shouldRetrieveDataFromOldComplexGeneralData: Boolean
        get() = getPreference<Boolean?>("shouldRetrieveDataFromOldComplexGeneralData", true)!!

    fun setShouldRetrieveDataFromOldComplexGeneralData(shouldRetrieveDataFromOldComplexGeneralData: Boolean) {
        this.savePreference("shouldRetrieveDataFromOldComplexGeneralData", shouldRetrieveDataFromOldComplexGeneralData)
    }

    /**
     * The key ends with the type code, so each code has its own flag; an unset flag reads as true.
     */
    fun getShouldReDownloadDataAfterJune21Bug(currentDbTypeCode: String): Boolean {
        return getPreference<Boolean?>("shouldReDownloadDataAfterJune21Bug_$currentDbTypeCode", true)!!
    }

    fun setShouldReDownloadDataAfterJune21Bug(
        shouldReDownloadDataAfterJune21Bug: Boolean,
        currentDbTypeCode: String
    ) {
        this.savePreference(
            "shouldReDownloadDataAfterJune21Bug_$currentDbTypeCode",
            shouldReDownloadDataAfterJune21Bug
        )
    }
}
