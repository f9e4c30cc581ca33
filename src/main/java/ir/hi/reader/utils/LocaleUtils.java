/*
 * Turns a stored language name into a Locale for speech.
 */
package ir.hi.reader.utils;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

public class LocaleUtils {

    private static final String TAG = LogUtils.makeLogTag(LocaleUtils.class);

    /**
     * Names are matched exactly, so "english(us)" or any unknown name falls back to the device
     * default, as "Default" does. The available locales are logged on every call.
     */
    public static Locale getLocaleFromPrefs(String locale) {
        Log.i(TAG, "getLocaleFromPrefs: " + Arrays.toString(Locale.getAvailableLocales()));
        switch (locale) {
            case "Default":
                return Locale.getDefault();
            case "English(US)":
                return Locale.US;
            case "English(UK)":
                return Locale.UK;
            case "Italian":
                return Locale.ITALIAN;
            case "French":
                return Locale.FRENCH;
            case "Germany":
                return Locale.GERMAN;
            case "Hindi":
                // Names with no Locale constant are built from language and country codes, here
                // Hindi in India.
                return new Locale("hi", "IN");
            case "Spanish":
                return new Locale("es", "ES");
            case "Polish":
                return new Locale("pl", "PL");
            case "Russian":
                return new Locale("ru", "RU");
            default:
                return Locale.getDefault();
        }
    }
}
