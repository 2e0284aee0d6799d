package com.pribevel.enums

import com.pribevel.picsquiz.R
import com.pribevel.utils.AppConfig

/**
 * code names the database; languageCode is the app language it plays in (as Locale.getLanguage gives it); image is
 * the flag file under the flags URL; lettersRes holds the letters the keyboard draws its random letters from.
 */
enum class EDbType(val code: String, val languageCode: String, val titleRes: Int, val image: String, val lettersRes: Int) {
    EN("en", "en", R.string.language_en, "en.png", R.array.letters_en),
    IW("iw", "iw", R.string.language_iw, "iw.png", R.array.letters_iw),
    ES("es", "es", R.string.language_es, "es.png", R.array.letters_es),
    FR("fr", "fr", R.string.language_fr, "fr.png", R.array.letters_fr),
    DE("de", "de", R.string.language_de, "de.png", R.array.letters_de),
    PL("pl", "pl", R.string.language_pl, "pl.png", R.array.letters_pl),
    PT("pt", "pt", R.string.language_pt, "pt.png", R.array.letters_pt),
    IT("it", "it", R.string.language_it, "it.png", R.array.letters_it),
    AR("ar", "ar", R.string.language_ar, "ar.png", R.array.letters_ar),
    JA("ja", "ja", R.string.language_ja, "ja.png", R.array.letters_ja),
    /**
     * Code "il" differs from languageCode "iw", so isLocale is true and the keyboard uses the same
     * letters as IW.
     */
    ISRAEL("il", "iw", R.string.country_israel, "il.png", R.array.letters_iw);

    /**
     * True for a database named by a country rather than by a language: it brings no app language of its own.
     */
    fun isLocale(): Boolean = code != languageCode
}

/**
 * Null for an unknown code; the public lookups below fall back to AppConfig.defaultDbType.
 */
private fun dbTypeForCode(code: String): EDbType? = EDbType.values().firstOrNull { it.code == code }

/**
 * An unknown code, such as "xx", shows the default database's flag.
 */
fun String.getImageForDbTypeCode(): String = dbTypeForCode(this)?.image ?: AppConfig.defaultDbType.image

/**
 * An unknown code falls back to the default database's language.
 */
fun getLanguageCodeForDbTypeCode(code: String): String =
    dbTypeForCode(code)?.languageCode ?: AppConfig.defaultDbType.languageCode

/**
 * An unknown code gives the default database's letters, like the other lookups.
 */
fun getLocalLettersArrayResForDbType(dbTypeCode: String): Int =
    (dbTypeForCode(dbTypeCode) ?: AppConfig.defaultDbType).lettersRes
