package com.pribevel

import com.pribevel.utils.AppConfig

object GameUrls {
    // The games host: this machine, where the README's start command serves stubs/.
    const val host = "http://127.0.0.1:8080/"
    /**
     * Built once, when GameUrls is first used. It always ends in a slash, so relative paths can be
     * appended directly.
     */
    val baseUrl = "${host}games/${AppConfig.gameType.id}/prod/"
}
