/*
 * Stand-in for the game's own HTTP server (not to be had here). It answers the app's POSTs to the
 * ServerUrls paths on 127.0.0.1 with the JSON fields the app reads, computed from what it was
 * sent and kept in memory: a permanent id per player, who moves first in a pair, and the results,
 * counted into points, wins, losses, rank and play time. What an operator would set on the real
 * server (a player's country, a blocked player, a version notice, notices to players) is set here
 * by the methods below.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GameServer implements HttpHandler {

    static final int TURN_MS = 60000;
    static final int MEDIATOR_MS = 15000;
    static final int PLAY_POINTS = 16;

    private static class Result {
        final LocalDate day = LocalDate.now();
        final int points;

        Result(int points) {
            this.points = points;
        }
    }

    private static class PlayerRecord {
        final int permanentId;
        final String playerId;
        String name;
        String countryCode;
        int points, wins, losses, seconds;
        final List<Result> results = new ArrayList<>();
        final Map<String, String> notices = new LinkedHashMap<>();
        final List<String> chat = new ArrayList<>();

        PlayerRecord(int permanentId, String playerId, String name, String countryCode) {
            this.permanentId = permanentId;
            this.playerId = playerId;
            this.name = name;
            this.countryCode = countryCode;
        }

        int pointsOn(LocalDate day) {
            int sum = 0;
            for (Result r : results) {
                sum += r.day.equals(day) ? r.points : 0;
            }
            return sum;
        }
    }

    private final HttpServer server;
    private final List<PlayerRecord> players = new ArrayList<>();
    private String country = Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    private String versionDialog;
    private final List<String> blockedNames = new ArrayList<>();

    private GameServer(HttpServer server) {
        this.server = server;
    }

    /** Serves on 127.0.0.1:port (0: any free port) until stop(). */
    public static GameServer start(int port) {
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            GameServer gameServer = new GameServer(http);
            http.createContext("/", gameServer);
            http.start();
            return gameServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The country code (lower-case ISO) given to players seen from now on. */
    public synchronized void setCountry(String countryCode) {
        country = countryCode;
    }

    /** The player_info answer's version_dialog, e.g. "2.1-normal" or "2.1-restrict"; null: none. */
    public synchronized void setVersionDialog(String value) {
        versionDialog = value;
    }

    /** The player of this name is told at sign-in that its account is blocked. */
    public synchronized void block(String playerName) {
        blockedNames.add(playerName);
    }

    /** A notice shown on the player's statistics screen until its code is reported back. */
    public synchronized void addNotice(String playerName, String code, String text) {
        find(playerName).notices.put(code, text);
    }

    /** The chat lines the player's app sent after its matches. */
    public synchronized List<String> chatOf(String playerName) {
        return new ArrayList<>(find(playerName).chat);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            Map<String, String> form = readForm(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            answer = "POST".equals(exchange.getRequestMethod()) ? answer(path, form) : null;
            if (answer == null) {
                status = 404;
                answer = "{}";
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = "{}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private synchronized String answer(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "player_info": return playerInfo(new JSONObject(form.get("request")));
            case "app_settings": return appSettings(new JSONObject(form.get("request")));
            case "receive_messages": return receiveMessages(new JSONObject(form.get("request")));
            case "logout": return "{}";
            case "record_play_result": return recordPlayResult(form);
            case "player_statistics": return playerStatistics(form);
            case "ranking_all": return ranking(players, null);
            case "ranking_today": return ranking(players, LocalDate.now());
            case "ranking_region": return ranking(inCountry(form.get("country_code")), null);
            case "warning": return warning(form);
            default: return null;
        }
    }

    // Signed in: the player's permanent id (new players get the next one) and its settings.
    private String playerInfo(JSONObject request) throws JSONException {
        String playerId = request.getString("player_id");
        String name = request.getString("player_name");
        PlayerRecord player = null;
        for (PlayerRecord p : players) {
            if (p.playerId.equals(playerId)) {
                player = p;
            }
        }
        if (player == null) {
            player = new PlayerRecord(players.size() + 1, playerId, name, country);
            players.add(player);
        }
        player.name = name;
        JSONObject answer = settings()
                .put("player_country_code", player.countryCode)
                .put("permanent_id", "" + player.permanentId)
                .put("play_points", "" + PLAY_POINTS)
                .put("network", "google")
                .put("is_blocked", blockedNames.contains(name) ? "yes" : "no");
        if (versionDialog != null) {
            answer.put("version_dialog", versionDialog);
        }
        return answer.toString();
    }

    // A pair met: of the two names, the one that sorts first moves first.
    private String appSettings(JSONObject request) throws JSONException {
        String name = request.getString("player_name");
        String opponentName = request.getString("participant_name");
        PlayerRecord opponent = find(opponentName);
        return settings()
                .put("participant_country_code", opponent == null ? "" : opponent.countryCode)
                .put("is_host", name.compareTo(opponentName) < 0 ? "1" : "0")
                .toString();
    }

    private static JSONObject settings() throws JSONException {
        return new JSONObject()
                .put("rush_counter_duration", "" + TURN_MS)
                .put("mediator_counter_duration", "" + MEDIATOR_MS);
    }

    // The match chat, each message followed by "_".
    private String receiveMessages(JSONObject request) throws JSONException {
        PlayerRecord player = find(request.getString("player_name"));
        if (player != null) {
            for (String line : request.getString("messages").split("_")) {
                if (!line.isEmpty()) {
                    player.chat.add(line);
                }
            }
        }
        return "{}";
    }

    // A match result: the app's twelve values, sent as "param0" to "param11" (RequestBuilder).
    private String recordPlayResult(Map<String, String> form) {
        PlayerRecord player = byPermanentId(form.get("param0"));
        if (player == null) {
            return "{}";
        }
        int points = Integer.parseInt(form.get("param5"));
        String result = form.get("param6");
        if (result.equals("win")) {
            player.wins++;
        } else if (result.equals("lose")) {
            player.losses++;
            points = -points;
        }
        player.points += points;
        player.results.add(new Result(points));
        String[] clock = form.get("param8").split(":");
        player.seconds += Integer.parseInt(clock[0]) * 3600 + Integer.parseInt(clock[1]) * 60
                + Integer.parseInt(clock[2]);
        return "{}";
    }


    private String playerStatistics(Map<String, String> form) throws JSONException {
        PlayerRecord player = byPermanentId(form.get("permanent_id"));
        if (player == null) {
            return new JSONObject().put("player_name", "null").toString();
        }
        JSONObject answer = entry(player, player.points)
                .put("win", "" + player.wins)
                .put("lose", "" + player.losses)
                .put("rank", "" + (ordered(players, null).indexOf(player) + 1))
                .put("duration", "" + player.seconds);
        StringBuilder notices = new StringBuilder();
        for (Map.Entry<String, String> n : player.notices.entrySet()) {
            notices.append(notices.length() > 0 ? "#" : "").append(n.getKey()).append('_')
                    .append(n.getValue());
        }
        if (notices.length() > 0) {
            answer.put("notification", notices.toString());
        }
        return answer.toString();
    }

    // The notices whose codes the player closed ("3" or "3_5") are not shown again.
    private String warning(Map<String, String> form) {
        PlayerRecord player = byPermanentId(form.get("player_id"));
        if (player != null) {
            for (String code : form.get("message_code").split("_")) {
                player.notices.remove(code);
            }
        }
        return "{}";
    }

    // Players by points (today's only, if a day is given), then wins, then who came first.
    private static String ranking(List<PlayerRecord> list, LocalDate day) throws JSONException {
        JSONArray answer = new JSONArray();
        for (PlayerRecord p : ordered(list, day)) {
            answer.put(entry(p, day == null ? p.points : p.pointsOn(day)));
        }
        return answer.toString();
    }

    private static List<PlayerRecord> ordered(List<PlayerRecord> list, final LocalDate day) {
        List<PlayerRecord> ordered = new ArrayList<>();
        for (PlayerRecord p : list) {
            if (day == null || !p.results.isEmpty() && p.results.get(p.results.size() - 1).day
                    .equals(day)) {
                ordered.add(p);
            }
        }
        Collections.sort(ordered, new Comparator<PlayerRecord>() {
            @Override
            public int compare(PlayerRecord a, PlayerRecord b) {
                int byPoints = day == null ? b.points - a.points : b.pointsOn(day) - a.pointsOn(day);
                return byPoints != 0 ? byPoints : b.wins != a.wins ? b.wins - a.wins
                        : a.permanentId - b.permanentId;
            }
        });
        return ordered;
    }

    private static JSONObject entry(PlayerRecord p, int points) throws JSONException {
        return new JSONObject()
                .put("player_name", p.name)
                .put("points", "" + points)
                .put("country_code", p.countryCode)
                .put("country", new Locale("", p.countryCode).getDisplayCountry(Locale.ENGLISH));
    }

    private List<PlayerRecord> inCountry(String countryCode) {
        List<PlayerRecord> list = new ArrayList<>();
        for (PlayerRecord p : players) {
            if (p.countryCode.equals(countryCode)) {
                list.add(p);
            }
        }
        return list;
    }

    private PlayerRecord byPermanentId(String id) {
        for (PlayerRecord p : players) {
            if (("" + p.permanentId).equals(id)) {
                return p;
            }
        }
        return null;
    }

    private PlayerRecord find(String name) {
        for (PlayerRecord p : players) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }
}
