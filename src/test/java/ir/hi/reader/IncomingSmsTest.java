/*
 * Robolectric tests of what happens when an SMS arrives while reading is on. Depending on the
 * popup setting, the receiver starts either the popup activity or the speaker service, and each
 * one shows or speaks the sender and the text. Before each test a contact is added for FROM and
 * the main screen's service button is tapped. The helpers deliver PDUs through Phone, take the
 * intent that was started and build that component from it. Phone.engineReady has to run after the
 * component exists, because it completes the start of the engine made last. After that, the main
 * looper must be moved forward before any speech shows up.
 */
package ir.hi.reader;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import ir.hi.reader.exception.SMSReceiveException;
import ir.hi.reader.sms.Message;
import ir.hi.reader.sms.SMSReceiver;
import ir.hi.reader.sms.SMSSpeakerPopupActivity;
import ir.hi.reader.tts.IncomingSMSSpeakerService;
import ir.hi.reader.ui.MainActivity;
import ir.hi.sms.reader.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {

    private static final String FROM = "+15551234567";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void contactAndReadingOn() {
        Phone.contacts(app, "Alice", FROM);
        // The tap turns reading on; MainScreenTest shows that the same tap enables the SMS
        // receiver component.
        MainScreenTest.launchMain().findViewById(R.id.btn_service).performClick();
        // Drops whatever the main screen started, so the next getNextStartedActivity in popup
        // returns the popup's intent.
        Phone.drainStartedActivities();
    }

    private void setting(int key, boolean on) {
        // commit writes at once, so the setting is in place before the next delivery reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(key), on).commit();
    }

    private static void wait(int millis) {
        // Moves the looper's fake clock forward and runs any posted work that falls due; spoken
        // text is only checked after such a wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ActivityController<SMSSpeakerPopupActivity> popup(String from, String body) throws Exception {
        Phone.deliver(app, from, body);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SMSSpeakerPopupActivity.class.getName(), started.getComponent().getClassName());
        // setup creates, starts and resumes the popup from the delivered intent, so its views are
        // filled and laid out.
        return Robolectric.buildActivity(SMSSpeakerPopupActivity.class, started).setup();
    }

    private ServiceController<IncomingSMSSpeakerService> service(String body) throws Exception {
        setting(R.string.key_show_popup, false);
        Phone.deliver(app, FROM, body);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IncomingSMSSpeakerService.class.getName(), started.getComponent().getClassName());
        // Creates the service and calls onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(IncomingSMSSpeakerService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void twoPartMessageFromAContactIsShownAndReadInThePopup() throws Exception {
        char[] letters = new char[200];
        Arrays.fill(letters, 'a');
        String body = new String(letters) + " end";
        // 200 letters plus " end" make 204 septets, more than the 160 one part can hold, so
        // Phone.pdus splits the body at 153 septets into two PDUs; this assert confirms the
        // message really is multipart.
        assertEquals(2, Phone.pdus(FROM, body).length);

        SMSSpeakerPopupActivity activity = popup(FROM, body).get();
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tv_author)).getText().toString());
        assertEquals(body, ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        ShadowTextToSpeech engine = Phone.engineReady();
        wait(1000);
        // The contact's name is spoken first, then the whole body joined back from both parts.
        assertEquals(Arrays.asList("Alice", body), engine.getSpokenTextList());
    }

    @Test
    public void withAutoReadOffThePopupSpeaksOnlyOnItsButton() throws Exception {
        setting(R.string.key_auto_read, false);
        SMSSpeakerPopupActivity activity = popup(FROM, "Hello").get();
        // all four buttons show within the popup on the default 320dp screen
        for (int id : new int[]{R.id.btn_speak, R.id.btn_inbox, R.id.btn_menu, R.id.btn_close}) {
            View button = activity.findViewById(id);
            // A button must have a width and must end inside its parent's width; a button that is
            // clipped or pushed out would fail.
            assertTrue(button.getWidth() > 0 && button.getRight() <= ((View) button.getParent()).getWidth());
        }
        ShadowTextToSpeech engine = Phone.engineReady();
        wait(1000);
        assertEquals(Collections.emptyList(), engine.getSpokenTextList());
        activity.findViewById(R.id.btn_speak).performClick();
        wait(1000);
        // A button press speaks only the body, not the sender's name.
        assertEquals(Collections.singletonList("Hello"), engine.getSpokenTextList());

        activity.findViewById(R.id.btn_inbox).performClick();
        // The inbox button starts an activity with the sender under the "address" extra and closes
        // the popup, so each remaining button needs a fresh popup.
        assertEquals(FROM, shadowOf(app).getNextStartedActivity().getStringExtra("address"));
        assertTrue(activity.isFinishing());
        activity = popup(FROM, "Hello").get();
        activity.findViewById(R.id.btn_menu).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        activity = popup(FROM, "Hello").get();
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withThePopupOffTheServiceSpeaksASecondLater() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.key_voice), "5").commit();
        service("Hello");
        // Starting the service sets the music stream to the volume stored under the voice key,
        // here 5.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ShadowTextToSpeech engine = Phone.engineReady();
        wait(999);
        assertEquals(Collections.emptyList(), engine.getSpokenTextList());
        wait(1);
        // Nothing is spoken at 999 ms, while sender and body are both spoken at 1000 ms, so
        // reading comes exactly one second after the start.
        assertEquals(Arrays.asList("Alice", "Hello"), engine.getSpokenTextList());
    }

    @Test
    public void receiverRules() throws Exception {
        SMSReceiver receiver = new SMSReceiver();
        receiver.onReceive(app, new Intent(Phone.SMS_RECEIVED));
        // A broadcast with no pdus extra starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // An empty pdus array makes the receiver throw instead.
        assertThrows(SMSReceiveException.class, () ->
                receiver.onReceive(app, new Intent(Phone.SMS_RECEIVED).putExtra("pdus", new Object[0])));

        Phone.deliver(app, "5550000", "Hi");
        Message message = shadowOf(app).getNextStartedActivity().getParcelableExtra(app.getString(R.string.message));
        assertEquals("5550000", message.getSmsAuthor().getName());
        // An author not in the contacts gets the number itself as its name; the message reaches
        // the popup as a parcelable under the key from R.string.message.
        assertFalse(message.getSmsAuthor().isInContactList());
    }

    @Test
    public void ringerModeRules() throws Exception {
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        setting(R.string.key_silent, false);
        popup(FROM, "Hi");
        ShadowTextToSpeech engine = Phone.engineReady();
        wait(1000);
        // While the phone is silent and the silent setting is off, nothing is read.
        assertEquals(Collections.emptyList(), engine.getSpokenTextList());

        // the popup sets silent mode again when it ends
        setting(R.string.key_silent, true);
        ActivityController<SMSSpeakerPopupActivity> controller = popup(FROM, "Hi");
        engine = Phone.engineReady();
        wait(1000);
        assertEquals(Arrays.asList("Alice", "Hi"), engine.getSpokenTextList());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        controller.destroy();
        // With the silent setting on, reading happens despite silent mode, and destroy restores
        // silent mode, overwriting the normal mode set just before.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // and the service sets vibrate mode again; a restart with no intent reads nothing more
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ServiceController<IncomingSMSSpeakerService> service = service("Hi");
        engine = Phone.engineReady();
        wait(1000);
        service.get().onStartCommand(null, 0, 2);
        wait(1000);
        assertEquals(Arrays.asList("Alice", "Hi"), engine.getSpokenTextList());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        service.destroy();
        // destroy restores vibrate mode in the same way, even though the test switched to normal
        // mode in between.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }
}
