package com.pribevel.enums

import com.pribevel.picsquiz.R

/**
 * Whether the databases are chosen by language or by country; the strings head the chooser and the change switch.
 */
enum class EDbTypeCategory(val chooseRes: Int, val changeRes: Int) {
    /**
     * Each category carries both its chooser title and its change-switch label.
     */
    LANGUAGE(R.string.choose_language, R.string.change_language),
    COUNTRY(R.string.choose_country, R.string.change_country)
}
