/*
 * Robolectric tests of the settings screen open SettingsActivity, read the summaries of
 * PrefsFragment's preferences, and check how stored values, the reset in PrefUtils and the privacy
 * preference's click behave. Values reach the screen either through the preference itself while it
 * is showing or straight through the default SharedPreferences before it opens. The last test also
 * checks ButtonColorUtils on an AppCompatButton and on a plain Button.
 */
package ir.hi.reader;

import android.app.Application;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatButton;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.hi.reader.ui.PrefsFragment;
import ir.hi.reader.ui.SettingsActivity;
import ir.hi.reader.utils.ButtonColorUtils;
import ir.hi.reader.utils.IntentManager;
import ir.hi.reader.utils.PrefUtils;
import ir.hi.sms.reader.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Robolectric's application context, which reads and writes the same default SharedPreferences
     * that the fragment and PrefUtils use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private PrefsFragment open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The cast and the later lookups assume SettingsActivity puts a PrefsFragment in
        // android.R.id.content.
        return (PrefsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String summary(PrefsFragment fragment, int key) {
        // Looks up the preference by its key string, so a missing preference or an unset summary
        // throws instead of returning text.
        return fragment.findPreference(fragment.getString(key)).getSummary().toString();
    }

    @Test
    public void settingsShowTheirValuesAndFollowChanges() {
        PrefsFragment fragment = open();
        assertEquals("Speed: Normal", summary(fragment, R.string.key_voice_speed));
        assertEquals("Language: Default", summary(fragment, R.string.key_languages));
        ((ListPreference) fragment.findPreference(app.getString(R.string.key_voice_speed))).setValue("2");
        // Setting the value on the showing preference must update its summary from Normal to Very
        // fast and also store "2", which PrefUtils reads back.
        assertEquals("Speed: Very fast", summary(fragment, R.string.key_voice_speed));
        assertEquals("2", PrefUtils.getSpeakerSpeed(app));

        Preference privacy = fragment.findPreference(app.getString(R.string.key_privacy_policy));
        // The click listener is called directly, and the started activity's data must match the
        // privacy policy intent.
        privacy.getOnPreferenceClickListener().onPreferenceClick(privacy);
        assertEquals(IntentManager.privacyPolicyIntent().getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void unmatchedSpeedAndPitchShowNormal() {
        // The reset runs first so that only the two stored values differ from the defaults; "0.75"
        // and "3" both fall back to a Normal summary.
        PrefUtils.resetToDefault(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_voice_speed), "0.75")
                .putString(app.getString(R.string.key_voice_pitch), "3").commit();
        PrefsFragment fragment = open();
        assertEquals("Speed: Normal", summary(fragment, R.string.key_voice_speed));
        assertEquals("Pitch: Normal", summary(fragment, R.string.key_voice_pitch));
    }

    @Test
    public void resetToDefaultAndButtonColor() {
        // Stores values other than the defaults, so the reset must bring speed back to "1" and
        // turn the popup back on.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_voice_speed), "2")
                .putBoolean(app.getString(R.string.key_show_popup), false).commit();
        PrefUtils.resetToDefault(app);
        assertEquals("1", PrefUtils.getSpeakerSpeed(app));
        assertTrue(PrefUtils.isPopupOnIncomingSMSOn(app));

        ColorStateList red = ColorStateList.valueOf(Color.RED);
        AppCompatButton compat = new AppCompatButton(app);
        ButtonColorUtils.setButtonColor(compat, red);
        // assertSame checks that the same ColorStateList instance is stored as the support tint on
        // the AppCompatButton and as the background tint on the plain Button.
        assertSame(red, compat.getSupportBackgroundTintList());
        Button plain = new Button(app);
        ButtonColorUtils.setButtonColor(plain, red);
        assertSame(red, plain.getBackgroundTintList());
    }
}
