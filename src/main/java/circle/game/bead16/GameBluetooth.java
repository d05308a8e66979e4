/*
 * Runs a two-device game over Bluetooth. onStart asks the user to enable Bluetooth if needed and
 * creates a BluetoothChatService that reports back through messageHandler; onResume starts that
 * service while its state is 0. Picking a device in BluetoothDevices returns to onActivityResult,
 * which calls connect. When the service reports state 3, the menu layout is replaced by a
 * BoardView, and bytes received after that are passed to the board as strings. connectRequested
 * marks the side that started the connection.
 */
package circle.game.bead16;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.bead16aq.R;
import circle.game.bluetooth.BluetoothChatService;
import circle.game.board3.BoardView;
import circle.game.font.FontFiles;
import circle.game.font.PrefKeys;
import circle.game.help.HelpBluetooth;

public class GameBluetooth extends BaseActivity implements View.OnClickListener {

	int screenWidth;
	int screenHeight;

	/**
	 * Board margin in pixels from the screen edges, used by startGameView.
	 */
	private int paddingX = 30;
	private int paddingY = 30;

	BoardView gameView;

	private TextView nameView;

	private LinearLayout buttonPanel;

	private LinearLayout connectPanel;

	Typeface titleTypeface;
	Typeface buttonTypeface;

	private BluetoothAdapter bluetoothAdapter = null;

	private BluetoothChatService chatService = null;

	/**
	 * Read once in onCreate, so onDestroy releases only a screen-on hold that was actually taken.
	 */
	boolean keepAwake;
	/**
	 * True from the moment this side picks a device until a failed connect clears it.
	 * startGameView copies it into the board's flipped flag.
	 */
	boolean connectRequested;

	/**
	 * data must carry EXTRA_DEVICE_ADDRESS as set by BluetoothDevices. getRemoteDevice throws
	 * IllegalArgumentException for an address that is not valid.
	 */
	private void connectToDevice(Intent data) {

		connectRequested = true;
		
		String address = data.getExtras().getString(
				BluetoothDevices.EXTRA_DEVICE_ADDRESS);
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

		chatService.connect(device);
	}

	private void initButtons() {

		Integer[] mid = { R.id.btn_connect, R.id.btn_discoverable,
				R.id.btn_help, R.id.btn_exit };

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

	}

	private void readScreenSize() {

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

	}

	/**
	 * Called only from the handler once the link is up, and it replaces the menu layout with the
	 * board. Example: a 720x1280 screen with padding 30 gives spacingX (720-60)/2 = 330, spacingY
	 * (1280-60)/3 = 406, timerX 360 and pieceOffset 640.
	 */
	private void startGameView() {

		gameView = new BoardView(this);

		gameView.flipped = connectRequested;
		

		gameView.timerX = screenWidth / 2;
		gameView.pieceOffset = screenHeight / 2;

		gameView.boardX = paddingX;
		gameView.boardY = paddingY;
		gameView.spacingX = (screenWidth - paddingX * 2) / 2;
		gameView.spacingY = (screenHeight - paddingY * 2) / 3;

		gameView.width = screenWidth;
		gameView.height = screenHeight;

		setContentView(gameView);
	}

	// Message handler
	private final Handler messageHandler = new Handler() {
		// A Handler built with no arguments uses the Looper of the thread that creates it. As an
		// activity field that is the main thread, so this code may touch views. msg.what picks the
		// event kind, and arg1 carries the new state or the byte count.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// connection state changed
			case 1:

				switch (msg.arg1) {
				// connected
				case 3:

					startGameView();

					break;
				}
				break;
			// message received from the remote device
			case 2:
				byte[] readBuf = (byte[]) msg.obj;
				// Only the first arg1 bytes of the buffer belong to this message. Decoding uses
				// the platform default charset, the same one getBytes uses in sendMessage.
				String readMessage = new String(readBuf, 0, msg.arg1);
				// gameView exists only after a state-3 message, so this relies on data arriving
				// only after the connection is reported.
				gameView.handleRemoteMessage(readMessage);
				break;

			// status text from the chat service
			case 5:

				// Status texts are matched by exact string. The connection-lost resource ends the
				// game through the board, and the literal "Unable to connect device" puts the menu
				// panel back.
				String message = msg.getData().getString("toast");

				if (message.equals(getResources().getString(
						R.string.connection_lost))) {
					gameView.handleRemoteMessage("exit");
				}

				if (message.equals("Unable to connect device")) {
					// This side is no longer the one that connects, unless the user picks again.
					connectRequested = false;
					buttonPanel.setVisibility(View.VISIBLE);
					connectPanel.setVisibility(View.GONE);
				}

				break;

			}
		}
	};

	private void requestDiscoverable() {
		// Only when not already discoverable, asks the system to make this device visible for 300
		// seconds so the other player's scan can find it.
		if (bluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	private void openDeviceList() {
		Intent serverIntent = new Intent(GameBluetooth.this,
				BluetoothDevices.class);
		// Request code 2 routes the picked device back to onActivityResult.
		startActivityForResult(serverIntent, 2);
	}

	public void setFullScreen() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void sendMessage(String message) {
		// Check that we're actually connected before trying anything
		if (chatService.getState() != 3) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Get the message bytes and tell the BluetoothChatService to write
		byte[] send = message.getBytes();
		chatService.write(send);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		// device picked in BluetoothDevices
		case 2:
			if (resultCode == Activity.RESULT_OK) {

				String name = data.getExtras().getString(
						BluetoothDevices.EXTRA_DEVICE_NAME);

				// The chosen name is shown in the connect panel while the connect attempt runs.
				nameView.setText(name);

				connectPanel.setVisibility(View.VISIBLE);

				connectToDevice(data);

			} else if (resultCode == Activity.RESULT_CANCELED) {

				// Backing out of the list restores the menu panel that the connect button hid.
				connectPanel.setVisibility(View.GONE);
				buttonPanel.setVisibility(View.VISIBLE);
			}

			break;

		// When the request to enable Bluetooth returns
		case 3:
			if (resultCode == Activity.RESULT_OK) {

				// Request code 3 is the enable prompt from onStart. The service created here is
				// started by onResume once its state reads 0.
				chatService = new BluetoothChatService(this, messageHandler);

			} else {

				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
				finish();

			}
		}
	}

	@Override
	public void onClick(View btn) {

		switch (btn.getId()) {
		case R.id.btn_help:
			startActivity(new Intent(GameBluetooth.this, HelpBluetooth.class));

			break;
		case R.id.btn_exit:
			finish();
			break;

		case R.id.btn_connect:
			openDeviceList();
			// The panel stays hidden until the list returns; the cancel branch in onActivityResult
			// shows it again.
			buttonPanel.setVisibility(View.GONE);
			break;
		case R.id.btn_discoverable:
			requestDiscoverable();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.game_bluetooth);

		nameView = (TextView) findViewById(R.id.name);
		buttonPanel = (LinearLayout) findViewById(R.id.panel_button);
		connectPanel = (LinearLayout) findViewById(R.id.panel_connect);

		// Get local Bluetooth adapter
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (bluetoothAdapter == null) {

			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			finish();

		}

		readScreenSize();

		initButtons();

		// screen on setting
		keepAwake = loadBoolean(PrefKeys.screenOnKey);

		// keepScreenOn is inherited from BaseActivity, and the flag is the one the menu's settings
		// dialog writes.
		if (keepAwake) {
			keepScreenOn();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (keepAwake) {
			releaseScreenOn();
		}

		// chatService is null when Bluetooth was never enabled, so stop runs only on a service
		// that exists.
		if (chatService != null) {
			chatService.stop();
		}

	}

	@Override
	public synchronized void onPause() {
		super.onPause();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();

		// Performing this check in onResume() covers the case in which BT was
		// not enabled during onStart(), so we were paused to enable it...
		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.
		if (chatService != null) {
			// Only if the state is none, do we know that we haven't
			// started already
			if (chatService.getState() == 0) {
				// Start the Bluetooth chat services
				chatService.start();
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		// If BT is not on, request that it be enabled.
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, 3);
			// otherwise set up the bluetooth chat
		} else {

			// The null check keeps a single service across repeated onStart calls.
			if (chatService == null) {
				chatService = new BluetoothChatService(this, messageHandler);
			}

		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
