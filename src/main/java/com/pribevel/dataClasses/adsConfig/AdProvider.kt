package com.pribevel.dataClasses.adsConfig

/**
 * One ad network for a slot; the lowest providerPriority is tried first. Read by Gson from remote config.
 */
data class AdProvider(val providerName: String = "", val providerPriority: Int = 0)
