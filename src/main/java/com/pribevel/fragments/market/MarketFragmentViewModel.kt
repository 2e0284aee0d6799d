/*
 * Builds the market screen's item list and handles the screen's taps, reporting results to the UI
 * as one-shot ViewAction events through `actions`. init runs first. If `dataSyncManager.isEnabled`
 * is false, it downloads the games catalog, with a 4 second limit, and stores it through gameDao.
 * It then reads the games back from Room and assembles headers, purchase rows, a rewarded-video
 * row, a rate-us row and social rows. Social row clicks grant coins right away and set a pending
 * in-memory flag. onRewardGranted later plays the sound and animation for that grant, clears the
 * flag and reports listed games that have been installed since the list was built.
 */
package com.pribevel.fragments.market

import android.app.Application
import android.graphics.Color
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.pribevel.items.LevelListItem
import com.pribevel.dataClasses.MarketHeaderItem
import com.pribevel.dataClasses.MarketNormalRowItem
import com.pribevel.dataClasses.MarketOurGameRowItem
import com.pribevel.dataClasses.MarketUi
import com.pribevel.dataClasses.RewardVideoData
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.dao.GameDao
import com.pribevel.db.models.GameModel
import com.pribevel.db.models.GameTitleModel
import com.pribevel.enums.ECountAnimAction
import com.pribevel.enums.EMarketNormalRowType
import com.pribevel.enums.ERewardedAdType
import com.pribevel.enums.ESocialNetwork
import com.pribevel.enums.getLanguageCodeForDbTypeCode
import com.pribevel.fragments.BaseViewModel
import com.pribevel.helpers.AppUpdater
import com.pribevel.helpers.MarketItemsBuilder
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.network.Result
import com.pribevel.remote.gson.GamesCatalog
import com.pribevel.picsquiz.R
import com.pribevel.repository.MarketRepository
import com.pribevel.utils.AppConfig
import com.pribevel.utils.AppLogger
import com.pribevel.utils.AppUtils
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * dataSyncManager is only handed to BaseViewModel, so every use of it in the methods below goes
 * through that base class. pribevelDb is used once, to obtain gameDao.
 */
class MarketFragmentViewModel(application: Application, private val marketRepository: MarketRepository,
                              dataSyncManager: DataSyncManager, private val analyticsEventsManager: AnalyticsTracker,
                              private val adsManager: AdsManager, private val soundManager: SoundManager,
                              pribevelDb: PribevelDatabase) : BaseViewModel(dataSyncManager) {

    /**
     * Events the UI collects from `actions`. InitComplete carries the whole built list.
     * OnPribevelGameDownloaded carries a position in a list the UI passed back to onRewardGranted.
     */
    sealed class ViewAction {
        data class InitComplete(val marketData: List<LevelListItem>) : ViewAction()
        data class OnPribevelGameDownloaded(val index: Int) : ViewAction()
        data class OnNormalRowRewarded(val marketNormalRowType: EMarketNormalRowType) : ViewAction()
        data class ShowRewardedAd(val rewardVideoData: RewardVideoData) : ViewAction()
        data class PurchaseCoins(val productId: String) : ViewAction()
        object CoinsAnimated : ViewAction()
        object Refreshed : ViewAction()
        object RankUsOpened : ViewAction()
    }

    private val app = application
    /**
     * With RENDEZVOUS capacity a send completes only when a collector of `actions` takes the
     * event, so nothing is buffered. receiveAsFlow hands each event to a single collector.
     */
    private val actionChannel = Channel<ViewAction>(Channel.RENDEZVOUS)
    val actions: Flow<ViewAction> = actionChannel.receiveAsFlow()
    private val gameDao: GameDao = pribevelDb.gameDao()
    /**
     * Pending-reward flags. Each is set by its grant function and cleared by onRewardGranted once
     * the reward has been shown. They are kept only in memory, while the persistent "already
     * rewarded" state is kept by dataSyncManager.
     */
    private var facebookReward = false
    private var instagramReward = false
    private var tiktokReward = false
    private var whatsAppReward = false

    /**
     * Picks the first title entry in list order that matches. An entry with no country matches any
     * country, and an entry with a country must equal `country`. If nothing matches, the first
     * "en" entry is used. The returned image is always game.image, never the entry's own image.
     * Example: langCode "pt", country "BR", titles [(pt,"PT"), (en,"")]: the first entry fails
     * because its country differs, so the English title is returned. With no match and no English
     * entry, ("","") is returned, and the caller drops the row.
     */
    private fun pickTitleAndImage(
        game: GameModel,
        langCode: String,
        country: String
    ): Pair<String, String> {
        // 1) language without country, or language + matching country
        game.titles.firstOrNull {
            // && binds tighter than ||, so this is two alternatives: a language-only entry, or a
            // language plus exact-country entry. Whichever comes first in the list wins.
            it.languageCode == langCode && it.countryCode.isEmpty()
                    || it.languageCode == langCode && it.countryCode.isNotEmpty() && it.countryCode == country
        }?.let { t ->
            return t.title to game.image
        }

        // 2) fallback: English
        game.titles.firstOrNull { it.languageCode == "en" }?.let { t ->
            return t.title to game.image
        }

        // 3) nothing found
        return "" to ""
    }



    /**
     * Reports listed games of ours that have been installed since they were shown
     */
    private fun enqueueDownloadedGames(pribevelItems: List<LevelListItem>?) {
        if (pribevelItems == null) return
        pribevelItems.forEachIndexed { index, data ->
            if (data is LevelListItem.OurGameItem) {
                val packageName = data.item.gameModel.packageName
                // Only rows that were not installed when the list was built and are installed now
                // are reported, so each install is sent once per built list; the index refers to
                // the position in pribevelItems, which must match the adapter's list.
                if (!data.item.isDownloaded && AppUtils.isAppInstalled(app, packageName)) {
                    // The analytics event is logged before the UI event is queued, once for each
                    // qualifying row.
                    analyticsEventsManager.logDownloadOurGame(data.item.gameModel.id)
                    viewModelScope.sendChannelEvent(actionChannel, ViewAction.OnPribevelGameDownloaded(index))
                }
            }
        }
    }

    /**
     * Produces the "our games" rows from the games stored in Room, in the order getAllGames
     * returns them. Rows are built from whatever is stored, so the caller must finish its download
     * step first. isDownloaded is a snapshot of the install state at build time;
     * enqueueDownloadedGames compares against that snapshot later.
     */
    private suspend fun getPribevelGames(): MutableList<LevelListItem> {
        val result = mutableListOf<LevelListItem>()
        val langCode = getLanguageCodeForDbTypeCode(getCurrentDbTypeCode())
        val country = AppUtils.getNetworkCountry(app.applicationContext)

        val games = gameDao.getAllGames()

        for (game in games) {
            // Games marked unavailable in the catalog are skipped entirely.
            if (!game.available) continue

            val (title, image) = pickTitleAndImage(game, langCode, country)
            // Rows with an empty title or image are dropped, which covers the case where
            // pickTitleAndImage found no title.
            if (title.isNotEmpty() && image.isNotEmpty()) {
                // The image URL is the base URL, then the game id, a slash and the image name. For
                // example, base "B", id "g1" and image "a.png" give "Bg1/a.png".
                val fullImageUrl = dataSyncManager.gamesImagesUrl + game.id + "/" + image

                var mGame = MarketOurGameRowItem(
                    game,
                    title,
                    fullImageUrl,
                    AppUtils.isAppInstalled(app, game.packageName)
                )

                result += LevelListItem.OurGameItem(mGame)
            }
        }

        return result
    }

    /**
     * Grants 500 coins at most once across sessions, because the stored flag is checked, then set,
     * before coins are added. The parameter receives the result of
     * AppUpdater.canRewardFacebookLike from onNormalRowClicked, not an install check. Setting
     * facebookReward lets the next onRewardGranted show the reward.
     */
    private suspend fun likeOnFacebook(isAppInstalled: Boolean) {
        if (!dataSyncManager.isRewardForLikeFacebook && isAppInstalled) {
            facebookReward = true
            dataSyncManager.setRewardForLikeFacebook(true)
            dataSyncManager.addCoins(500)
            analyticsEventsManager.logEarnVirtualCurrency("fb_like", 500)
        }
    }

    /**
     * Same once-only 500-coin grant for the INSTAGRAM row. The parameter carries the result of
     * canRewardInstagramFollow.
     */
    private suspend fun followOnInstagram(isAppInstalled: Boolean) {
        if (!dataSyncManager.isRewardForFollowInstagram && isAppInstalled) {
            instagramReward = true
            dataSyncManager.setRewardForFollowInstagram(true)
            dataSyncManager.addCoins(500)
            analyticsEventsManager.logEarnVirtualCurrency("ig_follow", 500)
        }
    }

    /**
     * Same once-only 500-coin grant for the TIKTOK row. The parameter carries the result of
     * canRewardTiktokFollow.
     */
    private suspend fun followOnTiktok(isAppInstalled: Boolean) {
        if (!dataSyncManager.isRewardForFollowTiktok && isAppInstalled) {
            tiktokReward = true
            dataSyncManager.setRewardForFollowTiktok(true)
            dataSyncManager.addCoins(500)
            analyticsEventsManager.logEarnVirtualCurrency("tiktok_follow", 500)
        }
    }

    /**
     * Same once-only 500-coin grant for the WHATSAPP row. Here the stored flag is written through
     * the property rather than a setter.
     */
    private suspend fun shareOnWhatsapp(isAppInstalled: Boolean) {
        if (!dataSyncManager.isRewardedForShareWhatsapp && isAppInstalled) {
            whatsAppReward = true
            dataSyncManager.isRewardedForShareWhatsapp = true
            dataSyncManager.addCoins(500)
            analyticsEventsManager.logEarnVirtualCurrency("whatsapp_share", 500)
        }
    }

    /** Shows a pending social network reward, then checks our listed games for new installs */
    fun onRewardGranted(pribevelItems: List<LevelListItem>?) {
        // handle at most one pending social network reward and clear its flag
        if (facebookReward) {
            soundManager.playSound("reward")
            viewModelScope.sendChannelEvent(actionChannel, ViewAction.OnNormalRowRewarded(EMarketNormalRowType.FACEBOOK))
            sendShowCoinsAnimationEvent(500, ECountAnimAction.INCREASE)
            facebookReward = false
        } else if (instagramReward) {
            soundManager.playSound("reward")
            viewModelScope.sendChannelEvent(actionChannel, ViewAction.OnNormalRowRewarded(EMarketNormalRowType.INSTAGRAM))
            sendShowCoinsAnimationEvent(500, ECountAnimAction.INCREASE)
            instagramReward = false
        } else if (tiktokReward) {
            soundManager.playSound("reward")
            viewModelScope.sendChannelEvent(actionChannel, ViewAction.OnNormalRowRewarded(EMarketNormalRowType.TIKTOK))
            sendShowCoinsAnimationEvent(500, ECountAnimAction.INCREASE)
            tiktokReward = false
        } else if (whatsAppReward) {
            soundManager.playSound("reward")
            viewModelScope.sendChannelEvent(actionChannel, ViewAction.OnNormalRowRewarded(EMarketNormalRowType.WHATSAPP))
            sendShowCoinsAnimationEvent(500, ECountAnimAction.INCREASE)
            whatsAppReward = false
        }
        // The install check runs on every call, whether or not a reward was pending.
        enqueueDownloadedGames(pribevelItems)
    }

    /**
     * Runs on the Main dispatcher. Each social row first requires its app to be installed; TIKTOK
     * accepts either of its two packages. The row then gets its reward only if the matching
     * AppUpdater check returns true. A grant here only updates the stored state and sets the
     * pending flag; the sound and animation come later from onRewardGranted. Row types without a
     * branch do nothing.
     */
    fun onNormalRowClicked(normalRowType: EMarketNormalRowType, whatsappShareText: String) {
        viewModelScope.launch(Dispatchers.Main) {
            when (normalRowType) {
                EMarketNormalRowType.FACEBOOK -> if (AppUtils.isAppInstalled(app, ESocialNetwork.FACEBOOK.packageName)) likeOnFacebook(AppUpdater.canRewardFacebookLike(app, dataSyncManager.fbPageId))
                EMarketNormalRowType.INSTAGRAM -> if (AppUtils.isAppInstalled(app, ESocialNetwork.INSTAGRAM.packageName)) followOnInstagram(AppUpdater.canRewardInstagramFollow(app, dataSyncManager.igUsername))
                EMarketNormalRowType.TIKTOK -> if (AppUtils.isAppInstalled(app, ESocialNetwork.TIKTOK.packageName) || AppUtils.isAppInstalled(app, ESocialNetwork.TIKTOK_LITE.packageName)) followOnTiktok(AppUpdater.canRewardTiktokFollow(app, dataSyncManager.tiktokUsername))
                EMarketNormalRowType.WHATSAPP -> if (AppUtils.isAppInstalled(app, ESocialNetwork.WHATSAPP.packageName)) shareOnWhatsapp(AppUpdater.canRewardWhatsappShare(app, whatsappShareText))
                EMarketNormalRowType.REWARDED_VIDEO -> {
                    // The 60 matches the amount shown on the rewarded-video row built in init.
                    val rewardVideoData = RewardVideoData(
                        ERewardedAdType.EXTRA_COINS,
                        60,
                        "extra_coins_market",
                        "question_solved")
                    sendChannelEvent(actionChannel, ViewAction.ShowRewardedAd(rewardVideoData))
                }
                else -> {}
            }
        }
    }

    /**
     * Coins, analytics and the animation use gameModel.rewardAmount. The DB write marking the game
     * rewarded runs in its own coroutine, so it can finish after the coins have already been
     * added.
     */
    fun onOurGameClaimed(gameModel: GameModel) {
        soundManager.playSound("reward")
        viewModelScope.launch {
            gameDao.setGameRewarded(gameModel.id)
        }
        val extraCoins = gameModel.rewardAmount
        analyticsEventsManager.logEarnVirtualCurrency("download_our_game_id_" + gameModel.id, extraCoins)
        analyticsEventsManager.logDownloadRewardedOurGame(gameModel.id)
        dataSyncManager.addCoins(extraCoins)
        sendShowCoinsAnimationEvent(extraCoins, ECountAnimAction.INCREASE)
    }

    /** Builds the market list, downloading our games data first unless that was already done */
    fun init() {
        // isEnabled is false until downloadGamesJob has saved a catalog, so later inits skip the
        // network step. withTimeoutOrNull returns null only when the 4000 ms limit cancels the
        // download. In that case the list is still built from whatever Room already holds, which
        // may be no games.
        viewModelScope.launch(Dispatchers.Main) {
            val marketItems: MutableList<LevelListItem> = mutableListOf()
            if (!dataSyncManager.isEnabled) {
                AppLogger.logDebug("MarketFragmentViewModel-> downloadPribevelGamesData-> START TIME")
                val result = withTimeoutOrNull(4_000) { downloadGamesJob() }
                // Timed out
                if (result == null) {
                    AppLogger.logDebug("MarketFragmentViewModel-> downloadPribevelGamesData-> REQUEST TIME OUT", true)
                }
            }

            // The "our games" header is added only when at least one game row survived filtering.
            val pribevelItems = getPribevelGames()
            if (pribevelItems.isNotEmpty()) {
                marketItems += LevelListItem.HeaderItem2(MarketHeaderItem(R.string.our_games))
                marketItems += pribevelItems
            }
            // The order of the list is: our games, then purchases, then free coins. Under free
            // coins come the rewarded video, rate-us, then the WHATSAPP, FACEBOOK, INSTAGRAM and
            // TIKTOK rows.
            marketItems += LevelListItem.HeaderItem2(MarketHeaderItem(R.string.purchases))
            marketItems += MarketItemsBuilder.buildMarketItems(app, dataSyncManager, isDataSynced())
            marketItems += LevelListItem.HeaderItem2(MarketHeaderItem(R.string.free_coins))


            val rowItem = MarketNormalRowItem(
                type = EMarketNormalRowType.REWARDED_VIDEO,
                amount = 60,
                mui = MarketUi(
                    stringId = R.string.video_reward_text,
                    textColor = ContextCompat.getColor(app, R.color.market_item_text_color),
                    backgroundColor = ContextCompat.getColor(app, R.color.market_item_background_color),
                    iconId = R.drawable.ic_video_primary
                )
            )

            marketItems += LevelListItem.NormalRowItem(rowItem)


            // The rate-us row disappears once onRankUsClicked has stored the rated flag and init
            // runs again.
            if (!dataSyncManager.isRatedUs) {
                marketItems += LevelListItem.RateUsItem
            }
            // Each social row is listed only when its app is installed, the same condition
            // onNormalRowClicked checks. isRewarded tells the row whether its 500 coins were
            // already claimed.
            if (AppUtils.isAppInstalled(app, ESocialNetwork.WHATSAPP.packageName)) {
                val rowItem = MarketNormalRowItem(
                    type = EMarketNormalRowType.WHATSAPP,
                    amount = 500,
                    isRewarded = dataSyncManager.isRewardedForShareWhatsapp,
                    mui = MarketUi(
                        stringId = R.string.share_on_whatsapp,
                        textColor = Color.WHITE,
                        backgroundColor = ContextCompat.getColor(app, R.color.dark_green),
                        iconId = R.drawable.ic_whatsapp
                    )
                )

                marketItems += LevelListItem.NormalRowItem(rowItem)
            }
            if (AppUtils.isAppInstalled(app, ESocialNetwork.FACEBOOK.packageName)) {
                val rowItem = MarketNormalRowItem(
                    type = EMarketNormalRowType.FACEBOOK,
                    amount = 500,
                    isRewarded = dataSyncManager.isRewardForLikeFacebook,
                    mui = MarketUi(
                        stringId = R.string.like_on_facebook,
                        textColor = Color.WHITE,
                        backgroundColor = ContextCompat.getColor(app, R.color.facebook_color),
                        iconId = R.drawable.ic_facebook
                    )
                )

                marketItems += LevelListItem.NormalRowItem(rowItem)
            }
            if (AppUtils.isAppInstalled(app, ESocialNetwork.INSTAGRAM.packageName)) {
                val rowItem = MarketNormalRowItem(
                    type = EMarketNormalRowType.INSTAGRAM,
                    amount = 500,
                    isRewarded = dataSyncManager.isRewardForFollowInstagram,
                    mui = MarketUi(
                        stringId = R.string.follow_on_instagram,
                        textColor = Color.WHITE,
                        backgroundColor = ContextCompat.getColor(app, R.color.instagram_color),
                        iconId = R.drawable.ic_instagram
                    )
                )

                marketItems += LevelListItem.NormalRowItem(rowItem)
            }
            if (AppUtils.isAppInstalled(app, ESocialNetwork.TIKTOK.packageName) || AppUtils.isAppInstalled(app, ESocialNetwork.TIKTOK_LITE.packageName)) {
                val rowItem = MarketNormalRowItem(
                    type = EMarketNormalRowType.TIKTOK,
                    amount = 500,
                    isRewarded = dataSyncManager.isRewardForFollowTiktok,
                    mui = MarketUi(
                        stringId = R.string.follow_on_tiktok,
                        textColor = Color.WHITE,
                        backgroundColor = Color.BLACK,
                        iconId = R.drawable.ic_tiktok
                    )
                )

                marketItems += LevelListItem.NormalRowItem(rowItem)
            }

            // Positions in this list are the ones OnPribevelGameDownloaded indices refer to,
            // provided the UI passes this same list back to onRewardGranted.
            sendChannelEvent(actionChannel, ViewAction.InitComplete(marketItems))
        }
    }

    /** UI -> ViewModel actions */
    fun purchaseCoins(productId: String) {
        viewModelScope.sendChannelEvent(actionChannel, ViewAction.PurchaseCoins(productId))
    }

    fun animateCoinIncrease(extraCoins: Int) {
        sendShowCoinsAnimationEvent(extraCoins, ECountAnimAction.INCREASE)
    }

    /** Download the pribevel game data from server */
    private suspend fun downloadGamesJob() {
        // Collects every result the repository emits. Only a Success with data saves the catalog
        // and sets isEnabled. NetworkError, Failure and an empty Success only log, which leaves
        // isEnabled false so the next init tries again.
        marketRepository.downloadPribevelGamesData().collect { result ->
            when (result) {
                Result.NetworkError -> {
                    AppLogger.logDebug("MarketFragmentViewModel-> downloadPribevelGamesData-> USER NO NETWORK", true)
                }

                is Result.Failure -> {
                    AppLogger.logDebug("MarketFragmentViewModel-> downloadPribevelGamesData-> FAILURE: ${result.errorMessage}", true)

                    analyticsEventsManager.logOurGamesDownloadFailure(result.errorMessage)
                }

                is Result.Success -> {
                    if (result.data != null) {
                        savePribevelGamesDataToRoom(result.data)
                        dataSyncManager.isEnabled = true
                    } else {
                        AppLogger.logDebug("MarketFragmentViewModel-> downloadPribevelGamesData-> RESULT NO DATA", true)
                    }
                }
            }
        }
    }

    /** Save to DB the loaded data */
    private suspend fun savePribevelGamesDataToRoom(gamesData: GamesCatalog) {

        AppLogger.logDebug("${MarketFragmentViewModel::class.java.simpleName}-> savePribevelGamesDataToRoom Start", true)
        // A null or empty catalog map writes nothing to Room.
        if (gamesData.ourGames.isNullOrEmpty()) return
        val gameTypeId = AppConfig.gameType.id
        val ourSupportedGamesIds = mutableListOf<String>()
        // The supported ids come from the entry whose key is the current app's game type id. A
        // game's runGame is true only when its key is in that list.
        gamesData.ourGames[gameTypeId]?.supportedGamesIds?.let {
            ourSupportedGamesIds += it
        }

        gamesData.ourGames.forEach { gameKv ->
            if (gameKv.key == null || gameKv.value == null) return@forEach
            val gameTitles = gameKv.value.titles.map {
                GameTitleModel(
                    languageCode = it.lang,
                    countryCode = it.country,
                    image = it.image,
                    title = it.title
                )
            }

            with(gameKv) {
                val runGame = ourSupportedGamesIds.contains(key)

                // The stored isRewarded is read before the insert, so rewriting a game keeps a
                // reward that was already claimed. Games not yet in the table start as not
                // rewarded.
                val alreadyRewarded = gameDao.getGameById(key)?.isRewarded ?: false

                gameDao.insertGame(
                    GameModel(
                        id = key,
                        packageName = value.androidInfo.packageName,
                        image = value.image,
                        rewardAmount = value.rewardAmount,
                        titles = gameTitles,
                        available = value.androidInfo.isAvailable,
                        isRewarded = alreadyRewarded,
                        runGame = runGame,
                    )
                )
            }
        }
    }

    /**
     * An installed package is opened directly; otherwise the store page for that package is
     * opened.
     */
    fun openOrInstallApp(packageName: String) {
        if (AppUtils.isAppInstalled(app, packageName)) {
            AppUpdater.openApp(app, packageName)
        } else {
            AppUpdater.openMarket(app, packageName)
        }
    }

    fun onRefreshRequested() {
        viewModelScope.sendChannelEvent(actionChannel, ViewAction.Refreshed)
    }

    /**
     * Stores the premium state and notifies adsManager. Calling onCoinsUpdated(0) sends only
     * CoinsAnimated, because 0 triggers no coin animation.
     */
    fun onPremiumChanged(isPremium: Boolean) {
        dataSyncManager.setPremium(isPremium)
        if (isPremium) {
            adsManager.onPremiumPurchased()
            onCoinsUpdated(0)
            Toast.makeText(app, "Boom - you are premium!", Toast.LENGTH_LONG).show()
        } else {
            adsManager.onPremiumCancelled()
            Toast.makeText(app, "Sorry! you are no longer a premium user!", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Positive amounts start the increase animation. CoinsAnimated is sent on every call,
     * including zero and negative amounts.
     */
    fun onCoinsUpdated(coins: Int) {
        if (coins > 0) sendShowCoinsAnimationEvent(coins, ECountAnimAction.INCREASE)
        viewModelScope.sendChannelEvent(actionChannel, ViewAction.CoinsAnimated)
    }

    /**
     * The store page opens at once. The rated flag, the analytics event and RankUsOpened follow in
     * a coroutine on the Main dispatcher, and the stored flag hides the rate-us row on the next
     * init.
     */
    fun onRankUsClicked() {
        AppUpdater.openMarket(app, "com.pribevel.picsquiz")
        viewModelScope.launch(Dispatchers.Main) {
            dataSyncManager.setRatedUs(true)
            analyticsEventsManager.logRating("market")
            sendChannelEvent(actionChannel, ViewAction.RankUsOpened)
        }
    }
}
