/*
 * Enables or disables SMSReceiver as an application component through PackageManager, so SMS
 * broadcasts reach it only while it is enabled. The single-constant nested enum holds both
 * operations, and the outer class cannot be instantiated.
 */
package ir.hi.reader.tts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import ir.hi.reader.sms.SMSReceiver;

public class ReceiverManager {

    private ReceiverManager() {
    }

    public enum Manager {
        INSTANCE;

        public void turnOnReceiver(PackageManager pm, Activity activity) {

            ComponentName receiver = new ComponentName(activity, SMSReceiver.class);

            // DONT_KILL_APP keeps the running app process alive while the component state changes.
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }

        public void turnOffReceiver(PackageManager pm, Activity activity) {

            ComponentName receiver = new ComponentName(activity, SMSReceiver.class);

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

}
