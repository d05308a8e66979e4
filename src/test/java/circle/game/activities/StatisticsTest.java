/*
 * Checks the Statistics screen against a GameServer started before each test on the port in
 * ServerUrls.warningUrl and stopped after it. Tests sign players in and post match results over
 * HTTP the way the app does, then open Statistics with the extras GameOnline passes. Because
 * loading is asynchronous, each check first polls with waitFor until the ranking list or the
 * notice panel shows the expected state. The cases are own figures and flag, the three ranking
 * tabs and their 30-second reload limit, notices and their dismissal, icon toasts, an unknown
 * player, an empty country code, and a ranking body the app cannot parse.
 */
package circle.game.activities;

import static circle.game.testsupport.MainLooper.idleFor;
import static circle.game.testsupport.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import circle.game.bead16aq.R;
import circle.game.font.RequestBuilder;
import circle.game.font.ServerUrls;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The statistics screen reads the figures and rankings the game server stand-in counts from the
 * results it was sent the way GameOnline sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private GameServer server;

    @Before
    public void setUp() {
        server = GameServer.start(URI.create(ServerUrls.warningUrl).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsOwnFiguresAndTheThreeRankingTabsReloadableOnceIn30Seconds() throws Exception {
        // Three countries give three distinct flags; Cid signs in but records nothing, so he still
        // appears in the global ranking with 0 points.
        String ana = signIn("bd", "Ana"), bob = signIn("nz", "Bob");
        signIn("us", "Cid");
        // Ana plays twice: one win of 00:10:00 and one loss of 01:00:05, so her totals below are 1
        // win, 1 loss and 01:10:05.
        record(ana, "Ana", "win", "00:10:00");
        record(ana, "Ana", "lose", "01:00:05");
        record(bob, "Bob", "win", "00:05:00");

        Statistics s = open(ana, "Ana", "bd");
        waitFor(() -> list(s).getChildCount() == 3);
        // Fields in order: name, points, wins, losses, rank, country name, total time. Ana's rank
        // is 2 because Bob's single win puts him first with 16 points.
        assertEquals("Ana 0 1 1 2 BANGLADESH 01:10:05", text(s, R.id.txt_player_name) + " " + text(s, R.id.txt_points) + " "
                + text(s, R.id.txt_win) + " " + text(s, R.id.txt_lose) + " " + text(s, R.id.txt_rank) + " "
                + text(s, R.id.txt_country) + " " + text(s, R.id.txt_duration));
        assertEquals(R.drawable.bd, flag(s.findViewById(R.id.iv_flag)));
        assertEquals("[1 Bob 16 " + R.drawable.nz + ", 2 Ana 0 " + R.drawable.bd + ", 3 Cid 0 " + R.drawable.us + "]", rows(s));
        // Tapping a ranking row toasts that player's country name; row 0 is Bob, so the toast
        // reads NEW ZEALAND.
        list(s).performItemClick(list(s).getChildAt(0), 0, 0);
        assertEquals("NEW ZEALAND", ShadowToast.getTextOfLatestToast());

        // The today tab loads two rows. The nearby tab then leaves only Ana's own row, whose flag
        // is bd.
        s.findViewById(R.id.tab_today).performClick();
        waitFor(() -> list(s).getChildCount() == 2);
        s.findViewById(R.id.tab_nearby).performClick();
        waitFor(() -> list(s).getChildCount() == 1);
        assertEquals("[1 Ana 0 " + R.drawable.bd + "]", rows(s));

        // Global was loaded less than 30 seconds ago, so the tab refuses with a toast naming the
        // seconds left; the pattern accepts 0 to 39.
        s.findViewById(R.id.tab_global).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Please request after [1-3]?[0-9] seconds."));
        // The pause plus one more looper pass give any late load time to arrive; the single row
        // left over from nearby proves no reload happened.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, list(s).getChildCount());
    }

    @Test
    public void noticesShowTogetherAndClosingReportsTheirCodes() throws Exception {
        String ana = signIn("bd", "Ana");
        // Two notices with codes 3 and 5 are queued for Ana before her screen opens.
        server.addNotice("Ana", "3", "Welcome");
        server.addNotice("Ana", "5", "New season");
        Statistics s = open(ana, "Ana", "bd");
        waitFor(() -> s.findViewById(R.id.p_notification).getVisibility() == View.VISIBLE);
        // With more than one notice, each is prefixed by a bullet and separated from the next by a
        // blank line; the single notice at the end is shown bare.
        assertEquals("\u2022 Welcome\n\n\u2022 New season", text(s, R.id.txt_notification));

        s.findViewById(R.id.btn_close_notification).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.p_notification).getVisibility());
        // Closing reports the codes in the background, so this polls the statistics endpoint until
        // its answer no longer mentions a notification.
        waitFor(() -> !post(ServerUrls.playerStatisticsUrl, "permanent_id=" + ana).contains("notification"));

        server.addNotice("Ana", "7", "Hi");
        // Only notice 7 shows on the next opening, which proves codes 3 and 5 were cleared by the
        // close.
        Statistics again = open(ana, "Ana", "bd");
        waitFor(() -> again.findViewById(R.id.p_notification).getVisibility() == View.VISIBLE);
        assertEquals("Hi", text(again, R.id.txt_notification));
    }

    @Test
    public void iconsTellWhatTheyShowAndExitCloses() throws Exception {
        Statistics s = open(signIn("bd", "Ana"), "Ana", "bd");
        // Clicked in this order, the six icons give the six toasts in the same order.
        int[] icons = {R.id.iv_avatar, R.id.iv_points, R.id.iv_win, R.id.iv_lose, R.id.iv_rank, R.id.iv_duration};
        ArrayList<String> toasts = new ArrayList<>();
        for (int id : icons) {
            s.findViewById(id).performClick();
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals("[In development., Your points., You win., You lose., Your rank., Total time you played.]", toasts.toString());
        s.findViewById(R.id.exit).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void anUnknownPlayerClosesTheScreenAndNoCountryShowsTheUnknownFlag() throws Exception {
        // A permanent id of -1 makes the screen finish itself once the server answers.
        Statistics unknown = open("-1", "Ana", null);
        waitFor(unknown::isFinishing);

        // An empty country code still loads one row, but shows the unknown flag and keeps the
        // screen open.
        Statistics s = open(signIn("", "Ana"), "Ana", "");
        waitFor(() -> list(s).getChildCount() == 1);
        assertEquals(R.drawable.unknown, flag(s.findViewById(R.id.iv_flag)));
        assertFalse(s.isFinishing());
    }

    @Test
    public void aRankingBodyTheParserRejectsLeavesTheTouchedListEmpty() throws Exception {
        Statistics s = open(signIn("bd", "Ana"), "Ana", "bd");
        waitFor(() -> list(s).getChildCount() == 1);
        // The real server is swapped for a bare one on the same port that answers 200 with no
        // body, because a length of -1 in sendResponseHeaders means no body.
        server.stop();
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(ServerUrls.warningUrl).getPort()), 0);
        page.createContext("/", x -> {
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        page.start();
        try {
            s.findViewById(R.id.tab_today).performClick();
            // The unparsable today answer empties the adapter. The touch and the second of idling
            // then check that the emptied list stays without rows.
            waitFor(() -> list(s).getAdapter().getCount() == 0);
            list(s).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            idleFor(1000);
            assertEquals(0, list(s).getChildCount());
        } finally {
            page.stop(0);
        }
    }

    /** Opened the way GameOnline's statistics button opens it. */
    private static Statistics open(String permanentId, String name, String countryCode) {
        // The country code may be null, as in the unknown-player case.
        Intent intent = new Intent().putExtra("permanent_id", permanentId).putExtra("player_name", name)
                .putExtra("country_code", countryCode);
        return Robolectric.buildActivity(Statistics.class, intent).setup().get();
    }

    /** A player signing in from the given country; gives its permanent id. */
    private String signIn(String countryCode, String name) throws Exception {
        // The country is set before the sign-in request so the server stores it for this player;
        // the response's permanent_id identifies the player in later calls.
        server.setCountry(countryCode);
        String request = new JSONObject().put("player_id", "id-" + name).put("player_name", name).toString();
        return new JSONObject(post(ServerUrls.playerInfoUrl, "request=" + URLEncoder.encode(request, "UTF-8"))).getString("permanent_id");
    }

    /** A match result, in the values and order GameOnline reports one. */
    private static void record(String permanentId, String name, String result, String clock) throws Exception {
        // Twelve values go to RequestBuilder in GameOnline's order; every value is URL-encoded,
        // and the trailing '&' is left on the body.
        Map<String, String> form = RequestBuilder.buildRequestMap(new ArrayList<>(Arrays.asList(permanentId, name,
                "id-" + name, "Other", "id-Other", "16", result, "0", clock, "20", "3", "5")));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        post(ServerUrls.recordPlayResultUrl, body.toString());
    }

    /**
     * setDoOutput turns the request into a POST. Any failure is rethrown as an AssertionError,
     * which lets the waitFor lambdas call this without handling checked exceptions.
     */
    private static String post(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static ListView list(Statistics s) {
        return s.findViewById(R.id.lv_all_player_statistics);
    }

    /** Each shown ranking row as "rank name points flag". */
    private static String rows(Statistics s) {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list(s).getChildCount(); i++) {
            View row = list(s).getChildAt(i);
            rows.add(text(row, R.id.txt_rank) + " " + text(row, R.id.txt_name) + " " + text(row, R.id.txt_points) + " "
                    + flag(row.findViewById(R.id.iv_flag)));
        }
        return rows.toString();
    }

    private static int flag(ImageView view) {
        // The flag is identified by the resource id its background drawable was created from, so
        // it can be compared with R.drawable values.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(Statistics s, int id) {
        return text(s.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // The cast assumes the id names a TextView; a missing view would throw.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
