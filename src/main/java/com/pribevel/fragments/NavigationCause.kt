/*
 * Maps each navigation cause to its string form and checks raw strings against them.
 */
package com.pribevel.fragments

/** Navigation causes, identified by their string value. */
enum class NavigationCause(val cause: String) {
    NAVIGATE_OR_ERROR("navigateOrError"),
    APP_MUST_UPDATE("appMustUpdate"),
    VIEW_MODEL_CLEARED("viewModelCleared");

    companion object {
        /**
         * Returns false for null or for any string that matches no cause's value exactly.
         */
        fun isValidCause(cause: String?): Boolean = cause?.let { values().any { it.cause == cause } } ?: false
    }
}
