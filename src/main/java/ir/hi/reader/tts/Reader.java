/*
 * Turns an SMS Message into queued TextToSpeech output shaped by user preferences. The constructor
 * starts engine initialization, and onInit marks the reader ready; until then every speak method
 * does nothing. readMessage reloads preferences, picks the sender to speak (the unknown-number
 * text or the contact name) and calls speakWithCustoms. That method queues an optional preamble,
 * the sender, the body and an optional postscript, separated by silences. onUtteranceCompleted
 * uses speech_counter, repeat_times and state, which it shares with the speak methods, to queue
 * further readings of the same message.
 */
package ir.hi.reader.tts;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import ir.hi.reader.sms.Message;
import ir.hi.reader.utils.LocaleUtils;
import ir.hi.reader.utils.LogUtils;
import ir.hi.reader.utils.PrefUtils;

import java.util.HashMap;
import java.util.Locale;

public class Reader
        implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    private static final String TAG = LogUtils.makeLogTag(Reader.class);
    private static final String ON_COMPLETE_MESSAGE = "MESSAGE_COMPLETE";
    /**
     * Number of readings queued for the current message. speakWithCustoms adds a pause before a
     * reading only once this is at least one.
     */
    private int speech_counter;
    private static final int BASE_REPEAT_AMOUNT = 1;
    private static final int SECOND_IN_MILLIS = 1000;
    /**
     * delay_between is in tenths of a second; multiplying by this gives milliseconds.
     */
    private static final int TENTH_OF_SECOND_IN_MILLIS = 100;


    private boolean ready;
    private boolean allowed;
    private int volume;
    private boolean isWorking;
    private boolean unknown_number;
    private String text_unknown;
    private boolean repeat;
    private int repeat_times;
    private int delay_between;
    private boolean text_before;
    private String text_bef;
    private boolean text_after;
    private String text_af;
    private boolean speak_author;
    float pitch;
    float speed;

    private Message m_message;
    private String language;
    private Locale locale;

    private String smsAuthor;
    private String smsContent;

    private SpeakingState state;

    private TextToSpeech tts;
    private Context context;

    public Reader(Context context) {
        this.context = context;
        tts = new TextToSpeech(context, this);
    }

    /**
     * Shares the object lock with onUtteranceCompleted, so starting a new message and repeating
     * the previous one do not interleave their field updates.
     */
    public synchronized void readMessage(Message message) {

        loadPrefs();

        // With repetition off, repeat_times becomes 1: after the first speakWithCustoms raises
        // speech_counter to 1, the completion check 1 < 1 fails. With repetition on and a
        // preference of 3, readings are queued at counters 0, 1 and 2.
        repeat_times = repeat ? repeat_times : BASE_REPEAT_AMOUNT;
        speech_counter = 0;
        m_message = message;

        if (message != null) {

            if (m_message.getSmsAuthor() != null)
                smsAuthor = m_message.getSmsAuthor().getName();

            smsContent = m_message.getContent();

            if (smsContent != null) {
                // Unknown senders are tried first, and a contact is read with its name. A message
                // that fits neither branch, or has no author, is not spoken.
                if (isUnknownNumberSpeakAllowed()) {
                    speakWithCustoms(text_bef, text_unknown, smsContent, text_af);
                } else if (m_message.getSmsAuthor() != null && m_message.getSmsAuthor().isInContactList()) {
                    speakWithCustoms(text_bef, smsAuthor, smsContent, text_af);
                }
            }

        }

    }


    /**
     * Every value is reread on each call, so preference changes apply without recreating the
     * Reader. The numeric preferences are strings, and a non-numeric one makes its parse throw.
     */
    private void loadPrefs() {

        language = PrefUtils.getSpeakerLanguage(context);
        locale = LocaleUtils.getLocaleFromPrefs(language);
        speed = Float.parseFloat(PrefUtils.getSpeakerSpeed(context));
        pitch = Float.parseFloat(PrefUtils.getSpeakerPitch(context));
        volume = Integer.parseInt(PrefUtils.getSpeakerVolume(context));

        unknown_number = PrefUtils.isSpeakingUnknownMessagesAllowed(context);
        text_unknown = PrefUtils.getTextUnknownNumber(context);

        repeat = PrefUtils.isRepeatSpeechOn(context);
        repeat_times = Integer.parseInt(PrefUtils.getSpeechRepeatTimes(context));
        delay_between = Integer.parseInt(PrefUtils.getDelayBetweenSpeeches(context));

        text_before = PrefUtils.isTextBeforeOn(context);
        text_bef = PrefUtils.getTextBeforeSpeech(context);

        text_after = PrefUtils.isTextAfterOn(context);
        text_af = PrefUtils.getTextAfterSpeech(context);

        speak_author = PrefUtils.isAuthorSpeakingAllowed(context);
    }

    public void speakWithService(Message message) {

        readMessage(message);

    }

    private void logPreferences() {
        Log.i(TAG, "getAllSpeakerPreferences: "
                + "\nlanguage: " + language
                + "\nspeed: " + speed
                + " \npitch: " + pitch
                + " \nvolume: " + volume
                + " \nunknown_number: " + unknown_number
                + " \nunknown_number_text: " + text_unknown
                + " \nrepeat: " + repeat
                + " \nrepeat times: " + repeat_times
                + " \ndelay between: " + delay_between
                + " \ntext_before: " + text_before
                + " \ntext_b: " + text_bef
                + " \ntext_after: " + text_after
                + " \ntext_a: " + text_af
                + " \nspeak_author: " + speak_author);
    }

    /**
     * True only when speaking unknown numbers is enabled and the message has an author who is not
     * in the contact list. m_message must be non-null.
     */
    private boolean isUnknownNumberSpeakAllowed() {
        return unknown_number
                && m_message.getSmsAuthor() != null
                && !m_message.getSmsAuthor().isInContactList();
    }

    /**
     * Reloads preferences for pitch, rate and language. state NORMAL keeps onUtteranceCompleted
     * from queuing repetitions of this text.
     */
    public void speak(String text) {

        loadPrefs();

        if (ready && allowed) {
            speech_counter++;
            state = SpeakingState.NORMAL;
            HashMap<String, String> hashMap = new HashMap<>();

            // KEY_PARAM_STREAM routes speech through the music stream, the stream whose volume the
            // service sets.
            hashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                    String.valueOf(AudioManager.STREAM_MUSIC));

            hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ON_COMPLETE_MESSAGE);
            tts.setPitch(pitch);
            tts.setSpeechRate(speed);
            tts.setLanguage(locale);
            tts.speak(text, TextToSpeech.QUEUE_ADD, hashMap);
        }
    }

    /**
     * Uses the given speed, pitch and language instead of the saved preferences, and does not
     * reload them. The local locale hides the field.
     */
    public void speakTest(String text, Float speed, Float pitch, String language) {

        Locale locale = LocaleUtils.getLocaleFromPrefs(language);

        if (ready && allowed) {
            speech_counter++;
            state = SpeakingState.NORMAL;
            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                    String.valueOf(AudioManager.STREAM_MUSIC));

            hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ON_COMPLETE_MESSAGE);
            tts.setPitch(pitch);
            tts.setSpeechRate(speed);
            tts.setLanguage(locale);
            tts.speak(text, TextToSpeech.QUEUE_ADD, hashMap);
        }
    }

    /**
     * Items are added with QUEUE_ADD, so they play in order after anything already queued. With
     * before-text and author on, a repeated reading plays: delay pause, before-text, 1 s, sender,
     * 1 s, content, 1 s, after-text.
     */
    public void speakWithCustoms(String text_bef, String sender, String content, String text_af) {

        if (ready && allowed) {
            // CUSTOM tells onUtteranceCompleted that this reading may be repeated.
            state = SpeakingState.CUSTOM;

            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                    String.valueOf(AudioManager.STREAM_MUSIC));

            // Every item queued below carries this same utterance id, so the completion callback
            // cannot tell which item finished.
            hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ON_COMPLETE_MESSAGE);
            tts.setPitch(pitch);
            tts.setSpeechRate(speed);
            tts.setLanguage(locale);

            // The first reading has no leading pause. From the second on, delay_between tenths of
            // a second are inserted; for example, 5 gives 500 ms.
            if (speech_counter >= BASE_REPEAT_AMOUNT)
                tts.playSilence(delay_between * TENTH_OF_SECOND_IN_MILLIS, TextToSpeech.QUEUE_ADD, hashMap);

            if (text_before) {
                tts.speak(text_bef, TextToSpeech.QUEUE_ADD, hashMap);
                tts.playSilence(SECOND_IN_MILLIS, TextToSpeech.QUEUE_ADD, hashMap);
            }

            if (speak_author)
                tts.speak(sender, TextToSpeech.QUEUE_ADD, hashMap);


            tts.playSilence(SECOND_IN_MILLIS, TextToSpeech.QUEUE_ADD, hashMap);
            tts.speak(content, TextToSpeech.QUEUE_ADD, hashMap);
            tts.playSilence(SECOND_IN_MILLIS, TextToSpeech.QUEUE_ADD, hashMap);

            if (text_after) {
                tts.speak(text_af, TextToSpeech.QUEUE_ADD, hashMap);
            }

            // Counted after queuing, so the next call sees at least one earlier reading and adds
            // the pause.
            speech_counter++;

        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isWorking() {
        return isWorking;
    }

    public void setIsWorking(boolean isWorking) {
        this.isWorking = isWorking;
    }

    public void destroy() {
        tts.shutdown();
    }

    public void stop() {
        tts.stop();
    }

    /**
     * stop drops queued utterances before shutdown releases the engine; the Reader cannot speak
     * afterwards.
     */
    public void tearDown() {
        stop();
        destroy();
    }

    boolean isSpeaking() {
        return tts.isSpeaking();
    }


    @Override
    public void onInit(int status) {
        // The listener is registered before the status check, so it is set even when
        // initialization fails.
        tts.setOnUtteranceCompletedListener(this);
        if (status == TextToSpeech.SUCCESS) {
            // US English is only a default; each speak method sets its own locale before speaking.
            tts.setLanguage(Locale.US);
            ready = true;
            allowed = true;
            state = SpeakingState.INITIALIZED;
        } else
            ready = false;
    }

    @Override
    public synchronized void onUtteranceCompleted(String utteranceId) {

        // Queue the next repetition of a message reading until the configured count is reached;
        // a plain speak call, which has no message, is not repeated.
        if (state == SpeakingState.CUSTOM && speech_counter < repeat_times) {
            // Reuses the sender choice of readMessage with the fields stored by that call, so each
            // repetition reads the same sender and content.
            if (isUnknownNumberSpeakAllowed()) {
                speakWithCustoms(text_bef, text_unknown, smsContent, text_af);
            } else if (m_message.getSmsAuthor() != null && m_message.getSmsAuthor().isInContactList()) {
                speakWithCustoms(text_bef, smsAuthor, smsContent, text_af);
            }
        }

    }


}
