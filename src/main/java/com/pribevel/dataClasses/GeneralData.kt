package com.pribevel.dataClasses

/**
 * The state an older version kept as one JSON object in the "MyPrefs" preferences; read once to move it over.
 */
data class GeneralData(val currentDbTypeCode: String = "",
                       val isRewardedForLikeFacebookPage: Boolean = false,
                       val isRewardedForFollowInstagramPage: Boolean = false,
                       val isRewardedForFollowTiktokPage: Boolean = false,
                       val isRewardedForWhatsappShare: Boolean = false,
                       val isPremium: Boolean = false,
                       val isSoundWork: Boolean = true,
                       val isFirstRun: Boolean = true,
                       val gameTime: Long = 0,
                       val coins: Int = 0)
