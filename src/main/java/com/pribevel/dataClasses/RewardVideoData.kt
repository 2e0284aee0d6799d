/*
 * Groups an ERewardedAdType with a reward amount and two type strings, all read-only.
 */
package com.pribevel.dataClasses

import com.pribevel.enums.ERewardedAdType

data class RewardVideoData(val eRewardedAdType: ERewardedAdType,
                           val rewardAmount: Int,
                           val rewardedType: String,
                           val rewardedCoinsType: String)
