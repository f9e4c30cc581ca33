/*
 * Provides a screen where the user types text and hears it spoken with the saved voice settings.
 * On creation it asks the system whether text-to-speech data is installed; the result callback
 * either builds a Reader or opens the data installer. Each tap of the button re-reads speed,
 * pitch, language and volume, so changes made in settings apply to the next test without a
 * restart. The screen also loads a banner after a consent lookup, offers settings, rating and
 * more-apps menu items, and may show a rating dialog on back.
 */
package ir.hi.reader.ui.test;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ir.hi.reader.base.BaseActivity;
import ir.hi.reader.tts.Reader;
import ir.hi.reader.ui.SettingsActivity;
import ir.hi.reader.utils.IntentManager;
import ir.hi.reader.utils.PrefUtils;
import ir.hi.reader.utils.RateUtils;
import ir.hi.sms.reader.R;

public class TestTTSActivity extends BaseActivity implements View.OnClickListener {


    private SharedPreferences prefs;
    /**
     * Request code that ties the TTS data check started in checkTTS to its result in
     * onActivityResult.
     */
    private static final int CHECK_CODE = 333;
    private FloatingActionButton fabTest;
    /**
     * Stays null until the TTS check passes, so every use is guarded by a null check.
     */
    private Reader reader;
    private EditText input;
    private AudioManager audioManager;
    private String language;
    private String volume;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_tts);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Started before the views are bound. The Reader is only built later, when the check
        // result arrives.
        checkTTS();
        fabTest = (FloatingActionButton) findViewById(R.id.fab_test);
        input = (EditText) findViewById(R.id.et_test_result);

        fabTest.setOnClickListener(this);

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                ConsentInformation consentInformation = ConsentInformation.getInstance(TestTTSActivity.this);
                // The banner loads only when the request location is known to be outside the EEA.
                // For EEA or unknown locations, and when the consent update fails, no ad is
                // requested.
                if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                    AdView adView = (AdView) findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.rate_app:
                RateUtils.rateApp(this);
                return true;
            case R.id.more_apps:
                // If no app can open the more-apps intent, the tap is ignored but still reported
                // as handled.
                try {
                    startActivity(IntentManager.moreAppsIntent());
                } catch (ActivityNotFoundException e) {

                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_test:
                speakOut();
                break;
        }
    }

    /**
     * Does nothing until the Reader exists and reports ready, so taps made before the TTS check
     * returns, or after it fails, are ignored.
     */
    private void speakOut() {
        if (reader != null) {
            if (reader.isReady()) {
                // Speed and pitch are stored as strings and parsed here. When unset, both default
                // to the one resource.
                float speed = Float.parseFloat(prefs.getString(getString(R.string.key_voice_speed), getString(R.string.one)));
                float pitch = Float.parseFloat(prefs.getString(getString(R.string.key_voice_pitch), getString(R.string.one)));
                language = PrefUtils.getSpeakerLanguage(TestTTSActivity.this);
                volume = PrefUtils.getSpeakerVolume(TestTTSActivity.this);
                try {
                    // Volume is applied as an index on the music stream with no flags, so no
                    // volume UI appears. A SecurityException from the system is swallowed, and
                    // speech goes on at the current volume.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(volume), 0);
                } catch (SecurityException e) {

                }
                String text = input.getText().toString();
                // Empty input is not spoken.
                if (!text.isEmpty()) {
                    reader.speakTest(text, speed, pitch, language);
                }
            }
        }
    }


    private void checkTTS() {

        try {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            // Asks the installed TTS engine to report whether its voice data is present. With no
            // engine to answer, nothing happens and reader stays null.
            startActivityForResult(checkIntent, CHECK_CODE);
        } catch (ActivityNotFoundException e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CHECK_CODE) {

            // On a pass, the Reader is created and marked both allowed and ready, which speakOut
            // requires. Any other result opens the engine's data installer and leaves reader null.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {

                reader = new Reader(this);
                reader.setAllowed(true);
                reader.setReady(true);

            } else {

                try {
                    Intent installIntent = new Intent();
                    installIntent.setAction(
                            TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                } catch (ActivityNotFoundException e) {

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Reader only if the TTS check created one.
        if (reader != null) reader.tearDown();
    }

    /**
     * When the rate-dialog flag is on (default true), back shows the rating dialog and the screen
     * stays open. Otherwise super.onBackPressed is called directly, which avoids re-entering the
     * overridden onBackPressed.
     */
    private void showRateDialog() {
        if (PrefUtils.showRateDialog(this)) {
            RatingBarDialog.newInstance()
                    .show(getSupportFragmentManager(), RatingBarDialog.class.getName());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        showRateDialog();
    }

}
