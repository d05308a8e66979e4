/*
 * Runs two GameBluetooth screens, and the BluetoothDevices picker, in one Robolectric process on
 * the shared shadow adapter. connect() builds the link: A's listening socket is handed an incoming
 * call, and B picks A in the picker. Two daemon pump threads then copy each side's written bytes
 * into the other side's input, recording every chunk in sentByA or sentByB. Board tests tap cells
 * through onTouchEvent, and settle() waits until pipes, pumps, both readers and the main looper
 * are quiet, so both boards are checked only after a message has crossed. Boards are compared as
 * mirror images: B's cell (r,c) must equal A's (8-r,4-c), with 111 and 222 swapped. tearDown
 * destroys every opened screen still alive and interrupts the pumps.
 */
package circle.game.bead16;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import circle.game.bead16aq.R;
import circle.game.bluetooth.BluetoothChatService;
import circle.game.help.HelpBluetooth;
import circle.game.solver.GameBoard;
import circle.game.testsupport.ShadowBitmapSurfaceView;
import circle.game.testsupport.TestMedia;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Two devices in one process: both screens share the host's shadow adapter. Device A listens and
 * device B picks A in its device list; two pump threads carry each side's bytes to the other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
public class GameBluetoothTest {
    private static final String ADDRESS_A = "00:11:22:33:44:0A";
    private static final String ADDRESS_B = "00:11:22:33:44:0B";

    /**
     * One default adapter serves both screens and the picker, so bonded devices and enabled state
     * set here apply to all of them.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Every controller created by open() is kept here so tearDown can destroy the screens that are
     * still alive.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<Thread> pumps = new ArrayList<>();
    /**
     * StringBuffer is synchronized, so the pump threads can append while the test thread reads;
     * each chunk is followed by a space, which gives the expected strings such as "52 5242 ".
     */
    private final StringBuffer sentByA = new StringBuffer();
    private final StringBuffer sentByB = new StringBuffer();
    private GameBluetooth a;
    private GameBluetooth b;
    /**
     * socketA is the socket A accepted and socketB the one B connects with; settle() inspects
     * both.
     */
    private BluetoothSocket socketA;
    private BluetoothSocket socketB;

    @Before
    public void setUp() {
        TestMedia.install();
        // Bluetooth starts enabled in every test, and the two tests about the enable request
        // switch it off first.
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // A test may already have destroyed its screen, as the link-thread test does, and
            // destroying it twice would fail.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        for (Thread pump : pumps) {
            // Interrupting is a courtesy; the pumps are daemons and also stop on an IOException or
            // at end of stream.
            pump.interrupt();
        }
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        GameBluetooth menu = open(GameBluetooth.class, null).get();
        menu.findViewById(R.id.btn_connect).performClick();
        // Connect starts the picker for a result and hides the button panel; a cancelled result
        // brings the panel back.
        IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(BluetoothDevices.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(View.GONE, menu.findViewById(R.id.panel_button).getVisibility());
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.panel_button).getVisibility());

        menu.findViewById(R.id.btn_discoverable).performClick();
        Intent visible = shadowOf(menu).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, visible.getAction());
        // The discoverable request asks for 300 seconds of visibility.
        assertEquals(300, visible.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));

        menu.findViewById(R.id.btn_help).performClick();
        assertEquals(HelpBluetooth.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.btn_exit).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void bluetoothOffIsTurnedOnOnRequestThenTheScreenListens() {
        shadowOf(adapter).setEnabled(false);
        ActivityController<GameBluetooth> screen = open(GameBluetooth.class, null);
        IntentForResult enable = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        // After the OK result and a pause and resume, the chat service reaches state 1, the same
        // value seen after a lost connection.
        shadowOf(screen.get()).receiveResult(enable.intent, Activity.RESULT_OK, null);
        screen.pause().resume();
        assertEquals(1, service(screen.get()).getState());
    }

    @Test
    public void refusingToTurnBluetoothOnLeaves() {
        shadowOf(adapter).setEnabled(false);
        GameBluetooth menu = open(GameBluetooth.class, null).get();
        IntentForResult enable = shadowOf(menu).getNextStartedActivityForResult();
        shadowOf(menu).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
        // Refusing the request toasts the leaving message and finishes the screen.
        assertEquals(menu.getString(R.string.bt_not_enabled_leaving), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void pairedDevicesAreListedAndATapReturnsTheDevice() {
        shadowOf(adapter).setBondedDevices(Collections.singleton(device(ADDRESS_A, "Phone A")));
        BluetoothDevices picker = open(BluetoothDevices.class, null).get();
        ListView list = picker.findViewById(R.id.bluetooth_list);
        // One paired device gives three adapter entries, with the device itself at position 1
        // showing its name over its address.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Phone A\n" + ADDRESS_A, shownText(list, 1));

        // Tapping the device returns RESULT_OK with its name and address as extras and finishes
        // the picker.
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Phone A", result.getStringExtra(BluetoothDevices.EXTRA_DEVICE_NAME));
        assertEquals(ADDRESS_A, result.getStringExtra(BluetoothDevices.EXTRA_DEVICE_ADDRESS));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aScanAddsTheDevicesFoundAndARescanReplacesThem() {
        BluetoothDevices picker = open(BluetoothDevices.class, null).get();
        // The picker starts discovery on opening; the found and finished broadcasts are delivered
        // once the looper idles.
        assertTrue(adapter.isDiscovering());
        picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device(ADDRESS_B, "Phone B")));
        picker.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ShadowLooper.idleMainLooper();
        ListView list = picker.findViewById(R.id.bluetooth_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Phone B\n" + ADDRESS_B, shownText(list, 1));

        // A rescan clears the list entirely and starts discovering again.
        picker.findViewById(R.id.button_scan).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void onceConnectedTheBoardReplacesTheMenuWithOwnBeadsAtTheBottom() throws Exception {
        connect();
        for (GameBluetooth side : new GameBluetooth[] {a, b}) {
            // Once connected, the button panel is gone from the view tree. Each side sees its own
            // beads as 222 on the bottom row and the other side's as 111 on the top row.
            assertEquals(null, side.findViewById(R.id.panel_button));
            assertEquals(222, side.gameView.board.pieces[8][0]);
            assertEquals(111, side.gameView.board.pieces[0][0]);
        }
        // The connecting side's beads have one colour on both screens.
        assertEquals(b.gameView.firstPiecePaint.getColor(), a.gameView.secondPiecePaint.getColor());
        assertEquals(a.gameView.firstPiecePaint.getColor(), b.gameView.secondPiecePaint.getColor());
    }

    @Test
    public void selectionsStepsAndCapturesTravelAsTheProtocolStrings() throws Exception {
        connect();
        // B selects 5,2 and steps to 4,2, sending the selection "52" and then the step "5242". A
        // then selects its 5,2 and jumps to 3,2 over 4,2, sending "5232-42", where the part after
        // the dash is the taken cell.
        tap(b, 5, 2);
        tap(b, 4, 2);
        tap(a, 5, 2);
        tap(a, 3, 2);
        assertEquals("52 5242 ", sentByB.toString());
        assertEquals("52 5232-42 ", sentByA.toString());
        // 333 is an empty cell, so B's bead at 4,2 is gone; on a 5-wide board column 2 maps to
        // itself, so A's 4,2 and B's 4,2 are the same cell.
        assertEquals(333, b.gameView.board.pieces[4][2]);
        assertMirrored();
    }

    @Test
    public void aCaptureChainEndsTheGameAndNewGameTravels() throws Exception {
        twoCapturesInARow();
        // From 6,2 one tap on 2,2 makes the whole chain: over 5,2 to 4,2, then over 3,2 to 2,2. It
        // travels as one "morebeat_" message with one from-to-dash-taken segment per jump, joined
        // by underscores.
        tap(b, 6, 2);
        tap(b, 2, 2);
        assertEquals("62 morebeat_6242-52_4222-32 ", sentByB.toString());
        assertMirrored();
        // A has no bead left, so its end dialog shows.
        assertTrue(endDialog(a).isShowing());

        // B's positive button sends "newgame", which closes A's dialog and resets both counts to
        // 16.
        endDialog(b).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(sentByB.toString().endsWith("newgame "));
        assertFalse(endDialog(a).isShowing());
        assertEquals(16, a.gameView.board.countPieces()[0]);
        assertEquals(16, a.gameView.board.countPieces()[1]);
    }

    @Test
    public void theCapturersTurnEndsWithItsCountdown() throws Exception {
        twoCapturesInARow();
        // B makes only the first jump, 6,2 over 5,2 to 4,2. After six seconds the countdown has
        // ended B's turn, so the tap on 2,2 takes nothing and A's bead on B's 3,2 stays 111.
        tap(b, 6, 2);
        tap(b, 4, 2);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        tap(b, 4, 2);
        tap(b, 2, 2);
        assertEquals(111, b.gameView.board.pieces[3][2]);
        assertMirrored();
    }

    @Test
    public void anAnswerDuringTheCountdownKeepsTheCapturersNextTurn() throws Exception {
        twoCapturesInARow();
        // A gets a second bead, at A's 8,2.
        put(0, 2, 111);
        tap(b, 6, 2);
        tap(b, 4, 2);
        // A answers during B's countdown by stepping from 8,2 to 7,2, and B's following jump from
        // 4,2 to 2,2 still goes through, leaving B's bead, 222, on 2,2.
        tap(a, 8, 2);
        tap(a, 7, 2);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        tap(b, 4, 2);
        tap(b, 2, 2);
        assertEquals(222, b.gameView.board.pieces[2][2]);
        assertMirrored();
    }

    @Test
    public void aMoveInTheBackgroundIsKeptWhenTheSurfaceComesBack() throws Exception {
        connect();
        SurfaceHolder shown = a.gameView.holder;
        // A's surface goes away, and a proxy holder that returns null from every method stands in,
        // so A cannot draw while B's step arrives.
        a.gameView.surfaceDestroyed(shown);
        // With its surface gone, a device's holder hands out no canvas.
        a.gameView.holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> null);
        tap(b, 5, 2);
        tap(b, 4, 2);
        // Restoring the holder and announcing the surface again must still show B's step, which
        // the mirrored boards confirm.
        a.gameView.holder = shown;
        a.gameView.surfaceCreated(shown);
        assertMirrored();
    }

    @Test
    public void exitAtTheEndOfAGameClosesBothSides() throws Exception {
        connect();
        emptyBoards();
        // B's bead at 5,2 can jump A's only bead at 4,2, so B's one jump ends the game on A's
        // side.
        put(5, 2, 222);
        put(4, 2, 111);
        tap(b, 5, 2);
        tap(b, 3, 2);
        // A's negative button sends "exit", A's first and only message, and both screens finish.
        endDialog(a).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("exit ", sentByA.toString());
        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
    }

    @Test
    public void aFailedConnectBringsTheMenuBackAndThisSideListensAgain() throws Exception {
        BluetoothDevice phoneB = device(ADDRESS_B, "Phone B");
        b = open(GameBluetooth.class, null).get();
        // The picked device does not answer.
        device(ADDRESS_A, "Phone A").createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        pickDevice(b, ADDRESS_A);
        // The failed connect shows the button panel again and hides the connect panel.
        waitUntil(() -> b.findViewById(R.id.panel_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.findViewById(R.id.panel_connect).getVisibility());

        // Now the other device connects to this one, which is then the listening side.
        shadowOf(serverSocket(b)).deviceConnected(phoneB);
        waitUntil(() -> b.gameView != null);
        assertFalse(b.gameView.flipped);
    }

    @Test
    public void aLostConnectionEndsTheGameAndListensAgain() throws Exception {
        a = open(GameBluetooth.class, null).get();
        socketA = shadowOf(serverSocket(a)).deviceConnected(device(ADDRESS_B, "Phone B"));
        waitUntil(() -> a.gameView != null);
        // Closing the feeder ends A's input stream; A finishes its screen and its service returns
        // to state 1.
        shadowOf(socketA).getInputStreamFeeder().close();
        waitUntil(a::isFinishing);
        assertEquals(1, service(a).getState());
    }

    @Test
    public void leavingTheScreenEndsEveryThreadOfTheLink() throws Exception {
        ActivityController<GameBluetooth> screen = open(GameBluetooth.class, null);
        a = screen.get();
        // Both threads are read before destroy, while the service still holds them.
        Thread listener = ReflectionHelpers.getField(service(a), "acceptThread");
        shadowOf(serverSocket(a)).deviceConnected(device(ADDRESS_B, "Phone B"));
        waitUntil(() -> a.gameView != null);
        Thread reader = ReflectionHelpers.getField(service(a), "connectedThread");
        screen.pause().stop().destroy();
        listener.join(5000);
        reader.join(5000);
        // Both threads must end within five seconds of destroy. The idle afterwards shows that no
        // lost-link handling finishes the screen, and the service ends in state 0.
        assertFalse(listener.isAlive() || reader.isAlive());
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertEquals(0, service(a).getState());
    }

    /** B picks A in its own device list; A takes B's call on its listening socket. */
    private void connect() throws Exception {
        BluetoothDevice phoneA = device(ADDRESS_A, "Phone A");
        // With A as the only paired device, A is the entry at position 1 in B's picker.
        shadowOf(adapter).setBondedDevices(Collections.singleton(phoneA));
        a = open(GameBluetooth.class, null).get();
        b = open(GameBluetooth.class, null).get();
        // The host hands every connecting call this one socket.
        socketB = phoneA.createRfcommSocketToServiceRecord(UUID.randomUUID());
        socketA = shadowOf(serverSocket(a)).deviceConnected(device(ADDRESS_B, "Phone B"));
        pump(socketA, socketB, sentByA);
        pump(socketB, socketA, sentByB);

        b.findViewById(R.id.btn_connect).performClick();
        IntentForResult pick = shadowOf(b).getNextStartedActivityForResult();
        BluetoothDevices picker = open(BluetoothDevices.class, pick.intent).get();
        // The picker's real result, Phone A, is handed to B as if the picker had returned.
        shadowOf((ListView) picker.findViewById(R.id.bluetooth_list)).performItemClick(1);
        shadowOf(b).receiveResult(pick.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        waitUntil(() -> a.gameView != null && b.gameView != null);
        for (GameBluetooth side : new GameBluetooth[] {a, b}) {
            ((ShadowBitmapSurfaceView) Shadow.extract(side.gameView)).fireSurfaceCreated();
        }
    }

    private void pickDevice(GameBluetooth side, String address) {
        side.findViewById(R.id.btn_connect).performClick();
        // Skips the picker and returns RESULT_OK with the name "Phone" and the given address.
        shadowOf(side).receiveResult(shadowOf(side).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(BluetoothDevices.EXTRA_DEVICE_NAME, "Phone")
                        .putExtra(BluetoothDevices.EXTRA_DEVICE_ADDRESS, address));
    }

    /** Carries what one side writes to the other side's socket, noting each piece sent. */
    private void pump(BluetoothSocket from, BluetoothSocket to, StringBuffer sent) {
        // The sink holds what one side wrote, and the feeder is what the other side reads.
        InputStream in = shadowOf(from).getOutputStreamSink();
        OutputStream out = shadowOf(to).getInputStreamFeeder();
        Thread pump = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                // Each read copies up to 1024 bytes and records them as one chunk; the loop stops
                // when read returns 0 or -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    sent.append(new String(buffer, 0, n)).append(' ');
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException e) {
                // the test is over
            }
        });
        // As a daemon, a pump blocked on a read does not keep the JVM alive after the tests.
        pump.setDaemon(true);
        pump.start();
        pumps.add(pump);
    }

    /** Waits until no byte is in a pipe or a thread, and the main looper has run everything. */
    private void settle() throws Exception {
        waitUntil(() -> {
            try {
                // Quiet requires all of these at once: both sinks empty, every pump and both
                // reader threads in TIMED_WAITING, both socket inputs empty, and the main looper
                // idle. The &= keeps any single false.
                boolean quiet = shadowOf(socketA).getOutputStreamSink().available() == 0
                        && shadowOf(socketB).getOutputStreamSink().available() == 0;
                for (Thread pump : pumps) {
                    quiet &= pump.getState() == Thread.State.TIMED_WAITING;
                }
                quiet &= socketA.getInputStream().available() == 0 && socketB.getInputStream().available() == 0;
                for (GameBluetooth side : new GameBluetooth[] {a, b}) {
                    Thread reader = ReflectionHelpers.getField(service(side), "connectedThread");
                    quiet &= reader.getState() == Thread.State.TIMED_WAITING;
                }
                return quiet && shadowOf(Looper.getMainLooper()).isIdle();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 2000 rounds, each idling the looper and sleeping 5 ms, or about ten seconds plus
        // idle time; the final assert fails if the condition never held.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void tap(GameBluetooth side, int row, int col) throws Exception {
        GameBoard board = side.gameView.board;
        // Only ACTION_UP is sent, at the cell's screen coordinates from the board, and settle()
        // then lets the move reach the other side.
        side.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                board.xCoords[row][col], board.yCoords[row][col], 0));
        settle();
    }

    /** B's bead at 6,2 can take A's beads at 5,2 and then 3,2, and A has no other bead. */
    private void twoCapturesInARow() throws Exception {
        connect();
        emptyBoards();
        put(6, 2, 222);
        put(5, 2, 111);
        put(3, 2, 111);
    }

    private void emptyBoards() {
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 5; col++) {
                // Cells holding 444 are left as they are; every other cell becomes empty (333) on
                // both boards.
                if (b.gameView.board.pieces[row][col] != 444) {
                    put(row, col, 333);
                }
            }
        }
    }

    /** Sets a cell as B sees it, and the same cell on A's board, turned round. */
    private void put(int row, int col, int cell) {
        b.gameView.board.pieces[row][col] = cell;
        // A's board is B's turned half round, with the owners swapped. For example, put(6,2,222)
        // also sets A's 2,2 to 111, and 333 or 444 copy unchanged.
        a.gameView.board.pieces[8 - row][4 - col] = cell == 111 ? 222 : cell == 222 ? 111 : cell;
    }

    private void assertMirrored() {
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 5; col++) {
                int cell = b.gameView.board.pieces[row][col];
                assertEquals(cell == 111 ? 222 : cell == 222 ? 111 : cell,
                        a.gameView.board.pieces[8 - row][4 - col]);
            }
        }
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private static String shownText(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.item)).getText().toString();
    }

    private static AlertDialog endDialog(GameBluetooth side) {
        // Private fields are read by name through reflection, so renaming them breaks these
        // helpers.
        return ReflectionHelpers.getField(side.gameView, "endDialog");
    }

    private static BluetoothChatService service(GameBluetooth side) {
        return ReflectionHelpers.getField(side, "chatService");
    }

    private static BluetoothServerSocket serverSocket(GameBluetooth side) {
        // This is the listening socket inside the service's accept thread, through which the
        // shadow delivers incoming calls.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(service(side), "acceptThread"),
                "serverSocket");
    }
}
