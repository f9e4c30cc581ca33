/*
 * Hosts MainFragment as the main screen and handles the options menu and the back key. On create
 * it asks the consent SDK for the user's consent information. It loads the banner ad only when the
 * request is not located in the EEA or an unknown region. The back key shows the rating dialog
 * instead of leaving whenever the preference helper says one is due.
 */
package ir.hi.reader.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ir.hi.reader.base.BaseActivity;
import ir.hi.reader.utils.ConnectionUtils;
import ir.hi.reader.utils.IntentManager;
import ir.hi.reader.utils.PrefUtils;
import ir.hi.reader.utils.RateUtils;
import ir.hi.sms.reader.R;

public class MainActivity extends BaseActivity {

    /**
     * Set only from the consent callback, and stays false until that callback runs.
     */
    private boolean userInEEAorUnknown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        // The request is asynchronous, so the banner loads later, into the layout already set
        // above.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.

                userInEEAorUnknown = ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown();
                // Users in the EEA or of unknown location get no ad request. A failed consent
                // update loads nothing either.
                if (!userInEEAorUnknown) {
                    AdView mAdView = (AdView) findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });

        setTitle(getString(R.string.menu));

        // Being offline only shows a dialog; the fragment is still added below. A recreated screen
        // gets both back from its saved state, so they are added on the first create only.
        if (savedInstanceState == null && !ConnectionUtils.isOnline(this)) {
            BaseActivity.NetworkDialog.newInstance()
                    .show(getSupportFragmentManager(), getString(R.string.network_dialog));
        }

        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, MainFragment.newInstance(), null).commit();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        // When the dialog is shown the back press is consumed and the activity stays open; it
        // finishes only when no dialog is due.
        if (PrefUtils.showRateDialog(this))
            BaseActivity.RatingBarDialog.newInstance()
                    .show(getSupportFragmentManager(), RatingBarDialog.class.getName());
        else
            super.onBackPressed();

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
                // No activity may be able to open the more-apps intent. The exception is swallowed
                // and the item still counts as handled.
                try {
                    startActivity(IntentManager.moreAppsIntent());
                } catch (ActivityNotFoundException ignored) {
                }

                return true;
        }
        // Items other than the three handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
