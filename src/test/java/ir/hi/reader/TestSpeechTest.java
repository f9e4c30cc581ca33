/*
 * Robolectric tests of TestTTSActivity, which on setup asks for a speech-data check by starting an
 * activity for a result. open answers that request with a chosen result code, and speak types text
 * and presses the button, returning the shadow of the newest TextToSpeech. The tests check the
 * spoken text, the language and music volume taken from stored preferences, that empty text is not
 * spoken, and that a failed check starts the install of speech data.
 */
package ir.hi.reader;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;
import java.util.Locale;

import ir.hi.reader.ui.test.TestTTSActivity;
import ir.hi.sms.reader.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestSpeechTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private TestTTSActivity open(int checkResult) {
        TestTTSActivity activity = Robolectric.buildActivity(TestTTSActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult check = shadow.getNextStartedActivityForResult();
        // The first activity started for a result must be the speech-data check.
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        // Hands the check's result code back to the activity with no data intent.
        shadow.receiveResult(check.intent, checkResult, null);
        return activity;
    }

    private static ShadowTextToSpeech speak(TestTTSActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_test_result)).setText(text);
        activity.findViewById(R.id.fab_test).performClick();
        // Reads the newest engine instance, which is the one the activity spoke through.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void typedTextIsSpokenWithTheStoredSettings() {
        // Both values are stored before the activity opens: "Italian" must give Locale.ITALIAN,
        // and "5" must set the music stream volume to 5.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_languages), "Italian")
                .putString(app.getString(R.string.key_voice), "5").commit();
        ShadowTextToSpeech engine = speak(open(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS), "Hello");
        assertEquals(Collections.singletonList("Hello"), engine.getSpokenTextList());
        assertEquals(Locale.ITALIAN, engine.getCurrentLanguage());
        assertEquals(5, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void emptyTextIsNotSpokenAndAFailedCheckOpensTheInstall() {
        ShadowTextToSpeech engine = speak(open(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS), "");
        assertEquals(Collections.emptyList(), engine.getSpokenTextList());

        Phone.drainStartedActivities();
        // A FAIL result on the check must make the activity start the speech-data install.
        open(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
                shadowOf(app).getNextStartedActivity().getAction());
    }
}
