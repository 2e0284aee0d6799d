/*
 * Builds user-facing quiz text: thousands-grouped numbers, score-banded titles and messages for
 * the level-finished dialog, a locked-level message with its number coloured, two-decimal values
 * with a unit, a share caption chosen by the configured game type, and single-character
 * replacement. getResultText and getResultTitle use the same score bands, so for one score the
 * title and message come from the same band. Text comes from string resources through the given
 * Context.
 */
package com.pribevel.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.res.ResourcesCompat;

import com.pribevel.picsquiz.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class QuizTextUtils {

    /**
     * For example, 1234567 formats as "1,234,567" and 999 as "999". Grouping repeats every three
     * digits at any size.
     */
    public static String formatInteger(int number) {
        // US symbols, with comma as grouping separator
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);

        // Create a DecimalFormat object with the symbols
        DecimalFormat formatter = new DecimalFormat("#,###,###", symbols);

        // Format the number and return the formatted string
        return formatter.format(number);
    }




    public static int getColor(Context context, int resColorId){
        // A null theme means theme attributes inside the colour are not resolved.
        return ResourcesCompat.getColor(context.getResources(), resColorId, null);
    }


    // Result dialog For levels

    public static String getResultText(Context context, int score) {
        String resultMessage;

        // The bands are: exactly 100 is perfect, 80 to 99 is high, 60 to 79 is medium, and
        // anything lower, including negatives, is low. A score above 100, such as 105, falls into
        // the high band.
        if (score == 100) {
            resultMessage = context.getString(R.string.mc_level_finished_dialog_perfect_result_text);
        } else if (score >= 80) {
            resultMessage = context.getString(R.string.mc_level_finished_dialog_high_result_text);
        } else if (score >= 60) {
            resultMessage = context.getString(R.string.mc_level_finished_dialog_medium_result_text);
        } else {
            resultMessage = context.getString(R.string.mc_level_finished_dialog_low_result_text);
        }

        return resultMessage;
    }

    public static String getResultTitle(Context context, int score) {
        String resultMessage;

        // Uses the same bands as getResultText, so the title matches the message.
        if (score == 100) {
            resultMessage = context.getString(R.string.mc_level_finished_dialog_perfect_result_title);
        } else if (score >= 80) {
            resultMessage = context.getString(R.string.mc_level_finished_dialog_high_result_title);
        } else if (score >= 60) {
            resultMessage = context.getString(R.string.mc_level_finished_dialog_medium_result_title);
        } else {
            resultMessage = context.getString(R.string.mc_level_finished_dialog_low_result_title);
        }

        return resultMessage;
    }

    public static Spannable getLockedLevelText(Context context, int levelNumber) {
        String fullText = String.format(Locale.ENGLISH, context.getString(R.string.locked_level_text), levelNumber);
        String numberText = String.valueOf(levelNumber);
        // indexOf finds the first place the digits appear in the formatted text. If they are
        // absent, the index is -1, setSpan throws, and the uncoloured text is returned below.
        int startIndex = fullText.indexOf(numberText);

        try {
            Spannable spannable = new SpannableString(fullText);
            spannable.setSpan(new ForegroundColorSpan(getColor(context, R.color.level_lock_remain_text_color)), startIndex, startIndex + numberText.length(), 33);
            return spannable;
        } catch (Exception ignore) {}

        return new SpannableString(fullText);
    }


    public static String formatWithUnit(float value, String unit) {
        // Locale.ENGLISH keeps a dot as the decimal separator. For example, 3.14159f with "MB"
        // gives "3.14 MB".
        return String.format(Locale.ENGLISH, "%.2f", value) + " " + unit;
    }

    public static String getAskOnSocialText(Context context, String txt){
        // Several game types share one caption. Any type not listed falls through to the empty
        // string below.
        switch (AppConfig.INSTANCE.getGameType()) {
            case ZOOM_QUIZ:
                return context.getString(R.string.zoomquiz_ask_on_social_text, txt);
            case CELEB_QUIZ_MC:
            case CELEB_QUIZ:
                return context.getString(R.string.celebquiz_ask_on_social_text, txt);
            case LOGO_QUIZ_MC:
            case LOGO_QUIZ:
            case LOGO_QUIZ_TAP_MC:
                return context.getString(R.string.logoquizmc_ask_on_social_text, txt);
            case EMOJI_QUIZ:
                return context.getString(R.string.emojiquiz_ask_on_social_text, txt);
            case FOUR_PICS_QUIZ:
                return context.getString(R.string.fourpicsquiz_ask_on_social_text, txt);
            case SUPER_QUIZ:
            case PICS_QUIZ:
                return context.getString(R.string.superquizmc_ask_on_social_text, txt);
            case DIFFERENCES_QUIZ:
            case DIFFERENCES_QUIZ2:
                return context.getString(R.string.differencequiz_ask_on_social_text, txt);
        }
        return "";
    }


    public static String replaceCharAt(String original, char newChar, int position) {
        StringBuilder sb = new StringBuilder(original);
        // position must lie from 0 to length minus 1, or setCharAt throws. For example, ("cat",
        // 'b', 0) gives "bat".
        sb.setCharAt(position, newChar);
        return sb.toString();
    }


}
