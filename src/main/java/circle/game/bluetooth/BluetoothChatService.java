package circle.game.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import circle.game.bead16aq.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Holds the one Bluetooth link of a two-device game: it listens for the other device, connects to
 * a picked device, then reads and writes over the connected socket. States are 0 none, 1
 * listening, 2 connecting and 3 connected. The handler gets what 1 (arg1 the new state), what 2
 * (arg1 the byte count, obj the bytes read) and what 5 (a status text under "toast").
 */
public class BluetoothChatService {

	private static final String NAME = "GameBluetooth";
	// Both devices run the same app, so one fixed id lets the connecting side find the listener.
	private static final UUID SERVICE_UUID = UUID
			.fromString("5e1b3c2a-8d4f-4a61-9b27-16c0a8d3f416");

	private final Context context;
	private final Handler handler;
	private final BluetoothAdapter adapter;

	private AcceptThread acceptThread;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;
	private int state = 0;

	public BluetoothChatService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	private synchronized void setState(int newState) {
		state = newState;
		handler.obtainMessage(1, newState, -1).sendToTarget();
	}

	public synchronized int getState() {
		return state;
	}

	/** Drops any connection or connection attempt and listens for the other device. */
	public synchronized void start() {
		cancelConnection();
		if (acceptThread == null) {
			acceptThread = new AcceptThread();
			acceptThread.start();
		}
		setState(1);
	}

	/** Connects to the picked device, dropping any other attempt or connection. */
	public synchronized void connect(BluetoothDevice device) {
		cancelConnection();
		connectThread = new ConnectThread(device);
		connectThread.start();
		setState(2);
	}

	/** Ends every thread; nothing is reported and nothing restarts afterwards. */
	public synchronized void stop() {
		cancelConnection();
		cancelAccept();
		setState(0);
	}

	public void write(byte[] out) {
		ConnectedThread thread;
		synchronized (this) {
			if (state != 3) {
				return;
			}
			thread = connectedThread;
		}
		thread.write(out);
	}

	private synchronized void connected(BluetoothSocket socket) {
		cancelConnection();
		cancelAccept();
		// The state goes out before any bytes, because the game view is built on this message.
		setState(3);
		connectedThread = new ConnectedThread(socket);
		connectedThread.start();
	}

	private void cancelConnection() {
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
	}

	private void cancelAccept() {
		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}
	}

	private void sendToast(String text) {
		Message msg = handler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", text);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	// A thread that was cancelled is no longer current, so a stop reports nothing.
	private synchronized void connectionFailed(ConnectThread thread) {
		if (connectThread == thread) {
			sendToast("Unable to connect device");
			start();
		}
	}

	private synchronized void connectionLost(ConnectedThread thread) {
		if (connectedThread == thread) {
			sendToast(context.getString(R.string.connection_lost));
			start();
		}
	}

	private static void close(BluetoothSocket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private class AcceptThread extends Thread {
		private BluetoothServerSocket serverSocket;

		AcceptThread() {
			try {
				serverSocket = adapter.listenUsingRfcommWithServiceRecord(NAME,
						SERVICE_UUID);
			} catch (IOException e) {
				// Bluetooth is off; the thread ends at once
			}
		}

		public void run() {
			try {
				while (serverSocket != null) {
					BluetoothSocket socket = serverSocket.accept();
					synchronized (BluetoothChatService.this) {
						if (acceptThread == this && (state == 1 || state == 2)) {
							connected(socket);
						} else {
							close(socket);
						}
					}
				}
			} catch (IOException e) {
				// closed by cancel
			}
		}

		void cancel() {
			try {
				if (serverSocket != null) {
					serverSocket.close();
				}
			} catch (IOException e) {
				// already closed
			}
			// A blocked accept may only wake on an interrupt.
			interrupt();
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice device;
		private volatile BluetoothSocket socket;

		ConnectThread(BluetoothDevice device) {
			this.device = device;
		}

		public void run() {
			// A running scan slows the connection down.
			adapter.cancelDiscovery();
			try {
				socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
				socket.connect();
			} catch (IOException e) {
				if (socket != null) {
					close(socket);
				}
				connectionFailed(this);
				return;
			}
			synchronized (BluetoothChatService.this) {
				if (connectThread == this) {
					connectThread = null;
					connected(socket);
				} else {
					close(socket);
				}
			}
		}

		void cancel() {
			if (socket != null) {
				close(socket);
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;

		ConnectedThread(BluetoothSocket socket) {
			this.socket = socket;
		}

		public void run() {
			byte[] buffer = new byte[1024];
			try {
				InputStream in = socket.getInputStream();
				int count;
				while ((count = in.read(buffer)) >= 0) {
					// A copy, since the buffer is read into again before the handler runs.
					handler.obtainMessage(2, count, -1,
							Arrays.copyOf(buffer, count)).sendToTarget();
				}
			} catch (IOException e) {
				// the link broke, or cancel closed it
			}
			connectionLost(this);
		}

		void write(byte[] out) {
			try {
				socket.getOutputStream().write(out);
			} catch (IOException e) {
				// a broken link is reported by the reading side
			}
		}

		void cancel() {
			close(socket);
			// A blocked read may only wake on an interrupt.
			interrupt();
		}
	}
}
