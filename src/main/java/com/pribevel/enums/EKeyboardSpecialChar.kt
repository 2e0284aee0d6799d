package com.pribevel.enums

enum class EKeyboardSpecialChar(val char: Char) {
    SPACE(' '),
    AMPERSAND('&'),
    HYPHEN_MINUS('-'),
    COLON(':'),
    DOT('.'),
    /**
     * U+30FB, the katakana middle dot that separates words in Japanese text.
     */
    JAPANESE_MIDDLE_POINT('\u30FB'),
    APOSTROPHE('\''),
    GRAVE_ACCENT('`');

    companion object {
        /**
         * The chars that end a word in the solution rows; the apostrophe and grave accent stay inside a word.
         */
        fun isCharWordsSeparator(c: Char): Boolean =
            listOf(SPACE, AMPERSAND, HYPHEN_MINUS, COLON, DOT, JAPANESE_MIDDLE_POINT).any { it.char == c }
    }
}
