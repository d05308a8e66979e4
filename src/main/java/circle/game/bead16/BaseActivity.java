/*
 * Shared base for the game activities: wrappers that read and write the default SharedPreferences,
 * keep-screen-on and vibration helpers, intents that open store, mail and web pages, and a version
 * check. checkVersion compares a version string it is given against the version saved in
 * preferences and the installed versionName. It may then show one of two blocking dialogs whose
 * buttons call finish and openAppPage. Board positions pass through saveBoard into a string
 * preference that loadString reads back.
 */
package circle.game.bead16;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import circle.game.bead16aq.R;
import circle.game.font.PrefKeys;
import circle.game.font.ServerUrls;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class BaseActivity extends Activity {

    /**
     * Blocking dialog for a published version marked "restrict": it cannot be cancelled, both
     * buttons finish the activity, and "Update" also opens the store page. Nothing is saved here,
     * so checkVersion shows it again on every call until the installed version matches.
     */
    private void showExpiredDialog() {
        new MaterialDialog.Builder(this).title("Version Expired!")
                .content("Please update to the current version.").cancelable(false)
                .icon(getResources().getDrawable(R.drawable.ic_alert_red))
                .titleColor(getResources().getColor(R.color.red_sweet))
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.blue))
                .negativeColor(getResources().getColor(R.color.blue)).positiveText("Update").negativeText("Exit")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                        openAppPage();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                finish();
            }
        }).show();
    }

    /**
     * Optional-update dialog for a version marked "normal". Both buttons store the offered version
     * under appVersionKey, which makes checkVersion return early for that version afterwards, so
     * each published version prompts once. Only "Update" closes the activity and opens the store
     * page.
     */
    private void showUpdateDialog(final String version) {
        new MaterialDialog.Builder(this).title("New Update Available!")
                .content("Please update to the current version.").cancelable(false)
                .titleColor(getResources().getColor(R.color.blue))
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.blue))
                .negativeColor(getResources().getColor(R.color.blue)).positiveText("Update").negativeText("Later")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        saveString(PrefKeys.appVersionKey, version);
                        finish();
                        openAppPage();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                saveString(PrefKeys.appVersionKey, version);
            }
        }).show();
    }

    /**
     * Each save helper writes one key through apply(), which updates the in-memory preferences at
     * once and writes to disk in the background, so a load right after sees the new value.
     */
    public void saveInt(String key, int value) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void saveString(String key, String value) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    // Rows are joined with "-", cells within a row with ","
    public void saveBoard(int[][] cells, String key) {
        // Precondition: cells has at least 9 rows of at least 5 entries, or the indexing throws;
        // extra rows or columns are ignored.
        String status = "";
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                status += cells[i][j] + ",";
            }
            // The row's trailing comma is swapped for "-". A row of 1,0,0,0,2 becomes
            // "1,0,0,0,2-", and the final "-" is cut after the loop, leaving nine rows and no
            // trailing separator.
            status = status.substring(0, status.length() - 1) + "-";
        }
        status = status.substring(0, status.length() - 1);
        saveString(key, status);
    }

    public String loadString(String key) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);
        // A missing key returns PrefKeys.emptyStatus, never null.
        return pref.getString(key, PrefKeys.emptyStatus);
    }

    /**
     * A missing key returns PrefKeys.defaultInt.
     */
    public int loadInt(String key) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);
        return pref.getInt(key, PrefKeys.defaultInt);
    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void releaseScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * loadBoolean and loadFlag differ only in the fallback for a missing key: enabledByDefault
     * here, disabledByDefault in loadFlag.
     */
    public boolean loadBoolean(String key) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);
        return pref.getBoolean(key, PrefKeys.enabledByDefault);
    }

    /**
     * Vibrates once for 150 milliseconds.
     */
    public void vibrate() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(150);
    }

    public boolean loadFlag(String key) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);
        return pref.getBoolean(key, PrefKeys.disabledByDefault);
    }

    public void openPublisherPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:ExampleStudio"));
        startActivity(intent);
    }

    // The part of cloudVer before the first "-" is the published version;
    // "normal" or "restrict" anywhere in cloudVer picks the dialog to show.
    public void checkVersion(String cloudVer) {
        // An empty string carries no version, so nothing is checked and no dialog appears.
        if (cloudVer.length() == 0)
            return;
        // Any exception raised inside this block ends the check with no dialog shown.
        try {
            // For cloudVer "2.1-normal", latestVer is "2.1". If "2.1" is already saved, the user
            // has answered the update dialog for it and the check stops.
            String savedVer = loadString(PrefKeys.appVersionKey);
            String[] parts = cloudVer.split("-");
            String latestVer = parts[0];
            if (savedVer.equals(latestVer))
                return;
            PackageManager manager = getPackageManager();
            PackageInfo info;
            String myVer;

            info = manager.getPackageInfo(this.getPackageName(), 0);
            myVer = info.versionName;
            // An installed versionName equal to the published one means the app is current.
            if (myVer.equals(latestVer))
                return;
            // "normal" is tested first, so a string holding both words shows the update dialog,
            // and a string with neither shows nothing.
            if (cloudVer.contains("normal"))
                showUpdateDialog(latestVer);
            else if (cloudVer.contains("restrict"))
                showExpiredDialog();
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Opens the store listing for this app's own package name through a market: URI.
     */
    public void openAppPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="
                + getApplicationContext().getPackageName()));
        startActivity(intent);
    }

    /**
     * SENDTO with a bare mailto: URI limits the match to mail apps. The recipient and subject go
     * in extras, and the subject is the app name from resources followed by " Feedback.".
     */
    public void sendFeedback() {
        final String messageSubject = getResources().getString(
                R.string.app_name) + " Feedback.";
        final String[] email = new String[]{
                "feedback@studio.example"};
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, messageSubject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        startActivity(intent);
    }

    /**
     * Only a saved country code exactly equal to "bd" keeps facebookBnUrl. Any other value
     * switches to facebookEnUrl.
     */
    public void openWebsite() {
        String country = loadString(PrefKeys.countryCodeKey);
        String url = ServerUrls.facebookBnUrl;
        if (!country.equals("bd"))
            url = ServerUrls.facebookEnUrl;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * True only when an active network exists and is connected or connecting. With no active
     * network the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting();
    }
}
