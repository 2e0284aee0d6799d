/*
 * Gson model of one catalog game: Android availability and package name, an image, a reward
 * amount, two lists of game ids and titles tagged with country and language. The constructor fills
 * every field, so keys absent from the JSON keep these defaults when Gson builds the object
 * through it.
 */
package com.pribevel.remote.gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GameInfo {
    @SerializedName("android")
    private AndroidInfo androidInfo;
    @SerializedName("image")
    private String image;
    @SerializedName("rewardAmount")
    private int rewardAmount;
    @SerializedName("supportedGamesIds")
    private List<String> supportedGamesIds;
    @SerializedName("supportedInGamesIds")
    private List<String> supportedInGamesIds;
    @SerializedName("titles")
    private List<GameTitle> titles;

    /**
     * Non-static inner class with no field initializers, so any field left unset stays null. Each
     * getter below turns null into an empty string.
     */
    public class GameTitle {
        @SerializedName("country")
        private String country;
        @SerializedName("image")
        private String image;
        @SerializedName("lang")
        private String lang;
        @SerializedName("title")
        private String title;

        public GameTitle() {
        }

        public String getCountry() {
            String str = this.country;
            return str == null ? "" : str;
        }

        public String getImage() {
            String str = this.image;
            return str == null ? "" : str;
        }

        public String getLang() {
            String str = this.lang;
            return str == null ? "" : str;
        }

        public String getTitle() {
            String str = this.title;
            return str == null ? "" : str;
        }
    }

    public AndroidInfo getAndroidInfo() {
        return this.androidInfo;
    }

    public String getImage() {
        return this.image;
    }

    public int getRewardAmount() {
        return this.rewardAmount;
    }

    public List<String> getSupportedGamesIds() {
        return this.supportedGamesIds;
    }

    public List<GameTitle> getTitles() {
        return this.titles;
    }

    /**
     * Static nested class holding the contents of the android key.
     */
    public static class AndroidInfo {
        @SerializedName("available")
        private boolean available;
        @SerializedName("package")
        private String packageName;

        public String getPackageName() {
            return this.packageName;
        }

        public boolean isAvailable() {
            return this.available;
        }

        public AndroidInfo() {
            this.packageName = "";
            // Defaults to available with an empty package name. A game whose JSON has no android
            // block therefore reports isAvailable() as true through the default AndroidInfo.
            this.available = true;
        }
    }

    public GameInfo() {
        this.supportedInGamesIds = new ArrayList();
        this.supportedGamesIds = new ArrayList();
        // The reward is 500 when rewardAmount is absent; lists start empty and image as an empty
        // string.
        this.rewardAmount = 500;
        this.androidInfo = new AndroidInfo();
        this.titles = new ArrayList();
        this.image = "";
    }
}
