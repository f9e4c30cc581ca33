/*
 * Gives the app's screens two dialog fragments: one saying there is no internet connection and one
 * asking for a rating. The rating dialog records the answer in preferences through PrefUtils and
 * opens the store page through RateUtils. Each dialog builds its AlertDialog from the hosting
 * activity in onCreateDialog, so it is rebuilt whenever the fragment is recreated.
 */
package ir.hi.reader.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RatingBar;

import ir.hi.reader.utils.PrefUtils;
import ir.hi.reader.utils.RateUtils;
import ir.hi.sms.reader.R;

/**
 * Base of the app's activities; holds the dialogs they share.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Tells the user that there is no internet connection.
     */
    public static class NetworkDialog extends DialogFragment {

        public static NetworkDialog newInstance() {
            return new NetworkDialog();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The OK button has no listener, yet it still closes the dialog, because an
            // AlertDialog dismisses itself after any of its buttons is pressed.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.no_internet)
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }
    }

    /**
     * Asks the user to rate the app. Either answer turns the rate-dialog flag off, so it is not
     * offered again.
     */
    public static class RatingBarDialog extends DialogFragment {

        public static RatingBarDialog newInstance() {
            return new RatingBarDialog();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The view is inflated with no parent; setView below places it inside the alert's own
            // layout.
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_rating, null);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
            // fromUser is never checked, so any rating change leads to the store page, including
            // one set in code, as MainScreenTest does with setRating(5).
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The flag is cleared before the store page opens, and the dialog then closes
                    // itself with dismiss.
                    PrefUtils.setShowRateDialog(getActivity(), false);
                    RateUtils.rateApp(getActivity());
                    dismiss();
                }
            });
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.rate_message)
                    .setView(view)
                    .setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the flag changes here and no store page opens; the button press
                            // itself closes the dialog.
                            PrefUtils.setShowRateDialog(getActivity(), false);
                        }
                    })
                    .create();
        }
    }
}
