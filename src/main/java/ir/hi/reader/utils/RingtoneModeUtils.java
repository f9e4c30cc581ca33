/*
 * Checks the current ringer mode against user switches, and sets the ringer mode.
 */
package ir.hi.reader.utils;

import android.media.AudioManager;

public class RingtoneModeUtils {

    public enum Mode {
        NORMAL, SILENT, VIBRATE
    }


    /**
     * Each check is true only when the ringer is in that mode right now and the matching flag is
     * set. For example, in vibrate mode isNormalModeAllowed returns false even with its flag on.
     */
    public static boolean isNormalModeAllowed(AudioManager audio, boolean isNormalModeAllowed) {
        return audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && isNormalModeAllowed;
    }

    public static boolean isSilentModeAllowed(AudioManager audio, boolean isSilentModeAllowed) {
        return audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT && isSilentModeAllowed;
    }

    public static boolean isVibrateModeAllowed(AudioManager audio, boolean isVibrateModeAllowed) {
        return audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && isVibrateModeAllowed;
    }

    public static void setSilentMode(AudioManager audio) {
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }


    public static void setVibrateMode(AudioManager audio) {
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

}
