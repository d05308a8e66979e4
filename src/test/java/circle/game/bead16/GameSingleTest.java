/*
 * Drives the single-player screen through Robolectric. Each test seeds a board through the shared
 * preferences and the resume flag, starts the activity, fires the surface creation, then taps
 * board points. It then checks the encoded board, piece counts, toasts, dialogs, vibration and the
 * saved board. The two-player tests import these static helpers too, so a change to the board
 * format or to the tap coordinates affects both classes. Order matters: prefs go in before start,
 * show runs before any tap, and idleFor runs delayed countdowns on the paused main looper.
 */
package circle.game.bead16;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.WindowManager;

import circle.game.font.PrefKeys;
import circle.game.graphics.BoardLayout;
import circle.game.testsupport.ShadowBitmapSurfaceView;
import circle.game.testsupport.TestMedia;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Single player against the computer, started as the menu starts it. A saved board with the
 * resume flag gives a known position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
public class GameSingleTest {

    /**
     * TestMedia.install runs before each test, ahead of any activity start in the test body.
     */
    @Before
    public void setUp() {
        TestMedia.install();
    }

    /** A board in the saved form, with beads given as "g52" (111 at row 5, column 2) or "b62" (222). */
    static String position(String... beads) {
        // A 9 by 5 grid filled with 333, the value a point without a bead holds, as the asserts on
        // vacated points show.
        int[][] cells = new int[9][5];
        for (int[] row : cells) {
            Arrays.fill(row, 333);
        }
        // Eight fixed cells, two in each of rows 0, 1, 7 and 8, get 444 instead of 333; a bead
        // given at one of them overwrites it.
        for (int[] off : new int[][]{{0, 1}, {0, 3}, {1, 0}, {1, 4}, {7, 0}, {7, 4}, {8, 1}, {8, 3}}) {
            cells[off[0]][off[1]] = 444;
        }
        for (String bead : beads) {
            // The second and third characters are single digits read as row and column, so "g52"
            // sets cells[5][2] to 111. Rows run 0 to 8 and columns 0 to 4, and a later bead at the
            // same cell replaces an earlier one.
            cells[bead.charAt(1) - '0'][bead.charAt(2) - '0'] = bead.charAt(0) == 'g' ? 111 : 222;
        }
        return encode(cells);
    }

    /**
     * Joins each row's values with commas and separates rows with '-', the form a saved board
     * takes and the one the tests compare.
     */
    static String encode(int[][] cells) {
        StringBuilder s = new StringBuilder();
        for (int[] row : cells) {
            for (int cell : row) {
                s.append(cell).append(',');
            }
            // The row's trailing comma becomes '-', the row separator.
            s.setCharAt(s.length() - 1, '-');
        }
        // Drops the last row's '-'. For example, rows {1,2} and {3,4} give "1,2," then "1,2-" then
        // "1,2-3,4-", and "1,2-3,4" is returned.
        return s.substring(0, s.length() - 1);
    }

    /**
     * Writes with commit so the value is stored before the activity that reads it is built. Any
     * non-Boolean is cast to String, and a null goes to putString, which removes the key.
     */
    static void prefs(String key, Object value) {
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, (String) value).commit();
        }
    }

    /**
     * Reads a saved board or side; PrefKeys.emptyStatus comes back when nothing is stored under
     * the key.
     */
    static String saved(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, PrefKeys.emptyStatus);
    }

    /** Starts the screen with the menu's intent; with a saved board it resumes that board. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, String key, String board) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // With no board, the intent carries no resume flag and the screen starts a new game.
        if (board != null) {
            prefs(key, board);
            intent.putExtra(PrefKeys.resumeFlagKey, true);
        }
        // setup takes the activity through create, start and resume, as a normal launch would.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Lays the view out and creates its surface, as a device does once the screen shows. */
    static void show(SurfaceView view) {
        // Runs pending main-thread work first so the view is laid out before its surface is
        // reported created.
        ShadowLooper.idleMainLooper();
        ((ShadowBitmapSurfaceView) Shadow.extract(view)).fireSurfaceCreated();
    }

    static void tap(SurfaceView view, int row, int col) {
        // Only ACTION_UP is sent, at the screen point BoardLayout gives for that row and column,
        // so each call is one complete tap.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, BoardLayout.xs[row][col], BoardLayout.ys[row][col], 0));
    }

    static void idleFor(int seconds) {
        // Moves the paused main looper's clock ahead and runs the delayed tasks that fall due,
        // such as the capture countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The texts that the view draws on a canvas, each followed by '|'. */
    static String drawnText(SurfaceView view) {
        // A bitmap of the view's own size; Robolectric's canvas shadow records each drawn text,
        // and the loop reads them back in order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return texts.toString();
    }

    static CharSequence endDialogTitle() {
        // Fails the test if no AlertDialog has been shown yet.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return shadowOf(dialog).getTitle();
    }

    /**
     * Starts the single-player screen, seeded with the board when it is not null, and creates its
     * surface before any tap.
     */
    private GameSingle play(String board) {
        GameSingle game = start(GameSingle.class, PrefKeys.singlePlayerResumeKey, board).get();
        show(game.board);
        return game;
    }

    @Test
    public void freshGameOpensWithBlueToastOrComputerStepAndKeepsScreenOn() {
        // Set before the start so the screen reads it when it creates its window.
        prefs(PrefKeys.screenOnKey, true);
        GameSingle game = play(null);
        int[][] cells = game.board.getPositionStatus();
        int greenInRow4 = 0;
        for (int cell : cells[4]) {
            greenInRow4 += cell == 111 ? 1 : 0;
        }
        // Either side may open: blue's turn shows a toast, otherwise the computer has already
        // stepped one green bead into row 4.
        assertTrue("نوبت بازیکن آبی.".equals(ShadowToast.getTextOfLatestToast()) || greenInRow4 == 1);
        assertEquals(16, game.board.state.countPieces()[0]);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void onlyOwnBeadStepsToAdjacentPointThenComputerReplies() {
        GameSingle game = play(position("b62", "g22"));
        // None of these four taps moves anything. 2,2 is the computer's green bead, so 3,2 after
        // it is no move. 6,2 selects the own blue bead, but 4,2 is two points off with no bead
        // between to jump.
        tap(game.board, 2, 2);
        tap(game.board, 3, 2);
        tap(game.board, 6, 2);
        tap(game.board, 4, 2);
        assertEquals(position("b62", "g22"), encode(game.board.getPositionStatus()));
        // The adjacent step is taken, and the computer replies at once, moving its only bead off
        // 2,2.
        tap(game.board, 5, 2);
        int[][] cells = game.board.getPositionStatus();
        assertEquals(222, cells[5][2]);
        assertEquals(333, cells[6][2]);
        assertEquals(333, cells[2][2]);
        assertEquals(1, game.board.state.countPieces()[1]);
    }

    @Test
    public void captureTakesTheJumpedBeadWithSoundAndVibration() {
        // Both prefs must be on for the sound and the 150 ms vibration checked below.
        prefs(PrefKeys.soundEnabledKey, true);
        prefs(PrefKeys.vibrateOnOpponentKillKey, true);
        GameSingle game = play(position("b62", "b84", "g52", "g00"));
        // Blue at 6,2 jumps green at 5,2 and lands on 4,2; the computer then replies with its bead
        // from 0,0.
        tap(game.board, 6, 2);
        tap(game.board, 4, 2);
        int[][] cells = game.board.getPositionStatus();
        assertEquals(222, cells[4][2]);
        assertEquals(333, cells[5][2]);
        assertEquals(333, cells[0][0]);
        assertEquals(1, game.board.state.countPieces()[1]);
        assertNotNull(game.board.sound);
        // Scores as drawn on the board's canvas.
        assertTrue(drawnText(game.board).contains("من: 15|حریف: 14|"));
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void furtherCaptureWaitsForTheCountdownThenTheComputerMayEndTheGame() {
        // After b62 jumps g52 to 4,2, green g32 stands next to the landing point, so a further
        // capture is open and the computer waits.
        GameSingle game = play(position("b62", "g52", "g32"));
        tap(game.board, 6, 2);
        tap(game.board, 4, 2);
        // The board right after the capture: the computer has not moved yet.
        assertEquals(position("b42", "g32"), encode(game.board.getPositionStatus()));
        // Six seconds run the countdown out; the computer's g32 then jumps b42 to 5,2, leaving
        // blue with no bead.
        idleFor(6);
        assertEquals(position("g52"), encode(game.board.getPositionStatus()));
        assertEquals("بدشانسی، دوباره تلاش کن.", endDialogTitle().toString());
        // The positive button starts a new game with 16 beads on each side.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(16, game.board.state.countPieces()[0]);
        assertEquals(16, game.board.state.countPieces()[1]);
    }

    @Test
    public void leavingStopsTheCountdown() {
        GameSingle game = play(position("b62", "g52", "g32"));
        tap(game.board, 6, 2);
        tap(game.board, 4, 2);
        // Destroying the surface must cancel the pending countdown, so the computer never replies.
        game.board.surfaceDestroyed(game.board.getHolder());
        idleFor(6);
        assertEquals(position("b42", "g32"), encode(game.board.getPositionStatus()));
    }

    @Test
    public void oneTapTakesAWholeCaptureChainWhenMultiBeatIsOn() {
        // With multi-beat on, a tap on the chain's final landing point takes every jump at once:
        // 6,2 over 5,2 to 4,2, then over 3,2 to 2,2.
        prefs(PrefKeys.multiBeatKey, true);
        GameSingle game = play(position("b62", "g52", "g32", "g80"));
        tap(game.board, 6, 2);
        tap(game.board, 2, 2);
        int[][] cells = game.board.getPositionStatus();
        assertEquals(222, cells[2][2]);
        assertEquals(1, game.board.state.countPieces()[1]);
        // g80 is the computer's remaining bead; its reply moves it away.
        assertEquals(333, cells[8][0]);
    }

    @Test
    public void oneTapTakesAChainWhoseBeadTurnsOnTheWay() {
        prefs(PrefKeys.multiBeatKey, true);
        // The chain from 8,0 to 4,2 changes direction on the way, and one tap on its end still
        // takes all of it.
        GameSingle game = play(position("b80", "g51", "g61", "g71", "g00"));
        tap(game.board, 8, 0);
        tap(game.board, 4, 2);
        assertEquals(222, game.board.getPositionStatus()[4][2]);
        assertEquals(1, game.board.state.countPieces()[1]);
    }

    @Test
    public void aBeadWhoseOnlyJumpLandsOnABeadCannotBeSelected() {
        prefs(PrefKeys.soundEnabledKey, true);
        // The jump from 8,0 over g71 would land on 6,2, where b62 already stands.
        GameSingle game = play(position("b80", "b82", "b62", "g71"));
        tap(game.board, 8, 0);
        // With sound enabled, sound still being null shows the tap on 8,0 started nothing.
        assertNull(game.board.sound);
    }

    @Test
    public void aTapWithNothingSelectedRunsNoCaptureChain() {
        prefs(PrefKeys.multiBeatKey, true);
        // Blue beads hem in the single green bead at 3,2.
        GameSingle game = play(position("b22", "b31", "b33", "b12", "b30", "b34", "b42", "b84", "g32"));
        // A first move from 4,2 to 4,3, followed by the computer's reply; nothing is selected
        // afterwards.
        tap(game.board, 4, 2);
        tap(game.board, 4, 3);
        String afterReply = encode(game.board.getPositionStatus());
        // 4,0 is tapped with nothing selected, and multi-beat being on must not make it run a
        // chain.
        tap(game.board, 4, 0);
        assertEquals(afterReply, encode(game.board.getPositionStatus()));
    }

    @Test
    public void exitAfterWinningLeavesNoGameToResume() {
        // b62 jumps green's only bead, so blue wins at once.
        ActivityController<GameSingle> controller = start(GameSingle.class, PrefKeys.singlePlayerResumeKey, position("b62", "g52"));
        GameSingle game = controller.get();
        show(game.board);
        tap(game.board, 6, 2);
        tap(game.board, 4, 2);
        assertEquals("تبریک میگم's! شما بازی را برده اید.", endDialogTitle().toString());
        // The negative button leaves the screen; the save is checked once the activity has
        // stopped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());
        controller.pause().stop();
        assertEquals(PrefKeys.emptyStatus, saved(PrefKeys.singlePlayerResumeKey));
    }

    @Test
    public void leavingAFinishedGameClearsItsSaveAndComingBackStartsAfresh() {
        ActivityController<GameSingle> controller = start(GameSingle.class, PrefKeys.singlePlayerResumeKey, position("b62", "g52"));
        GameSingle game = controller.get();
        show(game.board);
        tap(game.board, 6, 2);
        tap(game.board, 4, 2);
        // Stopping with the game over clears the save even though the win dialog was never
        // answered.
        controller.pause().stop();
        assertEquals(PrefKeys.emptyStatus, saved(PrefKeys.singlePlayerResumeKey));
        // Coming back finds no board to resume and starts with 16 beads a side.
        controller.restart().resume();
        show(game.board);
        assertEquals(16, game.board.state.countPieces()[0]);
    }

    @Test
    public void leavingSavesTheBoardAndComingBackRestoresIt() {
        ActivityController<GameSingle> controller = start(GameSingle.class, PrefKeys.singlePlayerResumeKey, position("b62", "g22"));
        GameSingle game = controller.get();
        show(game.board);
        tap(game.board, 6, 2);
        tap(game.board, 5, 2);
        // The board after blue's step and the computer's reply, which must differ from the seeded
        // one.
        String afterReply = encode(game.board.getPositionStatus());
        assertNotEquals(position("b62", "g22"), afterReply);
        // Stop saves the current board under the single-player key.
        controller.pause().stop();
        assertEquals(afterReply, saved(PrefKeys.singlePlayerResumeKey));
        // Restart and resume reload the saved board; the surface is fired again before the next
        // taps.
        controller.restart().resume();
        show(game.board);
        assertEquals(afterReply, encode(game.board.getPositionStatus()));
        tap(game.board, 5, 2);
        tap(game.board, 4, 2);
        String afterSecondReply = encode(game.board.getPositionStatus());
        // A pause without a stop must keep the moves made since coming back.
        controller.pause().resume();
        assertEquals(afterSecondReply, encode(game.board.getPositionStatus()));
        // Back finishes the screen and leaves the latest board saved for resuming.
        game.onBackPressed();
        assertTrue(game.isFinishing());
        assertEquals(afterSecondReply, saved(PrefKeys.singlePlayerResumeKey));
    }
}
