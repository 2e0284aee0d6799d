package com.pribevel

import com.pribevel.utils.AppConfig

object GameUrls {
    val baseUrl = "http://www.games-host.example/games/${AppConfig.gameType.id}/prod/"
}
