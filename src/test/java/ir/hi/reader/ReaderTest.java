/*
 * Robolectric tests of Reader, which speaks a Message through text-to-speech following the
 * settings in the default preferences. read builds a new Reader, completes its engine start with
 * Phone.engineReady, reads the message, then moves the looper ten seconds forward and returns what
 * the engine spoke. A new Reader is built on each call, so it sees the preferences set just
 * before. The two fixed messages differ only in whether the author is marked as a contact.
 */
package ir.hi.reader;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ir.hi.reader.sms.Message;
import ir.hi.reader.sms.SMSAuthor;
import ir.hi.reader.tts.Reader;
import ir.hi.sms.reader.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private static final Message FROM_CONTACT = new Message("Hi", new SMSAuthor("Alice", "1", true));
    private static final Message FROM_UNKNOWN = new Message("Hi", new SMSAuthor("2", "2", false));

    private void set(int key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(app.getString(key), (Boolean) value);
        } else {
            // Any value that is not a Boolean is cast to String.
            editor.putString(app.getString(key), (String) value);
        }
        editor.commit();
    }

    private static List<String> read(Message message) {
        Reader reader = new Reader(RuntimeEnvironment.getApplication());
        // The engine has to be ready before readMessage; as the last test shows, nothing is spoken
        // otherwise.
        ShadowTextToSpeech engine = Phone.engineReady();
        reader.readMessage(message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return engine.getSpokenTextList();
    }

    @Test
    public void readingWithTextsAroundItRepeatsInOrder() {
        set(R.string.key_before_speech, true);
        set(R.string.key_text_before, "New message from");
        set(R.string.key_after_speech, true);
        set(R.string.key_text_after, "End");
        set(R.string.key_repeat, true);
        set(R.string.key_repeat_times, "2");
        set(R.string.key_languages, "French");
        List<String> once = Arrays.asList("New message from", "Alice", "Hi", "End");
        List<String> twice = new ArrayList<>(once);
        twice.addAll(once);
        // The texts before and after surround the sender and body, and repeat set to "2" speaks
        // that four-string run twice, eight strings in all.
        assertEquals(twice, read(FROM_CONTACT));
        assertEquals(Locale.FRENCH, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
        set(R.string.key_languages, "Hindi");
        read(FROM_CONTACT);
        // The language name chooses the engine locale: "French" gives Locale.FRENCH and "Hindi"
        // gives hi_IN.
        assertEquals(new Locale("hi", "IN"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
    }

    @Test
    public void senderAndUnknownNumberRules() {
        set(R.string.key_repeat_times, "3");  // repeat itself is off: read once
        assertEquals(Collections.emptyList(), read(FROM_UNKNOWN));
        // With the unknown-number setting off, an unknown sender is not read at all, and neither
        // is a message with no author.
        assertEquals(Collections.emptyList(), read(new Message("Hi", null)));
        set(R.string.key_unknown_number, true);
        set(R.string.key_unknown_number_text, "Unknown number");
        // The unknown-number text takes the place of the sender, followed by the body.
        assertEquals(Arrays.asList("Unknown number", "Hi"), read(FROM_UNKNOWN));
        set(R.string.key_speak_sender, false);
        // With speaking the sender turned off, only the body is read.
        assertEquals(Collections.singletonList("Hi"), read(FROM_CONTACT));
    }

    @Test
    public void nothingIsSpokenBeforeTheEngineIsReady() {
        Reader reader = new Reader(app);
        reader.readMessage(FROM_CONTACT);
        reader.speak("Hi");
        // The engine's init was never completed, so neither readMessage nor speak produces any
        // speech.
        assertEquals(Collections.emptyList(),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
    }
}
