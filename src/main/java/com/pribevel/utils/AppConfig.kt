/*
 * Holds fixed, app-wide settings in one object: the game type, the default and supported database
 * languages, the in-app products, the credits and the premium items offered.
 */
package com.pribevel.utils

import com.pribevel.dataClasses.Credit
import com.pribevel.enums.EDbType
import com.pribevel.enums.EDbTypeCategory
import com.pribevel.enums.EGameType
import com.pribevel.enums.EIabProduct
import com.pribevel.enums.EPremiumItem

object AppConfig {
    val gameType = EGameType.PICS_QUIZ
    val defaultDbType: EDbType = EDbType.EN
    val dbTypeCategory = EDbTypeCategory.LANGUAGE
    /**
     * The default type is listed first, so the list always contains it.
     */
    val dbLanguages = listOf(defaultDbType, EDbType.IW, EDbType.ES, EDbType.FR, EDbType.DE, EDbType.PL, EDbType.PT, EDbType.IT, EDbType.AR, EDbType.JA)
    val iapProducts = listOf(EIabProduct.PREMIUM, EIabProduct.PURCHASE1, EIabProduct.PURCHASE2, EIabProduct.PURCHASE3, EIabProduct.PURCHASE4)
    /**
     * No credits are configured, so this list is empty.
     */
    val credits: List<Credit> = listOf()
    val premiumItems: List<EPremiumItem> = listOf(EPremiumItem.COINS, EPremiumItem.NO_ADS, EPremiumItem.UNLIMITED_TAPS)
}
