/*
 * Speaks an incoming SMS aloud when the current ringer mode permits it. A caller starts the
 * service with a Message parcelled under the message string key. onCreate reads the per-mode
 * speaking switches and the volume preference, sets the music stream to that volume and creates a
 * Reader. onStartCommand waits one second and then hands the message to the Reader. The ringer
 * mode under which speech was allowed is kept in mode, so onDestroy can apply it again before the
 * Reader's engine is shut down.
 */
package ir.hi.reader.tts;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import ir.hi.reader.sms.Message;
import ir.hi.reader.utils.LogUtils;
import ir.hi.reader.utils.PrefUtils;
import ir.hi.reader.utils.RingtoneModeUtils;
import ir.hi.sms.reader.R;

public class IncomingSMSSpeakerService extends Service {

    private static final String TAG = LogUtils.makeLogTag(IncomingSMSSpeakerService.class);

    private Reader reader;
    private AudioManager audioManager;
    private int volume;

    private Message message;
    private RingtoneModeUtils.Mode mode;

    boolean normal, silent, vibrate;


    @Override
    public void onCreate() {
        super.onCreate();

        audioManager = (AudioManager) getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        // Preferences are loaded first because the volume applied on the next step comes from
        // them.
        getAllSpeakerPreferences();

        try {
            // The volume preference goes to the music stream because Reader queues all speech on
            // STREAM_MUSIC. A SecurityException is ignored, so the service still starts and speaks
            // at the current volume.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } catch (SecurityException ignored) {
        }
        reader = new Reader(this);
    }

    private void getAllSpeakerPreferences() {
        normal = PrefUtils.isSpeakingInNormalModeOn(this);
        silent = PrefUtils.isSpeakingInSilentModeOn(this);
        vibrate = PrefUtils.isSpeakingInVibrateModeOn(this);

        // The volume preference is stored as a string, so a non-numeric value makes parseInt throw
        // NumberFormatException here.
        volume = Integer.parseInt(PrefUtils.getSpeakerVolume(this));
    }


    @Override
    public int onStartCommand(Intent mIntent, int flags, int startId) {

        if (mIntent != null) {

            message = mIntent.getParcelableExtra(getString(R.string.message));
            if (message != null) {

                // Reader ignores speak requests until its engine has reported success in onInit,
                // which happens asynchronously after the constructor.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Modes are checked in the order normal, silent, vibrate, and at most one
                        // branch speaks. If none passes, nothing is spoken and mode keeps its
                        // previous value.
                        if (RingtoneModeUtils.isNormalModeAllowed(audioManager, normal)) {
                            reader.speakWithService(message);
                            mode = RingtoneModeUtils.Mode.NORMAL;
                        } else if (RingtoneModeUtils.isSilentModeAllowed(audioManager, silent)) {
                            reader.speakWithService(message);
                            mode = RingtoneModeUtils.Mode.SILENT;
                        } else if (RingtoneModeUtils.isVibrateModeAllowed(audioManager, vibrate)) {
                            reader.speakWithService(message);
                            mode = RingtoneModeUtils.Mode.VIBRATE;
                        }
                    }
                }, 1000);

            }

        }

        return super.onStartCommand(mIntent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mode is null when nothing was spoken. NORMAL needs no action, so only silent and vibrate
        // are applied again.
        if (mode != null) {
            switch (mode) {
                case SILENT:
                    RingtoneModeUtils.setSilentMode(audioManager);
                    break;
                case VIBRATE:
                    RingtoneModeUtils.setVibrateMode(audioManager);
                    break;
            }

        }
        // tearDown stops queued speech and shuts the engine down, so the Reader cannot speak after
        // this.
        if (reader != null)
            reader.tearDown();

    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

}
