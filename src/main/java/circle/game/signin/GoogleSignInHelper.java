package circle.game.signin;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Tells the player why signing in to the games service or opening a room failed.
 */
public class GoogleSignInHelper {

    /**
     * Shows the fallback message for a failed connection. Returns false: no resolution is
     * started.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode,
                                                   String fallbackMessage) {
        showAlert(activity, fallbackMessage);
        return false;
    }

    /**
     * A sign-in activity came back with a failure: shows the given message.
     */
    public static void showActivityResultError(Activity activity, int requestCode,
                                               int responseCode, int errorStringRes) {
        showAlert(activity, activity.getString(errorStringRes));
    }

    public static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create().show();
    }
}
