package circle.game.parser;

import circle.game.model.RankEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a ranking answer: a JSON array of players in rank order, each with the keys of the
 * statistics answer (player_name, points, country_code, country).
 */
public class RankingParser {

    public static ArrayList<RankEntry> parse(String response) throws JSONException {
        JSONArray array = new JSONArray(response);
        ArrayList<RankEntry> entries = new ArrayList<RankEntry>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject player = array.getJSONObject(i);
            entries.add(new RankEntry(player.getString("player_name"), player.getString("points"),
                    player.getString("country_code"), player.getString("country")));
        }
        return entries;
    }
}
