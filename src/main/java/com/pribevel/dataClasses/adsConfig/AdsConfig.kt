package com.pribevel.dataClasses.adsConfig

/**
 * The "adsConfigV2" remote-config value.
 */
class AdsConfig {
    /**
     * Starts as an empty AdUnits, so every slot has no providers until replaced.
     */
    var adsUnits: AdUnits = AdUnits()
}
