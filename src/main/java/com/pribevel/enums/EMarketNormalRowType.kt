/*
 * The kinds of rows in the market's normal list: one rewarded video and four social apps.
 */
package com.pribevel.enums

enum class EMarketNormalRowType {
    REWARDED_VIDEO, WHATSAPP, FACEBOOK, INSTAGRAM, TIKTOK
}
