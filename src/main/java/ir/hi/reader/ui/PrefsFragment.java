/*
 * Shows the app's settings screen from an XML resource and keeps each setting's summary line
 * showing its current value. On creation it looks up the list and text preferences by their
 * resource keys and reads the saved values through PrefUtils into the string fields. It then
 * rewrites every summary. While the fragment is resumed it listens for any shared-preference
 * change and repeats the same read-then-rewrite pass, so summaries follow edits made on the
 * screen. Speed and pitch are turned into word labels before they are shown.
 */
package ir.hi.reader.ui;

import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import ir.hi.reader.utils.IntentManager;
import ir.hi.reader.utils.PrefUtils;
import ir.hi.sms.reader.R;

public class PrefsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences prefs;

    private ListPreference listLanguages;
    private ListPreference listSpeed;
    private ListPreference listPitch;
    private ListPreference listVolume;
    private ListPreference listRepeat;
    private ListPreference listDelay;
    private EditTextPreference etBefore, etAfter, etUnknown;


    /**
     * These hold the latest saved values, filled by getPreferences. replaceAllPreferences reads
     * them, so they must be refreshed before each rewrite.
     */
    String language;
    String volume;
    String speed;
    String pitch;
    String repeat;
    String delay;
    String textBefore;
    String textAfter;
    String textUnknown;
    String textForTest;

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause ties the listener to the visible
        // lifecycle, so summaries are rebuilt only while the screen is shown.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the preference hierarchy. It must run before the findPreference lookups below,
        // which would return null without it.
        addPreferencesFromResource(R.xml.settings);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        listLanguages = (ListPreference) findPreference(getString(R.string.key_languages));
        listSpeed = (ListPreference) findPreference(getString(R.string.key_voice_speed));
        listPitch = (ListPreference) findPreference(getString(R.string.key_voice_pitch));
        listRepeat = (ListPreference) findPreference(getString(R.string.key_repeat_times));
        listDelay = (ListPreference) findPreference(getString(R.string.key_delay));
        listVolume = (ListPreference) findPreference(getString(R.string.key_voice));
        etBefore = (EditTextPreference) findPreference(getString(R.string.key_text_before));
        etAfter = (EditTextPreference) findPreference(getString(R.string.key_text_after));
        etUnknown = (EditTextPreference) findPreference(getString(R.string.key_unknown_number_text));


        // Values are read before summaries are rewritten because replaceAllPreferences uses the
        // fields this call fills.
        getPreferences();
        replaceAllPreferences();

        // Opens the privacy policy page. If no app can handle the intent, the exception is
        // swallowed and the click is still reported as handled by returning true.
        findPreference(getString(R.string.key_privacy_policy)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    startActivity(IntentManager.privacyPolicyIntent());
                } catch (ActivityNotFoundException e) {
                    // cannot open this activity
                }
                return true;
            }
        });
    }







    /**
     * Any key change triggers a full refresh of every summary, not only the one whose key changed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        getPreferences();
        replaceAllPreferences();
    }

    private void replaceAllPreferences() {
        replaceStringPrefs(listLanguages, language, getString(R.string.language));
        // Speed and pitch are shown as word labels from getSpeedValue and getPitchValue, not as
        // raw numbers.
        replaceStringPrefs(listSpeed, getSpeedValue(), getString(R.string.speed));
        replaceStringPrefs(listPitch, getPitchValue(), getString(R.string.pitch));
        replaceStringPrefs(listVolume, volume, getString(R.string.volume));
        replaceStringPrefs(listRepeat, repeat, getString(R.string.repeats));
        // The delay gets the seconds label appended, so a stored "3" shows as "3" followed by that
        // label.
        replaceStringPrefs(listDelay, delay + getString(R.string.seconds), getString(R.string.delay));
        replaceStringPrefs(etAfter, textAfter, getString(R.string.text_after));
        replaceStringPrefs(etBefore, textBefore, getString(R.string.text_before));
        replaceStringPrefs(etUnknown, textUnknown, getString(R.string.unknown_text));
    }

    private void getPreferences() {
        language = PrefUtils.getSpeakerLanguage(getActivity());
        volume = PrefUtils.getSpeakerVolume(getActivity());
        speed = PrefUtils.getSpeakerSpeed(getActivity());
        pitch = PrefUtils.getSpeakerPitch(getActivity());
        repeat = PrefUtils.getSpeechRepeatTimes(getActivity());
        delay = PrefUtils.getDelayBetweenSpeeches(getActivity());
        textBefore = PrefUtils.getTextBeforeSpeech(getActivity());
        textAfter = PrefUtils.getTextAfterSpeech(getActivity());
        textUnknown = PrefUtils.getTextUnknownNumber(getActivity());
        textForTest = PrefUtils.getTestText(getActivity());
    }

    /**
     * Maps the stored speed string to a label: "0.1" very slow, "0.5" slow, "1" normal, "1.5"
     * fast, "2" very fast. Any other string, such as "0.75", falls back to normal. Matching is
     * exact, so "1.0" also gives normal.
     */
    String getSpeedValue() {
        switch (speed) {
            case "0.1":
                return getString(R.string.very_slow);
            case "0.5":
                return getString(R.string.slow);
            case "1":
                return getString(R.string.normal);
            case "1.5":
                return getString(R.string.fast);
            case "2":
                return getString(R.string.very_fast);
            default:
                return getString(R.string.normal);
        }
    }

    /**
     * Same mapping for pitch, with low and high labels in place of slow and fast. Unknown strings
     * give normal.
     */
    String getPitchValue() {
        switch (pitch) {
            case "0.1":
                return getString(R.string.very_low);
            case "0.5":
                return getString(R.string.low);
            case "1":
                return getString(R.string.normal);
            case "1.5":
                return getString(R.string.high);
            case "2":
                return getString(R.string.very_high);
            default:
                return getString(R.string.normal);
        }
    }

    /**
     * Builds a summary from the current_value template. Every "$" is replaced by value, then every
     * occurrence of the variable token string is replaced by variableValue, the setting's name.
     * For example, with speed "1.5" the "$" becomes the fast label and the token becomes the speed
     * label.
     */
    void replaceStringPrefs(Preference pref, String value, String variableValue) {
        pref.setSummary(getString(R.string.current_value)
                .replace("$", value)
                .replace(getString(R.string.variable), variableValue));
    }
}
