/*
 * A collection of static app helpers: clipboard copy with a confirmation toast, Realm
 * configuration builders sharing schema version 15, screen, locale and network queries,
 * millisecond-to-text formatting, an installed-package check, dotted version comparison, and
 * sharing a snapshot of a view to a chosen messaging app. shareResultImage gets its caption from
 * QuizTextUtils and a content Uri from BitmapUtils, then hands both to an external app through an
 * Intent. copyToClipboard reuses showToast, which posts to the main looper. Several methods catch
 * exceptions and fall back to doing nothing or returning a default.
 */
package com.pribevel.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pribevel.db.models.QuestionModel;
import com.pribevel.enums.ESharePlatform;
import com.pribevel.enums.ESocialNetwork;
import com.pribevel.helpers.BitmapUtils;
import com.pribevel.picsquiz.R;

import io.realm.RealmConfiguration;

import java.util.Locale;

public class AppUtils {

    public static void copyToClipboard(Context context, String tokenClipboard) {
        try {
            // An empty token returns before anything is copied or shown. A null token throws here,
            // and the catch swallows it.
            if (tokenClipboard.isEmpty()) { return; }
            if (context == null) { return; }
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copied text", tokenClipboard);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                // The toast appears only when the clipboard service was obtained and the clip was
                // set.
                showToast(context, context.getString(R.string.token_copied_toast_message));
            }
        }catch (Exception ignore){}
    }



    public static RealmConfiguration.Builder createGeneralRealmConfig(){
        RealmConfiguration.Builder config = new RealmConfiguration.Builder();
        config.name("general.realm");
        // Both builders use schema version 15 and allow writes on the UI thread. Callers get the
        // unbuilt builder, so they can add options before build().
        config.schemaVersion(15L);
        config.allowWritesOnUiThread(true);
        return config;
    }


    public static RealmConfiguration.Builder createRealmConfig(String gameName){
        RealmConfiguration.Builder config = new RealmConfiguration.Builder();
        // Each game gets its own Realm file named after gameName; for example, "logo" gives
        // "logo.realm".
        config.name(gameName+".realm");
        config.schemaVersion(15L);
        config.allowWritesOnUiThread(true);
        return config;
    }


    public static int getScreenHeight() {
        // Uses system resources, so no Context is needed to read the display size.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static String formatMinutesSeconds(Context context, long millis) {

        // Minutes are not wrapped into hours. For example, 125000 ms gives 125 s, then minutes 2
        // and seconds 5, so "02:05"; 3700000 ms gives "61:40".
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        seconds %= 60;

        return String.format(Locale.ENGLISH, "%02d", minutes) + ":"
                + String.format(Locale.ENGLISH, "%02d", (int) seconds);
    }


    public static String formatLocalizedDuration(Context context, long millis) {
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        seconds %= 60;

        // Each resource string acts as a format template taking one number. For 125000 ms, 2 goes
        // into the minutes text and 5 into the seconds text, joined by a space.
        String minutesText = String.format(Locale.ENGLISH, context.getString(R.string.minutes), minutes);
        String secondsText = String.format(Locale.ENGLISH, context.getString(R.string.seconds), (int) seconds);

        return minutesText + " " + secondsText;
    }


    public static String getNetworkCountry(Context context) {
        // Reports the ISO country of the mobile network from TelephonyManager, which is separate
        // from the device locale.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
    }


    public static String getDeviceLanguage() {
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }



    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details, since only existence matters. A missing
            // package raises NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            AppLogger.INSTANCE.logDebug("MyUtils-> isAppInstalled -> True: " + packageName, false);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.INSTANCE.logDebug("MyUtils-> isAppInstalled -> TRY/CATCH ERROR: " + e.getMessage(), false);
            return false;
        }
    }


    /*
    true when version "2.1.1" is lower than the given version
     */
    public static boolean isVersionBelow(String compareWithVersion){
        try {
            // For example, "2.2" compares index 1 as 1 against 2, which gives -1, so the result is
            // true. A non-numeric part makes compareVersions itself return -1, so that also yields
            // true.
            int compareVersion = compareVersions("2.1.1", compareWithVersion);
            return compareVersion < 0;
        } catch (Exception e) {
            return false;
        }
    }



    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void shareResultImage(Context context, QuestionModel questionModel, ESharePlatform sharePlatform, ViewGroup askOnSocialContainer){

        try {
            // The snapshot bitmap is created from the drawing cache before the cache is destroyed.
            askOnSocialContainer.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(askOnSocialContainer.getDrawingCache());
            askOnSocialContainer.destroyDrawingCache();
            String app_name = context.getString(R.string.app_name);
            String txt = QuizTextUtils.getAskOnSocialText(context.getApplicationContext(), app_name);

            Uri uri = BitmapUtils.INSTANCE.saveImageToCacheUri(context, bitmap);
            // Without a Uri for the saved image, nothing is shared.
            if (uri == null) {
                return;
            }

            if (sharePlatform == ESharePlatform.WHATSAPP){
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.setPackage(ESocialNetwork.WHATSAPP.getPackageName());
                // The caption is the social text, a download label and a fixed link. The later
                // setDataAndType replaces the "text/plain" type with the image Uri's content type.
                shareIntent.putExtra(Intent.EXTRA_TEXT, txt + " \n\n" + context.getString(R.string.download_link_text) + "\nhttps://quizgame.example/ask_whatsapp");
                shareIntent.setDataAndType(uri, context.getContentResolver().getType(uri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The resolveActivity check means nothing happens when no app handles the intent,
                // instead of an ActivityNotFoundException.
                if (context.getPackageManager().resolveActivity(shareIntent, 0) != null) {
                    context.startActivity(shareIntent);
                }
            }

            else if (sharePlatform == ESharePlatform.INSTAGRAM){
                Intent instagramIntent = new Intent("com.instagram.share.ADD_TO_STORY");
                // setFlags replaces all flags with only the read grant. This intent carries just
                // the image data, with no caption.
                instagramIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                instagramIntent.setDataAndType(uri, context.getContentResolver().getType(uri));
                if (context.getPackageManager().resolveActivity(instagramIntent, 0) != null) {
                    context.startActivity(instagramIntent);
                }
            }

            else if (sharePlatform == ESharePlatform.LINE){
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.setPackage(ESocialNetwork.LINE.getPackageName());
                // Same as the WhatsApp branch, except that the caption ends after the download
                // label with no link.
                shareIntent.putExtra(Intent.EXTRA_TEXT, txt + " \n\n" + context.getString(R.string.download_link_text) +  "\n");
                shareIntent.setDataAndType(uri, context.getContentResolver().getType(uri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (context.getPackageManager().resolveActivity(shareIntent, 0) != null) {
                    context.startActivity(shareIntent);
                }
            }
        }catch (Exception ignore){
            // The failure is logged with the question's id and answer text so that shares can be
            // traced per question.
            AppLogger.INSTANCE.logError(ignore, "Question id: " +questionModel.getQuestionId()+ " , Question name: " +questionModel.getAnswerTxt());
        }
    }


    public static void showToast(Context context, String message) {
        if (context == null){
            return;
        }

        try {
            // Posting to the main looper lets callers on any thread request a toast. It appears
            // after this method returns.
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            });
        }catch (Exception ignore){}
    }





    public static int compareVersions(String version1, String version2) {
        try {
            String[] v1Parts = version1.split("\\.");
            String[] v2Parts = version2.split("\\.");
            int i = 0;
            // This skips leading parts that are equal as strings. For example, "2.1.1" against
            // "2.1.10" stops at index 2, where 1 compared with 10 gives -1.
            while (i < v1Parts.length && i < v2Parts.length && v1Parts[i].equals(v2Parts[i])) {
                i++;
            }
            if (i < v1Parts.length && i < v2Parts.length) {
                int diff = Integer.valueOf(v1Parts[i]).compareTo(Integer.valueOf(v2Parts[i]));
                return Integer.signum(diff);
            }
            // When one version is a prefix of the other, the longer one counts as greater. For
            // example, "2.1" against "2.1.0" gives -1.
            return Integer.signum(v1Parts.length - v2Parts.length);
        } catch (Exception e) {
            // A null argument or a non-numeric part at the first differing index ends up here.
            return -1;
        }
    }





}
