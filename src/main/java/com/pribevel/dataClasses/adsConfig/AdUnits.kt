/*
 * Provider lists for the banner, interstitial and rewarded slots; each list starts empty.
 */
package com.pribevel.dataClasses.adsConfig

data class AdUnits(val banner: ArrayList<AdProvider> = arrayListOf(),
                   val interstitial: ArrayList<AdProvider> = arrayListOf(),
                   val rewarded: ArrayList<AdProvider> = arrayListOf())
