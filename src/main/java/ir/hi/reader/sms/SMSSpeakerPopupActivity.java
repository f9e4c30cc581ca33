/*
 * Shows a received Message on a dialog-style screen and speaks it through Reader. onCreate lays
 * out the views, loads preferences, sets the music stream volume, then fills author and text from
 * the Intent's Message extra. When auto reading is on, it schedules speech 250 ms later and
 * records a Mode from the first of the normal, silent and vibrate checks that passes. onDestroy
 * passes that Mode back to RingtoneModeUtils and tears down the Reader.
 */
package ir.hi.reader.sms;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.hi.reader.base.BaseActivity;
import ir.hi.reader.tts.Reader;
import ir.hi.reader.ui.MainActivity;
import ir.hi.reader.utils.LogUtils;
import ir.hi.reader.utils.PrefUtils;
import ir.hi.reader.utils.RingtoneModeUtils;
import ir.hi.sms.reader.R;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * A dialog shown when user receives a new SMS and the popup option is enabled.
 * If auto reading is enabled, it reads the message automatically; otherwise
 * the user can have it read on demand.
 */
public class SMSSpeakerPopupActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LogUtils.makeLogTag(SMSSpeakerPopupActivity.class);

    // number constants
    private static final int QUARTER_SECOND_DELAY = (1000 / 4);  // 250 ms

    private Button speak;
    private Button inbox;
    private FancyButton close;
    private Button menu;

    private Reader tts;
    /**
     * Set only when the message has an author; otherwise it stays null and the inbox button skips
     * the lookup.
     */
    String phone_number;
    String content;
    String author;

    private Message message;

    private TextView tv_author;
    private TextView tv_content;

    // preferences
    boolean normal;
    boolean silent;
    boolean isAutoSpeakOn;
    boolean vibrate;
    private int volume;

    /**
     * Stays null when auto reading is off or no check passed, and onDestroy acts on it.
     */
    private RingtoneModeUtils.Mode mode;
    private AudioManager audioManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smspopup);
        // views must run first because tv_author and tv_content are filled further down; getPrefs
        // must run before setStreamVolume and the auto-speak check, which read its fields.
        views();
        getPrefs();

        // initialize objects
        tts = new Reader(this);
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        try {
            // Flag 0 sets the level without showing the volume panel or playing a sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } catch (SecurityException exp) {
            // changing the volume may be denied; continue without it
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // The key is the R.string.message text, the same key SMSReceiver uses when it puts the
            // Message into the Intent.
            message = bundle.getParcelable(getApplicationContext().getString(R.string.message));

            if (message != null) {

                SMSAuthor smsAuthor = message.getSmsAuthor();
                if (smsAuthor != null) {
                    phone_number = smsAuthor.getPhoneNumber();
                    author = smsAuthor.getName();

                    tv_author.setText(author);
                }

                // This local shadows the content field, which is updated only for a non-null body;
                // otherwise the speak button does nothing.
                String content = message.getContent();
                if (content != null) {
                    this.content = content;
                    tv_content.setText(this.content);
                }

            }

            // The runnable reads the message field after QUARTER_SECOND_DELAY; that field may be
            // null.
            if (isAutoSpeakOn) {
                // Handler() binds to the current thread's looper, so run executes on the main
                // thread 250 ms after onCreate.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Checks run in the order normal, silent, vibrate, and only the first that
                        // returns true reads the message and sets mode; if none passes, nothing is
                        // spoken.
                        if (RingtoneModeUtils.isNormalModeAllowed(audioManager, normal)) {
                            tts.readMessage(message);
                            mode = RingtoneModeUtils.Mode.NORMAL;

                        } else if (RingtoneModeUtils.isSilentModeAllowed(audioManager, silent)) {
                            tts.readMessage(message);
                            mode = RingtoneModeUtils.Mode.SILENT;

                        } else if (RingtoneModeUtils.isVibrateModeAllowed(audioManager, vibrate)) {
                            tts.readMessage(message);
                            mode = RingtoneModeUtils.Mode.VIBRATE;

                        }

                    }
                }, QUARTER_SECOND_DELAY);
            }

        }
    }

    /**
     * Gets user's preferences
     */
    private void getPrefs() {
        normal = PrefUtils.isSpeakingInNormalModeOn(this);
        silent = PrefUtils.isSpeakingInSilentModeOn(this);
        vibrate = PrefUtils.isSpeakingInVibrateModeOn(this);
        // The volume preference is a decimal string, so "7" becomes stream level 7.
        volume = Integer.parseInt(PrefUtils.getSpeakerVolume(this));
        isAutoSpeakOn = PrefUtils.isAutoReadingAllowed(this);
    }

    /**
     * Initializes UI ingredients
     */
    private void views() {

        hideActionBar();

        speak = (Button) findViewById(R.id.btn_speak);
        speak.setOnClickListener(this);

        menu = (Button) findViewById(R.id.btn_menu);
        menu.setOnClickListener(this);

        inbox = (Button) findViewById(R.id.btn_inbox);
        inbox.setOnClickListener(this);

        close = (FancyButton) findViewById(R.id.btn_close);
        close.setOnClickListener(this);

        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setMovementMethod(new ScrollingMovementMethod());

    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }
    }


    /**
     * Opens the messaging view for the number using the mms-sms directory type and an address
     * extra; if no activity handles it, nothing opens.
     */
    public void loadInboxWithSpecifiedNumber(String phoneNumber) {
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("address", phoneNumber);
            intent.setType("vnd.android-dir/mms-sms");
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // no messaging app available; ignore
        }
    }

    @Override
    public void onClick(View v) {
        // Inbox and menu both finish this screen after starting their target, while speak leaves
        // it open so the text can be replayed.
        switch (v.getId()) {
            case R.id.btn_inbox:
                if (phone_number != null) {
                    loadInboxWithSpecifiedNumber(phone_number);
                }
                finish();
                break;
            case R.id.btn_menu:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_speak:
                if (content != null) {
                    tts.speak(content);
                }
                break;
            case R.id.btn_close:
                finish();
                break;

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only SILENT and VIBRATE lead to a RingtoneModeUtils call; NORMAL or a null mode make
        // none, and tearDown still runs whenever the Reader exists.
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

        if (tts != null) {
            tts.tearDown();
        }
    }

}
