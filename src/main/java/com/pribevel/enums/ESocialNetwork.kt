package com.pribevel.enums

/**
 * packageName is the Android package of the social app.
 */
enum class ESocialNetwork(val packageName: String) {
    FACEBOOK("com.facebook.katana"),
    INSTAGRAM("com.instagram.android"),
    TIKTOK("com.zhiliaoapp.musically"),
    /**
     * TikTok has two packages, the full app and its lite one.
     */
    TIKTOK_LITE("com.zhiliaoapp.musically.go"),
    WHATSAPP("com.whatsapp"),
    LINE("jp.naver.line.android")
}
