/*
 * Dialog-style picker that lists Bluetooth devices and returns the chosen device's name and
 * address to its caller through setResult. Rows live in the devices list shown by TextRowAdapter:
 * type 0 for section headers, 1 for devices and 2 for a closing row. Bonded devices are listed in
 * onCreate. Unbonded ones are appended by discoveryReceiver as ACTION_FOUND broadcasts arrive, and
 * foundCount lets the scan button strip those rows again before a rescan. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package circle.game.bead16;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import circle.game.adapters.TextRowAdapter;
import circle.game.bead16aq.R;
import circle.game.font.FontFiles;
import circle.game.model.BluetoothDeviceItem;

import java.util.ArrayList;
import java.util.Set;

public class BluetoothDevices extends Activity {

	/**
	 * Keys under which the picked device's name and address go into the result intent.
	 * GameBluetooth reads the address key to connect.
	 */
	public static String EXTRA_DEVICE_NAME = "device_name";
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter bluetoothAdapter;

	TextRowAdapter deviceAdapter;
	ListView deviceList;
	Button scanButton;
	TextView titleView;
	TextView notificationView;

	/**
	 * Set once in onCreate, only when at least one bonded device exists.
	 */
	boolean hasPairedDevices;
	/**
	 * Cleared at the start of each scan and set by the first device that scan finds.
	 */
	boolean hasFoundDevice;
	/**
	 * Always one less than the number of rows discovery has appended. With n devices found there
	 * are n+1 rows (header plus devices); once discovery finishes there are n+2 rows and
	 * foundCount is n+1.
	 */
	int foundCount = 0;

	/**
	 * Tracks which of the two hint texts notificationView shows; each tap flips it.
	 */
	boolean showsBengaliHint;

	private ArrayList<BluetoothDeviceItem> devices = new ArrayList<BluetoothDeviceItem>();

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Discovery is cancelled on any tap, including taps on header and footer rows.
			bluetoothAdapter.cancelDiscovery();

			// type 0 is a header row, type 2 a footer row
			if (devices.get(position).type != 0
					&& devices.get(position).type != 2) {
				// Only device rows produce a result. finish hands this intent to the caller's
				// onActivityResult with RESULT_OK.
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEVICE_NAME, devices.get(position)
						.getName());
				intent.putExtra(EXTRA_DEVICE_ADDRESS, devices.get(position)
						.getAddress());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	};

	private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices were already listed in onCreate, so only unbonded ones are
				// appended here.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {

					foundCount++;

					// The first device of a scan is preceded by the other-devices header row.
					if (foundCount == 1) {
						titleView.setText("Choose Device");
						hasFoundDevice = true;

						BluetoothDeviceItem deviceItem = new BluetoothDeviceItem(
								0,
								getResources().getString(
										R.string.title_other_devices), "");
						devices.add(deviceItem);

					}

					BluetoothDeviceItem deviceItem = new BluetoothDeviceItem(
							1,
							device.getName(), device.getAddress());
					devices.add(deviceItem);
					deviceAdapter.notifyDataSetChanged();
				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// The end of discovery restores the scan button and shows the list only if it has
				// a paired or a found section.
				progressBar.setVisibility(View.INVISIBLE);
				scanButton.setText(getResources().getString(
						R.string.button_scan));
				scanButton.setClickable(true);

				if (hasPairedDevices || hasFoundDevice) {
					titleView.setVisibility(View.VISIBLE);
					deviceList.setVisibility(View.VISIBLE);
				} else {
					titleView.setVisibility(View.GONE);
					deviceList.setVisibility(View.GONE);
				}

				// The hint about making the other device visible appears when this scan found
				// nothing.
				if (!hasFoundDevice) {
					notificationView.setVisibility(View.VISIBLE);
				}

				// The footer is added only when this scan appended rows, and foundCount is bumped
				// so the rescan removal loop also takes it. Example: finding A and B gives
				// foundCount 2 with rows header, A, B. After finish, foundCount is 3 and the
				// footer makes four rows, which the loop i = 0..3 removes.
				if (foundCount > 0) {
					foundCount++;

					BluetoothDeviceItem deviceItem = new BluetoothDeviceItem(
							2, "", "");
					devices.add(deviceItem);
					deviceAdapter.notifyDataSetChanged();
				}

			}
		}
	};

	private void initTitle() {
		Typeface xcelsionFont = Typeface.createFromAsset(getAssets(),
				FontFiles.xcelsionFont);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setTypeface(xcelsionFont);

		Typeface arapeyFont = Typeface.createFromAsset(getAssets(),
				FontFiles.arapeyFont);
		notificationView = (TextView) findViewById(R.id.notification);
		notificationView.setTypeface(arapeyFont);
		// Each tap swaps both the text and the typeface, so each text is drawn in the face loaded
		// for it.
		notificationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!showsBengaliHint) {
					showsBengaliHint = true;
					Typeface bengaliFont = Typeface.createFromAsset(
							getAssets(), FontFiles.bengaliFont);
					notificationView.setTypeface(bengaliFont);
					notificationView
							.setText("\u0985\u09aa\u09b0 \u0996\u09c7\u09b2\u09cb\u09df\u09be\u09b0\u09c7\u09b0 \u09ac\u09cd\u09b2\u09c1\u099f\u09c1\u09a5 \u0989\u09aa\u09b0\u09c7 \u09aa\u09cd\u09b0\u09a6\u09b0\u09cd\u09b6\u09bf\u09a4 \u09a8\u09be \u09b9\u09b2\u09c7 \u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09aa\u09c2\u09b0\u09cd\u09ac\u0995 \u0985\u09aa\u09b0 \u0985\u09cd\u09af\u09be\u09aa \u09a5\u09c7\u0995\u09c7 VISIBLE ME \u0985\u09aa\u09b6\u09a8\u099f\u09bf \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c7 \u09a6\u09bf\u09a8\u0964");
					Log.e("notification", "notification");
				} else {
					showsBengaliHint = false;
					notificationView.setTypeface(Typeface.createFromAsset(
							getAssets(), FontFiles.arapeyFont));
					notificationView
							.setText("If other players device is not shown in the above list, then please let him press to 'VISIBLE ME' button from his app.");
				}

			}
		});
	}

	private void initScanButton() {

		Typeface xcelsionFont = Typeface.createFromAsset(getAssets(),
				FontFiles.xcelsionFont);

		scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setTypeface(xcelsionFont);
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Removes the foundCount + 1 rows the last scan appended, starting from the tail.
				// This leaves the paired section built in onCreate, provided nothing else was
				// added after those rows.
				if (foundCount > 0) {
					for (int i = 0; i <= foundCount; i++) {
						devices.remove(devices.size() - 1);
					}
				}
				foundCount = 0;
				hasFoundDevice = false;
				// startDiscovery cancels any scan already running before starting a new one.
				startDiscovery();
				deviceAdapter.notifyDataSetChanged();
				scanButton.setText("Please wait...");
				// The receiver's ACTION_DISCOVERY_FINISHED branch makes the button clickable
				// again.
				v.setClickable(false);

				// hasFoundDevice was just cleared, so this test only depends on whether paired
				// devices are listed.
				if (!hasPairedDevices && !hasFoundDevice) {
					titleView.setText("Searching device.");
					titleView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * Assigned in onCreate before initScanButton and before any discovery starts, since both the
	 * receiver and startDiscovery use it.
	 */
	ProgressBar progressBar;

	private void startDiscovery() {

		if (bluetoothAdapter.isDiscovering()) {

			bluetoothAdapter.cancelDiscovery();

		}
		bluetoothAdapter.startDiscovery();

		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup the window
		setContentView(R.layout.bluetooth_devices);

		// center the dialog vertically and wrap its height
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();

		wmlp.gravity = Gravity.CENTER_VERTICAL;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Set result CANCELED in case the user backs out
		setResult(Activity.RESULT_CANCELED);

		progressBar = (ProgressBar) findViewById(R.id.pb_top);

		initTitle();

		initScanButton();

		deviceList = (ListView) findViewById(R.id.bluetooth_list);

		// The adapter wraps this same list object, so later add and remove calls show up only
		// after notifyDataSetChanged.
		devices.clear();
		deviceAdapter = new TextRowAdapter(this, R.layout.item_bluetooth,
				devices);
		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(itemClickListener);

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		this.registerReceiver(discoveryReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// The same receiver is registered twice, once per filter, so it gets both kinds of
		// broadcast. The single unregisterReceiver in onDestroy removes both registrations.
		this.registerReceiver(discoveryReceiver, filter);

		// Get the local Bluetooth adapter
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Get a set of currently paired devices
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter
				.getBondedDevices();

		// With paired devices the list shows a paired header, one row per device and a footer, and
		// no scan starts until the scan button is pressed. With none, discovery starts right away.
		// The paired rows are not counted in foundCount.
		if (pairedDevices.size() > 0) {

			// if paired devices found
			hasPairedDevices = true;

			BluetoothDeviceItem deviceItem = new BluetoothDeviceItem(
					0, getResources()
							.getString(R.string.title_paired_devices), "");
			devices.add(deviceItem);

			for (BluetoothDevice device : pairedDevices) {
				deviceItem = new BluetoothDeviceItem(
						1,
						device.getName(), device.getAddress());
				devices.add(deviceItem);
			}

			deviceItem = new BluetoothDeviceItem(
					2, "", "");
			devices.add(deviceItem);
		} else {

			titleView.setText("Searching device.");
			progressBar.setVisibility(View.VISIBLE);
			scanButton.setText("Please wait...");
			scanButton.setClickable(false);
			startDiscovery();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (bluetoothAdapter != null) {
			// Stops a scan that may still be running once the picker closes.
			bluetoothAdapter.cancelDiscovery();
		}

		this.unregisterReceiver(discoveryReceiver);
	}

}
