package com.pribevel.dataClasses

/**
 * The payload of the loading row that a list shows until its data arrives.
 */
data class LoadingStateItem(val isLoading: Boolean = true)
