/*
 * Robolectric tests of the main screen: the service button that turns SMS reading on and off, the
 * no-internet dialog, the options menu, the rating dialog on back, and the exit ad. launchMain
 * builds a resumed MainActivity and drops the activities it started; IncomingSmsTest uses it as
 * well. Dialog fragments are looked up by tag only after the main looper is idled, because showing
 * one is a fragment transaction that runs when the looper turns. Preferences and component states
 * live on the shared application, so each screen built later in a test sees the changes made
 * earlier.
 */
package ir.hi.reader;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.hi.reader.base.BaseActivity;
import ir.hi.reader.sms.SMSReceiver;
import ir.hi.reader.ui.MainActivity;
import ir.hi.reader.ui.SettingsActivity;
import ir.hi.reader.ui.test.TestTTSActivity;
import ir.hi.reader.utils.FbUtils;
import ir.hi.reader.utils.IntentManager;
import ir.hi.reader.utils.PrefUtils;
import ir.hi.sms.reader.R;
import mehdi.sakout.fancybuttons.FancyButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Creating the screen starts activities of its own, such as voice-data checks; dropping
        // them keeps getNextStartedActivity free for what each test expects.
        Phone.drainStartedActivities();
        return main;
    }

    private static String label(FancyButton button) {
        // Reads the text of the button's second child, which the test treats as the label view.
        return ((TextView) button.getChildAt(1)).getText().toString();
    }

    private static Fragment dialog(FragmentActivity screen, String tag) {
        // Runs pending fragment transactions, such as a dialog's show, so the lookup can find the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void mainScreenOpensWithItsButtonsAndTellsWhenOffline() {
        MainActivity main = launchMain();
        assertEquals(app.getString(R.string.menu), main.getTitle());
        assertNotNull(main.findViewById(R.id.btn_service));
        assertNotNull(main.findViewById(R.id.btn_settings));
        assertNotNull(main.findViewById(R.id.btn_test));
        // With the default network in place, no network dialog is added.
        assertNull(dialog(main, app.getString(R.string.network_dialog)));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With no active network, ConnectionUtils reports offline; recreate rebuilds the screen as
        // a rotation would, and the dialog must still be found under its tag.
        main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertTrue(dialog(main, app.getString(R.string.network_dialog)) instanceof BaseActivity.NetworkDialog);
        // turned, the screen keeps its one main fragment and one dialog
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void serviceButtonTurnsReadingOnAndOff() {
        PackageManager pm = app.getPackageManager();
        ComponentName receiver = new ComponentName(app, SMSReceiver.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MainActivity main = launchMain();
        FancyButton service = (FancyButton) main.findViewById(R.id.btn_service);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
        // Reading starts out off: the receiver is disabled and the button offers to start.
        assertEquals(app.getString(R.string.start_service), label(service));

        service.performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
        assertTrue(PrefUtils.isServiceWorking(app));
        assertEquals(1, shadowOf(notifications).size());
        // A single tap enables the receiver, stores the working flag, posts one notification and
        // switches the label.
        assertEquals(app.getString(R.string.stop_service), label(service));
        // a tap on the notification opens the main screen
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // the stored state is applied again when the screen is made
        main = launchMain();
        service = (FancyButton) main.findViewById(R.id.btn_service);
        assertEquals(app.getString(R.string.stop_service), label(service));
        service.performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
        assertFalse(PrefUtils.isServiceWorking(app));
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(app.getString(R.string.start_service), label(service));
        // Turning reading off also shows the rating dialog, tagged with its class name.
        assertNotNull(dialog(main, BaseActivity.RatingBarDialog.class.getName()));

        // no notification while its setting is off
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_notification), false).commit();
        main = launchMain();
        main.findViewById(R.id.btn_service).performClick();
        assertTrue(PrefUtils.isServiceWorking(app));
        // Reading still turns on; only the notification is left out.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void optionsMenuOpensSettingsStorePageAndMoreApps() {
        // MainActivity and TestTTSActivity are expected to handle the three menu items in the same
        // way.
        Activity[] screens = {launchMain(), Robolectric.buildActivity(TestTTSActivity.class).setup().get()};
        for (Activity screen : screens) {
            // Draining inside the loop clears what TestTTSActivity started when it was built
            // above.
            Phone.drainStartedActivities();
            shadowOf(screen).clickMenuItem(R.id.main_settings);
            assertEquals(SettingsActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            shadowOf(screen).clickMenuItem(R.id.rate_app);
            // Starting the market: address does not throw here, so RateUtils never falls back to
            // the web address.
            assertEquals("market://details?id=ir.hi.sms.reader",
                    shadowOf(app).getNextStartedActivity().getDataString());
            shadowOf(screen).clickMenuItem(R.id.more_apps);
            assertEquals(IntentManager.moreAppsIntent().getData(),
                    shadowOf(app).getNextStartedActivity().getData());
        }
    }

    @Test
    public void backShowsTheRatingDialogUntilItIsAnswered() {
        MainActivity main = launchMain();
        main.onBackPressed();
        BaseActivity.RatingBarDialog rating =
                (BaseActivity.RatingBarDialog) dialog(main, BaseActivity.RatingBarDialog.class.getName());
        // The first back press shows the dialog instead of finishing the screen.
        assertFalse(main.isFinishing());
        ((AlertDialog) rating.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefUtils.showRateDialog(app));
        // Answering "not now" clears the flag without opening the store page, so the second back
        // press below finishes the screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // on the test screen, rating opens the store page
        PrefUtils.setShowRateDialog(app, true);
        TestTTSActivity test = Robolectric.buildActivity(TestTTSActivity.class).setup().get();
        Phone.drainStartedActivities();
        test.onBackPressed();
        rating = (BaseActivity.RatingBarDialog) dialog(test, BaseActivity.RatingBarDialog.class.getName());
        ((RatingBar) rating.getDialog().findViewById(R.id.rating_bar)).setRating(5);
        assertEquals("market://details?id=ir.hi.sms.reader", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(PrefUtils.showRateDialog(app));
        // The dialog went away but the screen stays; only the next back press finishes it, without
        // any idling.
        assertFalse(test.isFinishing());
        test.onBackPressed();
        assertTrue(test.isFinishing());
    }

    @Test
    public void adsLeadToTheTestScreenAndTheExitAdFinishes() {
        MainActivity main = launchMain();
        // The test button opens the text-to-speech test screen.
        main.findViewById(R.id.btn_test).performClick();
        assertEquals(TestTTSActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        FbUtils.getInstance().loadAd(main);
        FbUtils.getInstance().showInterestitialOnExitApp(main);
        // Once an ad is loaded, showing the exit interstitial finishes the screen.
        assertTrue(main.isFinishing());
        // the ad was used up: the next screen finishes at once
        MainActivity other = launchMain();
        FbUtils.getInstance().showInterestitialOnExitApp(other);
        assertTrue(other.isFinishing());
    }
}
