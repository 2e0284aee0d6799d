package com.pribevel.enums

/**
 * id is the game's folder on the games server and its key in the games catalog.
 */
enum class EGameType(val id: String) {
    /**
     * Changing an id changes both the server folder and the catalog key it is looked up by.
     */
    ZOOM_QUIZ("zoomquiz"),
    CELEB_QUIZ("celebquiz"),
    CELEB_QUIZ_MC("celebquizmc"),
    LOGO_QUIZ("logoquiz"),
    LOGO_QUIZ_MC("logoquizmc"),
    LOGO_QUIZ_TAP_MC("logoquiztapmc"),
    EMOJI_QUIZ("emojiquiz"),
    FOUR_PICS_QUIZ("fourpicsquiz"),
    SUPER_QUIZ("superquiz"),
    PICS_QUIZ("picsquiz"),
    DIFFERENCES_QUIZ("differencesquiz"),
    DIFFERENCES_QUIZ2("differencesquiz2")
}
