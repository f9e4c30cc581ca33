/*
 * Reads and writes the app's settings in the default shared preferences, taking every key and most
 * defaults from string resources. Numeric settings such as speed, pitch, volume, repeat count and
 * delay are kept as strings, and callers parse them. Each call fetches the preferences anew, so a
 * value written elsewhere is seen by the next read.
 */
package ir.hi.reader.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import ir.hi.sms.reader.R;

public class PrefUtils {


    /**
     * Removes every stored setting, including the service and rate-dialog flags, so later reads
     * return the defaults. commit writes synchronously before returning.
     */
    public static void resetToDefault(Context ctx) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().clear().commit();
    }

    public static String getSpeakerLanguage(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(ctx.getString(R.string.key_languages), ctx.getString(R.string.default_language));

    }

    /**
     * Speed and pitch share the one resource as their default, which the settings screen shows as
     * normal.
     */
    public static String getSpeakerSpeed(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(ctx.getString(R.string.key_voice_speed), ctx.getString(R.string.one));

    }

    public static String getSpeakerPitch(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(ctx.getString(R.string.key_voice_pitch), ctx.getString(R.string.one));

    }

    public static String getSpeakerVolume(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(ctx.getString(R.string.key_voice), ctx.getString(R.string.default_volume));

    }

    public static String getSpeechRepeatTimes(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(ctx.getString(R.string.key_repeat_times), ctx.getString(R.string.default_repeat_times));

    }

    public static String getDelayBetweenSpeeches(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(ctx.getString(R.string.key_delay), ctx.getString(R.string.default_delay_between));

    }

    /**
     * The three optional texts default to the empty resource when the user has never set them.
     */
    public static String getTextBeforeSpeech(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(ctx.getString(R.string.key_text_before), ctx.getString(R.string.empty));

    }

    public static String getTextAfterSpeech(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(ctx.getString(R.string.key_text_after), ctx.getString(R.string.empty));

    }

    public static String getTextUnknownNumber(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(ctx.getString(R.string.key_unknown_number_text), ctx.getString(R.string.empty));

    }

    /**
     * The repeat, text-before and text-after switches default to off.
     */
    public static boolean isRepeatSpeechOn(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(ctx.getString(R.string.key_repeat), false);

    }

    public static boolean isTextBeforeOn(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(ctx.getString(R.string.key_before_speech), false);

    }

    public static boolean isTextAfterOn(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(ctx.getString(R.string.key_after_speech), false);

    }


    /**
     * The notification switch and all three ringer-mode switches default to on, so speech is
     * allowed in every mode until the user turns one off.
     */
    public static boolean isNotificationOn(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(ctx.getString(R.string.key_notification), true);

    }

    public static boolean isSpeakingInNormalModeOn(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(ctx.getString(R.string.key_normal), true);

    }

    public static boolean isSpeakingInSilentModeOn(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(ctx.getString(R.string.key_silent), true);

    }

    public static boolean isSpeakingInVibrateModeOn(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(ctx.getString(R.string.key_vibrate), true);

    }

    /**
     * A service status flag, off by default. Its setter uses commit, so the write finishes before
     * it returns.
     */
    public static boolean isServiceWorking(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(ctx.getString(R.string.key_service_status), false);

    }

    public static void setServiceWorking(Context ctx, boolean isServiceWorking) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean(ctx.getString(R.string.key_service_status), isServiceWorking)
                .commit();
    }

    public static String getTestText(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(ctx.getString(R.string.key_text_for_test), ctx.getString(R.string.test_speaker));
    }

    /**
     * Popup, sender speaking and auto reading default to on. Speaking messages from unknown
     * numbers defaults to off.
     */
    public static boolean isPopupOnIncomingSMSOn(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
                ctx.getString(R.string.key_show_popup), true);
    }

    public static boolean isSpeakingUnknownMessagesAllowed(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
                ctx.getString(R.string.key_unknown_number), false);
    }

    public static boolean isAuthorSpeakingAllowed(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
                ctx.getString(R.string.key_speak_sender), true);
    }

    public static boolean isAutoReadingAllowed(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
                ctx.getString(R.string.key_auto_read), true);
    }


    /**
     * Defaults to true, so the rating dialog is offered until setShowRateDialog stores false. That
     * write uses apply and finishes in the background.
     */
    public static boolean showRateDialog(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
                ctx.getString(R.string.key_show_rate_dialog), true);
    }

    public static void setShowRateDialog(Context ctx, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(
                ctx.getString(R.string.key_show_rate_dialog), show).apply();
    }

}
