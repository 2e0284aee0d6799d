/*
 * Chooses the language or country code that picks the question database, and applies a language to
 * a Context. getDbTypeCode derives the code from the device language or the network country, and
 * falls back to the configured default. wrapContext maps the code held in languageCode to a
 * language and rebuilds the Context's locale and layout direction, using the path that suits the
 * device's API level.
 */
package com.pribevel.helpers

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import com.pribevel.enums.EDbType
import com.pribevel.enums.EDbTypeCategory
import com.pribevel.enums.getLanguageCodeForDbTypeCode
import com.pribevel.utils.AppConfig
import com.pribevel.utils.AppUtils
import java.util.Locale

@Suppress("DEPRECATION")
object LocaleHelper {
    var languageCode = ""

    fun isSupportedDbTypeCode(dbTypeCode: String): Boolean {
        // Matching is exact and case-sensitive against the configured DB language codes; an empty
        // list means no code is supported.
        val isSupportedDbType = AppConfig.dbLanguages.indices.any { i ->
            val currentDbLanguage = AppConfig.dbLanguages[i]

            currentDbLanguage.code == dbTypeCode
        }

        return isSupportedDbType
    }

    fun isRightToLeftCode(currentDbTypeCode: String): Boolean {
        val isRightToLeftCode = currentDbTypeCode == EDbType.IW.code || currentDbTypeCode == EDbType.AR.code || currentDbTypeCode == EDbType.ISRAEL.code

        return isRightToLeftCode
    }

    fun wrapContext(context: Context): Context {
        return wrapContextWithLanguage(context, resolveLanguageCode())
    }

    fun getDbTypeCode(context: Context): String {
        var dbTypeCode = if (AppConfig.dbTypeCategory == EDbTypeCategory.LANGUAGE) {
            AppUtils.getDeviceLanguage()
        } else {
            val country = AppUtils.getNetworkCountry(context)
            // For example, network country "US" becomes "usa", while "DE" is passed on unchanged,
            // so it passes the support check only if a DB language has exactly that code.
            normalizeCountryCode(country)
        }

        // fall back to the default DB type when there is no DB for this code
        if (!isSupportedDbTypeCode(dbTypeCode)) {
            dbTypeCode = AppConfig.defaultDbType.code
        }

        return dbTypeCode
    }

    private fun normalizeCountryCode(code: String): String {
        // maps the "us" country code to "usa"
        return if (code.toLowerCase(Locale.US) == "us") "usa" else code
    }

    fun wrapContextWithLanguage(context: Context, language: String): Context {
        val ctx = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createLocaleContext(context, language)
        } else {
            updateResourcesLocale(context, language)
        }
        return ctx
    }

    /**
     * An empty languageCode means no code has been chosen yet, so the device language is used.
     */
    private fun resolveLanguageCode(): String = languageCode
        .takeIf { it.isNotEmpty() }
        ?.let { getLanguageCodeForDbTypeCode(it) }
        ?: AppUtils.getDeviceLanguage()

    @TargetApi(Build.VERSION_CODES.N)
    private fun createLocaleContext(context: Context, language: String): Context {
        val locale = Locale(language)
        // Also changes the process-wide default Locale, which affects formatting outside this
        // Context.
        Locale.setDefault(locale)
        val config = context.resources.configuration
        config.setLocale(locale)
        // Setting the layout direction from the locale lets right-to-left languages mirror
        // layouts.
        config.setLayoutDirection(locale)
        return context.createConfigurationContext(config)
    }

    // Used below API 24
    private fun updateResourcesLocale(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)

        val resources = context.resources
        val config = resources.configuration
        config.locale = locale
        config.setLayoutDirection(locale)
        resources.updateConfiguration(config, resources.displayMetrics)

        return context
    }
}
