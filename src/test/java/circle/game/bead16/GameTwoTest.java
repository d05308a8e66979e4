/*
 * Drives the two-player screen the same way as the single-player tests, using their static
 * helpers. It also seeds which side moves next through the elected-player preference. The tests
 * cover the coin toss's toast and that only the side to move can move. They check that a pending
 * further capture keeps the turn until a six-second countdown ends, and they cover multi-beat
 * chains and the end dialog. Leaving must save both the board and the side to move for resuming.
 */
package circle.game.bead16;

import static circle.game.bead16.GameSingleTest.encode;
import static circle.game.bead16.GameSingleTest.endDialogTitle;
import static circle.game.bead16.GameSingleTest.idleFor;
import static circle.game.bead16.GameSingleTest.position;
import static circle.game.bead16.GameSingleTest.prefs;
import static circle.game.bead16.GameSingleTest.saved;
import static circle.game.bead16.GameSingleTest.show;
import static circle.game.bead16.GameSingleTest.start;
import static circle.game.bead16.GameSingleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.WindowManager;

import circle.game.font.PrefKeys;
import circle.game.testsupport.ShadowBitmapSurfaceView;
import circle.game.testsupport.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Two players on one device, started as the menu starts it. A saved board, the side to move and
 * the resume flag give a known position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
public class GameTwoTest {

    /**
     * Runs before each test, ahead of any activity start.
     */
    @Before
    public void setUp() {
        TestMedia.install();
    }

    /**
     * Set by play so a test can later pause, stop or restart the same activity.
     */
    private ActivityController<GameTwo> controller;

    private GameTwo play(String board, String sideToMove) {
        // A null side removes the stored value, so the screen picks the starter itself.
        prefs(PrefKeys.electedPlayerKey, sideToMove);
        controller = start(GameTwo.class, PrefKeys.twoPlayerResumeKey, board);
        show(controller.get().board);
        return controller.get();
    }

    @Test
    public void coinPicksTheStarterAndOnlyTheSideToMovePicksABead() {
        prefs(PrefKeys.screenOnKey, true);
        // Nothing is seeded, so the coin chooses; the toast must name the chosen side.
        GameTwo game = play(null, null);
        String side = game.board.getElectedPlayer();
        assertEquals(side.equals("222") ? "نوبت بازیکن آبی." : "نوبت بازیکن سبز.", ShadowToast.getTextOfLatestToast());
        // Blue (222) has beads in row 5 next to the centre and green in row 3. For example, side
        // 222 gives own 5, so 3,2 is the opponent's bead.
        int own = side.equals("222") ? 5 : 3;
        // A bead of the side not to move is tapped, then the centre; the centre stays empty.
        tap(game.board, 8 - own, 2);
        tap(game.board, 4, 2);
        assertEquals(333, game.board.getPositionStatus()[4][2]);
        // The side to move steps from its row into 4,2, and the turn passes to the other side.
        tap(game.board, own, 2);
        tap(game.board, 4, 2);
        assertEquals(side, "" + game.board.getPositionStatus()[4][2]);
        assertEquals(side.equals("222") ? "111" : "222", game.board.getElectedPlayer());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void furtherCaptureKeepsTheTurnUntilTheCountdownEnds() {
        prefs(PrefKeys.vibrateOnOpponentKillKey, true);
        // Green moves first: g22 jumps b32 to 4,2, next to b52, so another capture is open.
        GameTwo game = play(position("g22", "b32", "b52", "b84"), "111");
        tap(game.board, 2, 2);
        tap(game.board, 4, 2);
        assertEquals(position("g42", "b52", "b84"), encode(game.board.getPositionStatus()));
        // The turn stays with green while that further capture is open.
        assertEquals("111", game.board.getElectedPlayer());
        assertEquals(150, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Blue's move from 5,2 to 6,2 is refused while green still holds the turn.
        tap(game.board, 5, 2);
        tap(game.board, 6, 2);
        assertEquals(position("g42", "b52", "b84"), encode(game.board.getPositionStatus()));
        // After the six-second countdown the turn goes to blue.
        idleFor(6);
        assertEquals("222", game.board.getElectedPlayer());
    }

    @Test
    public void oneTapTakesAWholeCaptureChainWhenMultiBeatIsOn() {
        prefs(PrefKeys.multiBeatKey, true);
        GameTwo game = play(position("g22", "b32", "b52", "b84"), "111");
        // With multi-beat on, one tap on 6,2 takes both b32 and b52 and passes the turn at once.
        tap(game.board, 2, 2);
        tap(game.board, 6, 2);
        assertEquals(position("g62", "b84"), encode(game.board.getPositionStatus()));
        assertEquals("222", game.board.getElectedPlayer());
    }

    @Test
    public void takingTheLastBeadEndsTheGameAndExitClearsTheSave() {
        // Green takes blue's only bead and wins.
        GameTwo game = play(position("g22", "b32"), "111");
        tap(game.board, 2, 2);
        tap(game.board, 4, 2);
        assertEquals("بازیکن سبز برنده شد.", endDialogTitle().toString());
        // The negative button leaves; the two-player save is empty once the activity stops.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());
        controller.pause().stop();
        assertEquals(PrefKeys.emptyStatus, saved(PrefKeys.twoPlayerResumeKey));
    }

    @Test
    public void aPauseAfterComingBackKeepsTheMovesMadeSince() {
        play(position("b62", "g22"), "222");
        // Leaving and coming back before any move; moves made after that must survive a later
        // pause.
        controller.pause().stop().restart().resume();
        GameTwo game = controller.get();
        show(game.board);
        tap(game.board, 6, 2);
        tap(game.board, 5, 2);
        controller.pause().resume();
        assertEquals(position("b52", "g22"), encode(game.board.getPositionStatus()));
    }

    @Test
    public void leavingSavesBoardAndSideToMoveAndResumeRestoresBoth() {
        GameTwo game = play(position("b62", "g22"), "222");
        tap(game.board, 6, 2);
        tap(game.board, 5, 2);
        // Back saves the board and the side to move, which is green after blue's step.
        game.onBackPressed();
        assertEquals(position("b52", "g22"), saved(PrefKeys.twoPlayerResumeKey));
        assertEquals("111", saved(PrefKeys.electedPlayerKey));
        // A new screen started from the saved values must let green move next.
        game = play(saved(PrefKeys.twoPlayerResumeKey), saved(PrefKeys.electedPlayerKey));
        tap(game.board, 2, 2);
        tap(game.board, 3, 2);
        assertEquals(position("b52", "g32"), encode(game.board.getPositionStatus()));
    }
}
