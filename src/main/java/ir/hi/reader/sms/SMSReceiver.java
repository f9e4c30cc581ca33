package ir.hi.reader.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import ir.hi.reader.exception.SMSReceiveException;
import ir.hi.reader.tts.IncomingSMSSpeakerService;
import ir.hi.reader.utils.LogUtils;
import ir.hi.reader.utils.PrefUtils;
import ir.hi.sms.reader.R;

/**
 * SMSReceiver is a {@link BroadcastReceiver} sub class
 * which listen whether user received a new SMS (is there any SMS incoming or not).
 * Then, if user has set option in preferences, will read the SMS for him/her.
 */
public class SMSReceiver extends BroadcastReceiver {

    private static final String TAG = LogUtils.makeLogTag(SMSReceiver.class);

    private static final String PDUS = "pdus";
    private boolean isDialogAllowed;
    private String body;

    private SMSAuthor smsAuthor;
    private Message message;
    private SmsMessage[] messages;

    private Intent speakingService;


    /**
     * Builds one Message from every PDU in the broadcast. It is handed to the popup or to the
     * speaker service, depending on the popup preference. Any failure here, including a missing or
     * empty "pdus" array, is rethrown as SMSReceiveException.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle receivedBundle = intent.getExtras();
        if (receivedBundle != null) {
            try {

                Object[] pdus = (Object[]) receivedBundle.get(PDUS);
                messages = new SmsMessage[pdus.length];

                // fill out messages with received byte array
                for (int i = 0; i < pdus.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                // The sender is taken from the first PDU only; an empty pdus array fails at this
                // index.
                SmsMessage firstMessage = messages[0];

                String originatingAddress = firstMessage.getDisplayOriginatingAddress();
                // Runs a contacts query on the thread that delivers the broadcast.
                smsAuthor = SMSAuthor.getContactName(context, originatingAddress);

                // multipart sms or not
                if (messages.length == 1 || firstMessage.isReplace()) {
                    // A single PDU or a replace message uses only the first body, in its display
                    // form.
                    body = firstMessage.getDisplayMessageBody();
                    message = new Message(body, smsAuthor);

                } else {
                    // Parts are joined in PDU order with no separator, e.g. "Hel" + "lo" gives
                    // "Hello".
                    StringBuilder bodyText = new StringBuilder();
                    for (SmsMessage message : messages) {
                        bodyText.append(message.getMessageBody());
                    }
                    body = bodyText.toString();
                    message = new Message(body, smsAuthor);
                }

                // check whether popup is allowed or not
                isDialogAllowed = PrefUtils.isPopupOnIncomingSMSOn(context);
                if (isDialogAllowed) {
                    // show popup dialog up and read SMS from there
                    speakingService = new Intent(context, SMSSpeakerPopupActivity.class);
                    // The extra key comes from a string resource; the receiving side must read the
                    // extra with the same key.
                    speakingService.putExtra(context.getString(R.string.message), message);
                    speakingService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(speakingService);
                } else {
                    // read SMS without showing the popup
                    speakingService = new Intent(context, IncomingSMSSpeakerService.class);
                    speakingService.putExtra(context.getString(R.string.message), message);
                    speakingService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startService(speakingService);
                }
            } catch (Exception e) {
                throw new SMSReceiveException("Invalid operation !");
            }
        }
    }
}
