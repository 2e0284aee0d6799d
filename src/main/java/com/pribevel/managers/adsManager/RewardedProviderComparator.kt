/*
 * Orders rewarded providers by ascending providerPriority, so the lowest value is shown first.
 */
package com.pribevel.managers.adsManager

import com.pribevel.dataClasses.adsConfig.AdProvider

class RewardedProviderComparator : Comparator<AdProvider> {
    override fun compare(o1: AdProvider, o2: AdProvider): Int =
        compareValues(o1.providerPriority, o2.providerPriority)
}
