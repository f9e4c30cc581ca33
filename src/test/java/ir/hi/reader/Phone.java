package ir.hi.reader;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;

import com.android.internal.telephony.GsmAlphabet;
import com.android.providers.contacts.ContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's part for the run command and the tests: the contacts provider, incoming
 * text messages as GSM SMS-DELIVER PDUs, and the text-to-speech engine finishing its start.
 */
public class Phone {

    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final int SEPTETS_IN_ONE_PART = 160;
    private static final int SEPTETS_IN_CONCATENATED_PART = 153;

    /**
     * Registers the contacts stand-in and adds the contact, when a name is given.
     */
    public static void contacts(Context context, String name, String number) {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        if (name != null) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.PhoneLookup.DISPLAY_NAME, name);
            values.put(ContactsContract.PhoneLookup.NUMBER, number);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    /**
     * Broadcasts the message as the radio would, one PDU per part, and lets the receiver run.
     */
    public static void deliver(Context context, String from, String body) throws Exception {
        Intent intent = new Intent(SMS_RECEIVED);
        intent.putExtra("pdus", pdus(from, body));
        intent.putExtra("format", "3gpp");
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Object[] pdus(String from, String body) throws Exception {
        List<String> parts = new ArrayList<>();
        if (GsmAlphabet.countGsmSeptetsUsingTables(body, false, 0, 0) <= SEPTETS_IN_ONE_PART) {
            parts.add(body);
        } else {
            for (int start = 0; start < body.length(); ) {
                int end = GsmAlphabet.findGsmSeptetLimitIndex(body, start, SEPTETS_IN_CONCATENATED_PART, 0, 0);
                parts.add(body.substring(start, end));
                start = end;
            }
        }
        Object[] pdus = new Object[parts.size()];
        for (int i = 0; i < pdus.length; i++) {
            byte[] userData = parts.size() == 1
                    ? GsmAlphabet.stringToGsm7BitPacked(parts.get(i))
                    // concatenated part: reference 1, count, sequence number
                    : GsmAlphabet.stringToGsm7BitPackedWithHeader(parts.get(i),
                    new byte[]{0, 3, 1, (byte) parts.size(), (byte) (i + 1)});
            pdus[i] = pdu(from, userData, parts.size() > 1);
        }
        return pdus;
    }

    private static byte[] pdu(String from, byte[] userData, boolean hasHeader) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);  // no service centre address
        out.write(hasHeader ? 0x44 : 0x04);  // SMS-DELIVER, with or without a user-data header
        String digits = from.replace("+", "");
        out.write(digits.length());
        out.write(from.startsWith("+") ? 0x91 : 0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | (digits.charAt(i) - '0'));
        }
        out.write(0);  // protocol identifier
        out.write(0);  // 7-bit default alphabet
        out.write(new byte[]{0x62, 0x21, 0x71, 0x22, 0, 0, 0}, 0, 7);  // time stamp
        out.write(userData, 0, userData.length);
        return out.toByteArray();
    }

    /**
     * Leaves out what was started so far, such as the screens' voice-data checks.
     */
    public static void drainStartedActivities() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /**
     * Finishes the start of the engine made last, as the phone's engine would, and returns its
     * shadow.
     */
    public static ShadowTextToSpeech engineReady() {
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }
}
