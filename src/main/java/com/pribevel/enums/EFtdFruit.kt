package com.pribevel.enums

import com.pribevel.picsquiz.R

/**
 * The icons that count the found differences: selectedRes for a found one, unselectedRes for one still hidden.
 */
enum class EFtdFruit(val selectedRes: Int, val unselectedRes: Int) {
    APPLE(R.drawable.ic_fruit_apple, R.drawable.ic_fruit_apple_empty),
    CHERRY(R.drawable.ic_fruit_cherry, R.drawable.ic_fruit_cherry_empty),
    STRAWBERRY(R.drawable.ic_fruit_strawberry, R.drawable.ic_fruit_strawberry_empty);

    companion object {
        /**
         * Each of the three is equally likely, and every read may give a different fruit.
         */
        val randomFruit: EFtdFruit
            get() = values().random()
    }
}
