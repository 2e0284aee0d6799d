package com.pribevel.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.pribevel.enums.ESocialNetwork
import com.pribevel.utils.AppUtils

/**
 * The intents that take the player out of the app (store page, web page, another app, a social app) or restart it.
 */
object AppUpdater {

    /**
     * A URL no installed app can open is dropped without notice: start returns false and the
     * result is not used here.
     */
    fun openUrl(context: Context, url: String) {
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * The store page of a package, in the store app when there is one, else on the web.
     */
    fun openMarket(context: Context, packageName: String) {
        if (!start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))) {
            openUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    fun openApp(context: Context, packageName: String) {
        // A package that is not installed, or has no launcher activity, yields no intent, and
        // nothing is started.
        context.packageManager.getLaunchIntentForPackage(packageName)?.let { start(context, it) }
    }

    /**
     * Starts the app's activity anew in a fresh task, so a changed language takes effect everywhere, and ends
     * this one.
     */
    fun restartApp(activity: Activity) {
        // makeRestartActivityTask clears the task it starts, so any other activities of the old
        // task go as well.
        activity.startActivity(Intent.makeRestartActivityTask(activity.componentName))
        activity.finish()
    }

    fun finishActivity(activity: Activity) {
        activity.finish()
    }

    // Each reward check opens the page in the social app and tells whether it could be opened: only then is the
    // reward paid.
    fun canRewardFacebookLike(context: Context, fbPageId: String): Boolean =
        startIn(context, ESocialNetwork.FACEBOOK, Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/$fbPageId")))

    fun canRewardInstagramFollow(context: Context, igUsername: String): Boolean =
        startIn(context, ESocialNetwork.INSTAGRAM, Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/_u/$igUsername")))

    fun canRewardTiktokFollow(context: Context, ttUsername: String): Boolean {
        // Full TikTok is used when installed, else Lite; if neither is installed the start fails
        // and no reward is paid.
        val tiktok = if (AppUtils.isAppInstalled(context, ESocialNetwork.TIKTOK.packageName)) ESocialNetwork.TIKTOK
        else ESocialNetwork.TIKTOK_LITE
        return startIn(context, tiktok, Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tiktok.com/@$ttUsername")))
    }

    fun canRewardWhatsappShare(context: Context, text: String): Boolean =
        startIn(context, ESocialNetwork.WHATSAPP, Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text))

    /**
     * setPackage pins the intent to that app, so a browser cannot take the page in its place.
     */
    private fun startIn(context: Context, socialNetwork: ESocialNetwork, intent: Intent): Boolean =
        start(context, intent.setPackage(socialNetwork.packageName))

    /**
     * Callers may pass the application context, so the intent gets a task of its own.
     */
    private fun start(context: Context, intent: Intent): Boolean = try {
        // Only a missing handler is caught; any other failure to start reaches the caller.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
