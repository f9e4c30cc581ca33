/*
 * Main control screen, with a button that turns SMS reading on and off, a settings button and a
 * button that opens the speech test screen. Turning reading on enables SMSReceiver through
 * ReceiverManager, stores the state in preferences and, if notifications are enabled, posts a
 * notification; turning it off reverses each step. On create it asks the system to check
 * text-to-speech voice data. It builds a Reader when the check passes, and otherwise asks to
 * install the data. An interstitial ad is loaded only when consent information places the user
 * outside the EEA, and it is shown before the test screen.
 */
package ir.hi.reader.ui;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ir.hi.reader.base.BaseActivity;
import ir.hi.reader.base.BaseFragment;
import ir.hi.reader.tts.Reader;
import ir.hi.reader.tts.ReceiverManager;
import ir.hi.reader.ui.test.TestTTSActivity;
import ir.hi.reader.utils.AdUtils;
import ir.hi.reader.utils.LogUtils;
import ir.hi.reader.utils.NotificationUtils;
import ir.hi.reader.utils.PrefUtils;
import ir.hi.sms.reader.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class MainFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(MainFragment.class);
    /**
     * Request code that onActivityResult matches to recognize the voice-data check result.
     */
    private static final int CHECK_CODE = 99;
    /**
     * COLOR_ON colors the button while reading is stopped and the button offers to start it;
     * COLOR_OFF is used while reading runs.
     */
    public static final String COLOR_ON = "#03A9F4";
    public static final String COLOR_OFF = "#E91E63";

    private FancyButton service;
    private FancyButton settings;
    private FancyButton testTTS;
    private AudioManager audioManager;

    private Reader reader;
    private NotificationManager notificationManager;
    private PackageManager pm;

    boolean isWorking;  // is SMSReceiver working
    /**
     * Whether a notification is posted while reading is on; read once in onCreate.
     */
    boolean notification;

    private InterstitialAd mInterstitialAdTest;
    /**
     * Stays false until consent information arrives. Before that, mInterstitialAdTest is also
     * null, so the test button skips the ad.
     */
    private boolean userInEEAorUnknown;

    public static MainFragment newInstance() {

        return new MainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pm = getActivity().getPackageManager();
        // The check result arrives later, in onActivityResult, which is where the Reader is
        // created.
        checkTTS();

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notification = PrefUtils.isNotificationOn(getActivity());
        // This stored flag decides the receiver state and the button state when manageComponents
        // runs in onCreateView.
        isWorking = PrefUtils.isServiceWorking(getActivity());

        ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                // User's consent status successfully updated. A fragment detached meanwhile has no
                // activity to show ads in.
                if (getActivity() == null)
                    return;
                userInEEAorUnknown = ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown();

                if (!userInEEAorUnknown) {
                    initAds();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });


    }

    /**
     * Creates the interstitial and starts loading it. The listener set afterwards loads a new ad
     * after each close, so one can be ready for the next click.
     */
    private void initAds() {
        mInterstitialAdTest = new InterstitialAd(getActivity());
        mInterstitialAdTest.setAdUnitId(AdUtils.AD_ID_TEST_ACTIVITY);

        requestNewInterstitialTestActivity();

        mInterstitialAdTest.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (!userInEEAorUnknown)
                    requestNewInterstitialTestActivity();
                // The test screen opens after the ad closes, so the ad only delays the navigation.
                startTTSTestActivity();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_main2, container, false);
        service = (FancyButton) v.findViewById(R.id.btn_service);
        settings = (FancyButton) v.findViewById(R.id.btn_settings);
        testTTS = (FancyButton) v.findViewById(R.id.btn_test);

        testTTS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a loaded ad, including before consent arrives or for users in the EEA,
                // the button opens the test screen directly.
                if (!userInEEAorUnknown && mInterstitialAdTest != null && mInterstitialAdTest.isLoaded()) {
                    mInterstitialAdTest.show();
                } else {
                    startTTSTestActivity();
                }
            }
        });

        // Runs after the buttons are found because setOn and setOff change the service button.
        manageComponents();

        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Enabling or disabling the receiver component is what starts or stops SMS
                // reading. The preference keeps the state across restarts and is read again on the
                // next onCreate.
                if (isWorking) {
                    ReceiverManager.Manager.INSTANCE.turnOffReceiver(pm, getActivity());
                    NotificationUtils.cancelNotification(notificationManager);

                    isWorking = false;
                    PrefUtils.setServiceWorking(getActivity(), isWorking);
                    setOn();

                    // The rating dialog is offered only when the user stops reading.
                    showRateDialog();

                } else {
                    ReceiverManager.Manager.INSTANCE.turnOnReceiver(pm, getActivity());
                    isWorking = true;
                    PrefUtils.setServiceWorking(getActivity(), isWorking);
                    service.setIconResource(getActivity().getString(R.string.fa_stop_circle));
                    if (notification)
                        NotificationUtils.createNotification(getActivity(), notificationManager);
                    setOff();
                }
            }
        });


        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });

        return v;
    }

    private void startTTSTestActivity() {
        startActivity(new Intent(getActivity(), TestTTSActivity.class));
    }

    private void requestNewInterstitialTestActivity() {

        AdRequest adRequest = new AdRequest.Builder().build();

        // Guards against a call before initAds has created the ad.
        if (mInterstitialAdTest != null)
            mInterstitialAdTest.loadAd(adRequest);
    }


    private void showRateDialog() {
        if (PrefUtils.showRateDialog(getActivity()))
            BaseActivity.RatingBarDialog.newInstance()
                    .show(getFragmentManager(), BaseActivity.RatingBarDialog.class.getName());

    }

    /**
     * Applies the stored state again every time the view is created, so the receiver's enabled
     * state, the notification and the button all match the preference. Both branches give
     * isWorking the value it already has.
     */
    private void manageComponents() {
        if (!isWorking) {
            ReceiverManager.Manager.INSTANCE.turnOffReceiver(pm, getActivity());
            isWorking = false;
            PrefUtils.setServiceWorking(getActivity(), isWorking);
            NotificationUtils.cancelNotification(notificationManager);
            setOn();
        } else {
            ReceiverManager.Manager.INSTANCE.turnOnReceiver(pm, getActivity());
            isWorking = true;
            PrefUtils.setServiceWorking(getActivity(), isWorking);
            if (notification)
                NotificationUtils.createNotification(getActivity(), notificationManager);
            setOff();
        }
    }

    /**
     * Shows the start label in COLOR_ON; used while reading is off.
     */
    private void setOn() {
        service.setText(getActivity().getString(R.string.start_service));
        service.setTextColor(Color.parseColor(COLOR_ON));
        service.setIconColor(Color.parseColor(COLOR_ON));
        service.setIconResource(getActivity().getString(R.string.fa_play_circle));
    }

    private void setOff() {
        service.setText(getActivity().getString(R.string.stop_service));
        service.setTextColor(Color.parseColor(COLOR_OFF));
        service.setIconColor(Color.parseColor(COLOR_OFF));
        service.setIconResource(getActivity().getString(R.string.fa_stop_circle));
    }


    /**
     * ACTION_CHECK_TTS_DATA asks the installed engine whether voice data is present. If no
     * activity handles it, no result arrives and no Reader is created.
     */
    private void checkTTS() {
        try {
            Intent check = new Intent();
            check.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(check, CHECK_CODE);
        } catch (ActivityNotFoundException ignored) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHECK_CODE) {
            // Only a pass creates the Reader. Any other result opens the engine's voice-data
            // installer, and a missing installer is ignored.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
                reader = new Reader(getActivity());
            else {
                try {
                    Intent install = new Intent();
                    install.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(install);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // reader exists only after a passed check. Tearing it down here releases the engine when
        // the fragment leaves its activity.
        if (reader != null)
            reader.tearDown();
    }


}
