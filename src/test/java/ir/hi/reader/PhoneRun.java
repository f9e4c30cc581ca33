/*
 * Builds the app the way the launcher would, then prints the visible text and the spoken strings
 * instead of asserting anything. The contact and the popup setting are stored before the main
 * screen is built, because the screen and the receiver read them when they run. The activity to
 * start comes from the package's launcher intent, not from a named class. After delivery, the
 * started activity is checked before the started service. The newest engine's start is then
 * completed and the looper runs 30 seconds of fake time, so delayed and repeated reading has
 * finished before the spoken list is printed.
 */
package ir.hi.reader;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

import ir.hi.reader.sms.SMSSpeakerPopupActivity;
import ir.hi.reader.tts.IncomingSMSSpeakerService;
import ir.hi.sms.reader.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The run command: starts the app as the phone's launcher would, prints its main screen, and, given
 * -Dsms.from and -Dsms.body (optionally -Dsms.name, a contact for that number, and
 * -Dsms.popup=false), turns reading on, delivers the message and prints what the app shows and
 * speaks. Not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String from = System.getProperty("sms.from");
        String body = System.getProperty("sms.body");
        // With no sms.name set, only the contacts provider is registered and no contact is added.
        Phone.contacts(app, System.getProperty("sms.name"), from);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_show_popup),
                        !"false".equals(System.getProperty("sms.popup"))).commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("== main screen: " + main.getTitle());
        print(main.findViewById(android.R.id.content));
        // With no network, this is the no-internet dialog shown when the screen is created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        // Without both a sender and a body, only the main screen is printed.
        if (from == null || body == null) {
            return;
        }

        main.findViewById(R.id.btn_service).performClick();
        System.out.println("== after tapping the service button");
        print(main.findViewById(R.id.btn_service));
        // Dropped so that the next started activity can only come from the delivery.
        Phone.drainStartedActivities();

        System.out.println("== message from " + from + ": " + body);
        Phone.deliver(app, from, body);
        Intent popup = shadowOf(app).getNextStartedActivity();
        Intent service = shadowOf(app).getNextStartedService();
        // The popup activity is checked first, so a service is reported only when no activity was
        // started.
        if (popup != null) {
            System.out.println("== started " + popup.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(SMSSpeakerPopupActivity.class, popup).setup().get();
            print(activity.findViewById(android.R.id.content));
        } else if (service != null) {
            System.out.println("== started " + service.getComponent().getClassName());
            Robolectric.buildService(IncomingSMSSpeakerService.class, service).create().startCommand(0, 1);
        } else {
            System.out.println("== nothing started");
            return;
        }
        ShadowTextToSpeech engine = Phone.engineReady();
        // Thirty seconds of fake time is well beyond the one-second delay before reading, which
        // leaves room for repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        System.out.println("== spoken");
        for (String text : engine.getSpokenTextList()) {
            System.out.println("  \"" + text + "\"");
        }
    }

    /**
     * Prints the text of each visible text view under the view, in layout order.
     */
    private static void print(View view) {
        // A view that is gone or invisible is skipped along with everything beneath it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
