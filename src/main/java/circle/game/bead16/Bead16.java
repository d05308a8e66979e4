/*
 * Main menu screen. onCreate goes full screen, inflates the menu layout, reads the display size
 * and wires every menu and social button to the one onClick switch. That switch starts a game
 * activity, opens a dialog or hands off to a store, mail or web action. Saved-game state lives in
 * two strings read through loadString, and a slot counts as empty when it equals
 * PrefKeys.emptyStatus. onResume re-checks those slots each time the menu comes back to the front.
 * The settings dialog writes five boolean preferences, such as the screen-on flag that
 * GameBluetooth reads.
 */
package circle.game.bead16;

import ApkManager.Notification.NotificationHelper;

import SN.MODS.Mr.Saifuddin.alertdialog.IOSdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.bead16aq.R;
import circle.game.font.AdConfig;
import circle.game.font.FontFiles;
import circle.game.font.OptionIndexes;
import circle.game.font.PrefKeys;
import circle.game.help.Help;

import com.a.a.mToast;
import com.afollestad.materialdialogs.MaterialDialog;

public class Bead16 extends BaseActivity implements View.OnClickListener {

	private Button downloadButton;

	/**
	 * Filled by readScreenSize during onCreate, in pixels of the default display.
	 */
	int screenWidth;
	int screenHeight;

	private int buttonWidth = 30;
	private int buttonHeight = 30;

	Typeface titleTypeface;
	Typeface buttonTypeface;

	private boolean isResumeAvailable = false;

	private final long timeoutMillis = 10 * 1000;

	private final long intervalMillis = 1 * 1000;

	/**
	 * Needs setContentView(R.layout.bead16) to have run first, because every findViewById here
	 * depends on that layout. btn_rate is also wired in initSocialButtons, and setOnClickListener
	 * replaces the earlier listener, so it still ends up with this one listener.
	 */
	private void initMenuButtons() {

		Integer[] mid = { R.id.btn_single_player, R.id.btn_two_player,
				R.id.btn_online_player, R.id.btn_bluetooth_player,
				R.id.btn_help, R.id.btn_exit, R.id.btn_resume, R.id.btn_rate };

		// Both typefaces are built from asset files on each call, and titleTypeface is reused
		// below for the download button.
		titleTypeface = Typeface.createFromAsset(getAssets(),
				FontFiles.xcelsionFont);
		buttonTypeface = Typeface.createFromAsset(getAssets(),
				FontFiles.chromeFont);

		TextView selectOptionTextView = (TextView) findViewById(R.id.select_option);

		selectOptionTextView.setTypeface(titleTypeface);

		for (int i = 0; i < mid.length; i++) {

			Button btn = (Button) findViewById(mid[i]);
			btn.setTypeface(buttonTypeface);
			btn.setOnClickListener(this);

		}

		// download btn
		downloadButton = (Button) findViewById(R.id.download);
		downloadButton.setOnClickListener(this);
		downloadButton.setTypeface(titleTypeface);
	}

	/**
	 * Only listeners are set here, so these buttons keep whatever typeface the layout gives them.
	 */
	private void initSocialButtons() {

		Integer[] sid = { R.id.btn_settings, R.id.btn_rate, R.id.btn_more,
				R.id.btn_mail, R.id.btn_facebook };

		for (int i = 0; i < sid.length; i++) {

			Button btn = (Button) findViewById(sid[i]);
			btn.setOnClickListener(this);

		}

		// When the country-code key reads PrefKeys.emptyStatus, the facebook button is set to GONE
		// so it takes no space in the row. Otherwise it stays as inflated.
		if (loadString(PrefKeys.countryCodeKey).equals(
				PrefKeys.emptyStatus)) {
			findViewById(R.id.btn_facebook).setVisibility(View.GONE);
		}
	}

	private void readScreenSize() {

		Display display = getWindowManager().getDefaultDisplay();
		// Read once per onCreate, so these are the values for the orientation in use at that
		// moment.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

	}

	/**
	 * Looks at the mobile and Wi-Fi networks. A CONNECTING state
	 * counts as online, so the store page can open while a link is still coming up.
	 */
	private boolean isNetworkConnected() {
		final android.net.ConnectivityManager conMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Stays false unless one of the checks below sets it true.
		boolean connected = false;
		// A device without a mobile or a Wi-Fi radio has no network info for that type.
		NetworkInfo.State mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null
				: conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null
				: conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// ARE WE CONNECTED TO THE NET

		if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTED) {
			// Example: mobile DISCONNECTED with wifi CONNECTED takes this first branch and returns
			// true, because the online states are tested before DISCONNECTED.
			connected = true;
		} else if (mobile == NetworkInfo.State.DISCONNECTED
				|| wifi == NetworkInfo.State.DISCONNECTED) {
			// This branch only repeats the initial false. Any other mix, such as both states null
			// on a device with neither radio, skips both branches and also returns false.
			connected = false;
		}
		return connected;

	}

	public void openDownloadPage() {
		
		if (isNetworkConnected()) {
			Intent i = new Intent(Intent.ACTION_VIEW);

			i.setData(Uri.parse("market://details?id="
					+ AdConfig.promoAppPackage));

			startActivity(i);
		} else {
			
			Toast.makeText(this, "لطفا اتصال اینترنت خود را بررسی کنید." , Toast.LENGTH_LONG).show();
		}
	}

	public void showSettingsDialog() {

		// The rows that start checked come from OptionIndexes.getSelectedOptions, so the dialog
		// opens with the current preference state.
		Integer[] previouslySelectedOptions = OptionIndexes
				.getSelectedOptions(this);

		Typeface headerTypeface = Typeface.createFromAsset(getAssets(),
				FontFiles.xcelsionFont);

		Typeface optionTypeface = Typeface.createFromAsset(getAssets(),
				FontFiles.arapeyFont);

		new MaterialDialog.Builder(this).iconRes(R.drawable.ic_settings_normal).limitIconToDefaultSize().title("تنظیمات")
				.typeface(headerTypeface, optionTypeface).titleColorRes(R.color.deep_yellow)
				.items(R.array.settings_menu).contentColorRes(R.color.black).itemsColorRes(R.color.black)
				.widgetColor(ContextCompat.getColor(this, R.color.deep_yellow))
				.itemsCallbackMultiChoice(previouslySelectedOptions, new MaterialDialog.ListCallbackMultiChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, Integer[] which,
							CharSequence[] text) {

						// Position i here must match row i of R.array.settings_menu, because each
						// checked index maps straight to options[index]. The menu therefore needs
						// at most five rows.
						String[] options = { PrefKeys.soundEnabledKey,
								PrefKeys.screenOnKey, PrefKeys.multiBeatKey,
								PrefKeys.vibrateOnMyKillKey,
								PrefKeys.vibrateOnOpponentKillKey, };

						// All five keys are cleared first and then only the checked indexes are
						// set true, so an unchecked box ends up false. Example: which = {0, 2}
						// leaves soundEnabled and multiBeat true and the other three false.
						for (String option : options) {
							saveBoolean(option, false);
						}

						for (Integer index : which) {
							saveBoolean(options[index], true);
						}

						return true;
					}
				}).positiveText("باشه").show();

	}

	/**
	 * A game type is resumable when its saved string is anything but PrefKeys.emptyStatus. With
	 * both saved, a dialog lets the player pick: the positive button is single player and the
	 * negative is two player. With one saved, that game starts at once. With none, nothing
	 * happens; onResume hides the button in that case.
	 */
	public void resumeSavedGame() {

		boolean isSinglePlayerResumeAvailable = !loadString(
				PrefKeys.singlePlayerResumeKey).equals(
				PrefKeys.emptyStatus);
		boolean isTwoPlayerResumeAvailable = !loadString(
				PrefKeys.twoPlayerResumeKey).equals(PrefKeys.emptyStatus);

		final Intent singlePlayerIntent = new Intent(Bead16.this,
				GameSingle.class);
		// This is the same extra the plain single-player button sets to false, so the game
		// activity can tell a resume from a new game.
		singlePlayerIntent.putExtra(PrefKeys.resumeFlagKey, true);

		final Intent twoPlayerIntent = new Intent(Bead16.this, GameTwo.class);
		twoPlayerIntent.putExtra(PrefKeys.resumeFlagKey, true);

		// both type of resume available
		if (isSinglePlayerResumeAvailable && isTwoPlayerResumeAvailable) {

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("از سرگیری بازی برای");
			alert.setPositiveButton("تک نفره",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							startActivity(singlePlayerIntent);
						}
					});
			alert.setNegativeButton("دونفره",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							startActivity(twoPlayerIntent);
						}
					});

			alert.show();

		} else if (isSinglePlayerResumeAvailable) {
			// only single player
			startActivity(singlePlayerIntent);

		} else if (isTwoPlayerResumeAvailable) {
			// only two player
			startActivity(twoPlayerIntent);
		}

	}

	/**
	 * requestWindowFeature must run before any content is added, so onCreate calls this before
	 * setContentView. A later call throws AndroidRuntimeException.
	 */
	public void setFullScreen() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * One listener serves every button, and the view id picks the action. Single player passes
	 * resumeFlagKey false explicitly, while two-player, online and bluetooth start their
	 * activities with no extras.
	 */
	@Override
	public void onClick(View btn) {

		switch (btn.getId()) {
		case R.id.download:
			openDownloadPage();
			break;
		case R.id.btn_settings:
			showSettingsDialog();
			break;
		case R.id.btn_rate:
			openAppPage();
			break;
		case R.id.btn_more:
			openPublisherPage();
			break;

		case R.id.btn_mail:
			sendFeedback();
			break;
		case R.id.btn_facebook:
			openWebsite();
			break;
		case R.id.btn_single_player:
			Intent i = new Intent(Bead16.this, GameSingle.class);
			i.putExtra(PrefKeys.resumeFlagKey, false);
			startActivity(i);
			break;
		case R.id.btn_two_player:
			startActivity(new Intent(Bead16.this, GameTwo.class));
			break;

		case R.id.btn_online_player:
			startActivity(new Intent(Bead16.this, GameOnline.class));
			break;

		case R.id.btn_bluetooth_player:
			startActivity(new Intent(Bead16.this, GameBluetooth.class));
			break;

		case R.id.btn_resume:
			resumeSavedGame();
			break;
		case R.id.btn_help:
			startActivity(new Intent(Bead16.this, Help.class));
			break;
		case R.id.btn_exit:
			// Closes only this menu activity.
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		NotificationHelper.showNotification(this);
        IOSdialog.showDialog(this);
        mToast.mShowCustomToast(this);
		super.onCreate(savedInstanceState);
		// Ordering matters: the window flags come after super.onCreate and before setContentView,
		// and the init methods come after the layout so their findViewById calls resolve.
		setFullScreen();
		setContentView(R.layout.bead16);

		readScreenSize();

		initMenuButtons();

		initSocialButtons();

		
	}

	/**
	 * Runs on every return to the menu, for example after a game activity finishes, so slots
	 * changed while away are reflected. The resume button is hidden only when both the
	 * single-player and two-player slots equal PrefKeys.emptyStatus.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (loadString(PrefKeys.singlePlayerResumeKey).equals(
				PrefKeys.emptyStatus)
				&& loadString(PrefKeys.twoPlayerResumeKey).equals(
						PrefKeys.emptyStatus)) {
			findViewById(R.id.btn_resume).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_resume).setVisibility(View.VISIBLE);

		}

	}
}
