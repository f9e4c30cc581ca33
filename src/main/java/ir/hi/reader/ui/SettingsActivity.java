package ir.hi.reader.ui;

import android.os.Bundle;

import ir.hi.reader.base.BaseActivity;

/**
 * Shows the settings in PrefsFragment.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PrefsFragment is a platform fragment, so it goes in through the platform manager.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PrefsFragment()).commit();
    }
}
