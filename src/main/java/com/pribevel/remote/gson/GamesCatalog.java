/*
 * Gson root of the games catalog: ourGames maps each string key to a GameInfo. adBanners starts as
 * an empty list. ourGames has no default, so getOurGames returns null when the JSON lacks that
 * key.
 */
package com.pribevel.remote.gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GamesCatalog {
    @SerializedName("adBanners")
    private final List<Object> adBanners;
    @SerializedName("ourGames")
    private HashMap<String, GameInfo> ourGames;

    public HashMap<String, GameInfo> getOurGames() {
        return this.ourGames;
    }

    public GamesCatalog() {
        this.adBanners = new ArrayList();
    }
}
