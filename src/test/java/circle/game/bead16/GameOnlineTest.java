/*
 * Robolectric tests that open GameOnline screens in one process, pair them through a local
 * GameServer, and drive them by clicking views, tapping board cells and advancing the main
 * looper's clock. Every screen is opened with open(), which waits for its profile. quickMatch or
 * started then gives a pair whose boards exist, and only after that can place, tap and stall act
 * on board(g). Each test gets a fresh server, and tearDown stops the clock and request queue of
 * every opened screen. On the board arrays, 222 marks the viewing side's beads, 111 the other
 * side's, and 333 is what a vacated or captured cell becomes.
 */
package circle.game.bead16;

import static circle.game.testsupport.MainLooper.idle;
import static circle.game.testsupport.MainLooper.idleFor;
import static circle.game.testsupport.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import circle.game.bead16aq.R;
import circle.game.board4.GameView;
import circle.game.board4.PositionGrid;
import circle.game.dialog.YourTurnDialog;
import circle.game.font.PairTable;
import circle.game.font.PrefKeys;
import circle.game.help.HelpOnline;
import circle.game.testsupport.ShadowBitmapSurfaceView;
import circle.game.testsupport.TestMedia;
import gameserver.GameServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Two GameOnline screens in one process play each other through the Play Games stand-in and report
 * to the game server stand-in. "Player 1" opens first; the server lets it move first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
public class GameOnlineTest {
    /**
     * Cells as row-column digit pairs, 13 per side, filling rows 5 to 7 and rows 1 to 3. FULL_OPP
     * is FULL_OWN turned round through (8-r, 4-c), for example 50 becomes 34, so both sides hold
     * equal counts and drawPoints(13, 13) applies.
     */
    private static final String FULL_OWN = "50 51 52 53 54 60 61 62 63 64 71 72 73";
    private static final String FULL_OPP = "30 31 32 33 34 20 21 22 23 24 11 12 13";
    /**
     * Started afresh in setUp for every test and stopped in tearDown, so no profile, block or
     * statistics carry over between tests.
     */
    private GameServer server;
    /**
     * Every screen a test builds must be added here, including ones built without open(), or
     * tearDown leaves its timer and queue running.
     */
    private final List<GameOnline> opened = new ArrayList<>();

    @Before
    public void setUp() {
        TestMedia.install();
        // The port must match the one hard-coded in stats().
        server = GameServer.start(18089);
        server.setCountry("bd");
    }

    @After
    public void tearDown() {
        for (GameOnline g : opened) {
            // gameTimer is null when no match clock was ever started, as after an abandoned intro.
            if (g.gameTimer != null) {
                g.gameTimer.cancel();
            }
            g.requestQueue.stop();
        }
        server.stop();
    }

    @Test
    public void signInFetchesTheProfileAndTheMenuOpensStatisticsHelpAndSignsOut() throws Exception {
        // The first screen opened signs in as Player 1 with permanent id 1, the second as Player
        // 2. The version string makes the update dialog appear, and the block makes the second
        // screen's sign-in end in the blocked dialog.
        server.setVersionDialog("99.0-normal");
        server.block("Player 2");
        GameOnline a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.panel_menu).getVisibility());
        assertEquals("bd", a.loadString(PrefKeys.countryCodeKey));
        dialog("New Update Available!");
        click(a, R.id.btn_statistics);
        Intent stats = shadowOf(a).getNextStartedActivity();
        // The three extras are joined so that one assertion checks id, name and server country
        // together.
        assertEquals("1 Player 1 bd", stats.getStringExtra("permanent_id") + " "
                + stats.getStringExtra("player_name") + " " + stats.getStringExtra("country_code"));
        click(a, R.id.btn_help);
        assertEquals(HelpOnline.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.btn_logout);
        assertTrue(a.isFinishing());

        GameOnline b = open();
        dialog("Account Blocked.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void theNoInternetPanelShowsWhileOfflineAndExitCloses() throws Exception {
        // The original network info is kept so it can be restored after each offline step.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo online = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        // Built without open(), because open() waits for a profile that cannot load while offline.
        GameOnline a = Robolectric.buildActivity(GameOnline.class).setup().get();
        opened.add(a);
        assertEquals(R.id.panel_no_internet, a.currentPanel);
        network.setActiveNetworkInfo(online);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The panel switch follows the broadcast asynchronously, so the test waits rather than
        // asserting at once.
        waitFor(() -> a.currentPanel == R.id.panel_menu);
        network.setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> a.currentPanel == R.id.panel_no_internet);
        network.setActiveNetworkInfo(online);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> a.currentPanel == R.id.panel_menu);
        click(a, R.id.btn_exit);
        assertTrue(a.isFinishing());
    }

    @Test
    public void quickMatchLetsTheServersHostMoveFirstAndMirrorsStepsAndCaptures() throws Exception {
        GameOnline a = open(), b = open();
        quickMatch(a, b);
        // Only the side that moves first draws its board mirrored.
        assertTrue(board(a).myTurn && board(a).mirrored);
        assertFalse(board(b).myTurn || board(b).mirrored);

        // Tapping (5,2) then (4,2) on a steps one bead forward. On b's turned board these cells
        // are (3,2) and (4,2), so b sees an opponent bead at [4][2] and a vacated [3][2].
        tap(a, 5, 2);
        tap(a, 4, 2);
        assertEquals(111, board(b).board.pieces[4][2]);
        assertEquals(333, board(b).board.pieces[3][2]);
        assertTrue(board(b).myTurn);
        assertFalse(board(a).myTurn);
        // b's jump from (5,2) to (3,2) passes over a's bead. On a's board that is (3,2) to (5,2)
        // over (4,2), so a's [5][2] holds b's bead, [4][2] is emptied, the right score reads 1 and
        // two moves are counted.
        tap(b, 5, 2);
        tap(b, 3, 2);
        assertEquals(111, board(a).board.pieces[5][2]);
        assertEquals(333, board(a).board.pieces[4][2]);
        assertEquals("1", a.rightScoreText.getText().toString());
        assertEquals(2, a.moveCount);
        assertTrue(board(a).myTurn);
    }

    @Test
    public void aRoomConnectedBeforeTheServerSaysWhoMovesFirstWaitsForIt() throws Exception {
        GameOnline a = open(), b = open();
        click(a, R.id.btn_connect_player);
        click(b, R.id.btn_connect_player);
        idleFor(1100); // the room connects before the opponent infos arrive
        // Even though the room came first, a still moves first once the infos arrive.
        started(a, b);
        assertTrue(board(a).myTurn && !board(b).myTurn);
    }

    @Test
    public void movesReceivedInTheBackgroundAreKeptForTheReturn() throws Exception {
        GameOnline[] p = quickMatch(open(), open());
        GameView view = board(p[1]);
        // A holder without a canvas makes drawing impossible while the screen is stopped, yet the
        // received move must still reach the board state.
        view.holder = new ShadowSurfaceView.FakeSurfaceHolder(); // the surface is gone: no canvas
        p[1].onStop();
        tap(p[0], 5, 2);
        tap(p[0], 4, 2);
        p[1].onStart();
        p[1].onResume();
        // The real holder is restored before surface creation fires, so the redraw on return can
        // take place.
        view.holder = view.getHolder();
        ((ShadowBitmapSurfaceView) Shadow.extract(view)).fireSurfaceCreated();
        assertEquals(333, view.board.pieces[3][2]);
    }

    @Test
    public void aSelectionEndsWithATimedOutTurn() throws Exception {
        GameOnline[] p = quickMatch(open(), open());
        // Gives p[0] beads at 62 and 80 and the opponent beads at 52, 32 and 04, setting up a
        // double jump from (6,2).
        place(p, "62 80", "52 32 04");
        tap(p[0], 6, 2);
        // Waiting out the full turn with (6,2) selected makes the turn time out. The later tap at
        // (2,2) then moves nothing, and both boards still show the bead at its start, which is
        // (2,2) on p[1]'s board.
        idleFor(61000);
        tap(p[0], 2, 2);
        assertEquals(111, board(p[1]).board.pieces[2][2]);
        assertEquals(222, board(p[0]).board.pieces[6][2]);
    }

    @Test
    public void aReceivedMultiCaptureChainIsMirrored() throws Exception {
        GameOnline[] p = quickMatch(open(), open());
        place(p, "62 80", "52 32 04");
        // Half the turn is spent first, so the last assertion can tell a restarted clock from one
        // carried on.
        idleFor(30000);
        tap(p[0], 6, 2);
        // The jump from (6,2) to (2,2) takes 52 and 32. On p[1]'s board the landing is (6,2) and
        // both taken cells, (3,2) and (5,2), become 333.
        tap(p[0], 2, 2);
        assertEquals(222, board(p[0]).board.pieces[2][2]);
        int[][] other = board(p[1]).board.pieces;
        assertEquals("111 333 333", other[6][2] + " " + other[5][2] + " " + other[3][2]);
        assertTrue(board(p[1]).myTurn);
        idleFor(2000); // the opponent's clock starts afresh on the mover's side too
        // Had the count carried on from the 30 s already spent, it would read under 50 two seconds
        // later.
        assertTrue(Integer.parseInt(p[0].secondTimerText.getText().toString()) > 50);
    }

    @Test
    public void connectingCanBeCancelledAndAnInvitationIsAcceptedFromItsSnackbar() throws Exception {
        GameOnline a = open(), b = open();
        click(a, R.id.btn_connect_player);
        assertEquals(R.id.panel_connect, a.currentPanel);
        click(a, R.id.btn_back);
        assertEquals(R.id.panel_menu, a.currentPanel);
        click(b, R.id.btn_connect_player);
        // With no opponent connecting, no match is laid out, so rootLayout stays null.
        idleFor(2000);
        assertEquals(null, b.rootLayout);

        click(a, R.id.btn_invite);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picker's result is answered with the same players list it was started with, which
        // sends the invitation to b.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("players", pick.getStringArrayListExtra("players")));
        idle();
        TextView invitation = b.findViewById(R.id.snackbar_text);
        assertEquals("Player 1 " + b.getString(R.string.is_inviting_you), invitation.getText().toString());
        ((ViewGroup) invitation.getParent()).getChildAt(1).performClick();
        started(a, b);
        assertTrue(board(a).myTurn && !board(b).myTurn);
    }

    @Test
    public void thirdTimeoutLosesTheMatch() throws Exception {
        GameOnline[] p = quickMatch(open(), open());
        // The first 61 s ends p[0]'s turn, costs it one life and hands the turn to p[1].
        idleFor(61000);
        assertEquals(View.INVISIBLE, p[0].firstPlayerLives[2].getVisibility());
        assertEquals(View.INVISIBLE, p[1].secondPlayerLives[2].getVisibility());
        assertTrue(board(p[1]).myTurn);
        // Turns then alternate timing out: p[1], p[0], p[1], p[0]. The fifth timeout is p[0]'s
        // third, so p[0] loses.
        for (int i = 0; i < 4; i++) {
            idleFor(61000);
        }
        assertEquals("You Lose", text(p[0], R.id.txt_win_lose));
        assertEquals("You Win", text(p[1], R.id.txt_win_lose));
    }

    @Test
    public void anUnansweredTurnIsMediatedAsADrawThatLeavesTheRoom() throws Exception {
        GameOnline[] p = quickMatch(open(), open());
        // Both boards are filled with 13 beads a side and the match clock is aged five minutes
        // before p[1] stops answering. After a 61 s turn and the 16 s countdown, p[0] gets a
        // mediated draw and p[1] an abandoned match.
        place(p, FULL_OWN, FULL_OPP);
        playedFiveMinutes(p[0]);
        stall(p);
        idleFor(61000 + 16000);
        assertEquals("Match Mediated!", text(p[0], R.id.txt_win_lose));
        assertEquals("You have got " + PairTable.drawPoints(13, 13) + " points.", text(p[0], R.id.txt_win_lose_point));
        assertEquals("Match Abandoned!", text(p[1], R.id.txt_win_lose));
    }

    @Test
    public void theDrawCountdownLastsAsLongAsTheServerSays() throws Exception {
        ActivityController<GameOnline> first = Robolectric.buildActivity(GameOnline.class);
        // Setting this before setup() means only the server's 15 s value would end the countdown
        // within the 16 s waited below.
        ReflectionHelpers.setField(first.get(), "mediatorDuration", 40000); // a built-in length other than the server's 15 s
        GameOnline a = first.setup().get();
        opened.add(a);
        waitFor(() -> a.firstAvatarRes != R.drawable.unknown);
        GameOnline[] p = quickMatch(a, open());
        stall(p);
        idleFor(61000 + 16000);
        assertEquals("Match Abandoned!", text(a, R.id.txt_win_lose));
    }

    @Test
    public void backAfterAnAnswerStoppedTheMediatorLeavesTheMatchAndThePeerWins() throws Exception {
        GameOnline[] p = quickMatch(open(), open());
        place(p, FULL_OWN, FULL_OPP);
        playedFiveMinutes(p[0]);
        playedFiveMinutes(p[1]);
        stall(p);
        // By now p[1]'s turn has timed out and the countdown is running. p[1]'s chat is the answer
        // that stops it.
        idleFor(62000);
        p[1].sendChat("mychat_still here");
        idle();
        p[0].onBackPressed();
        idle();
        // Here the texts end in "!", unlike the timeout result.
        assertEquals("You Lose!", text(p[0], R.id.txt_win_lose));
        assertEquals("You Win!", text(p[1], R.id.txt_win_lose));
    }

    @Test
    public void theIntroShowsWhoseTurnThenGoAndBackDuringItAbandonsTheMatchOnBothSides() throws Exception {
        GameOnline a = open(), b = open();
        click(a, R.id.btn_connect_player);
        click(b, R.id.btn_connect_player);
        introPlaying(a, b);
        // The waiting side's turn dialog tells whose turn it is, then "Go!".
        YourTurnDialog turn = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The loop keeps the last shown turn dialog whose base context is b, which is the
            // waiting side's dialog.
            turn = d instanceof YourTurnDialog && ((ContextWrapper) d.getContext()).getBaseContext() == b ? (YourTurnDialog) d : turn;
        }
        assertEquals("|Opponent's Turn!", turn.title.getText() + "|" + turn.content.getText());
        idleFor(1000);
        assertEquals("Go!|Opponent's Turn!", turn.title.getText() + "|" + turn.content.getText());
        // Back pressed during the intro. The long idle afterwards shows that no turn timeouts
        // follow, since both screens end as abandoned.
        a.onBackPressed();
        idle();
        idleFor(4 * 61000);
        assertEquals("Match Abandoned!", text(a, R.id.txt_win_lose));
        assertEquals("Match Abandoned!", text(b, R.id.txt_win_lose));
        // The end of the intro starts no clock for the abandoned match.
        assertTrue(a.gameTimer == null && b.gameTimer == null);
    }

    @Test
    public void theEndOfALeftIntroStartsNothingOfTheNextMatch() throws Exception {
        GameOnline a = open(), b = open();
        click(a, R.id.btn_connect_player);
        click(b, R.id.btn_connect_player);
        introPlaying(a, b);
        // Robolectric plays the result's 2 s shimmer out on idle; a player need not wait for it.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        a.onBackPressed();
        // Both sides ask for a new match right away, so a second intro starts while the first
        // one's end is still due.
        click(a, R.id.btn_newplay_replay);
        click(b, R.id.btn_newplay_replay);
        idleFor(1100);
        waitFor(() -> a.findViewById(R.id.panel_menu) == null && b.findViewById(R.id.panel_menu) == null);
        idleFor(2000); // the left intro is over, the new one is not
        assertTrue(a.gameTimer == null && b.gameTimer == null);
    }

    @Test
    public void takingTheLastBeadWinsIsReportedAndARematchSwapsTheFirstMove() throws Exception {
        GameOnline[] p = quickMatch(open(), open());
        p[1].sendChat("mychat_gl");
        // p[0] owns 52 and 80 and the opponent's only bead is 42. Jumping 52 to 32 takes that bead
        // and wins.
        place(p, "52 80", "42");
        tap(p[0], 5, 2);
        tap(p[0], 3, 2);
        assertEquals("YOU WIN!", text(p[0], R.id.txt_win_lose));
        assertEquals("You have lost 16 points.", text(p[1], R.id.txt_win_lose_point));
        waitFor(() -> server.chatOf("Player 1").contains("gl"));
        // The result reaches the server asynchronously, so its statistics are polled: Player 1 has
        // one win, Player 2 none and one loss.
        waitFor(() -> "1 0 1".equals(stats(1, "win") + " " + stats(2, "win") + " " + stats(2, "lose")));

        click(p[0], R.id.btn_newplay_replay);
        click(p[1], R.id.btn_newplay_replay);
        // The rematch gives the first move to the side that moved second before.
        assertTrue(board(p[1]).myTurn && !board(p[0]).myTurn);
    }

    @Test
    public void theOwnEmoticonPlaysTheSendSound() throws Exception {
        GameOnline a = open();
        // Sent with "me" as sender, the own-emoticon path picks the send sound, which is read from
        // the private player field.
        a.showEmoticonDialog("me", "smile");
        assertEquals(R.raw.emoticon_send, shadowOf((MediaPlayer) ReflectionHelpers.getField(a, "soundPlayer")).getSourceResId());
    }

    private GameOnline open() throws InterruptedException {
        GameOnline g = Robolectric.buildActivity(GameOnline.class).setup().get();
        opened.add(g);
        // The avatar leaves its unknown placeholder only once the signed-in profile has loaded.
        waitFor(() -> g.firstAvatarRes != R.drawable.unknown);
        return g;
    }

    /**
     * Returns the pair in argument order, so p[0] is always the first screen passed.
     */
    private static GameOnline[] quickMatch(GameOnline a, GameOnline b) throws InterruptedException {
        click(a, R.id.btn_connect_player);
        click(b, R.id.btn_connect_player);
        return started(a, b);
    }

    /** Waits for both opponent infos and the room, then lays out both boards and plays the intro. */
    private static GameOnline[] started(GameOnline a, GameOnline b) throws InterruptedException {
        introPlaying(a, b);
        // These 3 s let the intro finish, so the moving side's turn clock is already running when
        // tests start counting.
        idleFor(3000);
        return new GameOnline[] {a, b};
    }

    /** Waits for both opponent infos and the room, then lays out both boards; the intro is playing. */
    private static void introPlaying(GameOnline a, GameOnline b) throws InterruptedException {
        // The second avatar changes only after the opponent's info has arrived. The 1100 ms that
        // follow let the room finish connecting.
        waitFor(() -> a.secondAvatarRes != R.drawable.unknown && b.secondAvatarRes != R.drawable.unknown);
        idleFor(1100);
        // The shadow surface never gets created by itself, so each board's surfaceCreated is fired
        // to draw it and start play.
        for (GameOnline g : new GameOnline[] {a, b}) {
            ((ShadowBitmapSurfaceView) Shadow.extract(board(g))).fireSurfaceCreated();
        }
    }

    private static GameView board(GameOnline g) {
        // rootLayout exists only once a match is laid out. Before that, this throws.
        return (GameView) g.rootLayout.getChildAt(0);
    }

    /** Sets the first screen's own and opponent beads ("rc" cells), and the second screen's turned round. */
    private static void place(GameOnline[] p, String own, String opp) {
        // Every cell not marked 444 is first set to 333 on both boards, each written at the
        // turned-round position (8-r, 4-c) of the 9 by 5 grid.
        int[][] first = board(p[0]).board.pieces, second = board(p[1]).board.pieces;
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 5; c++) {
                if (first[r][c] != 444) {
                    first[r][c] = second[8 - r][4 - c] = 333;
                }
            }
        }
        String[] sides = {own, opp};
        // For example, own cell 62 becomes first[6][2] = 222 and second[2][2] = 111. Opponent cell
        // 42 becomes first[4][2] = 111 and second[4][2] = 222.
        for (int side = 0; side < 2; side++) {
            for (String cell : sides[side].split(" ")) {
                // Each cell is read as two single digits, which covers rows 0 to 8 and columns 0
                // to 4.
                int r = cell.charAt(0) - '0', c = cell.charAt(1) - '0';
                first[r][c] = 222 - 111 * side;
                second[8 - r][4 - c] = 111 + 111 * side;
            }
        }
    }

    private static void playedFiveMinutes(GameOnline g) throws InterruptedException {
        // Moving the start back by 300000 ms makes the match look five minutes old. The wait lets
        // the clock display catch up.
        g.gameStartTime -= 300000;
        waitFor(() -> g.clockText.getText().toString().startsWith("00:05"));
    }

    /** The first player steps; the second stops answering. */
    private static void stall(GameOnline[] p) throws InterruptedException {
        tap(p[0], 5, 2);
        tap(p[0], 4, 2);
        // p[0] steps and its turn passes to p[1]. Cancelling p[1]'s turn timer leaves the timeout
        // and mediation to p[0]'s side.
        board(p[1]).turnTimer.cancel();
    }

    private static void tap(GameOnline g, int r, int c) throws InterruptedException {
        // Only the ACTION_UP position counts. PositionGrid gives the cell's pixel centre, and the
        // idle afterwards runs any messages the tap posts.
        board(g).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                PositionGrid.xPositions[r][c], PositionGrid.yPositions[r][c], 0));
        idle();
    }

    private static void click(GameOnline g, int id) throws InterruptedException {
        g.findViewById(id).performClick();
        idle();
    }

    private static String text(GameOnline g, int id) {
        return ((TextView) g.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a missing title into text, so dialogs without a title never
            // match instead of throwing.
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    /** A field of the player's statistics, as the server answers them. */
    private static String stats(int permanentId, String field) {
        try {
            // Posts a form body with the permanent id to the server from setUp and reads one field
            // of its JSON reply as a string.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18089/player_statistics").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("permanent_id=" + permanentId).getBytes(StandardCharsets.UTF_8));
            }
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString(field);
        } catch (Exception e) {
            // Any connection, I/O or JSON failure becomes a test failure.
            throw new AssertionError(e);
        }
    }
}
