/*
 * Checks rules held by the app's enums and their top-level helpers, using no Android runtime. It
 * covers which characters end a word, how a product id maps to its reward and default price, and
 * which language a database code plays in. It also covers how remote numbers map to topic and
 * image types, and that the lucky wheel's weights total a hundred.
 */
package com.pribevel.enums

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class EnumRulesTest {
    @Test
    fun keyboardEndsWordsOnSeparatorsOnly() {
        listOf(' ', '&', '-', ':', '.', '\u30FB').forEach { assertTrue(EKeyboardSpecialChar.isCharWordsSeparator(it)) }
        // The apostrophe stays inside a word, as do letters.
        listOf('\'', '`', 'a', 'Z').forEach { assertFalse(EKeyboardSpecialChar.isCharWordsSeparator(it)) }
    }

    @Test
    fun productRewardAndPriceFollowTheProductId() {
        assertEquals(EIabProduct.PURCHASE2.rewardAmount, EIabProduct.PURCHASE2.productId.getRewardAmountForProduct())
        // An id that no product carries earns nothing.
        assertEquals(0, "unknown_product".getRewardAmountForProduct())
        assertEquals(EIabProduct.PREMIUM.defaultPrice, getDefaultPriceForProduct("mc_premium"))
    }

    @Test
    fun languageCodeFallsBackToTheDefaultDatabase() {
        assertEquals("es", getLanguageCodeForDbTypeCode("es"))
        // A country database plays in its country's language.
        assertEquals("iw", getLanguageCodeForDbTypeCode(EDbType.ISRAEL.code))
        assertEquals("en", getLanguageCodeForDbTypeCode("xx"))
    }

    @Test
    fun remoteTypeNumbersMapToTheirTypes() {
        assertEquals(ETopicType.TYPE_MC, ETopicType.fromValue(2))
        // An unknown topic number falls back to the normal type, but an unknown image number gives
        // null.
        assertEquals(ETopicType.TYPE_NORMAL, ETopicType.fromValue(99))
        assertEquals(EQuestionImageType.TYPE_ZOOM, EQuestionImageType.fromValue(2))
        assertNull(EQuestionImageType.fromValue(99))
    }

    @Test
    fun luckyWheelWeightsAddUpToAHundred() {
        assertEquals(100, ELuckyItem.values().sumOf { it.targetPercent })
    }
}
