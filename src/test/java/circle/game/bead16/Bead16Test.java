/*
 * Builds the Bead16 menu with Robolectric and drives it as a user would, reading back the intents
 * it starts, the dialogs and toasts it shows, and the default shared preferences. Each click and
 * dialog button press idles the main looper afterwards, so posted work finishes before the
 * assertions run. Preferences are written before start(), or before a pause and resume, to set the
 * state the menu reads. The tests cover typefaces and hidden buttons, settings flags, resume
 * choices, outside links, the network check on download, game and help screens, and the version
 * dialogs.
 */
package circle.game.bead16;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import circle.game.bead16aq.R;
import circle.game.font.AdConfig;
import circle.game.font.PrefKeys;
import circle.game.font.ServerUrls;
import circle.game.help.Help;
import circle.game.help.HelpBluetooth;
import circle.game.help.HelpOnline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The main menu as a user drives it: each button, the settings and resume dialogs. */
@RunWith(RobolectricTestRunner.class)
public class Bead16Test {

    /**
     * Set by start(); every helper below acts on it, so start() must run first in each test.
     */
    private Bead16 menu;

    private static SharedPreferences prefs() {
        // The default preferences of the test application; tests write them to set the state the
        // menu reads.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private ActivityController<Bead16> start() {
        ActivityController<Bead16> controller = Robolectric.buildActivity(Bead16.class).setup();
        menu = controller.get();
        return controller;
    }

    private void click(int id) {
        menu.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Each call takes the next intent off the activity's queue and returns null when none is
        // left.
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void assertStarts(Class<?> screen, boolean resume, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // An absent resume extra reads as false, which is what fresh game starts expect.
        assertEquals(resume, intent.getBooleanExtra(PrefKeys.resumeFlagKey, false));
    }

    private static void assertViews(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void startShowsTheMenuInItsTypefacesWithoutResumeAndFacebook() {
        start();
        TextView title = menu.findViewById(R.id.select_option);
        assertNotNull(menu.titleTypeface);
        assertSame(menu.titleTypeface, title.getTypeface());
        assertSame(menu.titleTypeface, ((TextView) menu.findViewById(R.id.download)).getTypeface());
        assertSame(menu.buttonTypeface,
                ((TextView) menu.findViewById(R.id.btn_single_player)).getTypeface());
        // With no saved game and no stored country code, both the resume and facebook buttons stay
        // hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.btn_resume).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btn_facebook).getVisibility());
    }

    @Test
    public void settingsTickTheOptionsThatAreOnAndOkStoresEachFlag() {
        // Sound is stored off and vibrate-on-my-kill on; the expected ticks follow from these two
        // stored values plus the defaults.
        prefs().edit().putBoolean(PrefKeys.soundEnabledKey, false)
                .putBoolean(PrefKeys.vibrateOnMyKillKey, true).commit();
        start();
        click(R.id.btn_settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        assertEquals(5, list.getCount());
        // Screen on and multi beat are on by default, the two vibrate options off.
        boolean[] ticked = { false, true, true, true, false };
        for (int i = 0; i < ticked.length; i++) {
            assertEquals("option " + i, ticked[i], list.isItemChecked(i));
        }
        // Clicking toggles items 0 and 2: sound goes from off to on and multi beat from on to off,
        // while the others keep their ticks when OK stores every flag.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 2);
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        assertFalse(dialog.isShowing());
        assertTrue(menu.loadBoolean(PrefKeys.soundEnabledKey));
        assertTrue(menu.loadBoolean(PrefKeys.screenOnKey));
        assertFalse(menu.loadBoolean(PrefKeys.multiBeatKey));
        assertTrue(menu.loadFlag(PrefKeys.vibrateOnMyKillKey));
        assertFalse(menu.loadFlag(PrefKeys.vibrateOnOpponentKillKey));
    }

    @Test
    public void resumeShowsOnceAGameIsSavedAndStartsItWithTheResumeFlag() {
        ActivityController<Bead16> controller = start();
        // Nothing is saved yet, so the resume click starts no screen.
        click(R.id.btn_resume);
        assertNull(started());

        // The pause and resume make the menu read the preference again, which is when the button
        // becomes visible.
        prefs().edit().putString(PrefKeys.twoPlayerResumeKey, "saved").commit();
        controller.pause().resume();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_resume).getVisibility());
        click(R.id.btn_resume);
        assertStarts(GameTwo.class, true, started());

        // emptyStatus marks the two-player slot as unused, so the click now resumes the
        // single-player game alone.
        prefs().edit().putString(PrefKeys.twoPlayerResumeKey, PrefKeys.emptyStatus)
                .putString(PrefKeys.singlePlayerResumeKey, "saved").commit();
        click(R.id.btn_resume);
        assertStarts(GameSingle.class, true, started());
    }

    @Test
    public void resumeWithBothGamesSavedAsksWhichOne() {
        // With both slots saved, the click shows a choice dialog instead of starting a screen.
        prefs().edit().putString(PrefKeys.singlePlayerResumeKey, "saved")
                .putString(PrefKeys.twoPlayerResumeKey, "saved").commit();
        start();
        click(R.id.btn_resume);
        assertNull(started());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("از سرگیری بازی برای", shadowOf(dialog).getTitle().toString());
        // The positive button resumes the single-player game and the negative button the
        // two-player game, each with the resume flag set.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertStarts(GameSingle.class, true, started());

        click(R.id.btn_resume);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertStarts(GameTwo.class, true, started());
    }

    @Test
    public void rateMoreMailAndFacebookStartTheirIntents() {
        // The country as the online game stores it.
        prefs().edit().putString(PrefKeys.countryCodeKey, "bd").commit();
        start();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_facebook).getVisibility());

        click(R.id.btn_rate);
        assertViews("market://details?id=" + menu.getPackageName(), started());
        click(R.id.btn_more);
        assertViews("market://search?q=pub:ExampleStudio", started());
        click(R.id.btn_mail);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("feedback@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The page follows the stored code at click time: bd opens facebookBnUrl, and after the
        // switch to nz, without a restart, facebookEnUrl opens.
        click(R.id.btn_facebook);
        assertViews(ServerUrls.facebookBnUrl, started());

        prefs().edit().putString(PrefKeys.countryCodeKey, "nz").commit();
        click(R.id.btn_facebook);
        assertViews(ServerUrls.facebookEnUrl, started());
    }

    @Test
    public void downloadOpensTheStorePageWhenOnlineElseToasts() {
        start();
        // Under the default network shadow the store page opens.
        click(R.id.download);
        assertViews("market://details?id=" + AdConfig.promoAppPackage, started());

        ConnectivityManager manager = menu.getSystemService(ConnectivityManager.class);
        // No mobile network but connected Wi-Fi still counts as online.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        click(R.id.download);
        assertViews("market://details?id=" + AdConfig.promoAppPackage, started());

        // Only with both network types disconnected does the click start nothing and show the
        // connection toast.
        for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
        click(R.id.download);
        assertNull(started());
        assertEquals("لطفا اتصال اینترنت خود را بررسی کنید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameAndHelpButtonsStartTheirScreensAndExitFinishes() {
        start();
        int[] buttons = { R.id.btn_single_player, R.id.btn_two_player, R.id.btn_online_player,
                R.id.btn_bluetooth_player, R.id.btn_help };
        Class<?>[] screens = { GameSingle.class, GameTwo.class, GameOnline.class,
                GameBluetooth.class, Help.class };
        // Each button starts its own screen, and none carries the resume flag.
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertStarts(screens[i], false, started());
        }
        assertFalse(menu.isFinishing());
        click(R.id.btn_exit);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void helpScreensShowTheirTexts() {
        Class<?>[] screens = { Help.class, HelpOnline.class, HelpBluetooth.class };
        int[] texts = { R.string.help_text, R.string.help_online_text, R.string.help_bluetooth_text };
        for (int i = 0; i < screens.length; i++) {
            // asSubclass narrows the class so it satisfies buildActivity's Activity bound.
            Activity help = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            ViewGroup content = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content))
                    .getChildAt(0);
            // The help text is read as the second child of the first child of the layout root, so
            // this depends on that layout shape.
            TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
            assertEquals(help.getString(texts[i]), text.getText().toString());
        }
    }

    @Test
    public void laterOnTheUpdateDialogQuietsItUntilANewerVersion() {
        start();
        // A newer version with the normal suffix shows an update dialog that can be put off.
        menu.checkVersion("2.0-normal");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        // After Later, the menu stays open. The same version gives no new dialog, since the latest
        // dialog is still the same object, but a higher one does.
        press(update, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());

        menu.checkVersion("2.0-normal");
        assertSame(update, ShadowAlertDialog.getLatestAlertDialog());
        menu.checkVersion("2.1-normal");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != update);
    }

    @Test
    public void expiredVersionUpdateLeavesForTheStorePage() {
        start();
        // The restrict suffix gives a dialog that cannot be cancelled; its positive button
        // finishes the menu and opens the store page.
        menu.checkVersion("2.0-restrict");
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(expired).isCancelable());
        press(expired, AlertDialog.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        assertViews("market://details?id=" + menu.getPackageName(), started());
    }
}
